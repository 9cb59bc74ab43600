/*
 * Base for the conference screens that carry a custom action bar. onCreate may lock portrait,
 * records the display metrics, and reads the launching Intent's extras into data and the parceled
 * Conference into conference. It then installs the bar_main view as the action bar and configures
 * the global ImageLoader. Subclasses call super.onCreate first and then read data, conference and
 * customNav, for example to set the bmlabel text. finish releases the conference and clears the
 * field.
 */
package com.jalbetix.sberbankconference;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.jalbetix.sberbankconference.pojo.Conference;
import com.jalbetix.sberbankconference.util.P;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import org.jalbetix.ext.factory.FontsFactory;

public abstract class ABarActivity extends ActionBarActivity {

	protected ActionBar ab;
	protected View customNav;
	protected DisplayMetrics dm;

	/**
	 * Conference parceled in the extras under P.PARAM_CONFERENCE, exposed through getConference
	 * and released in finish.
	 */
	protected Conference conference;
	protected Bundle data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lock rotation if it is set in configuration
		if (this.getResources().getBoolean(
				R.bool.portrait_only)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Filled once here; getScreenSize returns this same instance.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		data = getIntent().getExtras();
		if (data == null) {
			finish();
		}

		conference = data.getParcelable(P.PARAM_CONFERENCE);

		ab = getSupportActionBar();
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowHomeEnabled(false);

		// Inflated without a parent because the action bar hosts it through setCustomView.
		customNav = LayoutInflater.from(this).inflate(
				R.layout.bar_main, null);

		ab.setCustomView(customNav);

		FontsFactory.setFont("hl", customNav,
				R.id.bmlabel);

		// Tapping the logo closes the screen.
		customNav.findViewById(R.id.bmLogo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// Get singletone instance of ImageLoader
		// Create global configuration and initialize ImageLoader with this
		// configuration
		// ===========================CONFIG IMAGELOADER
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisk(true).build();

		File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
		// Worked numbers: the memory cache holds up to 10 * 1024 * 1024 = 10,485,760 bytes, and
		// loads run on 15 threads at priority NORM_PRIORITY - 2 = 3. Downloads use a 5000 ms
		// connect timeout and a 30000 ms read timeout, and disk cache files are named by hash code
		// under the app cache directory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(15)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(10 * 1024 * 1024))
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext(), 5000,
								30000))
				.defaultDisplayImageOptions(defaultOptions).build();

		ImageLoader.getInstance().init(config);
		// ===========================END CONFIG IMAGELOADER

	}

	@Override
	public void finish() {
		super.finish();
		// super.finish runs first; the conference is then released and the field cleared, so
		// getConference returns null afterwards.
		if (conference != null) {
			conference.release();
		}
		
		conference = null;
	}

	public DisplayMetrics getScreenSize() {
		return dm;
	}

	public Conference getConference() {
		return conference;
	}

}
