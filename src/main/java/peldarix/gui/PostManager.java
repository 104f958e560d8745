/*
 * Gathers the compose box, the footer field and the post button, and acts on tweets or direct
 * messages picked in any list that registers this one shared instance as its selection and key
 * listener. Picking a row stores it as the current tweet or message and marks it read. Key
 * shortcuts and button actions then post, reply, retweet, quote, favorite, delete or rewrite URLs
 * on that stored item. The reply, quote and direct-message shortcuts prefill the compose box and
 * keep the source tweet as the target until a successful post clears it. Each key release
 * recomputes the remaining-character count, which decides whether posting is allowed.
 */
package peldarix.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import peldarix.DirectMessage;
import peldarix.NTRClient;
import peldarix.Tweet;
import peldarix.TwitterUserInfo;
import peldarix.url.URLShorter;

public class PostManager implements ActionListener, ListSelectionListener, KeyListener {
	/**
	 * Created once, eagerly; every list and the post button share its selection fields, so the
	 * last row picked in any window is the one every shortcut acts on.
	 */
	private static PostManager postManager = new PostManager();
	private ClientShortcutKeyManager shortcutManager = ClientShortcutKeyManager.getInstance();
	private URLShorter urlShorter = URLShorter.getInstance();

	private Tweet selectedTweet = null;
	/**
	 * Tweet that a reply, quote or direct-message shortcut was started from; it is held until
	 * clearTextAndTarget runs, even if the selection moves meanwhile.
	 */
	private Tweet reservedTweet = null;
	private DirectMessage selectedDirectMessage = null;

	private JTextArea tweetArea;
	private JTextField footerArea;
	private JButton postButton;

	/**
	 * All three setters must run before the first key release or post, because the counter and
	 * posting read these components without null checks.
	 */
	public void setTweetArea(JTextArea tweetArea) {
		this.tweetArea = tweetArea;
	}

	public void setFooterArea(JTextField footerArea) {
		this.footerArea = footerArea;
	}

	public void setPostButton(JButton postButton) {
		this.postButton = postButton;
		// Black is the color the counter uses while the text still fits.
		this.postButton.setForeground(Color.black);
	}

	private PostManager() {
	}

	public static PostManager getInstance() {
		return postManager;
	}

	public void actionPerformed(ActionEvent e) {
		// SendTweet takes the same length-checked path as the post shortcut; ClearFooter empties
		// only the footer and leaves the compose text as it is.
		if (e.getActionCommand().equals(ClientActionCommand.SendTweet)) {
			postTweet();
		}
		else if (e.getActionCommand().equals(ClientActionCommand.ClearFooter)) {
			footerArea.setText("");
		}
	}

	// list
	@SuppressWarnings("rawtypes")
	public void valueChanged(ListSelectionEvent e) {
		if (e.getSource() instanceof JList) {
			JList list = (JList) e.getSource();
			// A cleared selection yields null, which matches neither branch, so the previous
			// selection fields are kept.
			Object obj = list.getSelectedValue();
			if (obj instanceof Tweet) {
				selectedTweet = (Tweet) list.getSelectedValue();
				// Marking the tweet read changes how TweetViewPanel styles its row the next time
				// it is painted.
				selectedTweet.read();
			}
			else if (obj instanceof DirectMessage) {
				selectedDirectMessage = (DirectMessage) list.getSelectedValue();
				selectedDirectMessage.read();
			}
		}
	}

