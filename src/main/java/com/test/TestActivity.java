/*
 * Drives a manual test screen for the monetization and advertiser SDK. onCreate binds each button
 * to a listener field, reads stored publisher inputs from the testPrefs preferences, points
 * ServerConfig at the chosen server and initializes the SDK. Most listeners first check
 * MonetizationManager.isInitialized and otherwise open the inputs dialog. They then clear
 * Request.defaultClient, call one SDK method and report the outcome through makeToast. The inputs
 * and device-id dialogs write preferences and re-run initialization or identifier overrides. The
 * nested TestOfferwall, TestVideoOffer and CTADialogTest classes replace the HTTP client or the
 * ServerRequestManager singleton, or script a dialog, to feed the SDK's UI canned offers, history
 * and balances.
 */
package com.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nativex.advertiser.AdvertiserListener;
import com.nativex.advertiser.AdvertiserManager;
import com.nativex.advertiser.AdvertiserSDK;
import com.nativex.advertiser.AdvertiserSessionManager;
import com.nativex.advertiser.Device;
import com.nativex.advertiser.DeviceManager;
import com.nativex.advertiser.SharedPreferenceManager;
import com.nativex.common.Log;
import com.nativex.common.OnTaskCompletedListener;
import com.nativex.common.Request;
import com.nativex.common.ServerConfig;
import com.nativex.common.billingtracking.BillingInputs;
import com.nativex.monetization.DialogInputs;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.MonetizationSDK;
import com.nativex.monetization.business.Balance;
import com.nativex.monetization.business.CTAOffer;
import com.nativex.monetization.business.DeviceHistoryResponseData;
import com.nativex.monetization.business.GetCTAOffersResponseData;
import com.nativex.monetization.business.GetHistoryRequestData;
import com.nativex.monetization.business.GetOfferHistoryResponseData;
import com.nativex.monetization.business.GetQualifiedOffersRequestData;
import com.nativex.monetization.business.GetQualifiedOffersResponseData;
import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.business.SaveOfferClickRequestData;
import com.nativex.monetization.business.SaveOfferClickResponseData;
import com.nativex.monetization.business.VirtualCurrency;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.communication.ServerResponseHandler;
import com.nativex.monetization.communication.responses.GetCTAOffersResponse;
import com.nativex.monetization.dialogs.custom.CTADialog;
import com.nativex.monetization.enums.ConversionStatus;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.listeners.BannerCreated;
import com.nativex.monetization.listeners.ClickListenerV2;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.CurrencyListenerV1;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.listeners.OnGetCTAOffersCompletedListener;
import com.nativex.monetization.listeners.OnInterstitialDownloadComplete;
import com.nativex.monetization.listeners.OnSDKResult;
import com.nativex.monetization.listeners.ResponseListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.manager.ActivityManager;
import com.nativex.monetization.manager.ImageService;
import com.nativex.monetization.manager.SessionManager;
import com.nativex.monetization.nonreward.Interstitial;
import com.nativex.monetization.util.Utilities;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The lint suppression covers the non-static Handler subclasses declared inside this activity
 * (CTADialogTest and the anonymous Handlers in TestVideoOffer), which keep a reference to the
 * activity until their delayed messages run.
 */
@SuppressLint("HandlerLeak")
public class TestActivity extends Activity {
	
	/**
	 * Name of the private preferences file that keeps every test input across launches; the PREFS_
	 * keys below name the entries inside it.
	 */
	private static final String TEST_PREFS = "testPrefs";
	private static final String PREFS_DEVICE_ID = "deviceId";
	private static final String PREFS_APP_ID = "appId";
	private static final String PREFS_PACKAGE_NAME = "packageName";
	/**
	 * Keys for the overriding identifiers typed into the device-ids dialog; a stored null means
	 * the device keeps its own value for that identifier.
	 */
	private static final String PREFS_ANDROID_DEVICE_ID = "androidDeviceId";
	private static final String PREFS_ANDROID_ID = "androidId";
	private static final String PREFS_SERIAL_NUMBER = "serialNumber";
	private static final String PREFS_MODEL = "model";
	/**
	 * Holds 0, 1 or 2; setTestUrl and the inputs dialog both treat any other stored value like 0,
	 * the production server.
	 */
	private static final String PREFS_SERVER = "server";
	
	//IP address set on the test device for all requests
	private String ipAddress = "203.0.113.10";

	/**
	 * Assigned when CTADialogTest opens its dialog, so onConfigurationChanged can forward
	 * rotations to it; it stays null until that test has run once.
	 */
	private CTADialog ctaDialog;
	private MonetizationSDK w3iInstance;
	private AdvertiserSDK advertiser;
	private boolean showFeaturedOfferCalled = false;
	private View maapBanner = null;
	/**
	 * Last session id reported to sessionListener; a toast is shown only when a newly reported id
	 * differs from it.
	 */
	private long currentSessionId = 0;
	/**
	 * Mirrors the PREF_SHOW_MESSAGES preference; while false, makeToast only logs.
	 */
	private boolean showMessages = true;
	private SharedPreferences preferences;
	/**
	 * Last base URL chosen by setTestUrl, which also writes it into ServerConfig.
	 */
	private String testServerUrl;
	
	//Test Device Identifier
	private String testAndroidId = null;
	/**
	 * These overrides are applied by setTestDeviceIdentifiers; a null or blank value leaves the
	 * device's own identifier in place.
	 */
	private String testAndroidDeviceId = null;
	private String testSerialNumber = null;
	private String testModel = null;
	
