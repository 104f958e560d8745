/*
 * Tests TimelineFilter and FilterManager on timelines built from status XML with
 * TimelineManagerTest's helpers. They check which tweets a filter keeps, how filtering a grown
 * timeline again behaves, which filters take tweets out of the main list, and that a saved filter
 * loads back unchanged. home runs once before the tests, so the run starts with an empty home
 * directory holding a .jtc folder.
 */
package peldarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static peldarix.TimelineManagerTest.ids;
import static peldarix.TimelineManagerTest.status;
import static peldarix.TimelineManagerTest.statuses;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class TimelineFilterTest {
	@BeforeClass
	public static void home() throws Exception {
		File home = Files.createTempDirectory("peldarix-home").toFile();
		new File(home, ".jtc").mkdir();
		System.setProperty("user.home", home.getPath());
	}

	static TimelineManager timeline(String... statuses) {
		TimelineManager manager = new TimelineManager();
		manager.load(statuses(statuses));
		return manager;
	}

	static ArrayList<String> words(String... words) {
		// Copies into a mutable ArrayList, since List.of gives an immutable list of another type.
		return new ArrayList<String>(List.of(words));
	}

	@Test
	public void includeAndExcludeRules() {
		TimelineFilter filter = new TimelineFilter("f", words("alice"), words("java"), words("bob"), words("lunch"), false);
		// Arguments run include users, include words, exclude users, exclude words, then the
		// remove flag. Traced: 6 is kept for alice; 5 is dropped for lunch; 4 is dropped as bob
		// despite java; 3 is kept for java; 2 matches nothing.
		filter.filter(timeline(
				status(6, 1, "alice", "hello"),
				status(5, 2, "alice", "lunch at noon"),
				status(4, 3, "bob", "java is fine"),
				status(3, 4, "carol", "learning java"),
				status(2, 5, "carol", "nothing here")).getTweets());
		// alice unless a word is excluded; never bob; others by their words
		assertEquals(List.of(6L, 3L), ids(filter.getFilteredTweet()));
	}

	@Test
	public void newerTweetsAreFilteredOnceAndGoOnTop() {
		TimelineFilter filter = new TimelineFilter("f", words("alice"), words(), words(), words(), false);
		TimelineManager manager = timeline(status(2, 5, "alice", "old"));
		filter.filter(manager.getTweets());
		manager.load(statuses(status(4, 1, "alice", "newer"), status(3, 2, "alice", "new")));
		// The second pass sees 4, 3 and 2, yet 2 is listed once, below the two newer tweets.
		filter.filter(manager.getTweets());
		assertEquals(List.of(4L, 3L, 2L), ids(filter.getFilteredTweet()));
	}

	@Test
	public void onlyRemovingFiltersTakeTweetsOutOfTheTimeline() {
		FilterManager manager = new FilterManager();
		manager.add(new TimelineFilter("keep", words("alice"), words(), words(), words(), false));
		manager.add(new TimelineFilter("remove", words("bob"), words(), words(), words(), true));
		TimelineManager timeline = timeline(status(3, 1, "bob", "b"), status(2, 2, "alice", "a"), status(1, 3, "carol", "c"));
		// Tweet 3 leaves the main list because its filter has the remove flag set. Alice's tweet 2
		// stays even though the keep filter holds it, and carol's tweet 1 matches neither filter.
		assertEquals(List.of(2L, 1L), ids(manager.getFilteredTweets(timeline.getTweets())));
		assertEquals(List.of(2L), ids(manager.getTweetsInFilterFor("keep")));
		assertEquals(List.of(3L), ids(manager.getTweetsInFilterFor("remove")));
	}

	@Test
	public void filterFileReadsBack() {
		new TimelineFilter("saved", words("alice", "bob"), words("java"), words("carol"), words("lunch", "noon"), false).writeFilter();
		FilterManager manager = new FilterManager();
		// A fresh manager reads the saved filter back, so every list and the flag must survive the
		// write.
		manager.loadFilters();
		TimelineFilter read = manager.get("saved");
		assertEquals(List.of("alice", "bob"), read.getIncludeUsers());
		assertEquals(List.of("java"), read.getIncludeWords());
		assertEquals(List.of("carol"), read.getExcludeUsers());
		assertEquals(List.of("lunch", "noon"), read.getExcludeWords());
		assertFalse(read.isRemoveFromTimeline());
	}
}
