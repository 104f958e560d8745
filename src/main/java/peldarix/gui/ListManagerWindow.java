/*
 * Builds one of three list-management windows, chosen by matching the constructor's mode string
 * against ClientMenuHandler.ListMenuItems entries 0, 1 and 2: create a list, delete lists, or edit
 * an owned list. Create and edit modes share a two-column picker. Users move between a non-member
 * JList and a member JList, and the member model can hold TwitterUserInfo objects or plain
 * screen-name Strings typed in by hand. Every button reaches actionPerformed through its action
 * command. The main button's command is the mode string itself, so that same dispatch decides
 * which NTRClient calls run before the window is disposed. In edit mode, picking another list in
 * the combo box goes through itemStateChanged to changePanel, which reloads the picker and the
 * fields.
 */
package peldarix.gui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import peldarix.NTRClient;
import peldarix.TwitterList;
import peldarix.TwitterUserInfo;

/**
 * One class serves as both the button listener and the combo box listener, so every event is
 * routed by command string or item type rather than by source component.
 */
public class ListManagerWindow extends JFrame implements ActionListener, ItemListener {
	private static final long serialVersionUID = -4648898746711582287L;

	private JTextField name;
	private JTextArea description;
	private JCheckBox modeCheck;
	/**
	 * Holds the members-to-be, as TwitterUserInfo entries or as Strings added through Add X. Its
	 * model is only ever set to a DefaultListModel, which actionPerformed relies on when it casts.
	 * It stays null in delete mode.
	 */
	private JList memberList;
	private JList nonMemberList;
	/**
	 * Used only in delete mode, and holds list slugs as Strings rather than TwitterList objects.
	 */
	private JList listOfLists;
	/**
	 * Used only in edit mode. It holds the owned TwitterList objects, and a change of selection
	 * drives changePanel.
	 */
	private JComboBox listComboBox;

	/**
	 * Cache filled by the first Refresh from getAllKnownUsers. While it is empty, the picker
	 * offers only timeline users. Once it is filled, later Refreshes and changePanel reuse it
	 * without asking the controller again.
	 */
	private ArrayList<TwitterUserInfo> allUsers = new ArrayList<TwitterUserInfo>();
	
