/*
 * Keeps one named rule set that picks tweets by author and by words in their text, stores it as an
 * XML file under the user's home directory, and collects the tweets that match it. readFromFile
 * fills the rule lists from a file, update replaces them, and writeFilter saves them back to a
 * file named after the filter. filter is fed batches of tweets, newest first, and keeps the
 * matches in the tweets list, using latestID to skip tweets it has already seen. update clears
 * both the matches and latestID, so the next batch is checked from scratch.
 */
package peldarix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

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

public class TimelineFilter {
	private ArrayList<String> includeUsers;
	private ArrayList<String> includeWords;
	private ArrayList<String> excludeUsers;
	private ArrayList<String> excludeWords;
	/**
	 * Only stored, read back and saved here; it has no effect inside this class.
	 */
	private boolean removeFromTimeline;
	private String name;
	private ArrayList<Tweet> tweets = new ArrayList<Tweet>();
	/**
	 * Highest tweet id that filter has kept so far; 0 means nothing has been kept yet, so every
	 * positive id is new.
	 */
	private long latestID = 0;

	/**
	 * Unnamed filter with empty rule lists and removeFromTimeline set to true.
	 */
	public TimelineFilter() {
		this("", new ArrayList<String>(), new ArrayList<String>(),
				new ArrayList<String>(), new ArrayList<String>(), true);
	}

	public TimelineFilter(String name) {
		this(name, new ArrayList<String>(), new ArrayList<String>(),
				new ArrayList<String>(), new ArrayList<String>(), true);
	}

	/**
	 * Keeps the given lists rather than copies, so later changes made through update or
	 * readFromFile show up in the caller's lists too.
	 */
	public TimelineFilter(String name, ArrayList<String> includeUsers,
			ArrayList<String> includeWords, ArrayList<String> excludeUsers,
			ArrayList<String> excludeWords, boolean removeFromTimeline) {
		this.name = name;
		this.includeUsers = includeUsers;
		this.includeWords = includeWords;
		this.excludeUsers = excludeUsers;
		this.excludeWords = excludeWords;
		this.removeFromTimeline = removeFromTimeline;
		this.tweets = new ArrayList<Tweet>();
	}

