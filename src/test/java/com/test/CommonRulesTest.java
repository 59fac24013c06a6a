/*
 * Checks, without the app, that HTTPServiceManager.execute turns bad requests into negative status
 * codes without contacting the server. It also checks that ServerConfig.applyConfiguration adds
 * the server prefix to a relative path only once. request builds a minimal anonymous Request whose
 * hooks do nothing, so only execute's own checks are exercised.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.nativex.common.HTTPServiceManager;
import com.nativex.common.Request;
import com.nativex.common.Response;
import com.nativex.common.ServerConfig;

import stub.AdServerStub;

/**
 * The rules of com.nativex.common that every request rests on: the local failure codes of
 * HTTPServiceManager and the server prefix of ServerConfig.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

	@Test
	public void executeReportsLocalFailuresWithTheirCodesAndSendsNothing() throws Exception {
		AdServerStub.start();
		AdServerStub.reset();
		HTTPServiceManager manager = new HTTPServiceManager();
		// One code per failure: a null request gives -10, a null URL -11, a non-http scheme -12
		// (with the URL kept), and a missing body -2 with no response text.
		Response none = manager.execute(null);
		assertEquals(-10, none.getStatusCode());
		assertNull(none.getUrl());
		assertEquals(-11, manager.execute(request(null, "{}", Request.HTTP_ACTION.POST)).getStatusCode());
		Response invalid = manager.execute(request("ftp://api.sdk.example/x", "{}", Request.HTTP_ACTION.POST));
		assertEquals(-12, invalid.getStatusCode());
		assertEquals("ftp://api.sdk.example/x", invalid.getUrl());
		Response noBody = manager.execute(request(ServerConfig.applyConfiguration("x"), null, Request.HTTP_ACTION.POST));
		assertEquals(-2, noBody.getStatusCode());
		assertNull(noBody.getResponse());
		// The empty request list proves that every failure above was decided locally.
		assertTrue(AdServerStub.requests().isEmpty());
	}

	@Test
	public void applyConfigurationPrefixesTheServerOnce() {
		String url = ServerConfig.applyConfiguration("PublicServices/AdvertiserApiRestV1.svc/ActionTaken");
		assertTrue(url, url.matches("https?://[^/]+/PublicServices/AdvertiserApiRestV1\\.svc/ActionTaken"));
		// Applying the prefix to an already prefixed URL returns it unchanged, so callers may
		// apply it twice safely.
		assertEquals(url, ServerConfig.applyConfiguration(url));
	}

	private static Request request(String url, String body, Request.HTTP_ACTION action) {
		return new Request(url, body, "Test", action) {
			@Override
			public Response generateResponse() {
				return new Response();
			}

			@Override
			public void generateRequest() {
			}

			@Override
			public boolean shouldExecute() {
				return true;
			}
		};
	}
}
