package com.velroren.neo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void simCard() throws Exception {
		stub.StoreServer.start();
		// Each test starts with an operator code the app accepts, and one test replaces it.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("51010");
	}

	private SplashActivity splashUntilAnswered() throws Exception {
		final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// Waits for either outcome of the server round trip: a dialog or a started activity.
		Server.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(splash).peekNextStartedActivity() != null);
		return splash;
	}

	private static String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void homeRequestOpensTheHomeScreenWithTheServersCatalogue() throws Exception {
		SplashActivity splash = splashUntilAnswered();
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The catalogue travels as JSON strings in the extras, so each is parsed with JSONArray
		// before its first entry is read.
		assertEquals("Permainan", new JSONArray(main.getStringExtra("category")).getJSONObject(0).getString("title"));
		assertEquals(1, new JSONArray(main.getStringExtra("ads")).length());
		assertEquals("Catur", new JSONArray(main.getStringExtra("apps")).getJSONObject(0).getString("name"));
		assertEquals("Neo Apps World", main.getStringExtra("shareSubject"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutSimOrAServedOperatorOrNetworkItOnlyShowsTheMessage() throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("31026");
		SplashActivity splash = splashUntilAnswered();
		assertEquals("Operator anda belum didukung oleh Neo Apps World.", dialogTitle());
		assertNull(shadowOf(splash).getNextStartedActivity());

		// reset clears the recorded dialog so dialogTitle reads the next one, not this one.
		ShadowAlertDialog.reset();
		// No wait follows setup here, so with no operator the dialog must already be up when
		// setupActivity returns.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator(null);
		Robolectric.setupActivity(SplashActivity.class);
		assertTrue(dialogTitle().startsWith("Tidak ada sim card terdeteksi"));

		// The operator is still null from the step before, yet the latest dialog must now be the
		// network one.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		splash = Robolectric.setupActivity(SplashActivity.class);
		assertTrue(dialogTitle().startsWith("Anda tidak terhubung dengan internet"));
		// The positive button ends the app: the splash finishes and starts nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	private AlertDialog olderVersionAsksToUpdate() throws Exception {
		// Version code 0 in this app's package info makes it older than what the server offers, so
		// the splash asks to update.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		splashUntilAnswered();
		assertEquals("Versi baru Neo Apps World tersedia. Update sekarang?", dialogTitle());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void updateDownloadsTheApkAndInstallsOnlyAnArchiveSignedAsThisApp() throws Exception {
		olderVersionAsksToUpdate().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// The request is queued only after the click is handled, hence the wait; exactly one
		// request must then exist.
		Server.until(() -> shadowOf(dm).getRequestCount() > 0);
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals(stub.StoreServer.start() + "/files/neo.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

		File apk = new File(Environment.getExternalStorageDirectory(), "NeoAppsWorld/neo.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.other.app";
		// The test edits this same archive object below and relies on the shadow returning it for
		// the saved path on each broadcast.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		// First case: the archive has another package name, so no installer may start.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Second case: the package name matches, but the archive's signature differs from the one
		// now given to the installed app.
		Signature[] signedAsThisApp = {new Signature("0a0b0c")};
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signedAsThisApp;
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] {new Signature("0d0e0f")};
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Third case: same package and the very same signature array, so the installer opens for
		// the downloaded file.
		archive.signatures = signedAsThisApp;
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void refusingTheUpdateOpensTheHomeScreen() throws Exception {
		// Refusing goes on to the home screen only after the server's data arrive, so the wait
		// watches the started activities.
		olderVersionAsksToUpdate().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Server.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(2, new JSONArray(main.getStringExtra("category")).length());
	}
}
