/*
 * Checks that a RepeatingTask whose callback stops it on the second run is not run again, by
 * idling the main looper for five seconds and counting the runs.
 */
package com.mivorio.dev232445.app329753;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The repeating task behind the screens' blinking time. */
@RunWith(RobolectricTestRunner.class)
public class RepeatingTaskTest {

	/**
	 * Kept in a field so the lambda, created before the assignment completes, can reach the task
	 * to stop it.
	 */
	private RepeatingTask task;

	@Test
	public void aTaskStoppedByItsOwnCallbackRunsNoMore() {
		AtomicInteger runs = new AtomicInteger();
		task = new RepeatingTask(() -> {
			if (runs.incrementAndGet() == 2)
				task.stop();
		});
		task.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(2, runs.get());
	}
}
