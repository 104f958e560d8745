/*
 * Shared string constants used as action commands; ClientMainFrame uses the four update ones as
 * toolbar button commands, tooltips and fallback labels, so one handler can tell the buttons
 * apart.
 */
package peldarix.gui;

public class ClientActionCommand {
	
	public static final String UpdateTimeline = "update timeline";
	public static final String UpdateMentions = "update mentions";
	public static final String UpdateDirectMessage = "update direct message";
	public static final String UpdateFavorite = "update favorite";

	public static final String SendTweet = "send tweet";
	public static final String SendReply = "send reply";
	public static final String SendDirectMessage = "send direct message";
	public static final String ClearFooter = "clear footer";
	
}
