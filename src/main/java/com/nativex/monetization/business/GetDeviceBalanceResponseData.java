/*
 * Holds the server reply with the balances the device can redeem, read by Gson, plus the server
 * time of the balance and any messages and violations.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;
import com.nativex.common.Message;
import com.nativex.common.Violation;

import java.util.List;

/**
 * Data class for server response to get the balances the device can redeem.
 *
 */
public class GetDeviceBalanceResponseData {
		@SerializedName("Balances")
		private List<Balance> balances;
		/**
		 * Server time of the balance, as the server writes it.
		 */
		@SerializedName("BalanceDateTime")
		private String balanceDateTime;
		@SerializedName("Messages")
		private List<Message> messages;
		@SerializedName("Violations")
		private List<Violation> violations;

		public List<Balance> getBalances() { return balances; }
		/**
		 * The time is handed back as the raw text, unparsed.
		 */
		public String getBalanceDateTime() { return balanceDateTime; }
		public List<Message> getMessages() { return messages; }
		public List<Violation> getViolations() { return violations; }
	}
