/*
 * Checks the payment library end to end under Robolectric: card payments against a PaymentGateway
 * started in each test, SMS payment through the shadow SmsManager and broadcasts, status-code
 * messages, RestHelper's argument checks and error handling against a StoreServer, and the network
 * lookup. The @After hook stops any gateway still set, so a test that stops its own gateway clears
 * the field.
 */
package com.rennoria.zingpaymentlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;

import com.rennoria.zingpaymentlib.datamodel.ConfirmRequest;
import com.rennoria.zingpaymentlib.datamodel.ConfirmResponse;
import com.rennoria.zingpaymentlib.datamodel.InquiryRequest;
import com.rennoria.zingpaymentlib.datamodel.InquiryResponse;
import com.rennoria.zingpaymentlib.utils.AndroidNetworkUtilities;
import com.rennoria.zingpaymentlib.utils.PaymentStatusCode;
import com.rennoria.zingpaymentlib.utils.RestHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.PaymentGateway;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	PaymentGateway gateway;
	/**
	 * Robolectric's application context, used for sending SMS, for broadcasts and for the
	 * connectivity service.
	 */
	Context app = RuntimeEnvironment.getApplication();

	@After
	public void stop() {
		// Null when the test never started a gateway or has already stopped it.
		if (gateway != null) {
			gateway.stop();
		}
	}

	/**
	 * Fills every inquiry field with fixed values and varies only the voucher and the key. It is
	 * generic, so the same helper builds both InquiryRequest and ConfirmRequest. gateway must be
	 * set first, because the url comes from it.
	 */
	private <T extends InquiryRequest> T request(T request, String voucher, String secretKey) {
		request.setType("voucher");
		request.setStoreId("NEO01");
		request.setStoreTrxId("TRX-1");
		request.setUserId("budi");
		request.setUserIp("127.0.0.1");
		request.setVoucherCode(voucher);
		request.setReference("Balap Liar");
		request.setSecretKey(secretKey);
		request.setUrl(gateway.url());
		return request;
	}

	@Test
	public void voucherInquiryThenConfirmPaysOnce() throws Exception {
		gateway = new PaymentGateway("NEO01", "rahasia");
		gateway.addVoucher("1234-5678", 10000);
		InquiryResponse inquiry = new PaymentByCard().inquiryRequest(request(new InquiryRequest(), "1234-5678", "rahasia"));
		// A registered voucher gives SUCCESS, its amount, and the store transaction id echoed
		// back.
		assertEquals(PaymentStatusCode.SUCCESS.getPaymentStatusCode(), inquiry.getResponseCode());
		assertEquals(10000, inquiry.getVoucherAmount());
		assertEquals("TRX-1", inquiry.getStoreTrxId());

		ConfirmRequest confirm = request(new ConfirmRequest(), "1234-5678", "rahasia");
		confirm.setInquiryId(inquiry.getInquiryId());
		// The confirm must carry the inquiry id, and it answers with the same id and amount.
		ConfirmResponse paid = new PaymentByCard().opConfirm(confirm);
		assertEquals(PaymentStatusCode.SUCCESS.getPaymentStatusCode(), paid.getResponseCode());
		assertEquals(inquiry.getInquiryId(), paid.getInquiryId());
		assertEquals(10000, paid.getVoucherAmount());

		// After the confirm, the voucher is spent: a fresh inquiry gives INVALID_CARD_STATUS with
		// its message.
		InquiryResponse again = new PaymentByCard().inquiryRequest(request(new InquiryRequest(), "1234-5678", "rahasia"));
		assertEquals(PaymentStatusCode.INVALID_CARD_STATUS.getPaymentStatusCode(), again.getResponseCode());
		assertEquals("Invalid Card Status", again.getResponseMessage());
	}

	@Test
	public void refusedInquiryGivesTheErrorStatus() throws Exception {
		gateway = new PaymentGateway("NEO01", "rahasia");
		InquiryResponse unpaid = new PaymentByCard().inquiryRequest(request(new InquiryRequest(), "0000-0000", "rahasia"));
		// With no voucher registered, the raw code is "0" with the message "Invalid Card", and no
		// inquiry id is issued.
		assertEquals("0", unpaid.getResponseCode());
		assertEquals("Invalid Card", unpaid.getResponseMessage());
		assertNull(unpaid.getInquiryId());

		gateway.addVoucher("1234-5678", 10000);
		// A key different from the gateway's breaks the signature and gives INVALID_SIGNATURE.
		InquiryResponse forged = new PaymentByCard().inquiryRequest(request(new InquiryRequest(), "1234-5678", "tebakan"));
		assertEquals(PaymentStatusCode.INVALID_SIGNATURE.getPaymentStatusCode(), forged.getResponseCode());
		ConfirmRequest unknownInquiry = request(new ConfirmRequest(), "1234-5678", "rahasia");
		// An inquiry id that the gateway never issued gives INVALID_ACCESS.
		unknownInquiry.setInquiryId("INQ0");
		assertEquals(PaymentStatusCode.INVALID_ACCESS.getPaymentStatusCode(), new PaymentByCard().opConfirm(unknownInquiry).getResponseCode());

		// Once the server is down, both calls still return a response with code ERROR instead of
		// throwing.
		gateway.stop();
		assertEquals(PaymentStatusCode.ERROR.getPaymentStatusCode(), new PaymentByCard().inquiryRequest(request(new InquiryRequest(), "1234-5678", "rahasia")).getResponseCode());
		assertEquals(PaymentStatusCode.ERROR.getPaymentStatusCode(), new PaymentByCard().opConfirm(unknownInquiry).getResponseCode());
		// Cleared so the @After hook does not stop the gateway a second time.
		gateway = null;
	}

	@Test
	public void smsPaymentReportsTheSentResultOrAnEmptyMessage() {
		final List<Integer> codes = new ArrayList<Integer>();
		PaymentBySMS sms = new PaymentBySMS();
		// Collects every code the callback receives, in order.
		sms.setCallback(codes::add);
		for (int sent : new int[] {Activity.RESULT_OK, SmsManager.RESULT_ERROR_NO_SERVICE}) {
			sms.sendSMS(app, "32665", "REG BALAP");
			assertEquals("REG BALAP", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
			// The ordered broadcast carries the send result as its initial result code, and idling
			// the main looper delivers it before the next send. The expected list ties RESULT_OK
			// to 1 and RESULT_ERROR_NO_SERVICE to 3.
			app.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, sent, null, null);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		// The empty message and its broadcast together add a single 6, not the 1 that a sent
		// message reports.
		sms.sendSMS(app, "32665", "");
		app.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(List.of(1, 3, 6), codes);
	}

	@Test
	public void statusCodesHaveTheirMessages() {
		assertEquals("Invalid Store Id", PaymentStatusCode.getErrorMessage("11"));
		// A compound code with a colon has a message of its own.
		assertEquals("Voucher code is not defined", PaymentStatusCode.getErrorMessage("13:04"));
		assertEquals("Other Error", PaymentStatusCode.getErrorMessage("99"));
	}

	@Test
	public void restHelperChecksItsArgumentsAndThrowsOnAnErrorAnswer() throws Exception {
		// Each pair must be refused with IllegalArgumentException: a null or empty method, a null
		// or empty url, or PATCH.
		String[][] bad = {{null, "http://127.0.0.1/"}, {"", "http://127.0.0.1/"}, {"GET", null}, {"GET", ""}, {"PATCH", "http://127.0.0.1/"}};
		for (String[] args : bad) {
			try {
				RestHelper.sendRequest(args[0], args[1], null);
				// Reached only if the call returned normally. It is thrown as an AssertionError so
				// that the catch below, which takes only IllegalArgumentException, does not
				// swallow it.
				throw new AssertionError("accepted " + args[0] + " " + args[1]);
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			// A GET with a body is refused too, even when the url is well formed.
			RestHelper.sendRequest("GET", "http://127.0.0.1/", "<Request/>");
			throw new AssertionError("GET took a body");
		} catch (IllegalArgumentException expected) {
		}

		String store = stub.StoreServer.start();
		// A successful GET returns the body as a String, and the apk's content begins with PK.
		assertTrue(RestHelper.sendRequest("GET", store + "/files/neo.apk", null).startsWith("PK"));
		try {
			// A missing file answers with a 404, which surfaces as an HttpException whose message
			// names the path.
			RestHelper.sendRequest("DELETE", store + "/files/hilang.png", null);
			throw new AssertionError("a 404 passed as an answer");
		} catch (HttpException notFound) {
			assertTrue(notFound.getMessage().contains("hilang.png"));
		}

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// main prints one line; System.out is swapped to capture it and restored afterwards.
		System.setOut(new PrintStream(printed));
		RestHelper.main(new String[0]);
		System.setOut(out);
		assertEquals("098f6bcd4621d373cade4e832627b4f6", printed.toString().trim());
	}

	@Test
	public void networkInfoIsTheActiveNetworkOrNull() {
		// Robolectric starts with a connected active network; clearing it on the shadow makes the
		// lookup return null.
		assertTrue(AndroidNetworkUtilities.getNetworkInfo(app).isConnected());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(AndroidNetworkUtilities.getNetworkInfo(app));
	}
}
