package amethyst.utils;

import amethyst.exception.StreamException;

/**
 * Reads a reply from its first byte on. Two-byte values come high byte first.
 */
public class ReadBuffer {

    private final byte[] bytes;
    private int position;

    public ReadBuffer(byte[] bytes) {
        this.bytes = bytes;
    }

    private int next() {
        if (position >= bytes.length)
            throw new StreamException("Reply ended after " + bytes.length + " bytes");
        return bytes[position++];
    }

    public short getUByte() {
        return (short) (next() & 0xFF);
    }

    public byte getByte() {
        return (byte) next();
    }

    public int getUShort() {
        return getUByte() << 8 | getUByte();
    }

    public int[] getUArray(int length) {
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = getUByte();
        }
        return values;
    }

    public int[] getArray(int length) {
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = getByte();
        }
        return values;
    }

    /**
     * Trailing zero bytes are dropped.
     */
    public String getString(int length) {
        StringBuilder text = new StringBuilder();
        for (int value : getUArray(length)) {
            text.append((char) value);
        }
        return text.toString().replaceAll("\u0000+$", "");
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (byte value : bytes) {
            text.append(String.format("%02X ", value));
        }
        return text.toString().trim();
    }
}
