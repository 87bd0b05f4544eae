package com.velroren.neo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric: the store server's stand-in, then StartActivity as the
 * launcher opens it. Prints what the screen shows and saves it as target/screen.png.
 * Run with mvn -q test -Dtest=NeoLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class NeoLauncher {

	@Test
	public void start() throws Exception {
		System.out.println("Store server stand-in at " + stub.StoreServer.start());
		View screen = Robolectric.setupActivity(StartActivity.class).getWindow().getDecorView();
		// Runs what the activity posted to the main looper so the print and screenshot show the
		// settled screen; work on other threads is not waited for.
		shadowOf(Looper.getMainLooper()).idle();
		print(screen);
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, and FileOutputStream does not create the
		// target folder, so it must already exist.
		try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	/**
	 * Depth-first, a view's own text before its children's; hidden groups are still entered but
	 * print nothing, since isShown checks every ancestor.
	 */
	private static void print(View view) {
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
