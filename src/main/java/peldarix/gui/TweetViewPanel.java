/*
 * Lays out one tweet as its icon to the left of a read-only, word-wrapping text area whose border
 * title, font and colors come from ClientComponentConfiguration. The style is chosen in a fixed
 * order: selected, then unread, then favorited, then plain. A selected unread tweet therefore
 * shows the selected style. The title is prefixed to show whether the tweet's user and the account
 * follow each other.
 */
package peldarix.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import peldarix.NTRClient;
import peldarix.Tweet;

public class TweetViewPanel extends JPanel {
	private static final long serialVersionUID = 486167012179384019L;
	private JTextArea tweetArea;
	private JLabel iconLabel;

	public TweetViewPanel(Tweet tweet, boolean isSelected) {
		// Rows grow with text length: a 100-character text gives 100 / 20 = 5, plus 2, so 7 rows
		// of 20 columns. The count uses getText while the area shows getTweetText.
		int col = tweet.getText().length() / 20;

		tweetArea = new JTextArea(col + 2, 20);
		setLayout(new BorderLayout());

		// set up tweet area
		tweetArea.setEditable(false);
		tweetArea.setLineWrap(true);
		tweetArea.setWrapStyleWord(true);
		tweetArea.setText(tweet.getTweetText());
		setToolTipText(tweet.getTweetInfo());

		ClientComponentConfiguration conf = ClientComponentConfiguration.getInstance();

		String tweetTitle = tweet.getTweetTitle();
		// setting the title
		if (NTRClient.getInstance().getTwitterController().isFollowingEachOther(tweet.getUser().getId())) {
			tweetTitle = "+ " + tweetTitle;
		}
		else {
			tweetTitle = "! " + tweetTitle;
		}

		if (isSelected) {
			tweetArea.setFont(conf.getSelectedTweetFont());
			tweetArea.setBackground(conf.getSelectedTweetBackgroundColor());
			tweetArea.setForeground(conf.getSelectedTweetForegroundColor());
			// The selected style draws the unselected border line, with the selected font and
			// border color for the title.
			TitledBorder border = BorderFactory.createTitledBorder(conf.getUnselectedTweetBorder(), tweetTitle,
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, conf.getSelectedTweetFont(),
					conf.getSelectedTweetBorderColor());
			tweetArea.setBorder(border);
		}
		else if (!tweet.isRead()) {
			tweetArea.setFont(conf.getUnreadTweetFont());
			tweetArea.setBackground(conf.getUnreadTweetBackgroundColor());
			tweetArea.setForeground(conf.getUnreadTweetForegroundColor());
			TitledBorder border = BorderFactory.createTitledBorder(conf.getUnreadTweetBorder(), tweetTitle,
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, conf.getUnreadTweetFont(),
					conf.getUnreadTweetBorderColor());
			tweetArea.setBorder(border);
		}
		else if (tweet.isFavorited()) {
			tweetArea.setFont(conf.getFavoriteTweetFont());
			tweetArea.setBackground(conf.getFavoriteTweetBackgroundColor());
			tweetArea.setForeground(conf.getFavoriteTweetForegroundColor());
			TitledBorder border = BorderFactory.createTitledBorder(conf.getFavoriteTweetBorder(), tweetTitle,
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, conf.getFavoriteTweetFont(),
					conf.getFavoriteTweetBorderColor());
			tweetArea.setBorder(border);
		}
		else {
			tweetArea.setFont(conf.getUnselectedTweetFont());
			tweetArea.setBackground(conf.getUnselectedTweetBackgroundColor());
			tweetArea.setForeground(conf.getUnselectedTweetForegroundColor());
			TitledBorder border = BorderFactory.createTitledBorder(conf.getUnselectedTweetBorder(), tweetTitle,
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, conf.getUnselectedTweetFont(),
					conf.getUnselectedTweetBorderColor());
			tweetArea.setBorder(border);
		}

		// set up icon label
		iconLabel = new JLabel(tweet.getIcon());
		// The icon sits to the west and the text fills the center, so the text area takes any
		// extra width.
		add(iconLabel, BorderLayout.WEST);
		add(tweetArea, BorderLayout.CENTER);
	}

}
