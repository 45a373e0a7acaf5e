/*
 * Checks the photo views: a tap opens the row's link, and leaving recycles every shown bitmap.
 * Coming back rebuilds the photos from cache with the host down, and loads still running after
 * leaving are dropped. A failed photo is skipped, and at most twenty rows are used.
 */
package com.zalralor.Ronaldo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.zalralor.Ronaldo.R;
import com.zalralor.models.DataRow;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

public class PhotosTest extends HomeTestCase {

	@Test
	public void tapOpensThePhotosLink() throws Exception {
		launch();
		// Child 1 is the second configured photo.
		flipper.getChildAt(1).performClick();
		Intent opened = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://www.example.com/green", opened.getDataString());
	}

	@Test
	public void leavingRecyclesAndComingBackRebuildsFromCache() throws Exception {
		launch();
		List<Bitmap> before = shownBitmaps();
		controller.stop();
		assertFalse(flipper.isFlipping());
		for (Bitmap bm : before) {
			assertTrue(bm.isRecycled());
		}

		// With the host down, the restart can only get images from the cache files written by the
		// first launch.
		photoHost.stop(0);
		controller.restart();
		waitForFlipping();
		assertTrue(flipper.isFlipping());
		assertEquals(Arrays.asList(40, 30, 20), shownWidths());
		for (Bitmap bm : shownBitmaps()) {
			assertFalse(bm.isRecycled());
			assertFalse(before.contains(bm));
		}
	}

	@Test
	public void leavingWhileLoadingDropsTheOldLoaders() throws Exception {
		Semaphore held = new Semaphore(0);
		photoHost.createContext("/held", exchange -> {
			held.acquireUninterruptibly();
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		List<DataRow> rows = confMan.getHomePhotos();
		DataRow slow = new DataRow(app);
		// This row's url hits the /held handler, which blocks until the semaphore is released.
		slow.put(app.getString(R.string.K_IMG), rows.get(0).getValue(R.string.K_IMG).replace("red.png", "held"));
		rows.add(1, slow);
		start();
		controller.stop();
		controller.restart();
		controller.stop();
		// Two permits, enough for a held request from each of the two starts.
		held.release(2);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Waits for worker threads whose name ends in retrieveRest(), so their posted results
			// are in the looper before idle runs.
			if ( t.getName().endsWith("retrieveRest()") ) {
				t.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(flipper.isFlipping());
		assertEquals(1, flipper.getChildCount());
	}

	@Test
	public void failingPhotoIsSkippedAndAtMostTwentyShow() throws Exception {
		List<DataRow> rows = confMan.getHomePhotos();
		DataRow missing = new DataRow(app);
		missing.put(app.getString(R.string.K_IMG), rows.get(0).getValue(R.string.K_IMG) + ".missing");
		rows.add(1, missing);
		while ( rows.size() < 22 ) {
			rows.add(rows.get(0));
		}
		launch();
		// Of the 22 rows at most 20 are used, and the one at index 1 gets a 404, which leaves 19
		// photos.
		assertEquals(19, flipper.getChildCount());
		assertEquals(Arrays.asList(40, 30, 20), shownWidths().subList(0, 3));
	}
}
