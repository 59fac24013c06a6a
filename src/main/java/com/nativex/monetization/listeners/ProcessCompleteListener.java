/*
 * Splits a process outcome into separate success and failure callbacks.
 */
package com.nativex.monetization.listeners;

/**
 * Told whether a background process succeeded or failed.
 */
public interface ProcessCompleteListener {
	public void onSuccess();

	public void onFailure();
}
