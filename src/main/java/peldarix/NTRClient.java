/*
 * Acts as the single application object that joins the Swing main frame to a
 * TwitterClientController. main schedules createAndShowGUI on the Swing event thread.
 * createAndShowGUI sets the look and feel and builds the frame, connects the controller, fills the
 * list and filter views, and then starts the controller. Most action methods follow one pattern:
 * check hasAPIRemain, show the wait cursor, delegate to the controller, push refreshed data and
 * the rate-limit status to the frame, restore the cursor and return the controller's status. The
 * list and filter methods skip the rate check. mainFrame is null until createAndShowGUI has run,
 * so it must run before any action method.
 */
package peldarix;

import java.awt.Cursor;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import peldarix.gui.ClientComponentConfiguration;
import peldarix.gui.ClientMainFrame;
import peldarix.gui.ClientShortcutKeyManager;

public class NTRClient {

	/**
	 * Created eagerly when the class loads; with the private constructor, getInstance is the only
	 * way to reach it.
	 */
	private static NTRClient client = new NTRClient();
	
	/**
	 * Both cursors are reused by every action: the wait cursor is set before a controller call and
	 * the default cursor afterwards.
	 */
	Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	
	/**
	 * Assigned only in createAndShowGUI; action methods dereference it straight away, so they
	 * depend on that method having run.
	 */
	ClientMainFrame mainFrame;
	/**
	 * Built together with the singleton, so the controller already exists before any GUI does and
	 * can be handed to the frame later.
	 */
	TwitterClientController twitterController = new TwitterClientController();
	
	private NTRClient(){
		
	}
	
	public static NTRClient getInstance(){
		return client;
	}
	
