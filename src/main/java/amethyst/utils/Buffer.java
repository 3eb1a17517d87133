/*
 * Collects a request's bytes in the order added; build returns everything added since the last
 * reset.
 */
package amethyst.utils;

import amethyst.connection.common.Command;

import java.io.ByteArrayOutputStream;

/**
 * Builds a request. Two-byte values go high byte first.
 */
public class Buffer {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void reset() {
        bytes.reset();
    }

    /**
     * ByteArrayOutputStream.write keeps only the low 8 bits, so 300 is written as 44 and -2 as
     * 0xFE. This method and addByte therefore write the same byte.
     */
    public void addUByte(int value) {
        bytes.write(value);
    }

    public void addUByte(Command command) {
        addUByte(command.getCode());
    }

    public void addByte(int value) {
        bytes.write(value);
    }

    public void addUbytes(int[] values) {
        for (int value : values) {
            addUByte(value);
        }
    }

    public void addUShort(int value) {
        // 0x1234 is written as 0x12 then 0x34; any bits above 16 are dropped by the byte writes.
        addUByte(value >> 8);
        addUByte(value);
    }

    public byte[] build() {
        return bytes.toByteArray();
    }

    @Override
    public String toString() {
        // Prints the bytes as space-separated hex, such as 01 FE.
        return new ReadBuffer(build()).toString();
    }
}
