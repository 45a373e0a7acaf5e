/*
 * Concatenates strings in order; a null part is appended as the text null.
 */
package com.zalralor.helpers;

public class StringHelper {

	/** The parts joined. */
	public static String build(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}
}
