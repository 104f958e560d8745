/*
 * Holds one account, parsed from the children of a user element or from a whole user document, and
 * serves its profile image. Tweet and DirectMessage each embed one and pass their nested element's
 * children to load(NodeList). getIcon shares one ImageIcon per image URL across all instances
 * through the static map, so each image is fetched once per run.
 */
package peldarix;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One Twitter account, read from a &lt;user&gt; element.
 */
public class TwitterUserInfo {
	// profile images fetched so far, by their URL: every renderer asks for them on each paint
	private static HashMap<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

	private long id = 0;
	private String screenName = "";
	private URL url = null;
	private int utcOffset = 0;
	private String profileImageURL = "";

	public boolean load(InputStream in) {
		try {
			DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
			dFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder dBuilder = dFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(in);
			return load(doc.getDocumentElement().getChildNodes());
		} catch (Exception e) {
			System.err.println("During reading Twitter account information, we meets error.");
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Nothing is caught here. A non-numeric id or utc_offset throws NumberFormatException to the
	 * caller; Tweet and DirectMessage catch it.
	 */
	public boolean load(NodeList nodelist) {
		boolean hasID = false;
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node node = nodelist.item(i);
			String nodeName = node.getNodeName();
			String value = node.getTextContent().trim();
			if (nodeName.equals("id")) {
				id = Long.parseLong(value);
				hasID = true;
			} else if (nodeName.equals("screen_name")) {
				screenName = value;
			} else if (nodeName.equals("url")) {
				try {
					// An empty or malformed URL leaves url null rather than failing the load.
					url = value.isEmpty() ? null : new URL(value);
				} catch (MalformedURLException e) {
					url = null;
				}
			} else if (nodeName.equals("utc_offset")) {
				utcOffset = value.isEmpty() ? 0 : Integer.parseInt(value);
			} else if (nodeName.equals("profile_image_url")) {
				profileImageURL = value;
			}
		}
		// For example, a user element with an id but an empty screen_name fails.
		return hasID && !screenName.isEmpty();
	}

	/**
	 * The profile image, fetched once for each account.
	 */
	public ImageIcon getIcon() {
		if (profileImageURL.isEmpty())
			return null;
		// The download inside the ImageIcon constructor runs while the map is locked. A second
		// caller therefore waits for it rather than starting its own fetch of the same URL.
		synchronized (icons) {
			ImageIcon icon = icons.get(profileImageURL);
			if (icon == null) {
				try {
					icon = new ImageIcon(new URL(profileImageURL));
				} catch (MalformedURLException e) {
					System.err.println("Invalid profile image URL: " + profileImageURL);
					// A malformed URL is cached as an empty icon and so is not tried again. A URL
					// that parses but cannot be downloaded still yields an ImageIcon, and that is
					// cached too.
					icon = new ImageIcon();
				}
				icons.put(profileImageURL, icon);
			}
			return icon;
		}
	}

	public long getId() {
		return id;
	}

	public String getScreenName() {
		return screenName;
	}

	public URL getUrl() {
		return url;
	}

	public int getUtcOffset() {
		return utcOffset;
	}

	@Override
	public String toString() {
		return screenName;
	}
}
