package peldarix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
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

/**
 * This class manages friends and followers.
 */
public class FriendshipManager
{
	/**
	 * friendIDs and followerIDs hold bare IDs; they feed the one-way checks and the friendship
	 * file. friends and followers hold full user records that are filled page by page.
	 */
	private ArrayList<Long> friendIDs;
	private ArrayList<Long> followerIDs;

	private ArrayList<TwitterUserInfo> friends;
	private ArrayList<TwitterUserInfo> followers;

	/**
	 * The file sits in a .jtc folder under the user's home directory, and the path is fixed once
	 * when the class loads.
	 */
	private static String friendshipFileName = System.getProperty("user.home") + File.separator + ".jtc" + File.separator + "friendship.xml";

	/**
	 * Creates friendship manager class.
	 */
	public FriendshipManager()
	{
		this.friendIDs = new ArrayList<Long>();
		this.followerIDs = new ArrayList<Long>();

		this.friends = new ArrayList<TwitterUserInfo>();
		this.followers = new ArrayList<TwitterUserInfo>();
	}

	/**
     * Reads friendship information from a file.
	 * 
	 * @return Returns true if successfully, otherwise it returns false.
     */
	public boolean readFriendshipFromFile()
	{
		System.out.println("Read friendship from: " + friendshipFileName);

		File friendshipFile = new File(friendshipFileName);

		// A missing file returns false and leaves the lists untouched. A parse failure also
		// returns false, but any IDs read before the failure stay in the lists.
		if (friendshipFile.exists())
		{
			try
			{
				DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dFactory.newDocumentBuilder();

				Document doc = dBuilder.parse(friendshipFile);

				Element root = doc.getDocumentElement();
				NodeList childNodes = root.getChildNodes();

				// Only direct children of the root named friend or follower are read. IDs are
				// appended to the current lists rather than replacing them, so reading the file
				// twice duplicates every ID.
				for (int i=0; i<childNodes.getLength(); i++)
				{
					Node nodes = childNodes.item(i);

					String nodeName = nodes.getNodeName();

					if (nodeName.equals("friend"))
					{
						NodeList nodelist = nodes.getChildNodes();

						for (int j=0; j<nodelist.getLength(); j++)
						{
							Node ns = nodelist.item(j);
							String name = ns.getNodeName();

							if (name.equals("id"))
							{
								NodeList nl = ns.getChildNodes();

								for (int k=0; k<nl.getLength(); k++)
								{
									Node n = nl.item(k);

									// The id text must be digits only, with no surrounding
									// whitespace, or parseLong throws and the whole read returns
									// false.
									if (n.getNodeType() == Node.TEXT_NODE)
										this.friendIDs.add(Long.parseLong(n.getNodeValue()));
								}
							}
						}
					}
					else if (nodeName.equals("follower"))
					{
						NodeList nodelist = nodes.getChildNodes();

						for (int j=0; j<nodelist.getLength(); j++)
						{
							Node ns = nodelist.item(j);
							String name = ns.getNodeName();

							if (name.equals("id"))
							{
								NodeList nl = ns.getChildNodes();

								for (int k=0; k<nl.getLength(); k++)
								{
									Node n = nl.item(k);

									if (n.getNodeType() == Node.TEXT_NODE)
										this.followerIDs.add(Long.parseLong(n.getNodeValue()));
								}
							}
						}
					}
				}

				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return false;
		}
		else
		{
			return false;
		}
	}

	/**
     * Writes friendship information to a file.
     */
	public void writeFriendshipToFile()
	{
		System.out.println("Write friendship to: " + friendshipFileName);

		File friendshipFile = new File(friendshipFileName);

		try
		{
			OutputStream out = null;

			File dir = friendshipFile.getParentFile();

			if (!dir.exists())
			{
				// Only the .jtc directory itself is created, so the home directory must already
				// exist. If the directory cannot be made, the process exits with status 1.
				if (!dir.mkdir())
				{
					System.err.println("Cannot create client directory");

					System.exit(1);
				}
			}
			out = new FileOutputStream(friendshipFileName);

			Document doc = null;
			DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
			DocumentBuilder bld = fac.newDocumentBuilder();

			DOMImplementation impl = bld.getDOMImplementation();

			// The layout written here is friendship > friend > id and friendship > follower > id,
			// which matches what readFriendshipFromFile looks for.
			doc = impl.createDocument("", "friendship", null);

			doc.setXmlStandalone(true);

			Element root = doc.getDocumentElement();

			Element fd = doc.createElement("friend");

			// Both groups are always written, even when empty, so an empty list gives an empty
			// friend or follower element.
			for (Long id : this.friendIDs)
			{
				Element idTag = doc.createElement("id");
				idTag.appendChild(doc.createTextNode(Long.toString(id.longValue())));
				fd.appendChild(idTag);
			}

			Element fl = doc.createElement("follower");

			for (Long id : this.followerIDs)
			{
				Element idTag = doc.createElement("id");
				idTag.appendChild(doc.createTextNode(Long.toString(id.longValue())));
				fl.appendChild(idTag);
			}

			root.appendChild(fd);
			root.appendChild(fl);

			DOMSource dsrc = new DOMSource(doc);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Indenting adds whitespace text nodes between elements. The reader ignores them
			// because it matches by node name and parses text only inside id elements.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");

			Result sr = new StreamResult(out);

			transformer.transform(dsrc, sr);

			out.close();
		}
		catch (Exception e)
		{
			// Any failure while writing prints the trace and ends the process with status -1.
			e.printStackTrace();
			System.exit(-1);
		}
	}

	/**
	 * Adds a list of IDs from input stream to friendIDs.
	 * 
	 * @param in An input stream with the list of friend IDs.
	 */
	public void readFriendIDs(InputStream in)
	{
		// Unlike readFriendshipFromFile, this replaces the list with the new IDs instead of adding
		// to it.
		this.friendIDs.clear();
		this.friendIDs.addAll(readList(in));
	}

	/**
	 * Adds a list of IDs from input stream to followerIDs.
	 * 
	 * @param in An input stream with the list of follower IDs.
	 */
	public void readFollowerIDs(InputStream in)
	{
		this.followerIDs.clear();
		this.followerIDs.addAll(readList(in));
	}

	/**
	 * Loads friendship information.
	 * 
	 * @param in A input stream of friendship xml document.
	 * @param isFriend When it is true, it reads a list of friends.
	 * @param isFollower When it is true, it reads a list of followers.
	 * 
	 * @return Next cursor. When it is zero, no more list available.
	 */
	public long load(InputStream in, boolean isFriend, boolean isFollower)
	{
		// isFriend wins when both flags are true. If neither is set, this returns 0, which looks
		// the same as "no more pages".
		if (isFriend)
		{
			return this.readFriends(in);
		}
		else if (isFollower)
		{
			return this.readFollowers(in);
		}

		return 0;
	}

	/**
	 * Adds friends from the input stream to friends.
	 * 
	 * @param in An input stream with a list of friends.
	 * 
	 * @return Next cursor. When it is zero, no more list available.
	 */
	public long readFriends(InputStream in)
	{
		// Users are appended without clearing, so successive cursor pages accumulate in the list.
		return this.readUserList(in, this.friends);
	}

	/**
	 * Adds followers from the input stream to followers.
	 * 
	 * @param in An input stream with a list of followers.
	 */
	public long readFollowers(InputStream in)
	{
		return this.readUserList(in, this.followers);
	}

	/**
	 * Stores friends or followers information to list of long.
	 * 
	 * @param in Input stream with friends or followers information.
	 * 
	 * @return List of long
	 */
	private ArrayList<Long> readList(InputStream in)
	{
		ArrayList<Long> list = new ArrayList<Long>();

		try
		{
			DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
			// DOCTYPE declarations are rejected, so a document that carries one fails to parse and
			// the process exits.
			dFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder dBuilder = dFactory.newDocumentBuilder();

			Document doc = dBuilder.parse(in);

			Element root = doc.getDocumentElement();
			NodeList childNodes = root.getChildNodes();

			for (int i=0; i<childNodes.getLength(); i++)
			{
				Node nodes = childNodes.item(i);

				String nodeName = nodes.getNodeName();

				// id elements must sit directly under the root, whatever the root's name. For
				// example, <ids><id>12</id><id>34</id></ids> gives [12, 34].
				if (nodeName.equals("id"))
				{
					NodeList nodelist = nodes.getChildNodes();

					for (int j=0; j<nodelist.getLength(); j++)
					{
						Node n = nodelist.item(j);

						if (n.getNodeType() == Node.TEXT_NODE)
							list.add(Long.parseLong(n.getNodeValue()));
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure ends the process with status 1, so callers never receive a partial list.
			System.err.println("During reading friendship information, we meets error.");
			System.exit(1);
		}

		return list;
	}

	/**
	 * Stores friends or followers information.
	 * 
	 * @param in Input stream with friends or followers information.
	 * @param list List of users (friends or followers).
	 * 
	 * @return Next cursor. If it is zero, no more next list.
	 */
	private long readUserList(InputStream in, ArrayList<TwitterUserInfo> list)
	{
		// This stays 0 when the response has no next_cursor, which callers read as the last page.
		long nextCursor = 0;

		try
		{
			DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
			dFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder dBuilder = dFactory.newDocumentBuilder();

			Document doc = dBuilder.parse(in);

			Element root = doc.getDocumentElement();
			NodeList childNodes = root.getChildNodes();

			for (int i=0; i<childNodes.getLength(); i++)
			{
				Node nodes = childNodes.item(i);

				String nodeName = nodes.getNodeName();

				if (nodeName.equals("users"))
				{
					NodeList nodelist = nodes.getChildNodes();

					for (int j=0; j<nodelist.getLength(); j++)
					{
						Node n = nodelist.item(j);

						if (n.getNodeName().equals("user"))
						{
							TwitterUserInfo info = new TwitterUserInfo();
							info.load(n.getChildNodes());
							list.add(info);
						}
					}
				}
				else if (nodeName.equals("next_cursor"))
				{
					// getTextContent joins all descendant text, so the element must hold a bare
					// number only.
					nextCursor = Long.parseLong(nodes.getTextContent());
				}
				else if (nodeName.equals("previous_cursor"))
				{
				}
			}
		}
		catch (Exception e)
		{
			System.err.println("During reading friend information, we meets error.");
			System.exit(1);
		}

		return nextCursor;
	}

	/**
	 * Checks if ID's user is on one way following. In other words, you are following
	 * the user, but the user has not followed you yet.
	 * 
	 * @param id ID of the user for following.
	 * 
	 * @return Returns If the user is one-way following, it returns true. otherwise it returns false.
	 */
	public boolean isOneWayFollowing(long id)
	{
		// contains(id) boxes the long to a Long and scans each list in turn.
		if (this.friendIDs.contains(id) && !this.followerIDs.contains(id))
			return true;
		else
			return false;
	}

	/**
	 * Checks if ID's user is on one way followed. In other words, the user is follows you, but you have not followed the user.
	 * 
	 * @param id ID of the user for followed.
	 * 
	 * @return If the user is one-way followed, returns true. Otherwise, it returns false.
	 */
	public boolean isOneWayFollowed(long id)
	{
		if (!this.friendIDs.contains(id) && this.followerIDs.contains(id))
			return true;
		else
			return false;
	}

	/**
	 * It checks if the ID's user follow each other.
	 * 
	 * @param id ID of the user.
	 * 
	 * @return If each other follows, returns true. Otherwise, it returns false.
	 */
	public boolean isFollowingEachOther(long id)
	{
		if (this.friendIDs.contains(id) && this.followerIDs.contains(id))
			return true;
		else
			return false;
	}

	/**
	 * Return list of friend IDs
	 * 
	 * @return List of friend IDs
	 */
	public ArrayList<Long> getFriendIDs()
	{
		// The getters return the live lists, so a caller's changes affect the follow checks and
		// the written file.
		return this.friendIDs;
	}

	/**
	 * Returns list of follower IDs
	 * 
	 * @return List of follower IDs.
	 */
	public ArrayList<Long> getFollowerIDs()
	{
		return this.followerIDs;
	}

	/**
	 * Returns list of friends.
	 * 
	 * @return List of friends.
	 */
	public ArrayList<TwitterUserInfo> getFriends()
	{
		return this.friends;
	}

	/**
	 * Returns list of followers.
	 * 
	 * @return List of followers.
	 */
	public ArrayList<TwitterUserInfo> getFollowers()
	{
		return this.followers;
	}

	/**
	 * Returns list of friend screen names.
	 * 
	 * @return List of names.
	 */
	public ArrayList<String> getFriendNames()
	{
		ArrayList<String> result = new ArrayList<String>();

		for (TwitterUserInfo user : this.friends)
		{
			result.add(user.getScreenName());
		}

		return result;
	}

	/**
	 * Returns list of follower screen names.
	 * 
	 * @return List of names.
	 */
	public ArrayList<String> getFollowerNames()
	{
		ArrayList<String> result = new ArrayList<String>();

		for (TwitterUserInfo user : this.followers)
		{
			result.add(user.getScreenName());
		}

		return result;
	}
}
