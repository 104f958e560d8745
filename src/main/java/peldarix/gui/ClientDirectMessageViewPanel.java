/*
 * Lets the user switch between an inbox card and a sent card of direct messages through a combo
 * box, and sends each batch of messages to the card named by its type argument. The two label
 * strings serve as combo items, as CardLayout keys and as the accepted type values, so they must
 * stay identical across all three uses.
 */
package peldarix.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import peldarix.DirectMessage;

public class ClientDirectMessageViewPanel extends JPanel implements ItemListener {
	
	private static final long serialVersionUID = 3818759124693878900L;
	private final String Inbox = "inbox";
	private final String Sent = "sent";
	/**
	 * Array order sets the combo order. The inbox card is listed and added first, so it is also
	 * the one the combo preselects and CardLayout shows at start.
	 */
	private final String[] items = { Inbox, Sent };
	private DirectMessageInboxViewPanel inbox;
	private DirectMessageSentViewPanel sent;
	private JPanel dmPanel;

	public ClientDirectMessageViewPanel() {
		super(new BorderLayout());
		JPanel comboBoxPane = new JPanel(new GridLayout(1, 1));
		JComboBox cb = new JComboBox(items);
		cb.setEditable(false);
		cb.addItemListener(this);
		comboBoxPane.add(cb);
		
		inbox = new DirectMessageInboxViewPanel();
		sent = new DirectMessageSentViewPanel();

		dmPanel = new JPanel(new CardLayout());
		dmPanel.add(inbox, Inbox);
		dmPanel.add(sent, Sent);

		add(comboBoxPane, BorderLayout.PAGE_START);
		add(dmPanel, BorderLayout.CENTER);
	}

	/**
	 * A type other than exactly "inbox" or "sent" is ignored without any effect; a null type
	 * throws NullPointerException.
	 */
	public void update(Iterable<DirectMessage> directMessages, String type) {
		if(type.equals(Inbox)){
			inbox.update(directMessages);
		}else if(type.equals(Sent)){
			sent.update(directMessages);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		CardLayout cl = (CardLayout) (dmPanel.getLayout());
		cl.show(dmPanel, (String) e.getItem());
	}
}
