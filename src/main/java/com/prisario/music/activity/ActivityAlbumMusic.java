/*
 * Shows the songs of a MusicSet passed as a Parcelable extra, with an AlbumMusicFragment and a
 * ControlFragment. open builds the launching intent. refreshViews defers, on the root view, a
 * lookup of the current main fragment and lets it set up the floating button with the location
 * view, or keeps that view hidden.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.fragment.AlbumMusicFragment;
import com.prisario.music.activity.fragment.ControlFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.index.RecyclerLocationView;

import free.download.mp3.audio.music.R;

public class ActivityAlbumMusic extends BaseActivity {

	private RecyclerLocationView locationView;

	public static void open(Context context, MusicSet data, boolean isFromWidget) {
		Intent intent = new Intent(context, ActivityAlbumMusic.class);
		intent.putExtra("KEY_MUSIC_SET", data);
		if (isFromWidget) {
			// From a widget, an existing instance in the task is brought forward and activities
			// above it are cleared rather than stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		context.startActivity(intent);
	}

	@Override
	protected void initViews(View contentView, Bundle savedInstanceState) {

		MusicSet musicSet = getIntent().getParcelableExtra("KEY_MUSIC_SET");
		locationView = findViewById(R.id.recyclerview_location);
		// Stays hidden until a fragment is found in refreshViews and takes over the view.
		locationView.setAllowShown(false);
		if (savedInstanceState == null) {
			FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			t.replace(R.id.main_fragment_container, AlbumMusicFragment.newInstance(musicSet), AlbumMusicFragment.class.getSimpleName());
			t.replace(R.id.main_control_container, ControlFragment.newInstance(), ControlFragment.class.getSimpleName());
			t.commit();
			// commit is asynchronous, so the fragment may not be findable yet; refreshViews does
			// its lookup inside a posted Runnable.
			refreshViews();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_album_music;
	}

	@Override
	public void refreshViews() {
		super.refreshViews();
		if (rootView == null) {
			return;
		}
		rootView.post(new Runnable() {
			@Override
			public void run() {
				BaseFragment albumCurrentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
				if (albumCurrentFragment != null) {
					albumCurrentFragment.initFloatingButton(null, locationView);
				} else {
					// With no fragment in the container the location view stays hidden.
					locationView.setAllowShown(false);
				}
			}
		});
	}
}
