package be.cyvarix.app2bizz.tasks;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed pool with one thread per core. init must be called before startTask.
 */
public class PoolThreads {
	// Sets the amount of time an idle thread will wait for a task before terminating
	private static final int KEEP_ALIVE_TIME = 500;
	// Sets the Time Unit to milliseconds
	
	private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.MILLISECONDS;
	// A queue of Runnables
    private final BlockingQueue<Runnable> mWorkQueue = new LinkedBlockingQueue<Runnable>();
    // Initial and maximum thread pool size: the number of available processors
    private static int NUMBER_OF_CORES =
                Runtime.getRuntime().availableProcessors();
	public ThreadPoolExecutor mThreadPool;
	
	public void init() {
		// Core and max sizes are equal and the queue is unbounded, so extra tasks wait in the
		// queue instead of adding threads.
		mThreadPool = new ThreadPoolExecutor(
                NUMBER_OF_CORES,       // Initial pool size
                NUMBER_OF_CORES,       // Max pool size
                KEEP_ALIVE_TIME,
                KEEP_ALIVE_TIME_UNIT,
                mWorkQueue);
	}
	public void startTask(Runnable task) {
		mThreadPool.execute(task);
	}
	
	public void waitEnd() {
		try {
			// After shutdown no new tasks are accepted, but queued ones still run.
			mThreadPool.shutdown();
			// Polls every 500 ms until all tasks end. An interrupt stops the wait early.
			while (!mThreadPool.awaitTermination(KEEP_ALIVE_TIME,KEEP_ALIVE_TIME_UNIT)) {
				Log.d("PT", "Awaiting completion of threads.");
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
