/*
 * Launcher Activity that hands the configured photo rows to a slideshow strategy and forwards the
 * lifecycle to it: init on create, recycle on stop, resume on restart.
 */
package com.zalralor.Ronaldo.home;

import android.os.Bundle;

import com.zalralor.Ronaldo.R;
import com.zalralor.Ronaldo.config.ConfigurationManager;

/**
 * The launcher Activity: shows the configured photos in a slideshow.
 */
public class HomeActivity extends AbstractHome {

	private AbstractHomeStrategy strategy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		strategy = new SlideShowStrategy(this, this, ConfigurationManager.getInstance(this).getHomePhotos());
		strategy.init();
	}

	@Override
	protected void onStop() {
		strategy.recycle();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart only follows onStop, so resume always comes after a recycle.
		strategy.resume();
	}
}
