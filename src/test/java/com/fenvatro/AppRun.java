package com.fenvatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenvatro.e13111310462240.WelcomeActivity;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;

import replacement.ContentServer;

/** Test helpers: the replacement server, and waiting for the app's worker threads. */
public final class AppRun {

	private AppRun() {
	}

	/** The replacement server, running and back at its sample data. */
	public static void server() {
		ContentServer.ensureStarted();
		ContentServer.reset();
	}

	public interface Condition {
		boolean met();
	}

	/**
	 * Idles the main looper, letting its clock run, until the condition holds (worker threads post
	 * to it, some with a delay), at most 15 s.
	 */
	public static void until(Condition condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.met()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The threads alive now. */
	public static Set<Thread> threads() {
		return new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	}

	/**
	 * Waits until each thread running the app's code that is not among before has ended (a thread
	 * that has only just started, with no frames yet, is waited for too).
	 */
	public static void untilWorkersEnd(final Set<Thread> before) {
		until(() -> {
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				if (!before.contains(t.getKey()) && t.getValue().length == 0) {
					return false;
				}
				for (StackTraceElement frame : before.contains(t.getKey()) ? new StackTraceElement[0] : t.getValue()) {
					if (frame.getClassName().startsWith("com.fenvatro.")) {
						return false;
					}
				}
			}
			return true;
		});
		shadowOf(Looper.getMainLooper()).idle(); // what they posted last
	}

	/** Waits for the next Activity that the given one starts, and returns its Intent. */
	public static Intent nextStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		until(new Condition() {
			public boolean met() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Runs the launcher as a user starts the app, and returns where it goes next. */
	public static Intent launch() {
		return nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
	}
}
