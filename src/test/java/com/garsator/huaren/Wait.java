package com.garsator.huaren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the main looper (advancing its clock) until a condition holds: background tasks talk to the stub
 * server on real threads.
 */
public final class Wait {
	private Wait() {
	}

	public static void until(Callable<Boolean> condition) {
		// The timeout is 15 s of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				// idleFor moves the paused looper clock on by 100 ms and runs what falls due; the
				// sleep gives the real threads time to answer.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(10);
			}
			// Runs tasks posted just as the condition became true.
			shadowOf(Looper.getMainLooper()).idle();
		} catch (Exception e) {
			// This also wraps InterruptedException. The timeout AssertionError is an Error, so it
			// passes through unwrapped.
			throw new AssertionError(e);
		}
	}
}
