/*
 * Maps each newline style to its raw byte sequence: CR is byte 0x0D, LF is byte 0x0A, and CRLF is
 * both in order.
 */
package org.selvevio.rockhouse.encoding_converter.popup.actions;

// 改行コードを表す列挙型
enum NewlineCode {
    CR(new byte[] {(byte) 0x0D}),
    LF(new byte[] {(byte) 0x0A}),
    CRLF(new byte[] {(byte) 0x0D, (byte) 0x0A});

    private byte[] code;

    private NewlineCode(byte[] code) {
        this.code = code;
    }

    public byte[] getBytes() {
        return code;
    }

    /**
     * Enum constants are single shared instances, so replacing the bytes here changes them for
     * every caller of getBytes.
     */
    public void setCode(byte[] code) {
        this.code = code;
    }
}
