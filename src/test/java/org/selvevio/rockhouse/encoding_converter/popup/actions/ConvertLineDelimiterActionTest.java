package org.selvevio.rockhouse.encoding_converter.popup.actions;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConvertLineDelimiterActionTest {

	private final PrintStream originalOut = System.out;
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();

	@Before
	public void captureConsole() {
		System.setOut(new PrintStream(console, true));
	}

	@After
	public void restoreConsole() {
		System.setOut(originalOut);
	}

	private String convert(final String input, final LineDelimiter lineDelimiter)
			throws Exception {
		final byte[] bytes = new ConvertLineDelimiterAction().convertLineDelimiter(
				new ByteArrayInputStream(input.getBytes(US_ASCII)), lineDelimiter);
		return bytes == null ? null : new String(bytes, US_ASCII);
	}

	@Test
	public void convertsEveryDelimiterOfAMixedInputAndPrintsWhatItFound()
			throws Exception {
		// lone CR, LF, CRLF, CR followed by CR, and a lone CR as the very last byte
		final String input = "a\rb\nc\r\nd\r\re\r";
		for (final LineDelimiter lineDelimiter : LineDelimiter.values()) {
			console.reset();
			final String d = new String(lineDelimiter.getBytes(), US_ASCII);
			assertEquals("a" + d + "b" + d + "c" + d + "d" + d + d + "e" + d,
					convert(input, lineDelimiter));
			assertEquals("CR,LF,CRLF->" + lineDelimiter.name() + " ",
					console.toString());
		}
	}

	@Test
	public void expandsDelimitersAcrossBufferRefills() throws Exception {
		assertEquals("x\r\n".repeat(3000), convert("x\n".repeat(3000),
				LineDelimiter.CRLF));
		assertEquals("LF->CRLF ", console.toString());
	}

	@Test
	public void inputWithoutDelimiterGivesNull() throws Exception {
		assertNull(convert("no delimiter", LineDelimiter.LF));
		assertEquals("no have newline characters.", console.toString());
	}
}
