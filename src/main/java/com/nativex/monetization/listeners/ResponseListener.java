/*
 * Single callback reporting whether the requested data is available.
 */
package com.nativex.monetization.listeners;

/**
 * Told whether the requested data came back and is available.
 */
public interface ResponseListener {
	public void onComplete(boolean isAvailable);
}
