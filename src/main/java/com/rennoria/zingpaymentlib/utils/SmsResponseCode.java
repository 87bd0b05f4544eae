/*
 * Integer outcomes for SmsResponse callbacks: 1 to 5 mirror the SmsManager send results that
 * PaymentBySMS handles, and 6 means the message was empty and never sent.
 */
package com.rennoria.zingpaymentlib.utils;

public enum SmsResponseCode {
	RESULT_OK(1),
	RESULT_ERROR_GENERIC(2),
	RESULT_ERROR_NO_SERVICE(3),
	RESULT_ERROR_NULL_PDU(4),
	RESULT_ERROR_RADIO_OFF(5),
	RESULT_MESSAGE_IS_EMPTY(6);
	
	private int responseCode;
	
	private SmsResponseCode( int responseCode) {
		this.responseCode = responseCode;
	}	
	
	public int getSmsResponseCode() {
		return this.responseCode;
	}
}
