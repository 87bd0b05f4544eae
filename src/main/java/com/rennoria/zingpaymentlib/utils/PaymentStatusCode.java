/*
 * Payment reply codes, kept as strings so that compound codes like "13:01" compare the same way as
 * plain ones like "14". PaymentByCard compares reply codes with SUCCESS and writes ERROR when a
 * call fails.
 */
package com.rennoria.zingpaymentlib.utils;

public enum PaymentStatusCode {
	INVALID_CARD("0"),
	SUCCESS("1"),
	INVALID_CARD_STATUS("2"),
	ERROR("3"),
	INVALID_STORE_ID("11"),
	INVALID_ACCESS("12"),
	STORE_TRX_ID_NOT_DEFINED("13:01"),
	USER_ID_NOT_DEFINED("13:02"),
	USER_IP_NOT_DEFINED("13:03"),
	VOUCHER_CODE_NOT_DEFINED("13:04"),
	INVALID_SIGNATURE("14"),
	OTHER_ERROR("15");
	
	private String responseCode;
	private PaymentStatusCode (String responseCode) {
		this.responseCode = responseCode;
	}	
	public String getPaymentStatusCode() {
		return this.responseCode;
	}
	
	/**
	 * Exact string match against each code. SUCCESS ("1") has no entry, so "1", "15" (OTHER_ERROR)
	 * and unknown codes such as "99" all give "Other Error". A null errorCode throws
	 * NullPointerException.
	 */
	public static String getErrorMessage(String errorCode){
		return  errorCode.equals(INVALID_CARD.getPaymentStatusCode()) ? "Invalid Card" :
				errorCode.equals(INVALID_CARD_STATUS.getPaymentStatusCode()) ? "Invalid Card Status" :
				errorCode.equals(ERROR.getPaymentStatusCode()) ? "Error" :
				errorCode.equals(INVALID_STORE_ID.getPaymentStatusCode()) ? "Invalid Store Id" :
				errorCode.equals(INVALID_ACCESS.getPaymentStatusCode()) ? "Invalid Access" :
				errorCode.equals(STORE_TRX_ID_NOT_DEFINED.getPaymentStatusCode()) ? "Store TrxId is not defined" :
				errorCode.equals(USER_ID_NOT_DEFINED.getPaymentStatusCode()) ? "User ID is not defined" :
				errorCode.equals(USER_IP_NOT_DEFINED.getPaymentStatusCode()) ? "User ip is not defined" :
				errorCode.equals(VOUCHER_CODE_NOT_DEFINED.getPaymentStatusCode()) ? "Voucher code is not defined" :
				errorCode.equals(INVALID_SIGNATURE.getPaymentStatusCode()) ? "Invalid Signature" :
				"Other Error";
	}
}
