/*
 * Holds the values the SDK is initialized with as plain fields. The getters and setters store and
 * return them without checks, so an unset app id is 0 and unset strings are null.
 */
package com.nativex.monetization;

/**
 * The application values the SDK is initialized with.
 */
public class ApplicationInputs {
	private int appId;
	private String applicationName;
	/**
	 * The publisher's app code; the SDK stores it as the package name.
	 */
	private String packageName;
	private String publisherUserId;

	public int getAppId() { return appId; }
	public void setAppId(int appId) { this.appId = appId; }
	public String getApplicationName() { return applicationName; }
	public void setApplicationName(String applicationName) { this.applicationName = applicationName; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public String getPublisherUserId() { return publisherUserId; }
	public void setPublisherUserId(String publisherUserId) { this.publisherUserId = publisherUserId; }
}
