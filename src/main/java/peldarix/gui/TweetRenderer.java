/*
 * Turns each list value into a freshly built component: a styled TweetViewPanel for a Tweet, and
 * otherwise a read-only text area reading "Failed" with the title "none".
 */
package peldarix.gui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

import peldarix.Tweet;

public class TweetRenderer implements ListCellRenderer {
	private static final long serialVersionUID = -5105266647632920993L;

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		if (value instanceof Tweet) {
			Tweet tweet = (Tweet) value;
			// A new panel is built on every call, so the row always reflects the tweet's current
			// read and favorite state and the selection flag.
			return new TweetViewPanel(tweet, isSelected);
		}
		else {
			JTextArea tweetArea = new JTextArea("Failed");
			tweetArea.setLineWrap(true);
			tweetArea.setWrapStyleWord(true);
			tweetArea.setEditable(false);
			tweetArea.setBorder(BorderFactory.createTitledBorder(ClientComponentConfiguration.getInstance()
					.getUnselectedTweetBorder(), "none"));
			return tweetArea;
		}
	}
}
