/*
 * Covers the PIN sign-in: a refused PIN is asked for again, the token is kept for the next start,
 * and closing the PIN dialog ends the client. The first test counts PinFrame.asked across two
 * AuthenticationManagers built on the same frame. The second runs getPINCode on its own thread
 * under a SecurityManager that turns System.exit into an exception.
 */
package peldarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.security.Permission;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;

import org.junit.Test;

import peldarix.StandIn.PinFrame;
import peldarix.gui.ClientMainFrame;

public class SignInTest {
	@Test
	public void refusedPinIsAskedAgainAndTheTokenIsKept() throws Exception {
		StandIn.start();
		// asked counts how often the frame was asked for a PIN.
		PinFrame frame = StandIn.onEDT(() -> new PinFrame(null, 1));
		AuthenticationManager auth = new AuthenticationManager(frame);
		assertEquals("asked again after the refused PIN", 2, frame.asked);
		String account = StandIn.call("GET", StandIn.API + "account/verify_credentials.xml", auth.getToken());
		assertTrue(account, account.contains("<screen_name>peldarix</screen_name>"));

		// A second manager reuses the kept token, so asked stays at 2 and the token and secret
		// match.
		AuthenticationManager next = new AuthenticationManager(frame);
		assertEquals("the kept token is used", 2, frame.asked);
		assertEquals(auth.getToken(), next.getToken());
		assertEquals(auth.getTokenSecret(), next.getTokenSecret());
	}

	@Test
	public void closingThePinDialogEndsTheClient() throws Exception {
		StandIn.start();
		ClientMainFrame frame = StandIn.onEDT(() -> new ClientMainFrame("sign-in"));
		// getPINCode runs in a FutureTask on its own thread so that this thread can close the
		// dialog.
		FutureTask<String> pin = new FutureTask<String>(() -> frame.getPINCode("http://api.twitter.com/oauth/authorize?oauth_token=t"));
		// Every permission is allowed, but exit throws a SecurityException whose message carries
		// the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			new Thread(pin).start();
			StandIn.waitFor(() -> dialog() != null);
			StandIn.onEDT(() -> dialog().dispatchEvent(new WindowEvent(dialog(), WindowEvent.WINDOW_CLOSING)));
			// The exit surfaces as the cause of an ExecutionException, which carries the status 0.
			pin.get();
			throw new AssertionError("the client went on without a PIN");
		} catch (ExecutionException e) {
			assertEquals("exit 0", e.getCause().getMessage());
		} finally {
			// Removes the SecurityManager even on failure, so later tests can exit normally.
			System.setSecurityManager(null);
		}
	}

	/**
	 * Returns the first visible JDialog of any window, or null while none is showing.
	 */
	static JDialog dialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isVisible())
				return (JDialog) w;
		}
		return null;
	}
}
