/*
 * Fetches a list of promotion image URLs from the REST service on a background thread and pages
 * through the images. onCreate sets the layout, configures the action bar and attaches an adapter
 * that reads the shared imgUrls list, then loadNews shows the spinner and starts loadUrls. The
 * result comes back on the UI thread. There, promotionUrlsLoaded refills the list and refreshes
 * the adapter, or loadingFailed hides the spinner and shows a network error dialog.
 */
package net.elteto.android.mcmep.gui.mcmep;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import net.elteto.android.mcmep.R;
import net.elteto.android.mcmep.data.entities.PromotionUrls;
import net.elteto.android.mcmep.helper.AppDialogs;
import net.elteto.android.mcmep.network.rest.AppRestClient;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.RestClientException;

/* Shows promotion images loaded from the web service in a ViewPager */
@EActivity
public class NewsActivity extends BaseActivity {

	/**
	 * Set by the subclass before onCreate runs, and used only from the background loadUrls.
	 */
	@RestService
	AppRestClient restClient;

	@ViewById(R.id.news_pager)
	ViewPager newsPager;
	@ViewById(R.id.news_progress)
	ProgressBar newsProgress;

	CustomPagerAdapter newsAdapter;
	/**
	 * The adapter reads this list live in getCount and instantiateItem, so it is changed only on
	 * the UI thread, followed by notifyDataSetChanged.
	 */
	ArrayList<String> imgUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before any use of newsPager or newsProgress, because setting the content is
		// what binds those fields.
		setContentView(R.layout.activity_news);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(getResources().getString(R.string.news_title));

		// The list is created before the adapter is attached, so getCount returns 0 when the pager
		// first queries it.
		imgUrls = new ArrayList<>();
		newsAdapter = new CustomPagerAdapter(this);
		newsPager.setAdapter(newsAdapter);

		loadNews();
	}

	private void loadNews() {

		// The pager stays hidden until URLs arrive, with the progress bar shown in its place.
		newsPager.setVisibility(View.GONE);
		newsProgress.setVisibility(View.VISIBLE);

		startLoading();

		loadUrls();
	}

	@Background
	protected void loadUrls() {
		try {
			// Runs off the main thread. Only RestClientException is handled here; other exceptions
			// escape to the background task's handler.
			promotionUrlsLoaded(restClient.getPromotionUrls());
		} catch (RestClientException e) {
			Log.e("NewsActivity", "Loading promotions failed", e);
			loadingFailed();
		}
	}

	@UiThread
	protected void loadingFailed() {
		stopLoading();
		newsProgress.setVisibility(View.GONE);
		AppDialogs.showNetworkErrorDialog(this, getString(R.string.common_error_network_msg));
	}

	@UiThread
	protected void promotionUrlsLoaded(PromotionUrls urls) {

		stopLoading();

		// Clearing first means a reload replaces the pages instead of appending to them; an empty
		// response leaves a visible pager with zero pages.
		imgUrls.clear();
		for (String url : urls.getUrls()) {
			Log.d("Promotion URLS", "Adding URL: "+url);
			imgUrls.add(url);
		}

		newsPager.setVisibility(View.VISIBLE);
		newsProgress.setVisibility(View.GONE);
		// Needed because the adapter keeps no copy of the list; without it the pager would keep
		// its old page count.
		newsAdapter.notifyDataSetChanged();
	}

	class CustomPagerAdapter extends PagerAdapter {

		Context mContext;
		LayoutInflater mLayoutInflater;

		public CustomPagerAdapter(Context context) {
			mContext = context;
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return imgUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the inflated view itself, as returned by instantiateItem.
			return view == ((LinearLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching so that the view can be added explicitly, since
			// PagerAdapter expects the adapter to add each page to the container.
			View itemView = mLayoutInflater.inflate(R.layout.pager_item,
					container, false);

			final ImageView imageView = itemView.findViewById(R.id.iv_promo);

			container.addView(itemView);

			// The image loads asynchronously. The callback sets the bitmap on this page's captured
			// ImageView, and a failed load leaves the image empty.
			ImageLoader.getInstance().loadImage(imgUrls.get(position),
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							imageView.setImageBitmap(loadedImage);
						}
					});

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added and returned.
			container.removeView((LinearLayout) object);
		}
	}
}
