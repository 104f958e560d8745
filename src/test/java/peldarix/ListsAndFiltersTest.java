/*
 * Adds, edits and removes filters and lists through their windows, then checks the controller, the
 * API and the files under ~/.jtc. A single client is started for the class. click, ids, names and
 * list are shared lookups by button text, id, display text and slug.
 */
package peldarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static peldarix.StandIn.API;
import static peldarix.StandIn.call;
import static peldarix.StandIn.find;
import static peldarix.StandIn.onEDT;

import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import peldarix.gui.FilterManagerWindow;
import peldarix.gui.ListManagerWindow;

/**
 * Filters and lists, added, edited and removed through their windows, against the stand-in.
 */
public class ListsAndFiltersTest {
	static NTRClient client;
	static TwitterClientController controller;
	static String token;

	@BeforeClass
	public static void startClient() throws Exception {
		client = StandIn.startClient(null);
		controller = client.getTwitterController();
		token = StandIn.keptToken();
	}

	/**
	 * Clicks only the first button whose text matches exactly, and fails when none does.
	 */
	static void click(Container window, String text) throws Exception {
		for (JButton b : find(window, JButton.class)) {
			if (b.getText().equals(text)) {
				onEDT(() -> b.doClick());
				return;
			}
		}
		throw new AssertionError("No button " + text);
	}

	static List<Long> ids(Iterable<Tweet> tweets) {
		List<Long> ids = new ArrayList<Long>();
		for (Tweet t : tweets)
			ids.add(t.getId());
		return ids;
	}

