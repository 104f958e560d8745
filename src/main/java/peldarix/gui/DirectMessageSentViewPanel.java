/*
 * Lists sent direct messages with the same wiring as the inbox panel: DirectMessageRenderer cells,
 * single selection, PostManager as selection and key listener, and a popup menu handler on mouse
 * events. The update method rebuilds the list from an Iterable each time it is called.
 */
package peldarix.gui;

import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import peldarix.DirectMessage;

/**
 * Panel to show sent Direct Message(s).
 *
 */
public class DirectMessageSentViewPanel extends JPanel {

  /** Serialization ID */
  private static final long serialVersionUID = 6321543738365687581L;

  /** List of Direct Messages. */
  private JList list;

  /** Model of list. */
  private DefaultListModel model;

  /** Constructor. */
  public DirectMessageSentViewPanel() {
    super(new GridLayout(1,0));

    list = new JList();
    model = new DefaultListModel();

    list.setCellRenderer(new DirectMessageRenderer());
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
   * Update list of Direct Messages in this panel,
   * keeping the previously selected item selected.
   */
  public void update(Iterable<DirectMessage> directMessages) {
    // Captured first, since setModel below resets the list's selection.
    Object obj = list.getSelectedValue();
    DefaultListModel newModel = new DefaultListModel();

    for (DirectMessage dm : directMessages) {
      newModel.addElement(dm);
    }
    model = newModel;
    list.setModel(model);
    try {
      if (obj != null) {
        // Matching is by equals on the new elements, and the match is scrolled into view. With no
        // match nothing ends up selected, and if selecting throws it is tried once more without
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
