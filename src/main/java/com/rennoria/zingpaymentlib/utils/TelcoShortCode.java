/*
 * Gives the SMS short code for each operator. PaymentBySMS matches an upper-cased operator name
 * against these constant names, so the names must stay upper-case. INDOSAT and TELKOMSEL share
 * "32665".
 */
package com.rennoria.zingpaymentlib.utils;

public enum TelcoShortCode {	
	
	INDOSAT ("32665"),
	STARONE ("03"),
	TELKOMFLEXI ("07"),
	AXIS ("08"),
	SMARTFREN ("09"),
	TELKOMSEL ("32665"),
	XL ("32666"),
	CERIA ("27"),
	TRI ("89"),
	ESIA ("99");
	
	private String telcoShortcode;
	
	private TelcoShortCode(String shortCode) {
		this.telcoShortcode = shortCode;
	}
	
	public String getTelcoShortCode() {
		return this.telcoShortcode;
	}
	

}
