/*
 * Builds signed XML requests for a voucher inquiry and for its confirmation, posts them through
 * RestHelper.sendRequest, and copies the fields of each <xml> element in the reply onto a fresh
 * response object. Each request is signed with a lowercase hex MD5 over key request fields, a Unix
 * timestamp in seconds and the secret key. The secret key itself never appears in the XML. Both
 * methods follow the same path: sign, build the XML, send, then parse, all inside one try block.
 * Any exception goes to failed(), which turns a missing or success code into an error code. The
 * confirmation carries an InquiryId, the value an inquiry response supplies.
 */
package com.rennoria.zingpaymentlib;

import android.util.Log;

import com.rennoria.zingpaymentlib.datamodel.ConfirmRequest;
import com.rennoria.zingpaymentlib.datamodel.ConfirmResponse;
import com.rennoria.zingpaymentlib.datamodel.InquiryRequest;
import com.rennoria.zingpaymentlib.datamodel.InquiryResponse;
import com.rennoria.zingpaymentlib.utils.PaymentStatusCode;
import com.rennoria.zingpaymentlib.utils.RestHelper;
import com.rennoria.zingpaymentlib.utils.XMLParser;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PaymentByCard {

	/**
	 * Sends a signed voucher inquiry request to Zing Payment.
	 * @param inqRequestData
	 * 			Request data sent to Zing Payment
	 * @return
	 * 			Response from Zing Payment
	 */
	public InquiryResponse inquiryRequest(InquiryRequest inqRequestData) {
		InquiryResponse inqResponse;
		inqResponse = new InquiryResponse();

		// Whole seconds since the epoch, for example 1700000000123 ms becomes "1700000000". It is
		// computed once because the same string must appear both in the signed data and in the
		// Timestamp element.
		long timestampLong = System.currentTimeMillis() / 1000;
		String timestamp = String.valueOf(timestampLong);

		// Order is Type, StoreId, StoreTrxId, VoucherCode, timestamp, SecretKey, with no
		// separators, so any change in order or content changes the digest. UserId, UserIP and
		// Reference are sent but not signed.
		String dataToHash = inqRequestData.getType() + inqRequestData.getStoreId() + inqRequestData.getStoreTrxId() + inqRequestData.getVoucherCode()
				+ timestamp + inqRequestData.getSecretKey();
		byte[] hash = DigestUtils.md5(dataToHash);

		// A 16-byte MD5 becomes 32 lowercase hex characters.
		String hashHex = new String(Hex.encodeHex(hash));

		// Values are concatenated as they are, so a null getter puts the text "null" inside its
		// element.
		String inqRequest = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<Request>" + "<Type>" + inqRequestData.getType() + "</Type>"
				+ "<StoreId>" + inqRequestData.getStoreId() + "</StoreId>" + "<StoreTrxId>" + inqRequestData.getStoreTrxId() + "</StoreTrxId>"
				+ "<UserId>" + inqRequestData.getUserId() + "</UserId>" + "<UserIP>" + inqRequestData.getUserIp() + "</UserIP>" + "<VoucherCode>"
				+ inqRequestData.getVoucherCode() + "</VoucherCode>" + "<Reference>" + inqRequestData.getReference() + "</Reference>"
				+ "<Timestamp>" + timestamp + "</Timestamp>" + "<Signature>" + hashHex + "</Signature>" + "</Request>";

		try {
			// Throws on bad arguments or a non-2xx status, and the catch below then hands the
			// exception to failed().
			String response = RestHelper.sendRequest("POST", inqRequestData.getUrl(), inqRequest);

			Log.i("1______", response);

			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(response); // getting DOM element

			// If the reply has no <xml> element, no setter runs and the response keeps its initial
			// field values.
			NodeList nl = doc.getElementsByTagName("xml");
			// looping through all <xml> nodes
			for (int i = 0; i < nl.getLength(); i++) {
				// With several <xml> elements, each one overwrites the same fields, so the last
				// one wins.
				Element e = (Element) nl.item(i);

				// a "status" element marks an error response
				if (!parser.getValue(e, "status").equals("")) {
					inqResponse.setResponseCode(parser.getValue(e, "status"));
					inqResponse.setResponseMessage(parser.getValue(e, "error"));
				} else {
					inqResponse.setType(parser.getValue(e, "Type"));
					inqResponse.setStoreId(parser.getValue(e, "StoreId"));
					inqResponse.setStoreTrxId(parser.getValue(e, "StoreTrxId"));
					inqResponse.setInquiryId(parser.getValue(e, "InquiryId"));
					inqResponse.setResponseCode(parser.getValue(e, "ResponseCode"));
					inqResponse.setResponseMessage(parser.getValue(e, "ResponseMessage"));
					inqResponse.setVoucherCode(parser.getValue(e, "VoucherCode"));
					// parseInt throws on empty or non-numeric text after ResponseCode is already
					// set. For example, with code "1" and a bad amount, failed() replaces the code
					// with "3" and the exception message.
					inqResponse.setVoucherAmount(Integer.parseInt(parser.getValue(e, "VoucherAmount")));
					inqResponse.setTimeStamp(Long.parseLong(parser.getValue(e, "Timestamp")));
					inqResponse.setSignature(parser.getValue(e, "Signature"));
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			failed(inqResponse, e);
		}

		return inqResponse;
	}

	/**
	 * Sends a signed confirmation request for an inquiry to Zing Payment.
	 * @param confirmRq
	 * 			Request data sent to Zing Payment
	 * @return
	 * 			Response from Zing Payment
	 */
	public ConfirmResponse opConfirm(ConfirmRequest confirmRq) {
		ConfirmResponse confResponse;
		confResponse = new ConfirmResponse();

		long timestampLong = System.currentTimeMillis() / 1000;
		String timestamp = String.valueOf(timestampLong);

		// Same scheme as the inquiry signature, with InquiryId inserted between StoreTrxId and
		// VoucherCode.
		String dataToHash = confirmRq.getType() + confirmRq.getStoreId() + confirmRq.getStoreTrxId() + confirmRq.getInquiryId()
				+ confirmRq.getVoucherCode() + timestamp + confirmRq.getSecretKey();
		byte[] hash = DigestUtils.md5(dataToHash);

		String hashHex = new String(Hex.encodeHex(hash));

		String confRequest = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<Request>" + "<Type>" + confirmRq.getType() + "</Type>"
				+ "<StoreId>" + confirmRq.getStoreId() + "</StoreId>" + "<StoreTrxId>" + confirmRq.getStoreTrxId() + "</StoreTrxId>"
				+ "<InquiryId>" + confirmRq.getInquiryId() + "</InquiryId>" + "<UserId>" + confirmRq.getUserId() + "</UserId>" + "<UserIP>"
				+ confirmRq.getUserIp() + "</UserIP>" + "<VoucherCode>" + confirmRq.getVoucherCode() + "</VoucherCode>" + "<Reference>"
				+ confirmRq.getReference() + "</Reference>" + "<Timestamp>" + timestamp + "</Timestamp>" + "<Signature>" + hashHex + "</Signature>"
				+ "</Request>";

		Log.i("0______", confRequest);

		try {
			String response = RestHelper.sendRequest("POST", confirmRq.getUrl(), confRequest);

			Log.i("2______", response);

			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(response); // getting DOM element

			NodeList nl = doc.getElementsByTagName("xml");
			// looping through all <xml> nodes
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);

				// This method has no status branch: every <xml> element is read as a full
				// confirmation, so a reply without VoucherAmount or Timestamp throws into the
				// catch.
				confResponse.setType(parser.getValue(e, "Type"));
				confResponse.setStoreId(parser.getValue(e, "StoreId"));
				confResponse.setStoreTrxId(parser.getValue(e, "StoreTrxId"));
				confResponse.setInquiryId(parser.getValue(e, "InquiryId"));
				confResponse.setResponseCode(parser.getValue(e, "ResponseCode"));
				confResponse.setResponseMessage(parser.getValue(e, "ResponseMessage"));
				confResponse.setVoucherCode(parser.getValue(e, "VoucherCode"));
				confResponse.setVoucherAmount(Integer.parseInt(parser.getValue(e, "VoucherAmount")));
				confResponse.setTimeStamp(Long.parseLong(parser.getValue(e, "Timestamp")));
				confResponse.setSignature(parser.getValue(e, "Signature"));

			}

		} catch (Exception e) {
			e.printStackTrace();
			failed(confResponse, e);
		}

		return confResponse;
	}

	// a failed call, or an answer that can't be read, is an error unless the answer already gave one
	private void failed(InquiryResponse response, Exception e) {
		// A null code means nothing was read, for example because the request itself threw. "1"
		// means the reply claimed success but a later field failed to parse. Any other server
		// code, such as "14", is kept along with its message.
		if (response.getResponseCode() == null || response.getResponseCode().equals(PaymentStatusCode.SUCCESS.getPaymentStatusCode())) {
			response.setResponseCode(PaymentStatusCode.ERROR.getPaymentStatusCode());
			response.setResponseMessage(e.getMessage());
		}
	}

}
