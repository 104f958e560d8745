/*
 * Holds the fonts, colors and line borders used to draw tweets in four states: unselected,
 * selected, unread and favorite. It keeps them in an XML file under the user's home directory. One
 * shared instance is built when the class loads. Its constructor either parses the existing file,
 * handing each top-level section to a per-state reader, or, when no file exists, saves the
 * built-in defaults through writeConfigurationFile. Each reader overwrites the raw fields it finds
 * and then rebuilds that state's Font and Border from them, while each writer turns the raw fields
 * back into one child element of the config root. Callers reach the instance through getInstance,
 * can change values through the setters, and persist them with writeConfigurationFile.
 */
package peldarix.gui;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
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
 * The GUI component configuration class stores the font-names, font sizes,
 * colors, fonts, and borders of different components in PeldaRix.
 * 
 * All configuration are stored in XML format. The location of
 * the XML file is ${user.home}/.jtc/gui_config.xml
 *
 */

public class ClientComponentConfiguration
{
	// Unselected Tweet
	private static ClientComponentConfiguration conf = new ClientComponentConfiguration();
	/**
	 * Instance initializers run in textual order before the constructor body, so these defaults
	 * are set before any file value overwrites them. The Font and Border initializers below read
	 * the fields declared above them, and would see null or zero if moved ahead of those fields.
	 */
	private String unselectedTweetFontName = "SansSerif";
	private int unselectedTweetFontSize = 12;
	private Color unselectedTweetFontColor = Color.BLACK;
	private int unselectedTweetFontStyle = Font.PLAIN;
	private Color unselectedTweetBorderColor = Color.BLACK;
	private int unselectedTweetBorderSize = 1;
	private Color unselectedTweetBackgroundColor = Color.WHITE;
	private Color unselectedTweetForegroundColor = Color.BLACK;
	/**
	 * Derived from the name, style and size fields above. The readers rebuild it after parsing,
	 * but the setters for those three raw fields only assign their own field and leave this Font
	 * as it was.
	 */
	private Font unselectedTweetFont = new Font( unselectedTweetFontName, unselectedTweetFontStyle, unselectedTweetFontSize );
	/**
	 * A line border whose thickness in pixels is the border size, so the default unselected tweet
	 * gets a one-pixel black outline.
	 */
	private Border unselectedTweetBorder = BorderFactory.createLineBorder( unselectedTweetBorderColor, 
																		  unselectedTweetBorderSize );
	
	// Selected Tweet
	private String selectedTweetFontName = "SansSerif";
	/**
	 * Selected defaults differ from the unselected ones only in the bold style and the two-pixel
	 * border. All other values match field for field.
	 */
	private int selectedTweetFontSize = 12;
	private Color selectedTweetFontColor = Color.BLACK;
	private int selectedTweetFontStyle = Font.BOLD;
	private Color selectedTweetBorderColor = Color.BLACK;
	private int selectedTweetBorderSize = 2;
	private Color selectedTweetBackgroundColor = Color.WHITE;
	private Color selectedTweetForegroundColor = Color.BLACK;
	private Font selectedTweetFont = new Font( selectedTweetFontName, selectedTweetFontStyle, selectedTweetFontSize );
	private Border selectedTweetBorder = BorderFactory.createLineBorder( selectedTweetBorderColor, 
																		selectedTweetBorderSize );
	
	// Unread Tweet
	private String unreadTweetFontName = "SansSerif";
	/**
	 * Unread defaults use red for the font, the border and the foreground. Otherwise they match
	 * the unselected defaults: plain style, one-pixel border, white background.
	 */
	private int unreadTweetFontSize = 12;
	private Color unreadTweetFontColor = Color.RED;
	private int unreadTweetFontStyle = Font.PLAIN;
	private Color unreadTweetBorderColor = Color.RED;
	private int unreadTweetBorderSize = 1;
	private Color unreadTweetBackgroundColor = Color.WHITE;
	private Color unreadTweetForegroundColor = Color.RED;
	private Font unreadTweetFont = new Font( unreadTweetFontName, unreadTweetFontStyle, unreadTweetFontSize);
	private Border unreadTweetBorder = BorderFactory.createLineBorder( unreadTweetBorderColor, 
																	   unreadTweetBorderSize );
	
	// Favorite Tweet
	private String favoriteTweetFontName = "SansSerif";
	/**
	 * Favorite defaults are identical to the unselected defaults. The two states only look
	 * different once the file or a setter changes one of them.
	 */
	private int favoriteTweetFontSize = 12;
	private Color favoriteTweetFontColor = Color.BLACK;
	private int favoriteTweetFontStyle = Font.PLAIN;
	private Color favoriteTweetBorderColor = Color.BLACK;
	private int favoriteTweetBorderSize = 1;
	private Color favoriteTweetBackgroundColor = Color.WHITE;
	private Color favoriteTweetForegroundColor = Color.BLACK;
	private Font favoriteTweetFont = new Font( favoriteTweetFontName, favoriteTweetFontStyle, favoriteTweetFontSize);
	private Border favoriteTweetBorder = BorderFactory.createLineBorder( favoriteTweetBorderColor, 
																		 favoriteTweetBorderSize );
	
	/**
	 * Built from the user.home system property when the instance is created. For a home of /home/u
	 * on a Unix-like system this yields /home/u/.jtc/gui_config.xml.
	 */
	private final String configFileName = System.getProperty("user.home") + File.separator +
    ".jtc" + File.separator + "gui_config.xml";

