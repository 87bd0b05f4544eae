/*
 * Stand-in for a device's download manager, as the app's tests and start run it under
 * Robolectric: the device gives this app, which targets SDK 19, legacy external storage, so a
 * request may save into a folder of its own on external storage, such as NeoAppsWorld.
 * Robolectric's own request allows only the standard folders of the later storage rules.
 * Named in robolectric.properties.
 */
package stub;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

@Implements(DownloadManager.Request.class)
public class DownloadRequestStandIn extends ShadowDownloadManager.ShadowRequest {
	@RealObject DownloadManager.Request request;

	@Implementation
	@Override
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
		java.io.File dir = new java.io.File(Environment.getExternalStorageDirectory(), dirType);
		// A failed mkdirs is ignored here, unlike Android before API 29, where the request throws
		// IllegalStateException.
		dir.mkdirs();
		setDestinationFromBase(dir, subPath);
		return request;
	}
}
