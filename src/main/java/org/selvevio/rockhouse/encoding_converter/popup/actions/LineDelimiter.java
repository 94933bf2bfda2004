package org.selvevio.rockhouse.encoding_converter.popup.actions;

public enum LineDelimiter {
	CR(new byte[] { 0x0D }), LF(new byte[] { 0x0A }), CRLF(new byte[] {
			0x0D, 0x0A });

	/** The code is byte array. */
	private byte[] code;

	/**
	 * Instantiates a new line delimiter.
	 * 
	 * @param code
	 *            the code
	 */
	private LineDelimiter(final byte[] code) {
		this.code = code;
	}

	/**
	 * Gets the code.
	 * 
	 * @return the code
	 */
	public byte[] getBytes() {
		return code;
	}

	/**
	 * Sets the code.
	 * 
	 * @param code
	 *            the new code
	 */
	public void setCode(final byte[] code) {
		this.code = code;
	}

}
