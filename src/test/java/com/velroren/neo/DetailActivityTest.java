package com.velroren.neo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
	/**
	 * Read when the test instance is made, so it is the download manager of this test's
	 * application, and getRequest(0) is the first request made in this test.
	 */
	DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);

	@Before
	public void server() throws Exception {
		// Started before every test; the base URL it returns is not kept here, since detail() and
		// the assertions ask start() for it again and rely on getting the same base each call.
		stub.StoreServer.start();
	}

	private static DetailActivity detail(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", id)
				.putExtra("name", "Produk " + id).putExtra("url", stub.StoreServer.start() + "/files/balap.png").putExtra("hash", "ikon" + id);
		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// The content must be visible, and then either the buy button shows or an alert has
		// opened; the alert branch lets an error answer, as for id 99, end the wait too.
		Server.until(() -> detail.findViewById(R.id.contentSV).getVisibility() == View.VISIBLE
				&& (detail.findViewById(R.id.beliIV).getVisibility() == View.VISIBLE || ShadowAlertDialog.getLatestAlertDialog() != null));
		return detail;
	}

	@Test
	public void productDetailShowsStarsDownloadsDescriptionAndReviews() throws Exception {
		DetailActivity detail = detail("1");
		assertEquals("1250", ((TextView) detail.findViewById(R.id.totalDownloadTV)).getText().toString());
		assertEquals("Balapan liar di jalanan kota.", ((TextView) detail.findViewById(R.id.deskripsiTV)).getText().toString());
		// star4 visible and star5 gone checks both sides of the cut-off between shown and hidden
		// stars for product 1.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.star4).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.star5).getVisibility());
		ListView reviews = (ListView) detail.findViewById(R.id.reviewLV);
		assertEquals(1, reviews.getAdapter().getCount());
		// getView with a null convertView inflates a fresh row, so the text is read from the
		// adapter without the ListView having laid out any rows.
		assertEquals("Seru sekali!", ((TextView) reviews.getAdapter().getView(0, null, reviews).findViewById(R.id.reviewTV)).getText().toString());
	}

	@Test
	public void unknownProductShowsTheServersMessage() throws Exception {
		detail("99");
		assertEquals("Produk 99 tidak ditemukan.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void paidProductIsBoughtBySmsAndTheDetailCloses() throws Exception {
		DetailActivity detail = detail("1");
		detail.findViewById(R.id.beliIV).performClick();
		// The buy click starts SmsActivity for a result, so its intent is taken from
		// getNextStartedActivityForResult; the keyword extra is the text the SMS will carry.
		Intent smsIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals("REG BALAP", smsIntent.getStringExtra("keyword"));

		// SmsActivity is built from that same intent, and its confirm button must send the keyword
		// through the SmsManager shadow and set RESULT_OK.
		SmsActivity sms = Robolectric.buildActivity(SmsActivity.class, smsIntent).setup().get();
		sms.findViewById(R.id.beliSmallIV).performClick();
		assertEquals("32665", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("REG BALAP", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());

		// Robolectric does not pass results between separately built activities, so the result is
		// handed to DetailActivity by hand; RESULT_OK must make it finish.
		shadowOf(detail).receiveResult(smsIntent, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
		assertTrue(detail.isFinishing());

		// A second SmsActivity from the same intent checks the refuse button, which must cancel
		// and finish.
		SmsActivity refused = Robolectric.buildActivity(SmsActivity.class, smsIntent).setup().get();
		refused.findViewById(R.id.tidakSmallIV).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
		assertTrue(refused.isFinishing());
	}

	@Test
	public void freeApkIsDownloadedAndInstalledWhenComplete() throws Exception {
		DetailActivity detail = detail("2");
		detail.findViewById(R.id.beliIV).performClick();
		assertEquals(stub.StoreServer.start() + "/files/catur.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
		String saved = shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath();
		assertTrue(saved.contains("/NeoAppsWorld/") && saved.endsWith(".apk"));

		// The completion broadcast carries no extras; idling the main looper delivers it, and an
		// installer intent for the saved path must follow.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent install = shadowOf(detail).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(saved, install.getData().getPath());
	}

	@Test
	public void freeFileIsOnlyDownloaded() throws Exception {
		// Product 3 is a WAV file: it is saved under its own name, and after the same broadcast no
		// activity is started.
		DetailActivity detail = detail("3");
		detail.findViewById(R.id.beliIV).performClick();
		assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath().endsWith("/NeoAppsWorld/nada.wav"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void reviewIsCountedSentAndShownOrRefused() throws Exception {
		// Snapshot of live threads, so threadsEnd below waits only for the DetailActivity threads
		// begun during this test.
		Set<Thread> before = Server.threads();
		final DetailActivity detail = detail("3");
		EditText review = (EditText) detail.findViewById(R.id.reviewET);
		// With the field empty the click opens no dialog at all.
		detail.findViewById(R.id.sendIV).performClick();
		assertNull(ShadowDialog.getLatestDialog());

		// A lone space draws an alert that may appear only after the main looper runs, hence
		// Server.until; the detail must stay open.
		review.setText(" ");
		detail.findViewById(R.id.sendIV).performClick();
		Server.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Ulasan tidak boleh kosong.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(detail.isFinishing());

		review.setText("Nada yang bagus");
		// charCount shows what is left: "Nada yang bagus" has 15 characters and leaves 145, so the
		// limit is 160.
		assertEquals("145", ((TextView) detail.findViewById(R.id.charCount)).getText().toString());
		detail.findViewById(R.id.sendIV).performClick();
		// While the review is sent a TransparentProgressDialog is up; success finishes the
		// activity, and threadsEnd then waits until none of its sender threads still runs.
		assertTrue(ShadowDialog.getLatestDialog() instanceof TransparentProgressDialog);
		Server.until(() -> detail.isFinishing());
		Server.threadsEnd(before, DetailActivity.class);

		ListView reviews = (ListView) detail("3").findViewById(R.id.reviewLV);
		assertEquals("Nada yang bagus", ((TextView) reviews.getAdapter().getView(reviews.getAdapter().getCount() - 1, null, reviews)
				.findViewById(R.id.reviewTV)).getText().toString());
	}
}
