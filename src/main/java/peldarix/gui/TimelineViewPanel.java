/*
 * Shows a scrolling, single-selection list of tweets drawn by TweetRenderer and wired to the
 * shared PostManager and a tweet popup menu. update swaps in a fresh model while trying to keep
 * the current selection.
 */
package peldarix.gui;

import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import peldarix.Tweet;

public class TimelineViewPanel extends JPanel {
	private static final long serialVersionUID = 8178192578961245276L;
	private JList list = new JList();
	private DefaultListModel model = new DefaultListModel();

	public TimelineViewPanel() {
		super(new GridLayout(1, 0));

		// set cell view
		list.setCellRenderer(new TweetRenderer());
		list.setModel(model);
		// add listener
		list.addListSelectionListener(PostManager.getInstance());

		// set selection
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		list.addKeyListener(PostManager.getInstance());

		// right click menu
		TweetPopupMenu popup = new TweetPopupMenu();
		TweetPopupMenuHandler handler = new TweetPopupMenuHandler(popup);
		list.addMouseListener(handler);

		add(new JScrollPane(list));
	}

	public void remove() {
		// Empties the current model in place rather than replacing it.
		model.removeAllElements();
		list.setModel(model);
	}

	public void update(Iterable<Tweet> tweets) {
		// The selection is captured before the model swap, because the new model starts with
		// nothing selected.
		Object obj = list.getSelectedValue();

		DefaultListModel newModel = new DefaultListModel();
		for (Tweet t : tweets) {
			newModel.addElement(t);
		}
		model = newModel;
		list.setModel(model);

		try {
			// setSelectedValue finds the element equal to the old one and scrolls to it; if that
			// throws, the selection is retried without scrolling.
			if (obj != null)
				list.setSelectedValue(obj, true);
		}
		catch (Exception e) {
			e.printStackTrace();
			if (obj != null)
				list.setSelectedValue(obj, false);
		}
	}
}
