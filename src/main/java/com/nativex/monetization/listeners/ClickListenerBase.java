package com.nativex.monetization.listeners;

/**
 * Common type of the dialog click listeners. The SDK checks the instance for
 * {@link ClickListenerV2} to decide which callback to call.
 */
public interface ClickListenerBase {
}
