/*
 * Holds the server reply to redeeming the device's balances, read by Gson. It carries the receipt
 * id and any messages and violations, all read-only here.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;
import com.nativex.common.Message;
import com.nativex.common.Violation;

import java.util.List;

/**
 * Data class for server response to redeem the balances of the device.
 *
 */
public class RedeemDeviceBalanceResponseData {
		@SerializedName("ReceiptId")
		private String receiptId;
		@SerializedName("Messages")
		private List<Message> messages;
		@SerializedName("Violations")
		private List<Violation> violations;

		/**
		 * Null when the reply carries no ReceiptId.
		 */
		public String getReceiptId() { return receiptId; }
		public List<Message> getMessages() { return messages; }
		public List<Violation> getViolations() { return violations; }
	}
