/*
 * Writes the update settings and the friendship data under ~/.jtc and reads them back through new
 * instances. user.home points to a new temporary folder, so no real files are touched.
 */
package peldarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The settings files under ~/.jtc, written and read back.
 */
public class SettingsTest {
	@BeforeClass
	public static void home() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("peldarix-home").toString());
	}

	@Test
	public void updateSettingsWrittenAndReadBack() {
		// The constructor writes the defaults when the file does not exist yet.
		TwitterClientConfiguration first = new TwitterClientConfiguration();
		assertTrue("defaults written at the first start",
				new File(System.getProperty("user.home"), ".jtc/update_config.xml").exists());
		first.setUserTimelineUpdateInterval(90);
		first.setUpdateTimelineAfterPost(true);
		// 500 is stored, but reading it back gives 200.
		first.setCount(500);
		first.writeConfigurationFile();

		TwitterClientConfiguration read = new TwitterClientConfiguration();
		assertEquals(90, read.getUserTimelineUpdateInterval());
		// An interval that is never set keeps its default of 120.
		assertEquals(120, read.getMentionsUpdateInterval());
		assertTrue(read.isUpdateTimelineAfterPost());
		assertEquals("capped at 200", 200, read.getCount());
	}

	@Test
	public void friendshipWrittenAndReadBack() {
		FriendshipManager manager = new FriendshipManager();
		// Returns false while no friendship file exists.
		assertFalse(manager.readFriendshipFromFile());
		// Friends {1, 2} and followers {2, 3} give 2 as mutual, 1 as followed only and 3 as
		// following only.
		manager.readFriendIDs(new ByteArrayInputStream("<ids><id>1</id><id>2</id></ids>".getBytes(StandardCharsets.UTF_8)));
		manager.readFollowerIDs(new ByteArrayInputStream("<ids><id>2</id><id>3</id></ids>".getBytes(StandardCharsets.UTF_8)));
		manager.writeFriendshipToFile();

		FriendshipManager read = new FriendshipManager();
		assertTrue(read.readFriendshipFromFile());
		assertTrue(read.isFollowingEachOther(2));
		assertTrue(read.isOneWayFollowing(1));
		assertTrue(read.isOneWayFollowed(3));
		assertFalse(read.isFollowingEachOther(1));
	}
}
