/*
 * Builds one list cell for a direct message: the message icon on the left and a read-only wrapping
 * text area in the center, styled from ClientComponentConfiguration. The border title is prefixed
 * with + when the sender and the user follow each other, and with ! otherwise. The message info
 * becomes the tooltip. There are three styles, chosen in order: selected, then unread, then read.
 */
package peldarix.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import peldarix.DirectMessage;
import peldarix.NTRClient;

/** 
 * Panel to show Direct Message
 * */
public class DirectMessageViewPanel extends JPanel {
  /** Serialization ID */
  private static final long serialVersionUID = 3818759124693878900L;
  /** TextArea to show Direct Messages */
  JTextArea tweetArea;

  public DirectMessageViewPanel(DirectMessage dm, boolean isSelected) {
    setLayout(new BorderLayout());

    // The row count grows by one per 20 characters of text, plus two. A 45-character message gives
    // 45 / 20 = 2, so the area gets 4 rows at 20 columns.
    int col = dm.getText().length() / 20;

    tweetArea = new JTextArea(col + 2, 20);
    tweetArea.setLineWrap(true);
    tweetArea.setWrapStyleWord(true);
    tweetArea.setEditable(false);

    ClientComponentConfiguration conf = 
      ClientComponentConfiguration.getInstance();
    String tweetTitle = dm.getTweetTitle();
    // Mutual following is looked up by the sender's id on the client's Twitter controller, once
    // for each cell built.
    if (NTRClient.getInstance().getTwitterController().isFollowingEachOther(
        dm.getSender().getId())) {
      tweetTitle = "+ " + tweetTitle;
    } else {
      tweetTitle = "! " + tweetTitle;
    }

    if (isSelected) {
      tweetArea.setFont(conf.getSelectedTweetFont());
      tweetArea.setBackground(conf.getSelectedTweetBackgroundColor());
      tweetArea.setForeground(conf.getSelectedTweetForegroundColor());
      // The selected style draws its title over the unselected border line, using the selected
      // font and border colour.
      TitledBorder border = BorderFactory.createTitledBorder(
          conf.getUnselectedTweetBorder(), tweetTitle,
          TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
          conf.getSelectedTweetFont(), conf.getSelectedTweetBorderColor());

      tweetArea.setBorder(border);
    } else {
      // Selection takes precedence over unread status: an unread message that is selected gets the
      // selected style.
      if (!dm.isRead()) {
        tweetArea.setFont(conf.getUnreadTweetFont());
        tweetArea.setBackground(conf.getUnreadTweetBackgroundColor());
        tweetArea.setForeground(conf.getUnreadTweetForegroundColor());
        TitledBorder border = BorderFactory.createTitledBorder(
            conf.getUnreadTweetBorder(), tweetTitle,
            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
            conf.getUnreadTweetFont(), conf.getUnreadTweetBorderColor());

        tweetArea.setBorder(border);
      } else {
        tweetArea.setFont(conf.getUnselectedTweetFont());
        tweetArea.setBackground(conf.getUnselectedTweetBackgroundColor());
        tweetArea.setForeground(conf.getUnselectedTweetForegroundColor());
        TitledBorder border = BorderFactory.createTitledBorder(
            conf.getUnselectedTweetBorder(), tweetTitle,
            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
            conf.getUnselectedTweetFont(), conf.getUnselectedTweetBorderColor());

        tweetArea.setBorder(border);
      }
    }
    tweetArea.append(dm.getTweetText());
    this.setToolTipText(dm.getTweetInfo());

    // Make icon.
    JLabel iconLabel = new JLabel(dm.getIcon());
    // Set to Panel.
    add(iconLabel, BorderLayout.WEST);
    add(tweetArea, BorderLayout.CENTER);
  }
}
