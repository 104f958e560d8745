/*
 * Parses an XML timeline of status elements into Tweet objects, adding each batch ahead of the
 * tweets already held, and tracks the highest tweet id seen. After each load it estimates the
 * posting rate in tweets per hour from the creation times of the held tweets, which are assumed to
 * be newest first.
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

public class TimelineManager {
	private ArrayList<Tweet> tweets = new ArrayList<Tweet>();
	private long latestID = 0;
	
	private int currentSpeedPerHour;

	/**
	 * Returns false as soon as one status fails to load, keeping the tweets added before it. Any
	 * parse error ends the process with exit status 1.
	 */
	public boolean load(InputStream in) {
		boolean isNotEmpty = !tweets.isEmpty(); 
		int loadCount = 0;
		try {
			DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			dFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dFactory.setXIncludeAware(false);
			dFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(in);
			Element root = doc.getDocumentElement();
			NodeList childNodes = root.getChildNodes();
			for(int i = 0; i < childNodes.getLength(); i++) {
				Node nodes = childNodes.item(i);
				String nodeName = nodes.getNodeName();
				if(nodeName.equals("status")) {
					// Read one tweet
					Tweet tweet = new Tweet();
					if(!tweet.load(nodes.getChildNodes())) {
						System.out.println("Faild to load tweet");
						return false;
					}
					// Inserting at loadCount puts the new batch in front of the older tweets while
					// keeping the batch's own order.
					if(isNotEmpty)
						tweets.add(loadCount, tweet);
					else
						tweets.add(tweet);
					loadCount++;
					latestID = Math.max(latestID, tweet.getId());
				}
			}
			
			if(tweets.isEmpty())
				return true;
			// Uses the 100 newest tweets. Example: if they span 3,600,000 ms, the rate is 100 /
			// 3,600,000 * 1000 = 0.0278 per second, or 100 per hour.
			if(tweets.size() >= 100) {
				long t0time = tweets.get(0).getCreatedDate().getTime();
				long t99time = tweets.get(99).getCreatedDate().getTime();
				double speed = (100.0 / (t0time-t99time)) * 1000;
				currentSpeedPerHour = (int)(speed * 3600);
				return true;
			}
			long t0time = tweets.get(0).getCreatedDate().getTime();
			long tltime = tweets.get(tweets.size()-1).getCreatedDate().getTime();
			// When every tweet has the same timestamp, the time span is zero, so the rate is left
			// unchanged instead of being divided by zero.
			if(t0time == tltime)
				return true;
			double speed = ((double) tweets.size() / (t0time-tltime)) * 1000;
			currentSpeedPerHour = (int)(speed * 3600);
      
		}catch(Exception e) {
			System.err.println("During reading timeline, we meets error.");
			System.exit(1);
		}
		return true;
	}

	public long getLatestID() {
		return latestID;
	}

	public Tweet getTweet(int index) {
		return tweets.get(index);
	}

	public ArrayList<Tweet> getTweets() {
		return tweets;
	}

	public int getNumberOfTweets() {
		return tweets.size();
	}
	
	public int getCurrentTweetsPerHour() {
		return currentSpeedPerHour;
	}

}
