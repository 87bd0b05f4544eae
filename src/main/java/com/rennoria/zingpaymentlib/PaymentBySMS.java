/*
 * Sends a payment SMS and reports the result of the send, as an SmsResponseCode integer, to the
 * SmsResponse callback. sendSMS registers a one-shot receiver for the "SMS_SENT" broadcast that
 * SmsManager fires through a PendingIntent. It then either sends the text or, for an empty
 * message, unregisters the receiver and reports RESULT_MESSAGE_IS_EMPTY right away. setCallback
 * has to be called before sendSMS, because every outcome is reported through the callback field.
 * The network operator name is also matched against TelcoShortCode constant names.
 */
package com.rennoria.zingpaymentlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.rennoria.zingpaymentlib.utils.SmsResponseCode;
import com.rennoria.zingpaymentlib.utils.TelcoShortCode;

@SuppressLint("DefaultLocale")
public class PaymentBySMS extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     *
     * @param context
     * @param number
     *            Short Code for SMS Payment
     * @param message
     *            SMS Message to be sent
     */
    public void sendSMS(Context context, String number, String message) {
        String SENT = "SMS_SENT";

        // The action string SENT ties this PendingIntent to the receiver registered below with an
        // IntentFilter on the same action.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(
                SENT), 0);

        TelephonyManager tManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String telcoName = tManager.getNetworkOperatorName();

        telcoDetector(telcoName);

        // --- when the SMS has been sent ---

        BroadcastReceiver sentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // each send reports its result once, then its receiver goes
                context.unregisterReceiver(this);
                // Result codes other than the five listed produce no callback at all.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        callback.smsResponseFromZingPayment(SmsResponseCode.RESULT_OK.getSmsResponseCode());
                        break;

                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        callback.smsResponseFromZingPayment(SmsResponseCode.RESULT_ERROR_GENERIC.getSmsResponseCode());
                        break;

                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        callback.smsResponseFromZingPayment(SmsResponseCode.RESULT_ERROR_NO_SERVICE.getSmsResponseCode());
                        break;

                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        callback.smsResponseFromZingPayment(SmsResponseCode.RESULT_ERROR_NULL_PDU.getSmsResponseCode());
                        break;

                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        callback.smsResponseFromZingPayment(SmsResponseCode.RESULT_ERROR_RADIO_OFF.getSmsResponseCode());
                        break;
                }
            }
        };
        context.registerReceiver(sentReceiver, new IntentFilter(SENT));

        // The receiver is registered before this check, so the empty case unregisters it here;
        // otherwise it would stay registered with no broadcast coming.
        if (message.equals("")) {
            context.unregisterReceiver(sentReceiver);
            callback.smsResponseFromZingPayment(SmsResponseCode.RESULT_MESSAGE_IS_EMPTY.getSmsResponseCode());
        } else {
            SmsManager sms = SmsManager.getDefault();
            // Passing sentPI makes the system broadcast SENT with the send result. No delivery
            // intent is requested, so only sending is reported.
            sms.sendTextMessage(number, null, message, sentPI, null);
        }
    }

    /**
     * Upper-cases the operator name and compares it with five constant names, for example
     * "Telkomsel" becomes "TELKOMSEL", which gives "32665". Any other name, such as "Smartfren",
     * gives "".
     */
    private String telcoDetector(String telcoName) {
        return telcoName.toUpperCase().equals(TelcoShortCode.INDOSAT.toString()) ? TelcoShortCode.INDOSAT.getTelcoShortCode()
                : telcoName.toUpperCase().equals(TelcoShortCode.XL.toString()) ? TelcoShortCode.XL.getTelcoShortCode()
                : telcoName.toUpperCase().equals(TelcoShortCode.TELKOMSEL.toString()) ? TelcoShortCode.TELKOMSEL.getTelcoShortCode()
                : telcoName.toUpperCase().equals(TelcoShortCode.TRI.toString()) ? TelcoShortCode.TRI.getTelcoShortCode()
                : telcoName.toUpperCase().equals(TelcoShortCode.AXIS.toString()) ? TelcoShortCode.AXIS.getTelcoShortCode()
                : "";
    }

    /**
     * The int received is one of the SmsResponseCode values, 1 through 6.
     */
    public interface SmsResponse {
        void smsResponseFromZingPayment(int returnMenu);
    }

    /**
     * Read when a result arrives rather than when sendSMS is called, so setting a new callback
     * affects results still pending.
     */
    private SmsResponse callback;

    public void setCallback(SmsResponse callback) {
        this.callback = callback;
    }
}
