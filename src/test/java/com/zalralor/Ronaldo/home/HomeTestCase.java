/*
 * Robolectric base for home screen tests. Before each test it serves stub photo files over HTTP on
 * the port of the first configured photo url. launch then starts the app's launcher Activity and
 * pumps the main looper until its ViewFlipper flips. Subclasses edit confMan's rows before
 * starting, and the Activity sees the edits because both fetch the instance for the same
 * application context. shownBitmaps and shownWidths read back what the flipper holds.
 */
package com.zalralor.Ronaldo.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.sun.net.httpserver.HttpServer;
import com.zalralor.Ronaldo.R;
import com.zalralor.Ronaldo.config.ConfigurationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the launcher Activity with the photo host up: stubs/photo-host served on the config's
 * port, and 404 for other names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestCase {

	protected Application app = RuntimeEnvironment.getApplication();
	protected ConfigurationManager confMan = ConfigurationManager.getInstance(app);
	protected HttpServer photoHost;
	protected ActivityController<? extends Activity> controller;
	protected ViewFlipper flipper;

	@Before
	public void startPhotoHost() throws Exception {
		// The config's first photo url must name an explicit port, or getPort gives -1 and binding
		// fails.
		int port = new URL(confMan.getHomePhotos().get(0).getValue(R.string.K_IMG)).getPort();
		photoHost = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		photoHost.createContext("/", exchange -> {
			// The request path resolves under stubs/photo-host, relative to the working directory.
			File file = new File("stubs/photo-host", exchange.getRequestURI().getPath());
			if ( file.isFile() ) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				// A length of -1 sends the 404 with no body.
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		photoHost.start();
	}

	@After
	public void stopPhotoHost() {
		photoHost.stop(0);
	}

	protected void launch() throws Exception {
		start();
		waitForFlipping();
	}

	/** Without waiting for the photos. */
	protected void start() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Builds whatever Activity the manifest names for launching, then setup runs it through
		// create, start and resume.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		controller = Robolectric.buildActivity(type, intent).setup();
		flipper = controller.get().findViewById(R.id.photos_flipper);
	}

	/** Runs what the worker thread posts until the slideshow flips. */
	protected void waitForFlipping() throws InterruptedException {
		// Runs at most 500 rounds of 10 ms, about 5 seconds; on timeout it returns quietly, so the
		// caller's assertions fail instead.
		for (int i = 0; i < 500 && !flipper.isFlipping(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected List<Bitmap> shownBitmaps() {
		List<Bitmap> shown = new ArrayList<Bitmap>();
		for (int i = 0; i < flipper.getChildCount(); i++) {
			// Each child must be an ImageView holding a BitmapDrawable, or the casts throw.
			shown.add(((BitmapDrawable) ((ImageView) flipper.getChildAt(i)).getDrawable()).getBitmap());
		}
		return shown;
	}

	/** The widths of the shown photos: each photo of the host has its own. */
	protected List<Integer> shownWidths() {
		List<Integer> widths = new ArrayList<Integer>();
		for (Bitmap bm : shownBitmaps()) {
			widths.add(bm.getWidth());
		}
		return widths;
	}
}
