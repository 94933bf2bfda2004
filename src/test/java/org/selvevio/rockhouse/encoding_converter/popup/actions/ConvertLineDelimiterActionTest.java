/*
 * Tests the line delimiter conversion directly on byte streams and through the popup menu stub,
 * which runs the action named by id on real files in a temporary folder. Standard output is
 * swapped for an in-memory buffer before each test and restored after it, so each test compares
 * exactly what the action printed, including one line per file.
 */
package org.selvevio.rockhouse.encoding_converter.popup.actions;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import eclipse.PopupMenu;
import eclipse.WorkspaceFile;

public class ConvertLineDelimiterActionTest {

	private final PrintStream originalOut = System.out;
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void captureConsole() {
		System.setOut(new PrintStream(console, true));
	}

	@After
	public void restoreConsole() {
		System.setOut(originalOut);
	}

	/**
	 * Encodes the input as ASCII and decodes the result the same way, passing a null result
	 * through so tests can assert that nothing was converted.
	 */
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
			// Reset for each delimiter so that each run's printed summary is checked on its own.
			console.reset();
			final String d = new String(lineDelimiter.getBytes(), US_ASCII);
			// Both CRs of "d\r\re" are replaced, so a CR followed by a CR counts as two lone CRs,
			// not one delimiter, and the trailing CR is replaced too.
			assertEquals("a" + d + "b" + d + "c" + d + "d" + d + d + "e" + d,
					convert(input, lineDelimiter));
			assertEquals("CR,LF,CRLF->" + lineDelimiter.name() + " ",
					console.toString());
		}
	}

	@Test
	public void expandsDelimitersAcrossBufferRefills() throws Exception {
		// The 6000 input bytes grow to 9000, so output larger than the input must still come out
		// whole.
		assertEquals("x\r\n".repeat(3000), convert("x\n".repeat(3000),
				LineDelimiter.CRLF));
		assertEquals("LF->CRLF ", console.toString());
	}

	@Test
	public void inputWithoutDelimiterGivesNull() throws Exception {
		assertNull(convert("no delimiter", LineDelimiter.LF));
		assertEquals("no have newline characters.", console.toString());
	}

	@Test
	public void failedReadStillClosesTheStream() {
		// A one-element array, because the anonymous class cannot assign a captured local.
		final boolean[] closed = { false };
		final InputStream failing = new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException();
			}

			@Override
			public void close() {
				closed[0] = true;
			}
		};
		assertThrows(IOException.class, () -> new ConvertLineDelimiterAction()
				.convertLineDelimiter(failing, LineDelimiter.LF));
		assertTrue(closed[0]);
	}

	private String file(final String name, final String content) throws IOException {
		return Files.write(folder.getRoot().toPath().resolve(name),
				content.getBytes(US_ASCII)).toString();
	}

	private String read(final String path) throws IOException {
		return Files.readString(Path.of(path), US_ASCII);
	}

	/**
	 * Action is abstract, hence the empty subclass; the id is what the delegate reads to choose
	 * the delimiter.
	 */
	private static Action action(final String id) {
		final Action action = new Action() {
		};
		action.setId(id);
		return action;
	}

	@Test
	public void menuActionConvertsEachSelectedFileOnItsOwnLine()
			throws Exception {
		final String a = file("a.txt", "a\rb\r\nc");
		final String b = file("b.txt", "b");
		PopupMenu.main(new String[] { "to_crlf", a, b });
		assertEquals("a\r\nb\r\nc", read(a));
		// b.txt has no delimiter, so it is left as it was and its line carries the message instead
		// of a summary.
		assertEquals("b", read(b));
		assertEquals(a + " CR,CRLF->CRLF \n" + b
				+ " no have newline characters.\n", console.toString());
	}

	@Test
	public void actionIdChoosesTheDelimiterAndAnUnknownIdIsRefused()
			throws Exception {
		final String a = file("a.txt", "a\r\nb");
		// The same file is converted twice, first from CRLF to CR and then from CR to LF.
		PopupMenu.main(new String[] { "to_cr", a });
		assertEquals("a\rb", read(a));
		PopupMenu.main(new String[] { "to_lf", a });
		assertEquals("a\nb", read(a));
		final ConvertLineDelimiterAction delegate = new ConvertLineDelimiterAction();
		delegate.selectionChanged(null,
				new StructuredSelection(WorkspaceFile.of(a)));
		// The IllegalArgumentException for the unknown id leaves run, which catches only
		// CoreException.
		assertThrows(IllegalArgumentException.class,
				() -> delegate.run(action("to_tab")));
	}

	@Test
	public void unreadableFileIsReportedOnItsLineAndTheOthersAreConverted()
			throws Exception {
		final String directory = folder.newFolder("d").toString();
		final String a = file("a.txt", "a\r\nb");
		// Converting a directory fails while it is read.
		final CoreException e = assertThrows(CoreException.class,
				() -> new ConvertLineDelimiterAction().convert(action(".to_lf"),
						WorkspaceFile.of(directory)));
		// The failure carries the plug-in's own id rather than the resources id the stub reports,
		// and it keeps the IOException as its cause.
		assertEquals("org.selvevio.rockhouse.encoding_converter",
				e.getStatus().getPlugin());
		assertTrue(e.getCause() instanceof IOException);
		// The directory comes first, so its failure line must not stop the conversion of a.txt on
		// the next line.
		PopupMenu.main(new String[] { "to_lf", directory, a });
		final String[] lines = console.toString().split("\n");
		assertTrue(lines[0], lines[0].startsWith(directory + " failed: "));
		assertEquals(a + " CRLF->LF ", lines[1]);
	}
}
