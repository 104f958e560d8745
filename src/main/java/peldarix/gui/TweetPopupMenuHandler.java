/*
 * Mouse listener for JList views that opens the given pop-up menu at the pointer. It first selects
 * the row under the pointer, so the menu's actions apply to that row.
 */
package peldarix.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * Shows the tweet pop-up menu on the row under the pointer.
 */
public class TweetPopupMenuHandler extends MouseAdapter {
	private TweetPopupMenu popup;

	public TweetPopupMenuHandler(TweetPopupMenu popup) {
		this.popup = popup;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Checked on both press and release, because isPopupTrigger is true on press on some
		// platforms and on release on others.
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger() && e.getSource() instanceof JList) {
			JList list = (JList) e.getSource();
			int index = list.locationToIndex(e.getPoint());
			// locationToIndex gives -1 for an empty list, so the selection stays as it was, but
			// the menu still opens.
			if (index >= 0)
				list.setSelectedIndex(index);
			popup.show(list, e.getX(), e.getY());
		}
	}
}
