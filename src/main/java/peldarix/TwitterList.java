/*
 * Holds one list's metadata parsed from XML, its status timeline and its member roster, and
 * fetches the timeline and members over HTTP. load(InputStream) parses a document and passes the
 * root's children to load(NodeList), which fills fields by element name and counts how many
 * expected elements it read. updateOwnedLists picks between an OAuth-signed request and the
 * unsigned update according to mode. Both paths feed responses into the shared TimelineManager,
 * whose latest ID becomes since_id on the next call. getMembersInOwnedList pages through members
 * by cursor and keeps them in members until clearMembers empties it.
 */
package peldarix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TwitterList {
	private long id;
	private String name;
	private String fullName;
	private String slug;
	private String description;
	private int subscriberCount;
	private int memberCount;
	private String uri;
	private String mode;
	private TwitterUserInfo user;
	/**
	 * Expected child element names. Each index matches one branch in load(NodeList), and the array
	 * length is the count needed to mark the list loaded.
	 */
	private final String[] tags = {
			"id", "name", "full_name", "slug", "description", "subscriber_count", "member_count", "uri", "mode", "user",
	};
	private boolean ownership;
	private boolean subscribed;
	private boolean membered;

	private TimelineManager timelineManager;
	
	/**
	 * Member cache filled by getMembersInOwnedList. While it is non-empty that method returns 200
	 * without a request, so clearMembers is needed to force a re-fetch.
	 */
	private ArrayList<TwitterUserInfo> members;
	
	/**
	 * Only load(NodeList) sets this, and only to true, so once a full load has succeeded, later
	 * partial loads still return true.
	 */
	private boolean loaded;

	/**
	 * slug is not assigned here, so it stays null until load or update(String, boolean, String)
	 * sets it.
	 */
	public TwitterList() {
		this.id = 0;
		this.name = "";
		this.fullName = "";
		this.description = "";
		this.subscriberCount = 0;
		this.memberCount = 0;
		this.uri = "";
		this.mode = "";
		this.user = new TwitterUserInfo();
		this.ownership = false;
		this.subscribed = false;
		this.membered = false;

		this.timelineManager = new TimelineManager();
		
		this.members = new ArrayList<TwitterUserInfo>();
	}
	/**
	 * Parses the whole stream as XML and delegates the root element's children to load(NodeList).
	 * Any parser setup or parse exception is reported on stderr and yields false.
	 */
	public boolean load(InputStream in) {
		try {
			DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are turned off, so the parser does not pull
			// entity content from outside the document.
			dFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder dBuilder = dFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(in);
			Element root = doc.getDocumentElement();
			NodeList childNodes = root.getChildNodes();
			if (load(childNodes)) return true;
			else return false;
		} catch (Exception e) {
			System.err.println("During reading list, we meets error.");
		}
		return false;
	}
	/**
	 * Walks sibling elements and stores the first text child of each known tag, adding one to
	 * loadCount per stored tag. Elements not in tags are ignored, and a repeated tag counts each
	 * time it appears. Example: a document with all ten elements gives loadCount 10, which equals
	 * tags.length and sets loaded. If member_count is missing, the count stays at 9.
	 */
	public boolean load(NodeList nodelist) {
		int loadCount = 0;
		
		try {
			for (int i = 0; i < nodelist.getLength(); i++) {
				
				Node nodes = nodelist.item(i);
				String nodeName = nodes.getNodeName();

				if (nodeName.equals(this.tags[0])) {
					NodeList childNode = nodes.getChildNodes();
								// Only the first text child is read. An element with no text child
								// adds nothing to loadCount.
								for (int j = 0; j < childNode.getLength(); j++) {
									Node node = childNode.item(j);
									if (node.getNodeType() == Node.TEXT_NODE) {
										// A non-numeric id throws NumberFormatException, which the
										// catch below turns into process exit.
										this.id = Long.parseLong(node.getNodeValue());

										loadCount++;
										break;
									}
								}
				}
				else if (nodeName.equals(this.tags[1])) {
					NodeList childNode = nodes.getChildNodes();
								for (int j = 0; j < childNode.getLength(); j++) {
									Node node = childNode.item(j);
									if (node.getNodeType() == Node.TEXT_NODE) {
										this.name = node.getNodeValue();

										loadCount++;
										break;
									}
								}
				}
				else if (nodeName.equals(this.tags[2])) {
					NodeList childNode = nodes.getChildNodes();
								for (int j = 0; j < childNode.getLength(); j++) {
									Node node = childNode.item(j);
									if (node.getNodeType() == Node.TEXT_NODE) {
										this.fullName = node.getNodeValue();

										loadCount++;
										break;
									}
								}
				}
				else if (nodeName.equals(this.tags[3])) {
					NodeList childNode = nodes.getChildNodes();
								for (int j = 0; j < childNode.getLength(); j++) {
									Node node = childNode.item(j);
									if (node.getNodeType() == Node.TEXT_NODE) {
										this.slug = node.getNodeValue();

										loadCount++;
										break;
									}
								}
				}
				else if (nodeName.equals(this.tags[4])) {
					NodeList childNode = nodes.getChildNodes();
					// description may be an empty element. With no children it still counts as
					// read and the field keeps its prior value, so an empty description does not
					// block loading.
					if (childNode.getLength() != 0) {
								for (int j = 0; j < childNode.getLength(); j++) {
									Node node = childNode.item(j);
									if (node.getNodeType() == Node.TEXT_NODE) {
										this.description = node.getNodeValue();

										loadCount++;
										break;
									}
								}
					} else {
						loadCount++;
					}
				}
				else if (nodeName.equals(this.tags[5])) {
					NodeList childNode = nodes.getChildNodes();
								for (int j = 0; j < childNode.getLength(); j++) {
									Node node = childNode.item(j);
									if (node.getNodeType() == Node.TEXT_NODE) {
										// The value must parse as an int; larger or non-numeric
										// text ends the process through the catch below.
										this.subscriberCount = Integer.parseInt(node.getNodeValue());

										loadCount++;
										break;
									}
								}
				}
				else if (nodeName.equals(this.tags[6])) {
					NodeList childNode = nodes.getChildNodes();
								for (int j = 0; j < childNode.getLength(); j++) {
									Node node = childNode.item(j);
									if (node.getNodeType() == Node.TEXT_NODE) {
										this.memberCount = Integer.parseInt(node.getNodeValue());

										loadCount++;
										break;
									}
								}
				}
				else if (nodeName.equals(this.tags[7])) {
					NodeList childNode = nodes.getChildNodes();
								for (int j = 0; j < childNode.getLength(); j++) {
									Node node = childNode.item(j);
									if (node.getNodeType() == Node.TEXT_NODE) {
										this.uri = node.getNodeValue();

										loadCount++;
										break;
									}
								}
				}
				else if (nodeName.equals(this.tags[8])) {
					NodeList childNode = nodes.getChildNodes();
								for (int j = 0; j < childNode.getLength(); j++) {
									Node node = childNode.item(j);
									if (node.getNodeType() == Node.TEXT_NODE) {
										this.mode = node.getNodeValue();

										loadCount++;
										break;
									}
								}
				}
				else if (nodeName.equals(this.tags[9])) {
					// The user element's children go to TwitterUserInfo.load, and the tag counts
					// once as soon as that call reports success. If it never succeeds, user adds
					// nothing to loadCount.
					NodeList childNodes = nodes.getChildNodes();
					for (int j = 0; j < childNodes.getLength(); j++) {
						if (this.user.load(childNodes)) {
							loadCount++;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception here, such as a failed number parse, terminates the JVM with status 1
			// rather than returning false.
			e.printStackTrace();
			System.err.println("During reading Twitter account information, we meets error.");
			System.exit(1);
		}

		// Only the full set of ten tags sets loaded; a lower count leaves loaded unchanged.
		if (loadCount == tags.length) {
			loaded = true;
		}

		return loaded;
	};
	
	/**
	 * Public lists go through the unsigned update. Other modes build the same statuses URL but
	 * sign the request with the consumer. Returns the HTTP status, or 0 when URL building or I/O
	 * throws.
	 */
	public int updateOwnedLists(RateLimitReader rateLimitReader, int perPage, OAuthConsumer consumer) {
		if (this.mode.equals("public")) {
			return update(rateLimitReader, perPage);
		} else {
			try {
				// ':user' becomes the owner's screen name and ':id' the slug. For example, screen
				// name abc and slug friends give .../1/abc/lists/friends/statuses.xml.
				String urlStr = "http://api.twitter.com/1/:user/lists/:id/statuses.xml";
				urlStr = urlStr.replace(":user", this.user.getScreenName());
				urlStr = urlStr.replace(":id", this.slug);
				
				ArrayList<String> args = new ArrayList<String>();
				args.add("per_page="+perPage);
				// Once a fetch has stored tweets, since_id asks only for newer statuses. For
				// example, perPage 20 and latest ID 500 give ?per_page=20&since_id=500.
				if (this.timelineManager.getNumberOfTweets() != 0) {
					args.add("since_id="+this.timelineManager.getLatestID());
				}
				// The first argument is attached with '?' and every later one with '&'.
				urlStr = urlStr+"?"+args.get(0);
				for (int i = 1; i < args.size(); i++) {
					urlStr = urlStr+"&"+args.get(i);
				}

				URL url = new URL(urlStr);
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				// signed by OAuth
				connection.setRequestMethod("GET");
				// Signing exceptions are only printed, so the request still proceeds and the
				// server's status decides the outcome.
				try {
					consumer.sign(connection);
				} catch (OAuthMessageSignerException e) {
					e.printStackTrace();
				} catch (OAuthExpectationFailedException e) {
					e.printStackTrace();
				} catch (OAuthCommunicationException e) {
					e.printStackTrace();
				}
				// getResponseCode sends the request, so the later connect call on the
				// already-connected object has no further effect.
				int status = connection.getResponseCode();
				if (status == 200) {
					System.out.println("Status: "+status);
					connection.connect();
					InputStream in = connection.getInputStream();
					// The body goes to the TimelineManager, which getTweets exposes and whose
					// latest ID drives since_id on the next call.
					if (this.timelineManager.load(in)) {
						for (int i = 0; i < timelineManager.getNumberOfTweets(); i++) {
							timelineManager.getTweet(i);
						}
					} else {
						System.err.println("During list timeline update, some errors are occurred.");
					}

					// Rate-limit headers are read after each successful response so the caller's
					// quota figures stay current.
					rateLimitReader.load(connection.getHeaderFields());
				} else {
					Map<String, List<String>> map = connection.getHeaderFields();
					for (String key : map.keySet()) {
						System.out.println(key+": "+connection.getHeaderField(key));
					}
					String str = null;
					// Statuses from 400 up carry their body on the error stream, where
					// getInputStream would throw. Lower non-200 codes read the normal stream.
					BufferedReader reader = new BufferedReader(new InputStreamReader(status >= 400 ? connection.getErrorStream() : connection.getInputStream()));
					while ((str = reader.readLine()) != null) {
						System.out.println(str);
					}
					// The listed codes print an extra unavailable message. The message and
					// rate-limit reload after the switch run for every non-200 status.
					switch (status) {
					case 400:
					case 401:
					case 403:
					case 404:
					case 500:
					case 502:
					case 503:
						System.err.println("Twitter service is unavailable.");
						rateLimitReader.load(connection.getHeaderFields());
						break;
					default:
						break;
					}
					System.err.println("Unknown error code is returned: "+status);
					rateLimitReader.load(connection.getHeaderFields());
				}

				return status;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return 0;
		}
	}
	/**
	 * Unsigned counterpart of the signed branch of updateOwnedLists, with the same URL, since_id
	 * logic, response handling and return values.
	 */
	public int update(RateLimitReader rateLimitReader, int perPage) {
		try {
			String urlStr = "http://api.twitter.com/1/:user/lists/:id/statuses.xml";
			urlStr = urlStr.replace(":user", this.user.getScreenName());
			urlStr = urlStr.replace(":id", this.slug);
			
			ArrayList<String> args = new ArrayList<String>();
			args.add("per_page="+perPage);
			if (this.timelineManager.getNumberOfTweets() != 0) {
				args.add("since_id="+this.timelineManager.getLatestID());
			}
			urlStr = urlStr+"?"+args.get(0);
			for (int i = 1; i < args.size(); i++) {
				urlStr = urlStr+"&"+args.get(i);
			}

			URL url = new URL(urlStr);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
			int status = connection.getResponseCode();
			if (status == 200) {
				System.out.println("Status: "+status);
				connection.connect();
				InputStream in = connection.getInputStream();
				if (this.timelineManager.load(in)) {
					for (int i = 0; i < timelineManager.getNumberOfTweets(); i++) {
						timelineManager.getTweet(i);
					}
				} else {
					System.err.println("During list timeline update, some errors are occurred.");
				}

				rateLimitReader.load(connection.getHeaderFields());
			} else {
				Map<String, List<String>> map = connection.getHeaderFields();
				for (String key : map.keySet()) {
					System.out.println(key+": "+connection.getHeaderField(key));
				}
				String str = null;
				BufferedReader reader = new BufferedReader(new InputStreamReader(status >= 400 ? connection.getErrorStream() : connection.getInputStream()));
				while ((str = reader.readLine()) != null) {
					System.out.println(str);
				}
				switch (status) {
				case 400:
				case 401:
				case 403:
				case 404:
				case 500:
				case 502:
				case 503:
					System.err.println("Twitter service is unavailable.");
					rateLimitReader.load(connection.getHeaderFields());
					break;
				default:
					break;
				}
				System.err.println("Unknown error code is returned: "+status);
				rateLimitReader.load(connection.getHeaderFields());
			}

			return status;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * Fetches members page by page and appends each parsed user to members. Returns 200 at once
	 * when members is already filled, the first non-200 status, 200 after the last page, or 0 on
	 * an I/O failure.
	 */
	public int getMembersInOwnedList(RateLimitReader rateLimitReader, OAuthConsumer consumer) {
		if (!this.members.isEmpty()) return 200;

		// -1 requests the first page, and each response's next_cursor replaces it; 0 marks the
		// last page. Example: pages answering next_cursor 123 and then 0 make two requests, with
		// cursor=-1 and cursor=123.
		long cursor = -1;
		while (cursor != 0) {
			try {
				// This URL has no 'lists' segment, and ':list_id' takes the slug.
				String urlStr = "http://api.twitter.com/1/:user/:list_id/members.xml";
				urlStr = urlStr.replace(":user", this.user.getScreenName());
				urlStr = urlStr.replace(":list_id", this.slug);
				
				urlStr = urlStr+"?cursor="+cursor;

				URL url = new URL(urlStr);
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				// signed by OAuth
				connection.setRequestMethod("GET");
				try {
					consumer.sign(connection);
				} catch (OAuthMessageSignerException e) {
					e.printStackTrace();
				} catch (OAuthExpectationFailedException e) {
					e.printStackTrace();
				} catch (OAuthCommunicationException e) {
					e.printStackTrace();
				}
				int status = connection.getResponseCode();
				if (status != 200) {
					Map<String, List<String>> map = connection.getHeaderFields();
					for (String key : map.keySet()) {
						System.out.println(key+": "+connection.getHeaderField(key));
					}
					String str = null;
					BufferedReader reader = new BufferedReader(new InputStreamReader(status >= 400 ? connection.getErrorStream() : connection.getInputStream()));
					while ((str = reader.readLine()) != null) {
						System.out.println(str);
					}
					switch (status) {
					case 400:
					case 401:
					case 403:
					case 404:
					case 500:
					case 502:
					case 503:
						System.err.println("Twitter service is unavailable.");
						rateLimitReader.load(connection.getHeaderFields());
						break;
					default:
						break;
					}
					System.err.println("Unknown error code is returned: "+status);
					rateLimitReader.load(connection.getHeaderFields());
					
					// Members from earlier pages stay in members, so a later call sees a non-empty
					// cache and returns 200 without fetching.
					return status;
				}
				
				System.out.println("Status: "+status);
				connection.connect();
				InputStream in = connection.getInputStream();
				
				try {
					DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
					dFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					DocumentBuilder dBuilder = dFactory.newDocumentBuilder();
					Document doc = dBuilder.parse(in);
					Element root = doc.getDocumentElement();
					NodeList childNodes = root.getChildNodes();

					for (int i = 0; i < childNodes.getLength(); i++) {
						Node nodes = childNodes.item(i);
						String nodeName = nodes.getNodeName();

						// Only user elements under users are parsed. A member whose
						// TwitterUserInfo.load fails is dropped without notice.
						if (nodeName.equals("users")) {
							NodeList nodelist = nodes.getChildNodes();
							for (int j = 0; j < nodelist.getLength(); j++) {
								Node n = nodelist.item(j);
								if (n.getNodeName().equals("user")) {
									TwitterUserInfo member = new TwitterUserInfo(); 
									if (member.load(n.getChildNodes())) {
										this.members.add(member);
									}
								}
							}
						} else if (nodeName.equals("next_cursor")) {
							// The text becomes the cursor for the next request. Non-numeric text
							// ends the process through the catch below.
							cursor = Long.parseLong(nodes.getTextContent());
						} else if (nodeName.equals("previous_cursor")) {
							
						}
					}
				} catch (Exception e) {
					System.err.println("During reading list of members, we meets error.");
					System.exit(1);
				}

				// Rate-limit headers are recorded for every page fetched.
				rateLimitReader.load(connection.getHeaderFields());

				if (cursor == 0)
					return status;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				return 0;
			}
		}
		
		return 0;
	}
	public void setOwnership(boolean ownership) {
		this.ownership = ownership;
	}
	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}
	public void setMembered(boolean membered) {
		this.membered = membered;
	}
	public boolean hasOwnership() {
		return ownership;
	}
	public boolean isSubscribed() {
		return subscribed;
	}
	public boolean isMembered() {
		return membered;
	}
	
	public Iterable<Tweet> getTweets() {
		return this.timelineManager.getTweets();
	}
	/**
	 * Applies an edit locally. The old slug is replaced inside name and fullName, so fullName
	 * 'abc/old' with new slug 'new' becomes 'abc/new', and the flag sets mode to private or
	 * public. slug is assigned last because the replacements need its old value.
	 */
	public void update(String slug, boolean isPrivate, String description) {
		this.name = this.name.replace(this.slug, slug);
		this.fullName = this.fullName.replace(this.slug, slug);
		this.description = description;
		if (isPrivate) {
			this.mode = "private";
		} else {
			this.mode = "public";
		}
		this.slug = slug;
	}
	public long getID() {
		return this.id;
	}
	public String getName() {
		return this.name;
	}
	public String getFullName() {
		return this.fullName;
	}
	public String getSlug() {
		return this.slug;
	}
	public String getDescription() {
		return this.description;
	}
	public int getSubscriberCount() {
		return this.subscriberCount;
	}
	public int getMemberCount() {
		return this.memberCount;
	}
	public String getURI() {
		return this.uri;
	}
	public String getMode() {
		return this.mode;
	}
	public TwitterUserInfo getUser() {
		return this.user;
	}
	/**
	 * Returns the live list, so callers' changes affect the cache that getMembersInOwnedList
	 * checks.
	 */
	public ArrayList<TwitterUserInfo> getMembers() {
		return this.members;
	}
	/**
	 * Removes only the first member with the given id; no match leaves the list unchanged.
	 */
	public void removeMember(long id) {
		TwitterUserInfo remUser = null;
		for (TwitterUserInfo user: this.members) {
			if (user.getId() == id) {
				remUser = user;
				break;
			}
		}
		// Removal happens after the loop, because removing from an ArrayList inside a for-each
		// over it throws ConcurrentModificationException.
		if (remUser != null) {
			this.members.remove(remUser);
		}
	}
	public void clearMembers() {
		this.members.clear();
	}
	/**
	 * Anything that displays the object through toString shows only the slug.
	 */
	@Override
	public String toString() {
		return this.slug;
	}
}
