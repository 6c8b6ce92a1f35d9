/*
 * Stub server (test code, not the product's): a lenient multipart/form-data reader for the image uploads.
 * The delimiter is taken from the body's first line; the part whose headers carry filename= is the file.
 */
package com.garsator.huaren.stub;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Multipart {
	private Multipart() {
	}

	static byte[] filePart(byte[] body) {
		int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
		if (eol <= 0) {
			return null;
		}
		byte[] delimiter = ("\r\n" + new String(body, 0, eol, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
		int start = eol + 2;
		while (start < body.length) {
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int end = indexOf(body, delimiter, start);
			if (headersEnd < 0 || end < 0) {
				return null;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				return Arrays.copyOfRange(body, headersEnd + 4, end);
			}
			start = end + delimiter.length + 2;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = from; i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}
}
