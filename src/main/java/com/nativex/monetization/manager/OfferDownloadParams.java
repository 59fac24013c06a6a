/*
 * Adds the sort order to ItemManager's inclusive download window, copying the window's start and
 * stop, so getQualifiedOffersRequest reads one object.
 */
package com.nativex.monetization.manager;

import com.nativex.monetization.enums.SortOrder;

/**
 * The window of offers to download and the order the server should sort them in.
 */
public class OfferDownloadParams extends ItemManager.DownloadParams
{
	private final SortOrder sortOrder;

	public OfferDownloadParams(ItemManager.DownloadParams window, SortOrder sortOrder)
	{
		// The window's values are copied here, and later changes to the window do not reach this
		// object.
		super(window.getOfferIndexStart(), window.getOfferIndexStop());
		this.sortOrder = sortOrder;
	}

	public SortOrder getSortOrder()
	{
		return sortOrder;
	}
}