	public static void main(String[] args){
		// This local variable shadows the static field but holds the same instance.
		NTRClient client = NTRClient.getInstance();
		// invokeLater runs the GUI construction on the Swing event dispatch thread rather than on
		// the main thread.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				client.createAndShowGUI();
			}
		});
	}
	
	/**
	 * Persists the component settings, the shortcut key settings and the controller's own
	 * configuration, each through its own writer.
	 */
	public void writeConfigurationFiles(){
		ClientComponentConfiguration.getInstance().writeConfigurationFile();
		ClientShortcutKeyManager.getInstance().writeConfigurationFile();
		twitterController.writeConfigurationFile();
	}
	
	public ClientMainFrame getMainFrame(){
		return mainFrame;
	}
	
	public TwitterClientController getTwitterController(){
		return twitterController;
	}
	
	/**
	 * Runs on the event thread. The order is fixed: look and feel, Mac properties, frame,
	 * connection, initial views, and finally start, which receives the fully built frame.
	 */
	protected void createAndShowGUI(){
		
		try{
			// Any of the four reflective look-and-feel failures prints its trace and ends the
			// process with exit code 10, so the client never continues without the system look and
			// feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	        
		}catch(ClassNotFoundException e){
			e.printStackTrace();
			System.exit(10);
		}catch(InstantiationException e){
			e.printStackTrace();
			System.exit(10);
		}catch(IllegalAccessException e){
			e.printStackTrace();
			System.exit(10);
		}catch(UnsupportedLookAndFeelException e){
			e.printStackTrace();
			System.exit(10);
		}
		
		// Mac OS X: use the screen menu bar and set the application name
        if(OSChecker.isMacOSX()){
            // Both properties are set before the frame is constructed; the menu name shown is the
            // simple class name, "NTRClient".
            System.setProperty("apple.laf.useScreenMenuBar", "true"); //$NON-NLS-0$
            System.setProperty("com.apple.mrj.application.apple.menu.about.name", this.getClass().getSimpleName()); //$NON-NLS-0$
        }
        
		// The window title is the simple class name, "NTRClient".
		mainFrame = new ClientMainFrame(this.getClass().getSimpleName());
		// The frame registers itself as its own window listener, so it handles its own window
		// events.
		mainFrame.addWindowListener(mainFrame);
		// pack sizes the frame to its components' preferred sizes before it becomes visible.
		mainFrame.pack();
		mainFrame.setVisible(true);
		
		// Twitter Connection
		twitterController.connectToTwitter(mainFrame);
		// List view initialization
		mainFrame.updateListOfLists(twitterController.getOwnedListNames(), twitterController.getSubscribedListNames());
		// The list and filter views are filled only after connectToTwitter has run, from the names
		// the controller now reports.
		mainFrame.updateFilterList(twitterController.getFilterNames());
		
		// Started last, once every view it might update has been filled.
		twitterController.start(mainFrame);
	}
	
	/**
	 * Posts a plain tweet. If no API calls remain, nothing is sent: the user gets an alert with
	 * the API reset time, and HTTP_OK is still returned, so the alert is the only sign that
	 * nothing was posted.
	 */
	public int postTweet(String tweetMessage){
		if(twitterController.hasAPIRemain()){
			mainFrame.setCursor(waitCursor);
			int status = twitterController.postTweet(tweetMessage);
			// The status bar shows the remaining calls, the limit, the reset time as text and the
			// controller's current speed per hour.
			mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
			// update timeline after post a tweet (if the config is set to "true")
			if(twitterController.isUpdateTimelineAfterPost())
				updateHomeTimeline();
			
			mainFrame.setCursor(defaultCursor);
			return status;
		}else{
			mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
			return HttpURLConnection.HTTP_OK;
		}
	}
	
	/**
	 * Same flow as the plain post, but the target tweet's id is passed to the controller together
	 * with the message.
	 */
	public int postTweet(String tweetMessage, Tweet target){
		if(twitterController.hasAPIRemain()){
			mainFrame.setCursor(waitCursor);
			int status = twitterController.postTweet(tweetMessage, target.getId());
			mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
			// update timeline after post a tweet (if the config is set to "true")
			if(twitterController.isUpdateTimelineAfterPost())
				updateHomeTimeline();
			
			// updateHomeTimeline already restores the default cursor itself; this line covers the
			// case where that refresh is switched off.
			mainFrame.setCursor(defaultCursor);
			return status;
		}else{
			mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
			return HttpURLConnection.HTTP_OK;
		}
	}
	
	/**
	 * Deletes the target by id; only the status bar is refreshed, and no timeline view is redrawn
	 * here.
	 */
	public int deleteTweet(Tweet target){
		if(twitterController.hasAPIRemain()){
			mainFrame.setCursor(waitCursor);
			int status = twitterController.deleteTweet(target.getId());
			mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
			mainFrame.setCursor(defaultCursor);
			return status;
		}else{
			mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
			return HttpURLConnection.HTTP_OK;
		}
	}
	
	/**
	 * Retweets by id; like delete, it refreshes only the status bar.
	 */
	public int retweet(Tweet target){
		if(twitterController.hasAPIRemain()){
			mainFrame.setCursor(waitCursor);
			int status = twitterController.retweet(target.getId());
			mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
			mainFrame.setCursor(defaultCursor);
			return status;
		}else{
			mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
			return HttpURLConnection.HTTP_OK;
		}
	}
	
	/**
	 * Sends to a user given by numeric id, then redraws the "sent" tab from the controller's
	 * sent-message list.
	 */
	public int sendDirectMessage(String text, long id){
        if(twitterController.hasAPIRemain()){
        	mainFrame.setCursor(waitCursor);
			int status = twitterController.sendDirectMessage(text, id);
			// update "sent" tab
			mainFrame.updateDirectMessageView(twitterController.getSentDirectMessages(), "sent");
			mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
	        
			mainFrame.setCursor(defaultCursor);
			return status;
        }else{
            mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
            return HttpURLConnection.HTTP_OK;
        }
	}
	
	/**
	 * Same as the id overload, but the recipient is given by screen name.
	 */
	public int sendDirectMessage(String text, String screenName){
        if(twitterController.hasAPIRemain()){
        	mainFrame.setCursor(waitCursor);
			int status = twitterController.sendDirectMessage(text, screenName);
			// update "sent" tab
			mainFrame.updateDirectMessageView(twitterController.getSentDirectMessages(), "sent");
			mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
	        
			mainFrame.setCursor(defaultCursor);
			return status;
        }else{
            mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
            return HttpURLConnection.HTTP_OK;
        }
	}	

	/**
	 * Deletes by the message's id; only the "sent" tab is redrawn, whichever box the message came
	 * from.
	 */
	public int destroyDirectMessage(DirectMessage dm){
        if(twitterController.hasAPIRemain()){
        	mainFrame.setCursor(waitCursor);
			int status = twitterController.deleteDirectMessage(dm.getID());
			// update "sent" tab
			mainFrame.updateDirectMessageView(twitterController.getSentDirectMessages(), "sent");
			mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
	        
			mainFrame.setCursor(defaultCursor);
			return status;
        }else{
            mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
            return HttpURLConnection.HTTP_OK;
        }
	}	
	
	/**
	 * Favorites the target by id; the favorites view is not redrawn here, since updateFavorite
	 * does that.
	 */
	public int createFavorite(Tweet target){
        if(twitterController.hasAPIRemain()){
        	mainFrame.setCursor(waitCursor);
	        int status = twitterController.createFavorite(target.getId());
			mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
	        
	        mainFrame.setCursor(defaultCursor);
	        return status;
        }else{
            mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
            return HttpURLConnection.HTTP_OK;
        }
	}
	
	/**
	 * Removes the favorite by id; it refreshes only the status bar.
	 */
	public int destroyFavorite(Tweet target){
		if(twitterController.hasAPIRemain()){
	        mainFrame.setCursor(waitCursor);
	    	int status = twitterController.destroyFavorite(target.getId());
			mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
	        
	        mainFrame.setCursor(defaultCursor);
	        return status;
        }else{
            mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
            return HttpURLConnection.HTTP_OK;
        }
    }
	
	// return value = error status
	public int updateUserInfo(){
        if(twitterController.hasAPIRemain()){
	    	
        }else{
        	mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
        }
  
        return HttpURLConnection.HTTP_OK;
    }
	
	/**
	 * Asks the controller to refresh its rate-limit figures and shows them; like the others, it is
	 * skipped once hasAPIRemain reports false.
	 */
	public int updateRateLimit(){
		if(twitterController.hasAPIRemain()){
			mainFrame.setCursor(waitCursor);
	    	int status = twitterController.updateRateLimit();
			mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
	        
	        mainFrame.setCursor(defaultCursor);
	        return status;
        }else{
            mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
            return HttpURLConnection.HTTP_OK;
        }
    }
	
	/**
	 * Called directly and also by the post methods. It fetches the home timeline, redraws it and
	 * then rebuilds each filter view by asking the controller for that filter's share of the
	 * timeline, one call per filter name.
	 */
	public int updateHomeTimeline(){
		if(twitterController.hasAPIRemain()){
			mainFrame.setCursor(waitCursor);
			int status = twitterController.updateHomeTimeline();
			mainFrame.updateTimelineView(twitterController.getTimeline());
			
			// this might be time-consuming
			for(String filterName : twitterController.getFilterNames())
				mainFrame.updateFilterView(twitterController.getTimelineInFilterFor(filterName), filterName);
			
			// The status is read only after the fetch, so it reflects the call just made.
			mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
			mainFrame.setCursor(defaultCursor);
			return status;
        }else{	
        	mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
            return HttpURLConnection.HTTP_OK;
        }
	}
	
	/**
	 * Fetches the user timeline into the controller; no view is redrawn here, only the status bar.
	 */
	public int updateUserTimeline(){
        if(twitterController.hasAPIRemain()){
        	mainFrame.setCursor(waitCursor);
	    	int status = twitterController.updateUserTimeline();
			mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
	        
	        mainFrame.setCursor(defaultCursor);
	        return status;
        }else{
            mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
            return HttpURLConnection.HTTP_OK;
        }
    }
	
	/**
	 * Fetches mentions and redraws the mentions view from the controller's stored result.
	 */
	public int updateMentions(){
		if(twitterController.hasAPIRemain()){
			mainFrame.setCursor(waitCursor);
			int status = twitterController.updateMentions();
			mainFrame.updateMentionsView(twitterController.getMentions());
			
			mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
	        
			mainFrame.setCursor(defaultCursor);
			return status;
        }else{
            mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
            return HttpURLConnection.HTTP_OK;
        }
	}
	
	/**
	 * The "inbox" and "sent" keys choose which direct-message tab updateDirectMessageView redraws.
	 */
	public int updateDirectMessageInBox(){
		if(twitterController.hasAPIRemain()){
			mainFrame.setCursor(waitCursor);
			int status = twitterController.updateDirectMessageInBox();
			mainFrame.updateDirectMessageView(twitterController.getReceivedDirectMessages(), "inbox");
			
			mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
			mainFrame.setCursor(defaultCursor);
			return status;
        }else{
            mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
            return HttpURLConnection.HTTP_OK;
        }
	}
	
	/**
	 * Fetches sent messages and redraws the "sent" tab, the same tab the send and delete methods
	 * refresh.
	 */
	public int updateDirectMessageSent(){
		if(twitterController.hasAPIRemain()){
			mainFrame.setCursor(waitCursor);
			int status = twitterController.updateDirectMessageSent();
			mainFrame.updateDirectMessageView(twitterController.getSentDirectMessages(), "sent");
			
			mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
			mainFrame.setCursor(defaultCursor);
			return status;
        }else{
            mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
            return HttpURLConnection.HTTP_OK;
        }
	}
	
	/**
	 * Fetches favorites and redraws the favorites view.
	 */
	public int updateFavorite(){
		if(twitterController.hasAPIRemain()){
			mainFrame.setCursor(waitCursor);
			int status = twitterController.updateFavorite();
			mainFrame.updateFavoriteView(twitterController.getFavorite());
			
			mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
	        
			mainFrame.setCursor(defaultCursor);
			return status;
        }else{
            mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
            return HttpURLConnection.HTTP_OK;
        }
	}
		
	/**
	 * Delegates to updateFriendships; no view is redrawn here, only the status bar.
	 */
	public int updateFriendship(){
		if(twitterController.hasAPIRemain()){
			mainFrame.setCursor(waitCursor);
			int status = twitterController.updateFriendships();
			
			mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
			mainFrame.setCursor(defaultCursor);
			return status;
        }else{
        	mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
            return HttpURLConnection.HTTP_OK;
        }
	}
	
	/**
	 * Unlike the timeline methods, this has no hasAPIRemain check, so it calls the controller even
	 * when no calls remain.
	 */
	public int updateOwnedList(){
		mainFrame.setCursor(waitCursor);
		int status = twitterController.updateOwnedLists();
		mainFrame.updateListView(twitterController.getOwnedLists());
		
		mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
        
		mainFrame.setCursor(defaultCursor);
		return status;
	}
	
	/**
	 * Refreshes the owned lists through the slug overload, but still redraws the view from the
	 * full owned-list collection.
	 */
	public int updateOwnedList(String slug){
		mainFrame.setCursor(waitCursor);
		int status = twitterController.updateOwnedLists(slug);
		mainFrame.updateListView(twitterController.getOwnedLists());
		
		mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
        
		mainFrame.setCursor(defaultCursor);
		return status;
	}
	
	/**
	 * Subscribed lists go into the same list view as owned lists, so whichever refresh ran last
	 * decides what that view shows.
	 */
	public int updateSubscribedList(){
		mainFrame.setCursor(waitCursor);
		int status = twitterController.updateSubscribedLists();
		mainFrame.updateListView(twitterController.getSubscribedLists());
		
		mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
        
		mainFrame.setCursor(defaultCursor);
		return status;
	}
	
	/**
	 * Makes no rate check and sets no cursor. It registers the new filter and then redraws the
	 * timeline, the filter-name list and every filter view, the new one included.
	 */
	public void addFilter(
			String name,
			ArrayList<String> includeUsers,
			ArrayList<String> includeWords,
			ArrayList<String> excludeUsers,
			ArrayList<String> excludeWords,
			boolean removeFromTimeline){
		
		// The include lists, the exclude lists and the removeFromTimeline flag are passed to
		// TimelineFilter unchanged.
		TimelineFilter filter = new TimelineFilter(name, includeUsers, includeWords, excludeUsers, excludeWords, removeFromTimeline);
		twitterController.addFilter(filter);
		
		// update
		mainFrame.updateTimelineView(twitterController.getTimeline());
		mainFrame.updateFilterList(twitterController.getFilterNames());
		// this might be time-consuming
		for(String filterName : twitterController.getFilterNames()){
			mainFrame.updateFilterView(twitterController.getTimelineInFilterFor(filterName), filterName);
		}
	}
	
	/**
	 * originalName identifies the filter to change, and name is the name it takes afterwards, so
	 * the two differ when a filter is renamed.
	 */
	public void updateFilter(
			String originalName,
			String name,
			ArrayList<String> includeUsers,
			ArrayList<String> includeWords,
			ArrayList<String> excludeUsers,
			ArrayList<String> excludeWords,
			boolean removeFromTimeline){
		
		// The controller applies the edit; the redraw below then picks up the new name from
		// getFilterNames.
		twitterController.updateFilter(originalName, name, includeUsers, includeWords, excludeUsers, excludeWords, removeFromTimeline);
		
		// update
		mainFrame.updateTimelineView(twitterController.getTimeline());
		mainFrame.updateFilterList(twitterController.getFilterNames());
		// this might be time-consuming
		for(String filterName : twitterController.getFilterNames()){
			mainFrame.updateFilterView(twitterController.getTimelineInFilterFor(filterName), filterName);
		}		
	}
	
	/**
	 * Redraws the timeline and every filter view from the controller's current state without
	 * changing any filter.
	 */
	public void updateFilters(){
		// update
		mainFrame.updateTimelineView(twitterController.getTimeline());
		mainFrame.updateFilterList(twitterController.getFilterNames());
		// this might be time-consuming
		for(String filterName : twitterController.getFilterNames()){
			mainFrame.updateFilterView(twitterController.getTimelineInFilterFor(filterName), filterName);
		}		
	}
	
	/**
	 * Only the controller's filter set changes here; the views keep showing the removed filter
	 * until updateFilters or another redraw runs.
	 */
	public void removeFilter(String filterName){
		twitterController.removeFilter(filterName);
	}

	/**
	 * Like the other list methods, it makes no rate check. It then redraws the names of both owned
	 * and subscribed lists, not their contents.
	 */
	public int createList(String slug, boolean isPrivate, String description) {
		mainFrame.setCursor(waitCursor);
		int status = twitterController.createList(slug, isPrivate, description);
		mainFrame.updateListOfLists(twitterController.getOwnedListNames(), twitterController.getSubscribedListNames());
		
		mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
        
		mainFrame.setCursor(defaultCursor);
		return status;
	}

	/**
	 * originalSlug selects the owned list, and slug, the privacy flag and description are its new
	 * values.
	 */
	public int updateList(String originalSlug, String slug, boolean isPrivate, String description) {
		mainFrame.setCursor(waitCursor);
		int status = twitterController.updateOwnedList(originalSlug, slug, isPrivate, description);
		mainFrame.updateListOfLists(twitterController.getOwnedListNames(), twitterController.getSubscribedListNames());
		
		mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
        
		mainFrame.setCursor(defaultCursor);
		return status;
	}

	/**
	 * Adds a member by numeric user id to the list named by slug, then redraws the list names.
	 */
	public int addMemberToList(String slug, long id) {
		mainFrame.setCursor(waitCursor);
		int status = twitterController.addMemberToList(slug, id);
		mainFrame.updateListOfLists(twitterController.getOwnedListNames(), twitterController.getSubscribedListNames());
		
		mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
        
		mainFrame.setCursor(defaultCursor);
		return status;	
	}
	
	/**
	 * Same as the id overload, but the member is given by name.
	 */
	public int addMemberToList(String slug, String name) {
		mainFrame.setCursor(waitCursor);
		int status = twitterController.addMemberToList(slug, name);
		mainFrame.updateListOfLists(twitterController.getOwnedListNames(), twitterController.getSubscribedListNames());
		
		mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
        
		mainFrame.setCursor(defaultCursor);
		return status;	
	}

	/**
	 * Delegates to deleteMemberToList and then redraws the list names.
	 */
	public int removeMemberToList(String slug, long id) {
		mainFrame.setCursor(waitCursor);
		int status = twitterController.deleteMemberToList(slug, id);
		mainFrame.updateListOfLists(twitterController.getOwnedListNames(), twitterController.getSubscribedListNames());
		
		mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
        
		mainFrame.setCursor(defaultCursor);
		return status;
	}

	/**
	 * Deletes the owned list by slug; the list-name view is redrawn so it drops out.
	 */
	public int removeList(String slug) {
		mainFrame.setCursor(waitCursor);
		int status = twitterController.deleteOwnedList(slug);
		mainFrame.updateListOfLists(twitterController.getOwnedListNames(), twitterController.getSubscribedListNames());
		
		mainFrame.updateStatus(twitterController.getRemain(), twitterController.getRateLimit(), twitterController.getResetTimeInDate().toString(), twitterController.getCurrentSpeedPerHour());
        
		mainFrame.setCursor(defaultCursor);
		return status;
	}
}
