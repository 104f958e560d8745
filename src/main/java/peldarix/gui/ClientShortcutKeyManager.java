/*
 * Holds the keyboard shortcut for each tweet action as text such as "Ctrl+r" and checks whether a
 * key press matches it. The single instance is built when the class initializes. It reads
 * shortcut_keys.xml in a .jtc folder under the user's home directory, with each element found
 * there overriding that action's default, or it writes the defaults out when the file is absent.
 * getCommandText turns key events into the same text form by joining modifier text and key text
 * with "+" and replacing symbol characters with names. Each isX method compares that text with the
 * stored value, ignoring case.
 */
package peldarix.gui;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shortcut key manager.
 *
 */
public class ClientShortcutKeyManager {
	/**
	 * Eager singleton: the file reading, the file writing and the possible System.exit in the
	 * constructor all run at class initialization.
	 */
	private static ClientShortcutKeyManager manager = new ClientShortcutKeyManager();
	/**
	 * These defaults stay in effect when there is no file, when reading fails, or for any action
	 * whose element the file lacks.
	 */
	private String postTweet = "Ctrl+Enter";
	private String selectReply = "Ctrl+Space";
	private String retweet = "Ctrl+r";
	private String quoteTweet = "Ctrl+q";
	private String sendDirectMessage = "Ctrl+d";
	private String manageFavorite = "Ctrl+f";
	private String deleteTweet = "Ctrl+Backspace";
	private String shortenURLinTweet = "Ctrl+s";
	private String expandURLinTweet = "Ctrl+e";
	private String openTweetURL = "Ctrl+o";
	private String openTwitterHome = "Ctrl+Home";

