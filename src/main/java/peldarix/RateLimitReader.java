/*
 * Holds rate-limit figures: calls remaining, the hourly limit and the reset time. They are filled
 * either by parsing an XML document in read or from HTTP response headers in load. Both write the
 * same fields, so the most recent call wins. Both also keep apiResetTime, a local estimate set one
 * hour after the moment the remaining count is first seen or rises.
 */
package peldarix;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RateLimitReader {

	/**
	 * Starts at 0 and rateLimit starts at 0, so before the first reading the limit is shown as
	 * 0/0.
	 */
	private int remain;
	private int rateLimit;
	private Calendar resetTime;
	
	/**
	 * Local clock plus one hour. Example: with remain at 100, a reading of 99 keeps the old
	 * estimate, while a reading of 150 resets it to now plus one hour. The first reading always
	 * sets it, because it starts null.
	 */
	private Calendar apiResetTime;
	
	/**
	 * Returns true only if the whole document parses. Any exception, including non-numeric text,
	 * prints a trace and returns false, and the fields handled before the failure keep their new
	 * values.
	 */
	public boolean read(InputStream in){
		try{
            DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
            // reject DOCTYPE declarations to prevent external entity resolution
            dFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            dFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(in);
            
            Element root = doc.getDocumentElement();
            
            // Only the root's direct children are examined; they are matched by element name, and
            // any other element is ignored.
            NodeList childNodes = root.getChildNodes();
            for(int i=0; i<childNodes.getLength(); i++){
                Node nodes = childNodes.item(i);
                String nodeName = nodes.getNodeName();
                
                if(nodeName.equals("remaining-hits")){
                	NodeList nodelist = nodes.getChildNodes();
                	
                	for(int j=0; j<nodelist.getLength(); j++){
                		Node node = nodelist.item(j);
                		
                		// Each text child is parsed as an integer; if an element holds several
                		// text nodes, the last one wins.
                		if(node.getNodeType() == Node.TEXT_NODE){
                			int r = Integer.parseInt(node.getNodeValue());
                			// Uses the same rising-count rule as load, so both sources move the
                			// estimate identically.
                			if(r > remain || apiResetTime == null){
            					apiResetTime = Calendar.getInstance();
            					apiResetTime.add(Calendar.HOUR, 1);
                			}
                			remain = r;
                		}
                	}
                }else if(nodeName.equals("hourly-limit")){
                	NodeList nodelist = nodes.getChildNodes();
                	
                	for(int j=0; j<nodelist.getLength(); j++){
                		Node node = nodelist.item(j);
                		
                		if(node.getNodeType() == Node.TEXT_NODE)
                			rateLimit = Integer.parseInt(node.getNodeValue());
                	}
                }else if(nodeName.equals("reset-time-in-seconds")){
                	NodeList nodelist = nodes.getChildNodes();
                	
                	for(int j=0; j<nodelist.getLength(); j++){
                		Node node = nodelist.item(j);
                		
                		if(node.getNodeType() == Node.TEXT_NODE){
                			resetTime = Calendar.getInstance();
                			int reset = Integer.parseInt(node.getNodeValue());
                			// The value is in seconds since the epoch; multiplying by the long
                			// 1000L avoids int overflow, for example 3,000,000 seconds gives
                			// 3,000,000,000 ms, which is above the int maximum of 2,147,483,647.
                			resetTime.setTimeInMillis(reset * 1000L);
                		}
                	}
                }
            }
            
            return true;
            
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Header names are matched exactly as map keys, and only the first value of each is used. A
	 * missing header leaves its field unchanged, and a non-numeric value throws
	 * NumberFormatException to the caller.
	 */
	public void load(Map<String, List<String>> headers){
		if(headers.containsKey("X-RateLimit-Limit"))
			rateLimit = Integer.parseInt(headers.get("X-RateLimit-Limit").get(0));
		
		if(headers.containsKey("X-RateLimit-Remaining")){
			int r = Integer.parseInt(headers.get("X-RateLimit-Remaining").get(0));
			if(r > remain || apiResetTime == null){
				apiResetTime = Calendar.getInstance();
				apiResetTime.add(Calendar.HOUR, 1);
			}
			remain = r;
		}
		
		if(headers.containsKey("X-RateLimit-Reset")){
			resetTime = Calendar.getInstance();
			int reset = Integer.parseInt(headers.get("X-RateLimit-Reset").get(0));
			resetTime.setTimeInMillis(reset * 1000L);
		}
	}
	
	public int getRemain(){
		return remain;
	}
	
	public int getRateLimit(){
		return rateLimit;
	}	
	
	public Calendar getResetTime(){
		return resetTime;
	}
	
	/**
	 * Requires resetTime to have been set by an earlier read or load; otherwise it is null.
	 */
	public Date getResetTimeInDate(){
		return resetTime.getTime();
	}
	
	public Calendar getAPIResetTime(){
		return apiResetTime;
	}
	
	/**
	 * Requires a remaining count to have been read at least once, since that is what sets
	 * apiResetTime.
	 */
	public Date getAPIResetTimeInDate(){
		return apiResetTime.getTime();
	}
	
	public String toString(){
		// Prints as remaining/limit, reset time; for example "99/150, null" before any reset value
		// has been seen.
		return new StringBuilder().append(remain).append("/").append(rateLimit).append(", ").append(resetTime == null ? null : resetTime.getTime()).toString();
	}

}
