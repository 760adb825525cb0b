/*
 * Sets up process-wide singletons when the application starts: a Volley request queue kept in a
 * static field, and the Universal Image Loader with shared display options.
 */
package com.melnerix.client.indiana.apps;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.melnerix.client.indiana.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	public static RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// Built from the application context, so the queue holds no activity. Other code reaches
		// it through the static field, which stays null until this line runs.
		requestQueue = Volley.newRequestQueue(getApplicationContext());

		// Apps.options is assigned before init because the configuration below reads it as the
		// default. The adapters also pass it to displayImage, and the same placeholder shows while
		// loading, on failure and for an empty URI.
		Apps.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_placeholder)
				.showImageOnFail(R.drawable.img_placeholder)
				.showImageForEmptyUri(R.drawable.img_placeholder)
				.cacheInMemory(true)
				.build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(Apps.options)
				.build());
	}
}
