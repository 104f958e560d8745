/*
 * Runs a local HTTP server process that answers in place of the Twitter API, sends plain HTTP
 * requests made through the JDK's URL connections to it by setting the JVM proxy properties, and
 * gives each run an empty user.home. start must run before any helper that makes HTTP requests,
 * because it sets the proxy. startClient builds on start: it writes update settings, signs in
 * through PinFrame and then shows the main window. call, pin, token and read walk the OAuth
 * request-token, authorize and access-token pages, while onEDT, waitFor, find and statusText drive
 * and poll the GUI from the test thread.
 */
package peldarix;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import peldarix.gui.ClientMainFrame;

/**
 * Test helper: starts the Twitter stand-in (stubs/TwitterStandIn.java) on a free port, points
 * the client at it through the proxy settings, and gives the client a fresh user.home.
 */
public class StandIn {
	public static final String API = "http://api.twitter.com/1/";

	/** The sign-in window, as a user answers it: the PIN read off the authorize page. */
	public static class PinFrame extends ClientMainFrame {
		private static final long serialVersionUID = 1L;
		final String screenName;
		/**
		 * wrongPins is how many of the first PIN requests get a fixed wrong answer; asked counts
		 * the requests made so far.
		 */
		int wrongPins;
		int asked = 0;

		PinFrame(String screenName, int wrongPins) {
			super("sign-in");
			this.screenName = screenName;
			this.wrongPins = wrongPins;
		}

		@Override
		public String getPINCode(String url) {
			// The real PIN is fetched on every call, even when a wrong one is returned. With
			// wrongPins 2, calls one and two return the fixed wrong value and call three returns
			// the PIN read from the page.
			asked++;
			// A non-null screen name is added to the authorize URL as screen_name; null leaves the
			// URL as passed.
			String pin = pin(url + (screenName == null ? "" : "&screen_name=" + screenName));
			return asked <= wrongPins ? "0000000" : pin;
		}
	}

	public static void start() throws Exception {
		File home = Files.createTempDirectory("peldarix-home").toFile();
		System.setProperty("user.home", home.getPath());
		// Starts the server source with the current JDK's java launcher in source-file mode,
		// relative to the working directory; output and errors share one stream, so the first line
		// read is its startup message.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/TwitterStandIn.java", "0").redirectErrorStream(true).start();
		// Kills the server when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String line = reader.readLine();
		if (line == null || !line.contains("listening on"))
			throw new IllegalStateException("The stand-in did not start: " + line);
		// Keeps reading the server's output so it never blocks on a full pipe; as a daemon, this
		// thread does not keep the JVM alive.
		Thread drain = new Thread(() -> {
			try {
				while (reader.readLine() != null) {
				}
			} catch (Exception e) {
			}
		});
		drain.setDaemon(true);
		drain.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The port is the text after the last colon of the startup line, so a line ending in
		// ":54321" gives "54321".
		System.setProperty("http.proxyPort", line.substring(line.lastIndexOf(':') + 1));
	}

	/** Starts the stand-in, signs the account in, and starts the client as NTRClient.main does. */
	public static NTRClient startClient(String screenName) throws Exception {
		start();
		File jtc = new File(System.getProperty("user.home"), ".jtc");
		jtc.mkdirs();
		// one update of everything at the start, then none while the tests run
		try (FileWriter out = new FileWriter(new File(jtc, "update_config.xml"))) {
			out.write("<config><timeline-update-interval>3600</timeline-update-interval>"
					+ "<mentions-update-interval>3600</mentions-update-interval>"
					+ "<direct-message-update-interval>3600</direct-message-update-interval>"
					+ "<favorite-update-interval>3600</favorite-update-interval>"
					+ "<list-update-interval>3600</list-update-interval></config>");
		}
		// PinFrame is a Swing frame, so it is built on the event thread; 0 wrong PINs means the
		// first PIN request already gets the real one.
		PinFrame frame = onEDT(() -> new PinFrame(screenName, 0));
		new AuthenticationManager(frame);
		// Disposed only after the AuthenticationManager constructor has returned.
		onEDT(() -> frame.dispose());
		NTRClient client = NTRClient.getInstance();
		onEDT(() -> client.createAndShowGUI());
		// Polls until the status bar shows the API prefix, failing after 30 seconds.
		waitFor(() -> statusText().startsWith("Status: API="));
		return client;
	}

