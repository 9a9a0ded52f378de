// Part of the Unity host stand-in, shared with the tests.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Part of the Unity host stand-in, shared with the tests: lets Robolectric's paused main looper
 * and the AsyncTask background work settle, the way a running device would let them.
 */
public final class Settle {

	private Settle() {
	}

	/** Idles the main looper until no AsyncTask is running or queued and the looper stays idle. */
	public static void now() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// After 800 rounds it returns even if tasks are still busy, where a running device would
		// keep handling them.
		int quiet = 0;
		// At most about 20 seconds of real time (Robolectric's clock does not move by itself).
		for (int round = 0; quiet < 3 && round < 800; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// A task that idle() just handed to the pool is running or has answered by now.
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
					|| !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
		}
	}
}
