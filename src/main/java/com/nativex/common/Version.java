/*
 * Holds the monetization and advertiser version strings, both set to one value.
 */
package com.nativex.common;

public class Version {
    public static final String MONETIZATION = "4.0.0";
    public static final String ADVERTISER = "4.0.0";
}
