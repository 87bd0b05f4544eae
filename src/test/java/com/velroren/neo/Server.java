package com.velroren.neo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Points the app at the store server's stand-in and lets the main looper and the clock run while
 * the app's threads talk to it.
 */
class Server {
	static {
		try {
			stub.StoreServer.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void until(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
