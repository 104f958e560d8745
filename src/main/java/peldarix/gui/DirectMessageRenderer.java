/*
 * Renders list cells by building a fresh component on every call. DirectMessage values get a
 * DirectMessageViewPanel that is passed the selection state. Any other value gets a read-only
 * wrapping text area reading Failed, under a border titled none.
 */
package peldarix.gui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

import peldarix.DirectMessage;

/**
 * Renderer class for Direct Message(s) which is used in DirectMessageViewPanel.
 */
public class DirectMessageRenderer implements ListCellRenderer {
  /**
   * @see javax.swing.ListCellRenderer#getListCellRendererComponent()
   */
  public Component getListCellRendererComponent(JList list, Object value,
                                                int index, boolean isSelected,
                                                boolean cellHasFocus) {
    // Values of any other type, including null, fall to the placeholder branch rather than
    // throwing.
    if (value instanceof DirectMessage) {
      DirectMessage dm = (DirectMessage) value;
      return new DirectMessageViewPanel(dm, isSelected);
    } else {
      JTextArea tweetArea = new JTextArea("Failed");
      tweetArea.setLineWrap(true);
      tweetArea.setWrapStyleWord(true);
      tweetArea.setEditable(false);
      tweetArea.setBorder(BorderFactory.createTitledBorder(
          ClientComponentConfiguration.getInstance().getUnselectedTweetBorder(),
          "none"));

      return tweetArea;
    }
  }
}
