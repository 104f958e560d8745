/*
 * Checks that RateLimitReader reads the limit, the calls remaining and the reset moment, either
 * from response headers or from a rate-limit XML document. The reset is given in epoch seconds and
 * read back in milliseconds.
 */
package peldarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class RateLimitReaderTest {
	// the reset is a moment, in epoch seconds: about half an hour ahead
	static final long RESET = System.currentTimeMillis() / 1000 + 1800;

	@Test
	public void headersGiveLimitRemainingAndTheMomentOfTheReset() {
		RateLimitReader reader = new RateLimitReader();
		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		headers.put("X-RateLimit-Limit", List.of("350"));
		headers.put("X-RateLimit-Remaining", List.of("300"));
		headers.put("X-RateLimit-Reset", List.of(Long.toString(RESET)));
		reader.load(headers);
		assertEquals(350, reader.getRateLimit());
		assertEquals(300, reader.getRemain());
		assertEquals(RESET * 1000, reader.getResetTime().getTimeInMillis());
		// getAPIResetTime is about an hour ahead, within 5 seconds, whatever the reset header
		// said, unlike getResetTime.
		long apiReset = (reader.getAPIResetTime().getTimeInMillis() - System.currentTimeMillis()) / 1000;
		assertTrue(apiReset + " seconds ahead", Math.abs(apiReset - 3600) <= 5);

		// an answer without the headers changes nothing
		reader.load(new HashMap<String, List<String>>());
		// An answer without the headers leaves the values already read.
		assertEquals(300, reader.getRemain());
		assertEquals("a reader with no reset time yet", "0/0, null", new RateLimitReader().toString());
	}

	@Test
	public void rateLimitStatusDocument() {
		RateLimitReader reader = new RateLimitReader();
		String xml = "<hash><remaining-hits type=\"integer\">120</remaining-hits><hourly-limit type=\"integer\">150</hourly-limit>"
				+ "<reset-time-in-seconds type=\"integer\">" + RESET + "</reset-time-in-seconds></hash>";
		// read returns true once the document has been parsed; its values replace those of the
		// reader.
		assertTrue(reader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
		assertEquals(120, reader.getRemain());
		assertEquals(150, reader.getRateLimit());
		assertEquals(RESET * 1000, reader.getResetTime().getTimeInMillis());
	}
}
