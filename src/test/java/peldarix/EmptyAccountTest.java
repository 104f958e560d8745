package peldarix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/**
 * The first start, with an empty ~/.jtc, of an account that has nothing to show yet.
 */
public class EmptyAccountTest {
	@Test
	public void startsAndKeepsRunning() throws Exception {
		// The account "quiet" has nothing in its timeline, mentions or favorites. An update of
		// these empty lists must leave the frame showing.
		NTRClient client = StandIn.startClient("quiet");
		assertFalse(client.getTwitterController().getTimeline().iterator().hasNext());
		assertFalse(client.getTwitterController().getMentions().iterator().hasNext());
		assertFalse(client.getTwitterController().getFavorite().iterator().hasNext());
		StandIn.onEDT(() -> client.updateHomeTimeline());
		assertTrue(client.getMainFrame().isVisible());
	}
}
