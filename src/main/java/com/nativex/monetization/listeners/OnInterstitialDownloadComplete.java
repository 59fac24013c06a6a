/*
 * Single callback that reports the outcome of the interstitial download.
 */
package com.nativex.monetization.listeners;

/**
 * Told whether the interstitial content has downloaded.
 */
public interface OnInterstitialDownloadComplete {
	public void downloadComplete(boolean success);
}
