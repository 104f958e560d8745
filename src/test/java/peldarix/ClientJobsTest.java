/*
 * Drives the running client through a user's jobs and checks each result in the Swing components
 * and in what StandIn.call reads back from the API. The jobs are filling and updating tabs,
 * posting, replying, quoting, retweeting, direct messages, deleting, favoriting, reply chains,
 * URLs, rendering, the rate limit, the popup menu and a shortcut key. One client and its main
 * frame are started once for the class, and every test shares them through static fields. Helpers
 * find components by name or type and run GUI work on the event dispatch thread through onEDT.
 * Tests post and change favorites on one shared account, so newestOwnStatus reads whatever the
 * running test last posted.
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
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.Rectangle;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import peldarix.gui.ClientMainFrame;
import peldarix.gui.PostManager;
import peldarix.gui.ReplyChainFrame;
import peldarix.gui.TweetRenderer;

/**
 * The client's jobs, run as a user runs them, against the stand-in.
 */
public class ClientJobsTest {
	/**
	 * Set once in startClient and shared by every test in the class.
	 */
	static NTRClient client;
	static ClientMainFrame frame;
	static JTextArea tweetArea;
	static JTextField footer;
	/**
	 * Comes from StandIn.keptToken and is passed to call, so direct API checks read as the
	 * client's account.
	 */
	static String token;
	/**
	 * The tests call PostManager's actions directly instead of clicking menus or buttons.
	 */
	PostManager postManager = PostManager.getInstance();

	@BeforeClass
	public static void startClient() throws Exception {
		// Passes null here, where EmptyAccountTest passes a name.
		client = StandIn.startClient(null);
		frame = client.getMainFrame();
		// The tweet area is told apart by its component name "tweet"; if several match, the last
		// one found wins.
		for (JTextArea area : find(frame, JTextArea.class)) {
			if ("tweet".equals(area.getName()))
				tweetArea = area;
		}
		// Takes the first JTextField that find returns, so a text field found earlier in that
		// order would become the footer.
		footer = find(frame, JTextField.class).get(0);
		token = StandIn.keptToken();
	}

	/**
	 * Runs before each test so a draft, reply prefix or footer left by one test is not sent by the
	 * next test's post.
	 */
	@Before
	public void clearTweetArea() throws Exception {
		onEDT(() -> {
			tweetArea.setText("");
			footer.setText("");
		});
	}

	/**
	 * Searches every Container in the frame for the given name, such as "Timeline" or "Direct
	 * Message", and fails with the name when none matches.
	 */
	static Container panel(String name) {
		for (Container panel : find(frame, Container.class)) {
			if (name.equals(panel.getName()))
				return panel;
		}
		throw new AssertionError("No view " + name);
	}

	static JList view(String name) {
		return find(panel(name), JList.class).get(0);
	}

	/**
	 * Calls the tweet area's listeners directly: KEY_PRESSED goes to keyPressed and any other
	 * event id goes to keyReleased.
	 */
	static void keyListeners(KeyEvent e) throws Exception {
		onEDT(() -> {
			for (KeyListener l : tweetArea.getKeyListeners()) {
				if (e.getID() == KeyEvent.KEY_PRESSED)
					l.keyPressed(e);
				else
					l.keyReleased(e);
			}
		});
	}

