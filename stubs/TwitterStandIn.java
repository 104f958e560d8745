/*
 * STAND-IN: a small working replacement for Twitter's REST API v1 (XML answers), its
 * OAuth 1.0a PIN sign-in, TinyURL and the profile image host. Those services are gone,
 * so PeldaRix runs and is tested against this. It is not Twitter's code: it is written
 * from the client's callers. Plain JDK, one file:
 *
 *   java stubs/TwitterStandIn.java PORT [DATA_FILE]      (PORT 0 takes a free one)
 *
 * It listens on 127.0.0.1 as an HTTP proxy: start the client with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT and its URLs stay as written.
 * State lives in memory, loaded from DATA_FILE (stubs/twitter-data.xml by default).
 * Signatures are not checked: a signed request is known by its oauth_token.
 */

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TwitterStandIn {
	static final int HOURLY_LIMIT = 350;
	static final long HOUR = 3600 * 1000L;
	static final int PAGE = 20; // users and lists on one cursor page

	static class User {
		long id;
		String screenName, name, url, image;
		int utcOffset;
		Set<Long> friends = new LinkedHashSet<>();
		Set<Long> favorites = new LinkedHashSet<>();
	}

	static class Status {
		long id, created;
		User user;
		String text, source;
		Status inReplyTo;
	}

	static class Message {
		long id, created;
		User sender, recipient;
		String text;
	}

	static class TwitterList {
		long id;
		User owner;
		String slug, name, description, mode;
		Set<Long> members = new LinkedHashSet<>();
		Set<Long> subscribers = new LinkedHashSet<>();
	}

	static class Token {
		String secret, pin;
		User user;
		boolean access;
	}

	static class Answer {
		int status;
		String type;
		byte[] body;
		String location;

		Answer(int status, String type, String body) {
			this.status = status;
			this.type = type;
			this.body = body.getBytes(StandardCharsets.UTF_8);
		}
	}

	static class Request {
		String method, host, path;
		Map<String, String> params = new HashMap<>();
		Map<String, String> oauth = new HashMap<>();
	}

	final Map<Long, User> users = new LinkedHashMap<>();
	final TreeMap<Long, Status> statuses = new TreeMap<>();
	final TreeMap<Long, Message> messages = new TreeMap<>();
	final Map<Long, TwitterList> lists = new LinkedHashMap<>();
	final Map<String, Token> tokens = new HashMap<>();
	final Map<Long, long[]> rates = new HashMap<>(); // account id (0: unsigned) -> {window start, hits}
	final Map<String, String> shortURLs = new LinkedHashMap<>(); // code -> long URL
	final SecureRandom random = new SecureRandom();
	long nextId = 1;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		TwitterStandIn standIn = new TwitterStandIn();
		standIn.load(new File(args.length > 1 ? args[1] : "stubs/twitter-data.xml"));
		ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 0, 50,
				InetAddress.getLoopbackAddress());
		System.out.println("Twitter stand-in listening on 127.0.0.1:" + server.getLocalPort());
		System.out.flush();
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> standIn.serve(socket)).start();
		}
	}

	// ---------------------------------------------------------------- data file

	void load(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
		long now = System.currentTimeMillis();
		List<Element> replies = new ArrayList<>();
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (!(nodes.item(i) instanceof Element))
				continue;
			Element e = (Element) nodes.item(i);
			long id = Long.parseLong(e.getAttribute("id"));
			nextId = Math.max(nextId, id + 1);
			long created = now - number(e.getAttribute("minutes_ago")) * 60000L;
			switch (e.getTagName()) {
			case "user":
				User u = new User();
				u.id = id;
				u.screenName = e.getAttribute("screen_name");
				u.name = e.getAttribute("name");
				u.url = e.getAttribute("url");
				u.image = e.getAttribute("profile_image_url");
				u.utcOffset = (int) number(e.getAttribute("utc_offset"));
				u.friends.addAll(ids(e.getAttribute("follows")));
				u.favorites.addAll(ids(e.getAttribute("favorites")));
				users.put(id, u);
				break;
			case "status":
				Status s = new Status();
				s.id = id;
				s.created = created;
				s.user = users.get(Long.parseLong(e.getAttribute("user")));
				s.text = e.getTextContent().trim();
				s.source = e.getAttribute("source");
				statuses.put(id, s);
				replies.add(e);
				break;
			case "direct_message":
				Message m = new Message();
				m.id = id;
				m.created = created;
				m.sender = users.get(Long.parseLong(e.getAttribute("sender")));
				m.recipient = users.get(Long.parseLong(e.getAttribute("recipient")));
				m.text = e.getTextContent().trim();
				messages.put(id, m);
				break;
			case "list":
				TwitterList l = new TwitterList();
				l.id = id;
				l.owner = users.get(Long.parseLong(e.getAttribute("owner")));
				l.name = e.getAttribute("name");
				l.slug = slug(l.name);
				l.mode = e.getAttribute("mode");
				l.description = e.getAttribute("description");
				l.members.addAll(ids(e.getAttribute("members")));
				l.subscribers.addAll(ids(e.getAttribute("subscribers")));
				lists.put(id, l);
				break;
			case "short_url":
				shortURLs.put(e.getAttribute("code"), e.getAttribute("url"));
				break;
			default:
				throw new IllegalArgumentException("Unknown element in data file: " + e.getTagName());
			}
		}
		for (Element e : replies) {
			if (!e.getAttribute("in_reply_to").isEmpty())
				statuses.get(Long.parseLong(e.getAttribute("id"))).inReplyTo = statuses.get(Long.parseLong(e.getAttribute("in_reply_to")));
		}
	}

	static long number(String text) {
		return text.isEmpty() ? 0 : Long.parseLong(text);
	}

	static List<Long> ids(String text) {
		List<Long> ids = new ArrayList<>();
		for (String s : text.trim().split("\\s+")) {
			if (!s.isEmpty())
				ids.add(Long.parseLong(s));
		}
		return ids;
	}

	static String slug(String name) {
		return name.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]+", "-");
	}

	// ---------------------------------------------------------------- HTTP

	void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			String requestLine = readLine(in);
			if (requestLine == null || requestLine.isEmpty())
				return;
			String[] parts = requestLine.split(" ");
			Request request = new Request();
			request.method = parts[0];
			Map<String, String> headers = new HashMap<>();
			String line;
			while ((line = readLine(in)) != null && !line.isEmpty()) {
				int colon = line.indexOf(':');
				if (colon > 0)
					headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
			}
			URI uri = new URI(parts[1]);
			request.host = uri.getHost() != null ? uri.getHost() : headers.getOrDefault("host", "").replaceAll(":.*", "");
			request.path = uri.getRawPath();
			parseForm(uri.getRawQuery(), request.params);
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(headers.getOrDefault("authorization", ""));
			while (m.find())
				request.oauth.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
			if (request.params.containsKey("oauth_token"))
				request.oauth.put("oauth_token", request.params.get("oauth_token"));

			Map<String, String> extra = new LinkedHashMap<>();
			Answer answer;
			synchronized (this) {
				answer = answer(request, extra);
			}
			System.out.println(request.method + " http://" + request.host + request.path + " -> " + answer.status);

			StringBuilder head = new StringBuilder("HTTP/1.1 " + answer.status + " " + reason(answer.status) + "\r\n");
			head.append("Content-Type: ").append(answer.type).append("\r\n");
			head.append("Content-Length: ").append(answer.body.length).append("\r\n");
			if (answer.location != null)
				head.append("Location: ").append(answer.location).append("\r\n");
			for (Map.Entry<String, String> e : extra.entrySet())
				head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
			head.append("Connection: close\r\n\r\n");
			OutputStream out = s.getOutputStream();
			out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
			out.write(answer.body);
			out.flush();
		} catch (Exception e) {
			System.err.println("Stand-in: " + e);
		}
	}

	static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r')
				sb.append((char) c);
		}
		return c == -1 && sb.length() == 0 ? null : sb.toString();
	}

	static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static String reason(int status) {
		switch (status) {
		case 200: return "OK";
		case 301: return "Moved Permanently";
		case 400: return "Bad Request";
		case 401: return "Unauthorized";
		case 403: return "Forbidden";
		default: return "Not Found";
		}
	}

	// ---------------------------------------------------------------- routing

	Answer answer(Request r, Map<String, String> extra) throws Exception {
		if (r.host.equals("tinyurl.com"))
			return tinyURL(r);
		if (!r.host.equals("api.twitter.com")) {
			for (User u : users.values()) {
				if (u.image.equals("http://" + r.host + r.path))
					return image(u);
			}
			return new Answer(404, "text/plain", "Not found");
		}
		if (r.path.startsWith("/oauth/"))
			return oauth(r);
		if (!r.path.startsWith("/1/") || !r.path.endsWith(".xml"))
			return error(404, r, "Not found");

		String[] seg = r.path.substring(3, r.path.length() - 4).split("/");
		for (int i = 0; i < seg.length; i++)
			seg[i] = URLDecoder.decode(seg[i], StandardCharsets.UTF_8);
		Token token = tokens.get(r.oauth.getOrDefault("oauth_token", ""));
		User viewer = token != null && token.access ? token.user : null;

		// a public list's statuses can be read unsigned
		boolean open = seg.length == 4 && seg[1].equals("lists") && seg[3].equals("statuses")
				&& findList(seg[0], seg[2]) != null && findList(seg[0], seg[2]).mode.equals("public");
		// In this stub, unsigned calls are refused except for a public list's statuses. Twitter's
		// v1 API also answered some other reads without signing, such as showing a public status
		// by id.
		if (viewer == null && !open)
			return error(401, r, "Could not authenticate you.");

		// rate limit, counted down for each account over the hour on GET calls
		long now = System.currentTimeMillis();
		long[] rate = rates.computeIfAbsent(viewer == null ? 0L : viewer.id, k -> new long[] { now, 0 });
		if (now - rate[0] >= HOUR) {
			rate[0] = now;
			rate[1] = 0;
		}
		boolean rateStatus = r.path.equals("/1/account/rate_limit_status.xml");
		boolean counted = r.method.equals("GET") && !rateStatus;
		boolean exceeded = counted && rate[1] >= HOURLY_LIMIT;
		if (counted && !exceeded)
			rate[1]++;
		long resetSeconds = (rate[0] + HOUR) / 1000; // the moment of the reset, in epoch seconds
		extra.put("X-RateLimit-Limit", Integer.toString(HOURLY_LIMIT));
		extra.put("X-RateLimit-Remaining", Long.toString(HOURLY_LIMIT - rate[1]));
		extra.put("X-RateLimit-Reset", Long.toString(resetSeconds));
		if (exceeded)
			return error(400, r, "Rate limit exceeded.");
		if (rateStatus)
			return xml("<hash><remaining-hits type=\"integer\">" + (HOURLY_LIMIT - rate[1]) + "</remaining-hits>"
					+ "<hourly-limit type=\"integer\">" + HOURLY_LIMIT + "</hourly-limit>"
					+ "<reset-time-in-seconds type=\"integer\">" + resetSeconds + "</reset-time-in-seconds></hash>");

		String route = String.join("/", seg);
		// The route ignores the HTTP method, so statuses/update, the destroy calls and
		// direct_messages/new also run on GET and then count against the rate limit. Twitter
		// required POST for these.
		switch (route.replaceAll("^(statuses/retweet|favorites/(create|destroy))/\\d+$", "$1/:id")) {
		case "account/verify_credentials":
			return xml(user("user", viewer));
		case "statuses/home_timeline":
			return timeline(r, s -> s.user == viewer || viewer.friends.contains(s.user.id), viewer, "count");
		case "statuses/mentions":
			return timeline(r, s -> s.user != viewer
					&& s.text.toLowerCase(Locale.ROOT).contains("@" + viewer.screenName.toLowerCase(Locale.ROOT)), viewer, "count");
		case "statuses/user_timeline":
			// Always the viewer's own statuses: id, screen_name and user_id are ignored. Twitter
			// returned the named account's timeline.
			return timeline(r, s -> s.user == viewer, viewer, "count");
		case "statuses/show": {
			Status s = statuses.get(id(r, seg));
			return s == null ? error(404, r, "No status found with that ID.") : xml(status(s, viewer));
		}
		case "statuses/update": {
			String text = r.params.getOrDefault("status", "");
			if (text.isEmpty() || text.codePointCount(0, text.length()) > 140)
				return error(403, r, "Status is empty or over 140 characters.");
			Status s = post(viewer, text);
			if (r.params.containsKey("in_reply_to_status_id"))
				s.inReplyTo = statuses.get(Long.parseLong(r.params.get("in_reply_to_status_id")));
			return xml(status(s, viewer));
		}
		case "statuses/destroy": {
			Status s = statuses.get(id(r, seg));
			if (s == null)
				return error(404, r, "No status found with that ID.");
			if (s.user != viewer)
				return error(403, r, "You may not delete another user's status.");
			statuses.remove(s.id);
			return xml(status(s, viewer));
		}
		case "statuses/retweet/:id": {
			Status original = statuses.get(id(r, seg));
			if (original == null)
				return error(404, r, "No status found with that ID.");
			// Posts a new status whose text starts with "RT @". Twitter's retweet call made a
			// retweet whose answer carried the original status as a retweeted_status element.
			Status s = post(viewer, "RT @" + original.user.screenName + ": " + original.text);
			return xml(status(s, viewer));
		}
		case "statuses/friends":
		case "statuses/followers": {
			User u = findUser(r.params.getOrDefault("screen_name", ""));
			if (u == null)
				return error(404, r, "Not found");
			// A missing screen_name gives 404 in this stub. Twitter used the signed-in account
			// instead.
			return userPage(r, seg[1].equals("friends") ? friendsOf(u) : followersOf(u));
		}
		case "friends/ids":
		// Always the viewer's ids, as one page: id, screen_name and cursor are ignored. Twitter
		// honoured them.
		case "followers/ids": {
			StringBuilder sb = new StringBuilder("<ids>");
			for (User u : seg[0].equals("friends") ? friendsOf(viewer) : followersOf(viewer))
				sb.append("<id>").append(u.id).append("</id>");
			return xml(sb.append("</ids>").toString());
		}
		case "direct_messages":
			return messages(r, m -> m.recipient == viewer);
		case "direct_messages/sent":
			return messages(r, m -> m.sender == viewer);
		case "direct_messages/new": {
			User to = r.params.containsKey("user_id") ? users.get(Long.parseLong(r.params.get("user_id")))
					: findUser(r.params.getOrDefault("screen_name", ""));
			String text = r.params.getOrDefault("text", "");
			if (to == null)
				return error(404, r, "There is no user with that name.");
			if (text.isEmpty() || text.codePointCount(0, text.length()) > 140)
				return error(403, r, "Message is empty or over 140 characters.");
			Message m = new Message();
			m.id = nextId++;
			m.created = System.currentTimeMillis();
			m.sender = viewer;
			m.recipient = to;
			m.text = text;
			messages.put(m.id, m);
			return xml(message(m));
		}
		case "direct_messages/destroy": {
			Message m = messages.get(id(r, seg));
			if (m == null || (m.sender != viewer && m.recipient != viewer))
				return error(404, r, "No direct message with that ID found.");
			messages.remove(m.id);
			return xml(message(m));
		}
		case "favorites":
			return timeline(r, s -> viewer.favorites.contains(s.id), viewer, "count");
		case "favorites/create/:id":
		case "favorites/destroy/:id": {
			Status s = statuses.get(id(r, seg));
			if (s == null)
				return error(404, r, "No status found with that ID.");
			if (seg[1].equals("create"))
				viewer.favorites.add(s.id);
			else
				viewer.favorites.remove(s.id);
			return xml(status(s, viewer));
		}
		default:
			return lists(r, seg, viewer);
		}
	}

	Answer lists(Request r, String[] seg, User viewer) {
		User owner = findUser(seg[0]);
		if (owner == null)
			return error(404, r, "Not found");
		if (seg.length == 2 && seg[1].equals("lists")) {
			if (r.method.equals("POST")) {
				if (owner != viewer)
					return error(403, r, "You may only create your own lists.");
				String name = r.params.getOrDefault("name", "");
				if (name.isEmpty())
					return error(400, r, "A list needs a name.");
				TwitterList l = new TwitterList();
				l.id = nextId++;
				l.owner = viewer;
				l.name = name;
				l.slug = slug(name);
				l.mode = r.params.getOrDefault("mode", "public");
				l.description = r.params.getOrDefault("description", "");
				lists.put(l.id, l);
				return xml(list(l, viewer));
			}
			return listPage(r, l -> l.owner == owner, viewer);
		}
		if (seg.length == 3 && seg[1].equals("lists") && seg[2].equals("memberships"))
			return listPage(r, l -> l.members.contains(owner.id), viewer);
		if (seg.length == 3 && seg[1].equals("lists") && seg[2].equals("subscriptions"))
			return listPage(r, l -> l.subscribers.contains(owner.id), viewer);

		TwitterList l = seg.length == 3 && seg[1].equals("lists") ? findList(seg[0], seg[2])
				: seg.length == 4 && seg[1].equals("lists") && seg[3].equals("statuses") ? findList(seg[0], seg[2])
				: seg.length == 3 && seg[2].equals("members") ? findList(seg[0], seg[1]) : null;
		if (l == null || !visible(l, viewer))
			return error(404, r, "Not found");
		if (seg.length == 4)
			return timeline(r, s -> l.members.contains(s.user.id), viewer, "per_page");
		boolean change = !r.method.equals("GET");
		if (change && l.owner != viewer)
			return error(403, r, "You may only change your own lists.");

		if (seg[1].equals("lists")) {
			if (r.method.equals("DELETE")) {
				lists.remove(l.id);
			} else if (change) {
				if (r.params.containsKey("name")) {
					l.name = r.params.get("name");
					l.slug = slug(l.name);
				}
				// An update that leaves out mode makes the list public here. Twitter kept the mode
				// the list already had.
				l.mode = r.params.getOrDefault("mode", "public");
				l.description = r.params.getOrDefault("description", l.description);
			}
			return xml(list(l, viewer));
		}
		// members
		if (!change) {
			List<User> members = new ArrayList<>();
			for (long id : l.members)
				members.add(users.get(id));
			return userPage(r, members);
		}
		User member = findUser(r.params.getOrDefault("id", ""));
		if (member == null)
			return error(404, r, "There is no user with that ID or name.");
		if (r.method.equals("DELETE"))
			l.members.remove(member.id);
		else
			l.members.add(member.id);
		return xml(list(l, viewer));
	}

	Answer oauth(Request r) {
		if (r.path.equals("/oauth/request_token")) {
			Token t = new Token();
			t.secret = Long.toHexString(random.nextLong());
			// The request token is tied to the first account in the data file until the authorize
			// page names another. Twitter bound it to whoever signed in on that page.
			t.user = users.values().iterator().next();
			t.pin = String.format("%07d", random.nextInt(10000000));
			String key = "req" + Long.toHexString(random.nextLong());
			tokens.put(key, t);
			System.out.println("PIN for " + t.user.screenName + ": " + t.pin);
			return new Answer(200, "text/plain", "oauth_token=" + key + "&oauth_token_secret=" + t.secret + "&oauth_callback_confirmed=true");
		}
		Token t = tokens.get(r.oauth.getOrDefault("oauth_token", ""));
		if (r.path.equals("/oauth/authorize")) {
			if (t == null || t.access)
				return new Answer(404, "text/html", "<html><body>Unknown request token.</body></html>");
			// Any screen_name switches the account without a password. Twitter made the user sign
			// in.
			User named = findUser(r.params.getOrDefault("screen_name", ""));
			if (named != null) {
				t.user = named;
				System.out.println("PIN for " + t.user.screenName + ": " + t.pin);
			}
			return new Answer(200, "text/html; charset=utf-8", "<html><body><p>PeldaRix may use the account of @"
					+ escape(t.user.screenName) + ".</p><p>PIN: <code id=\"oauth_pin\">" + t.pin + "</code></p></body></html>");
		}
		if (r.path.equals("/oauth/access_token")) {
			if (t == null || t.access || !t.pin.equals(r.oauth.getOrDefault("oauth_verifier", r.params.get("oauth_verifier"))))
				return new Answer(401, "text/plain", "Invalid PIN or request token.");
			tokens.remove(r.oauth.get("oauth_token"));
			Token access = new Token();
			access.access = true;
			access.user = t.user;
			access.secret = Long.toHexString(random.nextLong());
			String key = t.user.id + "-" + Long.toHexString(random.nextLong());
			tokens.put(key, access);
			return new Answer(200, "text/plain", "oauth_token=" + key + "&oauth_token_secret=" + access.secret
					+ "&user_id=" + t.user.id + "&screen_name=" + t.user.screenName);
		}
		return new Answer(404, "text/plain", "Not found");
	}

	Answer tinyURL(Request r) {
		if (r.path.equals("/api-create.php")) {
			String url = r.params.getOrDefault("url", "");
			if (!url.matches("(?i)https?://.+"))
				return new Answer(400, "text/plain", "Error");
			String code = null;
			for (Map.Entry<String, String> e : shortURLs.entrySet()) {
				if (e.getValue().equals(url))
					code = e.getKey();
			}
			if (code == null) {
				code = Long.toString(100000 + shortURLs.size(), 36);
				shortURLs.put(code, url);
			}
			return new Answer(200, "text/plain", "http://tinyurl.com/" + code);
		}
		String url = shortURLs.get(r.path.substring(1));
		if (url == null)
			return new Answer(404, "text/plain", "Not found");
		Answer a = new Answer(301, "text/plain", "");
		a.location = url;
		return a;
	}

	/**
	 * Draws a 48 by 48 PNG in one colour with the first letter of the screen name, instead of the
	 * picture the account uploaded.
	 */
	Answer image(User u) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((u.screenName.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
		g.fillRect(0, 0, 48, 48);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 32));
		g.drawString(u.screenName.substring(0, 1).toUpperCase(Locale.ROOT), 14, 36);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		Answer a = new Answer(200, "image/png", "");
		a.body = out.toByteArray();
		return a;
	}

	// ---------------------------------------------------------------- queries

	interface Filter<T> {
		boolean accept(T t);
	}

	Answer timeline(Request r, Filter<Status> filter, User viewer, String countParam) {
		// Only since_id and the count parameter are read. Twitter also took max_id and page to
		// reach older statuses.
		long since = Long.parseLong(r.params.getOrDefault("since_id", "0"));
		int count = Math.min(200, Integer.parseInt(r.params.getOrDefault(countParam, "20")));
		StringBuilder sb = new StringBuilder("<statuses type=\"array\">");
		int n = 0;
		for (Status s : statuses.descendingMap().values()) {
			if (n >= count || s.id <= since)
				break;
			if (filter.accept(s)) {
				sb.append(status(s, viewer));
				n++;
			}
		}
		return xml(sb.append("</statuses>").toString());
	}

	Answer messages(Request r, Filter<Message> filter) {
		long since = Long.parseLong(r.params.getOrDefault("since_id", "0"));
		int count = Math.min(200, Integer.parseInt(r.params.getOrDefault("count", "20")));
		StringBuilder sb = new StringBuilder("<direct-messages type=\"array\">");
		int n = 0;
		for (Message m : messages.descendingMap().values()) {
			if (n >= count || m.id <= since)
				break;
			if (filter.accept(m)) {
				sb.append(message(m));
				n++;
			}
		}
		return xml(sb.append("</direct-messages>").toString());
	}

	Answer userPage(Request r, List<User> all) {
		int start = cursor(r);
		StringBuilder sb = new StringBuilder("<users_list><users type=\"array\">");
		for (int i = start; i < Math.min(all.size(), start + PAGE); i++)
			sb.append(user("user", all.get(i)));
		return xml(sb.append("</users>").append(cursors(start, all.size())).append("</users_list>").toString());
	}

	Answer listPage(Request r, Filter<TwitterList> filter, User viewer) {
		List<TwitterList> all = new ArrayList<>();
		for (TwitterList l : lists.values()) {
			if (filter.accept(l) && visible(l, viewer))
				all.add(l);
		}
		int start = cursor(r);
		StringBuilder sb = new StringBuilder("<lists_list><lists type=\"array\">");
		for (int i = start; i < Math.min(all.size(), start + PAGE); i++)
			sb.append(list(all.get(i), viewer));
		return xml(sb.append("</lists>").append(cursors(start, all.size())).append("</lists_list>").toString());
	}

	static int cursor(Request r) {
		long cursor = Long.parseLong(r.params.getOrDefault("cursor", "-1"));
		return cursor < 0 ? 0 : (int) cursor;
	}

	/**
	 * Cursors here are plain offsets into the result, e.g. 20 for the second page. Twitter's
	 * cursors were opaque numbers.
	 */
	static String cursors(int start, int size) {
		return "<next_cursor>" + (start + PAGE < size ? start + PAGE : 0) + "</next_cursor>"
				+ "<previous_cursor>" + (start == 0 ? 0 : -Math.max(1, start - PAGE)) + "</previous_cursor>";
	}

	List<User> friendsOf(User u) {
		List<User> result = new ArrayList<>();
		for (long id : u.friends)
			result.add(users.get(id));
		return result;
	}

	List<User> followersOf(User u) {
		List<User> result = new ArrayList<>();
		for (User other : users.values()) {
			if (other.friends.contains(u.id))
				result.add(other);
		}
		return result;
	}

	Status post(User viewer, String text) {
		Status s = new Status();
		s.id = nextId++;
		s.created = System.currentTimeMillis();
		s.user = viewer;
		s.text = text;
		// The source is plain text here. Twitter gave an application's source as an HTML link,
		// which Tweet reduces to its text.
		s.source = "PeldaRix";
		statuses.put(s.id, s);
		return s;
	}

	long id(Request r, String[] seg) {
		String id = seg[seg.length - 1].matches("\\d+") ? seg[seg.length - 1] : r.params.getOrDefault("id", "0");
		return id.matches("\\d+") ? Long.parseLong(id) : 0;
	}

	/** An account by screen name or by id. */
	User findUser(String name) {
		for (User u : users.values()) {
			if (u.screenName.equalsIgnoreCase(name) || Long.toString(u.id).equals(name))
				return u;
		}
		return null;
	}

	/** A list of the owner by slug or by id. */
	TwitterList findList(String owner, String slugOrId) {
		for (TwitterList l : lists.values()) {
			if (l.owner.screenName.equalsIgnoreCase(owner) && (l.slug.equals(slugOrId) || Long.toString(l.id).equals(slugOrId)))
				return l;
		}
		return null;
	}

	static boolean visible(TwitterList l, User viewer) {
		return l.mode.equals("public") || l.owner == viewer;
	}

	// ---------------------------------------------------------------- XML

	static Answer xml(String body) {
		return new Answer(200, "application/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body);
	}

	static Answer error(int status, Request r, String message) {
		Answer a = xml("<hash><request>" + escape(r.path) + "</request><error>" + escape(message) + "</error></hash>");
		a.status = status;
		return a;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String el(String name, Object value) {
		return "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
	}

	static String date(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	String user(String tag, User u) {
		int statusesCount = 0;
		for (Status s : statuses.values()) {
			if (s.user == u)
				statusesCount++;
		}
		// protected is always false in this stub. Twitter reported the account's own setting.
		return "<" + tag + ">" + el("id", u.id) + el("name", u.name) + el("screen_name", u.screenName)
				+ el("profile_image_url", u.image) + el("url", u.url) + el("protected", false)
				+ el("followers_count", followersOf(u).size()) + el("friends_count", u.friends.size())
				+ el("utc_offset", u.utcOffset) + el("statuses_count", statusesCount) + "</" + tag + ">";
	}

	String status(Status s, User viewer) {
		return "<status>" + el("created_at", date(s.created)) + el("id", s.id) + el("text", s.text)
				+ el("source", s.source) + el("truncated", false)
				+ el("in_reply_to_status_id", s.inReplyTo == null ? "" : s.inReplyTo.id)
				+ el("in_reply_to_user_id", s.inReplyTo == null ? "" : s.inReplyTo.user.id)
				+ el("favorited", viewer != null && viewer.favorites.contains(s.id))
				+ el("in_reply_to_screen_name", s.inReplyTo == null ? "" : s.inReplyTo.user.screenName)
				+ user("user", s.user) + "</status>";
	}

	String message(Message m) {
		return "<direct_message>" + el("id", m.id) + el("sender_id", m.sender.id) + el("text", m.text)
				+ el("recipient_id", m.recipient.id) + el("created_at", date(m.created))
				+ el("sender_screen_name", m.sender.screenName) + el("recipient_screen_name", m.recipient.screenName)
				+ user("sender", m.sender) + user("recipient", m.recipient) + "</direct_message>";
	}

	String list(TwitterList l, User viewer) {
		return "<list>" + el("id", l.id) + el("name", l.name) + el("full_name", "@" + l.owner.screenName + "/" + l.slug)
				+ el("slug", l.slug) + el("description", l.description) + el("subscriber_count", l.subscribers.size())
				+ el("member_count", l.members.size()) + el("uri", "/" + l.owner.screenName + "/" + l.slug)
				+ el("mode", l.mode) + user("user", l.owner) + "</list>";
	}
}
