/*
 * Holds the timeline filters in memory and mirrors them to XML files in ~/.jtc/filter. loadFilters
 * reads that folder, writeFilters asks each filter to save itself, and get, update and remove find
 * a filter by its name. getFilteredTweets runs every filter over a timeline. That run also
 * refreshes the tweets each filter holds, which getTweetsInFilterFor returns.
 */
package peldarix;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the timeline filters; each one is a file in ~/.jtc/filter.
 */
public class FilterManager {
	private ArrayList<TimelineFilter> filters = new ArrayList<TimelineFilter>();

	private final String filterDirName = System.getProperty("user.home")
			+ File.separator + ".jtc" + File.separator + "filter";

	public void loadFilters() {
		File[] files = new File(filterDirName).listFiles();
		// listFiles gives null when the folder is missing or cannot be read, so a first run simply
		// starts with no filters.
		if (files == null)
			return;
		for (File file : files) {
			if (file.getName().endsWith(".xml")) {
				TimelineFilter filter = new TimelineFilter();
				// Files that fail to read are skipped without a message. The load order follows
				// listFiles, which guarantees no order.
				if (filter.readFromFile(file.getPath()))
					filters.add(filter);
			}
		}
	}

	public void writeFilters() {
		for (TimelineFilter filter : filters) {
			filter.writeFilter();
		}
	}

	public void add(TimelineFilter filter) {
		filters.add(filter);
	}

	/**
	 * The first filter with exactly this name wins, so with duplicate names the later ones cannot
	 * be reached by get, update or remove.
	 */
	public TimelineFilter get(String name) {
		for (TimelineFilter filter : filters) {
			if (filter.getName().equals(name))
				return filter;
		}
		return null;
	}

	public void remove(String name) {
		TimelineFilter filter = get(name);
		if (filter != null) {
			filter.delete();
			filters.remove(filter);
		}
	}

	public void update(String originalName, String name, ArrayList<String> includeUsers,
			ArrayList<String> includeWords, ArrayList<String> excludeUsers,
			ArrayList<String> excludeWords, boolean removeFromTimeline) {
		TimelineFilter filter = get(originalName);
		if (filter != null)
			filter.update(name, includeUsers, includeWords, excludeUsers, excludeWords, removeFromTimeline);
	}

	public ArrayList<String> getFilterNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (TimelineFilter filter : filters) {
			names.add(filter.getName());
		}
		return names;
	}

	/**
	 * Runs every filter over the timeline, and leaves out the tweets
	 * that a filter removing them from the timeline caught.
	 */
	public ArrayList<Tweet> getFilteredTweets(Iterable<Tweet> timeline) {
		// Each filter's getFilteredTweet is read right after its own filter call. Say filter A
		// removes from the timeline and catches t1, while filter B does not remove and catches t2.
		// The result then keeps t2 and drops t1. contains uses equals, which Tweet does not
		// override, so only the same Tweet objects are dropped.
		ArrayList<Tweet> removed = new ArrayList<Tweet>();
		for (TimelineFilter filter : filters) {
			filter.filter(timeline);
			if (filter.isRemoveFromTimeline())
				removed.addAll(filter.getFilteredTweet());
		}
		ArrayList<Tweet> result = new ArrayList<Tweet>();
		for (Tweet t : timeline) {
			if (!removed.contains(t))
				result.add(t);
		}
		return result;
	}

	/**
	 * Gives the tweets from that filter's last run, so getFilteredTweets must have run first. An
	 * unknown name gives an empty list.
	 */
	public ArrayList<Tweet> getTweetsInFilterFor(String name) {
		TimelineFilter filter = get(name);
		if (filter == null)
			return new ArrayList<Tweet>();
		return filter.getFilteredTweet();
	}
}