	/**
	 * The mode string becomes the frame title and picks the layout. A string matching none of the
	 * three entries leaves the frame empty. The constructor neither packs nor shows the frame.
	 */
	public ListManagerWindow(String mode) {
		super(mode);

		if(mode.equals(ClientMenuHandler.ListMenuItems[0])) {
			// リスト作成
			memberList = new JList();
			nonMemberList = new JList();

			// Create mode starts with every timeline user on the non-member side and an empty
			// member side.
			DefaultListModel model = new DefaultListModel();
			for(TwitterUserInfo user: NTRClient.getInstance().getTwitterController().getUsersInTimeline())
				model.addElement(user);
			nonMemberList.setModel(model);
			nonMemberList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			model = new DefaultListModel();
			memberList.setModel(model);
			memberList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			/*
			 * Layout
			 */
			{
				JPanel mainPanel = new JPanel();
				mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
				{
					JPanel nonMember = new JPanel(new BorderLayout());
					JScrollPane nonMemberScroll = new JScrollPane(nonMemberList);
					JButton refreshButton = new JButton("Refresh");
					// Refresh rebuilds the non-member side from all known users, minus anyone
					// already a member.
					refreshButton.setActionCommand("Refresh");
					refreshButton.addActionListener(this);
					nonMember.add(nonMemberScroll, BorderLayout.CENTER);
					nonMember.add(refreshButton, BorderLayout.PAGE_END);
					nonMember.setPreferredSize(new Dimension(80,200));
					nonMember.setMinimumSize(new Dimension(80,200));
					mainPanel.add(nonMember);

					JPanel addRemove = new JPanel();
					addRemove.setLayout(new BoxLayout(addRemove, BoxLayout.Y_AXIS));
					{
						JButton add = new JButton(">>");
						// The >> and << buttons move the selected entries between the two models;
						// nothing reaches the server until the main button is pressed.
						add.setActionCommand("Add user");
						add.addActionListener(this);

						JButton rem = new JButton("<<");
						rem.setActionCommand("Remove user");
						rem.addActionListener(this);
						
						addRemove.add(add);
						addRemove.add(rem);
					}
					mainPanel.add(addRemove);

					JPanel member = new JPanel(new BorderLayout());
					JScrollPane memberScroll = new JScrollPane(memberList);
					JButton addXButton = new JButton("Add User");
					// Add X lets a screen name be typed in. It is stored as a plain String in the
					// member model, not as a TwitterUserInfo.
					addXButton.setActionCommand("Add X");
					addXButton.addActionListener(this);
					member.add(memberScroll, BorderLayout.CENTER);
					member.add(addXButton, BorderLayout.PAGE_END);
					member.setPreferredSize(new Dimension(80,200));
					member.setMinimumSize(new Dimension(80,200));
					mainPanel.add(member);
				}
				JPanel header = new JPanel(new BorderLayout());
				{
					name = new JTextField();
					name.setBorder(BorderFactory.createTitledBorder("List name"));
					// Proposes the next default name. For each owned name that is my-tl followed
					// only by digits, the number plus one is a candidate, and the largest
					// candidate wins. For example, with my-tl0 and my-tl4 owned the field reads
					// my-tl5, with none owned it reads my-tl0, and my-tlx is ignored.
					int index = 0;
					for(String filterName: NTRClient.getInstance().getTwitterController().getOwnedListNames()) {
						if(filterName.startsWith("my-tl")) {
							String term = filterName.replace("my-tl", "");
							if(term.matches("[0-9]+")) {
								int ci = Integer.parseInt(term) + 1;
								index = Math.max(ci, index);
							}
						}
					}
					name.setText("my-tl" + index);
					header.add(name, BorderLayout.PAGE_START);

					modeCheck = new JCheckBox("Private List");
					header.add(modeCheck, BorderLayout.PAGE_END);
				}
				JPanel footer = new JPanel(new BorderLayout());
				{
					description = new JTextArea(4,50);
					description.setBorder(BorderFactory.createTitledBorder("Description"));
					
					JButton addButton = new JButton("Add");
					// The Add button carries the mode string as its command; that is how
					// actionPerformed knows to create the list.
					addButton.setActionCommand(mode);
					addButton.addActionListener(this);

					footer.add(description, BorderLayout.CENTER);
					footer.add(addButton, BorderLayout.PAGE_END);
				}
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(header, BorderLayout.PAGE_START);
				panel.add(mainPanel, BorderLayout.CENTER);
				panel.add(footer, BorderLayout.PAGE_END);
				add(panel);
			}
		} else if(mode.equals(ClientMenuHandler.ListMenuItems[1])) { // リスト削除
			// Delete mode lists owned lists by slug, with multiple selection so several can be
			// removed in one go.
			JPanel panel = new JPanel(new BorderLayout());
			{
				listOfLists = new JList();
				DefaultListModel model = new DefaultListModel();
				for(TwitterList list: NTRClient.getInstance().getTwitterController().getOwnedLists()) {
					model.addElement(list.getSlug());
				}
				listOfLists.setModel(model);
				listOfLists.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				
				JScrollPane scrollPane = new JScrollPane(listOfLists);
				scrollPane.setPreferredSize(new Dimension(200,100));

				JButton removeButton = new JButton("Remove");
				removeButton.setActionCommand(mode);
				removeButton.addActionListener(this);
				
				panel.add(scrollPane,BorderLayout.CENTER);
				panel.add(removeButton,BorderLayout.PAGE_END);
			}
			add(panel);
		} else if(mode.equals(ClientMenuHandler.ListMenuItems[2])) { // リスト編集
			listComboBox = new JComboBox();
			// Remembers the first owned list so the last step of the constructor can load it into
			// the panels through changePanel.
			TwitterList firstList = null; 
			for(TwitterList list: NTRClient.getInstance().getTwitterController().getOwnedLists()) {
				listComboBox.addItem(list);
				if(firstList == null)
					firstList = list;
			}
			// Attached only after the combo box is filled. Otherwise the first addItem would fire
			// a selection event, and changePanel would run before memberList exists.
			listComboBox.addItemListener(this);
			
			/*
			 * 編集画面
			 * Layout
			 */
			memberList = new JList();
			nonMemberList = new JList();

			// Both edit-mode models start empty; changePanel fills them for the chosen list.
			DefaultListModel model = new DefaultListModel();
			nonMemberList.setModel(model);
			nonMemberList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			model = new DefaultListModel();
			memberList.setModel(model);
			memberList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			/*
			 * Layout
			 */
			JPanel mainPanel = new JPanel();
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
			{
				JPanel nonMember = new JPanel(new BorderLayout());
				JScrollPane nonMemberScroll = new JScrollPane(nonMemberList);
				JButton refreshButton = new JButton("Refresh");
				refreshButton.setActionCommand("Refresh");
				refreshButton.addActionListener(this);
				nonMember.add(nonMemberScroll, BorderLayout.CENTER);
				nonMember.add(refreshButton, BorderLayout.PAGE_END);
				nonMember.setPreferredSize(new Dimension(80,200));
				nonMember.setMinimumSize(new Dimension(80,200));
				mainPanel.add(nonMember);

				JPanel addRemove = new JPanel();
				addRemove.setLayout(new BoxLayout(addRemove, BoxLayout.Y_AXIS));
				{
					JButton add = new JButton(">>");
					add.setActionCommand("Add user");
					add.addActionListener(this);

					JButton rem = new JButton("<<");
					rem.setActionCommand("Remove user");
					rem.addActionListener(this);
					
					addRemove.add(add);
					addRemove.add(rem);
				}
				mainPanel.add(addRemove);

				JPanel member = new JPanel(new BorderLayout());
				JScrollPane memberScroll = new JScrollPane(memberList);
				JButton addXButton = new JButton("Add User");
				addXButton.setActionCommand("Add X");
				addXButton.addActionListener(this);
				member.add(memberScroll, BorderLayout.CENTER);
				member.add(addXButton, BorderLayout.PAGE_END);
				member.setPreferredSize(new Dimension(80,200));
				member.setMinimumSize(new Dimension(80,200));
				mainPanel.add(member);
			}
			JPanel header = new JPanel(new BorderLayout());
			{
				name = new JTextField();
				name.setBorder(BorderFactory.createTitledBorder("List name"));
				name.setText("");
				// The name is shown but cannot be edited in edit mode; changePanel writes the
				// selected list's slug into it.
				name.setEditable(false);
				header.add(name, BorderLayout.PAGE_START);

				modeCheck = new JCheckBox("Private List");
				header.add(modeCheck, BorderLayout.PAGE_END);
			}
			JPanel footer = new JPanel(new BorderLayout());
			{
				description = new JTextArea(4,50);
				description.setBorder(BorderFactory.createTitledBorder("Description"));
				
				JButton updateButton = new JButton("Update");
				// Update carries the mode string, which routes it to the edit branch of
				// actionPerformed.
				updateButton.setActionCommand(mode);
				updateButton.addActionListener(this);

				footer.add(description, BorderLayout.CENTER);
				footer.add(updateButton, BorderLayout.PAGE_END);
			}
			JPanel upper = new JPanel(new BorderLayout());
			upper.add(header, BorderLayout.PAGE_START);
			upper.add(mainPanel, BorderLayout.CENTER);
			upper.add(footer, BorderLayout.PAGE_END);

			JPanel panel = new JPanel(new BorderLayout());
			// The combo box sits above the whole editor, so switching lists reloads everything
			// below it.
			panel.add(listComboBox, BorderLayout.PAGE_START);
			panel.add(upper, BorderLayout.CENTER);
			add(panel);
			
			// changePanel
			changePanel(firstList.getSlug(), firstList);
		}
	}

