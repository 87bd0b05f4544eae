/*
 * Stand-in for the payment gateway that PaymentByCard talks to, not the real one: it takes the
 * XML <Request> of an inquiry or a confirm on loopback, checks the store, the required fields and
 * the MD5 signature, and answers with PaymentStatusCode's codes. No voucher is valid, so every
 * payment stays unpaid, unless a test's own call registers one with addVoucher.
 */
package stub;

import com.rennoria.zingpaymentlib.utils.PaymentStatusCode;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.codec.digest.DigestUtils;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class PaymentGateway {
	private final String storeId;
	private final String secretKey;
	private final Map<String, Integer> vouchers = new HashMap<String, Integer>();
	private final Set<String> usedVouchers = new HashSet<String>();
	private final Map<String, String> inquiries = new HashMap<String, String>();
	private final HttpServer http;

	public PaymentGateway(String storeId, String secretKey) throws Exception {
		this.storeId = storeId;
		this.secretKey = secretKey;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			byte[] body;
			try {
				body = answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				body = ("<xml><status>" + PaymentStatusCode.OTHER_ERROR.getPaymentStatusCode() + "</status><error>" + e + "</error></xml>").getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/xml");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/payment";
	}

	/** Makes a voucher valid for one payment of the given amount. */
	public synchronized void addVoucher(String voucherCode, int amount) {
		vouchers.put(voucherCode, amount);
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized String answer(String xml) throws Exception {
		Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		boolean confirm = request.getElementsByTagName("InquiryId").getLength() > 0;
		String type = value(request, "Type"), store = value(request, "StoreId"), trxId = value(request, "StoreTrxId");
		String inquiryId = value(request, "InquiryId"), voucher = value(request, "VoucherCode");
		String signed = DigestUtils.md5Hex(type + store + trxId + inquiryId + voucher + value(request, "Timestamp") + secretKey);

		PaymentStatusCode code = !store.equals(storeId) ? PaymentStatusCode.INVALID_STORE_ID
				: trxId.isEmpty() ? PaymentStatusCode.STORE_TRX_ID_NOT_DEFINED
				: value(request, "UserId").isEmpty() ? PaymentStatusCode.USER_ID_NOT_DEFINED
				: value(request, "UserIP").isEmpty() ? PaymentStatusCode.USER_IP_NOT_DEFINED
				: voucher.isEmpty() ? PaymentStatusCode.VOUCHER_CODE_NOT_DEFINED
				: !signed.equals(value(request, "Signature")) ? PaymentStatusCode.INVALID_SIGNATURE
				: usedVouchers.contains(voucher) ? PaymentStatusCode.INVALID_CARD_STATUS
				: !vouchers.containsKey(voucher) ? PaymentStatusCode.INVALID_CARD
				: confirm && !voucher.equals(inquiries.get(inquiryId)) ? PaymentStatusCode.INVALID_ACCESS
				: PaymentStatusCode.SUCCESS;
		String message = code == PaymentStatusCode.SUCCESS ? "Success" : PaymentStatusCode.getErrorMessage(code.getPaymentStatusCode());
		if (!confirm && code != PaymentStatusCode.SUCCESS) {
			return "<xml><status>" + code.getPaymentStatusCode() + "</status><error>" + message + "</error></xml>";
		}

		int amount = 0;
		if (code == PaymentStatusCode.SUCCESS) {
			amount = vouchers.get(voucher);
			if (confirm) {
				usedVouchers.add(voucher);
				inquiries.remove(inquiryId);
			} else {
				inquiryId = "INQ" + System.nanoTime();
				inquiries.put(inquiryId, voucher);
			}
		}
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		return "<xml><Type>" + type + "</Type><StoreId>" + store + "</StoreId><StoreTrxId>" + trxId + "</StoreTrxId>"
				+ "<InquiryId>" + inquiryId + "</InquiryId><ResponseCode>" + code.getPaymentStatusCode() + "</ResponseCode>"
				+ "<ResponseMessage>" + message + "</ResponseMessage><VoucherCode>" + voucher + "</VoucherCode>"
				+ "<VoucherAmount>" + amount + "</VoucherAmount><Timestamp>" + timestamp + "</Timestamp>"
				+ "<Signature>" + DigestUtils.md5Hex(type + store + trxId + inquiryId + voucher + timestamp + secretKey) + "</Signature></xml>";
	}

	private static String value(Element element, String name) {
		return element.getElementsByTagName(name).getLength() > 0 ? element.getElementsByTagName(name).item(0).getTextContent() : "";
	}
}
