/*
 * Shows tweets grouped by named filter, one TimelineViewPanel card per filter, chosen through a
 * combo box. updateFilterList refills the combo with filter names. update creates or refreshes the
 * card whose component name equals the filter name, so cards are made on the first update for each
 * name. Combo items and card names must match exactly for a selection to bring up the right card.
 */
package peldarix.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import peldarix.Tweet;

public class ClientFilterViewPanel extends JPanel implements ItemListener {
	private static final long serialVersionUID = -2159333045564084701L;
	private JPanel filterMainPanel;
	private JComboBox filterComboBox;

	public ClientFilterViewPanel() {
		super(new BorderLayout());
		JPanel comboBoxPane = new JPanel(new GridLayout(1, 1));
		filterComboBox = new JComboBox();
		filterComboBox.setEditable(false);
		filterComboBox.addItemListener(this);
		comboBoxPane.add(filterComboBox);

		filterMainPanel = new JPanel(new CardLayout());

		add(comboBoxPane, BorderLayout.PAGE_START);
		add(filterMainPanel, BorderLayout.CENTER);
	}

	public void updateFilterList(Iterable<String> filterNames) {
		// Removing and adding items fires item events, so itemStateChanged runs during the refill
		// and may show cards by name.
		filterComboBox.removeAllItems();
		for (String str : filterNames) {
			filterComboBox.addItem(str);
		}
		// With no filters, a placeholder item is shown and every card is discarded, so a later
		// update for any name starts a fresh card.
		if(filterComboBox.getItemCount() == 0){
			filterComboBox.addItem("No filters");
			filterMainPanel.removeAll();
		}
	}

	public void update(Iterable<Tweet> tweets, String filterName) {
		// Linear search by component name. Every card here gets its name set in the branch below,
		// so getName returns a name for each of them.
		Component[] comps = filterMainPanel.getComponents();
		boolean found = false;
		for (int i = 0; i < comps.length; i++) {
			if (comps[i].getName().equals(filterName)) {
				((TimelineViewPanel) comps[i]).update(tweets);
				found = true;
				break;
			}
		}
		if (!found) {
			TimelineViewPanel panel = new TimelineViewPanel();
			panel.setName(filterName);
			panel.update(tweets);
			filterMainPanel.add(panel, filterName);
			((CardLayout) filterMainPanel.getLayout()).show(filterMainPanel, (String) filterComboBox.getSelectedItem());
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		CardLayout cl = (CardLayout) (filterMainPanel.getLayout());
		// If no card has the item's name, as with the placeholder item, CardLayout.show leaves the
		// current card as it is.
		cl.show(filterMainPanel, (String) e.getItem());
	}
}
