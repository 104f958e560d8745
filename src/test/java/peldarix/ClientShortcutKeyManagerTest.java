/*
 * Checks how ClientShortcutKeyManager names a key press and matches presses to commands, with one
 * command changed from a settings file. settings() points user.home at a new temporary folder and
 * writes .jtc/shortcut_keys.xml there, which maps retweet to Ctrl+t. It does this before either
 * test calls getInstance.
 */
package peldarix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

public class ClientShortcutKeyManagerTest {
	@BeforeClass
	public static void settings() throws Exception {
		File jtc = new File(Files.createTempDirectory("peldarix-home").toFile(), ".jtc");
		jtc.mkdirs();
		// user.home becomes the temporary folder for the whole JVM, not only for this class.
		System.setProperty("user.home", jtc.getParent());
		try (FileWriter out = new FileWriter(new File(jtc, "shortcut_keys.xml"))) {
			out.write("<config><retweet>Ctrl+t</retweet></config>");
		}
	}

	/**
	 * Builds a KEY_PRESSED event with no character, so the match depends only on the modifiers and
	 * the key code.
	 */
	static KeyEvent key(int modifiers, int keyCode) {
		return new KeyEvent(new JTextArea(), KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED);
	}

	@Test
	public void keyTextNamesModifiersThenKey() {
		ClientShortcutKeyManager keys = ClientShortcutKeyManager.getInstance();
		assertEquals("Ctrl+Enter", keys.getCommandText(key(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_ENTER)));
		assertEquals("Ctrl+Shift+S", keys.getCommandText(key(InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_S)));
		assertEquals("E", keys.getCommandText(key(0, KeyEvent.VK_E)));
		assertTrue(keys.isPostTweet(key(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_ENTER)));
		assertTrue(keys.isDeleteMyTweet(key(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_BACK_SPACE)));
		assertFalse(keys.isExpandURLInTweet(key(0, KeyEvent.VK_E)));
	}

	/**
	 * Ctrl+T replaces Ctrl+R for retweet, while quote, which the file does not name, still answers
	 * Ctrl+Q.
	 */
	@Test
	public void keysReadFromTheSettings() {
		ClientShortcutKeyManager keys = ClientShortcutKeyManager.getInstance();
		assertTrue(keys.isRetweet(key(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_T)));
		assertFalse(keys.isRetweet(key(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_R)));
		assertTrue("the others keep their defaults", keys.isQuoteTweet(key(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Q)));
	}
}
