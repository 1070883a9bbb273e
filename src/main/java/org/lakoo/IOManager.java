package org.lakoo;

import java.io.FileOutputStream;
import java.io.IOException;

/** The game's save file on the device. */
public class IOManager {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** The bytes as hex text, two digits each. */
    public static String byte2hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return hex.toString();
    }

    /** Writes the bytes to the file at path, replacing what it held. */
    public static void writeSaveToSD(byte[] bytes, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }
}
