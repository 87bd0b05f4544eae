/*
 * Shows one catalogue item. The activity reads the item's id, name, image url and hash from the
 * launching intent and shows a loading animation. On a background thread it posts the network
 * operator code and the item id as JSON to the product endpoint. The JSON reply fills the review
 * list, star rating, download total and description, and decides whether the action button opens
 * SmsActivity or downloads a file through DownloadManager. A second background post sends a typed
 * review of at most 160 characters and closes the screen on success. Finished APK downloads are
 * handed to the package installer by a receiver that is registered once and released in onDestroy.
 */
package com.velroren.neo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class DetailActivity extends Activity{
	
	/**
	 * charCount shows how many of the 160 review characters remain; the other views are filled
	 * from the server reply.
	 */
	TextView 
	titleTV,
	descTV,
	deskripsiTV,
	totalDownloadTV,
	ratingTV,
	totalTV,
	charCount;	
	
	/**
	 * Item details come from the intent; keyword and sc are set from a paid-item reply and
	 * forwarded to SmsActivity; contents holds the description; FILE_NAME is the download target
	 * name, which onComplete also reads to locate the finished file.
	 */
	String 
	id = "",
	name = "",
	url = "",
	hash = "",
	mccmncStr = "",
	keyword = "",
	sc = "",
	contents = "",
	FILE_NAME = "";
	
	ScrollView contentSV;
	EditText reviewET;
	ImageView 	
	animview,
	sendIV,
	imageIV,
	star1,
	star2,
	star3,
	star4,
	star5,
	beliIV;
	
	LinearLayout starLL;
	
	private static final String URL = BuildConfig.serverUrl("http://203.0.113.10:6487/neoappsworld/mobile/productRequest.php");	
	private static final String URL_SEND_REVIEW = BuildConfig.serverUrl("http://203.0.113.10:6487/neoappsworld/mobile/setReview.php");	
	/**
	 * MIME type given with ACTION_VIEW so the system offers the package installer for the
	 * downloaded file.
	 */
	private static final String PACKAGE_INSTALLER = "application/vnd.android.package-archive";	
	private static final String DIRECTORY = "NeoAppsWorld";	
	/**
	 * Returned by getMccMnc when the operator code is null or empty, so the request never carries
	 * an empty value.
	 */
	private static final String NO_SIM_CARD_TAG = "No sim card inserted";
	/**
	 * Ensures onComplete is registered only once however many times downloadAPK runs, and that
	 * onDestroy unregisters only what was registered.
	 */
	boolean isReceiverRegistered = false;
	
	Context ctx;
	ImageManager imageManager;
	AnimationDrawable anim;
	Typeface font;
	TransparentProgressDialog dialog;
	
	ListView reviewLV;
	ReviewAdapter adapter;
	
	/**
	 * Parallel lists with one review per index; sendToServer refills all five together and hands
	 * them to ReviewAdapter, so their order and lengths must stay in step.
	 */
	List<String>
	urlList = new ArrayList<String>(),
	hashList = new ArrayList<String>(),
	nameList = new ArrayList<String>(),
	timeList = new ArrayList<String>(),
	reviewList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		font = Typeface.createFromAsset(getAssets(), "fonts/fonts.ttf");
		ctx = this;
		dialog = new TransparentProgressDialog(this);
		// The launching intent must carry the id, name, url and hash extras; a null Bundle would
		// throw on the next line.
		Bundle extras = getIntent().getExtras();
		imageManager = new ImageManager(this);
		id = extras.getString("id");
		name = extras.getString("name");
		url = extras.getString("url");
		hash = extras.getString("hash");
		// Read once on creation and sent with the product request.
		mccmncStr = getMccMnc(DetailActivity.this);
		contentSV = (ScrollView)findViewById(R.id.contentSV);
		star1 = (ImageView)findViewById(R.id.star1);
		star2 = (ImageView)findViewById(R.id.star2);
		star3 = (ImageView)findViewById(R.id.star3);
		star4 = (ImageView)findViewById(R.id.star4);
		star5 = (ImageView)findViewById(R.id.star5);
		beliIV = (ImageView)findViewById(R.id.beliIV);
		charCount = (TextView)findViewById(R.id.charCount);
		
		reviewLV = (ListView)findViewById(R.id.reviewLV);
		reviewLV.setDivider(null);
				
		animview = (ImageView)findViewById(R.id.loadingAnimationIV);
		imageIV = (ImageView)findViewById(R.id.imageIV);
		titleTV = (TextView)findViewById(R.id.titleTV);
		titleTV.setTypeface(font);
		descTV = (TextView)findViewById(R.id.desc);
		
		reviewET = (EditText)findViewById(R.id.reviewET);
		sendIV = (ImageView)findViewById(R.id.sendIV);
		descTV.setTypeface(font);
		reviewET.setTypeface(font);
		
		ratingTV = (TextView)findViewById(R.id.ratingTV);
		ratingTV.setTypeface(font);
		deskripsiTV = (TextView)findViewById(R.id.deskripsiTV);
		deskripsiTV.setTypeface(font);
		totalDownloadTV = (TextView)findViewById(R.id.totalDownloadTV);
		totalDownloadTV.setTypeface(font);
		totalTV = (TextView)findViewById(R.id.totalTV);
		totalTV.setTypeface(font);
		starLL = (LinearLayout)findViewById(R.id.starLL);
		
		// The animation is installed as the view's background, so it must be set before
		// getBackground is cast to AnimationDrawable.
		animview.setBackgroundResource(R.anim.loading_animation);
		anim = (AnimationDrawable) animview.getBackground();
		titleTV.setText(name);
		
		TextWatcher txwatcher = new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Remaining characters out of 160, e.g. 150 typed shows 10; past 160 it goes
				// negative and the send button ignores the text.
				charCount.setText((160 - s.length()) + "");
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
        };
        
        reviewET.addTextChangedListener(txwatcher);
        
		sendIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends only 1 to 160 characters; empty or over-long text is ignored without
				// showing the progress dialog.
				if(reviewET.getText().toString().length() > 0 && reviewET.getText().toString().length() <= 160){
					dialog.show();
					// The dialog shown here is dismissed by sendReview on every outcome.
					sendReview(id, reviewET.getText().toString());
				}
			}
		});
		
		// If ImageManager throws, the default category image is shown instead.
		try{
			imageManager.getImage(imageIV, url, hash);
		}catch(Exception e){
			imageIV.setBackgroundResource(R.drawable.category_default);
		}
		// Starts before the request, so the content stays hidden until a reply or failure path
		// calls stopAnimation.
		startAnimation();
		sendToServer( mccmncStr, id);
	}
	/**
	 * Hides the content scroll view while the loading animation plays; called on the UI thread
	 * from onCreate.
	 */
	private void startAnimation(){		
		
		animview.setVisibility(View.VISIBLE);
		contentSV.setVisibility(View.GONE);
		anim.start();
		
	}
	/**
	 * Posts its work to the UI thread itself, so background threads may call it directly.
	 */
	private void stopAnimation(){
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	 anim.stop();
		 	    animview.setVisibility(View.GONE);
		 	    contentSV.setVisibility(View.VISIBLE);
		    }
		});
	}
	
	/**
	 * Runs the product request on a new thread. Every failure path (empty body, aborted post, any
	 * exception) stops the animation and shows the same connection-failure pop-up, and an
	 * isSuccess other than "1" shows the server's message. On success the review lists are
	 * rebuilt, and the button, stars, download total and description are set through
	 * runOnUiThread.
	 */
	private void sendToServer( final String mccmncjson, final String itemID){
		 try{
			 Thread t = new Thread() {
				 @Override
				 public void run() {
					 Looper.prepare(); // For Preparing Message Pool for the child Thread
					 try{
						 HttpPost post = new HttpPost(URL);
						 HttpClient client = new DefaultHttpClient();
						 // Only the connect timeout is set, to 20 seconds; no read limit is set
						 // here.
						 HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000); //Timeout Limit
						 HttpResponse response ; //DEKLARASI RESPONSE 
						 JSONObject json = new JSONObject();
						 try {
							 json.put("mccmnc", mccmncjson);
							 json.put("itemId", itemID);
							 StringEntity se = new StringEntity( json.toString());  // get json data in string 
							 se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
							 post.setEntity(se);
							 
							 if (!post.isAborted()) {							
								 response = client.execute(post); 

								 StringBuilder sb = new StringBuilder();
								 InputStream in = response
										 .getEntity().getContent();

								 BufferedReader br = new BufferedReader(
										 new InputStreamReader(in));

								 String line = "";
								 String arrResult = "";
								 // Lines are appended without their line breaks, which JSON does
								 // not need between tokens.
								 while ((line = br.readLine()) != null) {
									 sb.append(line);
								 }
								 br.close();
								 // The connection manager is shut down after reading, and a new
								 // client is built for each request.
								 client.getConnectionManager().shutdown();

								 arrResult = sb.toString();

								 // An empty body is treated the same as a lost connection.
								 if (arrResult.equals(""))  {
									 
									 //ALERT NO INTERNET CONNECTION
									 runOnUiThread(new Runnable() {									     
									    public void run() {
									        stopAnimation();
									        popUp("Koneksi gagal! Mohon periksa koneksi internet anda.");
									    }
									});
									 
								 } else {
									// Stopped before parsing, so the content becomes visible even
									// when a missing field sends control to the catch block.
									stopAnimation();
									 
									 JSONObject jsonResult = new JSONObject(arrResult);
									 String isSuccess = jsonResult.getString("isSuccess");
									
									 if(isSuccess.equals("1")){
										 String reviews = jsonResult.getString("reviews");
										 JSONArray reviewsArray = new JSONArray(reviews);
										 
										 // The lists are cleared only when reviews are present, so
										 // an empty array leaves the list view hidden and its
										 // previous entries untouched.
										 if(reviewsArray.length() > 0){
											 timeList.clear();
											 nameList.clear();
											 urlList.clear();
											 hashList.clear();
											 reviewList.clear();
											 for(int h = 0; h < reviewsArray.length(); h++ ){
												 JSONObject reviewObject = reviewsArray.getJSONObject(h);
												 String url = reviewObject.getString("url");
												 String hash = reviewObject.getString("hash");
												 String name = reviewObject.getString("name");
												 String time = reviewObject.getString("time");
												 String review = reviewObject.getString("review");
												 
												 urlList.add(url);
												 hashList.add(hash);
												 nameList.add(name);
												 timeList.add(time);
												 reviewList.add(review);
												 
											 }											 
											 
											 runOnUiThread(new Runnable() {									     
											    public void run() {
											    	reviewLV.setVisibility(View.VISIBLE);
													// A new adapter is built over the refilled lists
													// each time a reply arrives.
													adapter = new ReviewAdapter(ctx, nameList, urlList,hashList,timeList,reviewList);											    	
													reviewLV.setAdapter(adapter);
													reviewLV.setOnTouchListener(new View.OnTouchListener() {
												 	    // Setting on Touch Listener for handling the touch inside ScrollView
												 	    @Override
												 	    public boolean onTouch(View v, MotionEvent event) {
												 	    // Disallow the touch request for parent scroll on touch of child view
												 	    v.getParent().requestDisallowInterceptTouchEvent(true);
												 	    // Returning false lets the list still handle the
												 	    // touch itself after the parent has been told not to
												 	    // intercept it.
												 	    return false;
												 	    }
												 	});
											    }
											});							 
										 }
										 // "0" marks a paid item handled by SMS. Any other value
										 // shows the free button, and inside its click only "1"
										 // (an APK, installed on completion) and "2" (a plain
										 // file) start a download.
										 String type = jsonResult.getString("type");
										 if(type.equals("0")){
											//HARGA
											 runOnUiThread(new Runnable() {									     
											    public void run() {
													beliIV.setVisibility(View.VISIBLE);
													beliIV.setImageResource(R.drawable.beli_selector);
											    }
											});											
											// Stored in fields so the click handler reads them
											// when pressed.
											keyword = jsonResult.getString("keyword");
											sc = jsonResult.getString("sc");
											beliIV.setOnClickListener(new View.OnClickListener() {												
												@Override
												public void onClick(View v) {
													//PROSES SMS
													Intent intent = new Intent(getApplicationContext(), SmsActivity.class);
													intent.putExtra("keyword", keyword);
													intent.putExtra("sc", sc);	
													// Request code 1 is matched in onActivityResult,
													// which closes this screen when SmsActivity returns
													// RESULT_OK.
													startActivityForResult(intent, 1);
												}
											});
										 }else{
											 //FREE
											 runOnUiThread(new Runnable() {									     
											    public void run() {
											    	beliIV.setVisibility(View.VISIBLE);
													beliIV.setImageResource(R.drawable.free_selector);
											    }
											});	
											 
											final String url = jsonResult.getString("url");
											beliIV.setOnClickListener(new View.OnClickListener() {												
												@Override
												public void onClick(View v) {
													
													if(type.equals("1")){
														// Named from getTodaysDate then getCurrentTime, e.g.
														// "0503", the four-digit year and "140709", then
														// ".apk"; onComplete rebuilds the path from this
														// same FILE_NAME.
														FILE_NAME = getTodaysDate()+getCurrentTime()+".apk";
														downloadAPK(url);
													}else if(type.equals("2")){
														// Plain files keep the URL's base name and
														// extension, e.g. ".../guide.pdf" gives "guide.pdf";
														// a URL with no extension yields a name ending in a
														// dot.
														String fileName = FilenameUtils.getBaseName(url);
														String extension = FilenameUtils.getExtension(url);
														FILE_NAME = fileName+"."+extension;														
														justDownload(url);
													}
												}
											});
										 }
										 // Read on the background thread, with final copies handed
										 // to the UI runnable.
										 final String ttl_download = jsonResult.getString("ttl_download");
										 contents = jsonResult.getString("content");
										 final String bintang = jsonResult.getString("bintang");
										 runOnUiThread(new Runnable() {									     
											    public void run() {
											    	setStar(bintang);
											    	totalDownloadTV.setText(ttl_download);
											    	deskripsiTV.setText(contents);
											    }
										 });											
										 
									 }else{
										 // A server-side rejection shows the reply's message; the
										 // animation was already stopped above.
										 final String message  = jsonResult.getString("message");
										 
										 runOnUiThread(new Runnable() {									     
									    public void run() {
									    	popUp(message);
									    }
									});										
									 }
								 }
							 }else{	

								//ALERT NO INTERNET CONNECTION
								runOnUiThread(new Runnable() {									     
								    public void run() {
								    	stopAnimation();
								        popUp("Koneksi gagal! Mohon periksa koneksi internet anda.");								       
								    }
								});						 
								 
								 
							 }	
							 
						} catch (Exception e) {
							
							 //ALERT NO INTERNET CONNECTION
							 runOnUiThread(new Runnable() {									     
							    public void run() {
							    	stopAnimation();
							        popUp("Koneksi gagal! Mohon periksa koneksi internet anda.");							       
							    }
							});
							 
						}	
						
					 }catch(Exception e){
						 
						 runOnUiThread(new Runnable() {									     
						    public void run() {
						    	stopAnimation();
						        popUp("Koneksi gagal! Mohon periksa koneksi internet anda.");							       
						    }
						});	
						 
					}
				 }
			 };
			
			 t.start();      
		 }catch(Exception e){
			 
			 runOnUiThread(new Runnable() {									     
			    public void run() {
			    	stopAnimation();
			        popUp("Koneksi gagal! Mohon periksa koneksi internet anda.");							       
			    }
			}); 
		}
	}
	
	/**
	 * Posts the review on a new thread together with the device model, the TelephonyManager device
	 * id and the product id. Every path dismisses the progress dialog shown by the send button.
	 * isSuccess "1" closes the activity, and otherwise the server's message is shown.
	 */
	private void sendReview( final String itemID, final String review){
		 try{
			 Thread t = new Thread() {
				 @Override
				 public void run() {
					 Looper.prepare(); // For Preparing Message Pool for the child Thread
					 try{
						 String model = Build.MODEL;
						 TelephonyManager tm = (TelephonyManager)DetailActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
						 // If this call throws, the outer catch dismisses the dialog and shows the
						 // failure pop-up.
						 String imei = tm.getDeviceId();						 
						 HttpPost post = new HttpPost(URL_SEND_REVIEW);
						 HttpClient client = new DefaultHttpClient();
						 HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000); //Timeout Limit
						 HttpResponse response ; //DEKLARASI RESPONSE 
						 JSONObject json = new JSONObject();
						 try {						 
							json.put("imei", imei);
							json.put("model", model);
							json.put("productId", itemID);
							json.put("review", review);
							 
							 StringEntity se = new StringEntity( json.toString());  // get json data in string 
							 se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
							 post.setEntity(se);
							 
							 if (!post.isAborted()) {							
								 response = client.execute(post); 

								 StringBuilder sb = new StringBuilder();
								 InputStream in = response
										 .getEntity().getContent();

								 BufferedReader br = new BufferedReader(
										 new InputStreamReader(in));

								 String line = "";
								 String arrResult = "";
								 while ((line = br.readLine()) != null) {
									 sb.append(line);
								 }
								 br.close();
								 client.getConnectionManager().shutdown();

								 arrResult = sb.toString();

								 if (arrResult.equals(""))  {
									 
									 //ALERT NO INTERNET CONNECTION
									 runOnUiThread(new Runnable() {									     
									    public void run() {
									        dialog.dismiss();
									        popUp("Koneksi gagal! Mohon periksa koneksi internet anda.");
									    }
									});
									 
								 } else {
									 // Dismissed before parsing, so the dialog closes on success,
									 // on rejection and on a parse error.
									 runOnUiThread(new Runnable() {									     
									    public void run() {
									        dialog.dismiss();
									    }
									});
									 JSONObject jsonResult = new JSONObject(arrResult);
									 String isSuccess = jsonResult.getString("isSuccess");
									
									 if(isSuccess.equals("1")){
										 // A successful review closes the detail screen.
										 finish();										 
									 }else{
										 final String message  = jsonResult.getString("message");
										 
										 runOnUiThread(new Runnable() {
										    public void run() {
										    	popUp(message);
										    }
										});
									 }
								 }
							 }else{	

								//ALERT NO INTERNET CONNECTION
								runOnUiThread(new Runnable() {									     
								    public void run() {
								    	dialog.dismiss();
								        popUp("Koneksi gagal! Mohon periksa koneksi internet anda.");								       
								    }
								});						 
								 
								 
							 }	
							 
						} catch (Exception e) {
							
							 //ALERT NO INTERNET CONNECTION
							 runOnUiThread(new Runnable() {									     
							    public void run() {
							    	dialog.dismiss();
							        popUp("Koneksi gagal! Mohon periksa koneksi internet anda.");							       
							    }
							});
							 
						}	
						
					 }catch(Exception e){
						 
						 runOnUiThread(new Runnable() {									     
						    public void run() {
						    	dialog.dismiss();
						        popUp("Koneksi gagal! Mohon periksa koneksi internet anda.");							       
						    }
						});	
						 
					}
				 }
			 };
			
			 t.start();      
		 }catch(Exception e){
			 
			 runOnUiThread(new Runnable() {									     
			    public void run() {
			    	 dialog.dismiss();
			        popUp("Koneksi gagal! Mohon periksa koneksi internet anda.");							       
			    }
			}); 
		}
	}
	
	/**
	 * Shows the message as the dialog title with one Ok button that only closes it; it must run on
	 * the UI thread, which is why the background paths wrap it in runOnUiThread.
	 */
	private void popUp(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(
				DetailActivity.this);
		builder.setTitle(message);
		String ok = "Ok";
		builder.setPositiveButton(ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					
					}
				});

		builder.create().show();
	}
	/**
	 * Handles every download-complete broadcast by opening the installer on DIRECTORY/FILE_NAME
	 * under external storage. FILE_NAME is read when the broadcast arrives, so the path is that of
	 * the most recent download click.
	 */
	BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
       	 try{       		
       		File mediaFile = new File(Environment.getExternalStorageDirectory().getPath() + "/"+DIRECTORY+"/"+FILE_NAME); 
       		Intent promptInstall = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(mediaFile),PACKAGE_INSTALLER); 
       		promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       		startActivity(promptInstall);
       	 }catch(Exception e){
       		 e.printStackTrace();
       	 }
        }
	};
	/**
	 * Returns the network operator's MCC+MNC string from TelephonyManager, or NO_SIM_CARD_TAG when
	 * it is null or empty.
	 */
	public static String getMccMnc(Context context) {
		String mcc_mnc = null;
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);		
		mcc_mnc = tel.getNetworkOperator();
		if (mcc_mnc == null || mcc_mnc.isEmpty())
			return NO_SIM_CARD_TAG;

		return mcc_mnc;
	}
	
	/**
	 * Reveals the rating area and hides the stars above the count, e.g. "3" hides star4 and star5.
	 * "5" or any unrecognised value leaves all five visible, and because stars are only hidden
	 * here, a later call cannot show them again.
	 */
	private void setStar(String starCount){
		ratingTV.setVisibility(View.VISIBLE);
    	totalTV.setVisibility(View.VISIBLE);
    	descTV.setVisibility(View.VISIBLE);
    	starLL.setVisibility(View.VISIBLE);
		if(starCount.equals("1")){			
			star2.setVisibility(View.GONE);
			star3.setVisibility(View.GONE);
			star4.setVisibility(View.GONE);
			star5.setVisibility(View.GONE);
		}else if(starCount.equals("2")){
			star3.setVisibility(View.GONE);
			star4.setVisibility(View.GONE);
			star5.setVisibility(View.GONE);
		}else if (starCount.equals("3")){
			star4.setVisibility(View.GONE);
			star5.setVisibility(View.GONE);
		}else if(starCount.equals("4")){
			star5.setVisibility(View.GONE);
		}		
	}
	
	@Override  
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)  
	 {  
	   // Only the SMS flow (request code 1) ending with RESULT_OK closes this screen; a cancel
	   // leaves it open.
	   if (requestCode == 1) {      
	     if(resultCode == RESULT_OK){        
	       try{ 
	    	   finish();	    	   
	       }catch(Exception e){
	    	   
	       }
	     }
	   }
	 } 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if downloadAPK registered the receiver, since unregistering an unknown
		// receiver throws.
		if(isReceiverRegistered)
			unregisterReceiver(onComplete);
	}
	/**
	 * Creates the public DIRECTORY folder and queues the URL with DownloadManager over Wi-Fi or
	 * mobile data but not while roaming, saving it as FILE_NAME. It registers onComplete once so
	 * the installer opens when the download finishes, and any exception shows a download-failed
	 * pop-up.
	 */
	@SuppressLint("NewApi")
	public void downloadAPK(String URL){
      	try{
          File direct = new File(Environment.getExternalStorageDirectory().getPath() + "/"+DIRECTORY);

          if(!direct.exists()) {
			    direct.mkdirs();
		  }

          DownloadManager mgr = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
          Uri downloadUri = Uri.parse(URL);

          DownloadManager.Request request = new DownloadManager.Request(downloadUri);
          request.setAllowedNetworkTypes(
                    Request.NETWORK_WIFI | Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle("Neo Apps World")                           
                    .setDestinationInExternalPublicDir(DIRECTORY, FILE_NAME);
          mgr.enqueue(request);
          if(!isReceiverRegistered){
        	  registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        	  isReceiverRegistered = true;
          }
      	}catch(Exception e){
      		e.printStackTrace();
      		popUp("Unduhan gagal! Mohon coba lagi.");
      	}
	}
	/**
	 * Queues the download the same way as downloadAPK but registers no receiver, so the file is
	 * only saved.
	 */
	@SuppressLint("NewApi")
	public void justDownload(String URL){
    	try{
          File direct = new File(Environment.getExternalStorageDirectory().getPath() + "/"+DIRECTORY);

          if(!direct.exists()){
			    direct.mkdirs();
		 }

          DownloadManager mgr = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
          Uri downloadUri = Uri.parse(URL);

          DownloadManager.Request request = new DownloadManager.Request(downloadUri);
          request.setAllowedNetworkTypes(Request.NETWORK_WIFI | Request.NETWORK_MOBILE)
          .setAllowedOverRoaming(false)
          .setTitle("Neo Apps World")                            
          .setDestinationInExternalPublicDir(DIRECTORY, FILE_NAME);
          mgr.enqueue(request);
    	}catch(Exception e){
      		e.printStackTrace();
      		popUp("Unduhan gagal! Mohon coba lagi.");
      	}
	}
	/**
	 * Builds ddMMyyyy. Calendar months start at 0, hence the increment, so day 5 with month index
	 * 2 gives "0503" followed by the four-digit year.
	 */
	public String getTodaysDate()
	{ 	
	    final Calendar c = Calendar.getInstance();	
	    int todaysDate =     (c.get(Calendar.DAY_OF_MONTH));
	    int currentMonth = (c.get(Calendar.MONTH));
	    currentMonth++;             
	    final int todaysYear = c.get(Calendar.YEAR);

	    String current = String.format(Locale.US, "%02d%02d%d", todaysDate, currentMonth, todaysYear);

	    return current;
	}
	/**
	 * Builds HHmmss on the 24-hour clock, e.g. 9:05:07 PM gives "210507"; after the date, this
	 * makes APK names that differ each second.
	 */
	public String getCurrentTime() {
	    final Calendar c = Calendar.getInstance();

	    int hour   = c.get(Calendar.HOUR_OF_DAY);
	    int minute = c.get(Calendar.MINUTE);
	    int second = c.get(Calendar.SECOND);

	        String stringHour = String.format(Locale.US, "%02d", hour);
	    String stringMinute = String.format(Locale.US, "%02d", minute);
	    String stringSecond = String.format(Locale.US, "%02d", second);

	    String time = stringHour + stringMinute + stringSecond;

	    return time;
	}
}
