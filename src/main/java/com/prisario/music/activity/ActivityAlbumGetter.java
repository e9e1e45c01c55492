/*
 * Lets the user choose album cover art from web image search results. initViews reads the
 * AlbumData placed in DataHolder and finishes at once if there is none. Otherwise it shows a
 * description linking to the search page and a progress dialog, then fetches and parses the
 * results on a background thread. The result list is posted back to the main thread to fill the
 * grid, and tapping a cell passes that image URL and albumData to CoverPaths before leaving the
 * screen. albumData and adapter are shared between these steps.
 */
package com.prisario.music.activity;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.model.image.GoogleImageSearcher;
import com.prisario.music.model.image.ImageLoader;
import com.prisario.music.model.image.ImageSearcher;
import com.prisario.music.model.image.palette.CoverPaths;
import com.lb.library.DataHolder;
import com.lb.library.IoUtil;
import com.lb.library.NetworkUtil;
import com.lb.library.ScreenUtils;
import com.lb.library.StatusBarUtil;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.DialogManager;
import com.lb.library.progress.ProgressDialogHelper;

import common.app.music.util.ToolbarStyler;

import free.download.mp3.audio.music.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ActivityAlbumGetter extends BaseActivity implements android.widget.AdapterView.OnItemClickListener {
	private GridView gridView;
	private AlbumData albumData;
	private AlbumImageAdapter adapter;
	/**
	 * A new searcher is built for the link text and again for the fetch, so both use the same
	 * search URL for the same album and artist.
	 */
	private ImageSearcher createImageSource() {
		return new GoogleImageSearcher();
	}

	/**
	 * Reads albumData, so it may only run after the null check in initViews.
	 */
	private CharSequence buildDescription() {
		String description = getString(R.string.net_picture_description_1);
		String linkText = getString(R.string.net_picture_description_2);
		SpannableString spannableString = new SpannableString(description + linkText);
		// The second part of the text links to the image search page
		ImageSearcher imageSearcher = createImageSource();
		// The link covers only the second string, e.g. with lengths 10 and 6 it spans 10 to 16.
		spannableString.setSpan(new URLSpan(imageSearcher.buildSearchUrl(albumData.album, albumData.artist)), description.length(), description.length() + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Shows the URL list exactly as passed in; an item's id is just its position.
	 */
	private class AlbumImageAdapter extends BaseAdapter
	{
		private List<String> urls;
		private LayoutInflater inflater;
		AlbumImageAdapter(List<String> urls,LayoutInflater inflater){
			this.urls = urls;
			this.inflater = inflater;
		}
		@Override
		public String getItem(int position) {
			return urls.get(position);
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated without a parent; the cast below requires the item layout's root view
				// to be an ImageView.
				convertView = inflater.inflate(R.layout.item_album_getter,null);
			}
			ImageLoader.loadImageUrl((ImageView) convertView, getItem(position), R.drawable.vector_track);
			return convertView;
		}
	}
	
	@Override
	protected void initViews(View contentView, Bundle savedInstanceState) {
		StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setTitle(R.string.album_from_net);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ToolbarStyler.style(toolbar);
		// If nothing is stored under the class's simple name, the screen finishes before any other
		// view is set up, so the rest of the class can treat albumData as non-null.
		albumData = (AlbumData)DataHolder.get(AlbumData.class.getSimpleName(),false);
		if(albumData == null)
		{
			finish();
			return;
		}
		gridView = findViewById(R.id.grid);
		// Four columns in portrait and six otherwise; onConfigurationChanged keeps the same rule
		// after rotation.
		gridView.setNumColumns(ScreenUtils.isPortrait(this) ? 4 : 6);
		gridView.setOnItemClickListener(this);
		TextView description = findViewById(R.id.album_getter_description);
		description.setText(buildDescription());
		description.setMovementMethod(LinkMovementMethod.getInstance());
		ProgressDialogHelper.Params params = ProgressDialogHelper.Params.create(this);
		params.message = getString(R.string.searching);
		params.cancelable = true;
		params.canceledOnTouchOutside = true;
		params.dimEnabled = false;
		// Back while the dialog is showing leaves the screen instead of only closing the dialog,
		// and returning true consumes the key.
		params.onKeyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					onBackPressed();
					return true;
				}
				return false;
			}
		};
		ProgressDialogHelper.show(this, params);
		final TextView emptyText = findViewById(R.id.empty_text);
		// The network call runs off the main thread; the grid, adapter and dialog are then touched
		// only inside the Runnable posted to gridView.
		new Thread(){
			public void run() {
				ImageSearcher imageSource = createImageSource();
				final List<String> list = fetchImageList(albumData.album, albumData.artist, imageSource);
				gridView.post(new Runnable() {
					@Override
					public void run() {
						DialogManager.dismissAll();
						// A null list means offline, a non-OK response or an exception, and only
						// this case shows the toast; an empty list gives an empty grid instead.
						if(list == null)
							ToastUtil.show(ActivityAlbumGetter.this, R.string.get_net_data_failed);
						else
						{
							adapter = new AlbumImageAdapter(list,getLayoutInflater());
							gridView.setAdapter(adapter);
						}
						// On failure adapter stays null, so the grid has no cells and the empty
						// text is shown, as it is for an empty result.
						emptyText.setVisibility(adapter==null||adapter.isEmpty()? View.VISIBLE:View.GONE);

					}
				});
			}
		}.start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_album_getter;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// gridView is null when initViews finished early for missing data.
		if(gridView != null)
		{
			gridView.setNumColumns(ScreenUtils.isLandscape(newConfig) ? 6 : 4);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog before the activity is destroyed, in case the search is
		// still running.
		DialogManager.dismissAll();
		super.onDestroy();
	}

	/**
	 * Returns null when offline, on an exception or when the final response is not 200. One 302
	 * redirect is followed, with 5 second connect and read timeouts on each request: 302 then 200
	 * gets parsed, while 301 or a second 302 gives null. The connection is always closed in
	 * finally.
	 */
	private List<String> fetchImageList(String album, String artist, ImageSearcher imageSource) {
		if (!NetworkUtil.isConnected(this)) {
			return null;
		}
		List<String> list = null;
		HttpURLConnection conn = null;
		try {
			String searchUrl = imageSource.buildSearchUrl(album, artist);
			conn = (HttpURLConnection) new URL(searchUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.connect();
			int resCode = conn.getResponseCode();
			if (resCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				String redirectUrl = conn.getHeaderField("Location");
				// The first connection is closed before the redirect target is opened, so only one
				// stays open.
				conn.disconnect();
				conn = (HttpURLConnection) new URL(redirectUrl).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.connect();
				resCode = conn.getResponseCode();
			}
			if (resCode == HttpURLConnection.HTTP_OK) {
				String response = IoUtil.readString(conn.getInputStream());
				list = imageSource.parseImageUrls(response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// adapter is set here, since clicks can only come from cells that a successful fetch
		// created.
		final String imgUrl = adapter.getItem(position);
		CoverPaths.applyArtwork(albumData, imgUrl);
		onBackPressed();
	}
}
