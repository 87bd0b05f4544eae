package com.velroren.neo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Lets the main looper and the clock run while the app's threads talk to the store server's
 * stand-in.
 */
class Server {

	static void until(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// A final idle runs whatever the last round posted, so callers see its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Set<Thread> threads() {
		return Thread.getAllStackTraces().keySet();
	}

	/** Waits until the threads that owner's code started since the snapshot before have ended. */
	static void threadsEnd(Set<Thread> before, Class<?> owner) throws Exception {
		// A thread matches only if its class name starts with the owner's name and "$", i.e. a
		// nested or anonymous Thread subclass; a plain Thread running a lambda does not match.
		until(() -> threads().stream().noneMatch(t -> !before.contains(t) && t.getClass().getName().startsWith(owner.getName() + "$")));
	}
}
