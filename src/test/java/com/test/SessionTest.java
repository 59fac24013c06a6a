package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SessionTest extends AppTestBase {

	@Test
	public void createSessionToastsTheIdTheServerGave() {
		startWithInputs();
		app.step("btnTestOwCreateSession");
		assertTrue(paths().contains("PublicServices/AfppApiRestV1.svc/Session/Create"));
		assertTrue(lastToast(), lastToast().matches("SessionId -> \\d+"));
	}
}
