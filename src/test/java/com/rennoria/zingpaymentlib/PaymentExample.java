/*
 * Runs one voucher inquiry and then its confirm against a local PaymentGateway. For each call it
 * prints the response code, that code's message from PaymentStatusCode, and the amount; nothing is
 * asserted.
 */
package com.rennoria.zingpaymentlib;

import com.rennoria.zingpaymentlib.datamodel.ConfirmRequest;
import com.rennoria.zingpaymentlib.datamodel.ConfirmResponse;
import com.rennoria.zingpaymentlib.datamodel.InquiryResponse;
import com.rennoria.zingpaymentlib.utils.PaymentStatusCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.PaymentGateway;

/**
 * The README's example: a voucher inquiry and its confirm against the gateway's stand-in.
 * Run with mvn -q test -Dtest=PaymentExample
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentExample {

	@Test
	public void inquiryAndConfirm() throws Exception {
		// The store id and key given here must match the ones set on the request, or the gateway
		// refuses the signature.
		PaymentGateway gateway = new PaymentGateway("NEO01", "rahasia");
		ConfirmRequest request = new ConfirmRequest();
		request.setUrl(gateway.url());
		request.setType("voucher");
		request.setStoreId("NEO01");
		request.setSecretKey("rahasia");
		request.setStoreTrxId("TRX-1");
		request.setUserId("budi");
		request.setUserIp("127.0.0.1");
		// No voucher is registered with the gateway here, so the printed codes show how the
		// gateway answers a code it does not know.
		request.setVoucherCode("1234-5678");
		request.setReference("Balap Liar");

		InquiryResponse inquiry = new PaymentByCard().inquiryRequest(request);
		System.out.println("Inquiry: code " + inquiry.getResponseCode() + " (" + PaymentStatusCode.getErrorMessage(inquiry.getResponseCode())
				+ "), message " + inquiry.getResponseMessage() + ", inquiry id " + inquiry.getInquiryId() + ", amount " + inquiry.getVoucherAmount());

		// The same object serves both calls; the only thing added before the confirm is the
		// inquiry id from the first answer.
		request.setInquiryId(inquiry.getInquiryId());
		ConfirmResponse confirm = new PaymentByCard().opConfirm(request);
		System.out.println("Confirm: code " + confirm.getResponseCode() + " (" + PaymentStatusCode.getErrorMessage(confirm.getResponseCode())
				+ "), message " + confirm.getResponseMessage() + ", amount " + confirm.getVoucherAmount());
		// Stops the gateway started above.
		gateway.stop();
	}
}
