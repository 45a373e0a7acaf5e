/*
 * Checks that launching shows every configured photo, visible and in config order, and that the
 * slideshow starts flipping.
 */
package com.zalralor.Ronaldo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.util.Arrays;

public class HomeActivityTest extends HomeTestCase {

	@Test
	public void launcherShowsEveryConfiguredPhotoAndFlips() throws Exception {
		launch();
		assertEquals(View.VISIBLE, flipper.getVisibility());
		// Widths 40, 30 and 20 identify the three stub photos.
		assertEquals(Arrays.asList(40, 30, 20), shownWidths());
		assertTrue(flipper.isFlipping());
	}
}
