/*
 * Builds the client's main window from a menu bar, a toolbar of update buttons, the tabbed main
 * panel and a status bar, and offers show and update methods that forward to ClientMainPanel or
 * ClientStatusPanel. Menu items share one ClientMenuHandler and toolbar buttons share one
 * ClientToolBarHandler; each handler tells its sources apart by component name or action command.
 * The window also asks the user for the sign-in PIN and shows a no-remaining-API alert. On
 * closing, it writes the configuration files and exits the process.
 */
package peldarix.gui;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import peldarix.DirectMessage;
import peldarix.NTRClient;
import peldarix.Tweet;
import peldarix.TwitterList;

public class ClientMainFrame extends JFrame implements WindowListener {
	private static final long serialVersionUID = -4490747419918113441L;
	private JMenuBar menubar = new JMenuBar();
	private JToolBar toolBar = new JToolBar();
	/**
	 * Created at field initialisation, before the constructor body runs, so createViews can place
	 * them.
	 */
	private ClientMainPanel mainPane = new ClientMainPanel();
	private ClientStatusPanel statusPanel = new ClientStatusPanel();
	
	/**
	 * Construction builds the menus and layout but neither sizes nor shows the frame.
	 */
	public ClientMainFrame(String title){
		super(title);
		createMenu();
		createViews();
	}
	
	/**
	 * Builds six menus from the label arrays in ClientMenuHandler, all with the same loop pattern.
	 * An entry of exactly "----" becomes a separator rather than an item.
	 */
	private void createMenu(){
		JMenu files = new JMenu(ClientMenuHandler.FileMenu);
		JMenu updates = new JMenu(ClientMenuHandler.UpdateMenu);
		JMenu tweets = new JMenu(ClientMenuHandler.TweetMenu);
		JMenu filters = new JMenu(ClientMenuHandler.FilterMenu);
		JMenu lists = new JMenu(ClientMenuHandler.ListMenu);
		JMenu windows = new JMenu(ClientMenuHandler.WindowMenu);
		
		String[] fileMenu = ClientMenuHandler.FileMenuItems;
		String[] updateMenu = ClientMenuHandler.UpdateMenuItems;
		String[] tweetMenu = ClientMenuHandler.TweetMenuItems;
		String[] filterMenu = ClientMenuHandler.FilterMenuItems;
		String[] listMenu = ClientMenuHandler.ListMenuItems;
		String[] windowMenu = ClientMenuHandler.WindowMenuItems;
		
		// A single handler instance is attached to every item in all menus.
		ClientMenuHandler menuHandler = new ClientMenuHandler();
		JMenuItem item = null;
		
		for(int i=0;i<fileMenu.length;i++){
			String itemStr = fileMenu[i];
			if(itemStr.equals("----")){
				files.addSeparator();
			}else{
				item = new JMenuItem(itemStr);
				// The name joins the item label and its menu title with a space: an item "X" under
				// a menu titled "Y" is named "X Y". Items with the same label in different menus
				// therefore still get distinct names.
				item.setName(itemStr + " " + files.getText());
				item.addActionListener(menuHandler);
				files.add(item);
			}
		}
		// The menu's own name is set after the loop; the item names above use getText, the title
		// passed to the JMenu constructor.
		files.setName(ClientMenuHandler.FileMenu);
		
		for(int i=0;i<updateMenu.length;i++){
			String itemStr = updateMenu[i];
			if(itemStr.equals("----")){
				updates.addSeparator();
			}else{
				item = new JMenuItem(itemStr);
				item.setName(itemStr + " " + updates.getText());
				item.addActionListener(menuHandler);
				updates.add(item);
			}
		}
		updates.setName(ClientMenuHandler.UpdateMenu);
		
		for(int i=0;i<tweetMenu.length;i++){
			String itemStr = tweetMenu[i];
			if(itemStr.equals("----")){
				tweets.addSeparator();
			}else{
				item = new JMenuItem(itemStr);
				item.setName(itemStr + " " + tweets.getText());
				item.addActionListener(menuHandler);
				tweets.add(item);
			}
		}
		tweets.setName(ClientMenuHandler.TweetMenu);
		
		for(int i=0;i<filterMenu.length;i++){
			String itemStr = filterMenu[i];
			if(itemStr.equals("----")){
				filters.addSeparator();
			}else{
				item = new JMenuItem(itemStr);
				item.setName(itemStr + " " + filters.getText());
				item.addActionListener(menuHandler);
				filters.add(item);
			}
		}
		filters.setName(ClientMenuHandler.FilterMenu);
		
		for(int i=0;i<listMenu.length;i++){
			String itemStr = listMenu[i];
			if(itemStr.equals("----")){
				lists.addSeparator();
			}else{
				item = new JMenuItem(itemStr);
				item.setName(itemStr + " " + lists.getText());
				item.addActionListener(menuHandler);
				lists.add(item);
			}
		}
		lists.setName(ClientMenuHandler.ListMenu);
		
		for(int i=0;i<windowMenu.length;i++){
			String itemStr = windowMenu[i];
			if(itemStr.equals("----")){
				windows.addSeparator();
			}else{
				item = new JMenuItem(itemStr);
				item.setName(itemStr + " " + windows.getText());
				item.addActionListener(menuHandler);
				windows.add(item);
			}
		}
		windows.setName(ClientMenuHandler.WindowMenu);
		
		menubar.add(files);
		menubar.add(updates);
		menubar.add(tweets);
		menubar.add(filters);
		menubar.add(lists);
		menubar.add(windows);
		// Menus appear on the bar in the order of these add calls.
		setJMenuBar(menubar);
	}
	
