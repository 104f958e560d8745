/*
 * Tests how TimelineManager loads status XML and supplies the status, statuses and ids helpers
 * that TimelineFilterTest imports. status builds one status element dated minutesAgo before now,
 * statuses wraps such elements in an array document, and ids lists tweet ids in order.
 */
package peldarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class TimelineManagerTest {
	static String status(long id, int minutesAgo, String user, String text) {
		// The US locale keeps day and month names in English whatever the default locale is; the
		// user id is the name's hashCode, so each name keeps one id.
		String date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US)
				.format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
		return "<status><created_at>" + date + "</created_at><id>" + id + "</id><text>" + text + "</text>"
				+ "<user><id>" + user.hashCode() + "</id><screen_name>" + user + "</screen_name></user></status>";
	}

	static InputStream statuses(String... statuses) {
		return new ByteArrayInputStream(("<statuses type=\"array\">" + String.join("", statuses) + "</statuses>")
				.getBytes(StandardCharsets.UTF_8));
	}

	static List<Long> ids(Iterable<Tweet> tweets) {
		List<Long> ids = new ArrayList<Long>();
		for (Tweet t : tweets)
			ids.add(t.getId());
		return ids;
	}

	@Test
	public void newerStatusesGoOnTopAndGiveTheSpeed() {
		TimelineManager manager = new TimelineManager();
		assertTrue(manager.load(statuses(status(3, 30, "a", "three"), status(2, 40, "b", "two"))));
		assertTrue(manager.load(statuses(status(5, 10, "a", "five"), status(4, 20, "b", "four"))));
		assertEquals(List.of(5L, 4L, 3L, 2L), ids(manager.getTweets()));
		// The ages of 10 to 40 minutes span half an hour, so the expected rate is 4 divided by
		// 0.5, which is 8; the latest ID is the highest loaded, 5.
		assertEquals(5, manager.getLatestID());
		// four tweets in thirty minutes
		assertEquals(8, manager.getCurrentTweetsPerHour());
	}

	@Test
	public void statusWithoutAccountIsRefused() {
		TimelineManager manager = new TimelineManager();
		// The status has no user element, and load answers false for it.
		assertFalse(manager.load(statuses("<status><id>7</id><text>who?</text></status>")));
	}
}
