/*
 * Holds only what a caller sets: nothing is checked or given a default, so an unset field stays
 * null. The same object can be sent more than once, because nothing here changes after the setters
 * run.
 */
package com.rennoria.zingpaymentlib.datamodel;

/**
 * The values of a voucher inquiry that a caller sets and PaymentByCard signs and sends.
 */
public class InquiryRequest {
	/**
	 * The request is signed with secretKey: in PaymentTest, a key the gateway does not share gives
	 * INVALID_SIGNATURE. url must point at the gateway; the tests take it from
	 * PaymentGateway.url().
	 */
	private String type, storeId, storeTrxId, userId, userIp, voucherCode, reference, secretKey, url;

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getStoreId() { return storeId; }
	public void setStoreId(String storeId) { this.storeId = storeId; }
	public String getStoreTrxId() { return storeTrxId; }
	public void setStoreTrxId(String storeTrxId) { this.storeTrxId = storeTrxId; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getUserIp() { return userIp; }
	public void setUserIp(String userIp) { this.userIp = userIp; }
	public String getVoucherCode() { return voucherCode; }
	public void setVoucherCode(String voucherCode) { this.voucherCode = voucherCode; }
	public String getReference() { return reference; }
	public void setReference(String reference) { this.reference = reference; }
	public String getSecretKey() { return secretKey; }
	public void setSecretKey(String secretKey) { this.secretKey = secretKey; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
