/*
 * Holds a Twitter client's polling intervals, its refresh-after-post flag and its fetch counts,
 * and keeps them in an XML file under the user's home directory. The constructor parses that file
 * if it exists and overwrites each default with the text of any element whose name it recognises.
 * If the file is missing, the constructor writes the current defaults out through
 * writeConfigurationFile. That method serialises the current field values, so setter changes reach
 * disk only when it is called again. Both the constructor and the setters cap the two counts at
 * maxCount.
 */
package peldarix;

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

public class TwitterClientConfiguration {

	/**
	 * Defaults, kept whenever the file lacks the matching element; the code does not state the
	 * unit of these interval values.
	 */
	private int userTimelineUpdateInterval = 60;
	private int mentionsUpdateInterval = 120;
	private int directMessageUpdateInterval = 300;
	private int favoriteUpdateInterval = 300;
	private int listUpdateInterval = 300;

	private boolean updateTimelineAfterPost = false;
	
	/**
	 * Upper bound for count and listCount, enforced both while parsing and in the setters; for
	 * example, 500 in the file becomes 200. No lower bound is enforced.
	 */
	private final int maxCount = 200;
	private int count = 100;
	private int listCount = 20;
	
	/**
	 * Built once per instance and shared by reading and writing, giving the home directory, then
	 * .jtc, then update_config.xml, joined with the platform separator.
	 */
	private final String configFileName = System.getProperty("user.home") 
			+ File.separator + ".jtc" + File.separator + "update_config.xml";
	
	public TwitterClientConfiguration() {
		System.out.println("Read configuration from: " + configFileName);
		
		File configFile = new File(configFileName);
		if (configFile.exists()) {
			try {
				DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
				// the configuration file never needs a DOCTYPE; refuse one to keep external entities out
				dFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder dBuilder = dFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(configFile);
				
				Element root = doc.getDocumentElement();
				NodeList childNodes = root.getChildNodes();
				// Only direct children of the root are examined, so their order in the file does
				// not matter. Indentation whitespace shows up as nodes named #text, which match no
				// branch and are ignored, as are unknown elements. If an element repeats, its last
				// occurrence wins.
				for (int i = 0; i < childNodes.getLength(); i++) {
					Node nodes = childNodes.item(i);
					String nodeName = nodes.getNodeName();
					
					if (nodeName.equals("timeline-update-interval")) {
						NodeList nodelist = nodes.getChildNodes();
						for (int j = 0; j < nodelist.getLength(); j++) {
							Node node = nodelist.item(j);
							// Every text child is parsed and the last one wins. Non-numeric text
							// throws NumberFormatException, which ends the whole loop at the catch
							// below, so values read before it are kept and later ones stay at
							// their defaults.
							if (node.getNodeType() == Node.TEXT_NODE) {
								userTimelineUpdateInterval = Integer.parseInt(node.getNodeValue());
							}
						} 
					} else if (nodeName.equals("mentions-update-interval")) {
						NodeList nodelist = nodes.getChildNodes();
						for (int j = 0; j < nodelist.getLength(); j++) {
							Node node = nodelist.item(j);
							if (node.getNodeType() == Node.TEXT_NODE) {
								mentionsUpdateInterval = Integer.parseInt(node.getNodeValue());
							}
						} 
					} else if (nodeName.equals("direct-message-update-interval")) {
						NodeList nodelist = nodes.getChildNodes();
						for (int j = 0; j < nodelist.getLength(); j++) {
							Node node = nodelist.item(j);
							if (node.getNodeType() == Node.TEXT_NODE) {
								directMessageUpdateInterval = Integer.parseInt(node.getNodeValue());
							}
						} 
					} else if (nodeName.equals("favorite-update-interval")) {
						NodeList nodelist = nodes.getChildNodes();
						for (int j = 0; j < nodelist.getLength(); j++) {
							Node node = nodelist.item(j);
							if (node.getNodeType() == Node.TEXT_NODE) {
								favoriteUpdateInterval = Integer.parseInt(node.getNodeValue());
							}
						} 
					} else if (nodeName.equals("list-update-interval")) {
						NodeList nodelist = nodes.getChildNodes();
						for (int j = 0; j < nodelist.getLength(); j++) {
							Node node = nodelist.item(j);
							if (node.getNodeType() == Node.TEXT_NODE) {
								listUpdateInterval = Integer.parseInt(node.getNodeValue());
							}
						} 
					} else if (nodeName.equals("update-timeline-after-post")) {
						NodeList nodelist = nodes.getChildNodes();
						for (int j = 0; j < nodelist.getLength(); j++) {
							Node node = nodelist.item(j);
							if (node.getNodeType() == Node.TEXT_NODE) {
								// parseBoolean never throws; any text other than a
								// case-insensitive true yields false.
								updateTimelineAfterPost = Boolean.parseBoolean(node.getNodeValue());
							}
						} 
					} else if (nodeName.equals("get-tweet-number")) {
						NodeList nodelist = nodes.getChildNodes();
						for (int j = 0; j < nodelist.getLength(); j++) {
							Node node = nodelist.item(j);
							if (node.getNodeType() == Node.TEXT_NODE) {
								count = Integer.parseInt(node.getNodeValue());
								// The file value is clamped exactly as setCount does, so a
								// hand-edited file cannot exceed maxCount.
								if (count > maxCount)
									count = maxCount;
							}
						} 
					} else if (nodeName.equals("get-tweet-number-in-list")) {
						NodeList nodelist = nodes.getChildNodes();
						for (int j = 0; j < nodelist.getLength(); j++) {
							Node node = nodelist.item(j);
							if (node.getNodeType() == Node.TEXT_NODE) {
								listCount = Integer.parseInt(node.getNodeValue());
								if (listCount > maxCount)
									listCount = maxCount;
							}
						} 
					}
				} 
			} catch (Exception e) {
				// A malformed file is only reported and is not rewritten. The object keeps
				// whatever mix of defaults and parsed values it had reached.
				e.printStackTrace();
			}
		} else {
			// configuration file doesn't exist. create it.
			writeConfigurationFile();
		}
	}
	
