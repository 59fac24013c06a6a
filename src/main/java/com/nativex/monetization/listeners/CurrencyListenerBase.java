package com.nativex.monetization.listeners;

/**
 * Common type of the currency listeners. The SDK checks the instance for
 * {@link CurrencyListenerV1} or {@link CurrencyListenerV2} to decide which callback to call.
 */
public interface CurrencyListenerBase {
}
