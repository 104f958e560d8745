package peldarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import peldarix.StandIn.PinFrame;

public class SignInTest {
	@Test
	public void refusedPinIsAskedAgainAndTheTokenIsKept() throws Exception {
		StandIn.start();
		PinFrame frame = StandIn.onEDT(() -> new PinFrame(null, 1));
		AuthenticationManager auth = new AuthenticationManager(frame);
		assertEquals("asked again after the refused PIN", 2, frame.asked);
		String account = StandIn.call("GET", StandIn.API + "account/verify_credentials.xml", auth.getToken());
		assertTrue(account, account.contains("<screen_name>peldarix</screen_name>"));

		AuthenticationManager next = new AuthenticationManager(frame);
		assertEquals("the kept token is used", 2, frame.asked);
		assertEquals(auth.getToken(), next.getToken());
		assertEquals(auth.getTokenSecret(), next.getTokenSecret());
	}
}
