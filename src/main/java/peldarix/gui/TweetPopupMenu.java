/*
 * Builds the right-click menu for tweet lists from ClientMenuHandler's item labels, turning each
 * "----" entry into a separator.
 */
package peldarix.gui;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TweetPopupMenu extends JPopupMenu {
	private static final long serialVersionUID = -3640137105661061051L;

	public TweetPopupMenu() {
		this.setName(ClientMenuHandler.TweetPopupMenu);
		// One handler per menu, shared by all of its items.
		ClientMenuHandler handler = new ClientMenuHandler();

		String[] tweetMenu = ClientMenuHandler.TweetPopupMenuItems;
		for (int i = 0; i < tweetMenu.length; i++) {
			String itemStr = tweetMenu[i];
			if (itemStr.equals("----")) {
				addSeparator();
			}
			else {
				JMenuItem item = new JMenuItem(itemStr);
				// Each item's name joins its label and this menu's name, so the name identifies
				// both the item and the menu it belongs to.
				item.setName(itemStr + " " + getName());
				item.addActionListener(handler);
				add(item);
			}
		}
	}

	@Override
	public void show(Component c, int x, int y) {
		super.show(c, x, y);
	}
}
