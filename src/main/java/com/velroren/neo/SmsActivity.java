/*
 * Confirms and sends one SMS on behalf of the caller, which must pass "keyword" and "sc" extras.
 * The confirm button sends the keyword as the message text to sc as the destination, then finishes
 * with RESULT_OK. The other button finishes with RESULT_CANCELED and sends nothing. The sent and
 * delivered reports come back as broadcasts to receivers that sendSMS registers and keeps in
 * fields.
 */
package com.velroren.neo;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class SmsActivity extends Activity {
	String keyword = "";
	String sc = "";
	TextView smsDeskTV;
	Typeface font;
	ImageView beliIV,tidakIV;
	BroadcastReceiver send;
	BroadcastReceiver delivered;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sms);
		smsDeskTV = (TextView) findViewById(R.id.smsDeskTV);
		font = Typeface.createFromAsset(getAssets(), "fonts/fonts.ttf");
		smsDeskTV.setTypeface(font);
		
		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so starting this activity
		// without both extras fails here.
		keyword = extras.getString("keyword");
		sc = extras.getString("sc");
		
		beliIV = (ImageView) findViewById(R.id.beliSmallIV);
		tidakIV = (ImageView) findViewById(R.id.tidakSmallIV);
		
		beliIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sending is only handed to SmsManager; the activity finishes at once, so
				// RESULT_OK means the send was requested, not that it went through.
				sendSMS(sc,keyword);
				Intent returnIntent = new Intent();
				setResult(RESULT_OK,returnIntent);        
				finish();
			}
		});
		
		tidakIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED, returnIntent);        
				finish();
			}
		});
	}
	
	private void sendSMS(String tujuan, String pesan) {        
        // These action strings tie the PendingIntents below to the receivers registered for the
        // same actions.
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";
 
        // Request code 0 with the same action returns the same PendingIntent on every call.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);
        PendingIntent deliveredPi = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);
        send = new BroadcastReceiver()                                    {                
    		@Override
    		public void onReceive(Context context, Intent intent)                            {                                                
            	// Every result code only breaks, so the sent status is received but nothing acts
            	// on it.
            	switch (getResultCode()) 
	            {                    
	            	case Activity.RESULT_OK:                            
	            	break;                    
	            	case SmsManager.RESULT_ERROR_GENERIC_FAILURE:                            
	            	break;                        
	            	case SmsManager.RESULT_ERROR_NO_SERVICE:                            
	            	break;                    
	            	case SmsManager.RESULT_ERROR_NULL_PDU:                            
	            	break;                     
	            	case SmsManager.RESULT_ERROR_RADIO_OFF:                            
	            	break;                        
	            }                        
    		}                    
        };      
        delivered = new BroadcastReceiver()                                
        {                    
    		@Override
    		public void onReceive(Context context, Intent intent)                    
    		{                        
    			// The delivery report is handled the same way: RESULT_OK and RESULT_CANCELED are
    			// matched and then ignored.
    			switch (getResultCode())                        
    			{                            
	    			case Activity.RESULT_OK:                            
	    			break;                        
	    			case Activity.RESULT_CANCELED:                            
	    			break;                    
    			}                        
    		}                    
        };         
        // Both receivers are registered before sending, so neither status broadcast can arrive
        // before its receiver exists.
        registerReceiver(send, new IntentFilter(SENT));                
        registerReceiver(delivered, new IntentFilter(DELIVERED));
         
        SmsManager smsman = SmsManager.getDefault();        
        // A null service-centre address makes SmsManager use the device's default one.
        smsman.sendTextMessage(tujuan, null, pesan, pi,deliveredPi);
     }

	
}
