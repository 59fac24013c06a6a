/*
 * Process-wide singleton holding the offer, selected-currency and history managers in plain fields
 * set by those managers. release() empties each one, drops the server request side and then
 * discards the singleton, so the next getInstance returns a fresh, empty service.
 */
package com.nativex.monetization.manager;

import com.nativex.common.Log;
import com.nativex.monetization.communication.ServerRequestManager;

/**
 * Keeps the SDK's data managers (offers, selected currency, history) so that they can be released
 * together. Each manager creates itself on first use and registers here.
 */
public class ManagementService
{
	private static ManagementService instance = null;

	private OfferManager offerManager = null;
	private SelectedCurrencyManager selectedCurrencyManager = null;
	private HistoryManager historyManager = null;

	private ManagementService()
	{
	}

	/**
	 * Synchronized so two threads calling at once cannot build two services; release resets the
	 * instance under the same class lock.
	 */
	public static synchronized ManagementService getInstance()
	{
		if (instance == null)
		{
			instance = new ManagementService();
		}
		return instance;
	}

	public OfferManager getOfferManager()
	{
		return offerManager;
	}

	public void setOfferManager(OfferManager offerManager)
	{
		this.offerManager = offerManager;
	}

	public SelectedCurrencyManager getSelectedCurrencyManager()
	{
		return selectedCurrencyManager;
	}

	public void setSelectedCurrencyManager(SelectedCurrencyManager selectedCurrencyManager)
	{
		this.selectedCurrencyManager = selectedCurrencyManager;
	}

	public HistoryManager getHistoryManager()
	{
		return historyManager;
	}

	public void setHistoryManager(HistoryManager historyManager)
	{
		this.historyManager = historyManager;
	}

	/**
	 * Empties and drops every kept manager and releases the request side: queued requests are
	 * dropped and running ones cancelled, except a session end already sent. The next getInstance
	 * call of any manager builds a fresh one.
	 */
	public void release()
	{
		// The steps run in order inside one try, so an exception from one manager skips the steps
		// after it, but the singleton is still dropped below.
		try
		{
			if (offerManager != null)
			{
				offerManager.clear();
				offerManager = null;
			}
			if (selectedCurrencyManager != null)
			{
				selectedCurrencyManager.release();
				selectedCurrencyManager = null;
			}
			if (historyManager != null)
			{
				historyManager.clear();
				historyManager = null;
			}
			ServerRequestManager.getInstance().release();
		}
		catch (Exception e)
		{
			Log.e("ManagementService: Exception caught while releasing the managers.", e);
		}
		// The lock is the class object, the same monitor the static synchronized getInstance uses,
		// so the reset cannot interleave with a lookup.
		synchronized (ManagementService.class)
		{
			instance = null;
		}
	}
}
