/*
 * HashMap of one config tag's attributes, read by key, by a string resource's text as key, or as
 * an int.
 */
package com.zalralor.models;

import android.content.Context;

import com.zalralor.helpers.Utils;

import java.util.HashMap;

/**
 * One row of the app's config: the attributes of one element, by name.
 */
public class DataRow extends HashMap<String, String> {

	private Context context;

	public DataRow(Context context) {
		this.context = context;
	}

	public String getValue(String key) {
		return get(key);
	}

	/** keyId is the id of a string resource whose text is the key. */
	public String getValue(int keyId) {
		return get(context.getString(keyId));
	}

	/** 0 when the value is absent. */
	public int getInt(String key) {
		String value = get(key);
		// Null or empty gives 0, "7000" gives 7000, and non-numeric text throws
		// NumberFormatException.
		return Utils.isEmpty(value) ? 0 : Integer.parseInt(value);
	}
}
