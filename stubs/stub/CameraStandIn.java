/*
 * Stand-in for a device's camera, as the app's tests and start run it under Robolectric: a
 * picture is a JPEG of the picture size that the app set, where Robolectric's own camera hands
 * the app no bytes. Like a device, it opens only a camera that it lists and refuses a preview
 * size that it doesn't support. Named in robolectric.properties.
 */
package stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
	@RealObject Camera camera;

	@Implementation
	protected static Camera open(int cameraId) {
		if (cameraId >= Camera.getNumberOfCameras()) {
			throw new RuntimeException("Fail to connect to camera service");
		}
		return ShadowCamera.open(cameraId);
	}

	@Implementation
	@Override
	protected void setParameters(Camera.Parameters parameters) {
		if (!parameters.getSupportedPreviewSizes().contains(parameters.getPreviewSize())) {
			throw new RuntimeException("setParameters failed");
		}
		super.setParameters(parameters);
	}

	/**
	 * Callbacks run at once within this call and raw is never called, unlike Android, which stops
	 * the preview and calls back later, raw too, through the camera's event looper.
	 */
	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		Camera.Size size = camera.getParameters().getPictureSize();
		Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(30, 110, 160));
		Paint sun = new Paint();
		sun.setColor(Color.YELLOW);
		new Canvas(picture).drawCircle(size.width / 2f, size.height / 2f, size.height / 4f, sun);
		ByteArrayOutputStream jpegData = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpegData);
		if (shutter != null) {
			shutter.onShutter();
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(jpegData.toByteArray(), camera);
		}
	}
}
