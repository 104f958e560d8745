/*
 * Holds one direct message parsed from the children of a direct_message element. The sender and
 * recipient accounts are parsed by TwitterUserInfo. It supplies the title, text, info line and
 * icon that list views render. load reports whether the message is usable, and read marks it as
 * seen in memory only.
 */
package peldarix;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.ImageIcon;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One direct message, read from a &lt;direct_message&gt; element.
 */
public class DirectMessage {
	private long id = 0;
	private String text = "";
	private Date createdDate = new Date(0);
	private boolean read = false;
	private TwitterUserInfo sender = new TwitterUserInfo();
	private TwitterUserInfo recipient = new TwitterUserInfo();

	/**
	 * Children with other names are skipped. A field whose element is absent keeps its default: id
	 * 0, empty text, the epoch date.
	 */
	public boolean load(NodeList nodelist) {
		boolean hasID = false;
		try {
			for (int i = 0; i < nodelist.getLength(); i++) {
				Node node = nodelist.item(i);
				String nodeName = node.getNodeName();
				if (nodeName.equals("id")) {
					id = Long.parseLong(node.getTextContent().trim());
					hasID = true;
				} else if (nodeName.equals("text")) {
					text = node.getTextContent();
				} else if (nodeName.equals("created_at")) {
					// Parses the API's form, e.g. "Wed Aug 27 13:08:45 +0000 2008". Locale.US lets
					// the English day and month names parse whatever the default locale is.
					createdDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(node.getTextContent().trim());
				} else if (nodeName.equals("sender")) {
					sender.load(node.getChildNodes());
				} else if (nodeName.equals("recipient")) {
					recipient.load(node.getChildNodes());
				}
			}
		} catch (NumberFormatException e) {
			System.err.println("Invalid number in direct message: " + e.getMessage());
			return false;
		} catch (ParseException e) {
			System.err.println("Invalid date in direct message: " + e.getMessage());
			return false;
		}
		// Needs an id element and a sender with a screen name. A NumberFormatException thrown
		// inside the sender's or recipient's own load also reaches the catch above and gives
		// false.
		return hasID && !sender.getScreenName().isEmpty();
	}

	public long getID() {
		return id;
	}

	public String getText() {
		return text;
	}

	public TwitterUserInfo getSender() {
		return sender;
	}

	/**
	 * For example "alice to bob". A recipient element that never loaded gives "alice to ".
	 */
	public String getTweetTitle() {
		return sender.getScreenName() + " to " + recipient.getScreenName();
	}

	public String getTweetText() {
		return text;
	}

	public String getTweetInfo() {
		return createdDate.toString();
	}

	public ImageIcon getIcon() {
		return sender.getIcon();
	}

	public boolean isRead() {
		return read;
	}

	public void read() {
		read = true;
	}

	@Override
	public String toString() {
		return getTweetTitle() + ": " + text;
	}
}
