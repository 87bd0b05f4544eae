/*
 * Polls a server every four hours for a pending notification, for as long as the service runs.
 * onStartCommand registers a receiver for a package-named broadcast action and arms a repeating
 * wake-up alarm that sends that broadcast. Each broadcast starts a thread that posts the device
 * model and telephony device ID as JSON. If the reply says so, the thread posts a status-bar
 * notification. The receiver field is shared by onStartCommand and onDestroy, and START_STICKY has
 * the system restart the service after it is killed.
 */
package com.velroren.neo;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class NeoService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// each start replaces the receiver that an earlier start registered, so one poll runs per alarm
		if(br != null)
			unregisterReceiver(br);
		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				try{
					checkNotificationToServer(c);
				}catch (Exception e) {
					// This reports only exceptions from starting the thread; anything that fails
					// inside the thread is swallowed by its own catch.
					Toast.makeText(c, e.toString(), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		};
		registerReceiver(br, new IntentFilter(INTENT_FILTER_TAG));
		// The same action and request code 0 return the same PendingIntent on every start, so
		// setRepeating replaces the earlier alarm instead of adding one.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(INTENT_FILTER_TAG), 0);
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// The first poll comes one full period after the start; ELAPSED_REALTIME_WAKEUP also fires
		// while the device sleeps.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+periodicTime,periodicTime, pi);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(br != null)
			unregisterReceiver(br);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; it cannot be bound.
		return null;
	}
	
	@SuppressLint("NewApi")
	public void checkNotificationToServer(final Context c){
		Thread t = new Thread () {
            public void run () {
                // This gives the worker thread a message queue, which Android APIs that create a
                // Handler on the calling thread need.
                Looper.prepare(); 
                try{
        			// These fields are shared, so runs that overlap write them in turn.
        			model = android.os.Build.MODEL;
                	TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                	imei = tm.getDeviceId();
                	HttpPost post = new HttpPost(URL);
        			HttpClient client = new DefaultHttpClient(); 
        			// Only the connect phase is limited, to 10000 ms.
        			HttpConnectionParams.setConnectionTimeout(client.getParams(),connectionTimeout);
        			JSONObject json = new JSONObject();
        			json.put("imei", imei);
        			json.put("model",model);
        			StringEntity se = new StringEntity( json.toString());  
        		    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        			post.setEntity(se);
        			if(!post.isAborted()){
        				HttpResponse response = client.execute(post);
        				StringBuilder sb = new StringBuilder();
        				InputStream in = response.getEntity().getContent();
        				BufferedReader br = new BufferedReader(new InputStreamReader(in));
        				String line = null;
        				while((line = br.readLine()) != null){
        				    sb.append(line);
        				}
        				br.close();
        				// The whole reply is read into sb before the connection manager shuts
        				// down.
        				client.getConnectionManager().shutdown();
        				String arrResult = sb.toString();
        				// An empty reply means nothing to show, and no notification is posted.
        				if(!arrResult.equals("")){
        					JSONObject jsonResult = new JSONObject(arrResult);
        					// Only the value "1" posts a notification; a missing key throws
        					// JSONException, which the outer catch swallows.
        					String isNotification = jsonResult.getString("isSuccess");
        					if(isNotification.equals("1")){
        						String title = jsonResult.getString("title");
        						String description = jsonResult.getString("description");
        						String type = jsonResult.getString("type");
        						String value = jsonResult.getString("value");
        						NotificationManager mgr = (NotificationManager)c.getSystemService(NOTIFICATION_SERVICE);
        						Notification note=new Notification(R.drawable.notif_bar,description,System.currentTimeMillis());
        						Intent i = null;
        						// Type "1" opens DetailActivity with the content's id, name, url
        						// and hash; type "2" views the value as a URI in whatever app
        						// handles ACTION_VIEW.
        						if(type.equals("1")){
        							i = new Intent(c, DetailActivity.class);
        							String name = jsonResult.getString("contentName");
        	        				String url = jsonResult.getString("contentUrl");
        	        				String hash = jsonResult.getString("contentHash");
        							i.putExtra("id", value);
        							i.putExtra("name", name);
        							i.putExtra("url", url);
        							i.putExtra("hash", hash);
        						}else if(type.equals("2")){
        							i = new Intent(Intent.ACTION_VIEW);
        							i.setData(Uri.parse(value));
        						}
        						// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        						PendingIntent pi = PendingIntent.getActivity(c, 0,i, PendingIntent.FLAG_ONE_SHOT);
        						note.setLatestEventInfo(c, title,description, pi);
        						Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        						note.defaults|=Notification.DEFAULT_SOUND;
        						note.defaults|=Notification.DEFAULT_VIBRATE;
        						note.flags|=Notification.FLAG_AUTO_CANCEL;
        						// A fixed id means each new notification replaces the previous one
        						// rather than adding another.
        						mgr.notify(NOTIFY_ME_ID, note);
        					}
        				}
        			}
                }catch (Exception e) {
				}
            }
		 };
		t.start();
	}
	
	BroadcastReceiver br;
	String model = "";
	String imei = "";
	private static final String URL = BuildConfig.serverUrl("http://203.0.113.10:6487/neoappsworld/mobile/broadcast.php");
	private static final int connectionTimeout = 10000; 
	private static final String INTENT_FILTER_TAG = "com.velroren.neo.NeoService";
	private static final int NOTIFY_ME_ID=1337;
	/**
	 * periodicTime is 4 × 60 × 60000 = 14,400,000 ms, which is four hours.
	 */
	private static final int MINUTE = 60*1000,SECOND = 1000,periodicTime = 4*60*MINUTE;
}