	/**
	 * Returns false when the file does not exist or cannot be parsed, and true otherwise. Values
	 * are added to the current lists without clearing them first, so reading into a filter that
	 * already has rules merges them. Unknown elements are ignored.
	 */
	public boolean readFromFile(String filename) {
		System.out.println("Read timeline filter from: " + filename);
		File configFile = new File(filename);
		if (configFile.exists()) {
			try {
				DocumentBuilderFactory dFactory = DocumentBuilderFactory
						.newInstance();
				// Do not resolve external entities
				dFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dFactory.setXIncludeAware(false);
				dFactory.setExpandEntityReferences(false);
				DocumentBuilder dBuilder = dFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(configFile);
				Element root = doc.getDocumentElement();
				NodeList childNodes = root.getChildNodes();
				for (int i = 0; i < childNodes.getLength(); i++) {
					Node nodes = childNodes.item(i);
					String nodeName = nodes.getNodeName();
					if (nodeName.equals("filter-name")) {
						NodeList nodelist = nodes.getChildNodes();
						for (int j = 0; j < nodelist.getLength(); j++) {
							Node node = nodelist.item(j);
							if (node.getNodeType() == Node.TEXT_NODE) {
								// If there are several text nodes, the last one becomes the name.
								name = node.getNodeValue();
							}
						}
					} else if (nodeName.equals("include-users")) {
						readAndAddElements(nodes.getChildNodes(), includeUsers);
					} else if (nodeName.equals("include-words")) {
						readAndAddElements(nodes.getChildNodes(), includeWords);
					} else if (nodeName.equals("exclude-users")) {
						readAndAddElements(nodes.getChildNodes(), excludeUsers);
					} else if (nodeName.equals("exclude-words")) {
						readAndAddElements(nodes.getChildNodes(), excludeWords);
					} else if (nodeName.equals("remove-from-timeline")) {
						NodeList nodelist = nodes.getChildNodes();
						for (int j = 0; j < nodelist.getLength(); j++) {
							Node node = nodelist.item(j);
							if (node.getNodeType() == Node.TEXT_NODE) {
								// Any text other than "true" (ignoring case) gives false.
								removeFromTimeline = Boolean.parseBoolean(node
										.getNodeValue());
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Takes the text of each child element, such as each user or word entry, and appends it.
	 * Whitespace text between the entries has no children of its own, so it adds nothing.
	 */
	private void readAndAddElements(NodeList nodelist, ArrayList<String> lists) {
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node n = nodelist.item(i);
			NodeList childNodes = n.getChildNodes();
			for (int j = 0; j < childNodes.getLength(); j++) {
				Node node = childNodes.item(j);
				if (node.getNodeType() == Node.TEXT_NODE) {
					lists.add(node.getNodeValue());
				}
			}
		}
	}

	/**
	 * Saves to ~/.jtc/filter/<name>.xml, so renaming a filter writes a new file. If the directory
	 * cannot be created, or writing fails, the whole process exits.
	 */
	public void writeFilter() {
		String filename = System.getProperty("user.home") + File.separator
				+ ".jtc" + File.separator + "filter" + File.separator + name + ".xml";
		OutputStream out = null;
		try {
			File configFile = new File(filename);
			File dir = configFile.getParentFile();
			if (!dir.exists()) {
				if (!dir.mkdir()) {
					System.err.println("Cannot create client directory");
					System.exit(1);
				}
			}
			System.out.println("Write timeline filter to: " + filename);
			out = new FileOutputStream(filename);
			Document doc = null;
			DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
			DocumentBuilder bld = fac.newDocumentBuilder();
			DOMImplementation impl = bld.getDOMImplementation();

			// The root is "filter", with name and flag elements first, followed by the four lists.
			doc = impl.createDocument("", "filter", null);
			doc.setXmlStandalone(true);
			Element root = doc.getDocumentElement();

			Element nm = doc.createElement("filter-name");
			nm.appendChild(doc.createTextNode(name));
			root.appendChild(nm);

			Element rft = doc.createElement("remove-from-timeline");
			rft.appendChild(doc.createTextNode(Boolean
					.toString(removeFromTimeline)));
			root.appendChild(rft);

			root.appendChild(generateElements(doc, "include-users", "user",
					includeUsers));
			root.appendChild(generateElements(doc, "include-words", "word",
					includeWords));
			root.appendChild(generateElements(doc, "exclude-users", "user",
					excludeUsers));
			root.appendChild(generateElements(doc, "exclude-words", "word",
					excludeWords));

			DOMSource dsrc = new DOMSource(doc);
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.METHOD,"xml");
			Result sr = new StreamResult(out);
			transformer.transform(dsrc, sr);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}

	/**
	 * Builds one wrapper element with one child per entry; an empty list gives an empty wrapper.
	 */
	private Element generateElements(Document doc, String tagName,
			String subTagName, ArrayList<String> lists) {
		Element element = doc.createElement(tagName);
		for (String str : lists) {
			Element child = doc.createElement(subTagName);
			child.appendChild(doc.createTextNode(str));
			element.appendChild(child);
		}
		return element;
	}

	/**
	 * Returns true when there is no file to remove, and otherwise the result of File.delete.
	 */
	public boolean delete() {
		String filename = System.getProperty("user.home") + File.separator
				+ ".jtc" + File.separator + "filter" + File.separator + name + ".xml";
		File file = new File(filename);
		if (file.exists())
			return file.delete();
		return true;
	}

	public void update(String name, ArrayList<String> includeUsers,
			ArrayList<String> includeWords, ArrayList<String> excludeUsers,
			ArrayList<String> excludeWords, boolean removeFromTimeline) {
		// A rename removes the file saved under the old name; it does not write a new one.
		if(!name.equals(this.getName())) {
			delete();
		}
		// Resetting the matches and latestID lets the next filter call check every tweet again
		// under the new rules.
		tweets = new ArrayList<Tweet>();
		latestID = 0;
		this.name = name;
		this.removeFromTimeline = removeFromTimeline;
		// The existing lists are cleared and refilled in place, so lists returned earlier by the
		// getters stay current.
		this.includeUsers.clear();
		this.includeUsers.addAll(includeUsers);
		this.includeWords.clear();
		this.includeWords.addAll(includeWords);
		this.excludeUsers.clear();
		this.excludeUsers.addAll(excludeUsers);
		this.excludeWords.clear();
		this.excludeWords.addAll(excludeWords);
	}

	/**
	 * Expects tweets newest first and stops at the first id at or below latestID, treating the
	 * rest as already seen. Example: with latestID 50 and ids 53, 52, 50, 49, only 53 and 52 are
	 * checked.
	 */
	public void filter(Iterable<Tweet> tweets) {
		boolean isEmpty = this.tweets.isEmpty();
		int count = 0;
		for (Tweet t : tweets) {
			if (t.getId() <= latestID)
				break;
			String userName = t.getUser().getScreenName();
			String text = t.getText();
			boolean add = false;
			// An included user wins over everything else, unless the text contains an excluded
			// word. Excluded users are skipped. Any other tweet is kept if its text contains at
			// least one included word; excluded words are not checked for these tweets.
			if (includeUsers.contains(userName)) {
				add = true;
				for(String word : excludeWords) {
					if(text.contains(word)) {
						add = false;
						break;
					}
				}
			} else if (excludeUsers.contains(userName)) {
				continue;
			} else {
				for (String word : includeWords) {
					if (text.contains(word)) {
						add = true;
						break;
					}
				}
			}
			if (add) {
				// On later batches, each new match goes in at position count, so new tweets sit at
				// the front in their original order, ahead of older matches.
				if (!isEmpty)
					this.tweets.add(count, t);
				else
					this.tweets.add(t);
				count++;
			}
		}
		// Index 0 holds the newest match, so its id becomes the new lower bound for the next
		// batch.
		if (!this.tweets.isEmpty())
			latestID = Math.max(latestID, this.tweets.get(0).getId());
	}

	public ArrayList<Tweet> getFilteredTweet() {
		return this.tweets;
	}

	public ArrayList<String> getIncludeUsers() {
		return includeUsers;
	}

	public ArrayList<String> getIncludeWords() {
		return includeWords;
	}

	public ArrayList<String> getExcludeUsers() {
		return excludeUsers;
	}

	public ArrayList<String> getExcludeWords() {
		return excludeWords;
	}

	public boolean isRemoveFromTimeline() {
		return removeFromTimeline;
	}

	public String getName() {
		return name;
	}

}
