package peldarix;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oauth.signpost.OAuthConsumer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class manages Twitter lists.
 */
public class ListManager
{
	/**
	 * Lists are kept in load order. Lookups by ID or slug return the first match.
	 */
	private ArrayList<TwitterList> lists;

	/**
	 * Creates list manager class.
	 */
	public ListManager()
	{
		this.lists = new ArrayList<TwitterList>();
	}

	/**
	 * Reads Twitter list information.
	 * 
	 * @param in A input stream.
	 * @param ownership Owner flag of the list.
	 * @param subscribed Subscription flag of the list.
	 * @param membered Support member flag of the list.
	 * 
	 * @return Next cursor. When it is zero, no more list available.
	 */
	public long load(InputStream in, boolean ownership, boolean subscribed, boolean membered)
	{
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

				if (nodeName.equals("lists"))
				{
					NodeList nodelist = nodes.getChildNodes();

					for (int j=0; j<nodelist.getLength(); j++)
					{
						Node n = nodelist.item(j);

						if (n.getNodeName().equals("list"))
						{
							TwitterList list = new TwitterList();
							// Only lists whose load returns true are kept.
							if (list.load(n.getChildNodes()))
							{
								// At most one flag is set, in the priority ownership, subscribed,
								// membered. A list loaded as owned is never also marked subscribed
								// here.
								if (ownership)
									list.setOwnership(ownership);
								else if (subscribed)
									list.setSubscribed(subscribed);
								else if (membered)
									list.setMembered(membered);

								// Lists are appended with no duplicate check, so loading the same
								// page twice stores each list twice.
								this.lists.add(list);
							}
						}
					}
				}
				else if (nodeName.equals("next_cursor"))
				{
					nextCursor = Long.parseLong(nodes.getTextContent());
				}
				else if (nodeName.equals("previous_cursor"))
				{
				}
			}
		}
		catch (Exception e)
		{
			System.err.println("During reading list of lists, we meets error.");
			System.exit(1);
		}

		return nextCursor;
	}

	/**
	 * It updates all list information and tweets in the all lists.
	 * 
	 * @param rateLimitReader A rate limit reader to check both client limit and remaining number.
	 * @param perPage Number of tweets per a page.
	 * @param consumer OAuth consumer.
	 * 
	 * @return HTTP status codes.
	 */
	public int updateAllLists(RateLimitReader rateLimitReader, int perPage, OAuthConsumer consumer)
	{
		// With no lists at all, 200 is returned.
		int status = 200;

		for (TwitterList list : this.lists)
		{
			status = 0;

			// Only owned lists are updated with the OAuth consumer; subscribed and member lists
			// call update without it.
			if (list.hasOwnership())	//owner
				status = list.updateOwnedLists(rateLimitReader, perPage, consumer);
			else						//subscribed or member list
				status = list.update(rateLimitReader, perPage);

			// The loop stops at the first non-200 status and returns it; lists after that one are
			// not updated.
			if (status != 200)
				break;
		}

		return status;
	}

	/**
	 * It updates all owned list information and tweets in the all lists.
	 * 
	 * @param rateLimitReader A rate limit reader to check both client limit and remaining number.
	 * @param perPage Number of tweets per a page.
	 * @param consumer OAuth consumer.
	 * 
	 * @return HTTP status codes.
	 */
	public int updateOwnedLists(RateLimitReader rateLimitReader, int perPage, OAuthConsumer consumer)
	{
		int status = 200;

		for (TwitterList list : this.getOwnedLists())
		{
			status = list.updateOwnedLists(rateLimitReader, perPage, consumer);

			if (status != 200)
				break;
		}

		return status;
	}

	/**
	 * It updates all subscribed list information and tweets in the all lists.
	 * 
	 * @param rateLimitReader A rate limit reader to check both client limit and remaining number.
	 * @param perPage Number of tweets per a page.
	 * 
	 * @return HTTP status codes.
	 */
	public int updateSubscribedLists(RateLimitReader rateLimitReader, int perPage)
	{
		int status = 200;

		for (TwitterList list : this.getSubscribedLists())
		{
			status = list.update(rateLimitReader, perPage);

			if (status != 200)
				break;
		}

		return status;
	}

	/**
	 * It updates all membered list information and tweets in the all lists.
	 * 
	 * @param rateLimitReader A rate limit reader to check both client limit and remaining number.
	 * @param perPage Number of tweets per a page.
	 * 
	 * @return HTTP status codes.
	 */
	public int updateMemberedLists(RateLimitReader rateLimitReader, int perPage)
	{
		int status = 200;

		for (TwitterList list : this.getMemberedLists())
		{
			status = list.update(rateLimitReader, perPage);
			if (status != 200)
				break;
		}

		return status;
	}

	/**
	 * It gets iterator of lists.
	 * 
	 * @return Iterator of lists.
	 */
	public Iterable<TwitterList> getAllLists()
	{
		return this.lists;
	}

	/**
	 * It gets list of owned lists.
	 * 
	 * @return Iterator of owned lists.
	 */
	public Iterable<TwitterList> getOwnedLists()
	{
		ArrayList<TwitterList> results = new ArrayList<TwitterList>();

		for (TwitterList list : this.lists)
		{
			if (list.hasOwnership())
				results.add(list);
		}

		return results;
	}

	/**
	 * It gets iterator of subscribed lists.
	 * 
	 * @return Iterator of subscribed lists.
	 */
	public Iterable<TwitterList> getSubscribedLists()
	{
		ArrayList<TwitterList> results = new ArrayList<TwitterList>();

		for (TwitterList list : this.lists)
		{
			if (list.isSubscribed())
				results.add(list);
		}

		return results;	
	}

	/**
	 * It gets iterator of membered lists.
	 * 
	 * @return Iterator of membered lists.
	 */
	public Iterable<TwitterList> getMemberedLists()
	{
		ArrayList<TwitterList> results = new ArrayList<TwitterList>();

		for (TwitterList list : this.lists)
		{
			if (list.isMembered())
				results.add(list);
		}

		return results;
	}

	/**
	 * It gets iterator of tweets in the list.
	 * 
	 * @param id ID of the list.
	 * 
	 * @return Iterator of tweets in the list.
	 */
	public Iterable<Tweet> getTimelineInList(long id)
	{
		// An unknown ID gives an empty list rather than null.
		for (TwitterList list : this.lists)
		{
			if (id == list.getID())
				return list.getTweets();
		}

		return new ArrayList<Tweet>();
	}

	/**
	 * It gets iterator of tweets in the list.
	 * 
	 * @param slug Slug of the list.
	 * 
	 * @return Iterator of tweets in the list.
	 */
	public Iterable<Tweet> getTimelineInList(String slug)
	{
		for (TwitterList list : this.lists)
		{
			// Slugs are compared exactly, case included.
			if (list.getSlug().equals(slug))
				return list.getTweets();
		}

		return new ArrayList<Tweet>();
	}

	/**
	 * It gets ID of the list.
	 * 
	 * @param slug Slug of the list.
	 * 
	 * @return ID of the list.
	 */
	public long getIDFor(String slug)
	{
		for (TwitterList list : this.lists)
		{
			if (list.getSlug().equals(slug))
				return list.getID();
		}

		// 0 means no list has this slug.
		return 0;
	}

	/**
	 * It returns number of Twitter lists.
	 * 
	 * @return Number of Twitter lists.
	 */
	public int getNumberOfLists()
	{
		return this.lists.size();
	}

	/**
	 * It returns a Twitter lists at specific index.
	 * 
	 * @param index Index of a Twitter list.
	 * 
	 * @return A Twitter list at index.
	 */
	public TwitterList getListAt(int index)
	{
		// Throws IndexOutOfBoundsException for an index outside 0 to size-1.
		return this.lists.get(index);
	}

	/**
	 * Removes a list by ID.
	 * 
	 * @param id ID of the list.
	 */
	public void remove(long id)
	{
		TwitterList remList = null;

		// The loop runs to the end, so when several lists share the ID, the last match is the one
		// picked.
		for (TwitterList list : this.lists)
		{
			if (list.getID() == id)
				remList =list;
		}

		if (remList != null)
			this.lists.remove(remList);
	}

	/**
	 * Adds a new list.
	 * 
	 * @param list New list to add.
	 */
	public void add(TwitterList list)
	{
		this.lists.add(list);
	}

	/**
	 * Removes a list by slug.
	 * 
	 * @param slug Slug of the list.
	 */
	public void remove(String slug)
	{
		TwitterList remList = null;

		// As with removal by ID, the last list with a matching slug is the one picked.
		for (TwitterList list : this.lists)
		{
			if (list.getSlug().equals(slug))
				remList =list;
		}

		if (remList != null)
			this.lists.remove(remList);
	}
}
