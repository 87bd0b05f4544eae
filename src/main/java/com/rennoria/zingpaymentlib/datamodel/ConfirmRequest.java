/*
 * Lets one request object serve the inquiry and then the confirm, once the inquiry id from the
 * inquiry's answer is copied in.
 */
package com.rennoria.zingpaymentlib.datamodel;

/**
 * An inquiry's values plus the InquiryId that the inquiry's answer gave.
 */
public class ConfirmRequest extends InquiryRequest {
	private String inquiryId;

	public String getInquiryId() { return inquiryId; }
	public void setInquiryId(String inquiryId) { this.inquiryId = inquiryId; }
}
