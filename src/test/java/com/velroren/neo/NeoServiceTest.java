package com.velroren.neo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NeoServiceTest {
	Context app = RuntimeEnvironment.getApplication();
	NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	private Notification notificationOnAlarm(ShadowAlarmManager.ScheduledAlarm alarm, String ticker) throws Exception {
		alarm.operation.send();
		// The id 1337 is reused, so the wait also matches the ticker text; without it the second
		// call would return at once with the first notification still posted.
		Server.until(() -> shadowOf(nm).getNotification(1337) != null && ticker.equals(shadowOf(nm).getNotification(1337).tickerText));
		return shadowOf(nm).getNotification(1337);
	}

	@Test
	public void everyFourHoursTheServersBroadcastBecomesANotification() throws Exception {
		Set<Thread> before = Server.threads();
		stub.StoreServer.start();
		// Set before startCommand so a device id is there from the service's first run.
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		Robolectric.buildService(NeoService.class).create().startCommand(0, 1);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// 4 * 60 * 60 * 1000 = 14,400,000 ms, which is four hours.
		assertEquals(4 * 60 * 60 * 1000, alarm.interval);
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);

		Notification product = notificationOnAlarm(alarm, "Catur klasik kini gratis!");
		Intent detail = shadowOf(product.contentIntent).getSavedIntent();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
		assertEquals("Catur", detail.getStringExtra("name"));

		Notification link = notificationOnAlarm(alarm, "Kunjungi situs kami");
		Intent view = shadowOf(link.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(stub.StoreServer.start() + "/files/iklan.png", view.getDataString());
		Server.threadsEnd(before, NeoService.class);
	}
}
