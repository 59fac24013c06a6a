/*
 * Keeps an append-only list of downloaded items and the total the server reports, and works out
 * the next page to ask for from how many items are already held. A caller asks getDownloadParams
 * for the window, downloads it, adds each item and sets the server's total. Calling clear restarts
 * paging at index 0.
 */
package com.nativex.monetization.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the items downloaded so far for a paged list (offers, history) and the total the server
 * reports, and tells which window of items to ask for next.
 *
 * @param <T> the item type
 */
public class ItemManager<T>
{
	/** Items asked for per page when a subclass sets no other size. */
	private static final int DEFAULT_PAGE_SIZE = 30;

	/**
	 * Callers receive this live list from getItems, so anything they add or remove moves the start
	 * of the next window.
	 */
	private final List<T> items = new ArrayList<T>();
	private int maxItemsAvailable = 0;
	private int pageSize = DEFAULT_PAGE_SIZE;

	protected ItemManager()
	{
	}

	protected ItemManager(int pageSize)
	{
		this.pageSize = pageSize;
	}

	/**
	 * Appends an item to the end of the list.
	 */
	public void add(T item)
	{
		items.add(item);
	}

	/**
	 * The list itself, in download order.
	 */
	public List<T> getItems()
	{
		return items;
	}

	/**
	 * Empties the list and forgets the server's total, so the next download starts at the first
	 * item.
	 */
	public void clear()
	{
		items.clear();
		// Resetting the total along with the list keeps a stale count from the last download from
		// being compared with an empty list.
		maxItemsAvailable = 0;
	}

	/**
	 * The total number of items the server says it has.
	 */
	public void setMaxItemsAvailable(int maxItemsAvailable)
	{
		this.maxItemsAvailable = maxItemsAvailable;
	}

	public int getMaxItemsAvailable()
	{
		return maxItemsAvailable;
	}

	/**
	 * The next page: from the first item not yet held to one page further, both ends inclusive.
	 * With 30 items held and a page size of 30 this is 30..59.
	 */
	public DownloadParams getDownloadParams()
	{
		// The start is the count of items held, so an empty list with the default page size asks
		// for 0..29.
		int start = items.size();
		return new DownloadParams(start, start + pageSize - 1);
	}

	/**
	 * An inclusive window of item indices to download.
	 */
	public static class DownloadParams
	{
		private final int offerIndexStart;
		private final int offerIndexStop;

		public DownloadParams(int offerIndexStart, int offerIndexStop)
		{
			this.offerIndexStart = offerIndexStart;
			this.offerIndexStop = offerIndexStop;
		}

		public int getOfferIndexStart()
		{
			return offerIndexStart;
		}

		public int getOfferIndexStop()
		{
			return offerIndexStop;
		}
	}
}
