package com.nativex.monetization.interfaces;

import android.view.View;

import com.nativex.monetization.business.GetOfferHistoryResponseData;
import com.nativex.monetization.manager.ItemManager;

/**
 * A list view that shows the offer history.
 */
public interface IHistoryList {
	/**
	 * Shows the history items held by the manager.
	 */
	public void loadHistory(ItemManager<GetOfferHistoryResponseData> historyList);

	/**
	 * Shows or hides the loading progress.
	 */
	public void showProgress(boolean show);

	/**
	 * Sets what runs when the user asks for more history.
	 */
	public void setOnLoadMore(View.OnClickListener listener);

	/**
	 * Tells the list that loading more history failed.
	 */
	public void loadMoreFailed();

	/**
	 * Frees the list's views and data.
	 */
	public void release();
}
