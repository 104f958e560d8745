/*
 * Sends the signed requests this client makes to the Twitter XML API and keeps the local state
 * built from the replies. connectToTwitter must run first. It sets the OAuth token on the shared
 * consumer, loads the signed-in account, and creates the timeline, message, list and friendship
 * managers that the other methods read and fill. Each network method follows the same steps: build
 * a query URL, sign the connection with the consumer, send it by asking for the response code,
 * usually pass the reply headers to rateLimitReader, and on status 200 give the body to the
 * matching manager. Most methods return 200 on success or when they skip the request, the HTTP
 * status on failure, and 0 when an I/O exception stops them.
 */
package peldarix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import peldarix.gui.ClientMainFrame;

public class TwitterClientController {
    /**
     * This single consumer signs every request built in this class and is also passed to
     * TwitterList and ListManager for the requests they make, so all of them share the token pair
     * set in connectToTwitter.
     */
    private OAuthConsumer consumer = new DefaultOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
    /**
     * Created by start. The update controller receives a reference back to this controller and
     * runs on its own thread.
     */
    private UpdateController updateController;
    /**
     * Describes the signed-in account. Its screen name goes into the list and friend URLs, and
     * several methods skip their request while it is empty. Its id is compared with tweet authors
     * and user ids.
     */
    private TwitterUserInfo userInfo;
    /**
     * Fed with response headers after most requests and with the response body by updateRateLimit.
     * hasAPIRemain, getRemain, getRateLimit and the reset-time getters all read from it.
     */
    private RateLimitReader rateLimitReader;
    /**
     * Holds the home timeline. Besides updateHomeTimeline, it is also searched by deleteTweet,
     * getReplyChainFrom and getUsersInTimeline, and its tweets pass through filterManager in
     * getTimeline.
     */
    private TimelineManager timelineManager;
    /**
     * Filled only by updateMentions and read by getMentions. It is a separate TimelineManager from
     * the home timeline, so each keeps its own since_id.
     */
    private TimelineManager mentionsManager;
    /**
     * Received messages, filled by updateDirectMessageInBox.
     */
    private DirectMessageManager directMessageInBoxManager;
    /**
     * Sent messages. It is filled both by updateDirectMessageSent and by each successful send, and
     * deleteDirectMessage checks it before any delete request goes out.
     */
    private DirectMessageManager directMessageSentManager;
    /**
     * Favorited tweets, filled by updateFavorite. getFavorite returns only the entries whose
     * favorited flag is set.
     */
    private TimelineManager favoriteManager;
    private FriendshipManager friendshipManager;
    /**
     * Created here and replaced with a fresh instance inside connectToTwitter, so any lists added
     * to this first instance are dropped when that method runs.
     */
    private ListManager listManager = new ListManager();
    /**
     * Created once and never replaced. filterManager.loadFilters in connectToTwitter,
     * filterManager.writeFilters in writeConfigurationFile and the filter methods all act on this
     * same instance.
     */
    private FilterManager filterManager = new FilterManager();
    
    /**
     * Stays null until connectToTwitter runs. The count, list count and interval accessors
     * dereference it, so calling them earlier throws NullPointerException.
     */
    private TwitterClientConfiguration conf;

    /**
     * The steps run in a fixed order. The token must be set before the first signed request, and
     * the account must be loaded before the list requests, because those need the screen name. The
     * managers are null until this method reaches them.
     */
    public void connectToTwitter(final ClientMainFrame frame) {
        AuthenticationManager authManager = new AuthenticationManager(frame);
        String token = authManager.getToken();
        String tokenSecret = authManager.getTokenSecret();
        // Every consumer.sign call after this uses the user's token. updateUserInfo below is the
        // first such request, so this line has to stay ahead of it.
        consumer.setTokenWithSecret(token, tokenSecret);

        conf = new TwitterClientConfiguration();
        userInfo = new TwitterUserInfo();
        // Fills userInfo from the verify-credentials reply. If that fails, the screen name stays
        // as loaded before, and the three list updates below skip their requests when it is empty,
        // returning 200.
        updateUserInfo();

        rateLimitReader = new RateLimitReader();
        friendshipManager = new FriendshipManager();
        // If the cached friendship file can be read, no API call is made here. Otherwise both
        // friend and follower id sets are fetched through updateFriendships.
        if (!friendshipManager
                .readFriendshipFromFile()) {
            System.out.println("Update friendship with API");
            updateFriendships();
        }

        // Every manager starts empty, so each first refresh omits since_id and asks only for the
        // configured count.
        timelineManager = new TimelineManager();
        mentionsManager = new TimelineManager();
        directMessageInBoxManager = new DirectMessageManager();
        directMessageSentManager = new DirectMessageManager();
        favoriteManager = new TimelineManager();
        // A new ListManager is created before the three list fetches, so owned, subscribed and
        // membered lists all accumulate in the same fresh instance.
        listManager = new ListManager();
        // Each of these three calls pages through its endpoint with cursors, and each passes its
        // own ownership, subscription or membership flag to listManager.load.
        updateListOfOwnerLists();
        updateListOfSubscribedLists();
        updateListOfMemberedLists();
        filterManager.loadFilters();
    }

    /**
     * Returns as soon as the thread has started. From then on this controller can be used from
     * that thread as well as the caller's.
     */
    public void start(ClientMainFrame frame) {
        updateController = new UpdateController(this, frame);
        Thread t = new Thread(updateController);
        t.start();
    }

    /**
     * Saves the configuration, the friendship cache and the filters. It needs connectToTwitter to
     * have run first, because conf and friendshipManager are null before that.
     */
    public void writeConfigurationFile() {
        conf.writeConfigurationFile();
        friendshipManager.writeFriendshipToFile();
        filterManager.writeFilters();
    }

