/*
 * Adds a second callback that hands over the loaded Interstitial object itself.
 */
package com.nativex.monetization.listeners;

import com.nativex.monetization.nonreward.Interstitial;

/**
 * Unity variant: besides the plain result it receives the interstitial that was loaded.
 */
public interface OnInterstitialDownloadCompleteUnity extends OnInterstitialDownloadComplete {
	public void downloadCompleteUnity(Interstitial interstitial);
}
