/*
 * Shows the tweets of one Twitter list at a time in a single TimelineViewPanel, with the list
 * chosen through a combo box. updateListOfLists fills the combo. A selection change looks the list
 * up through the NTRClient singleton's controller and retargets the panel by setting its name.
 * update later refreshes the panel only for the list whose full name matches that name.
 */
package peldarix.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import peldarix.NTRClient;
import peldarix.TwitterList;

public class ClientListViewPanel extends JPanel implements ItemListener {
	private static final long serialVersionUID = -7017446968650945767L;
	private TimelineViewPanel listMainPanel;
	private JComboBox listComboBox;

	public ClientListViewPanel() {
		super(new BorderLayout());
		JPanel comboBoxPane = new JPanel(new GridLayout(1, 1));
		listComboBox = new JComboBox();
		listComboBox.setEditable(false);
		listComboBox.addItemListener(this);
		comboBoxPane.add(listComboBox);

		listMainPanel = new TimelineViewPanel();

		add(comboBoxPane, BorderLayout.PAGE_START);
		add(listMainPanel, BorderLayout.CENTER);
	}

	/**
	 * The two heading strings are ordinary combo items. Selecting one matches no list's full name,
	 * so the panel stays unchanged.
	 */
	public void updateListOfLists(ArrayList<String> ownedList, ArrayList<String> subscribedList) {
		listComboBox.removeAllItems();
		listComboBox.addItem("My Lists");
		for (String str : ownedList) {
			listComboBox.addItem(str);
		}
		listComboBox.addItem("Subscribed Lists");
		for (String str : subscribedList) {
			listComboBox.addItem(str);
		}
	}

	/**
	 * Lists other than the one currently shown are skipped; if none matches, nothing is redrawn.
	 */
	public void update(Iterable<TwitterList> lists) {
		for(TwitterList list:lists){
			String name = list.getFullName();
			if(name.equals(listMainPanel.getName())){
				listMainPanel.update(list.getTweets());
				break;
			}
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Runs for both the deselected and the selected item, so the panel ends up bound to the
		// newly selected list's name. The first list whose full name equals the item is used.
		String listName = (String) e.getItem();
		boolean found = false;
		for(TwitterList list:NTRClient.getInstance().getTwitterController().getAllLists()){
			if(!list.getFullName().equals(listName)){
				continue;
			}
			listMainPanel.remove();
			listMainPanel.setName(listName);
			listMainPanel.update(list.getTweets());
			listMainPanel.repaint();
			found = true;
			break;
		}
	}
}