	/**
	 * Private, so instances come only from within this class, and the shown code creates one,
	 * through the static conf field during class initialization. A failure here therefore happens
	 * the first time any code touches the class.
	 */
	private ClientComponentConfiguration()
	{
		// Printed on standard output on every start, whether or not the file exists yet.
		System.out.println( "Read GUI configuration from: " + configFileName );
		File configFile = new File( configFileName );
		// Only an existing file is parsed. Otherwise the defaults set by the field initializers
		// are written out, so the file exists for the next start.
		if ( configFile.exists() )
		{
			try
			{
				// A fresh factory per parse. The feature set below makes parse throw on any
				// document containing a DOCTYPE; that exception is caught further down and the
				// defaults stay in place.
				DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
				// the configuration file never carries a DOCTYPE; refuse external entities
				dFactory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
				DocumentBuilder dBuilder = dFactory.newDocumentBuilder();
				
				// Parses the whole file into memory before any field is touched. Malformed XML
				// therefore throws here and no value is changed.
				Document doc = dBuilder.parse( configFile );
				// The root element's own name is not checked. Any root whose children carry the
				// expected section names is read the same way.
				Element root = doc.getDocumentElement();
				// The children include the whitespace text nodes produced by the indented output.
				// Their node name is #text, which matches no branch below, so they are skipped.
				NodeList childNodes = root.getChildNodes();
				
				// Sections are applied in document order. A repeated section is read again and its
				// later values win, and elements with unknown names are ignored.
				for ( int i = 0; i < childNodes.getLength(); i++ )
				{	
					// Each branch passes only the section's own children to its reader, so the
					// field names inside one section cannot reach another state's fields.
					Node nodes = childNodes.item( i );
					String nodeName = nodes.getNodeName();
					
					// Names are compared case-sensitively, so Unselected-Tweet would be ignored
					// and its defaults kept.
					if ( nodeName.equals("unselected-tweet") )
					{
						NodeList nodelist = nodes.getChildNodes();
						readUnselectedTweetConfiguration( nodelist );
					}
					else if ( nodeName.equals("selected-tweet") )
					{
						// Same hand-off as for the unselected section, into the selected-tweet
						// fields.
						NodeList nodelist = nodes.getChildNodes();
						readSelectedTweetConfiguration( nodelist );
					}
					else if ( nodeName.equals("unread-tweet") )
					{
						// Same hand-off, into the unread-tweet fields.
						NodeList nodelist = nodes.getChildNodes();
						readUnreadTweetConfiguration( nodelist );
					}
					else if ( nodeName.equals("favorite-tweet") )
					{
						// Same hand-off, into the favorite-tweet fields.
						NodeList nodelist = nodes.getChildNodes();
						readFavoriteTweetConfiguration( nodelist );
					}
				} // end of for
			}
			catch ( Exception e )
			{
				// Any failure, such as a parse error or a number that will not parse, is printed
				// and construction still completes, so getInstance returns an object. Values
				// already read stay applied. A section stopped midway keeps the raw fields it
				// updated, but its Font and Border still hold the previous values, because each
				// reader rebuilds them only after its loop.
				e.printStackTrace();
			}
		}
		else
		{
			// No configuration file found
			// Write default values to a newly created configuration file
			writeConfigurationFile();
		}
	}

	/*
	 * ClientComponentConfiguration.writeConfigurationFile()
	 * 
	 * Write the current configuration to an XML file specified by
	 * the variable configFileName.
	 */
	public void writeConfigurationFile()
	{
		// Declared outside the try so the stream reference spans the whole write. It is closed
		// only after the transform has succeeded.
		OutputStream out = null;
		
		try
		{
			// The same path the constructor read, so a saved file is picked up on the next start.
			File configFile = new File( configFileName );
			// The parent is the .jtc directory. mkdir creates that single level only, so the home
			// directory itself must already exist.
			File dir = configFile.getParentFile(); 

			// create the parent directory if it doesn't exist
			if ( !dir.exists() && !dir.mkdir() )
			{
				// Reached when the directory is missing and cannot be created. Nothing has been
				// written at this point.
				System.err.println("Cannot create client directory");
				// Ends the whole process with status 1. When called from the constructor, this
				// happens during class initialization.
				System.exit(1);
			}

			// Opening the stream creates the file or truncates an existing one before the document
			// is built. From here on, a failure leaves the file empty or partial before the
			// process exits.
			out = new FileOutputStream( configFileName );
            // A separate builder from the one used for reading. It is used only as a source of a
            // DOMImplementation to create an empty document.
            Document doc = null;
            DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
            DocumentBuilder bld = fac.newDocumentBuilder();
            // The DOM implementation is the factory for a new document that has no source file.
            DOMImplementation impl = bld.getDOMImplementation();

            // Creates a document whose root element is named config and which has no document
            // type, so the constructor's DOCTYPE refusal does not reject the file written here.
            doc = impl.createDocument("", "config", null);
            // Affects only the XML declaration written by the transformer. The readers never look
            // at it.
            doc.setXmlStandalone(true);
            // Each writer returns a detached element built in this same document, and appending it
            // to the root places it in the tree.
            Element root = doc.getDocumentElement();
            
            // For each component write down their attributes
            root.appendChild( writeUnselectedTweetConfiguration(doc) );
            // Sections are written in a fixed order. The constructor matches them by name, so
            // reordering them here would not change what is read back.
            root.appendChild( writeSelectedTweetConfiguration(doc) );
            root.appendChild( writeUnreadTweetConfiguration(doc) );
            root.appendChild( writeFavoriteTweetConfiguration(doc) );
            
            // Wraps the whole DOM tree as the input for the identity transform that serializes it.
            DOMSource dsrc = new DOMSource( doc );
            // A transformer created without a stylesheet copies the tree unchanged to the output.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Indentation puts line breaks between elements. These come back as whitespace text
            // nodes, which the readers skip because their name matches no field. Leaf values such
            // as 12 stay on one line, so the number parsing still sees bare digits.
            transformer.setOutputProperty( OutputKeys.INDENT, "yes" );
            // Serializes as XML, with an XML declaration ahead of the config root.
            transformer.setOutputProperty( OutputKeys.METHOD, "xml" );

            // Targets the stream opened above, so the bytes go straight to the configuration file.
            Result sr = new StreamResult( out );
            // The only step that writes bytes to the file. Building the elements above touches
            // only memory.
            transformer.transform( dsrc, sr );
            // Flushes and releases the file handle once the document is fully written.
            out.close();
		}
		catch ( Exception e )
		{
			// Prints the failure before exiting, so the cause shows on standard error.
			e.printStackTrace();
			// Any failure while building or writing terminates the process with status -1,
			// reported as 255 by most shells. Unlike a read failure, which keeps running with
			// defaults, a write failure is never survived.
			System.exit( -1 );
		}
	}