	/**
	 * For example, with home directory /home/u on Unix this is /home/u/.jtc/shortcut_keys.xml.
	 */
	private final String configFileName= System
			.getProperty("user.home")
			+ File.separator
			+ ".jtc"
			+ File.separator
			+ "shortcut_keys.xml";
	private ClientShortcutKeyManager() {
		System.out.println("Read GUI configuration from: "+configFileName);
		File configFile = new File(configFileName);
		// An existing file is only read, never rewritten. A parse error is printed and the
		// defaults stay, so a broken file is not repaired.
		if (configFile.exists()) {
			try {
				DocumentBuilderFactory dFactory = DocumentBuilderFactory
						.newInstance();
				// do not resolve external entities or DTDs from the config file
				dFactory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				dFactory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
				dFactory.setFeature(
						"http://apache.org/xml/features/nonvalidating/load-external-dtd",
						false);
				dFactory.setExpandEntityReferences(false);
				DocumentBuilder dBuilder = dFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(configFile);

				Element root = doc.getDocumentElement();
				// Only direct children of the root are looked at, and the root's own name is not
				// checked. Whitespace text nodes and unknown elements match no branch and are
				// ignored, and if an element appears twice, the later one wins.
				NodeList childNodes = root.getChildNodes();
				for (int i = 0; i < childNodes.getLength(); i++) {
					Node nodes = childNodes.item(i);
					String nodeName = nodes.getNodeName();
					if (nodeName.equals("post-tweet"))
						postTweet = getText(nodes);
					else if (nodeName.equals("select-reply-to"))
						selectReply = getText(nodes);
					else if (nodeName.equals("retweet"))
						retweet = getText(nodes);
					else if (nodeName.equals("quote-tweet"))
						quoteTweet = getText(nodes);
					else if (nodeName.equals("send-direct-message-to"))
						sendDirectMessage = getText(nodes);
					else if (nodeName.equals("favorite-or-unfavorite"))
						manageFavorite = getText(nodes);
					else if (nodeName.equals("delete-my-tweet"))
						deleteTweet = getText(nodes);
					else if (nodeName.equals("shorten-url-in-my-tweet"))
						shortenURLinTweet = getText(nodes);
					else if (nodeName.equals("expand-url-in-tweet"))
						expandURLinTweet = getText(nodes);
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			writeConfigurationFile();
		}
	}

	public static ClientShortcutKeyManager getInstance() {
		return manager;
	}
	

	/**
	 * Returns the value of the first TEXT_NODE child and skips any other child types. An element
	 * with no text, such as an empty retweet element, returns "", so that action's shortcut
	 * becomes the empty string.
	 */
	private String getText(Node nodes) {
		NodeList nodelist = nodes.getChildNodes();
		for (int j = 0; j < nodelist.getLength(); j++) {
			Node ns = nodelist.item(j);
			if (ns.getNodeType() == Node.TEXT_NODE)
				return ns.getNodeValue();
		}
		return "";
	}
	/**
	 * Writes the current field values, not always the defaults. mkdir creates only the immediate
	 * .jtc folder, and the process exits with status 1 if that fails. FileOutputStream truncates
	 * any existing file, and any other failure prints the error and exits with -1.
	 */
	public void writeConfigurationFile() {
		Document doc;
		OutputStream out = null;
		try {
			File configFile = new File(configFileName);
			File dir = configFile.getParentFile();
			if (!dir.exists()) {
				if (!dir.mkdir()) {
					System.err.println("Cannot create client directory");
					System.exit(1);
				}
			}
			out = new FileOutputStream(configFileName);

			DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
			DocumentBuilder bld = fac.newDocumentBuilder();
			DOMImplementation impl = bld.getDOMImplementation();
			// The root element is "config", with no namespace and no doctype.
			doc = impl.createDocument("", "config", null);
			doc.setXmlStandalone(true);
			Element root = doc.getDocumentElement();

			// Each element name here must match the one the constructor looks for, or the saved
			// value will not load back.
			Element pt = doc.createElement("post-tweet");
			pt.appendChild(doc.createTextNode(postTweet));
			root.appendChild(pt);

			Element srt = doc.createElement("select-reply-to");
			srt.appendChild(doc.createTextNode(selectReply));
			root.appendChild(srt);

			Element rt = doc.createElement("retweet");
			rt.appendChild(doc.createTextNode(retweet));
			root.appendChild(rt);

			Element qt = doc.createElement("quote-tweet");
			qt.appendChild(doc.createTextNode(quoteTweet));
			root.appendChild(qt);

			Element sdm = doc.createElement("send-direct-message-to");
			sdm.appendChild(doc.createTextNode(sendDirectMessage));
			root.appendChild(sdm);

			Element fav = doc.createElement("favorite-or-unfavorite");
			fav.appendChild(doc.createTextNode(manageFavorite));
			root.appendChild(fav);

			Element del = doc.createElement("delete-my-tweet");
			del.appendChild(doc.createTextNode(deleteTweet));
			root.appendChild(del);

			Element shrt = doc.createElement("shorten-url-in-my-tweet");
			shrt.appendChild(doc.createTextNode(shortenURLinTweet));
			root.appendChild(shrt);

			Element exp = doc.createElement("expand-url-in-tweet");
			exp.appendChild(doc.createTextNode(expandURLinTweet));
			root.appendChild(exp);

			DOMSource dsrc = new DOMSource(doc);

			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();

			// Indenting puts each element on its own line, which makes the file easy to edit by
			// hand.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			Result sr = new StreamResult(out);
			transformer.transform(dsrc, sr);

			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}


	/**
	 * The match ignores case, so "ctrl+R" matches the default "Ctrl+r"; cmd must not be null.
	 */
	public boolean isPostTweet(String cmd) {
		return cmd.equalsIgnoreCase(postTweet);
	}

	public boolean isSelectReplyTo(String cmd) {
		return cmd.equalsIgnoreCase(selectReply);
	}

	public boolean isRetweet(String cmd) {
		return cmd.equalsIgnoreCase(retweet);
	}

	public boolean isQuoteTweet(String cmd) {
		return cmd.equalsIgnoreCase(quoteTweet);
	}

	public boolean isSendDirectMessage(String cmd) {
		return cmd.equalsIgnoreCase(sendDirectMessage);
	}

	public boolean isFavorite(String cmd) {
		return cmd.equalsIgnoreCase(manageFavorite);
	}

	public boolean isDeleteMyTweet(String cmd) {
		return cmd.equalsIgnoreCase(deleteTweet);
	}

	public boolean isShortenURLInTweet(String cmd) {
		return cmd.equalsIgnoreCase(shortenURLinTweet);
	}

	public boolean isExpandURLInTweet(String cmd) {
		return cmd.equalsIgnoreCase(expandURLinTweet);
	}

	/**
	 * The KeyEvent overloads convert the event to text with getCommandText and then delegate to
	 * the String versions.
	 */
	public boolean isPostTweet(KeyEvent e) {
		String cmd = getCommandText(e);
		return isPostTweet(cmd);
	}

	public boolean isSelectReplyTo(KeyEvent e) {
		String cmd = getCommandText(e);
		return isSelectReplyTo(cmd);
	}

	public boolean isRetweet(KeyEvent e) {
		String cmd = getCommandText(e);
		return isRetweet(cmd);
	}

	public boolean isQuoteTweet(KeyEvent e) {
		String cmd = getCommandText(e);
		return isQuoteTweet(cmd);
	}

	public boolean isSendDirectMessage(KeyEvent e) {
		String cmd = getCommandText(e);
		return isSendDirectMessage(cmd);
	}

	public boolean isFavorite(KeyEvent e) {
		String cmd = getCommandText(e);
		return isFavorite(cmd);
	}

	public boolean isDeleteMyTweet(KeyEvent e) {
		String cmd = getCommandText(e);
		return isDeleteMyTweet(cmd);
	}

	public boolean isShortenURLInTweet(KeyEvent e) {
		String cmd = getCommandText(e);
		return isShortenURLInTweet(cmd);
	}

	public boolean isExpandURLInTweet(KeyEvent e) {
		String cmd = getCommandText(e);
		return isExpandURLInTweet(cmd);
	}

	/**
	 * Modifier text comes first and key text after it, joined by "+". For example, Ctrl held while
	 * R is pressed usually gives "Ctrl" and "R", so "Ctrl+R", which isRetweet accepts. With no
	 * modifier held, the result is the key text alone.
	 */
	public String getCommandText(KeyEvent e) {
		int keyCode = e.getKeyCode();
		int modex = e.getModifiersEx();
		String cmd = getCommandText(KeyEvent.getModifiersExText(modex));
		if (cmd.isEmpty())
			cmd = getCommandText(KeyEvent.getKeyText(keyCode));
		else
			cmd += "+" + getCommandText(KeyEvent.getKeyText(keyCode));
		return cmd;
	}
	/**
	 * Letters, digits and whitespace are copied as they are. The listed code points are replaced
	 * by key or modifier names, and anything else is copied unchanged, so the "+" in
	 * multi-modifier text such as "Ctrl+Shift" survives.
	 */
	private String getCommandText(String cmd) {
		String newCmd = "";
		for (int i = 0; i < cmd.length(); i++) {
			int code = cmd.codePointAt(i);
			if (Character.isLetterOrDigit(code)
					|| Character.isWhitespace(code))
				newCmd += cmd.charAt(i);
			else {
				switch (code) {
				case 9116:
					newCmd += "Enter";
					break;
				case 8963:
					newCmd += "Ctrl";
					break;
				case 8997:
					newCmd += "Alt";
					break;
				case 8679:
					newCmd += "Shift";
					break;
				case 8984:
					newCmd += "Cmd";
					break;
				case 8998:
					newCmd += "Delete";
					break;
				case 9003:
					newCmd += "Backspace";
					break;
				case 9099:
					newCmd += "Esc";
					break;
				case 9251:
					newCmd += "Space";
					break;
				default:
					newCmd += cmd.charAt(i);
					break;
				}
			}
		}
		return newCmd;
	}
}