    /**
     * Returns 200 both on success and for an empty message, which sends nothing. A null message
     * throws NullPointerException from isEmpty. Any other status comes back unchanged, and 0 means
     * an I/O exception stopped the request.
     */
    public int postTweet(String tweetMessage) {
        if (tweetMessage.isEmpty()) {
            return 200;
        }

        try {
            // The text travels in the query string, encoded as UTF-8 form data. For example, "hi
            // there!" becomes "hi+there%21".
            String encodedTweet = URLEncoder.encode(tweetMessage, "UTF-8");
            URL url = new URL(
                    "http://api.twitter.com/1/statuses/update.xml?status="
                            + encodedTweet);

            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            // The method must be set before signing, because the OAuth signature covers the HTTP
            // method and the full URL, including the status parameter.
            connection.setRequestMethod("POST");
            /* ------------------------------------
             * OAuth Authentication
             */
            try {
                // Signing exceptions are printed and not rethrown, so execution continues to
                // getResponseCode and the request is still sent.
                consumer.sign(connection);
            } catch (OAuthMessageSignerException e) {
                e.printStackTrace();
            } catch (OAuthExpectationFailedException e) {
                e.printStackTrace();
            } catch (OAuthCommunicationException e) {
                e.printStackTrace();
            }

            // getResponseCode opens the connection, sends the request and blocks until the status
            // line arrives. It throws IOException if the connection fails.
            int status = connection.getResponseCode();
            // Rate-limit headers are read for every status here, not only for 200.
            rateLimitReader.load(connection.getHeaderFields());

            if (status == 200) {
                System.out.println("Status: " + status);
                System.out.println("Successfully post your tweet.");
                return status;
            } else {
                // The listed codes get an extra message. Every non-200 status is then returned to
                // the caller as it is.
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only through one of the catch blocks above, so 0 always means the request failed
        // with an exception.
        return 0;
    }
    
    /**
     * Same as the single-argument postTweet, except that the reply target is also sent. Returns
     * 200 for an empty message without any request.
     */
    public int postTweet(String tweetMessage, long statusID) {
        if (tweetMessage.isEmpty()) {
            return 200;
        }

        try {
            String encodedTweet = URLEncoder.encode(tweetMessage, "UTF-8");
            // The numeric id is appended unencoded after the encoded text. For example, text "ok"
            // and id 42 give "status=ok&in_reply_to_status_id=42".
            URL url = new URL(
                    "http://api.twitter.com/1/statuses/update.xml?status="
                            + encodedTweet + "&" +
                            "in_reply_to_status_id=" + statusID);

            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("POST");
            /* ------------------------------------
             * OAuth Authentication
             */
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
            rateLimitReader.load(connection.getHeaderFields());

            if (status == 200) {
                System.out.println("Status: " + status);
                System.out.println("Successfully post your reply.");
                return status;
            } else {
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns 200 without a request when the tweet is in the home timeline but was written by
     * someone else. An id that is not in the timeline is sent to the server anyway. The local
     * timeline is not changed after a successful delete.
     */
    public int deleteTweet(long id) {
        // Check Tweet's posted user is myself
        for (Tweet t : timelineManager.getTweets()) {
            // Only tweets already loaded in timelineManager can be matched here. Mentions and
            // favorites are not searched.
            if (t.getId() == id
                    && t.getUser().getId() != userInfo.getId()) {
                return 200;
            }
        }

        try {
            // The tweet id goes in the query string of a POST to the destroy endpoint.
            URL url = new URL(
                    "http://api.twitter.com/1/statuses/destroy.xml?id="
                            + id);

            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("POST");
            /* ------------------------------------
             * OAuth Authentication
             */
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
            rateLimitReader.load(connection.getHeaderFields());

            if (status == 200) {
                System.out.println("Status: " + status);
                System.out.println("Successfully delete your tweet.");
                return status;
            } else {
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Sends to a recipient chosen by numeric user id. An empty text returns 200 without a request.
     * Signing, status handling and recording the sent message are left to the private helper.
     */
    public int sendDirectMessage(String text, long id) {
        if (text.isEmpty()) {
            return 200;
        }

        try {
            String encodedText = URLEncoder.encode(text, "UTF-8");
            // Only the text is URL-encoded. The numeric id needs no encoding.
            URL url = new URL(
                    "http://api.twitter.com/1/direct_messages/new.xml?text="
                            + encodedText + "&" +
                            "user_id=" + id);

            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("POST");
            /* ------------------------------------
             * OAuth Authentication
             */
            return sendDirectMessage(connection);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }
    
    /**
     * Same as the id overload, but the recipient is a screen name. The name is placed in the query
     * as given, so it must already be URL-safe.
     */
    public int sendDirectMessage(String text, String screenName) {
        if (text.isEmpty()) {
            return 200;
        }

        try {
            String encodedText = URLEncoder.encode(text, "UTF-8");
            URL url = new URL(
                    "http://api.twitter.com/1/direct_messages/new.xml?text="
                            + encodedText + "&" +
                            "screen_name=" + screenName);

            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("POST");
            /* ------------------------------------
             * OAuth Authentication
             */
            return sendDirectMessage(connection);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }
    
    /**
     * Shared by both public sendDirectMessage overloads, and must be given a connection whose URL
     * and method are already final. It throws IOException instead of catching it, leaving the
     * caller to map it to 0.
     */
    private int sendDirectMessage(HttpURLConnection connection) throws IOException {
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
        // Headers are loaded before checking the status, so the rate-limit state reflects failed
        // sends too.
        rateLimitReader.load(connection.getHeaderFields());

        if (status == 200) {
            System.out.println("Status: " + status);
            System.out.println("Successfully send direct message.");
            // The reply body describes the sent message. Adding it to directMessageSentManager
            // lets getSentDirectMessages and deleteDirectMessage see it without waiting for the
            // next refresh.
            InputStream in = connection.getInputStream();
            directMessageSentManager.add(in);
        } else {
            switch (status) {
            case 400:
            case 401:
            case 403:
            case 404:
            case 500:
            case 502:
            case 503:
                System.err.println("Twitter service is unavailable.");
            default:
                break;
            }
            System.err.println("Unknown error code is returned: " + status);
        }

        return status;
    }

    /**
     * Only messages found in the local sent list are deleted. Any other id, including a received
     * message, returns 200 without a request.
     */
    public int deleteDirectMessage(long id) {
        // Check the direct message was sent by myself
        boolean notYourDM = true;
        // The loop stops at the first match, and notYourDM stays true when the sent list is empty.
        for (DirectMessage dm : directMessageSentManager.getDirectMessages()) {
            if (dm.getID() == id) {
                notYourDM = false;
                break;
            }
        }

        if (notYourDM) {
            return 200;
        }

        try {
            URL url = new URL(
                    "http://api.twitter.com/1/direct_messages/destroy.xml?id="
                            + id);

            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("POST");
            /* ------------------------------------
             * OAuth Authentication
             */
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
            rateLimitReader.load(connection.getHeaderFields());

            if (status == 200) {
                System.out.println("Status: " + status);
                System.out.println("Successfully delete your direct message.");
                // The local copy is removed only after the server confirms with 200. On failure
                // the message stays listed.
                directMessageSentManager.remove(id);
                return status;
            } else {
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Retweets the given status. Returns 200 on success, the server status on failure, or 0 after
     * an exception.
     */
    public int retweet(long statusID) {
        try {
            String urlStr = "http://api.twitter.com/1/statuses/retweet/:id.xml";
            // The placeholder in the path template is replaced by the decimal id. For example,
            // status 42 produces the path segment "retweet/42.xml".
            urlStr = urlStr.replace(":id", Long.toString(statusID));

            URL url = new URL(urlStr);

            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("POST");
            /* ------------------------------------
             * OAuth Authentication
             */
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
            rateLimitReader.load(connection.getHeaderFields());

            if (status == 200) {
                System.out.println("Status: " + status);
                System.out.println("Successfully retweet.");
                return status;
            } else {
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }
    
    /**
     * Marks a status as favorite. The id is part of the path, not the query. favoriteManager is
     * not updated here; the next updateFavorite picks it up.
     */
    public int createFavorite(long statusID) {
        try {
            URL url = new URL("http://api.twitter.com/1/favorites/create/" + statusID + ".xml");

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            
            /* ------------------------------------
             * OAuth Authentication
             */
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
            rateLimitReader.load(connection.getHeaderFields());

            if (status == 200) {
                System.out.println("Status: " + status);
                System.out.println("Successfully create favorite flag.");
                return status;
            } else {
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }
    
    /**
     * Removes the favorite flag on the server. The local favoriteManager is not changed here, and
     * getFavorite relies on each tweet's isFavorited flag to hide entries.
     */
    public int destroyFavorite(long statusID) {
        try {
            URL url = new URL("http://api.twitter.com/1/favorites/destroy/" + statusID + ".xml");

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            
            /* ------------------------------------
             * OAuth Authentication
             */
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
            rateLimitReader.load(connection.getHeaderFields());

            if (status == 200) {
                System.out.println("Status: " + status);
                System.out.println("Successfully destroy favorite flag.");
                return status;
            } else {
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }
    
    /**
     * Fetches the lists the user owns. The flags (true, false, false) make listManager.load record
     * them as owned. With an empty screen name it returns 200 without a request.
     */
    public int updateListOfOwnerLists() {
        if (!userInfo.getScreenName().isEmpty()) {
            String userName = userInfo.getScreenName();
            String baseURLStr = "http://api.twitter.com/1/:user/lists.xml".replace(":user", userName);
            return updateListOfLists(baseURLStr, true, false, false);
        }
        
        return 200;
    }
    
    /**
     * Fetches the lists that include the user as a member, passing (false, false, true) so they
     * are recorded as membered. Skips the request when the screen name is empty.
     */
    public int updateListOfMemberedLists() {
        if (!userInfo.getScreenName().isEmpty()) {
            String userName = userInfo.getScreenName();
            String baseURLStr = "http://api.twitter.com/1/:user/lists/memberships.xml".replace(":user", userName);
            return updateListOfLists(baseURLStr, false, false, true);
        }
        
        return 200;
    }
    
    /**
     * Fetches the lists the user follows, passing (false, true, false) so they are recorded as
     * subscribed. Skips the request when the screen name is empty.
     */
    public int updateListOfSubscribedLists() {
        if (!userInfo.getScreenName().isEmpty()) {
            String userName = userInfo.getScreenName();
            String baseURLStr = "http://api.twitter.com/1/:user/lists/subscriptions.xml".replace(":user", userName);
            return updateListOfLists(baseURLStr, false, true, false);
        }
        
        return 200;
    }
    
    /**
     * Pages through a cursor-based list endpoint. Each reply is parsed by listManager.load, which
     * returns the cursor for the next page. Returns 200 after the last page, the status of the
     * first failing page, or 0 after an IOException.
     */
    public int updateListOfLists(String baseURLStr, boolean ownership, boolean subscribed, boolean membered) {
        // -1 asks for the first page. The loop ends when a reply yields cursor 0. For example,
        // cursors -1, then 1234, then 0 mean two requests are made.
        long cursor = -1;
        
        while (cursor != 0) {
            URL url;
            try {
                // baseURLStr carries no query of its own, so the cursor starts the query string
                // with "?".
                String urlStr = baseURLStr + "?" + "cursor=" + cursor;
                url = new URL(urlStr);
                
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestMethod("GET");
                /* ------------------------------------
                 * OAuth Authentication
                 */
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

                if (status == 200) {
                    System.out.println("Status: " + status);
                    // The connection is already open after getResponseCode, so this connect call
                    // is ignored.
                    connection.connect();
                    
                    InputStream in = connection.getInputStream();
                    // The three flags are passed through unchanged, and the returned value drives
                    // the while condition above.
                    cursor = listManager.load(in, ownership, subscribed, membered);
                } else {
                    switch (status) {
                    case 400:
                    case 401:
                    case 403:
                    case 404:
                    case 500:
                    case 502:
                    case 503:
                        System.err.println("Twitter service is unavailable.");
                        // Unlike most methods, this one reads rate-limit headers only when a page
                        // fails, not after a successful page.
                        rateLimitReader.load(connection.getHeaderFields());
                    default:
                        break;
                    }
                    System.err.println("Unknown error code is returned: " + status);
                    rateLimitReader.load(connection.getHeaderFields());
                    return status;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Lists already loaded from earlier pages stay in listManager when a later page
                // fails.
                return 0;
            }
        }
        
        return 200;
    }
    
    /**
     * Creates an owned list and adds the parsed result to listManager. Returns 200 without a
     * request when the screen name is empty.
     */
    public int createList(String slug, boolean isPrivate, String description) {
        if (userInfo.getScreenName().isEmpty())
            return 200;
        
        try {
            String urlStr = "http://api.twitter.com/1/:user/lists.xml";
            urlStr = urlStr.replace(":user", userInfo.getScreenName());
            
            // The slug is sent as the list name, and mode is added only for private lists. For
            // example, "my list" private with description "x" becomes
            // "?name=my+list&mode=private&description=x".
            urlStr += "?" + "name=" + URLEncoder.encode(slug, "UTF-8");
            if (isPrivate) {
                urlStr += "&" + "mode=private";
            }
            
            urlStr += "&" + "description=" + URLEncoder.encode(description, "UTF-8");
            
            URL url = new URL(urlStr);

            System.out.println("access: " + url.toString());
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("POST");

            /* ------------------------------------
             * OAuth Authentication
             */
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
            rateLimitReader.load(connection.getHeaderFields());

            if (status == 200) {
                InputStream in = connection.getInputStream();
                // The reply body describes the new list. Ownership is set by hand because the list
                // is added directly rather than through the paging load that takes flags.
                TwitterList list = new TwitterList();
                list.load(in);
                list.setOwnership(true);
                System.out.println(list.getFullName());
                
                listManager.add(list);
                
                System.out.println("Status: " + status);
                System.out.println("Successfully create your list.");
                return status;
            } else {
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                    break;
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }
    
    /**
     * Sends the new settings for an owned list identified by its current slug, then mirrors them
     * locally on 200. Unlike createList, there is no check here for an empty screen name.
     */
    public int updateOwnedList(String originalSlug, String slug, boolean isPrivate, String description) {
        try {
            String urlStr = "http://api.twitter.com/1/:user/lists/:id.xml";
            urlStr = urlStr.replace(":user", userInfo.getScreenName());
            // The list is addressed by its current slug. The new slug, if any, travels only as the
            // name parameter.
            urlStr = urlStr.replace(":id", originalSlug);
            
            // When the slug is unchanged, name is left out and only description and mode are sent.
            // Otherwise name, mode and description are all sent. Mode is always explicit, either
            // private or public.
            if (originalSlug.equals(slug)) {
                urlStr += "?" + "description=" + URLEncoder.encode(description, "UTF-8");
                
                if (isPrivate) {
                    urlStr += "&" + "mode=private";
                } else {
                    urlStr += "&" + "mode=public";
                }
            } else {
                urlStr += "?" + "name=" + URLEncoder.encode(slug, "UTF-8");
                
                if (isPrivate) {
                    urlStr += "&" + "mode=private";
                } else {
                    urlStr += "&" + "mode=public";
                }
                
                urlStr += "&" + "description=" + URLEncoder.encode(description, "UTF-8");
            }
            
            URL url = new URL(urlStr);

            System.out.println("access: " + url.toString());
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("POST");

            /* ------------------------------------
             * OAuth Authentication
             */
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
            rateLimitReader.load(connection.getHeaderFields());

            if (status == 200) {
                // Each local owned list whose slug matches the original is updated, so a rename
                // takes effect locally only after the server accepts it.
                for (TwitterList list: listManager.getOwnedLists()) {
                    if (list.getSlug().equals(originalSlug)) {
                        list.update(slug, isPrivate, description);
                    }
                }
                
                System.out.println("Status: " + status);
                System.out.println("Successfully update your list information.");
                return status;
            } else {
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                    break;
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }
    
    /**
     * Adds a user to one of the owner's lists by numeric id. Returns 200 without a request when
     * the screen name is empty. No local list is changed.
     */
    public int addMemberToList(String slug, long userID) {
        if (userInfo.getScreenName().isEmpty())
            return 200;
        
        try {
            String urlStr = "http://api.twitter.com/1/:user/:list_id/members.xml";
            urlStr = urlStr.replace(":user", userInfo.getScreenName());
            urlStr = urlStr.replace(":list_id", slug);
            
            // The id parameter carries the numeric user id here and a screen name in the String
            // overload.
            urlStr += "?" + "id=" + userID;
            
            URL url = new URL(urlStr);

            System.out.println("access: " + url.toString());
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("POST");

            /* ------------------------------------
             * OAuth Authentication
             */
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
            rateLimitReader.load(connection.getHeaderFields());

            if (status == 200) {
                System.out.println("Status: " + status);
                System.out.println("Successfully update your list.");
                return status;
            } else {
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                    break;
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }
    
    /**
     * Same as the numeric overload, but the member is named by screen name, inserted into the
     * query unencoded.
     */
    public int addMemberToList(String slug, String name) {
        if (userInfo.getScreenName().isEmpty())
            return 200;
        
        try {
            String urlStr = "http://api.twitter.com/1/:user/:list_id/members.xml";
            urlStr = urlStr.replace(":user", userInfo.getScreenName());
            urlStr = urlStr.replace(":list_id", slug);
            
            urlStr += "?" + "id=" + name;
            
            URL url = new URL(urlStr);

            System.out.println("access: " + url.toString());
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("POST");

            /* ------------------------------------
             * OAuth Authentication
             */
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
            rateLimitReader.load(connection.getHeaderFields());

            if (status == 200) {
                System.out.println("Status: " + status);
                System.out.println("Successfully update your list.");
                return status;
            } else {
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                    break;
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }    
    
    /**
     * Sends a DELETE for the membership. On 200 it calls listManager.remove with the user id, and
     * on failure nothing local changes.
     */
    public int deleteMemberToList(String slug, long userID) {
        if (userInfo.getScreenName().isEmpty())
            return 200;
        
        try {
            String urlStr = "http://api.twitter.com/1/:user/:list_id/members.xml";
            urlStr = urlStr.replace(":user", userInfo.getScreenName());
            urlStr = urlStr.replace(":list_id", slug);
            
            urlStr += "?" + "id=" + userID;
            
            URL url = new URL(urlStr);

            System.out.println("access: " + url.toString());
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            // HttpURLConnection accepts DELETE as a request method. The signature is computed over
            // this method, so it must be set before signing.
            connection.setRequestMethod("DELETE");

            /* ------------------------------------
             * OAuth Authentication
             */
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
            rateLimitReader.load(connection.getHeaderFields());

            if (status == 200) {
                listManager.remove(userID);
                System.out.println("Status: " + status);
                System.out.println("Successfully update your list.");
                return status;
            } else {
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                    break;
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }
    
    /**
     * Refreshes the members of the owned list with this slug, with the list making the request
     * itself through the shared consumer. Returns 0 when no owned list has the slug.
     */
    public int updateMembersInOwnedList(String slug) {
        for (TwitterList list: listManager.getOwnedLists()) {
            if (list.getSlug().equals(slug)) {
                return list.getMembersInOwnedList(rateLimitReader, consumer);
            }
        }
        return 0;
    }
    
    /**
     * Fetches the members fresh on each call and returns them only when that fetch gives 200. An
     * unknown slug or a failed fetch yields a new empty list, never null.
     */
    public Iterable<TwitterUserInfo> getMembersInOwnedList(String slug) {
        for (TwitterList list: listManager.getOwnedLists()) {
            if (list.getSlug().equals(slug)
                    && 200 == list.getMembersInOwnedList(rateLimitReader, consumer)) {
                return list.getMembers();
            }
        }
        
        return new ArrayList<TwitterUserInfo>();
    }
    
    /**
     * Deletes an owned list by its numeric id. It skips the request and returns 200 when the
     * screen name is empty or listManager.getIDFor reports 0 for the slug.
     */
    public int deleteOwnedList(String slug) {
        if (userInfo.getScreenName().isEmpty() || listManager.getIDFor(slug) == 0)
            return 200;
        
        try {
            String urlStr = "http://api.twitter.com/1/:user/lists/:id.xml";
            urlStr = urlStr.replace(":user", userInfo.getScreenName());
            // The list is addressed by its numeric id here, not by slug as in updateOwnedList.
            urlStr = urlStr.replace(":id", Long.toString(listManager.getIDFor(slug)));
            URL url = new URL(urlStr);

            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("DELETE");

            /* ------------------------------------
             * OAuth Authentication
             */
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
            rateLimitReader.load(connection.getHeaderFields());

            if (status == 200) {
                // The local list is dropped by slug only after the server confirms the delete.
                listManager.remove(slug);
                System.out.println("Status: " + status);
                System.out.println("Successfully delete your list.");
                return status;
            } else {
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                    break;
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }
    
    /**
     * Builds the conversation behind a tweet, starting with the tweet itself and following reply
     * targets. Each target is taken from the home timeline when present, and otherwise fetched.
     * The chain ends at a tweet that replies to nothing, or early when a fetch or parse fails,
     * returning what was gathered so far.
     */
    public Iterable<Tweet> getReplyChainFrom(Tweet tweet) {
        ArrayList<Tweet> replyChain = new ArrayList<Tweet>();
        replyChain.add(tweet);
        while (true) {
            // Each pass follows the reply target of the last tweet in the chain. For example, C
            // replies to B and B replies to A: the chain grows C, B, A and stops at A's target of
            // 0.
            long id = replyChain.get(replyChain.size() - 1).getInReplyToStatusId();
            if (id == 0) {
                break;
            }
            
            boolean found = false;
            // A local match needs no request. The whole timeline is scanned, so duplicate ids
            // would each be appended.
            for (Tweet t: timelineManager.getTweets()) {
                if (t.getId() == id) {
                    replyChain.add(t);
                    id = t.getInReplyToStatusId();
                    found = true;
                }
            }
            
            if (!found) {
                try {
                    // Fetches the single missing status by id. Its own reply target is read on the
                    // next pass.
                    String urlStr = "http://api.twitter.com/1/statuses/show.xml?id=" + id;
                    
                    URL url = new URL(urlStr);
                    
                    HttpURLConnection connection = (HttpURLConnection) url
                            .openConnection();
                    connection.setRequestMethod("GET");
                    /* ------------------------------------
                     * OAuth Authentication
                     */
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

                    if (status == 200) {
                        System.out.println("Status: " + status);
                        connection.connect();
                        
                        InputStream in = connection.getInputStream();
                        Tweet t = new Tweet();
                        // If parsing fails, the partial chain is returned at once, so callers
                        // always get at least the starting tweet.
                        if (t.load(in)) {
                            replyChain.add(t);
                        } else {
                            System.err.println("During reading tweet, some errors are occurred.");
                            return replyChain;
                        }
                        // On success, rate-limit headers are read only after the body has been
                        // parsed.
                        rateLimitReader.load(connection.getHeaderFields());
                    } else {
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
                        default:
                            break;
                        }
                        System.err.println("Unknown error code is returned: " + status);
                        rateLimitReader.load(connection.getHeaderFields());
                        return replyChain;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    return replyChain;
                }
            }
        }
        
        return replyChain;
    }

    /**
     * Reloads the signed-in account through the verify-credentials call. Returns 200 even if
     * parsing the reply fails; that case is only printed. No rate-limit headers are read here.
     */
    public int updateUserInfo() {
        try {
            URL url = new URL(
                    "http://api.twitter.com/1/account/verify_credentials.xml");
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("GET");
            /* ------------------------------------
             * OAuth Authentication
             */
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

            if (status == 200) {
                System.out.println("Status: " + status);
                connection.connect();
                
                InputStream in = connection.getInputStream();
                if (userInfo.load(in)) {
                    System.out.println("Successfully load your twitter account.");
                } else {
                    System.err.println("Failed to load your twitter account.");
                }
                return status;
            } else {
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Fetches home-timeline tweets newer than the newest one held, up to the configured count, and
     * passes the reply to timelineManager.load. Rate-limit headers are read after parsing on
     * success and before returning on failure.
     */
    public int updateHomeTimeline() {
        try {
            String urlStr = "http://api.twitter.com/1/statuses/home_timeline.xml";
            
            ArrayList<String> args = new ArrayList<String>();
            // The first fetch has no since_id. Later fetches send the newest id held, for example
            // "since_id=500&count=20", so only newer tweets return.
            if (timelineManager.getNumberOfTweets() != 0) {
                args.add("since_id=" + timelineManager.getLatestID());
            }
            args.add("count=" + conf.getCount());
            
            // count is always added, so args has at least one entry and index 0 is safe. The first
            // argument takes "?" and the rest take "&".
            urlStr += "?" + args.get(0);
            for (int i = 1; i < args.size(); ++i) {
                urlStr += "&" + args.get(i);
            }
            
            URL url = new URL(urlStr);
                    
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("GET");
            /* ------------------------------------
             * OAuth Authentication
             */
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

            if (status == 200) {
                System.out.println("Status: " + status);
                connection.connect();
                
                InputStream in = connection.getInputStream();
                if (timelineManager.load(in)) {
                    for (int i = 0; i < timelineManager.getNumberOfTweets(); ++i) {
                        timelineManager.getTweet(i);
                    }
                } else {
                    System.err.println("During timeline update, some errors are occurred.");
                }
                rateLimitReader.load(connection.getHeaderFields());
                return status;
            } else {
                // On failure, every response header and the response body are printed before the
                // status is returned.
                for (String key: connection.getHeaderFields().keySet()) {
                    System.out.println(key + ": " + connection.getHeaderField(key));
                }
                
                // For statuses of 400 and above the body comes from the error stream, because
                // getInputStream throws for those codes. The reader is not closed here.
                BufferedReader reader = new BufferedReader(new InputStreamReader(status >= 400 ? connection.getErrorStream() : connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    System.out.println(line);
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
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                rateLimitReader.load(connection.getHeaderFields());
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Fetches the user's own timeline but only prints the reply lines. Nothing is stored, and the
     * return value is the only result callers get.
     */
    public int updateUserTimeline() {
        try {
            URL url = new URL(
                    "http://api.twitter.com/1/statuses/user_timeline.xml");
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("GET");
            /* ------------------------------------
             * OAuth Authentication
             */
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

            if (status == 200) {
                System.out.println("Status: " + status);
                connection.connect();
                
                InputStream in = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        in));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    System.out.println(line);
                }
                reader.close();
                rateLimitReader.load(connection.getHeaderFields());
                return status;
            } else {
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
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                rateLimitReader.load(connection.getHeaderFields());
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same paging scheme as updateHomeTimeline, applied to mentions: since_id comes from
     * mentionsManager, and the reply goes to mentionsManager.load.
     */
    public int updateMentions() {
        try {
            String urlStr = "http://api.twitter.com/1/statuses/mentions.xml";
            
            ArrayList<String> args = new ArrayList<String>();
            if (mentionsManager.getNumberOfTweets() != 0) {
                args.add("since_id=" + mentionsManager.getLatestID());
            }
            args.add("count=" + conf.getCount());
            
            urlStr += "?" + args.get(0);
            for (int i = 1; i < args.size(); ++i) {
                urlStr += "&" + args.get(i);
            }
            
            URL url = new URL(urlStr);
                    
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("GET");
            /* ------------------------------------
             * OAuth Authentication
             */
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

            if (status == 200) {
                System.out.println("Status: " + status);
                connection.connect();
                
                InputStream in = connection.getInputStream();
                if (mentionsManager.load(in)) {
                    for (int i = 0; i < mentionsManager.getNumberOfTweets(); ++i) {
                        mentionsManager.getTweet(i);
                    }
                } else {
                    System.err.println("During mentions update, some errors are occurred.");
                }
                rateLimitReader.load(connection.getHeaderFields());
                return status;
            } else {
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
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                rateLimitReader.load(connection.getHeaderFields());
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    /**
     * Same request pattern for received direct messages. since_id comes from the inbox manager,
     * and the count comes from the shared configuration.
     */
    public int updateDirectMessageInBox() {
        try {
            String urlStr = "http://api.twitter.com/1/direct_messages.xml";
            
            ArrayList<String> args = new ArrayList<String>();
            if (directMessageInBoxManager.getNumberOfDirectMessages() != 0) {
                args.add("since_id=" + directMessageInBoxManager.getLatestID());
            }
            args.add("count=" + conf.getCount());
            
            urlStr += "?" + args.get(0);
            for (int i = 1; i < args.size(); ++i) {
                urlStr += "&" + args.get(i);
            }
            
            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("GET");
            /* ------------------------------------
             * OAuth Authentication
             */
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

            if (status == 200) {
                System.out.println("Status: " + status);
                connection.connect();
                
                InputStream in = connection.getInputStream();
                if (directMessageInBoxManager.load(in)) {
                    for (int i = 0; i < directMessageInBoxManager.getNumberOfDirectMessages(); ++i) {
                        directMessageInBoxManager.getDirectMessage(i);
                    }
                } else {
                    System.err.println("During received direct message update, some errors are occurred.");
                }
                rateLimitReader.load(connection.getHeaderFields());
                return status;
            } else {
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
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                rateLimitReader.load(connection.getHeaderFields());
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    /**
     * Refreshes the sent-messages list with the same scheme. It uses the newest held id, which can
     * come from a send recorded by the sendDirectMessage helper.
     */
    public int updateDirectMessageSent() {
        try {
            String urlStr = "http://api.twitter.com/1/direct_messages/sent.xml";
            
            ArrayList<String> args = new ArrayList<String>();
            if (directMessageSentManager.getNumberOfDirectMessages() != 0) {
                args.add("since_id=" + directMessageSentManager.getLatestID());
            }
            args.add("count=" + conf.getCount());
            
            urlStr += "?" + args.get(0);
            for (int i = 1; i < args.size(); ++i) {
                urlStr += "&" + args.get(i);
            }
            
            URL url = new URL(urlStr);
                    
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("GET");
            /* ------------------------------------
             * OAuth Authentication
             */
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

            if (status == 200) {
                System.out.println("Status: " + status);
                connection.connect();
                
                InputStream in = connection.getInputStream();
                if (directMessageSentManager.load(in)) {
                    for (int i = 0; i < directMessageSentManager.getNumberOfDirectMessages(); ++i) {
                        directMessageSentManager.getDirectMessage(i);
                    }
                } else {
                    System.err.println("During sent direct message update, some errors are occurred.");
                }
                rateLimitReader.load(connection.getHeaderFields());
                return status;
            } else {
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
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                rateLimitReader.load(connection.getHeaderFields());
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    /**
     * Same pattern for favorites, except that rate-limit headers are read right after the status,
     * for success and failure alike.
     */
    public int updateFavorite() {
        try {
            String urlStr = "http://api.twitter.com/1/favorites.xml";
            
            ArrayList<String> args = new ArrayList<String>();
            if (favoriteManager.getNumberOfTweets() != 0) {
                args.add("since_id=" + favoriteManager.getLatestID());
            }
            args.add("count=" + conf.getCount());
            
            urlStr += "?" + args.get(0);
            for (int i = 1; i < args.size(); ++i) {
                urlStr += "&" + args.get(i);
            }
            
            URL url = new URL(urlStr);
                    
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("GET");
            /* ------------------------------------
             * OAuth Authentication
             */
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
            rateLimitReader.load(connection.getHeaderFields());
            
            if (status == 200) {
                System.out.println("Status: " + status);
                connection.connect();
                
                InputStream in = connection.getInputStream();
                if (favoriteManager.load(in)) {
                    for (int i = 0; i < favoriteManager.getNumberOfTweets(); ++i) {
                        favoriteManager.getTweet(i);
                    }
                } else {
                    System.err.println("During timeline update, some errors are occurred.");
                }
                return status;
            } else {
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    /**
     * Delegates the refresh of every known list to listManager, which signs its own requests with
     * the shared consumer and uses the configured per-list count.
     */
    public int updateAllLists() {
        return listManager.updateAllLists(rateLimitReader, conf.getListCount(), consumer);
    }
    
    /**
     * Refreshes only the owned lists through listManager, passing the consumer for signing.
     */
    public int updateOwnedLists() {
        return listManager.updateOwnedLists(rateLimitReader, conf.getListCount(), consumer);
    }
    
    /**
     * Refreshes the owned list with this slug. Returns 200 without any request when no owned list
     * matches.
     */
    public int updateOwnedLists(String slug) {
        for (TwitterList list: listManager.getOwnedLists()) {
            if (list.getSlug().equals(slug)) {
                return list.updateOwnedLists(rateLimitReader, conf.getListCount(), consumer);
            }
        }
        
        return 200;
    }
    
    /**
     * Unlike the owned-list refreshes, no consumer is passed to listManager for subscribed or
     * membered lists.
     */
    public int updateSubscribedLists() {
        return listManager.updateSubscribedLists(rateLimitReader, conf.getListCount());
    }
    
    public int updateMemberedLists() {
        return listManager.updateMemberedLists(rateLimitReader, conf.getListCount());
    }
    
    /**
     * Fetches friend ids first and follower ids only if that returned 200. The result is the
     * status of the first call that failed, or of the follower call when both ran.
     */
    public int updateFriendships() {
        int status = updateFriendIDs();
        if (status == 200) {
            status = updateFollowerIDs();
            if (status != 200) {
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
            }
            
            return status;
        } else {
            switch (status) {
            case 400:
            case 401:
            case 403:
            case 404:
            case 500:
            case 502:
            case 503:
                System.err.println("Twitter service is unavailable.");
            default:
                break;
            }
            System.err.println("Unknown error code is returned: " + status);
            return status;
        }
    }

    /**
     * Loads the ids of accounts the user follows into friendshipManager. The reply body is parsed
     * by friendshipManager.readFriendIDs.
     */
    public int updateFriendIDs() {
        try {
            URL url = new URL("http://api.twitter.com/1/friends/ids.xml");
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("GET");

            /* ------------------------------------
             * OAuth Authentication
             */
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
            rateLimitReader.load(connection.getHeaderFields());
            if (status == 200) {
                System.out.println("Status: " + status);
                connection.connect();
                
                InputStream in = connection.getInputStream();
                friendshipManager.readFriendIDs(in);
                return status;
            } else {
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Loads full friend profiles page by page. The paging status is not passed on, so this returns
     * 200 whether or not the pages loaded.
     */
    public int getFriendUserInformation() {
        if (!userInfo.getScreenName().isEmpty()) {
            String baseURLStr = "http://api.twitter.com/1/statuses/friends.xml?screen_name=" + userInfo.getScreenName();
            getUserInformationList(baseURLStr, true, false);
        }
        return 200;
    }
    
    /**
     * Loads follower profiles the same way as the friend version, and likewise always returns 200.
     */
    public int getFollowerUserInformation() {
        if (!userInfo.getScreenName().isEmpty()) {
            String baseURLStr = "http://api.twitter.com/1/statuses/followers.xml?screen_name=" + userInfo.getScreenName();
            getUserInformationList(baseURLStr, false, true);
        }
        return 200;
    }
    
    /**
     * Pages through a cursor-based user-profile endpoint, with friendshipManager.load returning
     * the next cursor. The flags tell it whether the page holds friends or followers.
     */
    public int getUserInformationList(String baseURLStr, boolean isFriend, boolean isFollower) {
        long cursor = -1;
        
        while (cursor != 0) {
            URL url;
            try {
                // baseURLStr already holds a screen_name query, so the cursor is joined with "&"
                // rather than "?".
                String urlStr = baseURLStr + "&" + "cursor=" + cursor;
                url = new URL(urlStr);
                
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestMethod("GET");
                /* ------------------------------------
                 * OAuth Authentication
                 */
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

                if (status == 200) {
                    System.out.println("Status: " + status);
                    connection.connect();
                    
                    InputStream in = connection.getInputStream();
                    cursor = friendshipManager.load(in, isFriend, isFollower);
                } else {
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
                    default:
                        break;
                    }
                    System.err.println("Unknown error code is returned: " + status);
                    rateLimitReader.load(connection.getHeaderFields());
                    return status;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }
        
        return 200;
    }

    /**
     * Loads follower ids into friendshipManager in a single request. updateFriendships calls it
     * only after the friend ids have loaded.
     */
    public int updateFollowerIDs() {
        try {
            URL url = new URL("http://api.twitter.com/1/followers/ids.xml");
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("GET");
            /* ------------------------------------
             * OAuth Authentication
             */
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
            rateLimitReader.load(connection.getHeaderFields());
            if (status == 200) {
                System.out.println("Status: " + status);
                connection.connect();
                
                InputStream in = connection.getInputStream();
                friendshipManager.readFollowerIDs(in);
                return status;
            } else {
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Asks the rate-limit endpoint directly and parses the reply body into rateLimitReader. On
     * failure it falls back to whatever headers came with the error reply.
     */
    public int updateRateLimit() {
        try {
            URL url = new URL(
                    "http://api.twitter.com/1/account/rate_limit_status.xml");
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("GET");
            /* ------------------------------------
             * OAuth Authentication
             */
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

            if (status == 200) {
                System.out.println("Status: " + status);
                connection.connect();
                
                InputStream in = connection.getInputStream();
                rateLimitReader.read(in);
                System.out.println(rateLimitReader);
                return status;
            } else {
                rateLimitReader.load(connection.getHeaderFields());
                switch (status) {
                case 400:
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    System.err.println("Twitter service is unavailable.");
                default:
                    break;
                }
                System.err.println("Unknown error code is returned: " + status);
                return status;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * False only when the remaining count is exactly 0. Any other value, including one not yet
     * loaded, counts as requests remaining.
     */
    public boolean hasAPIRemain() {
        if (rateLimitReader.getRemain() == 0) {
            return false;
        }
        return true;
    }
    
    public TwitterClientConfiguration configuration() {
        return conf;
    }
    
    public int getUserTimelineUpdateInterval() {
        return conf.getUserTimelineUpdateInterval();
    }

    public void setUserTimelineUpdateInterval(int userTimelineUpdateInterval) {
        conf.setUserTimelineUpdateInterval(userTimelineUpdateInterval);
    }

    public int getMentionsUpdateInterval() {
        return conf.getMentionsUpdateInterval();
    }

    public void setMentionsUpdateInterval(int mentionsUpdateInterval) {
        conf.setMentionsUpdateInterval(mentionsUpdateInterval);
    }

    public int getDirectMessageUpdateInterval() {
        return conf.getDirectMessageUpdateInterval();
    }

    public void setDirectMessageUpdateInterval(int directMessageUpdateInterval) {
        conf.setDirectMessageUpdateInterval(directMessageUpdateInterval);
    }
    
    public int getFavoriteUpdateInterval() {
        return conf.getFavoriteUpdateInterval();
    }

    public void setFavoriteUpdateInterval(int favoriteUpdateInterval) {
        conf.setFavoriteUpdateInterval(favoriteUpdateInterval);
    }
    
    public int getListUpdateInterval() {
        return conf.getListUpdateInterval();
    }

    public void setListUpdateInterval(int listUpdateInterval) {
        conf.setListUpdateInterval(listUpdateInterval);
    }
    
    /**
     * Home timeline after filterManager has applied its filters. getRawTimeline returns the same
     * tweets unfiltered.
     */
    public Iterable<Tweet> getTimeline() {
        return filterManager.getFilteredTweets(timelineManager.getTweets());
    }
    
    public Iterable<Tweet> getRawTimeline() {
        return timelineManager.getTweets();
    }
    
    public Iterable<Tweet> getTimelineInFilterFor(String name) {
        return filterManager.getTweetsInFilterFor(name);
    }
    
    public Iterable<String> getFilterNames() {
        return filterManager.getFilterNames();
    }
    
    public Iterable<Tweet> getMentions() {
        return mentionsManager.getTweets();
    }
    
    public Iterable<DirectMessage> getReceivedDirectMessages() {
        return directMessageInBoxManager.getDirectMessages();
    }
    
    public Iterable<DirectMessage> getSentDirectMessages() {
        return directMessageSentManager.getDirectMessages();
    }
    
    /**
     * Builds a new list on each call, keeping only favorites whose flag is still set.
     */
    public Iterable<Tweet> getFavorite() {
        ArrayList<Tweet> tweets = new ArrayList<Tweet>();
        for (Tweet t: favoriteManager.getTweets()) {
            if (t.isFavorited()) {
                tweets.add(t);
            }
        }
        return tweets;
    }

    public boolean isUpdateTimelineAfterPost() {
        return conf.isUpdateTimelineAfterPost();
    }

    public void setUpdateTimelineAfterPost(boolean updateTimelineAfterPost) {
        conf.setUpdateTimelineAfterPost(updateTimelineAfterPost);
    }

    public int getCount() {
        return conf.getCount();
    }

    public void setCount(int count) {
        conf.setCount(count);
    }
    
    public int getRemain() {
        return rateLimitReader.getRemain();
    }
    
    public int getRateLimit() {
        return rateLimitReader.getRateLimit();
    }
    
    /**
     * Shifts the reset time by the user's UTC offset, which is added as seconds. For example, an
     * offset of -18000 moves it five hours earlier. The calendar returned by rateLimitReader is
     * changed in place.
     */
    public Calendar getResetTime() {
        Calendar cal = rateLimitReader.getResetTime();
        cal.add(Calendar.SECOND, userInfo.getUtcOffset());
        return cal;
    }
    
    /**
     * Applies the same offset shift as getResetTime and converts the result to a Date.
     */
    public Date getResetTimeInDate() {
        Calendar cal = rateLimitReader.getResetTime();
        cal.add(Calendar.SECOND, userInfo.getUtcOffset());
        return cal.getTime();
    }
    
    /**
     * Returned without the user offset, unlike getResetTime.
     */
    public Calendar getAPIResetTime() {
        Calendar cal = rateLimitReader.getAPIResetTime();
        return cal;
    }
    
    public Date getAPIResetTimeInDate() {
        Calendar cal = rateLimitReader.getAPIResetTime();
        return cal.getTime();
    }
    
    public int getCurrentSpeedPerHour() {
        return timelineManager.getCurrentTweetsPerHour();
    }
    
    /**
     * Full names of owned lists, in the order listManager yields them.
     */
    public ArrayList<String> getOwnedListNames() {
        ArrayList<String> result = new ArrayList<String>();
        for (TwitterList list: listManager.getOwnedLists()) {
            result.add(list.getFullName());
        }
        return result;
    }
    
    public ArrayList<String> getSubscribedListNames() {
        ArrayList<String> result = new ArrayList<String>();
        for (TwitterList list: listManager.getSubscribedLists()) {
            result.add(list.getFullName());
        }
        return result;
    }
    
    public ArrayList<String> getMemberedListNames() {
        ArrayList<String> result = new ArrayList<String>();
        for (TwitterList list: listManager.getMemberedLists()) {
            result.add(list.getFullName());
        }
        return result;
    }
    
    public Iterable<TwitterList> getAllLists() {
        return listManager.getAllLists();
    }
    
    public Iterable<TwitterList> getOwnedLists() {
        return listManager.getOwnedLists();
    }
    
    public Iterable<TwitterList> getSubscribedLists() {
        return listManager.getSubscribedLists();
    }
    
    public Iterable<TwitterList> getMemberedLists() {
        return listManager.getMemberedLists();
    }
    
    public void addFilter(TimelineFilter filter) {
        filterManager.add(filter);
    }
    
    public TimelineFilter getFilter(String filterName) {
        return filterManager.get(filterName);
    }
    
    public void removeFilter(String filterName) {
        filterManager.remove(filterName);
    }
    
    public void updateFilter(String originalName, String name, ArrayList<String> includeUsers,
                             ArrayList<String> includeWords, ArrayList<String> excludeUsers,
                             ArrayList<String> excludeWords, boolean removeFromTimeline) {
        filterManager.update(originalName, name, includeUsers, includeWords,
                             excludeUsers, excludeWords, removeFromTimeline);
    }
    
    /**
     * Treats the user's own id as mutual. Any other id is answered from the friendship data held
     * by friendshipManager.
     */
    public boolean isFollowingEachOther(long id) {
        if (userInfo.getId() == id) {
            return true;
        }
        
        return friendshipManager.isFollowingEachOther(id);
    }
    
    /**
     * Triggers network paging of both friend and follower profiles, then merges them: friends
     * first, then followers whose id is not already present. For example, friends {1,2} and
     * followers {2,3} give [1,2,3].
     */
    public ArrayList<TwitterUserInfo> getAllKnownUsers() {
        getFriendUserInformation();
        getFollowerUserInformation();
        ArrayList<TwitterUserInfo> result = new ArrayList<TwitterUserInfo>();
        
        result.addAll(friendshipManager.getFriends());
        
        for (TwitterUserInfo user: friendshipManager.getFollowers()) {
            boolean found = false;
            long id = user.getId();
            for (TwitterUserInfo u: result) {
                if (u.getId() == id) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                result.add(user);
            }
        }
        
        return result;
    }
    
    /**
     * Lists each tweet author in the home timeline once, in timeline order, keeping the first
     * occurrence. The Long ids in skipIDs are compared by value through contains.
     */
    public ArrayList<TwitterUserInfo> getUsersInTimeline() {
        ArrayList<TwitterUserInfo> result = new ArrayList<TwitterUserInfo>();
        ArrayList<Long> skipIDs = new ArrayList<Long>();
        
        for (Tweet t: timelineManager.getTweets()) {
            long id = t.getUser().getId();
            if (!skipIDs.contains(id)) {
                result.add(t.getUser());
                skipIDs.add(id);
            }
        }
        
        return result;
    }
}
