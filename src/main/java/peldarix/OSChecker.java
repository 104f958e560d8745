package peldarix;

/**
 * Tells which platform the client runs on.
 */
public class OSChecker {
	public static boolean isMacOSX() {
		return System.getProperty("os.name").toLowerCase().startsWith("mac os x");
	}
}
