/*
 * Pairs operator names with two-digit mobile network codes, kept as strings so leading zeros such
 * as "01" are preserved.
 */
package com.rennoria.zingpaymentlib.utils;

public enum TelcoMNC {
	
	INDOSAT ("01"),
	STARONE ("03"),
	TELKOMFLEXI ("07"),
	AXIS ("08"),
	SMARTFREN ("09"),
	TELKOMSEL ("10"),
	XL ("11"),
	CERIA ("27"),
	Tri ("89"),
	ESIA ("99");
	
	private String telcoMncCode;
	
	private TelcoMNC(String mncCode) {
		this.telcoMncCode = mncCode;
	}
	
	public String getMncCode() {
		return this.telcoMncCode;
	}
}
