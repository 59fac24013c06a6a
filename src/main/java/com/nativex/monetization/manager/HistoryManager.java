/*
 * Tracks history downloads through a flag and a replaceable listener, both kept on the single
 * instance held by ManagementService. downloadHistory sets them and asks ServerRequestManager for
 * the history. Its callback clears the flag and tells whichever listener is current at that
 * moment.
 */
package com.nativex.monetization.manager;

import android.content.Context;

import com.nativex.common.OnTaskCompletedListener;
import com.nativex.monetization.business.GetOfferHistoryResponseData;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.listeners.ResponseListener;

/**
 * The offer history downloaded so far, 25 entries a page. ServerResponseHandler fills it from each
 * history reply; the listener set here hears when a download has ended.
 */
public class HistoryManager extends ItemManager<GetOfferHistoryResponseData>
{
	private static final int HISTORY_PAGE_SIZE = 25;

	/**
	 * True from downloadHistory until the callback of its request runs.
	 */
	private boolean isDownloading = false;
	private ResponseListener onHistoryDownloadComplete = null;

	private HistoryManager()
	{
		// Passes the page size on to ItemManager.
		super(HISTORY_PAGE_SIZE);
	}

	/**
	 * Kept by ManagementService like the other managers and made on first use.
	 */
	public static synchronized HistoryManager getInstance()
	{
		// Stored in ManagementService rather than in a static field; a manager already held there
		// is reused.
		ManagementService managementService = ManagementService.getInstance();
		HistoryManager instance = managementService.getHistoryManager();
		if (instance == null)
		{
			instance = new HistoryManager();
			managementService.setHistoryManager(instance);
		}
		return instance;
	}

	/**
	 * Downloads the next page of history. The listener replaces any earlier one and gets
	 * onComplete(true) once the page has been added, or onComplete(false) if the request failed.
	 */
	public static void downloadHistory(Context context, ResponseListener listener)
	{
		HistoryManager manager = getInstance();
		// A second call while a download runs sets the flag again and replaces the listener, so
		// the latest listener hears the result of every download still running.
		manager.isDownloading = true;
		manager.onHistoryDownloadComplete = listener;
		ServerRequestManager.getInstance().getHistory(context, new OnTaskCompletedListener()
		{
			@Override
			public void onTaskCompleted(String result)
			{
				// The flag is cleared before notifying, so the listener already sees
				// isDownloading() as false.
				HistoryManager manager = getInstance();
				manager.isDownloading = false;
				// Reads the listener at completion time, so one set by
				// setOnHistoryDownloadComplete after the request started is the one told.
				ResponseListener listener = manager.onHistoryDownloadComplete;
				if (listener != null)
				{
					// Any non-null result counts as success; null means the request failed.
					listener.onComplete(result != null);
				}
			}
		});
	}

	public static boolean isDownloading()
	{
		return getInstance().isDownloading;
	}

	/**
	 * Replaces the listener of the running download.
	 */
	public static void setOnHistoryDownloadComplete(ResponseListener listener)
	{
		getInstance().onHistoryDownloadComplete = listener;
	}
}
