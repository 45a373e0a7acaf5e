/*
 * Base for filling the home screen from config rows. The owner calls init once, recycle when the
 * screen is left and resume when it comes back. Subclasses share the context, the rows, the config
 * instance and a list of bitmaps to free on leaving. Photo views open their link through
 * OnImageClickListener.
 */
package com.zalralor.Ronaldo.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.zalralor.Ronaldo.config.ConfigurationManager;
import com.zalralor.models.DataRow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A way of filling the home screen from the rows of the app's config.
 */
public abstract class AbstractHomeStrategy {

	protected Context context;
	protected AbstractHome home;
	protected List<DataRow> data;
	protected ConfigurationManager confMan;
	// Added to from worker threads.
	protected List<WeakReference<Bitmap>> bitmaps = Collections.synchronizedList(new ArrayList<WeakReference<Bitmap>>());
	protected ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

	public AbstractHomeStrategy(Context context, AbstractHome home, List<DataRow> data) {
		this.context = context;
		this.home = home;
		this.data = data;
		this.confMan = ConfigurationManager.getInstance(context);
	}

	public abstract void init();

	/** Called when the home screen is left. */
	public abstract void recycle();

	/** Called when the home screen is shown again after recycle(). */
	public abstract void resume();

	protected void recycleBitmaps() {
		// Iterating a synchronized list must hold its lock, or a worker adding a bitmap mid-loop
		// would break the iteration.
		synchronized ( bitmaps ) {
			for (WeakReference<Bitmap> ref : bitmaps) {
				// Bitmaps already collected read as null and are skipped.
				Bitmap bm = ref.get();
				if ( bm != null ) {
					bm.recycle();
				}
			}
			bitmaps.clear();
		}
	}

	/** Opens the url when a photo is tapped. */
	public class OnImageClickListener implements View.OnClickListener {

		private String url;

		public OnImageClickListener(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