	/**
	 * Adds four buttons, one per update command. Each carries its command as both action command
	 * and tooltip, so the shared handler can tell them apart even though all four load the same
	 * image.
	 */
	private void createToolBar(){
		JButton button = null;
		ImageIcon icon = null;
		ClientToolBarHandler handler = new ClientToolBarHandler();
		
		button = new JButton();
		icon = createImageIcon("images/document-new.png");
		if (icon != null) {
			button.setIcon(icon);
		} else {
			// When the image resource is missing, the command string becomes the visible label, so
			// the button is never blank.
			button.setText(ClientActionCommand.UpdateTimeline);
		}
		button.setToolTipText(ClientActionCommand.UpdateTimeline);
		button.setActionCommand(ClientActionCommand.UpdateTimeline);
		button.addActionListener(handler);
		toolBar.add(button);
		
		button = new JButton();
		icon = createImageIcon("images/document-new.png");
		if (icon != null) {
			button.setIcon(icon);
		} else {
			button.setText(ClientActionCommand.UpdateMentions);
		}
		button.setToolTipText(ClientActionCommand.UpdateMentions);
		button.setActionCommand(ClientActionCommand.UpdateMentions);
		button.addActionListener(handler);
		toolBar.add(button);
		
		button = new JButton();
		icon = createImageIcon("images/document-new.png");
		if (icon != null) {
			button.setIcon(icon);
		} else {
			button.setText(ClientActionCommand.UpdateDirectMessage);
		}
		button.setToolTipText(ClientActionCommand.UpdateDirectMessage);
		button.setActionCommand(ClientActionCommand.UpdateDirectMessage);
		button.addActionListener(handler);
		toolBar.add(button);
		
		button = new JButton();
		icon = createImageIcon("images/document-new.png");
		if (icon != null) {
			button.setIcon(icon);
		} else {
			button.setText(ClientActionCommand.UpdateFavorite);
		}
		button.setToolTipText(ClientActionCommand.UpdateFavorite);
		button.setActionCommand(ClientActionCommand.UpdateFavorite);
		button.addActionListener(handler);
		toolBar.add(button);
		
		// The toolbar cannot be dragged off the frame, and its buttons highlight on hover.
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
	}
	
	private void createViews(){
		// JFrame.setLayout forwards to the content pane, so the add calls below fill its
		// BorderLayout regions: toolbar at the top, main panel in the centre and status panel at
		// the bottom.
		setLayout(new BorderLayout());
		createToolBar();
		getContentPane().add(toolBar,BorderLayout.PAGE_START);
		
		getContentPane().add(mainPane,BorderLayout.CENTER);
		getContentPane().add(statusPanel,BorderLayout.PAGE_END);
	}
	
	/**
	 * The show methods only change the selected tab; they load no data.
	 */
	public void showTimelineView() {
		mainPane.showTimelineView();
	}

