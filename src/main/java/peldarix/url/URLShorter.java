/*
 * One shared instance, from getInstance, keeps its results in two maps. shortenURLs calls
 * TinyURL's create API for each URL and stores the short form. expandShortenURLs requests each URL
 * without following redirects and stores its Location header. The get methods only read those
 * maps, so the matching batch call must come first for the same URL strings. An unknown or failed
 * URL reads back as the URL itself when shortening and as "" when expanding.
 */
package peldarix.url;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shortens URLs through TinyURL, and expands short URLs of any shortener
 * by reading where they redirect to.
 */
public class URLShorter {
	private static URLShorter urlShorter = new URLShorter();

	private HashMap<String, String> shortenURLs = new HashMap<String, String>();
	private HashMap<String, String> expandURLs = new HashMap<String, String>();

	private URLShorter() {
	}

	public static URLShorter getInstance() {
		return urlShorter;
	}

	public void shortenURLs(ArrayList<String> urls) {
		for (String url : urls) {
			String shortURL = url;
			try {
				// Encoding keeps any ? or & in the long URL inside the url parameter instead of
				// splitting the query.
				URL api = new URL("http://tinyurl.com/api-create.php?url=" + URLEncoder.encode(url, "UTF-8"));
				HttpURLConnection connection = (HttpURLConnection) api.openConnection();
				connection.setRequestMethod("GET");
				int status = connection.getResponseCode();
				if (status == 200) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
					// Only the first line of the answer is used. An empty answer keeps the long
					// URL.
					String line = reader.readLine();
					reader.close();
					if (line != null && !line.trim().isEmpty())
						shortURL = line.trim();
				} else {
					System.err.println("TinyURL returned " + status + " for " + url);
				}
			} catch (IOException e) {
				System.err.println("Cannot shorten " + url + ": " + e.getMessage());
			}
			// A failure stores the long URL itself, so getShortenURL gives back the input.
			shortenURLs.put(url, shortURL);
		}
	}

	public String getShortenURL(String url) {
		String shortURL = shortenURLs.get(url);
		return shortURL == null ? url : shortURL;
	}

	public void expandShortenURLs(ArrayList<String> urls) {
		for (String url : urls) {
			String location = "";
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				// Without this, HttpURLConnection would follow the redirect itself and the 3xx
				// status and its Location header would not be seen here.
				connection.setInstanceFollowRedirects(false);
				connection.setRequestMethod("GET");
				int status = connection.getResponseCode();
				if (status >= 300 && status < 400 && connection.getHeaderField("Location") != null)
					location = connection.getHeaderField("Location");
				connection.disconnect();
			} catch (IOException e) {
				System.err.println("Cannot expand " + url + ": " + e.getMessage());
			}
			expandURLs.put(url, location);
		}
	}

	public String getExpandURL(String url) {
		String location = expandURLs.get(url);
		return location == null ? "" : location;
	}
}
