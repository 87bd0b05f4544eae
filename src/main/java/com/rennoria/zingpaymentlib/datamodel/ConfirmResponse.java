package com.rennoria.zingpaymentlib.datamodel;

/**
 * The answer to a confirm: the same values as an inquiry's answer.
 */
public class ConfirmResponse extends InquiryResponse {
}