	/**
	 * Any element that is not a Tweet is cast to DirectMessage, so this serves both the tweet tabs
	 * and the message lists.
	 */
	static List<Long> ids(JList list) {
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			Object o = list.getModel().getElementAt(i);
			ids.add(o instanceof Tweet ? ((Tweet) o).getId() : ((DirectMessage) o).getID());
		}
		return ids;
	}

	/**
	 * Clears the selection before setting it so exactly one row is selected; the tweet is returned
	 * through onEDT, and an id not in the Timeline fails the test.
	 */
	static Tweet select(long id) throws Exception {
		JList list = view("Timeline");
		return onEDT(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++) {
				Tweet t = (Tweet) list.getModel().getElementAt(i);
				if (t.getId() == id) {
					list.clearSelection();
					list.setSelectedIndex(i);
					return t;
				}
			}
			throw new AssertionError("Not in the timeline: " + id);
		});
	}

	/** The newest status of the signed-in account at the stand-in. */
	static String newestOwnStatus() throws Exception {
		// count=1 asks only for the newest status, which is the one the test just posted.
		return call("GET", API + "statuses/user_timeline.xml?count=1", token);
	}

	/**
	 * Returns the text of the first <name>...</name> with no nested tags, null when there is none,
	 * and "" for an empty element; for example tag("<s><id>7</id></s>", "id") gives "7".
	 */
	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * Fills the area and posts it in one EDT task, as pressing the post button would.
	 */
	void post(String text) throws Exception {
		onEDT(() -> {
			tweetArea.setText(text);
			postManager.postTweet();
		});
	}

	/**
	 * Compares only the tail: with 2 expected and 5 actual ids it compares against subList(3, 5);
	 * a shorter actual list is compared whole and fails.
	 */
	static void assertEndsWith(List<Long> expected, List<Long> actual) {
		assertEquals(expected, actual.subList(Math.max(0, actual.size() - expected.size()), actual.size()));
	}

	/**
	 * Newer statuses come first: 2011 sits above 2010, and 2001 is missing because its author is
	 * not followed; the Direct Message panel's two lists are taken in the order find returns them.
	 */
	@Test
	public void tabsFillFromTheStandIn() throws Exception {
		List<Long> timeline = ids(view("Timeline"));
		assertTrue(timeline.indexOf(2011L) < timeline.indexOf(2010L));
		assertTrue(timeline.contains(2002L));
		assertFalse("carol is not followed", timeline.contains(2001L));
		assertEndsWith(List.of(2010L, 2007L, 2006L, 2005L), ids(view("Mentions")));
		List<JList> messages = find(panel("Direct Message"), JList.class);
		assertEndsWith(List.of(3003L, 3001L), ids(messages.get(0)));
		assertEndsWith(List.of(3002L), ids(messages.get(1)));
		assertTrue(ids(view("Favorites")).contains(2003L));
	}

	/**
	 * Makes one new item for each tab, either as alice or as the account itself, then runs all
	 * five updates in one EDT task so the checks see every tab refreshed.
	 */
	@Test
	public void updatesPutNewerItemsOnTop() throws Exception {
		String alice = StandIn.token("alice");
		call("POST", API + "statuses/update.xml?status=%40peldarix+are+you+there%3F", alice);
		call("POST", API + "direct_messages/new.xml?screen_name=peldarix&text=ping", alice);
		call("POST", API + "favorites/create/2008.xml", token);
		call("POST", API + "direct_messages/new.xml?screen_name=alice&text=pong", token);
		onEDT(() -> {
			client.updateHomeTimeline();
			client.updateMentions();
			client.updateDirectMessageInBox();
			client.updateDirectMessageSent();
			client.updateFavorite();
		});
		Tweet newest = (Tweet) view("Timeline").getModel().getElementAt(0);
		assertEquals("@peldarix are you there?", newest.getText());
		List<Long> timeline = ids(view("Timeline"));
		// The list and its set have the same size only if merging the update added no id twice.
		assertEquals("no status twice", timeline.size(), new java.util.HashSet<Long>(timeline).size());
		assertEquals(newest.getId(), ((Tweet) view("Mentions").getModel().getElementAt(0)).getId());
		assertEquals("ping", client.getTwitterController().getReceivedDirectMessages().iterator().next().getText());
		assertEquals("pong", client.getTwitterController().getSentDirectMessages().iterator().next().getText());
		assertEquals(List.of(2008L, 2003L), ids(view("Favorites")));
	}

	@Test
	public void postAddsTheFooter() throws Exception {
		// The footer is appended after a space, and the area is emptied once the post is sent.
		onEDT(() -> footer.setText("#peldarix"));
		post("Posting from the test");
		assertEquals("Posting from the test #peldarix", tag(newestOwnStatus(), "text"));
		assertEquals("", tweetArea.getText());
	}

	/**
	 * The button shows what is left of 140 characters: 141 gives -1 and disables it, while "D bob
	 * " is not counted, so 138 more characters leave 2.
	 */
	@Test
	public void postButtonCountsDownFrom140() throws Exception {
		JButton postButton = null;
		for (JButton b : find(frame, JButton.class)) {
			if (b.getText().contains("Post"))
				postButton = b;
		}
		final JButton button = postButton;
		// The count is redone when a key is released, so each text change is followed by this
		// event.
		KeyEvent release = new KeyEvent(tweetArea, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a');
		onEDT(() -> tweetArea.setText("x".repeat(141)));
		keyListeners(release);
		assertTrue(button.getText().contains("-1"));
		assertFalse(button.isEnabled());
		// the "D name " of a direct message is not counted
		onEDT(() -> tweetArea.setText("D bob " + "x".repeat(138)));
		keyListeners(release);
		assertTrue(button.getText().contains("<br>2<"));
		assertTrue(button.isEnabled());
		// Empties the area and recounts so later tests see the button enabled again.
		onEDT(() -> tweetArea.setText(""));
		keyListeners(release);
	}

	@Test
	public void replyIsToldFromAFork() throws Exception {
		select(2010);
		onEDT(() -> postManager.replyToSelectedTweet());
		assertEquals("@alice ", tweetArea.getText());
		post(tweetArea.getText() + "the old mill it is");
		String reply = newestOwnStatus();
		assertEquals("@alice the old mill it is", tag(reply, "text"));
		assertEquals("2010", tag(reply, "in_reply_to_status_id"));

		select(2010);
		onEDT(() -> postManager.replyToSelectedTweet());
		post("a new thought, no name in it");
		assertEquals("", tag(newestOwnStatus(), "in_reply_to_status_id"));
	}

	@Test
	public void quoteAndRetweet() throws Exception {
		select(2008);
		onEDT(() -> postManager.quoteTweetToSelectedTweet());
		assertEquals(" QT @bob: Coffee first, code second.", tweetArea.getText());
		post("Same here." + tweetArea.getText());
		String quote = newestOwnStatus();
		assertEquals("Same here. QT @bob: Coffee first, code second.", tag(quote, "text"));
		assertEquals("2008", tag(quote, "in_reply_to_status_id"));

		Tweet tweet = select(2003);
		onEDT(() -> {
			tweetArea.setText("a draft of my own");
			postManager.retweetSelectedTweet();
		});
		assertTrue(tag(newestOwnStatus(), "text").startsWith("RT @bob: Reading about Swing layouts"));
		assertEquals("the draft stays", "a draft of my own", tweetArea.getText());
		assertEquals(tweet, postManager.getSelectedTweet());
	}

	/**
	 * A post starting with "D bob " is sent as a direct message to bob without the prefix, and it
	 * appears first in the controller's sent messages.
	 */
	@Test
	public void directMessageByD() throws Exception {
		post("D bob see you at 3");
		String sent = call("GET", API + "direct_messages/sent.xml?count=1", token);
		assertEquals("see you at 3", tag(sent, "text"));
		assertEquals("bob", tag(sent, "recipient_screen_name"));
		assertEquals("see you at 3", client.getTwitterController().getSentDirectMessages().iterator().next().getText());
	}

	/**
	 * The timeline is updated so the new status can be selected; once it is deleted, show answers
	 * "STATUS 404". Deleting alice's 2010 leaves it in place.
	 */
	@Test
	public void deleteOnlyOwnTweets() throws Exception {
		post("This one goes away");
		long id = Long.parseLong(tag(newestOwnStatus(), "id"));
		onEDT(() -> client.updateHomeTimeline());
		select(id);
		onEDT(() -> postManager.deleteSelectedTweet());
		assertEquals("STATUS 404", call("GET", API + "statuses/show.xml?id=" + id, token));

		select(2010);
		onEDT(() -> postManager.deleteSelectedTweet());
		assertTrue(call("GET", API + "statuses/show.xml?id=2010", token).contains("<id>2010</id>"));
	}

	/**
	 * Each call to manageFavoriteFlag flips the flag, both on the Tweet object and at the API.
	 */
	@Test
	public void favoriteAndUnfavorite() throws Exception {
		Tweet tweet = select(2011);
		onEDT(() -> postManager.manageFavoriteFlag());
		assertTrue(tweet.isFavorited());
		assertTrue(call("GET", API + "favorites.xml", token).contains("<id>2011</id>"));
		onEDT(() -> postManager.manageFavoriteFlag());
		assertFalse(tweet.isFavorited());
		assertFalse(call("GET", API + "favorites.xml", token).contains("<id>2011</id>"));
	}

	/**
	 * The chain window is found as the visible ReplyChainFrame; 2001 is not in the Timeline yet
	 * appears, and disposing the window keeps later frame searches from finding it.
	 */
	@Test
	public void replyChainReachesStatusesOutsideTheTimeline() throws Exception {
		select(2010);
		onEDT(() -> postManager.showReplyChain());
		ReplyChainFrame chain = null;
		for (Frame f : Frame.getFrames()) {
			if (f instanceof ReplyChainFrame && f.isVisible())
				chain = (ReplyChainFrame) f;
		}
		assertEquals("Conversation between: \"alice, peldarix, carol\"", chain.getTitle());
		assertEquals(List.of(2010L, 2004L, 2002L, 2001L), ids(find(chain, JList.class).get(0)));
		chain.dispose();
	}

	/**
	 * Any tinyurl.com link passes the check; expanding works on the selected tweet's own text, not
	 * on the tweet area.
	 */
	@Test
	public void shortenAndExpandURLs() throws Exception {
		onEDT(() -> {
			tweetArea.setText("see http://example.org/a/rather/long/path");
			postManager.shortenURLinTweet();
		});
		Matcher m = Pattern.compile("http://tinyurl\\.com/\\w+").matcher(tweetArea.getText());
		assertTrue(tweetArea.getText(), m.find());

		Tweet tweet = select(2006);
		onEDT(() -> postManager.expandURLinTweet());
		assertEquals("@peldarix the photos are up: http://photos.example.org/alice/hill-trail", tweet.getText());
	}

	/**
	 * Renders each tweet outside the list and reads the mark at the start of its border title: "+"
	 * for alice, "!" for dave.
	 */
	@Test
	public void friendshipMarks() throws Exception {
		JList list = view("Timeline");
		List<String> titles = new ArrayList<String>();
		for (long id : new long[] { 2010, 2011 }) {
			Tweet t = select(id);
			Container panel = (Container) new TweetRenderer().getListCellRendererComponent(list, t, 0, false, false);
			titles.add(((TitledBorder) find(panel, JTextArea.class).get(0).getBorder()).getTitle());
		}
		assertEquals(List.of("+ alice", "! dave"), titles);
	}

	/**
	 * The reset time is parsed in the format of Date.toString in US English; integer division
	 * truncates, so 59.9 minutes counts as 59.
	 */
	@Test
	public void statusBarShowsRateLimit() throws Exception {
		onEDT(() -> client.updateRateLimit());
		Matcher m = Pattern.compile("API=(\\d+)/350, Reset time=(.*), Current").matcher(StandIn.statusText());
		assertTrue(StandIn.statusText(), m.find());
		assertTrue(Integer.parseInt(m.group(1)) < 350);
		Date reset = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(m.group(2));
		long minutes = (reset.getTime() - System.currentTimeMillis()) / 60000;
		assertTrue("reset in " + minutes + " minutes", minutes >= 50 && minutes <= 60);
	}

	/**
	 * A right-button press 5 pixels inside row 1, sent to the list's mouse listeners, should
	 * select that row and show a popup; its first item is clicked and the popup is hidden.
	 */
	@Test
	public void popupMenuSelectsTheRowAndReplies() throws Exception {
		JList list = view("Timeline");
		Rectangle row = list.getCellBounds(1, 1);
		Tweet tweet = (Tweet) list.getModel().getElementAt(1);
		MouseEvent press = new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
				row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3);
		onEDT(() -> {
			for (MouseListener l : list.getMouseListeners())
				l.mousePressed(press);
		});
		assertEquals(tweet, postManager.getSelectedTweet());
		JPopupMenu popup = null;
		// Takes the last visible popup found across all windows.
		for (Window w : Window.getWindows()) {
			for (JPopupMenu p : find(w, JPopupMenu.class)) {
				if (p.isVisible())
					popup = p;
			}
		}
		final JPopupMenu menu = popup;
		onEDT(() -> {
			((JMenuItem) menu.getComponent(0)).doClick();
			menu.setVisible(false);
		});
		assertEquals("@" + tweet.getUser().getScreenName() + " ", tweetArea.getText());
	}

	/**
	 * Ctrl+Space pressed in the tweet area starts a reply to the selected tweet.
	 */
	@Test
	public void shortcutKeyCtrlSpaceReplies() throws Exception {
		Tweet tweet = select(2008);
		KeyEvent ctrlSpace = new KeyEvent(tweetArea, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_SPACE, ' ');
		keyListeners(ctrlSpace);
		assertEquals("@" + tweet.getUser().getScreenName() + " ", tweetArea.getText());
	}
}
