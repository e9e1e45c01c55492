/*
 * Shows the search screen by placing a single SearchFragment in the main container of the
 * activity_search layout. launch() only starts the screen; BaseActivity calls initViews once the
 * layout is inflated.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.fragment.SearchFragment;

import free.download.mp3.audio.music.R;

/** The search screen: hosts SearchFragment, which brings its own toolbar and search box. */
public class ActivitySearch extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ActivitySearch.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // On recreation the fragment manager restores the SearchFragment itself, so adding it
        // again here would put a second one over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, SearchFragment.newInstance(), SearchFragment.class.getSimpleName())
                    .commit();
        }
    }
}
