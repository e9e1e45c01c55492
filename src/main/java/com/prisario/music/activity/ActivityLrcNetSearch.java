/*
 * Opens a web search for lyrics in whatever app handles ACTION_VIEW, then finishes at once without
 * showing a layout of its own.
 */
package com.prisario.music.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.base.ActivityHolder;
import com.prisario.music.entity.Music;

import free.download.mp3.audio.music.R;

/** Hands a lyrics query to a web search in the browser, then closes. */
public class ActivityLrcNetSearch extends BActivity {

    public static void start(ActivityHolder holder, Music music, String query) {
        Context context = (Context) holder;
        context.startActivity(new Intent(context, ActivityLrcNetSearch.class).putExtra("query", query));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The raw query is wrapped by a string resource and then URL-encoded into the search link.
        String query = getString(R.string.lrc_net_search_query, getIntent().getStringExtra("query"));
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=" + Uri.encode(query))));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.lrc_net_search_no_browser, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
