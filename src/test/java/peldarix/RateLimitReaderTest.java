package peldarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class RateLimitReaderTest {
	static void assertSecondsAhead(long seconds, Calendar time) {
		long ahead = (time.getTimeInMillis() - System.currentTimeMillis()) / 1000;
		assertTrue(ahead + " seconds ahead", Math.abs(ahead - seconds) <= 5);
	}

	@Test
	public void headersGiveLimitRemainingAndResetInSeconds() {
		RateLimitReader reader = new RateLimitReader();
		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		headers.put("X-RateLimit-Limit", List.of("350"));
		headers.put("X-RateLimit-Remaining", List.of("300"));
		headers.put("X-RateLimit-Reset", List.of("1800"));
		reader.load(headers);
		assertEquals(350, reader.getRateLimit());
		assertEquals(300, reader.getRemain());
		assertSecondsAhead(1800, reader.getResetTime());
		assertSecondsAhead(3600, reader.getAPIResetTime());

		// an answer without the headers changes nothing
		reader.load(new HashMap<String, List<String>>());
		assertEquals(300, reader.getRemain());
	}

	@Test
	public void rateLimitStatusDocument() {
		RateLimitReader reader = new RateLimitReader();
		String xml = "<hash><remaining-hits type=\"integer\">120</remaining-hits><hourly-limit type=\"integer\">150</hourly-limit>"
				+ "<reset-time-in-seconds type=\"integer\">600</reset-time-in-seconds></hash>";
		assertTrue(reader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
		assertEquals(120, reader.getRemain());
		assertEquals(150, reader.getRateLimit());
		assertSecondsAhead(600, reader.getResetTime());
	}
}
