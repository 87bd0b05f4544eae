/*
 * A mutable holder for the gateway's answer, which ConfirmResponse reuses unchanged. Check
 * responseCode first: after an error the other fields keep their defaults, which are null strings,
 * an amount of 0 and a time stamp of 0.
 */
package com.rennoria.zingpaymentlib.datamodel;

/**
 * The answer to a voucher inquiry, as PaymentByCard parses it; an error answer sets only the
 * response code and message.
 */
public class InquiryResponse {
	/**
	 * A caller copies inquiryId into ConfirmRequest.setInquiryId. PaymentTest expects it to be
	 * null after a refused inquiry, and expects the confirm to echo the same id.
	 */
	private String type, storeId, storeTrxId, inquiryId, responseCode, responseMessage, voucherCode, signature;
	/**
	 * A whole number: for a voucher registered at 10000, a successful inquiry reads 10000, and the
	 * confirm reports the same amount.
	 */
	private int voucherAmount;
	private long timeStamp;

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getStoreId() { return storeId; }
	public void setStoreId(String storeId) { this.storeId = storeId; }
	public String getStoreTrxId() { return storeTrxId; }
	public void setStoreTrxId(String storeTrxId) { this.storeTrxId = storeTrxId; }
	public String getInquiryId() { return inquiryId; }
	public void setInquiryId(String inquiryId) { this.inquiryId = inquiryId; }
	public String getResponseCode() { return responseCode; }
	public void setResponseCode(String responseCode) { this.responseCode = responseCode; }
	public String getResponseMessage() { return responseMessage; }
	public void setResponseMessage(String responseMessage) { this.responseMessage = responseMessage; }
	public String getVoucherCode() { return voucherCode; }
	public void setVoucherCode(String voucherCode) { this.voucherCode = voucherCode; }
	public int getVoucherAmount() { return voucherAmount; }
	public void setVoucherAmount(int voucherAmount) { this.voucherAmount = voucherAmount; }
	public long getTimeStamp() { return timeStamp; }
	public void setTimeStamp(long timeStamp) { this.timeStamp = timeStamp; }
	public String getSignature() { return signature; }
	public void setSignature(String signature) { this.signature = signature; }
}