	/** The status bar's text. */
	public static String statusText() {
		ClientMainFrame frame = NTRClient.getInstance().getMainFrame();
		// Returns an empty string rather than null when there is no main frame or no matching
		// label, so waitFor can poll before the GUI exists.
		if (frame == null)
			return "";
		for (JLabel label : find(frame, JLabel.class)) {
			if (label.getText() != null && label.getText().startsWith("Status:"))
				return label.getText();
		}
		return "";
	}

	/** The access token that the client keeps. */
	public static String keptToken() throws Exception {
		String xml = new String(Files.readAllBytes(new File(System.getProperty("user.home"), ".jtc/access_token.xml").toPath()),
				StandardCharsets.UTF_8);
		// Takes the text of the first token element in the file saved under .jtc.
		Matcher m = Pattern.compile("<token>([^<]*)</token>").matcher(xml);
		m.find();
		return m.group(1);
	}

	/** Signs an account in through the stand-in's OAuth pages; answers its access token. */
	public static String token(String screenName) throws Exception {
		String answer = call("POST", "http://api.twitter.com/oauth/request_token", null);
		// Keeps the text between "oauth_token=" and the first "&", so
		// "oauth_token=abc&oauth_token_secret=def" gives "abc"; an answer that does not match
		// comes back whole.
		String requestToken = answer.replaceAll("^oauth_token=([^&]*).*", "$1");
		String pin = pin("http://api.twitter.com/oauth/authorize?oauth_token=" + requestToken + "&screen_name=" + screenName);
		HttpURLConnection connection = (HttpURLConnection) new URL("http://api.twitter.com/oauth/access_token").openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Authorization", "OAuth oauth_token=\"" + requestToken + "\", oauth_verifier=\"" + pin + "\"");
		return read(connection.getInputStream()).replaceAll("^oauth_token=([^&]*).*", "$1");
	}

	static String pin(String authorizeUrl) {
		try {
			// Takes the digits right after the oauth_pin attribute's closing quote and bracket, or
			// returns an empty string when the page has none. Failures are rethrown unchecked
			// because getPINCode declares no checked exception.
			Matcher m = Pattern.compile("oauth_pin\">(\\d+)<").matcher(call("GET", authorizeUrl, null));
			return m.find() ? m.group(1) : "";
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A request to the stand-in, signed with the token; answers the body, or "STATUS n" on an error. */
	public static String call(String method, String url, String token) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		if (token != null)
			connection.setRequestProperty("Authorization", "OAuth oauth_token=\"" + token + "\"");
		int status = connection.getResponseCode();
		// No body is read on an error, so a 401 answer becomes "STATUS 401".
		return status == 200 ? read(connection.getInputStream()) : "STATUS " + status;
	}

	static String read(InputStream in) throws Exception {
		String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return text;
	}

	/**
	 * invokeAndWait blocks until the task has run on the event thread. The task's exception is
	 * caught there and rethrown on the calling thread with its own type. Calling this from the
	 * event thread itself makes invokeAndWait throw.
	 */
	public static <T> T onEDT(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	public static void onEDT(Runnable task) throws Exception {
		// Unchecked exceptions from the task come back wrapped in InvocationTargetException by
		// invokeAndWait.
		SwingUtilities.invokeAndWait(task);
	}

	public static void waitFor(BooleanSupplier condition) throws Exception {
		// The condition is checked every 100 ms for 30 seconds, and it is tested before the
		// deadline, so a condition that is already true returns at once.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("Timed out");
			Thread.sleep(100);
		}
	}

	/** The components of a type in a container, in the order they were added. */
	public static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth-first: each match comes before the matches nested inside it, and the root itself
		// is never tested.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}
}