	/**
	 * The three mode strings trigger the NTRClient create, delete or update calls and then dispose
	 * the window. Refresh, Add user, Remove user and Add X only rearrange the two local models.
	 * Everything runs on the calling thread, with the wait cursor set before the NTRClient calls
	 * and reset after them.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		if(command.equals(ClientMenuHandler.ListMenuItems[0])) {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			String slug = name.getText();
			boolean isPrivate = modeCheck.isSelected();
			String descr = description.getText();

			// The list is created first. Each member is then added by id for a TwitterUserInfo
			// entry, or by screen name for a String. Finally updateOwnedList is called with the
			// slug.
			NTRClient.getInstance().createList(slug, isPrivate, descr);
			
			DefaultListModel memberModel = (DefaultListModel)memberList.getModel();
			for(int i = 0; i < memberModel.getSize(); i++) {
				Object obj = memberModel.get(i);
				if(obj instanceof TwitterUserInfo) {
					TwitterUserInfo user = (TwitterUserInfo)obj;
					NTRClient.getInstance().addMemberToList(slug, user.getId());
				} else if(obj instanceof String) {
					NTRClient.getInstance().addMemberToList(slug, obj.toString());
				}
			}
			NTRClient.getInstance().updateOwnedList(slug);
			
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			dispose();
		} else if(command.equals(ClientMenuHandler.ListMenuItems[1])) {
			// The selected values are slugs, so each goes straight to removeList. With nothing
			// selected, nothing is removed but the window still closes.
			Object[] objs = listOfLists.getSelectedValues();
			for(int i = 0; i < objs.length; i++) {
				if(objs[i] instanceof String) {
					String name = (String) objs[i];
					NTRClient.getInstance().removeList(name);
				}
			}
			dispose();
		} else if(command.equals(ClientMenuHandler.ListMenuItems[2])) { // リスト編集
			Object obj = listComboBox.getSelectedItem();
			if(obj instanceof TwitterList) {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));

				TwitterList list = (TwitterList)obj;
				// updateList gets the selected list's old slug first and the field's slug second.
				String slug = name.getText();
				boolean isPrivate = modeCheck.isSelected();
				String descr = description.getText();

				if(!list.getSlug().equals(slug) || !list.getDescription().equals(descr) || !list.getMode().equals("private") || !isPrivate)
					NTRClient.getInstance().updateList(list.getSlug(), slug, isPrivate, descr);

				DefaultListModel memberModel = (DefaultListModel)memberList.getModel();
				// Adds only entries missing from the list's current members. TwitterUserInfo
				// entries are matched by id and String entries by screen name.
				ArrayList<TwitterUserInfo> currentMembers = list.getMembers();
				for(int i = 0; i < memberModel.getSize(); i++) {
					Object ob = memberModel.get(i);
					if(ob instanceof TwitterUserInfo) {
						boolean found = false;
						TwitterUserInfo user = (TwitterUserInfo)ob;
						for(TwitterUserInfo u: currentMembers) {
							if(u.getId() == user.getId()) {
								found = true;
								break;
							}
						}
						if(!found) {
							NTRClient.getInstance().addMemberToList(slug, user.getId());
						}
					} else if(ob instanceof String) {
						boolean found = false;
						for(TwitterUserInfo u: currentMembers) {
							if(u.getScreenName().equals(ob)) {
								found = true;
								break;
							}
						}
						if(!found) {
							NTRClient.getInstance().addMemberToList(slug, ob.toString());
						}
					}
				}

				// Then removes each current member that no longer appears in the model, using the
				// same id or screen-name match. For example, with current members A and B and a
				// model holding A plus a typed C, C is added and B removed.
				for(TwitterUserInfo user: currentMembers) {
					boolean found = false;
					for(int i = 0; i < memberModel.getSize(); i++) {
						if(memberModel.get(i) instanceof TwitterUserInfo) {
							TwitterUserInfo u = (TwitterUserInfo)memberModel.get(i);
							if(u.getId() == user.getId()) {
								found = true;
								break;
							}
						} else if(memberModel.get(i) instanceof String) {
							if(memberModel.get(i).toString().equals(user.getScreenName())) {
								found = true;
								break;
							}
						}
					}
					if(!found) {
						NTRClient.getInstance().removeMemberToList(slug, user.getId());
					}
				}
				// Clears the cached members of the owned list whose slug matches, once the changes
				// have been sent.
				for(TwitterList l: NTRClient.getInstance().getTwitterController().getOwnedLists()) {
					if(l.getSlug().equals(slug)) {
						l.clearMembers();
						break;
					}
				}
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			// Disposes even when the combo box holds no TwitterList, which closes the window
			// without any calls.
			dispose();
		} else if(command.equals("Refresh")) {
			// The first Refresh fills allUsers from getAllKnownUsers; later ones reuse it. Either
			// way, users whose id is already in the member model are left out of the new
			// non-member model. String members carry no id, so they exclude nobody.
			if(allUsers.isEmpty()) {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));

				DefaultListModel model = new DefaultListModel();
				DefaultListModel memberModel = (DefaultListModel)memberList.getModel();
				ArrayList<Long> memberIDs = new ArrayList<Long>();
				for(int i = 0; i < memberModel.getSize(); i++) {
					if(memberModel.get(i) instanceof TwitterUserInfo)
						memberIDs.add(((TwitterUserInfo)memberModel.get(i)).getId());
				}
				
				for(TwitterUserInfo user: NTRClient.getInstance().getTwitterController().getAllKnownUsers()) {
					allUsers.add(user);
					if(!memberIDs.contains(user.getId()))
						model.addElement(user);
				}
				nonMemberList.setModel(model);
				
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			} else {
				DefaultListModel model = new DefaultListModel();
				DefaultListModel memberModel = (DefaultListModel)memberList.getModel();
				ArrayList<Long> memberIDs = new ArrayList<Long>();
				for(int i = 0; i < memberModel.getSize(); i++) {
					if(memberModel.get(i) instanceof TwitterUserInfo)
						memberIDs.add(((TwitterUserInfo)memberModel.get(i)).getId());
				}
				
				for(TwitterUserInfo user: allUsers) {
					if(!memberIDs.contains(user.getId()))
						model.addElement(user);
				}
				nonMemberList.setModel(model);
			}
			repaint();
		} else if(command.equals("Add user")) {
			// Moves the selected non-members across. removeElement drops the first entry equal to
			// each value.
			Object[] objs = nonMemberList.getSelectedValues();
			DefaultListModel memberModel = (DefaultListModel)memberList.getModel();
			DefaultListModel nonMemberModel = (DefaultListModel)nonMemberList.getModel();

			for(int i = 0; i < objs.length; i++) {
				nonMemberModel.removeElement(objs[i]);
				memberModel.addElement(objs[i]);
			}
			repaint();
		} else if(command.equals("Remove user")) {
			// Moves the selected members back. A typed String becomes a non-member entry as well.
			Object[] objs = memberList.getSelectedValues();
			DefaultListModel memberModel = (DefaultListModel)memberList.getModel();
			DefaultListModel nonMemberModel = (DefaultListModel)nonMemberList.getModel();

			for(int i = 0; i < objs.length; i++) {
				memberModel.removeElement(objs[i]);
				nonMemberModel.addElement(objs[i]);
			}
			repaint();
		} else if(command.equals("Add X")) {
			// showInputDialog returns null on cancel, so cancelled and empty input are ignored.
			// The name is added as a String, and the first non-member whose screen name equals it
			// exactly is removed, so that user is not listed on both sides.
			String str = JOptionPane.showInputDialog(this, "Input user name to add this list.");
			if(str != null && !str.isEmpty()) {
				DefaultListModel memberModel = (DefaultListModel)memberList.getModel();
				DefaultListModel nonMemberModel = (DefaultListModel)nonMemberList.getModel();
				memberModel.addElement(str);
				for(int i = 0; i < nonMemberModel.getSize(); i++) {
					Object obj = nonMemberModel.get(i);
					if(obj instanceof TwitterUserInfo) {
						TwitterUserInfo user = (TwitterUserInfo)obj;
						if(user.getScreenName().equals(str)) {
							nonMemberModel.remove(i);
							break;
						}
					} else if(obj instanceof String) {
						
					}
				}
				repaint();
			}
		}
	}

	/**
	 * A combo box change fires a DESELECTED and then a SELECTED event, and only SELECTED reloads.
	 * The list is looked up again by slug among the owned lists, and that TwitterList, not the
	 * combo item, is passed on. Nothing changes if the slug is no longer owned.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		Object obj = e.getItem();
		if(obj instanceof TwitterList && e.getStateChange() == ItemEvent.SELECTED) {
			String name = ((TwitterList)obj).getSlug();

			TwitterList list = null;
			for(TwitterList l: NTRClient.getInstance().getTwitterController().getOwnedLists()) {
				if(l.getSlug().equals(name)) {
					list = l;
					break;
				}
			}
			if(list == null)
				return;

			changePanel(name, list);
		}
	}

	/**
	 * Fills the member model from getMembersInOwnedList. It then builds the non-member model from
	 * allUsers if a Refresh has filled it, or from timeline users otherwise, skipping any id
	 * already among the members. Last, it sets the checkbox, name and description from the list;
	 * the checkbox is ticked only when the mode equals private exactly.
	 */
	private void changePanel(String name, TwitterList list) {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		DefaultListModel model = new DefaultListModel();
		ArrayList<Long> memberIDs = new ArrayList<Long>();
		// 現在入ってるメンバーを追加
		for(TwitterUserInfo user: NTRClient.getInstance().getTwitterController().getMembersInOwnedList(name)) {
			model.addElement(user);
			memberIDs.add(user.getId());
		}

		memberList.setModel(model);

		model = new DefaultListModel();
		if(allUsers.isEmpty()) {
			for(TwitterUserInfo user: NTRClient.getInstance().getTwitterController().getUsersInTimeline())
				if(!memberIDs.contains(user.getId()))
					model.addElement(user);
		} else {
			for(TwitterUserInfo user: allUsers)
				if(!memberIDs.contains(user.getId()))
					model.addElement(user);
		}
		nonMemberList.setModel(model);

		modeCheck.setSelected(list.getMode().equals("private"));
		this.name.setText(list.getSlug());
		description.setText(list.getDescription());
		
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
