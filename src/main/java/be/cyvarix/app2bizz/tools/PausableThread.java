package be.cyvarix.app2bizz.tools;

public abstract class PausableThread implements Runnable {
	private volatile boolean keepRunning = false;
	private volatile boolean isPaused = false;

	@Override
	public void run() {
		try {
			keepRunning = true;
			while (keepRunning) {
				// A pause takes effect before the next onThreadRunning call. resume cancels a pause
				// that the thread has not reached yet.
				if (isPaused) {
					synchronized (this) {
						while (isPaused)
							wait();
						isPaused = false;
					}
				}
				onThreadRunning();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		keepRunning = false;
	}

	public void pause() {
		isPaused = true;
	}

	public synchronized void resume() {
		isPaused = false;
		notify();
	}
	
	public abstract void onThreadRunning();
}