	/**
	 * An appId of 0 fails the check in initializePublisher, so a first launch with nothing stored
	 * opens the inputs dialog instead of initializing.
	 */
	private static final int defaultAppId = 0;
	private static final String defaultW3iDeviceId = "000000000000000000";
	private static final String defaultPackageName = "com.samplestudio.torch";
	/**
	 * Shared by TestVideoOffer, which starts the video activity with it and uses it as the parent
	 * id of its call-to-action offers, and by the generated offerwall history, whose video entries
	 * take it as their id.
	 */
	private static final long videoOfferId = 5359;
	private static final String PREF_SHOW_MESSAGES = "ShowMessagesEnabled";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_main);
		
		//Get the Preferences for the test
		preferences = getSharedPreferences(TEST_PREFS, Activity.MODE_PRIVATE);
		// Restores the toggle from the options menu; with nothing stored, toasts are shown.
		showMessages = preferences.getBoolean(PREF_SHOW_MESSAGES, true);
		
		//Set the onClickListener for the UI buttons to call the correct functions
		
		View advAppWasRun = findViewById(R.id.btnTestAdvAppWasRun);
		View advActionTaken = findViewById(R.id.btnTestAdvActionTaken);
		View advBillingTracking = findViewById(R.id.btnTestAdvBillingTracking);
		
		// Each button gets one of the listener fields declared further down; those fields already
		// hold their objects here because instance field initializers run before onCreate is
		// called.
		advAppWasRun.setOnClickListener(onAppWasRun);
		advActionTaken.setOnClickListener(onActionTaken);
		advBillingTracking.setOnClickListener(onTrackBilling);
		
		View owShowOfferwall = findViewById(R.id.btnTestOwShowOfferwall);
		View owShowWebOfferwall = findViewById(R.id.btnTestOwShowWebOfferwall);
		View testMockOfferwall = findViewById(R.id.btnTestOwMockTest);
		View testCreateSession = findViewById(R.id.btnTestOwCreateSession);
		
		owShowOfferwall.setOnClickListener(onOfferwall);
		owShowWebOfferwall.setOnClickListener(onWebOfferwall);
		testMockOfferwall.setOnClickListener(onTestOfferwall);
		testCreateSession.setOnClickListener(onCreateSession);
		
		View foShowFeaturedOffer = findViewById(R.id.btnTestFoShowFeaturedOffer);
		View foCacheFeaturedOffer = findViewById(R.id.btnTestFoCacheFeaturedOffer);
		View foShowCachedFeaturedOffer = findViewById(R.id.btnTestFoShowCachedFeaturedOffer);
		View foShowFeaturedOfferBanner = findViewById(R.id.btnTestFoShowFeaturedOfferBanner);
		View foDismissFeaturedOfferBanner = findViewById(R.id.btnTestFoDismissFeaturedOfferBanner);
		View foShowFeaturedOfferInterstitial = findViewById(R.id.btnTestFoShowFeaturedOfferInterstitial);
		
		foShowFeaturedOffer.setOnClickListener(onShowFeaturedOffer);
		foCacheFeaturedOffer.setOnClickListener(onCacheFeaturedOffer);
		foShowCachedFeaturedOffer.setOnClickListener(onShowCachedOffer);
		foShowFeaturedOfferBanner.setOnClickListener(onShowFeaturedOfferBanner);
		foDismissFeaturedOfferBanner.setOnClickListener(onDismissFeaturedOfferBanner);
		foShowFeaturedOfferInterstitial.setOnClickListener(onShowFeaturedOfferInterstitial);
		
		View balanceRedeemCurrency = findViewById(R.id.btnTestAdvRedeemBalances);
		View balanceGetAvailableBalance = findViewById(R.id.btnTestAdvGetAvailableBalances);
		View balanceTransferBalances = findViewById(R.id.btnTestAdvTransferBalances);
		
		balanceRedeemCurrency.setOnClickListener(onRedeemCurrency);
		balanceGetAvailableBalance.setOnClickListener(onGetAvailableBalance);
		balanceTransferBalances.setOnClickListener(onTransferBalances);
		
		View maapShowBanner = findViewById(R.id.btnTestMaapShowBanner);
		View maapShowInterstitial = findViewById(R.id.btnTestMaapShowInterstitial);
		View maapShowOfferwall = findViewById(R.id.btnTestMaapShowOfferwall);
		View maapGetInterstitial = findViewById(R.id.btnTestMaapGetInterstitial);
		View maapShowPendingInterstitial = findViewById(R.id.btnTestMaapShowPendingInterstitial);
		View maapGetBanner = findViewById(R.id.btnTestMaapGetBanner);
		View maapShowPendingBanner = findViewById(R.id.btnTestMaapShowPendingBanner);
		View maapDestroyBanner = findViewById(R.id.btnTestMaapDestroyBanner);
		View maapChangeBannerTheme = findViewById(R.id.btnTestMaapChangeBannerTheme);
		View maapChangeInterstitialTheme = findViewById(R.id.btnTestMaapChangeInterstitialTheme);
		
		maapShowBanner.setOnClickListener(onMAAPShowBanner);
		maapShowInterstitial.setOnClickListener(onMAAPInterstitial);
		maapShowOfferwall.setOnClickListener(onMAAPOfferwall);
		maapGetInterstitial.setOnClickListener(onMAAPInterstitialDownload);
		maapShowPendingInterstitial.setOnClickListener(onMAAPInterstitialShowPending);
		maapGetBanner.setOnClickListener(onMAAPBannerDownload);
		maapShowPendingBanner.setOnClickListener(onMAAPPendingBannerShow);
		maapDestroyBanner.setOnClickListener(onMAAPDestroyBanner);
		maapChangeBannerTheme.setOnClickListener(onChangeBannerTheme);
		maapChangeInterstitialTheme.setOnClickListener(onChangeInterstitialTheme);
		
		View otherRateApp = findViewById(R.id.btnTestOtherRateApp);
		View otherUpgradeApp = findViewById(R.id.btnTestOtherUpgradeApp);
		View otherTestVideoOffer = findViewById(R.id.btnTestVideoOffer);
		View otherRelease = findViewById(R.id.btnTestOtherRelease);
		View otherTestInfo = findViewById(R.id.btnTestDeviceInfo);
		View otherChangeTheme = findViewById(R.id.btnTestChangeTheme);
		
		otherRateApp.setOnClickListener(onRateApp);
		otherUpgradeApp.setOnClickListener(onUpgradeApp);
		otherTestVideoOffer.setOnClickListener(onTestVideoOffer);
		otherRelease.setOnClickListener(onRelease);
		otherTestInfo.setOnClickListener(onTestInfo);
		otherChangeTheme.setOnClickListener(onTestChangeTheme);
		
		View dialogTestCTA = findViewById(R.id.btnTestCtaDialogTest);
		
		dialogTestCTA.setOnClickListener(onTestCTA);

		//Instantiate the Advertiser components
		AdvertiserManager.initialize(this, true, new AdvertiserListener() {
			
			@Override
			public void onActionComplete(Boolean status) {
				// Reports the boolean outcome the advertiser SDK passes back as a success or
				// failure toast.
				makeToast("Action "+(status?"successful.":"failed."));
			}
		});
		
		//Initialize the publisher components
		String packageName = preferences.getString(PREFS_PACKAGE_NAME, defaultPackageName);
		// Stored inputs fall back to the defaults above, so on a fresh install appId is 0 and
		// initializePublisher shows the inputs dialog rather than initializing the SDK.
		int appId = preferences.getInt(PREFS_APP_ID, defaultAppId);
		String deviceId = preferences.getString(PREFS_DEVICE_ID, defaultW3iDeviceId);
		
		// A missing server preference gives 0, which setTestUrl maps to the production URL.
		int server = preferences.getInt(PREFS_SERVER, 0);
		
		//Set the test url before doing anything else
		setTestUrl(server);
		
		// true lets a failed validation open the inputs dialog; the dialog's own Apply passes
		// false because it has already validated the same values before calling.
		initializePublisher(appId, packageName, deviceId, true);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu items for use in the action bar
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_activity_actions, menu);
	    
	    MenuItem item = menu.findItem(R.id.menuMessagesOnOff);
	    // The icon is set from the restored toggle so the menu shows the current state right after
	    // a restart.
	    item.setIcon(showMessages?android.R.drawable.button_onoff_indicator_on:android.R.drawable.button_onoff_indicator_off);
	    
	    return true;
	}
	
	public View.OnClickListener onCreateSession = new View.OnClickListener() {
		public void onClick(View v) {
			// Without an initialized SDK there is nothing to create a session with, so the inputs
			// dialog is offered instead.
			if(!MonetizationManager.isInitialized()) {
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			// An existing session is only reported; a new one is requested only when none exists,
			// and its id then arrives in sessionListener.
			if(SessionManager.hasSession()) {
				makeToast("SessionId -> " +SessionManager.getSessionId());
			} else {
			
				MonetizationManager.createSession(sessionListener);
			}
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle presses on the action bar items
	    switch (item.getItemId()) {
	        case R.id.menuMessagesOnOff:
	        	// Flips the toggle and commits it at once, so the choice survives the activity
	        	// being recreated, then swaps the icon to match.
	        	showMessages = !showMessages;
	        	preferences.edit().putBoolean(PREF_SHOW_MESSAGES, showMessages).commit();
	        	item.setIcon(showMessages?android.R.drawable.button_onoff_indicator_on:android.R.drawable.button_onoff_indicator_off);
	            return true;
	        
	        case R.id.menuInputs:
	        	// The inputs, ids and themes entries each open their dialog through showDialog,
	        	// which onCreateDialog builds on demand.
	        	showDialog(DIALOG_INPUTS);
	        	return true;
	        case R.id.menuTestIds:
	        	showDialog(DIALOG_IDS);
	        	return true;
	        case R.id.menuTestThemes:
	    		showDialog(DIALOG_THEMES);
	    		return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		return super.onRetainNonConfigurationInstance();
	}

	private SessionListener sessionListener = new SessionListener() {
		@Override
		public void createSessionCompleted(boolean success, boolean isAFPPOfferwallEnabled, long sessionId) {
			// Because onResume requests a session on each resume, the same id can arrive more than
			// once; comparing with currentSessionId keeps the toast to changes. Example: 12
			// arriving after 0 toasts and stores 12, a second 12 stays silent. A failed creation
			// also toasts only if its id differs.
			if(currentSessionId != sessionId)
				makeToast("Session"+((success)?("Id -> "+sessionId):" creation failed"));
			currentSessionId = sessionId;
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Drops any mock HTTP client that the offerwall test left in Request.defaultClient before
		// the screen is used again.
		Request.defaultClient = null;
		
		// Each resume requests a session once the SDK is initialized, and onPause ends it, so a
		// session spans one stay in the foreground.
		if(MonetizationManager.isInitialized()) {
			MonetizationManager.createSession(sessionListener);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(MonetizationManager.isInitialized()) {
			// Ends the session begun in onResume; the toast confirms that the end request
			// finished.
			ServerRequestManager.getInstance().endSession(new OnTaskCompletedListener() {
				
				@Override
				public void onTaskCompleted(String result) {
					makeToast("Session ended");
				}
			}, false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The SDK is released with the activity; a new onCreate initializes it again from the
		// stored inputs.
		MonetizationManager.release();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the dialog opened by CTADialogTest receives orientation changes, and only once that
		// test has created it.
		if(ctaDialog != null) {
			ctaDialog.onOrientationChange();
		}
	}
		
	/**
	 * Ids passed to showDialog and matched in onCreateDialog; they only need to differ from each
	 * other.
	 */
	public static final int DIALOG_INFO = 2143213; 
	public static final int DIALOG_INPUTS = 1431233;
	public static final int DIALOG_IDS = 32343;
	public static final int DIALOG_THEMES = 5533;
	public static final int DIALOG_INTERSTITIAL_THEME = 231233;
	public static final int DIALOG_BANNER_THEME = 1123232;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// The framework calls this the first time showDialog receives an id and then caches the
		// dialog until removeDialog; that is why the dialogs built here remove themselves on
		// dismiss, so the next show rebuilds them with current values.
		switch(id) {
		case DIALOG_THEMES:
			return new ThemeDialog(this);
			
		case DIALOG_IDS:
			return createDialogIds();
		
		// Both theme ids fall through to the same builder, which reads the id to choose its
		// wording and which setter to call.
		case DIALOG_INTERSTITIAL_THEME:
			
		case DIALOG_BANNER_THEME:
			return createThemeInputDialog(id);
			
		case DIALOG_INPUTS:
			return createDialogInputs();
		case DIALOG_INFO:
			// The text is assembled from live session and device values at creation time, so it
			// reflects the present state only because the dismiss listener below discards the
			// cached dialog.
			String msg = "PublisherSessionId: " + SessionManager.getSessionId() + "\n";
			msg+="AdvertiserSessionId : " + AdvertiserSessionManager.getAdvertiserSession()+"\n";
			msg+="AndroidDeviceId: " + DeviceManager.getDeviceInstance(this).getAndroidDeviceID() + "\n";
			msg+="AndroidId: " + DeviceManager.getDeviceInstance(this).getAndroidID() + "\n";
			msg+="Serial Number: " + DeviceManager.getDeviceInstance(this).getAndroidSerialNumber() + "\n";
			msg+="MAC address: " + DeviceManager.getDeviceInstance(this).getMacWlan() + "\n";
			msg+="w3iDeviceId: " + DeviceManager.getDeviceInstance(this).getDeviceId() + "\n";
			msg+="OS Version: " + DeviceManager.getDeviceInstance(this).getOsVersion() + "\n";
			msg+="Device Name: " + DeviceManager.getDeviceInstance(this).getDeviceName();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(msg);
			builder.setTitle("Test info");
			builder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dismissDialog(DIALOG_INFO);
				}
			});
			Dialog dialog = builder.create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					removeDialog(DIALOG_INFO);
				}
			});
			return dialog;
		}
		
		return null;
	}
	
	/**
	 * Builds a numeric prompt for either theme: id chooses the message wording and, on Set,
	 * whether the banner or the interstitial setter receives the parsed theme id.
	 */
	private Dialog createThemeInputDialog(int id) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Set Theme");
		alert.setMessage("Set " + ((id==DIALOG_BANNER_THEME)?"banner":"interstitial")+" theme id");

		final EditText input = new EditText(this);
		// A number-only keyboard keeps most input parseable, but very long numbers can still
		// exceed int and are caught below.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setHint("Enter theme id");
		alert.setView(input);

		alert.setPositiveButton("Set", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		  String value = input.getText().toString();
		  // Blank input, or a number too big for an id, returns early without dismissing, so the
		  // dialog stays open and no theme is set.
		  if(value == null || value.trim().length() == 0)
			  return;
		  int themeId;
		  try {
			  themeId = Integer.parseInt(value);
		  } catch (NumberFormatException e) {
			  return;
		  }
		  // Only the two theme ids reach this method through onCreateDialog, and each selects its
		  // own setter before the dialog closes.
		  switch(id) {
		  case DIALOG_BANNER_THEME:
			  MonetizationManager.setNonRewardBannerThemeId(themeId);
			  break;
		  case DIALOG_INTERSTITIAL_THEME:
			  MonetizationManager.setInterstitialThemeId(themeId);
			  break;
		  }
		  // Dismissing by id works because this dialog was created through showDialog with that
		  // same id.
		  dismissDialog(id);
		  }
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dismissDialog(id);
			}
		});
		
		return alert.create();
	}
	
	/**
	 * Fills the form with the identifiers the device instance currently reports, including an
	 * override applied earlier. Apply stores the typed values and re-applies them; Reset stores
	 * nulls so the device's own identifiers return; both dismiss afterwards.
	 */
	private Dialog createDialogIds() {
		Dialog dialog = new Dialog(this);
		dialog.setTitle("Device Ids");
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.device_ids);
		final EditText androidDeviceIdEdit = (EditText) dialog.findViewById(R.id.editTextAndroidDeviceId);
		final EditText androidIdEdit = (EditText) dialog.findViewById(R.id.editTextAndroidId);
		final EditText serialNumberEdit = (EditText) dialog.findViewById(R.id.editTextSerialNumber);
		final EditText modelEdit = (EditText) dialog.findViewById(R.id.editTextModel); 
		Button apply = (Button) dialog.findViewById(R.id.buttonApplyIds);
		Button reset = (Button) dialog.findViewById(R.id.buttonResetIds);
		Button cancel = (Button) dialog.findViewById(R.id.buttonCancelIds);
		
		Device device = DeviceManager.getDeviceInstance(this);
		
		//Set current values
		androidDeviceIdEdit.setText(device.getAndroidDeviceID());
		androidIdEdit.setText(device.getAndroidID());
		serialNumberEdit.setText(device.getAndroidSerialNumber());
		modelEdit.setText(device.getDeviceName());
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(DIALOG_IDS);
			}
		});
		
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nulling all four before storing makes setTestDeviceIdentifiers skip every
				// override, so the freshly built device keeps its real values.
				testAndroidDeviceId = null;
				testAndroidId = null;
				testSerialNumber = null;
				testModel = null;
				
				// Storing precedes applying so the preferences and the live device agree;
				// readTestDeviceIdentifiers reloads the same values at the next initialization.
				storeTestDeviceIdentifiers();
				setTestDeviceIdentifiers();
				dismissDialog(DIALOG_IDS);
			}
		});
		
		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An emptied field is stored as an empty string, which setTestDeviceIdentifiers
				// treats like null because it trims and checks the length.
				testAndroidDeviceId = androidDeviceIdEdit.getText().toString();
				testAndroidId = androidIdEdit.getText().toString();
				testSerialNumber = serialNumberEdit.getText().toString();
				testModel = modelEdit.getText().toString();
				
				storeTestDeviceIdentifiers();
				setTestDeviceIdentifiers();
				dismissDialog(DIALOG_IDS);
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				removeDialog(DIALOG_IDS);
			}
		});
		
		return dialog;
	}
	
	/**
	 * Shows the stored app id, package name, device id and server, and on Apply validates them,
	 * stores them and re-initializes the SDK with them.
	 */
	private Dialog createDialogInputs() {
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_inputs);
		dialog.setTitle("Set Publisher Inputs");
		String deviceId = preferences.getString(PREFS_DEVICE_ID, defaultW3iDeviceId);
		String packageName = preferences.getString(PREFS_PACKAGE_NAME, defaultPackageName);
		int appId = preferences.getInt(PREFS_APP_ID, defaultAppId);
		
		final EditText appIdView = (EditText) dialog.findViewById(R.id.editTextAppId);
		final EditText packageNameView = (EditText) dialog.findViewById(R.id.editTextPackageName);
		final EditText deviceIdView = (EditText) dialog.findViewById(R.id.editTextDeviceId);
		final RadioButton prodRadio = (RadioButton) dialog.findViewById(R.id.radioProduction);
		final RadioButton betaRadio = (RadioButton) dialog.findViewById(R.id.radioBeta);
		final RadioButton devRadio = (RadioButton) dialog.findViewById(R.id.radioDevelopment);
		
		// An id of 0 or less, the default included, leaves the field empty rather than showing 0.
		if(appId > 0)
			appIdView.setText(appId + "");
		if(deviceId != null)
			deviceIdView.setText(deviceId);
		if(packageName != null)
			packageNameView.setText(packageName);
		
		int server = preferences.getInt(PREFS_SERVER, 0);
		
		// An unknown stored value checks the production radio, matching the default branch of
		// setTestUrl.
		switch(server) {
		default:
		case 0:
			prodRadio.setChecked(true);
			break;
			
		case 1:
			betaRadio.setChecked(true);
			break;
			
		case 2:
			devRadio.setChecked(true);
			break;
		}
		
		Button apply = (Button) dialog.findViewById(R.id.buttonApplyInputs);
		Button cancel = (Button) dialog.findViewById(R.id.buttonCancelInputs);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(DIALOG_INPUTS);
			}
		});
		
		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-numeric or out-of-range app id makes parseInt throw NumberFormatException,
				// which reaches the same catch as the explicit checks. Example: typing abc toasts
				// Invalid inputs with that exception's message, and the dialog stays open for
				// another try.
				try {
					String appId = appIdView.getText().toString();
					Integer appIdInt = Integer.parseInt(appId);
					
					if(appIdInt < 1) {
						throw new Exception("AppId cannot be <= 0");
					}
					
					// The device id may be left empty; only the package name has to be non-empty.
					String deviceId = deviceIdView.getText().toString();
					String packageName = packageNameView.getText().toString();
					if(packageName == null || packageName.equals("")) {
						throw new Exception("Package name must be valid");
					}
					
					// If no radio is checked, server stays 0 and production is used.
					int server = 0;
					if(prodRadio.isChecked()) {
						server = 0;
					} else if(betaRadio.isChecked()) {
						server = 1;
					} else if(devRadio.isChecked()) {
						server = 2;
					}
					
					// The inputs are committed before re-initializing, so onCreate after a restart
					// starts from the same values.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt(PREFS_SERVER, server);
					editor.putInt(PREFS_APP_ID, appIdInt);
					editor.putString(PREFS_DEVICE_ID, deviceId);
					editor.putString(PREFS_PACKAGE_NAME, packageName);
					editor.commit();
					
					// The server URL is switched first, as in onCreate, and the running SDK is
					// released before initialize runs again with the new inputs.
					setTestUrl(server);
					
					if(MonetizationManager.isInitialized())
						MonetizationManager.release();
					initializePublisher(appIdInt, packageName, deviceId, false);
					
					dismissDialog(DIALOG_INPUTS);
				} catch (Exception e) {
					Log.e("Set Publiher Inputs Dialog Exception", e);
					Toast.makeText(TestActivity.this, "Invalid inputs: "+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				removeDialog(DIALOG_INPUTS);
			}
		});
		
		return dialog;
	}
	
	/**
	 * Maps the server index to a base URL, 0 or any unknown value to production, 1 to beta and 2
	 * to development, then writes it into ServerConfig's private serverUrl field through
	 * reflection. A reflection failure is only logged; testServerUrl has already changed by then.
	 */
	private void setTestUrl(int server) {
		try {
			switch(server) {
			default:
			case 0:
				testServerUrl = "http://api.sdk.example/";
				break;
			case 1:
				testServerUrl = "http://beta.api.sdk.example/";
				break;
			case 2:
				testServerUrl = "http://api.dev.sdk.example/";
				break;
			}
			// setAccessible lifts the private access check, and set with a null target addresses
			// the field without an instance.
			Field serverUrl = ServerConfig.class.getDeclaredField("serverUrl");
			serverUrl.setAccessible(true);
			serverUrl.set(null, testServerUrl);
			
			Log.w("TEST: Server is set to " + testServerUrl);
		} catch(Exception e) {
			Log.e("Could not set url for testing", e);
		}
	}
	
	/**
	 * Loads the four overrides from preferences into the fields that setTestDeviceIdentifiers
	 * reads; keys never written give null, meaning no override.
	 */
	private void readTestDeviceIdentifiers() {
		testAndroidDeviceId = preferences.getString(PREFS_ANDROID_DEVICE_ID, null);
		testAndroidId = preferences.getString(PREFS_ANDROID_ID, null);
		testSerialNumber = preferences.getString(PREFS_SERIAL_NUMBER, null);
		testModel = preferences.getString(PREFS_MODEL, null);
	}
	
	/**
	 * Rebuilds the device description: it ends the current session, releases the cached device so
	 * getDeviceInstance returns a fresh one, restores the stored device id, then overlays each
	 * non-blank override and the fixed IP address. Example: an override of two spaces is skipped,
	 * so the fresh instance keeps its own value.
	 */
	private void setTestDeviceIdentifiers() {
		ServerRequestManager.getInstance().endSession(null, true);
		DeviceManager.release();
		
		Device device = DeviceManager.getDeviceInstance(this);
		String deviceId = preferences.getString(PREFS_DEVICE_ID, null);
		//store w3iDeviceId
		if(deviceId != null) {
			new SharedPreferenceManager().storeW3iDeviceId(deviceId);	
		} else {
			new SharedPreferenceManager().storeW3iDeviceId(null);
		}
		DeviceManager.updateDeviceId();
		
		if(this.testAndroidDeviceId != null && this.testAndroidDeviceId.trim().length() > 0) {
			device.setAndroidDeviceID(testAndroidDeviceId);
		}
		if(this.testAndroidId != null && this.testAndroidId.trim().length() > 0) {
			device.setAndroidID(testAndroidId);
		}
		if(this.testSerialNumber != null && this.testSerialNumber.trim().length() > 0) {
			device.setAndroidSerialNumber(testSerialNumber);
		}
		if(this.testModel != null && this.testModel.trim().length() > 0) {
			device.setDeviceName(testModel);
		}
		if(this.ipAddress != null && this.ipAddress.trim().length() > 0) {
			device.setIpAddress(ipAddress);
		}
	}
	
	/**
	 * Writes the four fields exactly as they are, nulls included, so after Reset every key holds
	 * null and readTestDeviceIdentifiers finds no overrides.
	 */
	private void storeTestDeviceIdentifiers() {
		SharedPreferences.Editor edit = preferences.edit();
		
		edit.putString(PREFS_ANDROID_ID, testAndroidId);
		edit.putString(PREFS_ANDROID_DEVICE_ID, testAndroidDeviceId);
		edit.putString(PREFS_SERIAL_NUMBER, testSerialNumber);
		edit.putString(PREFS_MODEL, testModel);
		
		edit.commit();
	}

	/**
	 * Validates, initializes the SDK, then applies the device id and the test identifiers in that
	 * order. Example: appId 0 or an empty package name toasts a failure and, when showDialogOnFail
	 * is true, opens the inputs dialog without initializing anything.
	 */
	private void initializePublisher(int appId, String packageName, String deviceId, boolean showDialogOnFail) {
		boolean failed = false;
		if(appId <= 0){
			failed = true;
		}
		if(packageName == null || packageName.equals("")) {
			failed = true;
		}
		if(failed) {
			Toast.makeText(this, "Failed to initialize PublisherManager", Toast.LENGTH_SHORT).show();
			if(showDialogOnFail)
				showDialog(DIALOG_INPUTS);
			return;
		}
		
		MonetizationManager.initialize(this, "Test App", appId, "", packageName);
		resetW3iDeviceId(deviceId);
		// readTestDeviceIdentifiers must run before setTestDeviceIdentifiers, which only reads the
		// fields and does not consult the preferences for them itself.
		readTestDeviceIdentifiers();
		setTestDeviceIdentifiers();

		// Every SDK result is reported through makeToast, with the action name looked up from its
		// type.
		MonetizationManager.setSDKResultListener(new OnSDKResult() {
			@Override
			public void onResult(SDKResult result, Integer type) {
				makeToast("SDKListener: " +SDKResult.getActionName(type) +" "+result.toString());
			}
		});
	}
	
	/**
	 * A non-null id is stored and loaded into DeviceManager. A null id is stored as null, and
	 * DeviceManager's deviceId field is cleared through reflection; a failure there is only
	 * logged.
	 */
	private void resetW3iDeviceId(String deviceId) {
		//store w3iDeviceId
		if(deviceId != null) {
			new SharedPreferenceManager().storeW3iDeviceId(deviceId);
			DeviceManager.updateDeviceId();
		} else {
			new SharedPreferenceManager().storeW3iDeviceId(null);
			try {
				Field deviceIdField = DeviceManager.class.getDeclaredField("deviceId");
				deviceIdField.setAccessible(true);
				deviceIdField.set(null, null);
			}catch(Exception e) {
				Log.e("Could not erase w3iDeviceId");
			}
		}
	}
	
	private View.OnClickListener onShowFeaturedOfferInterstitial = new View.OnClickListener() {
		public void onClick(View v) {
			// Like most handlers below, it opens the inputs dialog instead of acting while the SDK
			// is not initialized.
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			MonetizationManager.showFeaturedOfferInterstitial(TestActivity.this);
		}
	};
	
	private View.OnClickListener onAppWasRun = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			// Clearing the shared client keeps the offerwall test's canned answers out of this
			// real request.
			Request.defaultClient = null;
			EditText advertiserAppWasRunOptions  = (EditText)findViewById(R.id.editTestAdvAppWasRunOptions);
			Button appWasRun = (Button) findViewById(R.id.btnTestAdvAppWasRun);
			// Works in two clicks: the first shows the app id field and relabels the button, the
			// second sends the request and restores the label. Example: abc fails to parse, leaves
			// appId at -1 and shows both the invalid and the must-be-positive toasts; the field is
			// hidden again either way.
			if (advertiserAppWasRunOptions.getVisibility() == View.VISIBLE) { 
				String appIdText =advertiserAppWasRunOptions.getText().toString();
				int appId = -1;
				try {
					appId = Integer.parseInt(appIdText);
				} catch (Exception e) {
					Log.e("TestActivity: Exception caught while parsing AppId for AppWasRun request", e);
					makeToast("The entered AppId is invalid");
				}
				if (appId > 0) {
					AdvertiserManager.appWasRun(appId);
				} else {
					makeToast("AppId parameter must be > 0");
				}
				appWasRun.setText("AppWasRun");
				advertiserAppWasRunOptions.setVisibility(View.GONE);
			} else {
				advertiserAppWasRunOptions.setVisibility(View.VISIBLE);
				appWasRun.setText("Make Request");
			}
		}
	};
	
	private View.OnClickListener onActionTaken = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			EditText advertiserActionTakenOptions  = (EditText)findViewById(R.id.editTestAdvActionTakenOptions);
			Button advActionTaken = (Button) findViewById(R.id.btnTestAdvActionTaken);
			if (advertiserActionTakenOptions.getVisibility() == View.VISIBLE) { 
				String actionIdText =advertiserActionTakenOptions.getText().toString();
				// The same two-step flow as AppWasRun applies.
				int actionId = -1;
				try {
					actionId = Integer.parseInt(actionIdText);
				} catch (Exception e) {
					Log.e("TestActivity: Exception caught while parsing ActionId for ActionTaken request", e);
					makeToast("The entered ActionId is invalid");
				}
				// Only a parsed id above 0 is sent; the field closes whatever the result.
				if (actionId > 0) {
					AdvertiserManager.actionTaken(actionId);
				} else {
					makeToast("ActionId parameter must be > 0");
				}
				advActionTaken.setText("ActionTaken");
				advertiserActionTakenOptions.setVisibility(View.GONE);
			} else {
				advertiserActionTakenOptions.setVisibility(View.VISIBLE);
				advActionTaken.setText("Make Request");
			}
		}
	};
	
	private View.OnClickListener onOfferwall = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			MonetizationManager.showOfferWall();
		}
	};
	
	private View.OnClickListener onWebOfferwall = new View.OnClickListener() {
		public void onClick(View v) {
			// This handler skips the initialization check and reports the false return of
			// showWebOfferWall instead.
			if(!MonetizationManager.showWebOfferWall()) {
				makeToast("Web Offerwall cannot be shown. Most common reasong - No Session.");
			}
		}
	};
	
	private View.OnClickListener onShowFeaturedOffer = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			
			MonetizationManager.showFeaturedOfferDialog(TestActivity.this);
		}
	};
	
	private View.OnClickListener onCacheFeaturedOffer = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			
			// The callback only reports whether an offer was cached; displaying it is left to the
			// Show Cached button.
			MonetizationManager.getAndCacheFeaturedOffer(TestActivity.this, new ResponseListener() {
				@Override
				public void onComplete(boolean isAvailable) {
					Log.d("TestActivity: Featured offer " + (isAvailable?"":"not ") + "available"); 
					makeToast("Featured offer is " +(isAvailable?"":"not ")+"available");
				}
			});
		}
	};
	
	private View.OnClickListener onShowCachedOffer = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			MonetizationManager.showCachedFeaturedOffer(TestActivity.this);
		}
	};
	
	private View.OnClickListener onShowFeaturedOfferBanner = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			
			// Each click creates a new LinearLayout for the banner and adds it over the activity
			// content with addContentView, so repeated clicks add further containers.
			ViewGroup mainLayout = new LinearLayout(TestActivity.this);
			
			MonetizationManager.showFeaturedOfferBanner(mainLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), 0);
			
			addContentView(mainLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	};
	
	private View.OnClickListener onDismissFeaturedOfferBanner = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			MonetizationManager.dismissFeaturedOfferBanner();
		}
	};
	
	private View.OnClickListener onRedeemCurrency = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			
			// Redeemed balances arrive in the callback, where a null or empty list is reported as
			// nothing redeemed. Example: one balance Coins 50 produces the receipt line followed
			// by a tab-indented line reading Coins: 50.
			MonetizationManager.redeemCurrency(TestActivity.this, new CurrencyListenerV2() {
				public void onRedeem(String receiptId, List<Balance> balancesRedeemed) {
					if(balancesRedeemed != null && balancesRedeemed.size() != 0) {
						Log.d("TestActivity: RedeemCurrency finished - ReceiptId = " + receiptId);
						String msg = "ReceiptId: "+receiptId +"\n";
						msg += "Balances Redeemed: \n";
						for(Balance b : balancesRedeemed) {
							Log.d("TestActivity: Balance Avarded - " + b.getDisplayName() + " - " + b.getAmount() );
							msg+="\t"+b.getDisplayName()+": "+b.getAmount()+"\n";
						}
						makeToast(msg);
					} else {
						makeToast("No balances were redeemed");
					}
				}
			});
		}
	};
	
	private View.OnClickListener onGetAvailableBalance = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			MonetizationManager.getAvailableBalances(TestActivity.this, new ResponseListener() {
				@Override
				public void onComplete(boolean isAvailable) {
					Log.d("TestActivity: Balances are "+(isAvailable?"":"not ")+"available");
					if(isAvailable){ 
						// Inside this branch isAvailable is true, so the message reads Balances
						// are available.
						makeToast("Balances are "+(isAvailable?"":"not ")+"available");
					}else {
						makeToast("No balances available");
					}
					
				}
			});
		}
	};
	
	private View.OnClickListener onTransferBalances = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			
			// transferBalances returns the list directly rather than through a callback, so the
			// toast is built right away.
			List<Balance> balances = MonetizationManager.transferBalances(TestActivity.this, true);
			if(balances != null && balances.size() != 0) {
				String msg = "Balances Transferred:\n";
				for(Balance b: balances) {
					Log.d("TestActivity: Balance transfered - "+b.getDisplayName()+" - " + b.getAmount());
					msg+="\t"+b.getDisplayName()+": "+b.getAmount()+"\n";
				}
				makeToast(msg);
			} else {
				makeToast("No balances to transfer");
			}
		}
	};
	
	private View.OnClickListener onMAAPShowBanner = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			
			// The banner is placed into linearLayoutMain; a false return is reported as a missing
			// session.
			if(!MonetizationManager.showNonRewardBanner(TestActivity.this, R.id.linearLayoutMain, null, 0)) {
				makeToast("MAAP Banner failed. No session");
			}
		}
	};
	
	/**
	 * Created for the first downloaded banner and kept for the activity's life; later banners are
	 * appended to it, and Destroy only empties it.
	 */
	private ViewGroup bannerContainer;
	/**
	 * Inserts the container as the first child of linearLayoutMain once, then appends the banner.
	 * It repeats the initialization guard even though its only caller runs after a successful
	 * download.
	 */
	private void addMAAPBanner(View banner) {
		if(!MonetizationManager.isInitialized()){
			showDialog(DIALOG_INPUTS);
			return;
		}
		
		Request.defaultClient = null;
		
		if(bannerContainer == null) {
			bannerContainer = new LinearLayout(TestActivity.this);
			ViewGroup mainLayout = (ViewGroup) findViewById(R.id.linearLayoutMain);
			mainLayout.addView(bannerContainer, 0);
		}
		bannerContainer.addView(banner);
	}
	
	private View.OnClickListener onMAAPInterstitial = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;

			// A false return means loading could not start; the toast names the missing session as
			// the usual cause.
			if(!MonetizationManager.showInterstitial(TestActivity.this)) {
				makeToast("Interstitial loading failed. Most common reason - No Session");
			}
		}
	};
	
	private View.OnClickListener onMAAPOfferwall = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			
			if(!MonetizationManager.showNonRewardWebOfferWall()) {
				makeToast("MAAP Offerwall loading failed. Most common reason - No Session");
			}
		}
	};
	
	/**
	 * Shared by the rate and upgrade dialogs: a confirmed click is logged and toasted per action
	 * id, and any call with userClicked false produces the cancel toast.
	 */
	private ClickListenerV2 onRateUpdateListener = new ClickListenerV2() {
		@Override
		public void onClick(int actionId, boolean userClicked) {
			// Other ids only get the cancel toast below.
			switch(actionId) {
			case MonetizationSDK.ACTION_RATE_APP:
				if(userClicked) {
					Log.d("TestActivity: User decided to rate app");
					makeToast("User decided to rate app");
				}
				break;
			case MonetizationSDK.ACTION_UPGRADE_APP:
				if(userClicked) {
					Log.d("TestActivity: User decided to upgrade app");
					makeToast("User decided to upgrade app");
				}
				break;	
			}
			
			if (!userClicked) { 
				makeToast("User canceled");
				Log.d("TestActivity: User cancelled");
            }
		}
	};
	
	private View.OnClickListener onRateApp = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			View rateAppOptions = findViewById(R.id.linearLayoutTestVcRateAppOptions);
			// Two-click flow: the first click shows and empties the currency fields, the second
			// builds DialogInputs from them and opens the rate dialog. An amount that does not
			// parse, such as an empty field, is logged and sent as 0.
			if (rateAppOptions.getVisibility() == View.VISIBLE) {
				EditText rateCurrencyName = (EditText) findViewById(R.id.editTextTestRateApp);
		        EditText rateCurrencyAmount = (EditText) findViewById(R.id.editTextTestRateAppAmount);
		        String currencyName = rateCurrencyName.getText().toString();
		        int currencyAmount = 0;
		        try {
		        	currencyAmount = Integer.parseInt(rateCurrencyAmount.getText().toString());
		        } catch (Exception e) {
		        	Log.e("TestActivity: Exception caught while reading rate app inputs", e);
		        }
		        DialogInputs inputs = new DialogInputs();
		        inputs.setCurrencyAmount(currencyAmount);
		        inputs.setCurrencyName(currencyName);
		        inputs.setIcon(new ImageService().loadDrawableFromAssets(TestActivity.this, "logo.png"));
			    MonetizationManager.rateMyApp(TestActivity.this, inputs, onRateUpdateListener);
			    		    
			    rateAppOptions.setVisibility(View.GONE);
			    ((Button)v).setText("Rate App");
			} else {
		    	rateAppOptions.setVisibility(View.VISIBLE);
		    	EditText rateCurrencyName = (EditText) findViewById(R.id.editTextTestRateApp);
		        EditText rateCurrencyAmount = (EditText) findViewById(R.id.editTextTestRateAppAmount);
		        rateCurrencyAmount.setText(null);
		        rateCurrencyName.setText(null);
		        ((Button)v).setText("Show Rate Dialog");
		    }
			    
		}
	};
	
	private View.OnClickListener onUpgradeApp = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			
			View upgradeAppOptions = findViewById(R.id.linearLayoutTestVcUpgradeAppOptions);
			EditText upgradeCurrencyName = (EditText) findViewById(R.id.editTextTestVCUpgradeName);
		    EditText upgradeCurrencyAmount = (EditText) findViewById(R.id.editTextTestUpgradeAppAmount);
		    // Same two-click flow as Rate App, with the upgrade dialog and its own pair of fields.
		    if (upgradeAppOptions.getVisibility() == View.VISIBLE) {
			    String currencyName = upgradeCurrencyName.getText().toString();
		        int currencyAmount = 0;
		        try {
		        	currencyAmount = Integer.parseInt(upgradeCurrencyAmount.getText().toString());
		        } catch (Exception e) {
		        	Log.e("TestActivity: Exception caught while reading upgrade app inputs", e);
		        }  
		        DialogInputs inputs = new DialogInputs();
		        inputs.setCurrencyAmount(currencyAmount);
		        inputs.setCurrencyName(currencyName);
		        inputs.setIcon(new ImageService().loadDrawableFromAssets(TestActivity.this, "logo.png"));
		    	MonetizationManager.upgradeMyApp(TestActivity.this, inputs, onRateUpdateListener);	 
		    	 upgradeAppOptions.setVisibility(View.GONE);
		    	 ((Button)v).setText("Upgrade App");
		    } else {
		    	 upgradeAppOptions.setVisibility(View.VISIBLE);
		    	 upgradeCurrencyAmount.setText(null);
		    	 upgradeCurrencyName.setText(null);
		    	 ((Button)v).setText("Show Upgrade Dialog");
		    }
		}
	};
	
	private View.OnClickListener onRelease = new View.OnClickListener() {
		public void onClick(View v) {
			// Releases the SDK without checking whether it was initialized.
			MonetizationManager.release();
		}
	};
	
	private View.OnClickListener onTrackBilling = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			View billingOptions = findViewById(R.id.linearLayoutTestBillingOptions);
			Button billingTracking = (Button)findViewById(R.id.btnTestAdvBillingTracking);
			// Two-click flow: the first click reveals the billing fields, the second parses them
			// and tracks the purchase with the current UTC time as the transaction time. Example:
			// a cost of 1,99 makes parseFloat throw, so nothing is tracked and Invalid inputs is
			// toasted; the panel closes in both cases.
			if (billingOptions.getVisibility() == View.VISIBLE) {
				// Inputs
				EditText storeProductId = (EditText) findViewById(R.id.editTextStoreProductId);
				EditText storeTransactionId = (EditText) findViewById(R.id.editTextStoreTransactionId);
				EditText costPerItem = (EditText) findViewById(R.id.editTextCostPerItem);
				EditText currencyLocale = (EditText) findViewById(R.id.editTextCurrencyLocale);
				EditText quantity = (EditText) findViewById(R.id.editTextQuantity);
				EditText productTitle = (EditText) findViewById(R.id.editTextProductTitle);

				try {
					BillingInputs inputs = new BillingInputs();
					inputs.setStoreProductId(storeProductId.getText().toString());
					inputs.setStoreTransactionId(storeTransactionId.getText().toString());
					inputs.setStoreTransactionTimeUTC(Utilities.getDateTimeUtcAsString());
					inputs.setCostPerItem(Float.parseFloat(costPerItem.getText().toString()));
					inputs.setCurrencyLocale(currencyLocale.getText().toString());
					inputs.setQuantity(Integer.parseInt(quantity.getText().toString()));
					inputs.setProductTitle(productTitle.getText().toString());
					
					MonetizationManager.trackInAppPurchase(inputs);
				} catch(Exception e) {
					Log.e("TestActivity: Exception caught while reading billing tracking information", e);
					makeToast("Invalid inputs");
				}
				
				billingTracking.setText("Billing Tracking");
				billingOptions.setVisibility(View.GONE);
			} else {
				billingTracking.setText("Track");
				billingOptions.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private View.OnClickListener onMAAPInterstitialDownload = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			// Passes a download listener and false; a false return means the request could not
			// start and is reported as no session, while the listener later reports whether the
			// download succeeded. Showing happens separately through Show Pending.
			if(!MonetizationManager.showInterstitial(TestActivity.this, new OnInterstitialDownloadComplete() {	
				@Override
				public void downloadComplete(boolean success) {
					if(success)
						makeToast("MAAP Interstitial available");
					else
						makeToast("MAAP Interstitial download failed");
				}
			}, false)) {
				makeToast("MAAP Interstitial failed. No Session");
			}
		}
	};
	
	private View.OnClickListener onMAAPInterstitialShowPending = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			if(!MonetizationManager.showPendingInterstitial(TestActivity.this)) {
				makeToast("No stored MAAP Interstitial offer to show.");
			}
		}
	};
	
	private View.OnClickListener onMAAPBannerDownload = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			// A created banner is kept in maapBanner for Show Pending and is added to the banner
			// container at once; a null view means the download failed.
			if(!MonetizationManager.showNonRewardBanner(TestActivity.this, new BannerCreated() {
				@SuppressWarnings("deprecation")
				@Override
				public void bannerCreated(View bannerView) {
					if(bannerView != null) {
						maapBanner = bannerView;
						addMAAPBanner(bannerView);
						makeToast("MAAP Banned downloaded succesfully");
					} else {
						makeToast("MAAP Banner download failed");
					}
				}
			}, false)) {
				makeToast("MAAP Banner failed. No Session");
			}
		}
	};
	
	private View.OnClickListener onMAAPPendingBannerShow = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			//Show cached banner
			if(maapBanner != null) {
				maapBanner.setVisibility(View.VISIBLE);	
			} else {
				makeToast("No stored MAAP Banner offer to show.");
			}
			
		}
	};
	
	private View.OnClickListener onMAAPDestroyBanner = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			
			// Destroys the SDK's banner and empties the local container, which stays in the layout
			// for the next download.
			MonetizationManager.destroyNonRewardBanner();
			if(bannerContainer != null) bannerContainer.removeAllViews();
		}
	};
	
	private View.OnClickListener onTestInfo = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			
			// DIALOG_INFO is rebuilt each time because its dismiss listener removes the cached
			// dialog.
			showDialog(DIALOG_INFO);
		}
	};
	
	private Interstitial interstitial;
	private View.OnClickListener onTestCTA = new View.OnClickListener() {
		public void onClick(View v) {
			if(!MonetizationManager.isInitialized()){
				showDialog(DIALOG_INPUTS);
				return;
			}
			
			Request.defaultClient = null;
			
			// The handler queues its own messages from its constructor, so creating it is enough
			// to run the scripted dialog.
			new CTADialogTest();
		}
	};

	private View.OnClickListener onTestOfferwall = new View.OnClickListener() {
		public void onClick(View v) {
			// No initialization check here: the test installs its mock client and then opens the
			// offerwall.
			Request.defaultClient = null;
			
			TestOfferwall offerwallTest = new TestOfferwall();
			offerwallTest.start();
		}
	};
	

	private View.OnClickListener onTestVideoOffer = new View.OnClickListener() {
		public void onClick(View v) {
			Request.defaultClient = null;
			
			// The constructor replaces the request manager and starts the video activity only if
			// that replacement worked.
			new TestVideoOffer();
		}
	};
	
	View.OnClickListener onChangeBannerTheme = new View.OnClickListener() {
		public void onClick(View v) {
			showDialog(DIALOG_BANNER_THEME);
		}
	};
	
	View.OnClickListener onChangeInterstitialTheme = new View.OnClickListener() {
		public void onClick(View v) {
			showDialog(DIALOG_INTERSTITIAL_THEME);
		}
	};
	
	/**
	 * Logs every message, then shows a short toast only while messages are enabled; posting
	 * through runOnUiThread lets SDK callbacks and mock code call it from any thread.
	 */
	private void makeToast(String msg) {
		Log.d("Debug Message: " + msg);
		if(!showMessages) return;
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(TestActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	View.OnClickListener onTestChangeTheme = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TestActivity.this.showDialog(DIALOG_THEMES);
		}
	};
	
	/**
	 * Replaces ServerRequestManager's singleton with a DummyServerRequestManager whose overrides
	 * answer after a random delay with canned call-to-action offers, click targets, action results
	 * and a balance, then starts the complex video offer activity. The activity starts only if the
	 * replacement succeeded.
	 */
	public class TestVideoOffer {
		
		/**
		 * Set by mockServerRequestManager and checked once in the constructor.
		 */
		private boolean managerMocked = false;
		private String videoUrl = "http://video.example/sample-video.mp4";
		private final long dolphinPlayOfferId = 5373;
		private final long facebookOfferId = 5358;
		private final long twitterOfferId = 5357;
		private String urlTwitter = "http://twitter.com/samplestudio";
    	private String urlFacebook = "http://www.facebook.com/pages/Sample-Studio/100000000000000";
    	private String urlDoplhinPlay = "https://play.google.com/store/apps/details?id=com.samplestudio.sampleapp";
		private String dummyActionUrl = "http://action.url";
		private String balanceId = "1656";
		/**
		 * Exclusive bound for Random.nextInt, so each canned reply waits between 0 and 1499 ms.
		 */
		private int maxActionDelay = 1500;
		
		public TestVideoOffer() {
			mockServerRequestManager();
			
			if(managerMocked) {
				new ActivityManager().startComplexVideoOfferActivity(TestActivity.this,
						videoUrl, 
						dummyActionUrl, 
						balanceId, 
						videoOfferId, 
						0);
			}
		}
		
		public void createVideoOffer() {}
		
		public void mockServerRequestManager() {
			// Each override creates a Handler on the calling thread's Looper and posts an empty
			// delayed message to it, so replies arrive asynchronously on that thread; the calling
			// thread therefore needs a Looper.
			ServerRequestManager manager = new DummyServerRequestManager() {
				@Override
				public void ctaOfferClick(final CTAOffer offer, final OnTaskCompletedListener listener) {
					new Handler() {
						public void handleMessage(Message msg) {
							if(listener == null) return;
							// The offer id selects the URL handed to the listener; the casts let
							// the long constants serve as switch labels. An id other than the
							// three canned ones gets no callback, and a null listener is ignored.
							switch((int) offer.getOfferId().longValue()) {
							case (int)dolphinPlayOfferId:
								listener.onTaskCompleted(urlDoplhinPlay);
								break;
							case (int)facebookOfferId:
								listener.onTaskCompleted(urlFacebook);
								break;
							case (int)twitterOfferId:
								listener.onTaskCompleted(urlTwitter);
								break;
							}
						}
					}.sendEmptyMessageDelayed(
						0, 
						new Random().nextInt(maxActionDelay));
				}
							
				@Override
				public void getCTAOffers(final long id, final OnGetCTAOffersCompletedListener listener) {
					new Handler() {
						public void handleMessage(Message msg) {
							GetCTAOffersResponse response = new GetCTAOffersResponse();
							GetCTAOffersResponseData data = new GetCTAOffersResponseData();
							List<CTAOffer> offers = new ArrayList<CTAOffer>();
							// The same three offers the builders below create, with ids that
							// ctaOfferClick recognizes.
							offers.add(createDoplhinPlayOffer());
							offers.add(createFacebookOffer());
							offers.add(createTwitterOffer());
							
							// Empty log, message and violation lists are set next to the offers
							// before serialization.
							data.setLog(new ArrayList<>());
							data.setMessages(new ArrayList<>());
							data.setViolations(new ArrayList<>());
							data.setOffers(offers);
							
							// The data goes through Gson into a byte stream and then through
							// ServerResponseHandler, so the SDK's own response parsing produces
							// what the listener receives.
							String json = new Gson().toJson(data);
							response.setResponse(new ByteArrayInputStream(json.getBytes()));
							
							new ServerResponseHandler().handleGetCTAOffers(response, listener);
						}
					}.sendEmptyMessageDelayed(
							0, 
							new Random().nextInt(maxActionDelay));
				}
				
				@Override
				public void actionTaken(String actionURL, Context context, final OnTaskCompletedListener listener) {
					new Handler() {
						public void handleMessage(Message msg) {
							// Every action reports SUCCESS; a null listener is skipped.
							if(listener != null) listener.onTaskCompleted("SUCCESS");
						}
					}.sendEmptyMessageDelayed(0, new Random().nextInt(maxActionDelay));
				}
				
				@Override
				public void getDeviceBalance(Context context, final CurrencyListenerBase currencyListener, final OnTaskCompletedListener listener, boolean showMessage) {
					new Handler() {
						public void handleMessage(Message msg) {
							// One balance of 50 Coins under balanceId; CurrencyListenerV1 receives
							// the list alone, CurrencyListenerV2 also a null receipt id, and any
							// other listener type receives nothing.
							List<Balance> balances = new ArrayList<Balance>();
							Balance balance = new Balance();
							balance.setAmount("50");
							balance.setDisplayName("Coins");
							balance.setId(balanceId);
							balances.add(balance);
							if(currencyListener != null) {
								if(currencyListener instanceof CurrencyListenerV1)
									((CurrencyListenerV1)currencyListener).onRedeem(balances);
								else if(currencyListener instanceof CurrencyListenerV2) {
									((CurrencyListenerV2)currencyListener).onRedeem(null, balances);
								}
							}
						}
					}.sendEmptyMessageDelayed(0, new Random().nextInt(maxActionDelay));
				}
			};

			try {
				// Swaps the singleton by writing the private field named instance with a null
				// target; any failure leaves managerMocked false, and the constructor then starts
				// nothing.
				Field instance = ServerRequestManager.class.getDeclaredField("instance");
				instance.setAccessible(true);

				instance.set(null, manager);
				managerMocked = true;
			} catch (Exception e) {
				managerMocked = false;
			}
		}
		
		/**
		 * Each of the three builders sets videoOfferId as parent offer id and a zero price, and
		 * uses an id that the ctaOfferClick switch maps to a URL.
		 */
		public CTAOffer createDoplhinPlayOffer() {
			CTAOffer dolphinPlay = new CTAOffer();
			dolphinPlay.setDisplayName("Sample App 2");
			dolphinPlay.setOfferId(dolphinPlayOfferId);
			dolphinPlay.setParentOfferId(videoOfferId);
			dolphinPlay.setPurchasePrice(0.0);
			dolphinPlay.setSmallIconUrl("https://lh3.ggpht.com/-WwzWr4Ub2uAG5S6A-_5QktI-0TTltJ3uTXTh0Vj_wvSft9XWvS2TM-iT_9dA1TOwA=w124");
			dolphinPlay.setShortMessage("Download the app now!");		
			return dolphinPlay;
		}
		
		public CTAOffer createFacebookOffer() {
			CTAOffer offer = new CTAOffer();
			offer.setDisplayName("Sample Studio on Facebook");
			offer.setOfferId(facebookOfferId);
			offer.setParentOfferId(videoOfferId);
			offer.setPurchasePrice(0.00);
			offer.setShortMessage("Like Sample Studio on Facebook!");
			offer.setSmallIconUrl("http://www.samplestudio.example/assets/images/logo.png");
			return offer;
		}
		
		public CTAOffer createTwitterOffer() {
			CTAOffer offer = new CTAOffer();
			offer.setParentOfferId(videoOfferId);
			offer.setPurchasePrice(0.00);
			offer.setShortMessage("Follow us on Twitter!");
			offer.setOfferId(twitterOfferId);
			offer.setSmallIconUrl("http://www.samplestudio.example/assets/images/logo.png");
			offer.setDisplayName("Sample Studio on Twitter");
			return offer;
		}
	}
	
	/**
	 * Serves a fake offerwall: it builds 100 offers and 100 history entries in memory and installs
	 * a MockHttpClient in Request.defaultClient that answers the qualified-offers, offer-click and
	 * history requests from them, passing any other URL to a real DefaultHttpClient. The
	 * constructor fills imageUrls and start fills the rest before the offerwall opens.
	 */
	private class TestOfferwall {
		/**
		 * Count of offers and of history entries; offer ids run from 0 to 99 and match their list
		 * indexes, which the click mock relies on.
		 */
		private int offersAvailable = 100;
		
		private List<OfferBasic> offers = new ArrayList<OfferBasic>();
		private List<String> imageUrls = new ArrayList<String>();
		private List<GetOfferHistoryResponseData> history = new ArrayList<GetOfferHistoryResponseData>();
		/**
		 * Rows of display name, package name and icon URL, used for app-type history entries.
		 */
		private List<String[]> apps = new ArrayList<String[]>();
		
		public TestOfferwall() {
			generateUrls();
		}
		
		/**
		 * Starts the test.
		 */
		public void start() {
			// generateApps must run before generateHistory, which picks from apps, and both
			// generators draw icons from imageUrls filled in the constructor. A second start on
			// the same instance would append to every list again.
			generateApps();
			generateOffers();
			generateHistory();
			mockTheClient();
			
			//Open the Offerwall UI
			MonetizationManager.showOfferWall();
		}
		
		/**
		 * Creates the Offers, some with full conversion action messages and 
		 * some without one.
		 */
		private void generateOffers() {
			Random random = new Random(System.currentTimeMillis());
			
			List<VirtualCurrency> currencies = new ArrayList<VirtualCurrency>();
			VirtualCurrency currency = new VirtualCurrency();
			currency.setAmount("10");
			currency.setCurrencyId("currency");
			currency.setDisplayName("Coins");
			currency.setId("1");
			currency.setIsDefault(true);
			
			currencies.add(currency);
			
			
			//Generate offers
			for(int i=0;i<offersAvailable;i++) {
				// random.nextInt(100) < 25 holds for 25 of its 100 values, so about a quarter of
				// the offers get a full conversion message; payouts fall between 0 and 999, and
				// all offers share the single currencies list built above.
				OfferBasic offer = new OfferBasic();
				offer.setId((long) i);
				offer.setDisplayName("Offer " + offer.getId());
				offer.setPurchasePrice("0");
				offer.setSelectedCurrencyIndex(0);
				
				//Randomly add full conversion action message
				if(random.nextInt(100) < 25) {
					offer.setShortConversionActionMessage("Offer message\nHas Full Conversion Action Message");
					offer.setFullConversionActionMessage("Full Conversion Action Message");
				} else {
					offer.setShortConversionActionMessage("Offer message\nLine 2");
				}
				
				offer.setSmallIconUrl(imageUrls.get(random.nextInt(imageUrls.size())));
				
				offer.setPublisherCurrencies(currencies);
				offer.setPayoutAmount(random.nextInt(1000)+"");
				
				//Add to offers list
				offers.add(offer);
			}
		}
		
		/**
		 * Creates the history list with random statuses and some randomly added 
		 * full conversion action messages. 
		 */
		private void generateHistory() {
			Random random = new Random(System.currentTimeMillis());
			
			//Generate history
			for(int i=0;i<offersAvailable;i++) {
				VirtualCurrency currency = new VirtualCurrency();
				currency.setAmount(random.nextInt(10000)+"");
				currency.setCurrencyId("currency");
				currency.setDisplayName("Coins");
				currency.setId("16561656");
				currency.setIsDefault(true);
				
				GetOfferHistoryResponseData data = new GetOfferHistoryResponseData();
				
				data.setClickDate("/Date(1360683480840)/");
				data.setDevicePayoutCurrency(currency);
				data.setDisplayName("History Entry " + i);
				// The status index is drawn from 0 to getStatusCount() - 1, and the same status
				// fills both the display text and the status field set at the end.
				ConversionStatus status = ConversionStatus.getStatus(random.nextInt(ConversionStatus.getStatusCount()));
				data.setDisplayStatus(status.toString());
				data.setId(i+"");
				data.setPurchasePrice(random.nextInt(10)+"");
				data.setShortConversionActionMessage("History Entry " +i+" description.");
				
				//Randomly add full conversion action message
				if(random.nextInt(100) < 25) {
					data.setFullConversionActionMessage("History Entry "+i+" Full Conversion Action Message text.\nLine 2\nLine 3\nLine4");
				}
				
				data.setsmallIconURL(imageUrls.get(random.nextInt(imageUrls.size())));
				data.setRedirectUrl(data.getsmallIconURL());
				
				//Randomly switch offer source
				if(random.nextInt(100) < 20) {//App
					String[] app = apps.get(random.nextInt(apps.size()));
					data.setDisplayName(app[0]);
					data.setPackageName(app[1]);
					data.setsmallIconURL(app[2]);
				}
				else if(random.nextInt(100) < 20) {//Video
					// Every video entry takes videoOfferId as its id, so several history rows can
					// share it.
					data.setId(videoOfferId+"");
					data.setDisplayName("History Entry " + i + " video");
					data.setVideoUrl("http://video.example/sample-video.mp4");
					data.setActionUrl(data.getsmallIconURL());
				}
				else if(random.nextInt(100) < 20) {//No action url
					data.setDisplayName("History Entry " + i + " unavailable");
					data.setRedirectUrl(null);
					data.setVideoUrl(null);
					data.setActionUrl(null);
				}
				
				data.setStatus(status);
				
				//Add to history list
				history.add(data);
			}
		}
		
		private void generateApps() {
			apps.add(new String[] {"Temple Run", "com.imangi.templerun", "https://lh6.ggpht.com/onlNBInQHIZtB2rY24BwrEsUUKwE753ao1BAvvhOw2ePEN1IHIUjaR3gvlGd3jyKTdg=w124"});
			apps.add(new String[] {"Gmail", "com.google.android.gm", "https://lh4.ggpht.com/-Lymw9XVvZ_yKoYTLKt2P-zBBsDK35tXEopVX0rL89r8daWwQZDZjrvSggLOXzDyqPQ=w124"});
			apps.add(new String[] {"Weed Farmer", "com.code4mobile.android.weedfarmer", "https://lh6.ggpht.com/StPl7LeSWk2GZlf57f5Yaf3bx2yd9lSvF2nsP6yhS6tU-Bszki8f-CEhkS7Bnpw3Sw=w124"});
		}
		
		private void generateUrls() {
			imageUrls.add("http://cache.gawker.com/assets/images/lifehacker/2011/08/twitter-icon.jpg");
			imageUrls.add("http://www.3androidapps.com/image/app_logo/1000041742.png");
			imageUrls.add("http://cdn1.aptoide.com/imgs/0/6/5/0656af35e7bf6901d2985bb9f7e843b8.png");
			imageUrls.add("http://cdn.appstorm.net/android.appstorm.net/files/2011/03/androidify.png");
			imageUrls.add("http://www.appmk.com/android-image-app-maker/images/11.jpg");
			imageUrls.add("http://best-apps.t3.com/wp-content/uploads/2011/02/jefitprologo.jpg");
			imageUrls.add("http://cache.gawker.com/assets/images/lifehacker/2011/08/google-plus-logo.jpg");
			imageUrls.add("http://www.nenoff.com/wp-content/uploads/2012/06/android-nenoff-128x1286.png");
			imageUrls.add("http://ssl.gstatic.com/android/market/com.appmanager.phone.tools.android.com.appmanager/hi-256-1-cc7d73da85b703244325686e50243ea8719fa273");
			imageUrls.add("http://best-apps.t3.com/wp-content/uploads/2011/08/calculate_by_qxmd_icon.jpg");
			imageUrls.add("http://files.softicons.com/download/android-icons/android-application-icons-2-by-bharath-prabhuswamy/png/128x128/Amazon%20MP3.png");
			imageUrls.add("http://cache.gawker.com/assets/images/lifehacker/2011/08/netflix-logo.jpg");
			imageUrls.add("http://eyemags.com/em/web/images/10_commandments_of_love_0.jpg");
			imageUrls.add("http://best-apps.t3.com/wp-content/uploads/2011/05/the_british_monarchy_icon.jpg");
			imageUrls.add("http://lh6.ggpht.com/-mAGGP-uHaQ4/T7ZbyZ7er-I/AAAAAAAACD4/eLVks9I5-oI/NBA%252520JAM%252520by%252520EA%252520SPORTS%252522_thumb.png?imgmax=800");
			imageUrls.add("http://androidmix.com/wp-content/uploads/2012/03/favicon.png");
			imageUrls.add("http://m.eyemags.com/em/web/images/funny_office_cartoons0.jpg");
			imageUrls.add("http://www.getandroidapps.net/wp-content/uploads/2011/08/Sprinkle.jpg");
			imageUrls.add("http://iwantmyname.com/blog/images/icon-gift-apps-christmas-present.png");
			imageUrls.add("http://uncutandroid.com/wp-content/uploads/2012/08/Twitter.png");
			imageUrls.add("http://3spin.co/wp-content/uploads/2012/02/1-mobile-games-phone-gaming-gamer-develop-development-design-designing-designer-monetize-brand-recall-engagement-interactivity-in-game-advertising-in-product-placement-multi-platform-android-blackberry-iphone-iOS-windows-Smartphone-website.png");
		}
		
		/**
		 * This function mocks the server responses based on the url requested. 
		 */
		private void mockTheClient() {
			// execute first waits about one second in ten 100 ms sleeps, ignoring interrupts, then
			// compares the full URL with the three service paths as
			// ServerConfig.applyConfiguration expands them for the server chosen in setTestUrl.
			Request.defaultClient = new MockHttpClient() {			
				@Override
				public HttpResponse execute(HttpUriRequest request)
						throws IOException, ClientProtocolException {
					
					//Delay the response
					for(int i=0;i<10;i++) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {}
					}
						
					String url = request.getURI().toString();
					
					if(url.equals(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Offer/Qualified/Get"))) {
						HttpPost post = (HttpPost)request;
						HttpEntity entity = post.getEntity();

						String json = convertInputStreamToString(entity.getContent());
						entity.consumeContent();
						
						// The request body is read as JSON into the SDK's request type to get the
						// requested index range.
						GetQualifiedOffersRequestData requestData = new Gson().fromJson(json, GetQualifiedOffersRequestData.class);
						
						//Server Data to send
						GetQualifiedOffersResponseData responseData = new GetQualifiedOffersResponseData();
						
						responseData.setMessages(new ArrayList<>());
						responseData.setViolations(new ArrayList<>());
						
						List<OfferBasic> offersRequested = new ArrayList<OfferBasic>();
						responseData.setOffers(offersRequested);
						
						responseData.setTotalOfferCount(offers.size()+"");
						
						// The requested range is clamped to the list. Example: start 95, stop 120
						// returns offers 95 to 99; a start above the stop returns an empty page,
						// while the total count still says 100.
						int start = Math.max(0, requestData.getOfferIndexStart());
						int stop = Math.min(requestData.getOfferIndexStop(), offers.size() -1);
						
						for(int index = start; index<=stop; index++) {
							offersRequested.add(offers.get(index)); 
						}
						
						return new MockHttpResponse(new Gson().toJson(responseData));
					}
					else if(url.equals(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Device/Offer/Click/Put"))) {
						HttpPost post = (HttpPost) request;
						
						String json = convertInputStreamToString(post.getEntity().getContent());
						post.getEntity().consumeContent();
						
						SaveOfferClickRequestData requestData = new Gson().fromJson(json, SaveOfferClickRequestData.class);
						
						// The offer id is used directly as an index, which holds because
						// generateOffers gives the offer at index i the id i.
						final OfferBasic clickedOffer = offers.get((int) requestData.getOfferId().longValue());
						if(clickedOffer != null) {
							
							SaveOfferClickResponseData responseData = new SaveOfferClickResponseData();
							responseData.setMessages(new ArrayList<>());
							responseData.setViolations(new ArrayList<>());
							responseData.setShortConversionMessage(clickedOffer.getShortConversionActionMessage());
							responseData.setFullConversionMessage(clickedOffer.getFullConversionActionMessage());
							// The offer's icon URL doubles as redirect URL, and the click toast is
							// posted to the UI thread whichever thread calls execute.
							responseData.setRedirectURL(clickedOffer.getSmallIconUrl());
							
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(TestActivity.this, clickedOffer.getDisplayName() + " clicked.", Toast.LENGTH_SHORT).show();
								}
							});
							
							return new MockHttpResponse(new Gson().toJson(responseData));
							
						} else return new MockHttpResponse("");
					}
					else if(url.equals(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Device/Offer/History/Get"))) {
						HttpPost post = (HttpPost) request;
						String json = convertInputStreamToString(post.getEntity().getContent());
						post.getEntity().consumeContent();
						
						GetHistoryRequestData requestData = new Gson().fromJson(json, GetHistoryRequestData.class);
						// History paging clamps the range the same way as the offers page, e.g.
						// start 0, stop 9 returns entries 0 to 9.
						int start = Math.max(requestData.getOfferIndexStart(), 0);
						int stop = Math.min(history.size() -1, requestData.getOfferIndexStop());
						
						List<GetOfferHistoryResponseData> offers = new ArrayList<GetOfferHistoryResponseData>();

						for(int index = start; index<=stop; index++) {
							offers.add(history.get(index));
						}
						
						DeviceHistoryResponseData responseData = new DeviceHistoryResponseData();
						// Earnings stay null, while the total count is the full history size as an
						// int.
						responseData.setEarnings(null);
						responseData.setMessages(new ArrayList<>());
						responseData.setViolations(new ArrayList<>());
						
						responseData.setOfferHistories(offers);
						responseData.setTotalOfferCount(history.size());
						
						return new MockHttpResponse(new Gson().toJson(responseData));
					}
					
					// Any other URL is executed by a new real client, so unrelated requests still
					// reach the network.
					return new DefaultHttpClient().execute(request);
				}
			};
		}
		
		/**
		 * Converts an InputStream to String
		 * @param inputStream The content inputStream
		 * @return the converted String
		 */
		public String convertInputStreamToString(InputStream inputStream){
			// A null stream gives null; otherwise lines are read until the stream is exhausted and
			// joined without separators, e.g. a body of {"a":1 and a second line } becomes
			// {"a":1}, which still parses as JSON. Closing the Scanner also closes the stream.
			if(inputStream == null)
				return null;
			
			String responseString = "";
			
			Scanner sc = new Scanner(inputStream);
			while(sc.hasNext())
				responseString+=sc.nextLine();
			
			sc.close();
			
			return responseString;
		}
	}
	
	/**
	 * Scripts the call-to-action dialog on the thread that creates it, the UI thread when started
	 * from onTestCTA: the dialog opens at once with a progress indicator, five placeholder offers
	 * follow after 2 seconds and a redeemed balance of 10000 Points after 5 seconds. The later
	 * messages use the dialog set by the first, so their order matters.
	 */
	private class CTADialogTest extends Handler {
		/**
		 * What codes for the three queued messages; they only need to differ.
		 */
		private final int MSG_SHOW_DIALOG = 321;
		private final int MSG_ADD_OFFERS = 323;
		private final int MSG_SHOW_BALANCE = 3424;

		
		private CTADialog dialog;
		
		public CTADialogTest() {
			sendEmptyMessage(MSG_SHOW_DIALOG);
			sendEmptyMessageDelayed(MSG_ADD_OFFERS, 2000);
			sendEmptyMessageDelayed(MSG_SHOW_BALANCE, 5000);
		}
		
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_SHOW_DIALOG:
				// Also held in ctaDialog, which the activity's rotations are forwarded to.
				dialog = ctaDialog = new CTADialog(TestActivity.this);
				dialog.setOwnerActivity(TestActivity.this);
				dialog.startProgress();
				dialog.show();
				break;
			case MSG_ADD_OFFERS:
				List<CTAOffer> offers = new ArrayList<CTAOffer>();
				// Five placeholder offers with ids 0 to 4, each sharing the same message and icon.
				for(int i=0; i<5;i++) {
					CTAOffer offer = new CTAOffer();
					offers.add(offer);
					offer.setDisplayName("CTAOffer " + i);
					offer.setOfferId(i);
					offer.setShortMessage("Message");
					offer.setSmallIconUrl("http://images2.wikia.nocookie.net/__cb20120928113137/airmech/images/0/05/No_icon.png");
				}	
				
				// Progress stops before the offers are added, replacing the indicator with the
				// list.
				dialog.stopProgress();
				dialog.addOffers(offers);
				break;
			case MSG_SHOW_BALANCE:
				dialog.setRedeemedBalance("Points", "10000");
				break;
			}
		}
	}
	
}