	/**
	 * Each row is named by its element's toString.
	 */
	static List<String> names(JList list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getModel().getSize(); i++)
			names.add(list.getModel().getElementAt(i).toString());
		return names;
	}

	/**
	 * Returns null when no list has the slug, so a missing list shows up as a NullPointerException
	 * in the caller.
	 */
	static TwitterList list(Iterable<TwitterList> lists, String slug) {
		for (TwitterList l : lists) {
			if (l.getSlug().equals(slug))
				return l;
		}
		return null;
	}

	/**
	 * In the filter window the text field holds the name, the first area the users, the second
	 * area the words, and the checkbox removes matches from the timeline.
	 */
	@Test
	public void filtersAddedEditedRemovedAndKeptInFiles() throws Exception {
		FilterManagerWindow add = onEDT(() -> new FilterManagerWindow("Add filter"));
		List<JTextArea> areas = find(add, JTextArea.class);
		onEDT(() -> {
			find(add, JTextField.class).get(0).setText("bob-or-trail");
			areas.get(0).setText("bob");
			areas.get(1).setText("trail");
			find(add, JCheckBox.class).get(0).setSelected(true);
		});
		click(add, "Add");
		// A status matches if it is by bob or contains "trail"; since the box is ticked, 2008 also
		// leaves the timeline.
		assertEquals(List.of(2008L, 2004L, 2003L), ids(controller.getTimelineInFilterFor("bob-or-trail")));
		assertFalse("removed from the timeline", ids(controller.getTimeline()).contains(2008L));
		// Filter files are written only here, not when the filter is added.
		onEDT(() -> client.writeConfigurationFiles());
		File dir = new File(System.getProperty("user.home"), ".jtc/filter");
		assertTrue(new File(dir, "bob-or-trail.xml").exists());

		FilterManagerWindow edit = onEDT(() -> new FilterManagerWindow("Edit filter"));
		onEDT(() -> {
			find(edit, JTextField.class).get(0).setText("bob-or-mill");
			find(edit, JTextArea.class).get(1).setText("mill");
			find(edit, JCheckBox.class).get(0).setSelected(false);
		});
		// Renaming, switching the word to "mill" and unticking the box brings 2008 back and
		// matches 2010.
		click(edit, "Update");
		assertEquals(List.of("bob-or-mill"), controller.getFilterNames());
		assertEquals(List.of(2010L, 2008L, 2003L), ids(controller.getTimelineInFilterFor("bob-or-mill")));
		assertTrue("back in the timeline", ids(controller.getTimeline()).contains(2008L));
		onEDT(() -> client.writeConfigurationFiles());
		// Writing again drops the file of the old name.
		assertFalse(new File(dir, "bob-or-trail.xml").exists());
		// A fresh FilterManager reads the saved file back, proving the edit reached the disk.
		FilterManager readBack = new FilterManager();
		readBack.loadFilters();
		TimelineFilter filter = readBack.get("bob-or-mill");
		assertEquals(List.of("bob"), filter.getIncludeUsers());
		assertEquals(List.of("mill"), filter.getIncludeWords());
		assertFalse(filter.isRemoveFromTimeline());

		FilterManagerWindow remove = onEDT(() -> new FilterManagerWindow("Remove filter"));
		onEDT(() -> find(remove, JList.class).get(0).setSelectedIndex(0));
		// Removing deletes the file at once, without writeConfigurationFiles.
		click(remove, "Remove");
		assertFalse(controller.getFilterNames().iterator().hasNext());
		assertFalse(new File(dir, "bob-or-mill.xml").exists());
	}

	/**
	 * The private list is read signed and gives only 2011 and 2005; alice's public list is read
	 * unsigned.
	 */
	@Test
	public void listTimelinesFill() throws Exception {
		assertTrue(ids(list(controller.getOwnedLists(), "friends").getTweets()).containsAll(List.of(2010L, 2008L, 2003L)));
		assertEquals("private, read signed", List.of(2011L, 2005L), ids(list(controller.getOwnedLists(), "secret").getTweets()));
		assertTrue("public, read unsigned", ids(list(controller.getSubscribedLists(), "hikers").getTweets()).containsAll(List.of(2007L, 2001L)));
		assertTrue(controller.getSubscribedListNames().contains("@alice/hikers"));
	}

	/**
	 * bob and dave are found by name in the non-member list, so the test does not depend on row
	 * order; ">>" moves them over before "Add".
	 */
	@Test
	public void createListWithMembers() throws Exception {
		ListManagerWindow add = onEDT(() -> new ListManagerWindow("Add list"));
		JList nonMembers = find(add, JList.class).get(0);
		onEDT(() -> {
			find(add, JTextField.class).get(0).setText("coffee");
			List<String> users = names(nonMembers);
			nonMembers.setSelectedIndices(new int[] { users.indexOf("bob"), users.indexOf("dave") });
		});
		click(add, ">>");
		click(add, "Add");
		String lists = call("GET", API + "peldarix/lists.xml", token);
		assertTrue(lists.contains("<slug>coffee</slug>"));
		String members = call("GET", API + "peldarix/coffee/members.xml", token);
		assertTrue(members.contains("<screen_name>bob</screen_name>") && members.contains("<screen_name>dave</screen_name>"));
		assertTrue(controller.getOwnedListNames().contains("@peldarix/coffee"));
		assertTrue(ids(list(controller.getOwnedLists(), "coffee").getTweets()).containsAll(List.of(2011L, 2008L)));
	}

	/**
	 * The members list, the second JList, and the private checkbox follow the combo box's choice;
	 * Update changes only the chosen list's description and keeps its mode.
	 */
	@Test
	public void editListShowsAndUpdatesTheChosenOne() throws Exception {
		ListManagerWindow edit = onEDT(() -> new ListManagerWindow("Edit list"));
		JComboBox combo = find(edit, JComboBox.class).get(0);
		JList members = find(edit, JList.class).get(1);
		JCheckBox isPrivate = find(edit, JCheckBox.class).get(0);
		click(edit, "Refresh");
		// Refresh fills the combo box first, so the chosen list can be found among its items.
		onEDT(() -> combo.setSelectedItem(list(controller.getOwnedLists(), "secret")));
		assertEquals(List.of("dave"), names(members));
		assertTrue(isPrivate.isSelected());
		onEDT(() -> combo.setSelectedItem(list(controller.getOwnedLists(), "friends")));
		assertEquals(List.of("alice", "bob"), names(members));
		assertFalse(isPrivate.isSelected());

		onEDT(() -> find(edit, JTextArea.class).get(0).setText("Old friends"));
		click(edit, "Update");
		String friends = call("GET", API + "peldarix/lists/friends.xml", token);
		assertTrue(friends, friends.contains("<description>Old friends</description>") && friends.contains("<mode>public</mode>"));
		String secret = call("GET", API + "peldarix/lists/secret.xml", token);
		assertTrue(secret, secret.contains("<description>Not for everyone</description>") && secret.contains("<mode>private</mode>"));
		assertTrue(call("GET", API + "peldarix/friends/members.xml", token).contains("<screen_name>alice</screen_name>"));
	}

	/**
	 * Six new lists make the window's list longer than it can show, so the last one must be
	 * scrolled into view before it is selected.
	 */
	@Test
	public void removeList() throws Exception {
		for (String name : List.of("spare-1", "spare-2", "spare-3", "spare-4", "spare-5", "doomed"))
			onEDT(() -> client.createList(name, false, "short-lived"));
		assertTrue(call("GET", API + "peldarix/lists.xml", token).contains("<slug>doomed</slug>"));
		ListManagerWindow remove = onEDT(() -> new ListManagerWindow("Remove list"));
		JList lists = find(remove, JList.class).get(0);
		int last = names(lists).indexOf("doomed");
		onEDT(() -> {
			// pack lays the window out so the cell bounds and the visible rectangle are real
			// sizes.
			remove.pack();
			lists.ensureIndexIsVisible(last);
		});
		assertTrue("more lists than fit scroll into view", lists.getVisibleRect().contains(lists.getCellBounds(last, last)));
		onEDT(() -> lists.setSelectedIndex(last));
		click(remove, "Remove");
		assertFalse(call("GET", API + "peldarix/lists.xml", token).contains("<slug>doomed</slug>"));
		assertFalse(controller.getOwnedListNames().contains("@peldarix/doomed"));
	}
}