	public void showMentionsView() {
		mainPane.showMentionsView();
	}

	public void showDirectMessageView() {
		mainPane.showDirectMessageView();
	}

	public void showFavoriteView() {
		mainPane.showFavoriteView();
	}

	public void showFiltersView() {
		mainPane.showFiltersView();
	}

	public void showListsView() {
		mainPane.showListsView();
	}

	public void updateTimelineView(Iterable<Tweet> tweets) {
		mainPane.updateTimelineView(tweets);
	}

	public void updateMentionsView(Iterable<Tweet> tweets) {
		mainPane.updateMentionsView(tweets);
	}

	public void updateDirectMessageView(Iterable<DirectMessage> directMessages, String type) {
		mainPane.updateDirectMessageView(directMessages, type);
	}

	/**
	 * Values pass unchanged to the status panel; resetTime arrives as an already formatted string.
	 */
	public void updateStatus(int remain, int limit, String resetTime, int currentSpeedPerHour) {
		statusPanel.updateStatus(remain, limit, resetTime, currentSpeedPerHour);
	}

	public void updateFavoriteView(Iterable<Tweet> tweets) {
		mainPane.updateFavoriteView(tweets);
	}

	public void updateFilterList(Iterable<String> filterNames) {
		mainPane.updateFilterList(filterNames);
	}

	public void updateFilterView(Iterable<Tweet> tweets, String filterName) {
		mainPane.updateFilterView(tweets,filterName);
	}

	public void updateListOfLists(ArrayList<String> ownedList, ArrayList<String> subscribedList) {
		mainPane.updateListOfLists(ownedList,subscribedList);
	}

	public void updateListView(Iterable<TwitterList> lists) {
		mainPane.updateListView(lists);
	}
	
	/**
	 * Returns the selected tab's component name, which ClientMainPanel sets equal to the tab
	 * title.
	 */
	public String getCurrentView() {
		return mainPane.getCurrentView();
	}

	public boolean isShowDirectMessage() {
		return mainPane.isShowDirectMessage();
	}
	
	/**
	 * Opens the URL in the default browser, then blocks on a modal input dialog for the PIN.
	 * Browser failures, including platforms without Desktop support, are only printed, so the
	 * dialog still appears and shows the URL for manual use. Surrounding whitespace is trimmed
	 * from the entered PIN.
	 */
	public String getPINCode(String url){
		try {
			Desktop desktop = Desktop.getDesktop();
			desktop.browse(new URI(url));
		} catch (IOException | UnsupportedOperationException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// The prompt is rendered as HTML, so the URL is shown as link text above the input field.
		String str = JOptionPane.showInputDialog(this, "<html>Access <a href=\""+ url +"\">"+ url +"</a><br>Input PIN Code to below text field.");
		if (str == null) // sign-in cancelled: there is no client without a token
			System.exit(0);
		return str.trim();
	}
	
	/**
	 * Shows a modal error dialog whose parent is the frame held by the NTRClient singleton; date
	 * is inserted as given into the HTML message.
	 */
	public void alertBecauseOfNoAPI(String date){
		JOptionPane.showMessageDialog(NTRClient.getInstance().getMainFrame()
				, "<html>You have no remain API to access Twitter service<br>Your API will reset around " + date + "</html>"
				, "No remain API"
				, JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Resolves path with Class.getResource on NTRClient, so a relative path such as
	 * images/document-new.png is looked up in NTRClient's package on the classpath. When the
	 * resource is absent, it logs to stderr and returns null, and callers then fall back to text.
	 */
	private ImageIcon createImageIcon(String path) {
		URL imgURL = NTRClient.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			System.err.println("Could not find file: " + path);
			return null;
		}
	}
	
	@Override
	public void windowActivated(WindowEvent e) {}
	@Override
	public void windowClosed(WindowEvent e) {}
	/**
	 * Writes the configuration files before System.exit, since nothing runs after exit; the other
	 * window callbacks do nothing.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		NTRClient.getInstance().writeConfigurationFiles();
		System.exit(0);
	}
	@Override
	public void windowDeactivated(WindowEvent e) {}
	@Override
	public void windowDeiconified(WindowEvent e) {}
	@Override
	public void windowIconified(WindowEvent e) {}
	@Override
	public void windowOpened(WindowEvent e) {}
}
