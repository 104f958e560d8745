/*
 * Drives periodic refresh on a background thread. A one-second tick counter decides which feeds
 * are due, the controller fetches them, and the main frame is redrawn with the results. A feed is
 * due when the tick is a multiple of its interval, so every feed refreshes on tick 0. When no API
 * calls remain, the rate limit is re-read before a due tick is skipped, and the frame is alerted
 * with the reset time.
 */
package peldarix;

import peldarix.gui.ClientMainFrame;

public class UpdateController implements Runnable { 
	private final TwitterClientController twitterController;
	private final ClientMainFrame mainFrame;
	public UpdateController(TwitterClientController twitterController, ClientMainFrame mainFrame) {
		this.twitterController = twitterController;
		this.mainFrame = mainFrame;
	}
	@Override
	public void run() {
		// Intervals are read again on every pass, so changes take effect on the next tick. Each
		// interval must be positive, because modulo by 0 throws ArithmeticException.
		int localTime = 0;
		while (true) {
			// Example: with a 60-tick timeline interval and a 120-tick list interval, tick 120
			// refreshes both and tick 60 only the timeline.
			boolean isUpdateTimeline = (localTime%twitterController.getUserTimelineUpdateInterval() == 0);
			boolean isUpdateMentions = (localTime%twitterController.getMentionsUpdateInterval() == 0);
			boolean isUpdateDirectMessage = localTime%twitterController.getDirectMessageUpdateInterval() == 0;
			boolean isUpdateFavorite = localTime%twitterController.getFavoriteUpdateInterval() == 0;
			boolean isUpdateList = localTime%twitterController.getListUpdateInterval() == 0;
			if (twitterController.hasAPIRemain()) {
				update(localTime, isUpdateTimeline, isUpdateMentions, isUpdateDirectMessage, isUpdateFavorite, isUpdateList);
			} else if (isUpdateTimeline || isUpdateMentions || isUpdateDirectMessage || isUpdateFavorite || isUpdateList) {
				twitterController.updateRateLimit();
				if (twitterController.hasAPIRemain()) {
					update(localTime, isUpdateTimeline, isUpdateMentions, isUpdateDirectMessage, isUpdateFavorite, isUpdateList);
				} else {
					mainFrame.alertBecauseOfNoAPI(twitterController.getAPIResetTimeInDate().toString());
					mainFrame.updateStatus(
							twitterController.getRemain(),
							twitterController.getRateLimit(),
							twitterController.getResetTimeInDate().toString(),
							twitterController.getCurrentSpeedPerHour());
				}
			}
			
			// The sleep is added to the time spent updating, so ticks fall behind wall-clock
			// seconds when fetches are slow.
			try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
			localTime++;
		}
	}
	/**
	 * Each due feed is fetched and then its view is refreshed, always in this fixed order.
	 */
	private void update(int localTime, boolean isUpdateTimeline, boolean isUpdateMentions, boolean isUpdateDirectMessage, boolean isUpdateFavorite, boolean isUpdateList) {
		if (isUpdateTimeline) {
			System.out.println("Update home timeline");
			this.twitterController.updateHomeTimeline();
			this.mainFrame.updateTimelineView(twitterController.getTimeline());
			
			// update filter
			for (String filterName: this.twitterController.getFilterNames()) {
				this.mainFrame.updateFilterView(twitterController.getTimelineInFilterFor(filterName), filterName);
			}
		}
		if (isUpdateMentions) {
			System.out.println("Update mentions");
			this.twitterController.updateMentions();
			this.mainFrame.updateMentionsView(this.twitterController.getMentions());
		}
		if (isUpdateDirectMessage) {
			System.out.println("Update direct message [inbox]");
			this.twitterController.updateDirectMessageInBox();
			this.mainFrame.updateDirectMessageView(this.twitterController.getReceivedDirectMessages(),"inbox");
			// Sent messages are fetched only on tick 0, alongside the first inbox refresh.
			if (localTime == 0) {
				System.out.println("Update direct message [sent]");
				this.twitterController.updateDirectMessageSent();
				this.mainFrame.updateDirectMessageView(this.twitterController.getSentDirectMessages(),"sent");
			}
		}
		if (isUpdateFavorite) {
			System.out.println("Update favorite");
			this.twitterController.updateFavorite();
			this.mainFrame.updateFavoriteView(this.twitterController.getFavorite());
		}
		if (isUpdateList) {
			System.out.println("Update lists");
			this.twitterController.updateOwnedLists();
			this.twitterController.updateSubscribedLists();
			this.mainFrame.updateListView(this.twitterController.getAllLists());
		}
		
		// A list refresh alone does not update the status bar or repaint; any other due feed does.
		if (isUpdateTimeline || isUpdateMentions || isUpdateDirectMessage || isUpdateFavorite) {
			System.out.println("Update status");
			
			this.twitterController.updateRateLimit();
			this.mainFrame.updateStatus(
					this.twitterController.getRemain(),
					this.twitterController.getRateLimit(),
					this.twitterController.getResetTimeInDate().toString(),
					this.twitterController.getCurrentSpeedPerHour());

			this.mainFrame.repaint();
		}
	}
}
