/*
 * Drives TestActivity's start-up inputs dialog, the Test info dialog and the menu items for device
 * ids and messages. A first start without inputs fails to initialize and asks for them. Applying
 * valid inputs initializes the SDK and sets the server, device id and app id that are later sent
 * in Session/Create. testInfo opens, reads and dismisses the info dialog, and text reads a field
 * of the top dialog.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.nativex.advertiser.DeviceManager;
import com.nativex.common.ServerConfig;
import com.nativex.monetization.MonetizationManager;

/**
 * TestActivity's first-start inputs dialog, its Test info dialog and the menu's device-ids and
 * messages on/off items.
 */
public class InputsAndMenuTest extends AppTestBase {

	private static final String CREATE_SESSION = "AfppApiRestV1.svc/Session/Create";

	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void firstStartAsksForTheInputsAndApplyInitializesWithThem() {
		app.start();
		// Nothing is stored yet, so initialization fails and the inputs dialog opens.
		assertEquals("Failed to initialize PublisherManager", lastToast());
		assertEquals("Set Publisher Inputs", String.valueOf(shadowOf(app.topDialog()).getTitle()));
		assertFalse(MonetizationManager.isInitialized());

		steps("editTextAppId=1000", "editTextPackageName=com.example.game", "editTextDeviceId=4242", "radioBeta",
				"buttonApplyInputs");
		assertTrue(MonetizationManager.isInitialized());
		assertNull(app.topDialog());
		// radioBeta selects the beta server, which applyConfiguration now prefixes.
		assertEquals("http://beta.api.sdk.example/x", ServerConfig.applyConfiguration("x"));
		assertEquals("4242", DeviceManager.getDeviceInstance(context).getDeviceId());
		app.step("btnTestOwCreateSession");
		String body = lastBody(CREATE_SESSION);
		assertTrue(body, body.contains("\"AppId\":1000") && body.contains("\"PackageName\":\"com.example.game\""));
	}

	@Test
	public void aBlankOrZeroAppIdGivesInvalidInputs() {
		app.start();
		steps("editTextAppId=", "buttonApplyInputs");
		assertTrue(lastToast(), lastToast().startsWith("Invalid inputs"));
		// Zero gets the range message, so ids must be at least 1. After both attempts the dialog
		// stays open and the SDK stays uninitialized.
		steps("editTextAppId=0", "buttonApplyInputs");
		assertEquals("Invalid inputs: AppId cannot be <= 0", lastToast());
		assertFalse(MonetizationManager.isInitialized());
		assertTrue(app.topDialog().isShowing());
	}

	@Test
	public void testInfoShowsTheDeviceIdentifiersAndSession() {
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// The phone-state permission is granted so the telephony device id can be read into the
		// info.
		shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		startWithInputs();
		app.step("btnTestOwCreateSession");
		String info = testInfo();
		for (String line : new String[] {"PublisherSessionId: 1", "AndroidId: 9774d56d682e549c",
				"AndroidDeviceId: 356938035643809", "OS Version: " + Build.VERSION.RELEASE, "Device Name: " + Build.MODEL}) {
			assertTrue(line + " in " + info, info.contains(line));
		}
	}

	@Test
	public void deviceIdsApplyOverridesWhatTheDeviceReportsAndResetRestoresIt() {
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		startWithInputs();
		app.step("menu:menuTestIds");
		// The model field starts from Build.MODEL, the value the device reports.
		assertEquals(Build.MODEL, text("editTextModel"));
		steps("editTextAndroidId=a1b2c3", "editTextSerialNumber=SN-42", "editTextModel=Test Phone", "buttonApplyIds");
		app.step("btnTestOwCreateSession");
		String body = lastBody(CREATE_SESSION);
		// The applied ids replace the device's own in the Udids of the next Session/Create.
		assertTrue(body, body.contains("{\"Type\":\"AndroidId\",\"Value\":\"a1b2c3\"}")
				&& body.contains("{\"Type\":\"AndroidSerialNumber\",\"Value\":\"SN-42\"}"));
		assertTrue(testInfo().contains("Device Name: Test Phone"));

		// Reset restores the device's model and AndroidId and drops the serial.
		steps("menu:menuTestIds", "buttonResetIds");
		String info = testInfo();
		assertTrue(info, info.contains("Device Name: " + Build.MODEL) && info.contains("AndroidId: 9774d56d682e549c")
				&& !info.contains("SN-42"));
	}

	@Test
	public void messagesOffStopsToastsAndSurvivesARestart() {
		startWithInputs();
		app.step("btnTestOwCreateSession");
		// AdvertiserTest.toasts() holds the toasts so far; it must not grow while messages are
		// off.
		int shown = AdvertiserTest.toasts().size();
		app.step("menu:menuMessagesOnOff");
		app.step("btnTestOwCreateSession"); // the session exists: its id would be toasted
		assertEquals(shown, AdvertiserTest.toasts().size());

		// Restarting the app keeps messages off, so the setting outlives the activity.
		app.start();
		app.step("btnTestOwCreateSession");
		assertEquals(shown, AdvertiserTest.toasts().size());
		app.step("menu:menuMessagesOnOff");
		app.step("btnTestOwCreateSession");
		// Turning messages back on restores the session id toast.
		assertTrue(lastToast(), lastToast().startsWith("SessionId -> "));
	}

	/** Opens the Test info dialog, reads its message and dismisses it. */
	private String testInfo() {
		app.step("btnTestDeviceInfo");
		String message = String.valueOf(shadowOf((AlertDialog) app.topDialog()).getMessage());
		app.step("Dismiss");
		// Dismissing the dialog leaves the screen as it was for the caller's next step.
		return message;
	}

	private String text(String viewId) {
		return String.valueOf(((TextView) app.find(viewId, app.topDialog())).getText());
	}
}
