/*
 * Checks the flipper's interval and in/out animations built from the homeAnim row. The tests cover
 * the shipped values, floors for missing or zero durations, a move-in style and a launch style.
 * They also cover case-insensitive style lookup with fallback to a fade. Tests edit confMan's
 * homeAnim row before launching, so the Activity reads the changed values.
 */
package com.zalralor.Ronaldo.home;

import static org.junit.Assert.assertEquals;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.zalralor.models.HomePhotosModel.TransitionType;

import org.junit.Test;

public class SlideShowAnimationTest extends HomeTestCase {

	private static void assertAnim(Animation anim, Class<?> type, long duration, long startOffset) {
		// Compares exact classes, so a subclass of the expected animation fails.
		assertEquals(type, anim.getClass());
		assertEquals(duration, anim.getDuration());
		assertEquals(startOffset, anim.getStartOffset());
	}

	@Test
	public void shippedConfigRevealsFromRightWithItsDurations() throws Exception {
		launch();
		assertEquals(7000, flipper.getFlipInterval());
		assertAnim(flipper.getOutAnimation(), TranslateAnimation.class, 3000, 0);
		assertEquals(Animation.ZORDER_TOP, flipper.getOutAnimation().getZAdjustment());
		// The incoming fade is half the 3000 ms transition and is delayed by a quarter of it.
		assertAnim(flipper.getInAnimation(), AlphaAnimation.class, 1500, 750);
	}

	@Test
	public void absentStyleFadesAndDurationsHaveFloor() throws Exception {
		confMan.getHomeAnimData().remove("transitionStyle");
		confMan.getHomeAnimData().put("idleDuration", "0");
		confMan.getHomeAnimData().remove("transitionDuration");
		launch();
		// Idle 0 yields the 1000 ms interval floor, and the missing transition duration yields 500
		// ms fades.
		assertEquals(1000, flipper.getFlipInterval());
		assertAnim(flipper.getInAnimation(), AlphaAnimation.class, 500, 0);
		assertAnim(flipper.getOutAnimation(), AlphaAnimation.class, 500, 0);
	}

	@Test
	public void moveSlidesNewPhotoInOverFadingOldOne() throws Exception {
		// A lower-case first letter still selects MoveInFromBottom.
		confMan.getHomeAnimData().put("transitionStyle", "moveInFromBottom");
		launch();
		AnimationSet in = (AnimationSet) flipper.getInAnimation();
		assertEquals(Animation.ZORDER_TOP, in.getZAdjustment());
		assertAnim(in.getAnimations().get(0), TranslateAnimation.class, 3000, 0);
		assertAnim(in.getAnimations().get(1), AlphaAnimation.class, 1500, 0);
		// The old photo starts fading for 1200 ms once the new photo's 1500 ms fade-in has passed.
		assertAnim(flipper.getOutAnimation(), AlphaAnimation.class, 1200, 1500);
	}

	@Test
	public void launchScalesOldPhotoAwayUnderFadeIn() throws Exception {
		confMan.getHomeAnimData().put("transitionStyle", "LaunchOpen");
		launch();
		AnimationSet out = (AnimationSet) flipper.getOutAnimation();
		assertAnim(out.getAnimations().get(0), ScaleAnimation.class, 3000, 0);
		// The fade starts at 1500 ms, midway through the 3000 ms scale.
		assertAnim(out.getAnimations().get(1), AlphaAnimation.class, 1500, 1500);
		assertAnim(flipper.getInAnimation(), AlphaAnimation.class, 3000, 0);
		assertEquals(Animation.ZORDER_TOP, flipper.getInAnimation().getZAdjustment());
	}

	@Test
	public void styleNamesIgnoreCaseAndUnknownFades() {
		// Static lookup, so no launch is needed.
		assertEquals(TransitionType.ShiftRight, SlideShowStrategy.getTransitionTypeFromString("SHIFTright"));
		assertEquals(TransitionType.DefaultFade, SlideShowStrategy.getTransitionTypeFromString("Sideways"));
	}
}
