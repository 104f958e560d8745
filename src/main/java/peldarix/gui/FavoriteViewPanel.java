/*
 * Shows favourite tweets in a single-selection list rendered by TweetRenderer. The list is wired
 * to the shared PostManager for selection and key events, and to a TweetPopupMenu through a mouse
 * handler. The update method replaces the whole model from an Iterable of Tweet.
 */
package peldarix.gui;

import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import peldarix.Tweet;

/**
 * Panel to show marked Favorite Tweet(s).
 *
 */
public class FavoriteViewPanel extends JPanel {
  
  /** Serialization ID */
  private static final long serialVersionUID = 8178192578961245276L;
  /** List of Tweets */
  private JList list;

  /** Model of list. */
  private DefaultListModel model;

  /**
   * Constructor.
   */
  public FavoriteViewPanel() {
    super(new GridLayout(1, 0));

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
   * Replace the list contents with the given Tweets,
   * keeping the previously selected item selected.
   */
  public void update(Iterable<Tweet> tweets) {
    // Kept before the model swap, because setModel clears the selection.
    Object obj = list.getSelectedValue();
    DefaultListModel newModel = new DefaultListModel();

    for (Tweet t : tweets) {
      newModel.addElement(t);
    }
    model = newModel;
    list.setModel(model);
    try {
      if (obj != null) {
        // Restores the old selection by equals and scrolls it into view. A tweet that is no longer
        // present leaves nothing selected, and on an exception the call is repeated without
        // scrolling.
        list.setSelectedValue(obj, true);
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (obj != null) {
        list.setSelectedValue(obj, false);
      }
    }
  }
}
