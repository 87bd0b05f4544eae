/*
 * Checks connectivity and the SIM's network operator code, then on a background thread posts that
 * code with the app's version code as JSON to the server and reads a JSON reply. A successful
 * reply either opens MainActivity with the ads, category, apps and share texts it carries, or,
 * when it flags an update, shows a dialog that can enqueue the new APK with the system download
 * manager. A broadcast receiver registered at enqueue time opens the package installer only when
 * the downloaded file's package name and signatures match this app. Failures end in popUp, whose
 * Ok button finishes this screen, and onDestroy quits the request thread's looper and unregisters
 * the receiver.
 */
package com.velroren.neo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.rennoria.zingpaymentlib.utils.AndroidNetworkUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SplashActivity extends Activity {
	/**
	 * Endpoint that sendToServer posts the JSON request to.
	 */
	private static final String URL = BuildConfig.serverUrl("http://203.0.113.30:6487/neoappsworld/mobile/homeRequest.php");
	private static final String DIRECTORY="NeoAppsWorld";
	/**
	 * Returned by getMccMnc when the operator string is null or empty; onCreate compares against
	 * it to choose between the no-SIM message and sending the request.
	 */
	private static final String NO_SIM_CARD_TAG= "No sim card inserted";
	/**
	 * MIME type the install intent in onComplete uses so the system hands the file to the package
	 * installer.
	 */
	private static final String PACKAGE_INSTALLER="application/vnd.android.package-archive";
	AnimationDrawable anim;
	DataBaseManager dataBase;
	/**
	 * Set by the Update button from the update URL's base name and extension, then read by
	 * downloadAPK as the destination name and by onComplete to find the file, so both must see the
	 * same value.
	 */
	String FILE_NAME= "";
	String mccmncStr = "";
	String shareSubject = "";
	String shareMessage = "";
	String model="";
	String build="";
	String imei="";
	// the request's thread loops for the dialogs that it shows until this screen is destroyed
	Looper looper;
	/**
	 * Guards onDestroy so unregisterReceiver is only called after downloadAPK has registered
	 * onComplete.
	 */
	boolean isReceiverRegistered = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		dataBase = DataBaseManager.instance();	
		
		// The animation and the request start only when a network is connected; otherwise the
		// popUp ends the screen on Ok.
		if(isNetworkAvailable(SplashActivity.this)) {
			final ImageView animview=(ImageView)findViewById(R.id.anim);		
			animview.setBackgroundResource(R.anim.animation);
			anim=(AnimationDrawable)animview.getBackground();
			anim.start();
			
			mccmncStr = getMccMnc(SplashActivity.this);
			if(mccmncStr.equals(NO_SIM_CARD_TAG)) {
				popUp("Tidak ada sim card terdeteksi! Mohon pasang sim card dan coba lagi.");
			} else {
				sendToServer(mccmncStr);
			}
		} else {
			popUp("Anda tidak terhubung dengan internet ! Periksa koneksi internet anda dan coba lagi.");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting makes Looper.loop() in the request thread return so that thread can end.
		if(looper != null)
			looper.quit();
		if(isReceiverRegistered)
			unregisterReceiver(onComplete);
	}

	/**
	 * A null network info counts as offline, so this is true only for an existing, connected
	 * network.
	 */
	public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = AndroidNetworkUtilities.getNetworkInfo(context);
        return info != null && info.isConnected();
    }
	
	/**
	 * The thread prepares its own looper and stores it so dialogs and Toasts created on it have a
	 * message loop. Every failure, including a JSON parse error or a missing key, ends in the
	 * connection-failed popUp.
	 */
	private void sendToServer(final String mccmncjson) {	
		try {
			Thread t = new Thread() {
				public void run() {
					Looper.prepare();
					looper = Looper.myLooper();
					
					try {
						PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
						int versionCode = pInfo.versionCode;						
						HttpPost post = new HttpPost(URL);
						HttpClient client = new DefaultHttpClient();
						
						// Sets a 20 second limit for establishing the connection.
						HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
						JSONObject json = new JSONObject();
						
						json.put("mccmnc", mccmncjson);	
						json.put("versionCode", versionCode);
						
						StringEntity se = new StringEntity(json.toString()); 
						se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
						post.setEntity(se);
					
						if(!post.isAborted()) {
					        HttpResponse response = client.execute(post);
					        StringBuilder sb = new StringBuilder();
					        InputStream in = response.getEntity().getContent();
					        BufferedReader br = new BufferedReader(new InputStreamReader(in));
					        String l = "";
					        
					        // Lines are joined without separators; JSON treats the dropped
					        // newlines only as whitespace.
					        while((l = br.readLine()) != null) {
					        	sb.append(l);
					        }
					        br.close();
					        // Releases the client's connections once the whole body has been read.
					        client.getConnectionManager().shutdown();
					        
					        String arrResult = sb.toString();
							// An empty body is treated as a failed connection and is not parsed.
							if(arrResult.equals("")) {
				        		popUp("Koneksi gagal! Mohon periksa koneksi internet anda.");
				        	} else {
				        		final JSONObject jsonResult = new JSONObject(arrResult);
				        		String isSuccess = jsonResult.getString("isSuccess");
				        		// getString throws when apps is missing, so every reply needs it,
				        		// whatever isSuccess says; the throw lands in the catch below.
				        		final String apps = jsonResult.getString("apps");
				        		
				        		if(isSuccess.equals("1")) {
				        			String ads = "";
				        			String category = "";
				        			String isUpdate = jsonResult.getString("isUpdate");
				        			
				        			// An isUpdate of "1" leaves the choice to a dialog. Any other
				        			// value opens MainActivity at once and also passes the share
				        			// texts.
				        			if(isUpdate.equals("1")) {
				        				String updateMessage = jsonResult.getString("updateMessage");
				        				
				        				AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
					        	        builder.setTitle(updateMessage);
					        	        String ok = "Update";
					        	        
					        	        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					        	            @Override
					        	            public void onClick(DialogInterface arg0, int arg1) {
					        	            	String updateUrl="";

					        	            	try {
													// A missing updateUrl only prints the stack trace
													// and leaves the URL empty.
													updateUrl = jsonResult.getString("updateUrl");
												} catch (JSONException e) {
													e.printStackTrace();
												}
					        	            	Toast.makeText(getApplicationContext(), "Download update...", Toast.LENGTH_LONG).show();
												updateUrl=updateUrl.replaceAll(" ", "%20");
												String baseName=FilenameUtils.getBaseName(updateUrl);
												String extension=FilenameUtils.getExtension(updateUrl);
												FILE_NAME=baseName+"."+extension;
												// FILE_NAME has to be set before this call because
												// the download destination and onComplete both read
												// it.
												downloadAPK(updateUrl);
					        	            }
					        	        });
					        	        
					        	        String no = "Tidak";
					        	        builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
					        	            @Override
					        	            public void onClick(DialogInterface arg0, int arg1) {
					        	            	// Declining the update still continues to
					        	            	// MainActivity, but without the share texts.
					        	            	String ads="";
					        	            	String category="";
					        	            	
												try {
													ads = jsonResult.getString("ads");
													category = jsonResult.getString("category");
												} catch (JSONException e) {
													e.printStackTrace();
												}
					        	            	
					        	            	Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						    					intent.putExtra("ads", ads);
						    					intent.putExtra("apps", apps);
						    					intent.putExtra("category", category);
						    					startActivity(intent);
						    					finish();
					        	            }
					        	        });
					        	        
					        	        AlertDialog alertOK = builder.create();
					        	        alertOK.show();
				        			} else {
				        				shareSubject = jsonResult.getString("shareSubject");
						        		shareMessage = jsonResult.getString("shareMessage");
						        		ads = jsonResult.getString("ads");
						        		category = jsonResult.getString("category");
								       	Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				    					intent.putExtra("ads", ads);
				    					intent.putExtra("category", category);
				    					intent.putExtra("apps", apps);
				    					intent.putExtra("shareSubject", shareSubject);
				    					intent.putExtra("shareMessage", shareMessage);
				    					startActivity(intent);
				    					finish();
				        			}				    					
				        		} else {
				        			// When isSuccess is not "1", the server's message is shown,
				        			// and Ok closes this screen.
				        			String message = jsonResult.getString("message");
				        			popUp(message);
				        		}
				        	}
					    } else {
					    	popUp("Koneksi gagal! Mohon periksa koneksi internet anda.");
					    }
					} catch(Exception err) {
						popUp("Koneksi gagal! Mohon periksa koneksi internet anda.");
					} 
					// Keeps this thread processing messages, such as the dialog button clicks
					// above, until onDestroy quits the looper.
					Looper.loop();
				}
			};
			t.start();
		} catch(Exception ex){
			popUp("Koneksi gagal! Mohon periksa koneksi internet anda.");
		}
	}
	/**
	 * Each dialog it shows finishes the activity when Ok is pressed. It is called from both the UI
	 * thread and the request thread, and needs a looper on the calling thread.
	 */
	private void popUp(String message) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle(message);
        String ok = "Ok";
        
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            	finish();
            }
        });
        
        AlertDialog alertOK = builder.create();
        alertOK.show();
    }	
	/**
	 * Returns TelephonyManager's network operator string, the mobile country code followed by the
	 * network code, or NO_SIM_CARD_TAG when that string is null or empty.
	 */
	public static String getMccMnc(Context context) {
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mcc_mnc = tel.getNetworkOperator();

        if (mcc_mnc == null || mcc_mnc.isEmpty()) {
            mcc_mnc = NO_SIM_CARD_TAG;
        }
        return mcc_mnc;
    }

    /**
     * Creates the DIRECTORY folder under external storage if needed and enqueues a download of URL
     * to DIRECTORY/FILE_NAME. The download may use mobile or Wi-Fi but not roaming. Any exception
     * prints the trace and shows a download-failed popUp.
     */
    public void downloadAPK(String URL) {
    	try {
	    	File direct = new File(Environment.getExternalStorageDirectory()+"/"+DIRECTORY);
	    	
	    	if(!direct.exists()) {
	    		direct.mkdirs();
	    	}
	    	DownloadManager mgr = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
	    	Uri downloadUri = Uri.parse(URL);
	    	DownloadManager.Request request = new DownloadManager.Request(downloadUri);
	    	request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
	    	       .setAllowedOverRoaming(false).setTitle("Neo Apps World")
	    	       .setDestinationInExternalPublicDir(DIRECTORY,FILE_NAME);
	    	mgr.enqueue(request);
			// onComplete is registered after the enqueue and stays registered until onDestroy.
			registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			isReceiverRegistered = true;
    	} catch(Exception e) {
    		e.printStackTrace();
    		popUp("Unduhan gagal! Mohon coba lagi.");
    	}
	}
    
   // Opens the package installer for the downloaded update once the download finishes
   BroadcastReceiver onComplete=new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
        	try {
		    	// The path is rebuilt from FILE_NAME and must match the destination that
		    	// downloadAPK gave the download manager.
		    	File aFile = new File(Environment.getExternalStorageDirectory().getPath()+"/"+DIRECTORY+"/"+FILE_NAME);
		    	// A file that fails the signature check is left without opening the installer, and
		    	// nothing is shown.
		    	if(!isSignedAsThisApp(aFile)) {
		    		return;
		    	}
				Intent in = new Intent(Intent.ACTION_VIEW);
		   		in.setDataAndType(Uri.fromFile(aFile), PACKAGE_INSTALLER);
		   		// NEW_TASK starts the installer in its own task.
		   		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   		startActivity(in);	
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        }
    };

    /**
     * Accepts the archive only when it parses, has at least one signature, declares this app's
     * package name, and its signature array equals the installed app's element by element. Any
     * exception counts as a mismatch.
     */
    private boolean isSignedAsThisApp(File apk) {
    	try {
    		PackageManager pm = getPackageManager();
    		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
    		if(archive == null || archive.signatures == null || archive.signatures.length == 0
    				|| !getPackageName().equals(archive.packageName)) {
    			return false;
    		}
    		PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
    		return Arrays.equals(archive.signatures, installed.signatures);
    	} catch(Exception e) {
    		e.printStackTrace();
    		return false;
    	}
    }
}
