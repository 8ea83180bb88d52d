/*
 * Turns a serialisable object into text and back. encodeObject serialises with ObjectOutputStream
 * and maps each three bytes to four alphabet characters. decodeToObject strips the padding,
 * rebuilds the bytes six bits at a time and deserialises them.
 */
package org.renlafen.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding, no line breaks) of Java-serialised objects.
 */
public class Base64 {

	private static final String ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static String encodeObject(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		byte[] data = bytes.toByteArray();

		// Four characters for each group of three bytes, counting a short last group: 10 bytes
		// give 4 groups and 16 characters.
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			int n = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) n |= (data[i + 1] & 0xff) << 8;
			if (i + 2 < data.length) n |= data[i + 2] & 0xff;
			sb.append(ALPHABET.charAt(n >> 18 & 63));
			sb.append(ALPHABET.charAt(n >> 12 & 63));
			// A short last group is padded: one leftover byte gives two characters and '==', two
			// bytes give three characters and '='.
			sb.append(i + 1 < data.length ? ALPHABET.charAt(n >> 6 & 63) : '=');
			sb.append(i + 2 < data.length ? ALPHABET.charAt(n & 63) : '=');
		}
		return sb.toString();
	}

	/**
	 * Throws IOException when the text is not Base64 or not a serialised object.
	 */
	public static Object decodeToObject(String encoded) throws IOException, ClassNotFoundException {
		int len = encoded.length();
		while (len > 0 && encoded.charAt(len - 1) == '=') len--;
		// One leftover character holds only six bits, less than a whole byte.
		if (len % 4 == 1) throw new IOException("Bad Base64 length");

		// Six bits a character, so 6 characters give 4 bytes and 7 give 5.
		byte[] data = new byte[len * 3 / 4];
		int bits = 0, count = 0, pos = 0;
		for (int i = 0; i < len; i++) {
			int v = ALPHABET.indexOf(encoded.charAt(i));
			if (v < 0) throw new IOException("Bad Base64 character");
			bits = bits << 6 | v;
			count += 6;
			if (count >= 8) {
				count -= 8;
				// Emits the top eight buffered bits once eight are held; the bits left after the
				// last character are padding and are dropped.
				data[pos++] = (byte) (bits >> count);
			}
		}

		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