	public void writeConfigurationFile() {
		OutputStream out = null;
		try {
			File configFile = new File(configFileName);
			File dir = configFile.getParentFile();
			// mkdir creates a single level, so this succeeds only if the home directory itself
			// exists; failing here terminates the JVM with status 1.
			if (dir.exists() == false) {
				if (dir.mkdir() == false) {
					System.err.println("Cannot create client directory");
					System.exit(1);
				}
			}
			// Opening the stream truncates any existing file before the document is built. An
			// exception after this point therefore leaves the file empty or partial.
			out = new FileOutputStream(configFileName);
	
			Document doc = null;
			DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
			DocumentBuilder bld = fac.newDocumentBuilder();
			DOMImplementation impl = bld.getDOMImplementation();
			// The root name and the element names below must match the strings the constructor
			// compares against, or saved values will not be read back.
			doc = impl.createDocument("", "config", null);
			doc.setXmlStandalone(true);
			
			Element root = doc.getDocumentElement();
			
			Element tlUp = doc.createElement("timeline-update-interval");
			tlUp.appendChild(doc.createTextNode(Integer.toString(userTimelineUpdateInterval)));
			Element mUp = doc.createElement("mentions-update-interval");
			mUp.appendChild(doc.createTextNode(Integer.toString(mentionsUpdateInterval)));
			Element dmUp = doc.createElement("direct-message-update-interval");
			dmUp.appendChild(doc.createTextNode(Integer.toString(directMessageUpdateInterval)));
			Element fUp = doc.createElement("favorite-update-interval");
			fUp.appendChild(doc.createTextNode(Integer.toString(favoriteUpdateInterval)));
			Element lUp = doc.createElement("list-update-interval");
			lUp.appendChild(doc.createTextNode(Integer.toString(listUpdateInterval)));
			
			Element upAfter = doc.createElement("update-timeline-after-post");
			upAfter.appendChild(doc.createTextNode(Boolean.toString(updateTimelineAfterPost)));
			

			Element tweetNum = doc.createElement("get-tweet-number");
			tweetNum.appendChild(doc.createTextNode(Integer.toString(count)));
			Element tweetListNum = doc.createElement("get-tweet-number-in-list");
			tweetListNum.appendChild(doc.createTextNode(Integer.toString(listCount)));
			
			// The fixed append order only affects how the file looks; the constructor does not
			// depend on it.
			root.appendChild(tlUp);
			root.appendChild(mUp);
			root.appendChild(dmUp);
			root.appendChild(fUp);
			root.appendChild(lUp);
			root.appendChild(upAfter);
			root.appendChild(tweetNum);
			root.appendChild(tweetListNum);
			
			
			DOMSource dsrc = new DOMSource(doc);
			
			
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Indentation inserts whitespace text nodes between elements, which the constructor's
			// name checks skip harmlessly.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			Result sr = new StreamResult(out);
			transformer.transform(dsrc, sr);
			// The stream is closed only on success; on failure the catch below ends the process
			// instead.
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while creating the directory, building or writing terminates the JVM
			// with status -1, unlike read failures, which only print.
			System.exit(-1);
		}
	}

	public int getUserTimelineUpdateInterval() {
		return userTimelineUpdateInterval;
	}

	/**
	 * Setters change memory only; call writeConfigurationFile to persist.
	 */
	public void setUserTimelineUpdateInterval(int userTimelineUpdateInterval) {
		this.userTimelineUpdateInterval = userTimelineUpdateInterval;
	}

	public int getMentionsUpdateInterval() {
		return mentionsUpdateInterval;
	}

	public void setMentionsUpdateInterval(int mentionsUpdateInterval) {
		this.mentionsUpdateInterval = mentionsUpdateInterval;
	}

	public int getDirectMessageUpdateInterval() {
		return directMessageUpdateInterval;
	}

	public void setDirectMessageUpdateInterval(int directMessageUpdateInterval) {
		this.directMessageUpdateInterval = directMessageUpdateInterval;
	}

	public int getFavoriteUpdateInterval() {
		return favoriteUpdateInterval;
	}

	public void setFavoriteUpdateInterval(int favoriteUpdateInterval) {
		this.favoriteUpdateInterval = favoriteUpdateInterval;
	}

	public int getListUpdateInterval() {
		return listUpdateInterval;
	}

	public void setListUpdateInterval(int listUpdateInterval) {
		this.listUpdateInterval = listUpdateInterval;
	}

	public boolean isUpdateTimelineAfterPost() {
		return updateTimelineAfterPost;
	}

	public void setUpdateTimelineAfterPost(boolean updateTimelineAfterPost) {
		this.updateTimelineAfterPost = updateTimelineAfterPost;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Values above maxCount are reduced to it; zero or negative values are stored unchanged.
	 */
	public void setCount(int count) {
		if (count > maxCount)
			count = maxCount;
		
		this.count = count;
	}

	public int getListCount() {
		return listCount;
	}

	public void setListCount(int listCount) {
		// Same clamp as setCount, applied to the per-list fetch size.
		if (listCount > maxCount)
			listCount = maxCount;
		
		this.listCount = listCount;
	}
	
	

}
