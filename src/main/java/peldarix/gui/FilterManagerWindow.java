/*
 * Opens a window for one of three filter tasks, chosen by comparing the title string with
 * ClientMenuHandler.FilterMenuItems. Entry 0 builds a form to add a filter, entry 1 a multi-select
 * list to remove filters, and entry 2 one editable card per existing filter. Each form's button
 * carries that same string as its action command, so actionPerformed reaches the branch whose
 * fields were built. Filter data is read from and written to the NTRClient singleton and its
 * Twitter controller, and the window disposes itself after any button press.
 */
package peldarix.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;

import peldarix.NTRClient;
import peldarix.TimelineFilter;

/**
 * Filter manager window to add/remove/update timeline filters.
 *
 */
public class FilterManagerWindow extends JFrame implements ActionListener,
    ItemListener {

  /** serialization ID */
  private static final long serialVersionUID = -7541836786012009675L;

  /** Name of filter */
  private JTextField name;

  /** Include user list */
  private JTextArea includeUsers;

  /** Include word list */
  private JTextArea includeWords;

  /** Exclude user list */
  private JTextArea excludeUsers;

  /** Exclude word list */
  private JTextArea excludeWords;

  /** Remove from timeline */
  private JCheckBox modeCheck;

  /** Use for remove */
  private JList filterList;

  /** Use for update */
  private JPanel updatePanel;

  /**
   * Constructor.
   */
  public FilterManagerWindow(String mode) {
    // The mode string serves as both the window title and the layout selector below. A string
    // matching none of the three entries leaves the frame empty.
    super(mode);

    if (mode.equals(ClientMenuHandler.FilterMenuItems[0])) {
      JPanel panel = new JPanel(new GridLayout(2,2));
      JScrollPane scrollPane;

      // The four condition areas fill the 2x2 grid row by row: include users, include words,
      // exclude users, exclude words.
      includeUsers = new JTextArea(10, 30);
      scrollPane = new JScrollPane(includeUsers);
      scrollPane.setBorder(BorderFactory.createTitledBorder("Include Users"));
      panel.add(scrollPane);

      includeWords = new JTextArea(10, 30);
      scrollPane = new JScrollPane(includeWords);
      scrollPane.setBorder(BorderFactory.createTitledBorder("Include Words"));
      panel.add(scrollPane);

      excludeUsers = new JTextArea(10, 30);
      scrollPane = new JScrollPane(excludeUsers);
      scrollPane.setBorder(BorderFactory.createTitledBorder("Exclude Users"));
      panel.add(scrollPane);

      excludeWords = new JTextArea(10, 30);
      scrollPane = new JScrollPane(excludeWords);
      scrollPane.setBorder(BorderFactory.createTitledBorder("Exclude Words"));
      panel.add(scrollPane);

      JButton addButton = new JButton("Add");
      // Using the mode string as the action command routes this press to the add branch of
      // actionPerformed.
      addButton.setActionCommand(mode);
      addButton.addActionListener(this);

      JPanel header = new JPanel(new BorderLayout());
      name = new JTextField();
      name.setBorder(BorderFactory.createTitledBorder("Filter name"));
      // Suggest the next free "my-tl<number>" name.
      int index = 0;
      // Keeps one more than the largest number found after my-tl. With my-tl0, my-tl3 and my-tlx
      // present, index becomes max(1, 4) = 4 and the field shows my-tl4. With no match it shows
      // my-tl0. The user can still edit the suggestion.
      for (String filterName
          : NTRClient.getInstance().getTwitterController().getFilterNames()) {
        if (filterName.startsWith("my-tl")) {
          // replace removes every occurrence of my-tl, not only the leading one, before the
          // digits-only check.
          final String term = filterName.replace("my-tl", "");
          if (term.matches("[0-9]+")) {
            // A digit run too large for an int makes parseInt throw NumberFormatException here.
            final int ci = Integer.parseInt(term) + 1;
            index = Math.max(ci, index);
          }
        }
      }
      name.setText("my-tl" + index);
      header.add(name, BorderLayout.PAGE_START);

      modeCheck = new JCheckBox("Remove from timeline");
      header.add(modeCheck, BorderLayout.PAGE_END);

      JPanel topPanel = new JPanel(new BorderLayout());
      topPanel.add(header, BorderLayout.PAGE_START);
      topPanel.add(panel, BorderLayout.CENTER);
      topPanel.add(addButton, BorderLayout.PAGE_END);

      add(topPanel);
    } else if (mode.equals(ClientMenuHandler.FilterMenuItems[1])) {
      JScrollPane scrollPane;
      JPanel panel = new JPanel(new BorderLayout());
      // Names are copied into the model once, at construction, so filters changed elsewhere do not
      // appear until the window is opened again.
      filterList = new JList();
      DefaultListModel model = new DefaultListModel();
      for (String str
          : NTRClient.getInstance().getTwitterController().getFilterNames()) {
        model.addElement(str);
      }
      filterList.setModel(model);
      // Several names can be selected, and all of them are removed with one press.
      filterList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      scrollPane = new JScrollPane(filterList);

      JButton removeButton = new JButton("Remove");
      removeButton.setActionCommand(mode);
      removeButton.addActionListener(this);

      panel.add(scrollPane, BorderLayout.CENTER);
      panel.add(removeButton, BorderLayout.PAGE_END);

      add(panel);
    } else if (mode.equals(ClientMenuHandler.FilterMenuItems[2])) {
      JComboBox comboBox = new JComboBox();
      // Each filter gets its own card, keyed by filter name, and the combo box switches between
      // cards through itemStateChanged.
      updatePanel = new JPanel(new CardLayout());

      for (String name
          : NTRClient.getInstance().getTwitterController().getFilterNames()) {
        JTextArea tarea;
        JScrollPane sp;

        // Each listed name is looked up again to fetch its full TimelineFilter, whose name labels
        // both the combo item and the card.
        TimelineFilter filter = NTRClient.getInstance().getTwitterController()
                                                       .getFilter(name);
        comboBox.addItem(filter.getName());
        JPanel panel = new JPanel(new GridLayout(2, 2));
        // The component names set here (condition, header and the four area names) are the keys
        // actionPerformed uses to find the fields again, so they must match the strings compared
        // there.
        panel.setName("condition");

        tarea = new JTextArea(10, 30);
        tarea.setName("include-users");
        for (String str : filter.getIncludeUsers()) {
          // Each stored entry goes on its own line, the same one-entry-per-line format the update
          // branch splits apart again.
          tarea.append(str + "\n");
        }
        sp = new JScrollPane(tarea);
        sp.setBorder(BorderFactory.createTitledBorder("Include Users"));
        panel.add(sp);

        tarea = new JTextArea(10, 30);
        tarea.setName("include-words");
        for (String str : filter.getIncludeWords()) {
          tarea.append(str + "\n");
        }
        sp = new JScrollPane(tarea);
        sp.setBorder(BorderFactory.createTitledBorder("Include Words"));
        panel.add(sp);

        tarea = new JTextArea(10, 30);
        tarea.setName("exclude-users");
        for (String str : filter.getExcludeUsers()) {
          tarea.append(str + "\n");
        }
        sp = new JScrollPane(tarea);
        sp.setBorder(BorderFactory.createTitledBorder("Exclude Users"));
        panel.add(sp);

        tarea = new JTextArea(10, 30);
        tarea.setName("exclude-words");
        for (String str : filter.getExcludeWords()) {
          tarea.append(str + "\n");
        }
        sp = new JScrollPane(tarea);
        sp.setBorder(BorderFactory.createTitledBorder("Exclude Words"));
        panel.add(sp);

        JPanel header = new JPanel(new BorderLayout());
        header.setName("header");
        JTextField filterName = new JTextField();
        filterName.setBorder(BorderFactory.createTitledBorder("Filter name"));
        filterName.setText(filter.getName());
        // The field's component name keeps the filter's name at build time, so an edited name can
        // be sent together with the original it replaces.
        filterName.setName(filter.getName());
        header.add(filterName, BorderLayout.PAGE_START);
        JCheckBox modeCheck = new JCheckBox("Remove from timeline");
        modeCheck.setSelected(filter.isRemoveFromTimeline());
        header.add(modeCheck, BorderLayout.PAGE_END);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(header, BorderLayout.PAGE_START);
        mainPanel.add(panel, BorderLayout.CENTER);
        updatePanel.add(mainPanel, filter.getName());
      }

      // The listener is attached only after all items are added, so selection changes during
      // filling reach no listener. CardLayout shows the first card initially.
      comboBox.setEditable(false);
      comboBox.addItemListener(this);
      final JPanel comboBoxPane = new JPanel(new GridLayout(1, 1));
      comboBoxPane.add(comboBox);

      JButton updateButton = new JButton("Update");
      updateButton.setActionCommand(mode);
      updateButton.addActionListener(this);

      JPanel mainPanel = new JPanel(new BorderLayout());
      mainPanel.add(comboBoxPane, BorderLayout.PAGE_START);
      mainPanel.add(updatePanel, BorderLayout.CENTER);
      mainPanel.add(updateButton, BorderLayout.PAGE_END);

      add(mainPanel);
    }
  }

  /**
   * Action Listener interface.
   * Event of pushing the "Add", "Remove" or "Update" button.
   */
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    // Add branch: name, modeCheck and the four areas exist only when the window was built in this
    // mode, which the matching action command guarantees.
    if (command.equals(ClientMenuHandler.FilterMenuItems[0])) {
      String filterName = name.getText();
      boolean remove = modeCheck.isSelected();
      ArrayList<String> inUsers = new ArrayList<String>();
      ArrayList<String> inWords = new ArrayList<String>();
      ArrayList<String> exUsers = new ArrayList<String>();
      ArrayList<String> exWords = new ArrayList<String>();
      String[] texts;

      // Get texts from text area and store it
      // in an array respectively.
      texts = includeUsers.getText().split("[\\n\\r]");
      // Splitting on each CR or LF separately turns CRLF into an empty piece, which this check
      // drops along with blank lines. For example, alice\r\n\nbob splits into alice, empty, empty,
      // bob, and only alice and bob are kept. Lines are not trimmed, so surrounding spaces stay
      // part of the entry.
      for (int i = 0; i < texts.length; ++i) {
        if (!texts[i].isEmpty()) {
          inUsers.add(texts[i]);
        }
      }

      texts = includeWords.getText().split("[\\n\\r]");
      for (int i = 0; i < texts.length; ++i) {
        if (!texts[i].isEmpty()) {
          inWords.add(texts[i]);
        }
      }

      texts = excludeUsers.getText().split("[\\n\\r]");
      for (int i = 0; i < texts.length; ++i) {
        if (!texts[i].isEmpty()) {
          exUsers.add(texts[i]);
        }
      }

      texts = excludeWords.getText().split("[\\n\\r]");
      for (int i = 0; i < texts.length; ++i) {
        if (!texts[i].isEmpty()) {
          exWords.add(texts[i]);
        }
      }

      // Add filter;
      NTRClient.getInstance().addFilter(filterName, inUsers, inWords, exUsers,
                                        exWords, remove);
    } else if (command.equals(ClientMenuHandler.FilterMenuItems[1])) {
      // The instanceof check skips any selected value that is not a name string.
      Object[] selObj = filterList.getSelectedValues();

      for (int i = 0; i < selObj.length; ++i) {
        if (selObj[i] instanceof String) {
          NTRClient.getInstance().removeFilter((String) selObj[i]);
        }
      }
      // updateFilters runs once, after all removals, rather than after each one.
      NTRClient.getInstance().updateFilters();
    } else if (command.equals(ClientMenuHandler.FilterMenuItems[2])) {
      // Update branch: every card is read back and sent to updateFilter, whether or not it was
      // edited.
      final int size = updatePanel.getComponentCount();

      for (int i = 0; i < size; ++i) {
        String filterName = "", originalFilterName = "";
        boolean remove = false;
        ArrayList<String> inUsers = new ArrayList<String>();
        ArrayList<String> inWords = new ArrayList<String>();
        ArrayList<String> exUsers = new ArrayList<String>();
        ArrayList<String> exWords = new ArrayList<String>();

        Component comp = updatePanel.getComponent(i);
        if (comp instanceof JPanel) {
          JPanel mainPanel = (JPanel) comp;
          for (int j = 0; j < mainPanel.getComponentCount(); ++j) {
            Component mc = mainPanel.getComponent(j);
            // Every child of a card is named header or condition at construction, and this getName
            // comparison relies on that.
            if (mc.getName().equals("header")) {
              JPanel header = (JPanel) mc;
              for (int k = 0; k < header.getComponentCount(); ++k) {
                Component hc = header.getComponent(k);
                // The text field holds the possibly edited name in its text and the original name
                // in its component name.
                if (hc instanceof JTextField) {
                  originalFilterName = hc.getName();
                  filterName = ((JTextField) hc).getText();
                } else if (hc instanceof JCheckBox) {
                  remove = ((JCheckBox) hc).isSelected();
                }
              }
            } else if (mc.getName().equals("condition")) {
              JPanel top = (JPanel) mc;
              for (int k = 0; k < top.getComponentCount(); ++k) {
                Component cc = top.getComponent(k);
                if (cc instanceof JScrollPane) {
                  JScrollPane sp = (JScrollPane) cc;
                  for (int ii = 0; ii < sp.getComponentCount(); ++ii) {
                    // A JScrollPane also holds its scrollbars, so only the viewport is opened. The
                    // viewport's first child is the text area placed there at construction.
                    if (sp.getComponent(ii) instanceof JViewport) {
                      String[] texts;
                      final JTextArea tarea =
                          (JTextArea) ((JViewport) sp.getComponent(ii)).getComponent(0);
                      // The area's component name decides which of the four lists its lines go to.
                      // Splitting and empty-line dropping work the same as in the add branch.
                      if (tarea.getName().equals("include-users")) {
                        texts = tarea.getText().split("[\\n\\r]");
                        for (int l = 0; l < texts.length; ++l) {
                          if (!texts[l].isEmpty()) {
                            inUsers.add(texts[l]);
                          }
                        }
                      } else if (tarea.getName().equals("include-words")) {
                        texts = tarea.getText().split("[\\n\\r]");
                        for (int l = 0; l < texts.length; ++l) {
                          if (!texts[l].isEmpty()) {
                            inWords.add(texts[l]);
                          }
                        }
                      } else if (tarea.getName().equals("exclude-users")) {
                        texts = tarea.getText().split("[\\n\\r]");
                        for (int l = 0; l < texts.length; ++l) {
                          if (!texts[l].isEmpty()) {
                            exUsers.add(texts[l]);
                          }
                        }
                      } else if (tarea.getName().equals("exclude-words")) {
                        texts = tarea.getText().split("[\\n\\r]");
                        for (int l = 0; l < texts.length; ++l) {
                          if (!texts[l].isEmpty()) {
                            exWords.add(texts[l]);
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
          // Called once per card, after both the header and the condition grid have been read. The
          // original name is passed first and the possibly edited name second.
          NTRClient.getInstance().updateFilter(originalFilterName, filterName,
                                               inUsers, inWords, exUsers,
                                               exWords, remove);
        }
      }
    }
    // Runs after every command, closing the window whether or not a branch matched.
    dispose();
  }

  /**
   * Item State Listener interface.
   * Event of combo box, which shows list of filters.
   */
  public void itemStateChanged(ItemEvent e) {
    // Combo items are the same filter names used as card keys, so each item maps straight to its
    // card. A selection change fires a deselect event and then a select event; both call show,
    // which leaves the newly chosen card visible.
    CardLayout cl = (CardLayout) (updatePanel.getLayout());
    cl.show(updatePanel, (String) e.getItem());
  }
}
