/*
 * Builds the offer-history screen as a vertical stack of a top bar, a history list and a bottom
 * bar, and ties the list to the shared history download in HistoryManager. The constructor sizes,
 * creates, lays out and wires the views in that order, because each step reads fields set by the
 * one before. refresh, downloadHistory and the list's load-more button lead to HistoryManager, and
 * results come back through onHistoryDonwloadComplete. After release the fields are null, so the
 * null checks turn later calls into no-ops.
 */
package com.nativex.monetization.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nativex.advertiser.NetworkConnectionManager;
import com.nativex.common.Log;
import com.nativex.monetization.business.GetOfferHistoryResponseData;
import com.nativex.monetization.interfaces.IHistoryList;
import com.nativex.monetization.listeners.ResponseListener;
import com.nativex.monetization.manager.DialogManager;
import com.nativex.monetization.manager.HistoryManager;
import com.nativex.monetization.manager.ItemManager;
import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;

public class HistoryLayout extends LinearLayout {
	private OfferwallTopBar topBar = null;
	private ViewGroup tableView = null;
	private IHistoryList table;
	private OfferwallBottomBar bottomBar = null;

	public static final int ID_TABLE = 1321;
	public static final int ID_TOPBAR = 2342;
	public static final int ID_BOTTOMBAR = 5454;

	private ScreenDependendSize topbarHeight = new ScreenDependendSize(40, 40, 40, 40);
	private ScreenDependendSize bottomBarHeight = new ScreenDependendSize(25, 35, 40, 40);

	public HistoryLayout(Context context, DeviceScreenSize screenSize) {
		super(context);

		init(screenSize);
		createViews(context, screenSize);
		setupLayouts();
		setupViews();
	}

	private void init(DeviceScreenSize screenSize) {
		// Resolves the bar heights for this screen size; setupLayouts later reads
		// topbarHeight.size and bottomBarHeight.size, so this must run first.
		ScreenDependendSize.setScreensizes(screenSize, topbarHeight, bottomBarHeight);
	}

	private void createViews(Context context, DeviceScreenSize screenSize) {
		// the top bar
		topBar = new OfferwallTopBar(context, screenSize);
		
		// the table view
		HistoryList tempTable = new HistoryList(context);
		// One HistoryList object is held twice: as IHistoryList for list calls and as ViewGroup
		// for view calls such as setId and layout params; release nulls both together.
		table = tempTable;
		tableView = tempTable;
		
		// the bottom bar
		bottomBar = new OfferwallBottomBar(context, screenSize);

		// set the ids
		topBar.setId(ID_TOPBAR);
		tableView.setId(ID_TABLE);
		bottomBar.setId(ID_BOTTOMBAR);

		addView(topBar);
		addView(tableView);
		addView(bottomBar);
	}

	private void setupLayouts() {
		// Weights add up to 100: 0.1 for each bar and 99.8 for the list, so the list takes nearly
		// all leftover space while the bars keep their fixed pixel heights.
		this.setWeightSum(100);
		this.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, topbarHeight.size, 0.1f);
		topBar.setLayoutParams(lp);

		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 99.8f);
		tableView.setLayoutParams(lp);

		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight.size, 0.1f);
		bottomBar.setLayoutParams(lp);
	}

	private void setupViews() {
		// mark the history tab on the top bar
		topBar.setHistorySelected();

		// change background
		ThemeManager.setViewBackground(this, ThemeElementTypes.OFFERWALL_HISTORYLIST_BACKGROUND);
		
		// set the load more listener
		table.setOnLoadMore(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getHistory();
			}
		});
	}

	public void refresh() {
		// if a download is running, wait for it; otherwise show the current history (empty or not)
		if(HistoryManager.isDownloading()) {
			// A download is already running, so this only registers to hear when it ends; the
			// progress indicator stays on until onComplete hides it.
			HistoryManager.setOnHistoryDownloadComplete(onHistoryDonwloadComplete);
			if (table != null) {
				table.showProgress(true);
			}
		} else {
			// if its not downloading, we display the history
			loadHistory(HistoryManager.getInstance());
		}
	}

	public void loadHistory(ItemManager<GetOfferHistoryResponseData> historyList) {
		try {
			if (table != null) {
				table.loadHistory(historyList);
			}
		} catch (Exception e) {
			Log.d("HistoryLayout: Unexpected exception caught in loadHistory().");
			e.printStackTrace();
		}
	}

	public void release() {
		try {
			if (topBar != null) {
				topBar.release();
				topBar = null;
			}

			if (table != null) {
				table.release();
				table = null;
				tableView = null;
			}
			if (bottomBar != null) {
				bottomBar.release();
				bottomBar = null;
			}
			this.removeAllViews();
		} catch (Exception e) {
			Log.d("HistoryLayout: Unexpected exception caught in release().");
			e.printStackTrace();
		}
	}
	
	public void downloadHistory(){
		// clear the old history
		try {
			// Clears the shared history first so the list is refilled from an empty state when the
			// download completes.
			HistoryManager.getInstance().clear();
			if (table != null) {
				table.showProgress(true);
			}
			
			getHistory();
		} catch (Exception e) {
			Log.d("HistoryLayout: Unexpected exception caught in downloadHistory().");
			e.printStackTrace();
		}
	}
	
	// handles what happens on history download has completed 
	ResponseListener onHistoryDonwloadComplete = new ResponseListener() {
		@Override
		public void onComplete(boolean isAvailable) {
			try {
				// hide the progress
				if (table != null) {
					table.showProgress(false);
				}
				
				// A false flag means no new history arrived; the list is told load-more failed
				// instead of being reloaded.
				if(isAvailable == true){
					// get new history
					loadHistory(HistoryManager.getInstance());	
				} else {
					// loading more failed
					if(table != null) {
						table.loadMoreFailed();
					}
				}
			} catch (Exception e) {
				Log.e("HistoryLayout: Unexpected exception caught in onHistoryDownloadComplete listener", e);
			}
			
		}
	};

	private void getHistory() {
		try {
			// make sure we have network, and stop the progress bar if we dont have
			if (NetworkConnectionManager.getInstance().isConnected() == false) {
				if (table != null) {
					table.showProgress(false);
				}
				DialogManager.getInstance().showNoNetrowkConnectivityDialog(getContext());
				return;
			}
			
			// if its downloading, we simply set to receive the ended download
			if(HistoryManager.isDownloading()){
				// Joins the download in flight rather than starting a second one; both paths
				// report to the same listener.
				HistoryManager.setOnHistoryDownloadComplete(onHistoryDonwloadComplete);
			} else {
				// if its not downloading, we download
				HistoryManager.downloadHistory(getContext(), onHistoryDonwloadComplete);
			}
		} catch (Exception e) {
			Log.d("HistoryLayout: Unexpected exception caught in getHistory().");
			e.printStackTrace();
		}
	}
	
	/**
	 * These setters do nothing once release has nulled the bars or the list.
	 */
	public void setOnRewardClick(OnClickListener listener){
		if(topBar != null) topBar.setRewardsListener(listener);
	}
	
	public void setOnCloseClick(OnClickListener listener){
		if(topBar != null) topBar.setCloseListener(listener);
	}
	
	public void setOnLoadMore(OnClickListener listener){
		if(table != null) {
			table.setOnLoadMore(listener);
		}
	}

}
