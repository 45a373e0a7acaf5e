package com.zalralor.Ronaldo.home;

import android.app.Activity;

/**
 * The home screen Activity that a home strategy works on.
 */
public abstract class AbstractHome extends Activity {
}
