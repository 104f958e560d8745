/*
 * Opens a window listing the conversation returned for a given tweet, wired to the shared
 * PostManager and the tweet popup menu in the same way as the timeline. Its title lists the
 * distinct screen names taking part.
 */
package peldarix.gui;

import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import peldarix.NTRClient;
import peldarix.Tweet;

public class ReplyChainFrame extends JFrame {
	private static final long serialVersionUID = 8604042719611217319L;
	private JList list = new JList();
	private DefaultListModel model = new DefaultListModel();

	public ReplyChainFrame(Tweet tweet) {
		JPanel panel = new JPanel(new GridLayout(1, 0));

		// listener
		PostManager postManager = PostManager.getInstance();

		// set cell view
		list.setCellRenderer(new TweetRenderer());
		list.setModel(model);
		// add listener
		list.addListSelectionListener(postManager);

		// set selection
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		list.addKeyListener(postManager);

		// right click menu
		TweetPopupMenu popup = new TweetPopupMenu();
		TweetPopupMenuHandler handler = new TweetPopupMenuHandler(popup);
		list.addMouseListener(handler);

		// Names are kept in order of first appearance without repeats; for example, tweets by
		// alice, bob, alice give the title Conversation between: "alice, bob".
		ArrayList<String> membersScreenName = new ArrayList<String>();
		for (Tweet t : NTRClient.getInstance().getTwitterController().getReplyChainFrom(tweet)) {
			model.addElement(t);
			String name = t.getUser().getScreenName();
			if (!membersScreenName.contains(name))
				membersScreenName.add(name);
		}
		// Expects the chain to hold at least one tweet, since the first name is read without a
		// check.
		String title = "Conversation between: \"" + membersScreenName.get(0);
		for (int i = 1; i < membersScreenName.size(); i++) {
			title += ", " + membersScreenName.get(i);
		}
		title = title + "\"";
		this.setTitle(title);
		panel.add(new JScrollPane(list));
		add(panel);
	}
}