	public void keyPressed(KeyEvent e) {
		// The checks run in this order and stop at the first match, so if two shortcuts share a
		// key only the earlier action fires.
		if (shortcutManager.isPostTweet(e)) {
			postTweet();
		}
		else if (shortcutManager.isSelectReplyTo(e)) {
			replyToSelectedTweet();
		}
		else if (shortcutManager.isRetweet(e)) {
			retweetSelectedTweet();
		}
		else if (shortcutManager.isQuoteTweet(e)) {
			quoteTweetToSelectedTweet();
		}
		else if (shortcutManager.isSendDirectMessage(e)) {
			sendDirectMessageToSelectedUser();
		}
		else if (shortcutManager.isFavorite(e)) {
			manageFavoriteFlag();
		}
		else if (shortcutManager.isDeleteMyTweet(e)) {
			deleteSelectedTweet();
		}
		else if (shortcutManager.isShortenURLInTweet(e)) {
			shortenURLinTweet();
		}
		else if (shortcutManager.isExpandURLInTweet(e)) {
			expandURLinTweet();
		}
	}

	public void keyReleased(KeyEvent e) {
		// Runs on every released key, whatever it was, so the counter follows typing, pasting and
		// deleting alike.
		updateNumberOfCurrentTweet();
	}

	// list
	public void keyTyped(KeyEvent e) {
		if (e.getSource() instanceof JList) {
			if (e.getKeyCode() == KeyEvent.VK_UP) {
				JList list = (JList) e.getSource();
				int selectedIndex = list.getSelectedIndex();
				// setSelectedIndex also fires valueChanged, which marks the newly selected row
				// read.
				list.setSelectedIndex(selectedIndex - 1);
				if (list.getSelectedValue() instanceof Tweet)
					selectedTweet = (Tweet) list.getSelectedValue();
			}

			else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
				if (e.getSource() instanceof JList) {
					JList list = (JList) e.getSource();
					int selectedIndex = list.getSelectedIndex();
					list.setSelectedIndex(selectedIndex + 1);
					if (list.getSelectedValue() instanceof Tweet)
						selectedTweet = (Tweet) list.getSelectedValue();
				}
			}
		}
	}

	// false if over 140 chars
	private boolean enableToPost = true;

	private void updateNumberOfCurrentTweet() {
		String post = tweetArea.getText();
		String footer = footerArea.getText();
		if (!footer.isEmpty()) {
			// The footer is joined with one space exactly as postTweet does it, so the count
			// matches the text that is sent.
			post += " " + footer;
		}
		// For a direct message only the body counts. For example, "D alice hi there" splits into
		// D, alice, hi, there, and the rejoined body "hi there" leaves 132. Rejoining with single
		// spaces also restores doubled spaces, which split into empty pieces.
		if (post.matches("[D][ ]\\w+[ ].*")) {
			String[] components = post.split(" ");
			if (components.length >= 3) {
				String text = components[2];
				for (int i = 3; i < components.length; i++) {
					text = text + " " + components[i];
				}
				post = text;
			}
		}

		// For example, a 130-character tweet plus a 15-character footer gives 130 + 1 + 15 = 146,
		// so rest is -6 and the button turns red and disabled.
		int rest = 140 - post.length();
		postButton.setText("<html><div align=\"center\">Post<br>" + rest + "</div></html>");
		if (rest < 0) {
			enableToPost = false;
			postButton.setForeground(Color.red);
		}
		else {
			enableToPost = true;
			postButton.setForeground(Color.black);
		}
		postButton.setEnabled(enableToPost);
	}

	public void postTweet() {
		// tweet area & footer area
		if (!enableToPost) {
			JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(),
					"Your tweet is over 140 characters.", "Too long tweet!!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		String post = tweetArea.getText();
		String footer = footerArea.getText();
		if (!footer.isEmpty()) {
			post += " " + footer;
		}

		// if the post starts with 'D abc', it is sent as a direct message to abc

		if (post.matches("[D][ ]\\w+[ ].*")) {
			String[] components = post.split(" ");
			// "D alice " matches, but split drops the trailing empty piece and leaves only two
			// parts, so it goes to the invalid branch and the compose box is cleared without
			// sending.
			if (components.length >= 3) {
				String screenName = components[1];
				String text = components[2];
				for (int i = 3; i < components.length; i++) {
					text = text + " " + components[i];
				}
				// send direct message
				System.out.println("Send direct message: " + text + " to " + screenName);
				int status = NTRClient.getInstance().sendDirectMessage(text, screenName);
				if (200 == status) {
					clearTextAndTarget();
				}
				else {
					JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(), status + " error occurred.",
							"Error occurred", JOptionPane.ERROR_MESSAGE);
				}
			}
			else {
				// not post
				System.out.println("Invalid direct message");
				clearTextAndTarget();
			}
		}

		// normal post or reply or quote tweet
		else if (reservedTweet != null) {
			// contains an screen name
			if (post.contains("@" + reservedTweet.getUser().getScreenName())) {
				// reply
				System.out.println("Post: " + post + " to " + reservedTweet);
				int status = NTRClient.getInstance().postTweet(post, reservedTweet);
				if (200 == status) {
					clearTextAndTarget();
				}
				else {
					JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(), status + " error occurred.",
							"Error occurred", JOptionPane.ERROR_MESSAGE);
				}
			}
			else {
				// fork
				System.out.println("Post: " + post);
				int status = NTRClient.getInstance().postTweet(post);
				if (200 == status) {
					clearTextAndTarget();
				}
				else {
					JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(), status + " error occurred.",
							"Error occurred", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else {
			// normal post
			System.out.println("Post: " + post);
			int status = NTRClient.getInstance().postTweet(post);
			if (200 == status) {
				clearTextAndTarget();
			}
			else {
				JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(), status + " error occurred.",
						"Error occurred", JOptionPane.ERROR_MESSAGE);
			}
		}
		return;
	}

	/**
	 * The footer is kept for the next post. The counter runs after the text is emptied, so the
	 * button is re-enabled and reads 140 minus the footer and its joining space.
	 */
	private void clearTextAndTarget() {
		tweetArea.setText("");
		selectedTweet = null;
		reservedTweet = null;
		NTRClient.getInstance().updateRateLimit();
		updateNumberOfCurrentTweet();
	}

	public void deleteSelectedTweet() {
		// Direct Message
		if (NTRClient.getInstance().getMainFrame().isShowDirectMessage()) {
			if (selectedDirectMessage != null) {
				System.out.println("Delete: " + selectedDirectMessage);
				int status = NTRClient.getInstance().destroyDirectMessage(selectedDirectMessage);
				// On success the selection fields are left as they are.
				if (200 != status) {
					JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(), status + " error occurred.",
							"Error occurred", JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		// Tweet
		else {
			if (selectedTweet != null) {
				System.out.println("Delete: " + selectedTweet);
				int status = NTRClient.getInstance().deleteTweet(selectedTweet);
				if (200 != status) {
					JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(), status + " error occurred.",
							"Error occurred", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	public void replyToSelectedTweet() {
		if (selectedTweet != null) {
			// The caret goes after the trailing space so the user types straight after the
			// mention.
			tweetArea.setText("@" + selectedTweet.getUser().getScreenName() + " ");
			tweetArea.setCaretPosition(tweetArea.getText().length());
			reservedTweet = selectedTweet;
			tweetArea.requestFocus();
		}
	}

	public void retweetSelectedTweet() {
		if (selectedTweet != null) {
			int status = NTRClient.getInstance().retweet(selectedTweet);
			if (200 == status) {
				NTRClient.getInstance().updateRateLimit();
			}
			else {
				JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(), status + " error occurred.",
						"Error occurred", JOptionPane.ERROR_MESSAGE);
			}
			System.out.println("ReTweet: " + selectedTweet);
		}
	}

	public void quoteTweetToSelectedTweet() {
		if (selectedTweet != null) {
			// The caret is placed at 0 so the user's own words come before "QT".
			tweetArea.setText(" QT @" + selectedTweet.getUser().getScreenName() + ": " + selectedTweet.getText());
			tweetArea.setCaretPosition(0);
			reservedTweet = selectedTweet;
			tweetArea.requestFocus();
			System.out.println("Quote Tweet: " + selectedTweet);
		}
	}

	public void sendDirectMessageToSelectedUser() {
		if (selectedTweet != null) {
			tweetArea.setText("D " + selectedTweet.getUser().getScreenName() + " ");
			// The caret lands just before the trailing space, right after the screen name.
			tweetArea.setCaretPosition(tweetArea.getText().length() - 1);
			reservedTweet = selectedTweet;
			System.out.println("Direct message to: " + selectedTweet.getUser().getScreenName());
		}
	}

	public void manageFavoriteFlag() {
		if (selectedTweet != null) {
			// Toggles the flag. The local flag is changed only after the server returns 200, so a
			// failed call leaves the row styled as before.
			if (selectedTweet.isFavorited()) {
				System.out.println("Un-favorited: " + selectedTweet.getId());
				int status = NTRClient.getInstance().destroyFavorite(selectedTweet);
				if (status == 200) {
					selectedTweet.setFavorited(false);
					// Only removing a favorite refreshes the favorites view; adding one updates
					// just the tweet's flag.
					NTRClient.getInstance().getMainFrame().updateFavoriteView(NTRClient.getInstance().getTwitterController().getFavorite());
				}
				else{
					JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(),
							status + " error occurred.", "Error occurred", JOptionPane.ERROR_MESSAGE);
				}
			}
			else {
				System.out.println("Favorited: " + selectedTweet.getId());
				int status = NTRClient.getInstance().createFavorite(selectedTweet);
				if (status == 200) {
					selectedTweet.setFavorited(true);
				}
				else{
					JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame(),
							status + " error occurred.", "Error occurred", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	public void shortenURLinTweet() {
		String text = tweetArea.getText();
		Pattern pattern = Pattern.compile("http://[[a-zA-Z0-9\\p{Punct}]*/{1}]*");
		Matcher matcher = pattern.matcher(text);
		ArrayList<String> urls = new ArrayList<>();
		while (matcher.find()) {
			urls.add(matcher.group());
		}

		// All URLs are shortened in one batch first; getShortenURL then reads back each result.
		urlShorter.shortenURLs(urls);

		for (String u : urls) {
			String s = urlShorter.getShortenURL(u);
			// String.replace swaps every occurrence, so a URL that appears twice is shortened in
			// both places.
			text = text.replace(u, s);
		}
		tweetArea.setText(text);
		tweetArea.setCaretPosition(text.length());
		tweetArea.requestFocus();
	}

	@SuppressWarnings("unchecked")
	public void expandURLinTweet() {
		if(selectedTweet!=null){
			// The cast assumes getTweetedURLs returns an ArrayList of strings.
			ArrayList<String> urls = (ArrayList<String>) selectedTweet.getTweetedURLs();
			urlShorter.expandShortenURLs(urls);
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			for (String s : urls) {
				String u = urlShorter.getExpandURL(s);
				// URLs whose expansion comes back empty are left out of the map passed to
				// replaceShortenURLs.
				if (!(u.isEmpty())) {
					map.put(s, u);
				}
			}
			selectedTweet.replaceShortenURLs(map);
			// The whole timeline view is rebuilt so the rewritten text shows.
			NTRClient.getInstance().getMainFrame().updateTimelineView(NTRClient.getInstance().getTwitterController().getTimeline());
		}
	}
	
	public void showReplyChain(){
		if(selectedTweet!=null){
			System.out.println("Show reply chain from: "+selectedTweet);
			// Every call opens a new window; building the chain fetches tweets, which is why the
			// rate limit is refreshed afterwards.
			ReplyChainFrame rcFrame = new ReplyChainFrame(selectedTweet);
			rcFrame.pack();
			rcFrame.setVisible(true);
			NTRClient.getInstance().updateRateLimit();
		}
	}

	public TwitterUserInfo getSelectedUserInformation() {
		// Returns null when no tweet has been picked yet.
		if (selectedTweet != null)
			return selectedTweet.getUser();
		else
			return null;
	}

	public Tweet getSelectedTweet() {
		return selectedTweet;
	}

}
