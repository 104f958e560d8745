/*
 * Gets the OAuth access token and secret that the client signs its requests with. The constructor
 * first calls readTokenFromFile, which parses access_token.xml in ~/.jtc. Only when that leaves
 * token empty does it run the PIN exchange with the service, looping until a PIN is accepted.
 * writeTokenToFile then stores the pair, so the next start skips the exchange. getToken and
 * getTokenSecret are meant to be read after the constructor returns; both fields start empty and
 * are filled by one of the two paths.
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

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import peldarix.gui.ClientMainFrame;

/**
 * Gets the access token: the one kept under ~/.jtc, or a new one through
 * OAuth 1.0a with the PIN that the user types in.
 */
public class AuthenticationManager {
	/**
	 * Empty means there is no usable token. The constructor loop and readTokenFromFile test only
	 * token, never tokenSecret.
	 */
	private String token = "";
	private String tokenSecret = "";

	/**
	 * For a home of /home/ann with '/' as separator this is /home/ann/.jtc/access_token.xml. The
	 * same .jtc folder is the parent of FilterManager's filter folder.
	 */
	private final String tokenFileName = System.getProperty("user.home")
			+ File.separator + ".jtc" + File.separator + "access_token.xml";

	public AuthenticationManager(ClientMainFrame frame) {
		// A file without a non-empty token element makes this false, so the exchange below runs
		// and the file is written again.
		if (readTokenFromFile())
			return;

		OAuthConsumer consumer = new DefaultOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		OAuthProvider provider = new DefaultOAuthProvider(
				"http://api.twitter.com/oauth/request_token",
				"http://api.twitter.com/oauth/access_token",
				"http://api.twitter.com/oauth/authorize");
		// no token, no client: ask again until the service accepts a PIN
		while (token.isEmpty()) {
			try {
				// Each pass gets a fresh request token. OUT_OF_BAND asks the service to show a PIN
				// rather than redirect, and the returned URL is what frame.getPINCode presents to
				// the user.
				String authorizeUrl = provider.retrieveRequestToken(consumer, OAuth.OUT_OF_BAND);
				String pin = frame.getPINCode(authorizeUrl);
				provider.retrieveAccessToken(consumer, pin);
				token = consumer.getToken();
				tokenSecret = consumer.getTokenSecret();
			} catch (OAuthNotAuthorizedException e) {
				// A refused PIN leaves token empty, so the loop asks again with a new request
				// token. Any other OAuth failure ends the process with status 1.
				System.err.println("The PIN code was refused: " + e.getMessage());
			} catch (OAuthException e) {
				System.err.println("Cannot connect to Twitter: " + e.getMessage());
				System.exit(1);
			}
		}
		// Reached only after an exchange; a token read from the file at startup is never
		// rewritten.
		writeTokenToFile();
	}

	private boolean readTokenFromFile() {
		File tokenFile = new File(tokenFileName);
		if (!tokenFile.exists())
			return false;
		try {
			DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
			// With this feature set, a file holding a DOCTYPE makes parse throw. The catch below
			// then prints it, and the method reports that there is no token.
			dFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder dBuilder = dFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(tokenFile);
			// Only direct children of the root are read, and names must match exactly. Text is
			// trimmed, so the line breaks that writeTokenToFile's indenting adds are dropped.
			NodeList childNodes = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node node = childNodes.item(i);
				if (node.getNodeName().equals("token"))
					token = node.getTextContent().trim();
				else if (node.getNodeName().equals("token-secret"))
					tokenSecret = node.getTextContent().trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return !token.isEmpty();
	}

	private void writeTokenToFile() {
		try {
			File tokenFile = new File(tokenFileName);
			File dir = tokenFile.getParentFile();
			// mkdir makes only the last folder, so the home directory must already exist. Failing
			// to make .jtc ends the process with status 1.
			if (!dir.exists() && !dir.mkdir()) {
				System.err.println("Cannot create client directory");
				System.exit(1);
			}
			OutputStream out = new FileOutputStream(tokenFile);
			DocumentBuilder bld = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			DOMImplementation impl = bld.getDOMImplementation();
			Document doc = impl.createDocument("", "access-token", null);
			doc.setXmlStandalone(true);
			Element root = doc.getDocumentElement();

			Element tk = doc.createElement("token");
			tk.appendChild(doc.createTextNode(token));
			root.appendChild(tk);
			Element secret = doc.createElement("token-secret");
			secret.appendChild(doc.createTextNode(tokenSecret));
			root.appendChild(secret);

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Indenting puts whitespace text nodes between the elements; readTokenFromFile skips
			// them because it matches by node name.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			Result sr = new StreamResult(out);
			transformer.transform(new DOMSource(doc), sr);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}
