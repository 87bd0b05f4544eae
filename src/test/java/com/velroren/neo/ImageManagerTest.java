/*
 * Checks that ImageManager.getImage loads a URL into an ImageView in the background and keeps a
 * copy on external storage named after the key, e.g. key kat01 gives NeoAppsWorld/kat01.neo. When
 * a later load fails, the kept copy for that key is set as the view's background; with no copy for
 * the key, the sorry drawable is set instead.
 */
package com.velroren.neo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {

	@Test
	public void loadedImageIsKeptAndShownWhenALaterLoadFails() throws Exception {
		String base = stub.StoreServer.start();
		ImageManager images = new ImageManager(RuntimeEnvironment.getApplication());
		final ImageView loaded = new ImageView(RuntimeEnvironment.getApplication());
		final File kept = new File(Environment.getExternalStorageDirectory(), "NeoAppsWorld/kat01.neo");
		final File next = new File(kept.getParentFile(), "kat02.neo");
		images.getImage(loaded, base + "/files/permainan.png", "kat01");
		images.getImage(new ImageView(RuntimeEnvironment.getApplication()), base + "/files/balap.png", "kat02");
		// Both loads run in the background, so the wait covers both saved files and the first
		// view's bitmap; the widths 64 and 48 tell the two PNGs apart.
		Server.until(() -> kept.length() > 0 && next.length() > 0 && loaded.getDrawable() instanceof BitmapDrawable);
		assertEquals(64, ((BitmapDrawable) loaded.getDrawable()).getBitmap().getWidth());
		assertEquals(48, BitmapFactory.decodeFile(next.getPath()).getWidth());

		final ImageView offline = new ImageView(RuntimeEnvironment.getApplication());
		images.getImage(offline, base + "/files/hilang.png", "kat01");
		Server.until(() -> offline.getBackground() instanceof BitmapDrawable);
		assertEquals(64, ((BitmapDrawable) offline.getBackground()).getBitmap().getWidth());

		final ImageView never = new ImageView(RuntimeEnvironment.getApplication());
		images.getImage(never, base + "/files/hilang.png", "belum01");
		Server.until(() -> never.getBackground() != null);
		assertEquals(R.drawable.sorry, shadowOf(never.getBackground()).getCreatedFromResId());
		// The kept files are deleted so another run starts with no copy on disk.
		assertTrue(kept.delete() && next.delete());
	}
}
