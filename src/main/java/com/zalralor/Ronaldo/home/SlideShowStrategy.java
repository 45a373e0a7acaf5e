/*
 * Runs the home screen photo slideshow in a ViewFlipper. init reads the transition style and
 * timings from the home animation config, builds an in and out animation for one of four
 * transition families, then shows the first photo at once and loads the rest on a background
 * thread. Each loaded image is posted through a Handler and added to the flipper, and flipping
 * starts after the last post. A volatile generation counter is shared by the loader thread and its
 * posts: recycle and each new load bump it, so stale loaders stop and their queued posts do
 * nothing.
 */
package com.zalralor.Ronaldo.home;

import static com.zalralor.models.HomePhotosModel.TransitionType.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.zalralor.Ronaldo.R;
import com.zalralor.cache.ImageAccess;
import com.zalralor.factory.ThreadFactory;
import com.zalralor.helpers.StringHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;
import com.zalralor.models.HomePhotosModel.TransitionType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SlideShowStrategy extends AbstractHomeStrategy {

	public static final String TAG = SlideShowStrategy.class.getName();
	
	private ViewFlipper flipper;
	private Animation inAnim, outAnim;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this strategy, so
	 * every post below runs on that thread.
	 */
	private Handler handler = new Handler();
	private String transitionStyle;
	/**
	 * Defaults in milliseconds; init always overwrites both from the config.
	 */
	private int idleDuration = 4000;
	private int transitionDuration = 3000;
	// Bumped by recycle and each new loader: older loaders stop and their posts are dropped.
	private volatile int generation;
	
	public SlideShowStrategy(Context context, AbstractHome home,
			List<DataRow> data) {
		super(context, home, data);
	}

	@Override
	public void init() {
		// Caps the slideshow at the first 20 rows; subList returns a view backed by the original
		// list.
		data = data.subList(0, Math.min(20, data.size()));
		
		DataRow animData = confMan.getHomeAnimData();

		transitionStyle = animData.getValue("transitionStyle"); 
		
		if ( Utils.isEmpty(transitionStyle) ) {
			transitionStyle = "def";
		}
		
		// The config gives seconds, converted to milliseconds and floored at 500, so a configured
		// 0 becomes 500 ms.
		idleDuration = animData.getInt("idleDuration") * 1000;
		if (  idleDuration < 500) {
			idleDuration = 500;
		}
		transitionDuration = animData.getInt("transitionDuration") * 1000;
		if ( transitionDuration < 500) {
			transitionDuration = 500;
		}

		flipper = home.findViewById(R.id.photos_flipper);
		flipper.setVisibility(View.VISIBLE);
		// One flip cycle covers both the pause and the animation, e.g. 4000 + 3000 = 7000 ms
		// between flips.
		flipper.setFlipInterval( idleDuration + transitionDuration);
		// The first image appears without playing the in-animation.
		flipper.setAnimateFirstView(false);
		
		TransitionType type = getTransitionTypeFromString(this.transitionStyle);

		//Pick the animation setup matching the configured transition style
		if ( isSimple(type) ) {
			setupSimpleAnimations(type);
		} else if ( isReveal(type) ) {
			setupRevealAnimations(type);
		} else if ( isMove(type) ) {
			setupMoveAnimations(type);
		} else if ( isLaunch(type) ) {
			setupLaunchAnimations(type);
		}

		flipper.setInAnimation(inAnim);
		flipper.setOutAnimation(outAnim);
		
		addImages();
	}


	private void addImages() {
		flipper.removeAllViews();
		// The first row is fetched on the calling thread so the flipper has an image before the
		// background loader runs.
		String url = data.get(0).getValue(R.string.K_IMG);
		Bitmap bm = ImageAccess.getInstance().getImage(url, context);
		if ( bm != null ) {
			// Weak references keep the bitmaps tracked for recycleBitmaps without holding them in
			// memory.
			bitmaps.add(new WeakReference<Bitmap>(bm));
			ImageView first = new ImageView(this.home);
			first.setOnClickListener(new OnImageClickListener(data.get(0).getValue(R.string.K_URL)));
			first.setScaleType(scaleType);
			first.setImageBitmap(bm);
			flipper.startFlipping();
			flipper.stopFlipping();
			// When the first bitmap is null, that row gets no view at all and only the remaining
			// rows are shown.
			flipper.addView(first, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		}
		retrieveRest();
	}


	private void retrieveRest() {
		// Taking a new generation makes any older loader fail its next check and return.
		final int gen = ++generation;
		Thread t = ThreadFactory.newThread(new Runnable() {
			@Override
			public void run() {
				// Copies the list so removing the first row leaves the shared data untouched.
				List<DataRow> rest = new ArrayList<DataRow>(data);
				rest.remove(0);
				
				for (DataRow row : rest) {
					// Checked before each fetch, so after recycle the loader stops at the next
					// row.
					if ( gen != generation ) {
						return;
					}
					String photoUrl = row.getValue(R.string.K_IMG);
					final String linkUrl = row.getValue(R.string.K_URL);
					final Bitmap bm = ImageAccess.getInstance().getImage(photoUrl, context);
					if ( bm != null ) {
						bitmaps.add(new WeakReference<Bitmap>(bm));
						// The view is built and added inside the post, on the Handler's thread,
						// not on the loader thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Re-checked because the post may run after recycle or a newer
								// load has started.
								if ( gen != generation ) {
									return;
								}
								ImageView image = new ImageView(home);
								image.setScaleType(scaleType);
								image.setImageBitmap(bm);
								image.setOnClickListener(new OnImageClickListener(linkUrl));
								flipper.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
							}
						});
					} 
				}
				
				// Posted after all image posts, so the Handler's queue runs it after every loaded
				// image has been added.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if ( gen == generation ) {
							flipper.startFlipping();
						}
					}
				});
				

			}
		}, StringHelper.build(TAG, "->", "retrieveRest()"));
		t.start();
	}

	@Override
	public void recycle() {
		// Bumped first so posts already queued by the current loader, including the one that
		// starts flipping, become no-ops.
		generation++;
		flipper.stopFlipping();
		recycleBitmaps();

	}

	@Override
	public void resume() {
		// Rebuilds from scratch: addImages clears the flipper and starts a new loader generation.
		addImages();
	}

	

	/**
	 * Both animations run together over the full transition with the same ease-in-out curve.
	 */
	private void setupSimpleAnimations(TransitionType type) {
		Interpolator interpolator = new AccelerateDecelerateInterpolator();
		switch (type) {
		case DefaultFade:
			inAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
			outAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
			break;
		case ShiftLeft:
			inAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
			outAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
			break;
		case ShiftRight:
			inAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
			outAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
			break;
		}
		inAnim.setDuration( transitionDuration);
		inAnim.setInterpolator(interpolator);
		
		outAnim.setDuration( transitionDuration);
		outAnim.setInterpolator(interpolator);
	}
	
	/**
	 * The outgoing image's slide direction is the only part that depends on the type.
	 */
	private void setupRevealAnimations(TransitionType type) {
		//outAnim slides the old image away on top, while inAnim fades the new one in below
		switch (type) {
		case RevealFromRight:
			outAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_left_accel);
			break;
		case RevealFromLeft:
			outAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_right_accel);
			break;
		case RevealFromTop:
			outAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_top_accel);
			break;
		case RevealFromBottom:
			outAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom_accel);
			break;
		}

		Interpolator interpolator = new AccelerateDecelerateInterpolator();
		outAnim.setInterpolator(interpolator);
		outAnim.setDuration( transitionDuration);
		// ZORDER_TOP keeps the outgoing image drawn above the incoming one while it slides away.
		outAnim.setZAdjustment(Animation.ZORDER_TOP);
		
		inAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		// With transitionDuration 3000, the fade takes 1500 ms starting at 750, so it ends at
		// 2250, inside the 3000 ms slide.
		long fadeDuration = ( transitionDuration / 2);
		
		inAnim.setDuration( fadeDuration);
		inAnim.setStartOffset(fadeDuration / 2);
		inAnim.setZAdjustment(Animation.ZORDER_BOTTOM);
	}
	
	private void setupMoveAnimations(TransitionType type) {
		// Passing false lets each child keep its own interpolator instead of a shared one.
		AnimationSet set = new AnimationSet(false);
		set.setZAdjustment(Animation.ZORDER_TOP);
		inAnim = set;
		
		Animation position = null;
		switch (type) {
		case MoveInFromRight:
			position = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
			break;
		case MoveInFromLeft:
			position = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
			break;
		case MoveInFromTop:
			position = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
			break;
		case MoveInFromBottom:
			position = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
			break;
		}

		Interpolator interpolator = new AccelerateDecelerateInterpolator();
		position.setInterpolator(interpolator);
		position.setDuration( transitionDuration);
		set.addAnimation(position);

		Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		// The incoming image is fully opaque halfway through its slide.
		fadeIn.setDuration(transitionDuration / 2);
		set.addAnimation(fadeIn);
		
		outAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		long duration = ( transitionDuration / 2);
		// With 3000 ms, 1500 becomes 1200, and with the 1500 ms offset the fade-out ends at 2700;
		// at the 500 ms minimum, 250 stays 250.
		duration = duration >= 500 ? duration - 300 : duration;
		outAnim.setDuration(duration);
		outAnim.setStartOffset(transitionDuration/2);
		outAnim.setZAdjustment(Animation.ZORDER_BOTTOM);		
	}
	
	/**
	 * LaunchOpen and LaunchClose build the same animations: the outgoing image shrinks linearly
	 * for the full duration and fades during the second half, drawn below, while the incoming
	 * image fades in on top over the full duration.
	 */
	private void setupLaunchAnimations(TransitionType type) {
		switch (type) {
		case LaunchOpen:
		case LaunchClose:
			AnimationSet set = new AnimationSet(false);
			set.setZAdjustment(Animation.ZORDER_BOTTOM);
			outAnim = set;
			Animation scaleClose = AnimationUtils.loadAnimation(context, R.anim.scale_close);
			scaleClose.setInterpolator(new LinearInterpolator());
			scaleClose.setDuration(transitionDuration);
			set.addAnimation(scaleClose);
			
			Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
			fadeOut.setDuration( transitionDuration/2);
			fadeOut.setStartOffset(transitionDuration/2);
			set.addAnimation(fadeOut);
			
			inAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
			inAnim.setDuration(transitionDuration);
			inAnim.setZAdjustment(Animation.ZORDER_TOP);
		}
	}
	

	private static boolean isReveal(TransitionType type) {
		return type.equals(RevealFromLeft) || type.equals(RevealFromRight) ||
			   type.equals(RevealFromTop)  || type.equals(RevealFromBottom); 
	}
	
	/**
	 * These four predicates split the types into the families init uses to choose a setup method.
	 */
	private static boolean isSimple(TransitionType type) {
		return type.equals(DefaultFade) || type.equals(ShiftLeft) ||
			   type.equals(ShiftRight);
	}
	
	private static boolean isMove(TransitionType type) {
		return type.equals(MoveInFromBottom) || type.equals(MoveInFromLeft) || 
			   type.equals(MoveInFromRight)  || type.equals(MoveInFromTop); 
	}
	
	private static boolean isLaunch(TransitionType type) {
		return type.equals(LaunchClose) || type.equals(LaunchOpen);
	}
	
	/**
	 * Matching ignores case, and any unrecognised string, including the "def" fallback from init,
	 * yields DefaultFade.
	 */
	public static TransitionType getTransitionTypeFromString(String attrVal) {
		TransitionType type = DefaultFade;
		if ( attrVal.equalsIgnoreCase("ShiftLeft")) {
			type = ShiftLeft;
		} else if ( attrVal.equalsIgnoreCase("ShiftRight")) {
			type = ShiftRight;
		} else if ( attrVal.equalsIgnoreCase("RevealFromRight")) {
			type = RevealFromRight;
		} else if ( attrVal.equalsIgnoreCase("RevealFromLeft")) {
			type = RevealFromLeft;
		} else if ( attrVal.equalsIgnoreCase("RevealFromTop")) {		
			type = RevealFromTop;
		} else if ( attrVal.equalsIgnoreCase("RevealFromBottom")) {
			type = RevealFromBottom;
		} else if ( attrVal.equalsIgnoreCase("MoveInFromBottom")) {
			type = MoveInFromBottom;
		} else if ( attrVal.equalsIgnoreCase("MoveInFromTop")) {
			type = MoveInFromTop;
		} else if ( attrVal.equalsIgnoreCase("MoveInFromLeft")) {
			type = MoveInFromLeft;
		} else if ( attrVal.equalsIgnoreCase("MoveInFromRight")) {
			type = MoveInFromRight;
		} else if ( attrVal.equalsIgnoreCase("LaunchClose")) {
			type = LaunchClose;
		} else if ( attrVal.equalsIgnoreCase("LaunchOpen")) {
			type = LaunchOpen;
		}

		return type;
	}


}
