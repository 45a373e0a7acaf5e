/*
 * Singleton that turns a url into a Bitmap through a file in the app's cache folder, named by the
 * URL-encoded url. A missing file is downloaded first, and a present one is decoded without
 * network. Every failure, including a non-200 reply or an undecodable file, ends as null.
 */
package com.zalralor.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches images over HTTP and keeps a copy of each in the cache folder, so that a later call
 * for the same url needs no network.
 */
public class ImageAccess {

	private static final ImageAccess instance = new ImageAccess();

	public static ImageAccess getInstance() {
		return instance;
	}

	/** A new Bitmap each call, or null when the image can't be had. */
	public Bitmap getImage(String url, Context context) {
		try {
			File file = new File(context.getCacheDir(), URLEncoder.encode(url, "UTF-8"));
			if ( !file.exists() && !download(url, file) ) {
				return null;
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			return null;
		}
	}

	private boolean download(String url, File file) throws Exception {
		// Bytes land in a .part file that is renamed only after a full copy, so a cut-off download
		// never sits under the final name.
		File part = new File(file.getPath() + ".part");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if ( conn.getResponseCode() != HttpURLConnection.HTTP_OK ) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return part.renameTo(file);
		} finally {
			conn.disconnect();
			// Removes a leftover .part file after a failure; after a rename it finds nothing.
			part.delete();
		}
	}
}
