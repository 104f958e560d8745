/*
 * Keeps the direct messages read so far, newest first, along with the highest message id seen.
 * load takes a whole direct-messages array, add takes the single message that the send call
 * answers, and remove drops one by id. All three change the same list that getDirectMessages
 * returns.
 */
package peldarix;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps direct messages, newest first, as TimelineManager keeps tweets.
 */
public class DirectMessageManager {
	private ArrayList<DirectMessage> directMessages = new ArrayList<DirectMessage>();
	private long latestID = 0;

	private Element parse(InputStream in) throws Exception {
		DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
		dFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder dBuilder = dFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(in);
		return doc.getDocumentElement();
	}

	/**
	 * Reads a &lt;direct-messages&gt; document; newer messages go on top.
	 */
	public boolean load(InputStream in) {
		// Messages are inserted at loadCount rather than at 0, so a batch keeps its document order
		// on top of older messages. A batch 9, 8, 7 over [5, 4] gives [9, 8, 7, 5, 4].
		int loadCount = 0;
		try {
			NodeList childNodes = parse(in).getChildNodes();
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node nodes = childNodes.item(i);
				if (nodes.getNodeName().equals("direct_message")) {
					DirectMessage dm = new DirectMessage();
					if (!dm.load(nodes.getChildNodes())) {
						System.err.println("Failed to load direct message");
						// One bad element ends the load. Messages added before it stay in the list
						// and in latestID.
						return false;
					}
					directMessages.add(loadCount, dm);
					loadCount++;
					// Taking the maximum makes the order within a batch irrelevant. latestID never
					// goes down, and remove does not lower it.
					latestID = Math.max(latestID, dm.getID());
				}
			}
		} catch (Exception e) {
			System.err.println("During reading direct messages, we meets error.");
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Reads the single &lt;direct_message&gt; that direct_messages/new answers.
	 */
	public boolean add(InputStream in) {
		try {
			DirectMessage dm = new DirectMessage();
			// Here the root element is itself the direct_message, so its children are read
			// directly.
			if (!dm.load(parse(in).getChildNodes())) {
				System.err.println("Failed to load direct message");
				return false;
			}
			directMessages.add(0, dm);
			latestID = Math.max(latestID, dm.getID());
			return true;
		} catch (Exception e) {
			System.err.println("During reading direct message, we meets error.");
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes only the first message with that id; an unknown id changes nothing.
	 */
	public void remove(long id) {
		for (int i = 0; i < directMessages.size(); i++) {
			if (directMessages.get(i).getID() == id) {
				directMessages.remove(i);
				return;
			}
		}
	}

	public long getLatestID() {
		return latestID;
	}

	public int getNumberOfDirectMessages() {
		return directMessages.size();
	}

	public DirectMessage getDirectMessage(int index) {
		return directMessages.get(index);
	}

	public ArrayList<DirectMessage> getDirectMessages() {
		return directMessages;
	}
}
