package com.velroren.neo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity main;

	@Before
	public void homeScreenFromTheServersAnswer() throws Exception {
		stub.StoreServer.start();
		// An operator code the app serves; SplashActivityTest shows that with others the splash
		// only shows a message instead of starting MainActivity.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("51010");
		final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// peek leaves the intent queued, so getNextStartedActivity below still returns it.
		Server.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
	}

	/**
	 * Follows first children down until it finds a ListView inside the card; a chain without one
	 * ends in a ClassCastException or NullPointerException.
	 */
	private static ListView listIn(View view) {
		while (!(view instanceof ListView)) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		return (ListView) view;
	}

	@Test
	public void homeScreenShowsTheAdCategoriesAppsAndShares() throws Exception {
		final ImageView ad = (ImageView) main.findViewById(R.id.adsIV);
		Server.until(() -> ad.getDrawable() instanceof BitmapDrawable);
		// The ad bitmap must be as wide as the display in pixels.
		assertEquals(main.getResources().getDisplayMetrics().widthPixels, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
		assertEquals(2, ((GridView) main.findViewById(R.id.categoryGV)).getAdapter().getCount());
		assertEquals(1, ((GridView) main.findViewById(R.id.appsGV)).getAdapter().getCount());

		main.findViewById(R.id.shareBtn).performClick();
		// The share button starts a chooser, so the send intent is the EXTRA_INTENT inside the
		// started intent.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Neo Apps World", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Temukan aplikasi"));
	}

	@Test
	public void categoryTileShowsItsItemsAndAnItemOpensItsDetail() {
		GridView categories = (GridView) main.findViewById(R.id.categoryGV);
		// performItemClick with a freshly inflated view stands in for a tap on tile 0; idling lets
		// the card open and hide homeLL.
		categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.homeLL).getVisibility());

		ListView items = listIn(main.findViewById(R.id.cardFL));
		assertEquals(2, items.getAdapter().getCount());
		// Item 1 of the first category is product 2, so its detail opens with id "2" and its name.
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
		assertEquals("Catur", detail.getStringExtra("name"));

		// Back must close the card: home shows again and cardFL is emptied, not just hidden.
		main.onBackPressed();
		assertEquals(View.VISIBLE, main.findViewById(R.id.homeLL).getVisibility());
		assertEquals(0, ((FrameLayout) main.findViewById(R.id.cardFL)).getChildCount());
	}

	@Test
	public void myAppLaunchesTheInstalledAppOrElseOpensItsDetail() {
		GridView apps = (GridView) main.findViewById(R.id.appsGV);
		// With checkActivities on, starting an intent that nothing resolves throws, so only an
		// intent for an existing activity, here the detail, can be started while the app is not
		// installed.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		apps.getAdapter().getView(0, null, apps).findViewById(R.id.appsLL).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));

		ComponentName catur = new ComponentName("com.velroren.catur", "com.velroren.catur.MainActivity");
		// Registering a launcher activity for the package makes the app count as installed, and
		// the same click must now start that component.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(catur);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(catur, launcher);
		apps.getAdapter().getView(0, null, apps).findViewById(R.id.appsLL).performClick();
		assertEquals(catur, shadowOf(main).getNextStartedActivity().getComponent());
	}
}
