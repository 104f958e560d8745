/*
 * Routes each menu click to an action by decoding the clicked item's name. The name is split on
 * spaces: its last word picks the menu, and the words before it, joined again, must equal one of
 * that menu's labels in the static arrays. A matched command goes to the NTRClient singleton, its
 * main frame, the PostManager singleton, a new filter or list manager window, or the system
 * browser through Desktop. The handler keeps no state of its own, so one instance can serve every
 * menu.
 */
package peldarix.gui;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import peldarix.NTRClient;
import peldarix.Tweet;
import peldarix.TwitterList;
import peldarix.TwitterUserInfo;

/**
 * Menu item handler for all menus
 *
 */
public class ClientMenuHandler implements ActionListener {
	/**
	 * Menu names are compared with the last word of an item's name, so each must stay a single
	 * word with no spaces.
	 */
	public static String FileMenu = "File";
	public static String[] FileMenuItems = { "Exit" };
	public static String UpdateMenu = "Update";
	public static String[] UpdateMenuItems = { "Timeline", "Mentions",
			"Direct Message", "Favorite", "Friendship", "My List",
			"Subscribed List" };

	public static String TweetMenu = "Tweet";
	/**
	 * actionPerformed picks labels by index, and the "----" separators at indices 5, 7, 9 and 11
	 * are never dispatched, so inserting or reordering entries changes which action an index
	 * selects.
	 */
	public static String[] TweetMenuItems = { "Post", "Reply", "Retweet",
			"Quote Tweet", "Send direct message", "----", "Favorite", "----",
			"Delete", "----", "Show reply chain", "----", "Expand URL",
			"Shorten URL" };

	public static String TweetPopupMenu = "TweetPopup";
	/**
	 * The same labels sit at different indices here than in TweetMenuItems, because there is no
	 * "Post" entry; the separators are at 4, 6, 8 and 10.
	 */
	public static String[] TweetPopupMenuItems = { "Reply", "Retweet",
			"Quote Tweet", "Send direct message", "----", "Favorite", "----",
			"Delete", "----", "Show reply chain", "----",
			"Open selected user's web", "Open selected user's twitter home",
			"Open selected user's twilog", "Open tweet in browser",
			"Open tweeted URL", "Expand URL" };

	public static String FilterMenu = "Filter";
	public static String[] FilterMenuItems = { "Add filter", "Remove filter",
			"Edit filter" };

	public static String ListMenu = "List";
	public static String[] ListMenuItems = { "Add list", "Remove list", "Edit list" };

