/*
 * Lays out six tabs (timeline, mentions, direct messages, favorites, filters and lists) above a
 * tweet posting panel, and forwards show and update calls to the matching view. The views list
 * holds the tab titles in tab order, and each view's component name is set to its title.
 * getCurrentView and getFocusedTab therefore both report the selected tab as a title string.
 */
package peldarix.gui;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import peldarix.DirectMessage;
import peldarix.Tweet;
import peldarix.TwitterList;

public class ClientMainPanel extends JPanel{
	private static final long serialVersionUID = 8923169903368038195L;
	private PostManager postManager = PostManager.getInstance();
	private ClientShortcutKeyManager shortcutManager = ClientShortcutKeyManager.getInstance();
	private TimelineViewPanel tlView = new TimelineViewPanel();
	private MentionsViewPanel mView = new MentionsViewPanel();
	private ClientDirectMessageViewPanel dmView = new ClientDirectMessageViewPanel();
	private FavoriteViewPanel fView = new FavoriteViewPanel();
	private ClientFilterViewPanel filView = new ClientFilterViewPanel();
	private ClientListViewPanel listView = new ClientListViewPanel();
	private JPanel mainPane = new JPanel();
	private JTabbedPane mainTab = new JTabbedPane();
	/**
	 * Relies on postManager being declared above, since fields are initialised in declaration
	 * order.
	 */
	private ClientTweetPostPanel tweetPane = new ClientTweetPostPanel(postManager);
	/**
	 * Index i holds the title of tab i; getFocusedTab relies on this order matching the addTab
	 * calls.
	 */
	private ArrayList<String> views = new ArrayList<String>();
	
	public ClientMainPanel(){
		super(new BorderLayout());
		views.add("Timeline");
		views.add("Mentions");
		views.add("Direct Message");
		views.add("Favorites");
		views.add("Filters");
		views.add("Lists");
		mainPane = new JPanel(new BorderLayout());
		mainTab.addTab(views.get(0), tlView);
		// Each tab gets a digit mnemonic, 1 through 6 in tab order, used with the look and feel's
		// mnemonic modifier key.
		mainTab.setMnemonicAt(0, KeyEvent.VK_1);
		// The name must equal the title because getCurrentView returns the component name, not the
		// tab title.
		tlView.setName(views.get(0));
		
		mainTab.addTab(views.get(1), mView);
		mainTab.setMnemonicAt(1, KeyEvent.VK_2);
		mView.setName(views.get(1));
		
		mainTab.addTab(views.get(2), dmView);
		mainTab.setMnemonicAt(2, KeyEvent.VK_3);
		dmView.setName(views.get(2));
		
		mainTab.addTab(views.get(3), fView);
		mainTab.setMnemonicAt(3, KeyEvent.VK_4);
		fView.setName(views.get(3));

		mainTab.addTab(views.get(4), filView);
		mainTab.setMnemonicAt(4, KeyEvent.VK_5);
		filView.setName(views.get(4));
		
		mainTab.addTab(views.get(5), listView);
		mainTab.setMnemonicAt(5, KeyEvent.VK_6);
		listView.setName(views.get(5));
		
		// Tabs that do not fit scroll in a single row instead of wrapping into more rows.
		mainTab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		mainPane.add(mainTab, BorderLayout.CENTER);
		// The posting panel sits below the tabs and stays visible whichever tab is selected.
		mainPane.add(tweetPane, BorderLayout.PAGE_END);
		add(mainPane);
	}
	
	public void showTimelineView() {
		mainTab.setSelectedComponent(tlView);
	}

	public void showMentionsView() {
		mainTab.setSelectedComponent(mView);
	}

	public void showDirectMessageView() {
		mainTab.setSelectedComponent(dmView);
	}

	public void showFavoriteView() {
		mainTab.setSelectedComponent(fView);
	}

	public void showFiltersView() {
		mainTab.setSelectedComponent(filView);
	}

	public void showListsView() {
		mainTab.setSelectedComponent(listView);
	}
	
	public String getCurrentView() {
		return mainTab.getSelectedComponent().getName();
	}

	/**
	 * Compares by identity with the direct message panel, so it is true only while that tab is
	 * selected.
	 */
	public boolean isShowDirectMessage() {
		if(mainTab.getSelectedComponent() == dmView)return true;
		return false;
	}
	
	public void updateTimelineView(Iterable<Tweet> tweets){
		tlView.update(tweets);
	}

	public void updateMentionsView(Iterable<Tweet> tweets) {
		mView.update(tweets);
	}

	public void updateDirectMessageView(Iterable<DirectMessage> directMessages, String type) {
		dmView.update(directMessages, type);
	}

	public void updateFavoriteView(Iterable<Tweet> tweets) {
		fView.update(tweets);
	}

	public void updateFilterList(Iterable<String> filterNames) {
		filView.updateFilterList(filterNames);	
	}

	public void updateFilterView(Iterable<Tweet> tweets, String filterName) {
		filView.update(tweets,filterName);
	}

	public void updateListOfLists(ArrayList<String> ownedList, ArrayList<String> subscribedList) {
		listView.updateListOfLists(ownedList,subscribedList);
	}

	public void updateListView(Iterable<TwitterList> lists) {
		listView.update(lists);
	}
	
	/**
	 * Looks up the title by selected index; index 2 gives "Direct Message". The result equals
	 * getCurrentView as long as the component names and this list stay in step.
	 */
	public String getFocusedTab(){
		return views.get(mainTab.getSelectedIndex());
	}
}
