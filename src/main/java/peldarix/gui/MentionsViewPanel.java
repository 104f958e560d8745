/*
 * Shows tweets in a single-selection JList drawn by TweetRenderer. PostManager receives its
 * selection and key events and a TweetPopupMenuHandler its mouse events. update replaces all
 * entries at once and tries to keep the previous selection.
 */
package peldarix.gui;

import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import peldarix.Tweet;

/*
 * メンションビューのパネル
 */
public class MentionsViewPanel extends JPanel {
	private static final long serialVersionUID = 3777520751948851728L;
	
	private JList list;
	private DefaultListModel model;
	
	public MentionsViewPanel() {
		super(new GridLayout(1,0));
		list = new JList();
		model = new DefaultListModel();
		list.setCellRenderer(new TweetRenderer());
		list.setModel(model);
		list.addListSelectionListener(PostManager.getInstance());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addKeyListener(PostManager.getInstance());
		TweetPopupMenu popup = new TweetPopupMenu();
		TweetPopupMenuHandler handler = new TweetPopupMenuHandler(popup);
		list.addMouseListener(handler);
		add(new JScrollPane(list));
	}
	
	/**
	 * Builds a fresh model and swaps it in instead of editing the old one. It then reselects the
	 * previous value by equality, scrolling to it. If that throws, it reselects without scrolling.
	 */
	public void update(Iterable<Tweet> tweets) {
		// 選択中のものがあれば維持
		Object obj = list.getSelectedValue();
		
		DefaultListModel newModel = new DefaultListModel();
		for(Tweet t: tweets) newModel.addElement(t);
		model = newModel;
		
		list.setModel(model);
		
		try {
			if(obj != null) {
				list.setSelectedValue(obj, true);
			}
		} catch(Exception e) {
			e.printStackTrace();
			if(obj != null) {
				list.setSelectedValue(obj, false);
			}
		}
	}
}
