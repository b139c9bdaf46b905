/*
 * Hashes the UTF-8 bytes of the text and writes each of the 64 digest bytes as two hex digits,
 * giving a 128-character string.
 */
package utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checksums of payment strings, as the gateway computes them: SHA-512 in lower-case hex.
 */
public class HashUtils {

    public static String generateHash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a negative byte as unsigned, so -1 becomes "ff", and pads small
                // values, so 10 becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
