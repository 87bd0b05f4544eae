/*
 * Drives CameraActivity and CropActivity under Robolectric, with a back camera at id 0 and a front
 * camera at id 1. No real surface or autofocus exists, so helpers fire the preview's
 * surfaceCreated callbacks and the autofocus callback by hand. After that, clicks on the
 * activity's buttons walk through capture, retake, use, crop, cancel, flash and camera switching.
 * Results are read from the shadow activity and from the image table.
 */
package com.velroren.neo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
	ActivityController<CameraActivity> controller;
	CameraActivity camera;

	@Before
	public void backAndFrontCamera() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registered before the activity is built, because setup() runs onCreate and onCreate must
		// see these cameras.
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
		// setup() moves the activity through create, start and resume.
		controller = Robolectric.buildActivity(CameraActivity.class).setup();
		camera = controller.get();
	}

	private Camera liveCamera() {
		// Reads the activity's private field mCamera by name, so renaming that field breaks these
		// tests.
		return ReflectionHelpers.getField(camera, "mCamera");
	}

	private Camera previewCamera() {
		Preview preview = (Preview) ((FrameLayout) camera.findViewById(R.id.camera_preview)).getChildAt(0);
		// Robolectric never creates a surface, so every registered callback is told by hand that
		// one exists; this is what lets Preview start the camera preview.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		return liveCamera();
	}

	private void capture() {
		camera.findViewById(R.id.ibCapture).performClick();
		// Reports a successful autofocus to the camera's callback, which completes the capture
		// that the click began.
		shadowOf(liveCamera()).invokeAutoFocusCallback(true, liveCamera());
	}

	@Test
	public void captureUseAndCropStoreTheSquarePhotoAndReturnOk() {
		Camera back = previewCamera();
		assertTrue(shadowOf(back).isPreviewing());
		capture();
		// The ib view becoming visible marks that a picture was taken.
		assertEquals(View.VISIBLE, camera.findViewById(R.id.ib).getVisibility());

		camera.findViewById(R.id.ibUse).performClick();
		Intent cropIntent = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
		// Built from the very intent CameraActivity started, so CropActivity reads the photo
		// CameraActivity stored.
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
		Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) crop.findViewById(R.id.cropIV)).getDrawable()).getBitmap();
		crop.findViewById(R.id.okBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

		Cursor stored = DataBaseManager.instance().selectImage();
		// OK deletes before it inserts, leaving exactly one row.
		assertEquals(1, stored.getCount());
		stored.moveToFirst();
		Bitmap square = BitmapFactory.decodeByteArray(stored.getBlob(0), 0, stored.getBlob(0).length);
		stored.close();
		// The stored square's side equals the shorter side of the shown photo, and its width
		// equals its height.
		assertEquals(Math.min(shown.getWidth(), shown.getHeight()), square.getWidth());
		assertEquals(square.getWidth(), square.getHeight());

		// Feeding the crop's result back makes CameraActivity pass RESULT_OK on to its own caller
		// and finish.
		shadowOf(camera).receiveResult(cropIntent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		assertTrue(camera.isFinishing());
	}

	@Test
	public void aSmallestPictureSizeThatIsNoPreviewSizeStillPreviewsAndCaptures() {
		// Gives camera 0 the picture sizes 800x600 and 1280x960 before a new activity opens it;
		// previewing and capturing must still work.
		Camera.open(0).getParameters().set("picture-size-values", "800x600,1280x960");
		camera = Robolectric.setupActivity(CameraActivity.class);
		previewCamera();
		capture();
		assertEquals(View.VISIBLE, camera.findViewById(R.id.ib).getVisibility());
	}

	@Test
	public void pauseStopsTheSensorAndAMissingCameraIsToldNotCrashedOn() {
		controller.pause();
		// Pausing must unregister the activity as a sensor listener.
		assertFalse(shadowOf((SensorManager) camera.getSystemService(Context.SENSOR_SERVICE)).hasListener(camera));

		// With no camera registered, the activity shows the toast instead of crashing, and neither
		// a click on the preview frame nor a pause may throw.
		ShadowCamera.clearCameraInfo();
		ActivityController<CameraActivity> none = Robolectric.buildActivity(CameraActivity.class).setup();
		assertEquals("Kamera tidak dapat dibuka.", ShadowToast.getTextOfLatestToast());
		none.get().findViewById(R.id.camera_preview).performClick();
		none.pause();
	}

	@Test
	public void retakeGoesBackToTheLivePreviewAndBackCancels() {
		Camera back = previewCamera();
		capture();
		// Taking a picture stops the live preview.
		assertTrue(!shadowOf(back).isPreviewing());
		// Retake brings back the button bar, hides ib and restarts the preview.
		camera.findViewById(R.id.ibRetake).performClick();
		assertEquals(View.VISIBLE, camera.findViewById(R.id.flBtnContainer).getVisibility());
		assertEquals(View.GONE, camera.findViewById(R.id.ib).getVisibility());
		assertTrue(shadowOf(back).isPreviewing());

		camera.findViewById(R.id.ibUse).performClick();
		Intent cropIntent = shadowOf(camera).getNextStartedActivityForResult().intent;
		Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get().onBackPressed();
		// Back in CropActivity gives RESULT_CANCELED, which CameraActivity passes on unchanged.
		shadowOf(camera).receiveResult(cropIntent, Activity.RESULT_CANCELED, null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
	}

	@Test
	public void flashCyclesAutoOnOffAndTheCameraSwitchesSides() {
		ImageView flash = (ImageView) camera.findViewById(R.id.flash);
		int[] cycle = {R.drawable.flash_auto, R.drawable.flash_on, R.drawable.flash_off, R.drawable.flash_auto};
		// Each click advances the flash mode. Four clicks show auto, on, off and auto again, so
		// the cycle has three states.
		for (int drawable : cycle) {
			flash.performClick();
			assertEquals(drawable, shadowOf(flash.getDrawable()).getCreatedFromResId());
		}
		assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, camera.currentCameraId);
		// Switching goes from back to front and opens camera id 1. The frame still holds exactly
		// one Preview, so the old one is removed, not stacked.
		camera.findViewById(R.id.rotateIV).performClick();
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, camera.currentCameraId);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(1, ((FrameLayout) camera.findViewById(R.id.camera_preview)).getChildCount());
	}
}
