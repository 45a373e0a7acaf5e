/*
 * Parses res/xml/config.xml into DataRows, one per start tag, each holding that tag's attributes.
 * A homeAnim tag sets the animation row, and a later one replaces an earlier one. Photo tags are
 * appended in file order, and other tags are dropped. getInstance keeps one instance per
 * application context.
 */
package com.zalralor.Ronaldo.config;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.zalralor.Ronaldo.R;
import com.zalralor.models.DataRow;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's configuration, read once per app from res/xml/config.xml: each element is a row of
 * its attributes.
 */
public class ConfigurationManager {

	private static ConfigurationManager instance;

	private Context context;
	private DataRow homeAnimData;
	private List<DataRow> homePhotos = new ArrayList<DataRow>();

	public static synchronized ConfigurationManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A different application context forces a fresh parse, and the result replaces the shared
		// instance.
		if ( instance == null || instance.context != app ) {
			instance = new ConfigurationManager(app);
		}
		return instance;
	}

	private ConfigurationManager(Context context) {
		this.context = context;
		XmlResourceParser parser = context.getResources().getXml(R.xml.config);
		try {
			while ( parser.next() != XmlPullParser.END_DOCUMENT ) {
				if ( parser.getEventType() != XmlPullParser.START_TAG ) {
					continue;
				}
				DataRow row = new DataRow(context);
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					row.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				if ( "homeAnim".equals(parser.getName()) ) {
					homeAnimData = row;
				} else if ( "photo".equals(parser.getName()) ) {
					homePhotos.add(row);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Bad config", e);
		} finally {
			parser.close();
		}
	}

	/**
	 * Null when the file has no homeAnim tag.
	 */
	public DataRow getHomeAnimData() {
		return homeAnimData;
	}

	/** The photo rows, in file order. */
	public List<DataRow> getHomePhotos() {
		// Returns the live list, not a copy, so a caller's edits reach every later reader of this
		// instance.
		return homePhotos;
	}
}
