/*
 * Runs the four toolbar refresh commands by matching the event's action command against
 * ClientActionCommand constants and calling the matching NTRClient update. Each branch shows a
 * wait cursor on the main frame before the update and puts back the default cursor after it.
 */
package peldarix.gui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import peldarix.NTRClient;

/**
 * Tool bar item handler for the toolbar.
 *
 */
public class ClientToolBarHandler implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		System.out.println(cmd);
		// The default cursor is set again only after the update call returns on this thread. Any
		// action command not listed here is printed and then ignored.
		if (cmd.equals(ClientActionCommand.UpdateTimeline)) {
			NTRClient.getInstance().getMainFrame()
					.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			NTRClient.getInstance().updateHomeTimeline();
			NTRClient.getInstance().getMainFrame()
					.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} else if (cmd.equals(ClientActionCommand.UpdateMentions)) {
			NTRClient.getInstance().getMainFrame()
					.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			NTRClient.getInstance().updateMentions();
			NTRClient.getInstance().getMainFrame()
					.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} else if (cmd.equals(ClientActionCommand.UpdateDirectMessage)) {
			NTRClient.getInstance().getMainFrame()
					.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			NTRClient.getInstance().updateDirectMessageInBox();
			NTRClient.getInstance().getMainFrame()
					.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} else if (cmd.equals(ClientActionCommand.UpdateFavorite)) {
			NTRClient.getInstance().getMainFrame()
					.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			NTRClient.getInstance().updateFavorite();
			NTRClient.getInstance().getMainFrame()
					.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
