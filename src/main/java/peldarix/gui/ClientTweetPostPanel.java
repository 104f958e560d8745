/*
 * Builds the tweet-entry panel: a wrapping text area with a Post button to its right and, below, a
 * titled footer row with a one-line text field and a Clear footer button. The PostManager passed
 * in receives references to the text area, the post button and the footer field. It is also
 * registered as key listener on both text inputs and as action listener on both buttons, which it
 * tells apart by their action commands.
 */
package peldarix.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Tweet panel part.
 *
 */
public class ClientTweetPostPanel extends JPanel {
  /** serialization ID */
  private static final long serialVersionUID = 1287859998365270467L;

  /** Tweet area scroll pane */
  private JScrollPane scrollPane;

  /** text area on which user types tweet text */
  private JTextArea tweetArea;

  /** text area which user types footer text */
  private JTextField footerArea;

  /**
   * Button to send tweet.
   */
  private JButton tweetButton;

  /**
   * Button to clear footer text area.
   */
  private JButton clearFooterButton;

  /** Post manager */
  private PostManager postManager;

  /**
   * Make tweet panel, which is GUI-part.
   */
  public ClientTweetPostPanel(PostManager postManager) {
    super(new FlowLayout());
    // The BorderLayout set here replaces the FlowLayout given to super, so the CENTER, EAST and
    // PAGE_END positions used below apply to this panel.
    setLayout(new BorderLayout());

    this.postManager = postManager;

    tweetArea = new JTextArea(4, 24);
    scrollPane = new JScrollPane(tweetArea);
    tweetArea.setEditable(true);
    tweetArea.setLineWrap(true);
    tweetArea.setWrapStyleWord(true);
    tweetArea.setCaretPosition(tweetArea.getText().length());
    // Pins the minimum size to the preferred 4-row by 24-column size, so a shrinking layout cannot
    // collapse the typing area.
    tweetArea.setMinimumSize(tweetArea.getPreferredSize());
    tweetArea.setName("tweet");

    // Set send button.
    tweetButton = new JButton("<html><div align=\"center\">Post<br>140</div></html>");
    // This command is what lets the single PostManager listener tell a Post press apart from a
    // Clear footer press.
    tweetButton.setActionCommand(ClientActionCommand.SendTweet);
    postManager.setPostButton(tweetButton);
    tweetArea.addKeyListener(postManager);
    tweetButton.addActionListener(postManager);
    postManager.setTweetArea(tweetArea);

    footerArea = new JTextField();
    clearFooterButton = new JButton("Clear footer");
    clearFooterButton.addActionListener(postManager);
    clearFooterButton.setActionCommand(ClientActionCommand.ClearFooter);

    JPanel panel = new JPanel(new BorderLayout());
    footerArea.addKeyListener(postManager);
    postManager.setFooterArea(footerArea);
    panel.add(footerArea, BorderLayout.CENTER);
    panel.add(clearFooterButton, BorderLayout.EAST);
    panel.setBorder(BorderFactory.createTitledBorder("Footer Setting"));

    add(scrollPane, BorderLayout.CENTER);
    add(tweetButton, BorderLayout.EAST);
    add(panel, BorderLayout.PAGE_END);

    setBorder(BorderFactory.createTitledBorder("Tweet"));
  }
}
