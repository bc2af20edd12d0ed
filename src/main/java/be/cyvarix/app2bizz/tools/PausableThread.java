package be.cyvarix.app2bizz.tools;

public abstract class PausableThread implements Runnable {
	private boolean keepRunning = false;
	private boolean isPaused = false;

	@Override
	public void run() {
		try {
			keepRunning = true;
			while (keepRunning) {
				// A pause takes effect before the next onThreadRunning call. resume only wakes a
				// thread that is already waiting.
				if (isPaused) {
					synchronized (this) {
						wait();
						isPaused = false;
					}
				}
				onThreadRunning();
			}
		} catch (Exception e) {
		}
	}

	public void stop() {
		keepRunning = false;
	}

	public void pause() {
		isPaused = true;
	}

	public synchronized void resume() {
		notify();
	}
	
	public abstract void onThreadRunning();
}
