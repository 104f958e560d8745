/*
 * Models one status as read from the service's XML. It takes either a whole status document
 * through load(InputStream) or the children of a status element through load(NodeList), and the
 * author goes into a TwitterUserInfo. Besides the title, text, info and icon that views show,
 * getTweetedURLs finds the links in the text and replaceShortenURLs rewrites them with other
 * forms. Apart from text rewritten that way, favorited and read are the only fields that change
 * after loading.
 */
package peldarix;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One status, read from a &lt;status&gt; element.
 */
public class Tweet {
	private static final Pattern urlPattern = Pattern.compile("https?://[a-zA-Z0-9\\p{Punct}]+");

	private long id = 0;
	private String text = "";
	private Date createdDate = new Date(0);
	private String source = "";
	private long inReplyToStatusId = 0;
	private String inReplyToScreenName = "";
	private boolean favorited = false;
	private boolean read = false;
	private TwitterUserInfo user = new TwitterUserInfo();

	/**
	 * The stream must hold one status document. Any parse error is printed and gives false.
	 */
	public boolean load(InputStream in) {
		try {
			DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
			dFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder dBuilder = dFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(in);
			return load(doc.getDocumentElement().getChildNodes());
		} catch (Exception e) {
			System.err.println("During reading tweet, we meets error.");
			e.printStackTrace();
		}
		return false;
	}

	public boolean load(NodeList nodelist) {
		boolean hasID = false;
		boolean hasUser = false;
		try {
			for (int i = 0; i < nodelist.getLength(); i++) {
				Node node = nodelist.item(i);
				String nodeName = node.getNodeName();
				String value = node.getTextContent();
				if (nodeName.equals("id")) {
					id = Long.parseLong(value.trim());
					hasID = true;
				} else if (nodeName.equals("text")) {
					text = value;
				} else if (nodeName.equals("created_at")) {
					// The same date form as DirectMessage, e.g. "Wed Aug 27 13:08:45 +0000 2008",
					// read with Locale.US.
					createdDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(value.trim());
				} else if (nodeName.equals("source")) {
					// Strips tags, so a source sent as a link keeps only its text: <a
					// href="...">web client</a> becomes "web client".
					source = value.replaceAll("<[^>]*>", "").trim();
				} else if (nodeName.equals("in_reply_to_status_id")) {
					// An empty element means the tweet is not a reply, and 0 stands for that.
					inReplyToStatusId = value.trim().isEmpty() ? 0 : Long.parseLong(value.trim());
				} else if (nodeName.equals("in_reply_to_screen_name")) {
					inReplyToScreenName = value.trim();
				} else if (nodeName.equals("favorited")) {
					favorited = Boolean.parseBoolean(value.trim());
				} else if (nodeName.equals("user")) {
					// hasUser comes from the author's own load, so a user without an id or screen
					// name makes the whole tweet fail. A NumberFormatException thrown inside that
					// load reaches the catch below.
					hasUser = user.load(node.getChildNodes());
				}
			}
		} catch (NumberFormatException e) {
			System.err.println("Invalid number in tweet: " + e.getMessage());
			return false;
		} catch (ParseException e) {
			System.err.println("Invalid date in tweet: " + e.getMessage());
			return false;
		}
		// Only id and user are required. A missing created_at, for instance, still passes with the
		// epoch date.
		return hasID && hasUser;
	}

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public TwitterUserInfo getUser() {
		return user;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public long getInReplyToStatusId() {
		return inReplyToStatusId;
	}

	public boolean isFavorited() {
		return favorited;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	public boolean isRead() {
		return read;
	}

	public void read() {
		read = true;
	}

	public String getTweetTitle() {
		return user.getScreenName();
	}

	public String getTweetText() {
		return text;
	}

	public String getTweetInfo() {
		// Date.toString prints in the default time zone, e.g. "Wed Aug 27 22:08:45 JST 2008 from
		// web in reply to bob".
		String info = createdDate + " from " + source;
		if (!inReplyToScreenName.isEmpty())
			info += " in reply to " + inReplyToScreenName;
		return info;
	}

	public ImageIcon getIcon() {
		return user.getIcon();
	}

	public Iterable<String> getTweetedURLs() {
		ArrayList<String> urls = new ArrayList<String>();
		Matcher matcher = urlPattern.matcher(text);
		// URLs come back in order of appearance, with duplicates kept.
		while (matcher.find()) {
			urls.add(matcher.group());
		}
		return urls;
	}

	/**
	 * Each key is replaced everywhere in the text, in the map's insertion order. A replacement
	 * that contains a later key is replaced again: mapping a to b and then b to c turns a into c.
	 */
	public void replaceShortenURLs(LinkedHashMap<String, String> urls) {
		for (Map.Entry<String, String> entry : urls.entrySet()) {
			text = text.replace(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public String toString() {
		return user.getScreenName() + ": " + text;
	}
}
