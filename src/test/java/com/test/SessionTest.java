/*
 * Follows the session lifecycle through the test app: Create toasts the id the server gave,
 * pausing and stopping the screen ends the session, resuming creates the next one, and Release
 * ends it and leaves the SDK uninitialized. Several asserts compare the whole list of recorded
 * paths, so an extra request fails them.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.manager.SessionManager;

public class SessionTest extends AppTestBase {

	/**
	 * Full paths as they are recorded, so they can be compared with paths() for equality.
	 */
	private static final String CREATE = "PublicServices/AfppApiRestV1.svc/Session/Create";
	private static final String END = "PublicServices/AfppApiRestV1.svc/Session/End";

	@Test
	public void createSessionToastsTheIdTheServerGave() {
		startWithInputs();
		app.step("btnTestOwCreateSession");
		assertTrue(paths().contains(CREATE));
		// Any number of digits is accepted, because this test does not rely on the id's value.
		assertTrue(lastToast(), lastToast().matches("SessionId -> \\d+"));
	}

	@Test
	public void sessionEndsOnPauseAndANewOneIsCreatedOnResume() {
		startWithInputs();
		app.step("btnTestOwCreateSession");
		assertEquals("SessionId -> 1", lastToast());
		// The person leaves the app and comes back to it.
		ActivityController<?> screen = app.controller();
		// Pausing and then stopping acts out leaving the app, and settle lets the End request and
		// its toast finish.
		screen.pause().stop();
		app.settle();
		// The End body carries the id that Create returned.
		assertEquals("{\"SessionId\":1}", lastBody("Session/End"));
		assertEquals("Session ended", lastToast());
		assertFalse(SessionManager.hasSession());
		screen.restart().resume();
		app.settle();
		// Exactly three requests, in this order, with no extra ones.
		assertEquals(List.of(CREATE, END, CREATE), paths());
		assertEquals("SessionId -> 2", lastToast());
		assertEquals(2, SessionManager.getSessionId());
	}

	@Test
	public void releaseEndsTheSessionAndLaterCallsFindTheSdkNotInitialized() {
		startWithInputs();
		app.step("btnTestOwCreateSession");
		app.step("btnTestOtherRelease");
		assertEquals(List.of(CREATE, END), paths());
		assertEquals("{\"SessionId\":1}", lastBody("Session/End"));
		assertFalse(MonetizationManager.isInitialized());
		// The app's buttons ask for the inputs again; the SDK's calls throw.
		app.step("btnTestFoShowFeaturedOffer");
		assertEquals("Set Publisher Inputs", String.valueOf(shadowOf(app.topDialog()).getTitle()));
		try {
			// After release this getter throws a NullPointerException whose message says "not
			// initialized".
			MonetizationManager.getSessionId();
			fail("getSessionId after release");
		} catch (NullPointerException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("not initialized"));
		}
		// Still only Create and End, so neither the button nor the getter sent a request.
		assertEquals(2, paths().size());
		assertFalse(ShadowToast.showedToast("SessionId -> 2"));
	}
}