	public static String WindowMenu = "Window";
	/**
	 * Several labels repeat those of the Update menu; only the menu word in the item name tells
	 * them apart.
	 */
	public static String[] WindowMenuItems = { "Timeline", "Mentions",
			"Direct Message", "Favorite", "Filters", "Lists" };

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every source must be a JMenuItem named "<label> <menu>": for example, "Quote Tweet
		// TweetPopup" gives from = "TweetPopup" and command = "Quote Tweet". A one-word name makes
		// command equal to from, so it matches no label and nothing happens.
		JMenuItem source = (JMenuItem) e.getSource();
		String[] components = source.getName().split(" ");
		int size = components.length;
		String from = components[size - 1];
		String command = components[0];
		for (int i = 1; i < size - 1; i++)
			command = command + " " + components[i];
		System.out.println(from + "-" + command);
		if (from.equals(FileMenu)) {
			if (command.equals(FileMenuItems[0])) {
				// Exit hands a new WINDOW_CLOSING event straight to the main frame's windowClosing
				// method, so quitting from the menu runs the frame's own close handling.
				WindowEvent windowEvent = new WindowEvent(NTRClient
						.getInstance().getMainFrame(),
						WindowEvent.WINDOW_CLOSING);
				NTRClient.getInstance().getMainFrame()
						.windowClosing(windowEvent);
			}
		} else if (from.equals(UpdateMenu)) {
			if (command.equals(UpdateMenuItems[0]))
				NTRClient.getInstance().updateHomeTimeline();
			else if (command.equals(UpdateMenuItems[1]))
				NTRClient.getInstance().updateMentions();
			else if (command.equals(UpdateMenuItems[2]))
				NTRClient.getInstance().updateDirectMessageInBox();
			else if (command.equals(UpdateMenuItems[3]))
				NTRClient.getInstance().updateFavorite();
			else if (command.equals(UpdateMenuItems[4]))
				NTRClient.getInstance().updateFriendship();
			else if (command.equals(UpdateMenuItems[5]))
				NTRClient.getInstance().updateOwnedList();
			else if (command.equals(UpdateMenuItems[6]))
				NTRClient.getInstance().updateSubscribedList();
		} else if (from.equals(TweetMenu)) {
			// Labels that match no branch, including separators, fall through and do nothing.
			PostManager postManager = PostManager.getInstance();
			if (command.equals(TweetMenuItems[0]))
				postManager.postTweet();
			else if (command.equals(TweetMenuItems[1]))
				postManager.replyToSelectedTweet();
			else if (command.equals(TweetMenuItems[2]))
				postManager.retweetSelectedTweet();
			else if (command.equals(TweetMenuItems[3]))
				postManager.quoteTweetToSelectedTweet();
			else if (command.equals(TweetMenuItems[4]))
				postManager.sendDirectMessageToSelectedUser();
			else if (command.equals(TweetMenuItems[6]))
				postManager.manageFavoriteFlag();
			else if (command.equals(TweetMenuItems[8]))
				postManager.deleteSelectedTweet();
			else if (command.equals(TweetMenuItems[10]))
				postManager.showReplyChain();
			else if (command.equals(TweetMenuItems[12]))
				postManager.expandURLinTweet();
			else if (command.equals(TweetMenuItems[13]))
				postManager.shortenURLinTweet();
		} else if (from.equals(TweetPopupMenu)) {
			PostManager postManager = PostManager.getInstance();
			if (command.equals(TweetPopupMenuItems[0]))
				postManager.replyToSelectedTweet();
			else if (command.equals(TweetPopupMenuItems[1]))
				postManager.retweetSelectedTweet();
			else if (command.equals(TweetPopupMenuItems[2]))
				postManager.quoteTweetToSelectedTweet();
			else if (command.equals(TweetPopupMenuItems[3]))
				postManager.sendDirectMessageToSelectedUser();
			else if (command.equals(TweetPopupMenuItems[5]))
				postManager.manageFavoriteFlag();
			else if (command.equals(TweetPopupMenuItems[7]))
				postManager.deleteSelectedTweet();
			else if (command.equals(TweetPopupMenuItems[9]))
				postManager.showReplyChain();
			else if (command.equals(TweetPopupMenuItems[11])) {
				// If the selected user has no URL, an error dialog names their screen name.
				// Otherwise the URL opens in the default browser, and any failure is only printed
				// to the console.
				URL url = postManager.getSelectedUserInformation().getUrl();
				if (url == null) {
					TwitterUserInfo info = postManager
							.getSelectedUserInformation();
					JOptionPane.showMessageDialog(
							NTRClient.getInstance().getMainFrame(),
							info.getScreenName() + " does not have web page.",
							"User's web not found",
							JOptionPane.ERROR_MESSAGE);
				} else {
					Desktop desktop = Desktop.getDesktop();
					try {
						desktop.browse(url.toURI());
					} catch (IOException exception) {
						exception.printStackTrace();
					} catch (URISyntaxException exception) {
						exception.printStackTrace();
					}
				}
			} else if (command.equals(TweetPopupMenuItems[12])) {
				String screenName = postManager.getSelectedUserInformation()
						.getScreenName();
				Desktop desktop = Desktop.getDesktop();
				try {
					desktop.browse(new URI("http://www.twitter.com/"
							+ screenName));
				} catch (IOException exception) {
					exception.printStackTrace();
				} catch (URISyntaxException exception) {
					exception.printStackTrace();
				}
			} else if (command.equals(TweetPopupMenuItems[13])) {
				String screenName = postManager.getSelectedUserInformation()
						.getScreenName();
				Desktop desktop = Desktop.getDesktop();
				try {
					desktop.browse(new URI("http://twilog.org/" + screenName));
				} catch (IOException exception) {
					exception.printStackTrace();
				} catch (URISyntaxException exception) {
					exception.printStackTrace();
				}
			} else if (command.equals(TweetPopupMenuItems[14])) {
				long id = postManager.getSelectedTweet().getId();
				String screenName = postManager.getSelectedUserInformation()
						.getScreenName();
				Desktop desktop = Desktop.getDesktop();
				try {
					desktop.browse(new URI("http://www.twitter.com/"
							+ screenName + "/statuses/" + id));
				} catch (IOException exception) {
					exception.printStackTrace();
				} catch (URISyntaxException exception) {
					exception.printStackTrace();
				}
			} else if (command.equals(TweetPopupMenuItems[15])) {
				Tweet tweet = postManager.getSelectedTweet();
				Desktop desktop = Desktop.getDesktop();
				try {
					// The URLs open one by one in list order. The first exception ends the loop,
					// so any later URLs stay unopened, and an empty list opens nothing.
					for (String url : tweet.getTweetedURLs())
						desktop.browse(new URI(url));
				} catch (IOException exception) {
					exception.printStackTrace();
				} catch (URISyntaxException exception) {
					exception.printStackTrace();
				}
			} else if (command.equals(TweetPopupMenuItems[16]))
				postManager.expandURLinTweet();
		} else if (from.equals(FilterMenu)) {
			if (command.equals(FilterMenuItems[0])) {
				// All three filter items open the same window type, and the clicked label passed
				// to it is the only difference between the branches.
				FilterManagerWindow filterManage = new FilterManagerWindow(
						command);
				filterManage.pack();
				filterManage.setVisible(true);
			} else if (command.equals(FilterMenuItems[1])) {
				FilterManagerWindow filterManage = new FilterManagerWindow(
						command);
				filterManage.pack();
				filterManage.setVisible(true);
			} else if (command.equals(FilterMenuItems[2])) {
				FilterManagerWindow filterManage = new FilterManagerWindow(
						command);
				filterManage.pack();
				filterManage.setVisible(true);
			}
		} else if (from.equals(ListMenu)) {
			if (command.equals(ListMenuItems[0])) {
				ListManagerWindow listManage = new ListManagerWindow(command);
				listManage.pack();
				listManage.setVisible(true);
			} else if (command.equals(ListMenuItems[1])) {
				// Remove and Edit open a window only when the user owns at least one list;
				// otherwise the click does nothing. The cast needs the returned list to be an
				// ArrayList at runtime.
				ArrayList<TwitterList> lists = (ArrayList<TwitterList>) NTRClient
						.getInstance().getTwitterController().getOwnedLists();
				if (!lists.isEmpty()) {
					ListManagerWindow listManage = new ListManagerWindow(
							command);
					listManage.pack();
					listManage.setVisible(true);
				}
			} else if (command.equals(ListMenuItems[2])) {
				ArrayList<TwitterList> lists = (ArrayList<TwitterList>) NTRClient
						.getInstance().getTwitterController().getOwnedLists();
				if (!lists.isEmpty()) {
					ListManagerWindow listManage = new ListManagerWindow(
							command);
					listManage.pack();
					listManage.setVisible(true);
				}
			}
		} else if (from.equals(WindowMenu)) {
			// Each Window item asks the main frame to show one view.
			if (command.equals(WindowMenuItems[0]))
				NTRClient.getInstance().getMainFrame().showTimelineView();
			else if (command.equals(WindowMenuItems[1]))
				NTRClient.getInstance().getMainFrame().showMentionsView();
			else if (command.equals(WindowMenuItems[2]))
				NTRClient.getInstance().getMainFrame().showDirectMessageView();
			else if (command.equals(WindowMenuItems[3]))
				NTRClient.getInstance().getMainFrame().showFavoriteView();
			else if (command.equals(WindowMenuItems[4]))
				NTRClient.getInstance().getMainFrame().showFiltersView();
			else if (command.equals(WindowMenuItems[5]))
				NTRClient.getInstance().getMainFrame().showListsView();
		}
	}
}
