/*
 * Holds the Session/Create reply as Gson fills it: a nested Session object plus the server's
 * messages and violations, with the session values read through accessors on this outer class.
 */
package com.nativex.monetization.business;

import com.google.gson.annotations.SerializedName;
import com.nativex.common.Message;
import com.nativex.common.Violation;

import java.util.List;

/**
 * Data class for server response to create session.
 *
 */
public class SessionResponseData {
		@SerializedName("Session")
		private Session session;
		@SerializedName("Messages")
		private List<Message> messages;
		@SerializedName("Violations")
		private List<Violation> violations;

		/**
		 * The session the server created. Null when the server gave none.
		 */
		public static class Session {
			/**
			 * These fields are private to the nested class; only the outer getters read them,
			 * reaching them directly through the session field.
			 */
			@SerializedName("SessionId")
			private long sessionId;
			@SerializedName("DeviceId")
			private String deviceId;
			/**
			 * Stays false when the reply omits the key, since Gson leaves a missing primitive at
			 * its default.
			 */
			@SerializedName("IsAfppOfferwallEnabled")
			private boolean afppOfferwallEnabled;
		}

		public Session getSession() { return session; }

		/**
		 * The session values below throw NullPointerException when the reply holds no session;
		 * check getSession() first.
		 */
		public long getSessionId() { return session.sessionId; }
		/**
		 * The device id the server gave this device.
		 */
		public String getDeviceId() { return session.deviceId; }
		public boolean isAfppOfferwallEnabled() { return session.afppOfferwallEnabled; }
	}
