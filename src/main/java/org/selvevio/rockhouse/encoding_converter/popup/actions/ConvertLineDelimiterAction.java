/*
 * Rewrites a workspace file so each of its line breaks becomes the delimiter picked by the action
 * id. The contents pass through LineDelimiterConvertInputStream into memory. Once that stream is
 * drained, its hasCr, hasLf and hasCrLf flags build a console summary and decide whether the new
 * bytes are written back or the file is left as it is.
 */
package org.selvevio.rockhouse.encoding_converter.popup.actions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;

public class ConvertLineDelimiterAction extends ConvertAction {

	/**
	 * Returns false and writes nothing when the file has no line breaks; an IOException while
	 * reading is rethrown as a CoreException with ERROR status.
	 */
	@Override
	protected boolean convert(final IAction action, final IFile file)
			throws CoreException {
		try {
			final LineDelimiter lineDelimiter = actionIdToLineDelimiter(action);
			final byte[] convertedBytes = convertLineDelimiter(
					file.getContents(), lineDelimiter);
			if (convertedBytes == null) {
				return false;
			}

			file.setContents(new ByteArrayInputStream(convertedBytes), 0, null);

			return true;
		} catch (final IOException e) {
			final IStatus status = new Status(IStatus.ERROR,
					"org.selvevio.rockhouse.encoding_converter", "", e);
			throw new CoreException(status);
		}
	}

	/**
	 * ".to_crlf" is tested before ".to_cr" because an id such as "x.to_crlf" also contains
	 * ".to_cr" and would otherwise map to CR.
	 */
	private LineDelimiter actionIdToLineDelimiter(final IAction action) {
		final String id = action.getId();
		if (id.contains(".to_lf")) {
			return LineDelimiter.LF;
		}
		if (id.contains(".to_crlf")) {
			return LineDelimiter.CRLF;
		}
		if (id.contains(".to_cr")) {
			return LineDelimiter.CR;
		}
		throw new IllegalArgumentException("unknown action id. id=" + id);
	}

	/**
	 * Bytes are returned even when the input already uses the target delimiter, so an LF-only file
	 * converted to LF logs "LF->LF " and is still rewritten.
	 */
	public byte[] convertLineDelimiter(final InputStream bytes,
			final LineDelimiter lineDelimiter) throws IOException, CoreException {
		final LineDelimiterConvertInputStream is = new LineDelimiterConvertInputStream(
				bytes, lineDelimiter);
		final ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {
			// Stops at the first -1, because the converting stream throws EOFException on any read
			// after it has returned end of stream.
			for (;;) {
				final int c = is.read();
				if (c == -1) {
					break;
				}
				os.write(c);
			}
		} finally {
			is.close();
		}
		// The flags are complete only after the whole stream has been read, so they are checked
		// after the loop.
		final List<String> detectedCodes = new ArrayList<String>();
		if (is.hasCr()) {
			detectedCodes.add("CR");
		}
		if (is.hasLf()) {
			detectedCodes.add("LF");
		}
		if (is.hasCrLf()) {
			detectedCodes.add("CRLF");
		}
		final StringBuilder builder = new StringBuilder();
		for (final String detectedCode : detectedCodes) {
			builder.append(detectedCode).append(',');
		}
		// The substring drops the trailing comma: CR and CRLF found with target LF gives
		// "CR,CRLF->LF ".
		if (builder.length() > 0) {
			printConsole(builder.substring(0, builder.length() - 1) + "->"
					+ lineDelimiter.name() + " ");
			return os.toByteArray();
		}
		printConsole("no have newline characters.");
		return null;
	}
}
