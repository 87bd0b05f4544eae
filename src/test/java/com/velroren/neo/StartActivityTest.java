/*
 * Checks first and later launches of StartActivity. The first shows a two-page intro whose start
 * button appears on the last page; pressing it starts NeoService and SplashActivity and finishes.
 * A second StartActivity in the same test goes straight to SplashActivity, finishes and starts the
 * service again.
 */
package com.velroren.neo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void firstLaunchShowsIntroAndStartRecordsTheAppAsActive() {
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		ViewPager pager = (ViewPager) start.findViewById(R.id.pagerStart);
		assertEquals(2, pager.getAdapter().getCount());
		// On the first page the start button is hidden; it only shows once the pager reaches page
		// 1.
		assertEquals(View.GONE, start.findViewById(R.id.startBtn).getVisibility());

		pager.setCurrentItem(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View startBtn = pager.getChildAt(1).findViewById(R.id.startBtn);
		assertEquals(View.VISIBLE, startBtn.getVisibility());
		startBtn.performClick();

		assertEquals(NeoService.class.getName(), shadowOf(start).getNextStartedService().getComponent().getClassName());
		assertEquals(SplashActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());

		// The click recorded the app as active, so this second launch skips the intro.
		StartActivity later = Robolectric.setupActivity(StartActivity.class);
		Intent splash = shadowOf(later).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertTrue(later.isFinishing());
		assertEquals(NeoService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}
}
