/*
 * A one-line status bar showing API usage, reset time and tweet rate; it shows an initializing
 * message until updateStatus first runs.
 */
package peldarix.gui;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A status bar.
 *
 * @see JLabel
 */
public class ClientStatusPanel extends JPanel {
	private static final long serialVersionUID = 4627922613809042812L;
	private JLabel label = new JLabel("Status: Now initializing...");

	public ClientStatusPanel() {
		super(new GridLayout(1, 1));
		add(label);
		setBorder(BorderFactory.createEtchedBorder());
	}

	/**
	 * Replaces the whole label; for example, (120, 150, "12:00", 30) shows "Status: API=120/150,
	 * Reset time=12:00, Current speed=30 tweets/hour".
	 */
	public void updateStatus(int remain, int limit, String resetTime,
			int currentSpeedPerHour) {
		label.setText("Status: API=" + remain + "/" + limit + ", Reset time="
				+ resetTime + ", Current speed=" + currentSpeedPerHour
				+ " tweets/hour");
	}
}
