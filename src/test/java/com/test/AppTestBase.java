/*
 * Base for the app-level tests. Before each test, AdServerStub is started and cleared, and the
 * advertiser session and shared preferences are reset. Tests then drive the app through app.step
 * and steps. They read back what the server received through paths and lastBody, and what the user
 * saw through lastToast. After a test, the SDK is released if it was initialized, and the launcher
 * settles so that background work lands within the test that caused it.
 */
package com.test;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import com.nativex.advertiser.AdvertiserSessionManager;
import com.nativex.advertiser.SharedPreferenceManager;
import com.nativex.monetization.MonetizationManager;
import com.test.launcher.AppLauncher;

import stub.AdServerStub;

/**
 * Drives the test app as a person does, through the start command's launcher, against the
 * ad-server stand-in started in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * One launcher per test instance; JUnit 4 builds a new instance for every test method, so no
	 * launcher state carries over between tests.
	 */
	protected final AppLauncher app = new AppLauncher();

	@Before
	public void startServer() {
		AdServerStub.start();
		// Clearing after starting means paths and lastBody see only the requests made by this
		// test.
		AdServerStub.reset();
		// Process-wide statics outlive a test's application: an advertiser session id or the
		// preferences of an earlier test would stand in for this one's.
		AdvertiserSessionManager.setAdvertiserSession(0);
		SharedPreferenceManager.release();
	}

	@After
	public void releaseSdk() {
		// There is nothing to release when the test never initialized the SDK, for example when
		// its inputs were rejected.
		if (!MonetizationManager.isInitialized()) return;
		MonetizationManager.release();
		// The session end goes out in the background; it is this test's request, not the next one's.
		app.settle();
	}

	/** Starts TestActivity and fills the first-start inputs dialog with app id 1000. */
	protected Activity startWithInputs() {
		app.start();
		steps("editTextAppId=1000", "editTextPackageName=com.samplestudio.torch", "buttonApplyInputs");
		return app.top();
	}

	protected void steps(String... steps) {
		for (String step : steps) app.step(step);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The paths the stand-in received, in order. */
	protected static List<String> paths() {
		List<String> paths = new ArrayList<>();
		for (AdServerStub.Received r : AdServerStub.requests()) paths.add(r.path());
		return paths;
	}

	/** The body of the last request whose path contains the given part. */
	protected static String lastBody(String pathPart) {
		// Keeps overwriting so the latest match wins; returns null when no recorded path contains
		// the part.
		String body = null;
		for (AdServerStub.Received r : AdServerStub.requests()) {
			if (r.path().contains(pathPart)) body = r.body();
		}
		return body;
	}
}
