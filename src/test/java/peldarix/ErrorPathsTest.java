/*
 * Checks that controller calls end, and report the HTTP status they got, when the network is down
 * or the API answers with an error. One client is started once for the class, and both tests use
 * its controller. The first test breaks the connection through http.proxyPort and restores it
 * afterwards. The second test deletes lists behind the controller's back and then uses up the
 * hour's calls.
 */
package peldarix;

import static org.junit.Assert.assertEquals;
import static peldarix.StandIn.API;
import static peldarix.StandIn.call;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Error answers and a network that is down: each call ends, and answers the status it got.
 */
public class ErrorPathsTest {
	static TwitterClientController controller;
	static String token;

	@BeforeClass
	public static void startClient() throws Exception {
		controller = StandIn.startClient(null).getTwitterController();
		token = StandIn.keptToken();
	}

	@Test(timeout = 30000)
	public void networkDownEndsTheFetches() throws Exception {
		controller.createList("offline", false, "");
		Tweet reply = null;
		for (Tweet t : controller.getTimeline()) {
			if (t.getId() == 2010)
				reply = t;
		}
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
		// so proxied connections are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
		}
		try {
			// A fetch that cannot connect returns 0 instead of throwing.
			assertEquals(0, controller.updateListOfOwnerLists());
			assertEquals(0, controller.updateMembersInOwnedList("offline"));
			controller.getAllKnownUsers();
			List<Long> chain = new ArrayList<Long>();
			for (Tweet t : controller.getReplyChainFrom(reply))
				chain.add(t.getId());
			// The chain stops at 2002, the last status the controller already holds, because
			// reaching 2001 needs a fetch.
			assertEquals("2001 is not in the timeline", List.of(2010L, 2004L, 2002L), chain);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test(timeout = 30000)
	public void errorAnswersGiveTheirStatus() throws Exception {
		// The lists are created through the controller and then deleted directly, so the
		// controller still holds them while the API no longer has them.
		controller.createList("gone", false, "");
		controller.createList("gone-secret", true, "");
		call("DELETE", API + "peldarix/lists/gone.xml", token);
		call("DELETE", API + "peldarix/lists/gone-secret.xml", token);
		assertEquals("read unsigned", 401, controller.updateOwnedLists("gone"));
		assertEquals(404, controller.updateOwnedLists("gone-secret"));
		assertEquals(404, controller.updateMembersInOwnedList("gone-secret"));

		// the hour's calls used up: the home timeline answers 400, and its headers are read
		while (!call("GET", API + "account/verify_credentials.xml", token).equals("STATUS 400")) {
		}
		assertEquals(400, controller.updateHomeTimeline());
		assertEquals(0, controller.getRemain());
	}
}