	/*
	 * ClientComponentConfiguration.readUnselectedTweetConfiguration(NodeList)
	 * 
	 * Parses the NodeList nodelist and get all the related information
	 * of "Unselected Tweet." This function also initializes the related
	 * values of the variables within the class.
	 */
	private void readUnselectedTweetConfiguration( NodeList nodelist )
	{
		// Each child whose name is a known field sets exactly one raw field. Whitespace text nodes
		// and unknown elements fall through every branch, and a field that appears twice takes its
		// later value.
		for ( int i = 0; i < nodelist.getLength(); i++ )
		{
			// The same node-and-name walk as the constructor's, one level deeper, inside a single
			// section.
			Node nodes = nodelist.item( i );
			String nodeName = nodes.getNodeName();
			
			// Every branch below reads only text-node children of the element. An empty element
			// such as <font-name/> has none and leaves the field at its previous value.
			if ( nodeName.equals("font-name") )
			{
				// Text split by a comment or CDATA section yields several children. Each text node
				// overwrites the field, so only the last piece survives.
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// The name is stored as written, including any spaces. java.awt.Font falls
						// back to the Dialog family when the name matches no installed font, so a
						// typo still yields a usable font.
						unselectedTweetFontName = node.getNodeValue();						
					}
				}
			}
			else if ( nodeName.equals("font-size") )
			{
				// Same text-node walk as for the font name, but the value is converted to a
				// number.
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// Integer.parseInt rejects surrounding whitespace or a decimal point, so
						// 12.5 throws. The exception ends this reader before the Font is rebuilt
						// and lands in the constructor's catch.
						unselectedTweetFontSize = Integer.parseInt( node.getNodeValue() );						
					}
				}
			}
			else if ( nodeName.equals("font-color") )
			{
				// Colors use the hexadecimal text that the writers produce from Color.getRGB.
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// Parsed as a long because the written form carries an alpha byte. For
						// ff000000, Integer.parseInt would overflow, while the long 4278190080
						// casts back to the int -16777216, which is 0xff000000.
						long color = Long.parseLong( node.getNodeValue(), 16 );
						// Color(int) keeps only the low 24 bits and is always opaque. So ff000000
						// and 000000 both give black, and any alpha in the file is dropped.
						unselectedTweetFontColor = new Color( (int) color );
					}
				}
			}
			else if ( nodeName.equals("font-style") )
			{
				// The style is written and read as a word, not as the numeric Font constant.
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// No trimming is done, so a value with spaces around it matches no word
						// and ends in the plain branch.
						String style = node.getNodeValue();
						
						// Matching ignores case, so BOLD, Bold and bold all select Font.BOLD.
						if ( style.equalsIgnoreCase("plain") )
						{
							unselectedTweetFontStyle = Font.PLAIN;
						}
						else if( style.equalsIgnoreCase("bold") )
						{
							unselectedTweetFontStyle = Font.BOLD;
						}
						else if( style.equalsIgnoreCase("italic") )
						{
							unselectedTweetFontStyle = Font.ITALIC;
						}
						else
						{
							// Any other word falls back to plain, so a misspelt style quietly
							// removes bold or italic instead of failing.
							unselectedTweetFontStyle = Font.PLAIN;
						}
					}
				}
			}
			else if ( nodeName.equals("border-color") )
			{
				// Border colors use the same hexadecimal form and alpha handling as the font
				// color.
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// For the default black border, the text ff000000 parses to 4278190080 and
						// the cast gives back 0xff000000.
						long color = Long.parseLong( node.getNodeValue(), 16 );
						unselectedTweetBorderColor = new Color( (int) color );
					}
				}
			}
			else if ( nodeName.equals("border-size") )
			{
				// The border size is a pixel thickness parsed like the font size, so the same rule
				// about whitespace and decimals applies.
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// The value is not range-checked. A zero thickness still builds a border;
						// it just draws nothing.
						unselectedTweetBorderSize = Integer.parseInt( node.getNodeValue() );
					}
				}
			}
			else if ( nodeName.equals("background-color") )
			{
				// Background color, handled in the same way as the other three color fields.
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// White is written as ffffffff: the long 4294967295 casts to -1, and the
						// low 24 bits give white.
						long color = Long.parseLong( node.getNodeValue(), 16 );
						unselectedTweetBackgroundColor = new Color( (int) color );
					}
				}
			}
			else if ( nodeName.equals("foreground-color") )
			{
				// Foreground color, the last field the loop recognizes. Any other element name is
				// ignored.
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// Same hex-to-long-to-int conversion as above, so six- and eight-digit
						// values both work.
						long color = Long.parseLong( node.getNodeValue(), 16 );
						unselectedTweetForegroundColor = new Color( (int) color );
					}
				}
			}
		}
		
		// Rebuilt only after the loop, so the Font reflects every field in the section whatever
		// order the elements appear in. A style of bold with size 14 gives new Font(name,
		// Font.BOLD, 14).
		unselectedTweetFont = new Font( unselectedTweetFontName, unselectedTweetFontStyle, unselectedTweetFontSize );
		// The border is rebuilt from the final color and size in the same way. Fields the file
		// omitted keep their defaults in both derived objects.
		unselectedTweetBorder = BorderFactory.createLineBorder(unselectedTweetBorderColor, unselectedTweetBorderSize);
	}
	
	/*
	 * ClientComponentConfiguration.readSelectedTweetConfiguration(NodeList)
	 * 
	 * Parses the NodeList nodelist and get all the related information
	 * of "Selected Tweet." This function also initializes the related
	 * values of the variables within the class.
	 */
	private void readSelectedTweetConfiguration( NodeList nodelist )
	{
		// Same structure as the unselected reader, writing into the selected-tweet fields. Its
		// bold default survives when the file has no font-style element.
		for ( int i = 0; i < nodelist.getLength(); i++ )
		{
			Node nodes = nodelist.item( i );
			String nodeName = nodes.getNodeName();
			
			// An empty font-name element leaves the default SansSerif in place.
			if ( nodeName.equals("font-name") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// As with every text walk here, only the last text child is kept.
						selectedTweetFontName = node.getNodeValue();
					}
				}
			}
			else if ( nodeName.equals("font-size") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// The value must be plain decimal digits; anything else aborts this
						// section in the constructor's catch.
						selectedTweetFontSize = Integer.parseInt( node.getNodeValue() );
					}
				}
			}
			else if ( nodeName.equals("font-color") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// A file value of ff0000ff parses to 4278190335, and the cast gives
						// 0xff0000ff, which is opaque blue.
						long color = Long.parseLong( node.getNodeValue(), 16 );
						// Color(int) ignores the top byte, so the color is always fully opaque.
						selectedTweetFontColor = new Color ((int)color);
					}
				}
			}
			else if ( nodeName.equals("font-style") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						String style = node.getNodeValue();
						
						// The same case-insensitive mapping; unknown words give plain, so the bold
						// default is replaced even by a typo.
						if ( style.equalsIgnoreCase("plain") )
						{
							selectedTweetFontStyle = Font.PLAIN;
						}
						else if( style.equalsIgnoreCase("bold") )
						{
							selectedTweetFontStyle = Font.BOLD;
						}
						else if( style.equalsIgnoreCase("italic") )
						{
							selectedTweetFontStyle = Font.ITALIC;
						}
						else
						{
							selectedTweetFontStyle = Font.PLAIN;
						}
					}
				}
			}
			else if ( nodeName.equals("border-color") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						long color = Long.parseLong( node.getNodeValue(), 16 );
						// Stored as a raw field here; the Border below picks it up after the loop.
						selectedTweetBorderColor = new Color( (int) color );
					}
				}
			}
			else if ( nodeName.equals("border-size") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// The default thickness for this state is 2. A file value replaces it only
						// when it parses.
						selectedTweetBorderSize = Integer.parseInt( node.getNodeValue() );						
					}
				}
			}
			else if ( nodeName.equals("background-color") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						long color = Long.parseLong( node.getNodeValue(), 16 );
						// The cast keeps the int's bit pattern, so the top alpha byte is discarded
						// when the Color is made.
						selectedTweetBackgroundColor = new Color ( (int) color );
					}
				}
			}
			else if ( nodeName.equals("foreground-color") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						long color = Long.parseLong( node.getNodeValue(), 16 );
						// Foreground color handled the same way; the last one read wins.
						selectedTweetForegroundColor = new Color ( (int) color );
					}
				}
			}
		}

		// Rebuilt after the loop, so a section listing font-size before font-name still combines
		// both.
		selectedTweetFont = new Font( selectedTweetFontName, selectedTweetFontStyle, selectedTweetFontSize );
		// Uses the border fields as they stand now, whether read from the file or left at the
		// two-pixel default.
		selectedTweetBorder = BorderFactory.createLineBorder( selectedTweetBorderColor, selectedTweetBorderSize );
	}
	
	/*
	 * ClientComponentConfiguration.readUnreadTweetConfiguration(NodeList)
	 * 
	 * Parses the NodeList nodelist and get all the related information
	 * of "Unread Tweet." This function also initializes the related
	 * values of the variables within the class.
	 */
	private void readUnreadTweetConfiguration( NodeList nodelist )
	{
		// Same structure again, writing into the unread-tweet fields, whose defaults are red.
		for ( int i = 0; i < nodelist.getLength(); i++ )
		{
			Node nodes = nodelist.item( i );
			String nodeName = nodes.getNodeName();
			
			if ( nodeName.equals("font-name") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// The name is copied verbatim; an unknown family is handled by Font's own
						// fallback when rebuilt below.
						unreadTweetFontName = node.getNodeValue();
					}
				}
			}
			else if ( nodeName.equals("font-size") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// Whitespace or a sign character other than a leading minus makes this
						// throw, so later fields in the section stay unread.
						unreadTweetFontSize = Integer.parseInt( node.getNodeValue() );
					}
				}
			}
			else if ( nodeName.equals("font-color") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// The default red is written as ffff0000. That parses to 4294901760, which
						// casts to the int 0xffff0000 and gives red again.
						long color = Long.parseLong( node.getNodeValue(), 16 );
						// Only red, green and blue survive; the alpha byte in the text has no
						// effect.
						unreadTweetFontColor = new Color ((int)color);
					}
				}
			}
			else if ( nodeName.equals("font-style") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// The value is compared as is, including any surrounding whitespace.
						String style = node.getNodeValue();
						
						if ( style.equalsIgnoreCase("plain") )
						{
							unreadTweetFontStyle = Font.PLAIN;
						}
						else if( style.equalsIgnoreCase("bold") )
						{
							unreadTweetFontStyle = Font.BOLD;
						}
						else if( style.equalsIgnoreCase("italic") )
						{
							unreadTweetFontStyle = Font.ITALIC;
						}
						else
						{
							unreadTweetFontStyle = Font.PLAIN;
						}
					}
				}
			}
			else if ( nodeName.equals("border-color") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						long color = Long.parseLong( node.getNodeValue(), 16 );
						// The unread border keeps its red default unless the file supplies a color
						// that parses.
						unreadTweetBorderColor = new Color( (int) color );
					}
				}
			}
			else if ( nodeName.equals("border-size") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// A negative thickness is not rejected here; it is stored as is and passed
						// to the Border below.
						unreadTweetBorderSize = Integer.parseInt( node.getNodeValue() );
					}
				}
			}
			else if ( nodeName.equals("background-color") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						long color = Long.parseLong( node.getNodeValue(), 16 );
						// Same hex conversion as the other three color fields in this section.
						unreadTweetBackgroundColor = new Color ((int)color);
					}
				}
			}
			else if ( nodeName.equals("foreground-color") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						long color = Long.parseLong ( node.getNodeValue(), 16 );
						// Same conversion for the unread foreground color.
						unreadTweetForegroundColor = new Color ( (int)color );
					}
				}
			}
		}

		// The rebuild step sees every field the loop set, plus the defaults for fields the file
		// left out.
		unreadTweetFont = new Font( unreadTweetFontName, unreadTweetFontStyle, unreadTweetFontSize );
		// The unread border is recreated from its final color and size.
		unreadTweetBorder = BorderFactory.createLineBorder( unreadTweetBorderColor, unreadTweetBorderSize );
	}
	
	/*
	 * ClientComponentConfiguration.readFavoriteTweetConfiguration(NodeList)
	 * 
	 * Parses the NodeList nodelist and get all the related information
	 * of "Favorite Tweet." This function also initializes the related
	 * values of the variables within the class.
	 */
	private void readFavoriteTweetConfiguration( NodeList nodelist )
	{
		// Same structure once more, writing into the favorite-tweet fields.
		for ( int i = 0; i < nodelist.getLength(); i++ )
		{
			Node nodes = nodelist.item( i );
			String nodeName = nodes.getNodeName();
			
			if ( nodeName.equals("font-name") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// Stored without validation; only the rebuild after the loop turns it into
						// a Font.
						favoriteTweetFontName = node.getNodeValue();
					}
				}
			} 
			else if ( nodeName.equals("font-size") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// Integer.parseInt accepts a leading minus, so a negative size parses here
						// and reaches the Font constructor unchanged.
						favoriteTweetFontSize = Integer.parseInt( node.getNodeValue() );
					}
				}
			}
			else if ( nodeName.equals("font-color") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// A six-digit value such as 00ff00 parses too, since the absent alpha byte
						// is not needed; it gives opaque green.
						long color = Long.parseLong( node.getNodeValue(), 16 );
						favoriteTweetFontColor = new Color( (int) color );
					}
				}
			}
			else if ( nodeName.equals("font-style") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						String style = node.getNodeValue();
						
						// Plain, bold and italic are the only recognized words; a combined style
						// cannot be expressed in the file.
						if ( style.equalsIgnoreCase("plain") )
						{
							favoriteTweetFontStyle = Font.PLAIN;
						}
						else if( style.equalsIgnoreCase("bold") )
						{
							favoriteTweetFontStyle = Font.BOLD;
						}
						else if( style.equalsIgnoreCase("italic") )
						{
							favoriteTweetFontStyle = Font.ITALIC;
						}
						else
						{
							favoriteTweetFontStyle = Font.PLAIN;
						}
					}
				}
			}
			else if ( nodeName.equals("border-color") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						long color = Long.parseLong( node.getNodeValue(), 16 );
						// Border color, converted in the same way as the font color.
						favoriteTweetBorderColor = new Color ( (int) color );
					}
				}
			}
			else if ( nodeName.equals("border-size") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						// Pixel thickness for the favorite border, parsed like the font size.
						favoriteTweetBorderSize = Integer.parseInt( node.getNodeValue() );
					}
				}
			}
			else if ( nodeName.equals("background-color") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						long color = Long.parseLong( node.getNodeValue(), 16 );
						// Background color, with the same alpha handling.
						favoriteTweetBackgroundColor = new Color ( (int) color );
					}
				}
			}
			else if ( nodeName.equals("foreground-color") )
			{
				NodeList childNodes = nodes.getChildNodes();
				for ( int j = 0; j < childNodes.getLength(); j++ )
				{
					Node node = childNodes.item( j );
					if ( node.getNodeType() == Node.TEXT_NODE )
					{
						long color = Long.parseLong( node.getNodeValue(), 16 );
						// Foreground color, the last recognized field in this section.
						favoriteTweetForegroundColor = new Color ( (int) color );
					}
				}
			}
		}

		// Rebuilt from the favorite fields after the loop.
		favoriteTweetFont = new Font( favoriteTweetFontName, favoriteTweetFontStyle, favoriteTweetFontSize );
		// Recreated last, so the border matches whatever color and size the section ended with.
		favoriteTweetBorder = BorderFactory.createLineBorder( favoriteTweetBorderColor, favoriteTweetBorderSize );
	}
	
	
	/*
	 * ClientComponentConfiguration.writeUnselectedTweetConfiguration()
	 * 
	 * Builds the <unselected-tweet> element from the current values.
	 */
	private Element writeUnselectedTweetConfiguration( Document doc )
	{
		/*
		 *  <unselected-tweet>			
		 *      <font-name></font-name>
		 *      <font-size></font-size>
		 *      <font-color></font-color>	-- Color.getRGB()
		 *      <font-style></font-style>
		 *      
		 *      <border-color></border-color> -- Color.getRGB()
		 *      <border-size></border-size>
		 *      
		 *      <background-color></background-color>
		 *      <foreground-color></foreground-color>
		 *  </unselected-tweet>
		 *  
		 */
		
		Element element = doc.createElement("unselected-tweet");
		// A text-node child makes the DOM escape characters such as & and < on output, so any font
		// name survives the round trip.
		Element fontName = doc.createElement("font-name");
		fontName.appendChild( doc.createTextNode( unselectedTweetFontName ) );
		
		Element fontSize = doc.createElement("font-size");
		// Written in decimal, the form the reader's Integer.parseInt expects; the default 12
		// becomes the text 12.
		fontSize.appendChild( doc.createTextNode( Integer.toString(unselectedTweetFontSize) ) );

		Element fontColor = doc.createElement("font-color");
		// getRGB includes the alpha byte, so black becomes ff000000 rather than 0.
		// Integer.toHexString writes negative ints as their unsigned hex form, which is why the
		// reader parses this as a long.
		fontColor.appendChild( doc.createTextNode( Integer.toHexString( unselectedTweetFontColor.getRGB() ) ) );
		
		Element fontStyle = doc.createElement("font-style");		
		// Only the three single styles produce text. Any other value, such as Font.BOLD |
		// Font.ITALIC, leaves the element empty, and reading an empty element keeps the previous
		// style.
		if ( unselectedTweetFontStyle == Font.PLAIN )
		{
			fontStyle.appendChild( doc.createTextNode("plain") );
		}
		else if ( unselectedTweetFontStyle == Font.BOLD )
		{
			fontStyle.appendChild( doc.createTextNode("bold") );
		}
		else if ( unselectedTweetFontStyle == Font.ITALIC )
		{
			fontStyle.appendChild( doc.createTextNode("italic") );
		}
		
		Element borderColor = doc.createElement("border-color");
		// Same eight-digit getRGB form as the font color.
		borderColor.appendChild( doc.createTextNode( Integer.toHexString( unselectedTweetBorderColor.getRGB() ) ) );
		
		Element borderSize = doc.createElement("border-size");
		// Decimal text, read back with Integer.parseInt.
		borderSize.appendChild( doc.createTextNode( Integer.toString( unselectedTweetBorderSize ) ) );
		
		Element backColor = doc.createElement("background-color");
		// White is written as ffffffff.
		backColor.appendChild( doc.createTextNode( Integer.toHexString( unselectedTweetBackgroundColor.getRGB() ) ) );
		
		Element foreColor = doc.createElement("foreground-color");
		foreColor.appendChild( doc.createTextNode( Integer.toHexString(unselectedTweetForegroundColor.getRGB() ) ) );
		
		// Children are appended in a fixed order that matches the layout shown above; the reader
		// matches by name, not position.
		element.appendChild( fontName );
		element.appendChild( fontSize );
		element.appendChild( fontColor );
		element.appendChild( fontStyle );
		
		element.appendChild( borderColor );
		element.appendChild( borderSize );
		
		element.appendChild( backColor );
		element.appendChild( foreColor );
		
		// Returned detached; the caller appends it to the root.
		return element;
	}
	
	/*
	 * ClientComponentConfiguration.writeSelectedTweetConfiguration()
	 * 
	 * Builds the <selected-tweet> element from the current values.
	 */	
	private Element writeSelectedTweetConfiguration( Document doc )
	{
		/*
		 *  <selected-tweet>			
		 *      <font-name></font-name>
		 *      <font-size></font-size>
		 *      <font-color></font-color>	-- Color.getRGB()
		 *      <font-style></font-style>
		 *      
		 *      <border-color></border-color> -- Color.getRGB()
		 *      <border-size></border-size>
		 *      
		 *      <background-color></background-color>
		 *      <foreground-color></foreground-color>
		 *  </selected-tweet>
		 *  
		 */
		
		Element element = doc.createElement("selected-tweet");
		Element fontName = doc.createElement("font-name");
		// Writes the font name exactly as stored, whether it came from the default, the file or a
		// setter.
		fontName.appendChild( doc.createTextNode( selectedTweetFontName ) );
		
		Element fontSize = doc.createElement("font-size");
		fontSize.appendChild( doc.createTextNode( Integer.toString(selectedTweetFontSize) ) );

		Element fontColor = doc.createElement("font-color");
		// The selected font color in eight-digit getRGB hex.
		fontColor.appendChild( doc.createTextNode( Integer.toHexString( selectedTweetFontColor.getRGB() ) ) );
		
		Element fontStyle = doc.createElement("font-style");		
		// The bold default writes the word bold, which the reader maps back to Font.BOLD.
		if ( selectedTweetFontStyle == Font.PLAIN )
		{
			fontStyle.appendChild( doc.createTextNode("plain") );
		}
		else if ( selectedTweetFontStyle == Font.BOLD )
		{
			fontStyle.appendChild( doc.createTextNode("bold") );
		}
		else if ( selectedTweetFontStyle == Font.ITALIC )
		{
			fontStyle.appendChild( doc.createTextNode("italic") );
		}
		
		Element borderColor = doc.createElement("border-color");
		// Same eight-digit getRGB form as the other colors.
		borderColor.appendChild( doc.createTextNode( Integer.toHexString( selectedTweetBorderColor.getRGB() ) ) );
		
		Element borderSize = doc.createElement("border-size");
		// The default two-pixel thickness is written as 2.
		borderSize.appendChild( doc.createTextNode( Integer.toString( selectedTweetBorderSize ) ) );
		
		Element backColor = doc.createElement("background-color");
		backColor.appendChild( doc.createTextNode( Integer.toHexString( selectedTweetBackgroundColor.getRGB() ) ) );
		
		Element foreColor = doc.createElement("foreground-color");
		foreColor.appendChild( doc.createTextNode( Integer.toHexString(selectedTweetForegroundColor.getRGB() ) ) );
		
		// The same child order as the unselected writer, so both sections look alike in the file.
		element.appendChild( fontName );
		element.appendChild( fontSize );
		element.appendChild( fontColor );
		element.appendChild( fontStyle );
		
		element.appendChild( borderColor );
		element.appendChild( borderSize );
		
		element.appendChild( backColor );
		element.appendChild( foreColor );
		
		// Returned detached; the caller appends it to the root.
		return element;
	}
	
	/*
	 * ClientComponentConfiguration.writeUnreadTweetConfiguration()
	 * 
	 * Builds the <unread-tweet> element from the current values.
	 */
	private Element writeUnreadTweetConfiguration( Document doc )
	{
		/*
		 *  <unread-tweet>			
		 *      <font-name></font-name>
		 *      <font-size></font-size>
		 *      <font-color></font-color>	-- Color.getRGB()
		 *      <font-style></font-style>
		 *      
		 *      <border-color></border-color> -- Color.getRGB()
		 *      <border-size></border-size>
		 *      
		 *      <background-color></background-color>
		 *      <foreground-color></foreground-color>
		 *  </unread-tweet>
		 *  
		 */
		
		Element element = doc.createElement("unread-tweet");
		Element fontName = doc.createElement("font-name");
		// Writes the unread font name as stored.
		fontName.appendChild( doc.createTextNode( unreadTweetFontName ) );
		
		Element fontSize = doc.createElement("font-size");
		fontSize.appendChild( doc.createTextNode( Integer.toString(unreadTweetFontSize) ) );

		Element fontColor = doc.createElement("font-color");
		// The red default is written as ffff0000.
		fontColor.appendChild( doc.createTextNode( Integer.toHexString( unreadTweetFontColor.getRGB() ) ) );
		
		Element fontStyle = doc.createElement("font-style");		
		// Plain is the default style here, so the word plain is written unless a setter changed
		// it.
		if ( unreadTweetFontStyle == Font.PLAIN )
		{
			fontStyle.appendChild( doc.createTextNode("plain") );
		}
		else if ( unreadTweetFontStyle == Font.BOLD )
		{
			fontStyle.appendChild( doc.createTextNode("bold") );
		}
		else if ( unreadTweetFontStyle == Font.ITALIC )
		{
			fontStyle.appendChild( doc.createTextNode("italic") );
		}
		
		Element borderColor = doc.createElement("border-color");
		// The unread border keeps its red value, written in eight-digit hex.
		borderColor.appendChild( doc.createTextNode( Integer.toHexString( unreadTweetBorderColor.getRGB() ) ) );
		
		Element borderSize = doc.createElement("border-size");
		// Border size written in decimal.
		borderSize.appendChild( doc.createTextNode( Integer.toString( unreadTweetBorderSize ) ) );
		
		Element backColor = doc.createElement("background-color");
		backColor.appendChild( doc.createTextNode( Integer.toHexString( unreadTweetBackgroundColor.getRGB() ) ) );
		
		Element foreColor = doc.createElement("foreground-color");
		foreColor.appendChild( doc.createTextNode( Integer.toHexString(unreadTweetForegroundColor.getRGB() ) ) );
		
		// Children appended in the same fixed order as the other writers.
		element.appendChild( fontName );
		element.appendChild( fontSize );
		element.appendChild( fontColor );
		element.appendChild( fontStyle );
		
		element.appendChild( borderColor );
		element.appendChild( borderSize );
		
		element.appendChild( backColor );
		element.appendChild( foreColor );
		
		// Returned detached; the caller appends it to the root.
		return element;
	}
	
	/*
	 * ClientComponentConfiguration.writeFavoriteTweetConfiguration()
	 * 
	 * Builds the <favorite-tweet> element from the current values.
	 */
	private Element writeFavoriteTweetConfiguration( Document doc )
	{
		/*
		 *  <favorite-tweet>			
		 *      <font-name></font-name>
		 *      <font-size></font-size>
		 *      <font-color></font-color>	-- Color.getRGB()
		 *      <font-style></font-style>
		 *      
		 *      <border-color></border-color> -- Color.getRGB()
		 *      <border-size></border-size>
		 *      
		 *      <background-color></background-color>
		 *      <foreground-color></foreground-color>
		 *  </favorite-tweet>
		 *  
		 */
		Element element = doc.createElement("favorite-tweet");
		Element fontName = doc.createElement("font-name");
		// Writes the favorite font name as stored.
		fontName.appendChild( doc.createTextNode( favoriteTweetFontName ) );
		
		Element fontSize = doc.createElement("font-size");
		fontSize.appendChild( doc.createTextNode( Integer.toString(favoriteTweetFontSize) ) );

		Element fontColor = doc.createElement("font-color");
		// Eight-digit getRGB hex, as for every color field.
		fontColor.appendChild( doc.createTextNode( Integer.toHexString( favoriteTweetFontColor.getRGB() ) ) );
		
		Element fontStyle = doc.createElement("font-style");		
		// The same mapping of the three single styles to words.
		if ( favoriteTweetFontStyle == Font.PLAIN )
		{
			fontStyle.appendChild( doc.createTextNode("plain") );
		}
		else if ( favoriteTweetFontStyle == Font.BOLD )
		{
			fontStyle.appendChild( doc.createTextNode("bold") );
		}
		else if ( favoriteTweetFontStyle == Font.ITALIC )
		{
			fontStyle.appendChild( doc.createTextNode("italic") );
		}
		
		Element borderColor = doc.createElement("border-color");
		// Same eight-digit getRGB form as the other colors.
		borderColor.appendChild( doc.createTextNode( Integer.toHexString( favoriteTweetBorderColor.getRGB() ) ) );
		
		Element borderSize = doc.createElement("border-size");
		// Border size written in decimal.
		borderSize.appendChild( doc.createTextNode( Integer.toString( favoriteTweetBorderSize ) ) );
		
		Element backColor = doc.createElement("background-color");
		backColor.appendChild( doc.createTextNode( Integer.toHexString( favoriteTweetBackgroundColor.getRGB() ) ) );
		
		Element foreColor = doc.createElement("foreground-color");
		foreColor.appendChild( doc.createTextNode( Integer.toHexString(favoriteTweetForegroundColor.getRGB() ) ) );
		
		// Children appended in the same order as the other writers.
		element.appendChild( fontName );
		element.appendChild( fontSize );
		element.appendChild( fontColor );
		element.appendChild( fontStyle );
		
		element.appendChild( borderColor );
		element.appendChild( borderSize );
		
		element.appendChild( backColor );
		element.appendChild( foreColor );
		
		// Returned detached; the caller appends it to the root.
		return element;
	}
	
	/**
	 * Always returns the single instance made at class load, already filled from the file or from
	 * the defaults. Changes made through the setters are seen by every caller.
	 */
	public static ClientComponentConfiguration getInstance()
	{
		return conf;
	}

	public String getUnselectedTweetFontName() {
		return unselectedTweetFontName;
	}

	/**
	 * Only the raw field changes. The cached unselected Font keeps the old family until
	 * setUnselectedTweetFont is given a new one, but writeConfigurationFile will save this new
	 * name.
	 */
	public void setUnselectedTweetFontName(String unselectedTweetFontName) {
		this.unselectedTweetFontName = unselectedTweetFontName;
	}

	public int getUnselectedTweetFontSize() {
		return unselectedTweetFontSize;
	}

	/**
	 * The size is not range-checked here; a zero or negative value is saved as is and reaches Font
	 * when the file is next read.
	 */
	public void setUnselectedTweetFontSize(int unselectedTweetFontSize) {
		this.unselectedTweetFontSize = unselectedTweetFontSize;
	}

	public Color getUnselectedTweetFontColor() {
		return unselectedTweetFontColor;
	}

	/**
	 * Assigning null is not checked here, yet writeUnselectedTweetConfiguration calls getRGB on
	 * this field when saving.
	 */
	public void setUnselectedTweetFontColor(Color unselectedTweetFontColor) {
		this.unselectedTweetFontColor = unselectedTweetFontColor;
	}

	public int getUnselectedTweetFontStyle() {
		return unselectedTweetFontStyle;
	}

	/**
	 * Should be Font.PLAIN, Font.BOLD or Font.ITALIC for the writer to emit a word; any other
	 * value is saved as an empty font-style element.
	 */
	public void setUnselectedTweetFontStyle(int unselectedTweetFontStyle) {
		this.unselectedTweetFontStyle = unselectedTweetFontStyle;
	}

	public Color getUnselectedTweetBorderColor() {
		return unselectedTweetBorderColor;
	}

	/**
	 * Updates only the color; the cached Border keeps its old color until setUnselectedTweetBorder
	 * is called.
	 */
	public void setUnselectedTweetBorderColor(Color unselectedTweetBorderColor) {
		this.unselectedTweetBorderColor = unselectedTweetBorderColor;
	}

	public int getUnselectedTweetBorderSize() {
		return unselectedTweetBorderSize;
	}

	/**
	 * Like the border color, this leaves the cached Border unchanged.
	 */
	public void setUnselectedTweetBorderSize(int unselectedTweetBorderSize) {
		this.unselectedTweetBorderSize = unselectedTweetBorderSize;
	}

	public Color getUnselectedTweetBackgroundColor() {
		return unselectedTweetBackgroundColor;
	}

	public void setUnselectedTweetBackgroundColor(Color unselectedTweetBackgroundColor) {
		this.unselectedTweetBackgroundColor = unselectedTweetBackgroundColor;
	}

	public Color getUnselectedTweetForegroundColor() {
		return unselectedTweetForegroundColor;
	}

	public void setUnselectedTweetForegroundColor(Color unselectedTweetForegroundColor) {
		this.unselectedTweetForegroundColor = unselectedTweetForegroundColor;
	}

	/**
	 * Returns the Font built from the raw fields at construction, unless setUnselectedTweetFont
	 * has replaced it.
	 */
	public Font getUnselectedTweetFont() {
		return unselectedTweetFont;
	}

	/**
	 * Replaces only the cached Font. The writer saves the raw name, style and size fields, so a
	 * Font set here is lost on the next start unless those fields are set to match.
	 */
	public void setUnselectedTweetFont(Font unselectedTweetFont) {
		this.unselectedTweetFont = unselectedTweetFont;
	}

	public Border getUnselectedTweetBorder() {
		return unselectedTweetBorder;
	}

	/**
	 * Replaces only the cached Border; the saved file keeps the raw border color and size.
	 */
	public void setUnselectedTweetBorder(Border unselectedTweetBorder) {
		this.unselectedTweetBorder = unselectedTweetBorder;
	}

	public String getSelectedTweetFontName() {
		return selectedTweetFontName;
	}

	/**
	 * As with the unselected name, the cached selected Font is not rebuilt.
	 */
	public void setSelectedTweetFontName(String selectedTweetFontName) {
		this.selectedTweetFontName = selectedTweetFontName;
	}

	public int getSelectedTweetFontSize() {
		return selectedTweetFontSize;
	}

	public void setSelectedTweetFontSize(int selectedTweetFontSize) {
		this.selectedTweetFontSize = selectedTweetFontSize;
	}

	public Color getSelectedTweetFontColor() {
		return selectedTweetFontColor;
	}

	public void setSelectedTweetFontColor(Color selectedTweetFontColor) {
		this.selectedTweetFontColor = selectedTweetFontColor;
	}

	public int getSelectedTweetFontStyle() {
		return selectedTweetFontStyle;
	}

	/**
	 * The bold default is replaced by whatever value is passed; only the three single styles
	 * round-trip through the file.
	 */
	public void setSelectedTweetFontStyle(int selectedTweetFontStyle) {
		this.selectedTweetFontStyle = selectedTweetFontStyle;
	}

	public Color getSelectedTweetBorderColor() {
		return selectedTweetBorderColor;
	}

	public void setSelectedTweetBorderColor(Color selectedTweetBorderColor) {
		this.selectedTweetBorderColor = selectedTweetBorderColor;
	}

	public int getSelectedTweetBorderSize() {
		return selectedTweetBorderSize;
	}

	/**
	 * Changes what is saved but not the cached selected Border.
	 */
	public void setSelectedTweetBorderSize(int selectedTweetBorderSize) {
		this.selectedTweetBorderSize = selectedTweetBorderSize;
	}

	public Color getSelectedTweetBackgroundColor() {
		return selectedTweetBackgroundColor;
	}

	public void setSelectedTweetBackgroundColor(Color selectedTweetBackgroundColor) {
		this.selectedTweetBackgroundColor = selectedTweetBackgroundColor;
	}

	public Color getSelectedTweetForegroundColor() {
		return selectedTweetForegroundColor;
	}

	public void setSelectedTweetForegroundColor(Color selectedTweetForegroundColor) {
		this.selectedTweetForegroundColor = selectedTweetForegroundColor;
	}

	public Font getSelectedTweetFont() {
		return selectedTweetFont;
	}

	/**
	 * The raw fields, not this Font, are what writeSelectedTweetConfiguration persists.
	 */
	public void setSelectedTweetFont(Font selectedTweetFont) {
		this.selectedTweetFont = selectedTweetFont;
	}

	public Border getSelectedTweetBorder() {
		return selectedTweetBorder;
	}

	/**
	 * Replaces the cached Border without touching the raw color or size.
	 */
	public void setSelectedTweetBorder(Border selectedTweetBorder) {
		this.selectedTweetBorder = selectedTweetBorder;
	}

	public String getUnreadTweetFontName() {
		return unreadTweetFontName;
	}

	/**
	 * Affects the saved file and future reads, not the current unread Font.
	 */
	public void setUnreadTweetFontName(String unreadTweetFontName) {
		this.unreadTweetFontName = unreadTweetFontName;
	}

	public int getUnreadTweetFontSize() {
		return unreadTweetFontSize;
	}

	public void setUnreadTweetFontSize(int unreadTweetFontSize) {
		this.unreadTweetFontSize = unreadTweetFontSize;
	}

	public Color getUnreadTweetFontColor() {
		return unreadTweetFontColor;
	}

	/**
	 * Overrides the red default; the new value is saved in getRGB hex on the next write.
	 */
	public void setUnreadTweetFontColor(Color unreadTweetFontColor) {
		this.unreadTweetFontColor = unreadTweetFontColor;
	}

	public int getUnreadTweetFontStyle() {
		return unreadTweetFontStyle;
	}

	public void setUnreadTweetFontStyle(int unreadTweetFontStyle) {
		this.unreadTweetFontStyle = unreadTweetFontStyle;
	}

	public Color getUnreadTweetBorderColor() {
		return unreadTweetBorderColor;
	}

	public void setUnreadTweetBorderColor(Color unreadTweetBorderColor) {
		this.unreadTweetBorderColor = unreadTweetBorderColor;
	}

	public int getUnreadTweetBorderSize() {
		return unreadTweetBorderSize;
	}

	/**
	 * Stored as is; the cached unread Border keeps its old thickness.
	 */
	public void setUnreadTweetBorderSize(int unreadTweetBorderSize) {
		this.unreadTweetBorderSize = unreadTweetBorderSize;
	}

	public Color getUnreadTweetBackgroundColor() {
		return unreadTweetBackgroundColor;
	}

	public void setUnreadTweetBackgroundColor(Color unreadTweetBackgroundColor) {
		this.unreadTweetBackgroundColor = unreadTweetBackgroundColor;
	}

	public Color getUnreadTweetForegroundColor() {
		return unreadTweetForegroundColor;
	}

	public void setUnreadTweetForegroundColor(Color unreadTweetForegroundColor) {
		this.unreadTweetForegroundColor = unreadTweetForegroundColor;
	}

	public Font getUnreadTweetFont() {
		return unreadTweetFont;
	}

	/**
	 * Independent of the raw unread fields; keep them in step if the change should survive a
	 * restart.
	 */
	public void setUnreadTweetFont(Font unreadTweetFont) {
		this.unreadTweetFont = unreadTweetFont;
	}

	public Border getUnreadTweetBorder() {
		return unreadTweetBorder;
	}

	/**
	 * Replaces only the cached Border used for drawing.
	 */
	public void setUnreadTweetBorder(Border unreadTweetBorder) {
		this.unreadTweetBorder = unreadTweetBorder;
	}

	public String getFavoriteTweetFontName() {
		return favoriteTweetFontName;
	}

	/**
	 * Leaves the favorite Font unchanged until setFavoriteTweetFont is called.
	 */
	public void setFavoriteTweetFontName(String favoriteTweetFontName) {
		this.favoriteTweetFontName = favoriteTweetFontName;
	}

	public int getFavoriteTweetFontSize() {
		return favoriteTweetFontSize;
	}

	public void setFavoriteTweetFontSize(int favoriteTweetFontSize) {
		this.favoriteTweetFontSize = favoriteTweetFontSize;
	}

	public Color getFavoriteTweetFontColor() {
		return favoriteTweetFontColor;
	}

	public void setFavoriteTweetFontColor(Color favoriteTweetFontColor) {
		this.favoriteTweetFontColor = favoriteTweetFontColor;
	}

	public int getFavoriteTweetFontStyle() {
		return favoriteTweetFontStyle;
	}

	/**
	 * Only Font.PLAIN, Font.BOLD or Font.ITALIC are written back as a word.
	 */
	public void setFavoriteTweetFontStyle(int favoriteTweetFontStyle) {
		this.favoriteTweetFontStyle = favoriteTweetFontStyle;
	}

	public Color getFavoriteTweetBorderColor() {
		return favoriteTweetBorderColor;
	}

	public void setFavoriteTweetBorderColor(Color favoriteTweetBorderColor) {
		this.favoriteTweetBorderColor = favoriteTweetBorderColor;
	}

	public int getFavoriteTweetBorderSize() {
		return favoriteTweetBorderSize;
	}

	/**
	 * Changes what is saved but not the cached favorite Border.
	 */
	public void setFavoriteTweetBorderSize(int favoriteTweetBorderSize) {
		this.favoriteTweetBorderSize = favoriteTweetBorderSize;
	}

	public Color getFavoriteTweetBackgroundColor() {
		return favoriteTweetBackgroundColor;
	}

	public void setFavoriteTweetBackgroundColor(Color favoriteTweetBackgroundColor) {
		this.favoriteTweetBackgroundColor = favoriteTweetBackgroundColor;
	}

	public Color getFavoriteTweetForegroundColor() {
		return favoriteTweetForegroundColor;
	}

	public void setFavoriteTweetForegroundColor(Color favoriteTweetForegroundColor) {
		this.favoriteTweetForegroundColor = favoriteTweetForegroundColor;
	}

	public Font getFavoriteTweetFont() {
		return favoriteTweetFont;
	}

	/**
	 * The raw favorite fields, not this Font, are what the file keeps.
	 */
	public void setFavoriteTweetFont(Font favoriteTweetFont) {
		this.favoriteTweetFont = favoriteTweetFont;
	}

	public Border getFavoriteTweetBorder() {
		return favoriteTweetBorder;
	}

	/**
	 * Replaces only the cached Border; the raw border color and size are what get saved.
	 */
	public void setFavoriteTweetBorder(Border favoriteTweetBorder) {
		this.favoriteTweetBorder = favoriteTweetBorder;
	}
}
