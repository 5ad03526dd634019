/*
 * The music bar: song title, play/pause, next and list buttons over a ListView of song titles that
 * expands below the bar. show fills the list from MusicManager's playlist, registers a song-change
 * listener and refreshes. refresh reads the current song and play state from the manager.
 * Play/pause toggles playback and refreshes at once. Next leaves the display to the song-change
 * listener. The list button collapses an open list or expands a closed one. Tapping a row plays
 * that position, so show must run first to set the adapter in playlist order.
 */
package com.alsavio.fitnessfamily.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavio.fitnessfamily.Animations.BaseAnimationListener;
import com.alsavio.fitnessfamily.Animations.ExpandCollapseAnimation;
import com.alsavio.fitnessfamily.Managers.MusicManager;
import com.alsavio.fitnessfamily.R;

import java.util.ArrayList;

/**
 * The music bar of the workout screen: the current song, play/pause, next, and a song list that
 * opens below the bar. It plays the device's music through MusicManager.
 */
public class MusicPlayer extends LinearLayout implements View.OnClickListener {

    /**
     * Milliseconds for both expand and collapse. hidePlayList returns this value so callers can
     * wait for the list to close.
     */
    private static final int PLAYLIST_ANIMATION_DURATION = 250;

    private final TextView mSongTitle;
    private final ImageView mPlayPause;
    private final ListView mPlaylist;
    private final MusicManager mMusicManager;

    public MusicPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_music_player, this);
        mMusicManager = MusicManager.getInstance(context);
        mSongTitle = findViewById(R.id.tv_music_player_song);
        mPlayPause = findViewById(R.id.iv_music_player_play_pause);
        mPlaylist = findViewById(R.id.lv_music_player_playlist);
        mPlayPause.setOnClickListener(this);
        findViewById(R.id.iv_music_player_next).setOnClickListener(this);
        findViewById(R.id.iv_music_player_list).setOnClickListener(this);
        mPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as the playlist index; show builds the titles
                // in playlist order so the two match.
                mMusicManager.play(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mPlayPause) {
            mMusicManager.togglePlayPause();
            refresh();
        } else if (v.getId() == R.id.iv_music_player_next) {
            // No refresh follows here; the title and icon change when the song-change listener set
            // in show runs.
            mMusicManager.next();
        } else if (hidePlayList() == 0) {
            // The bar switches to wrap content before expanding so it grows with the list;
            // hidePlayList sets a fixed height back after collapsing.
            getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            new ExpandCollapseAnimation().setDuration(PLAYLIST_ANIMATION_DURATION)
                    .expand(mPlaylist, getResources().getDimensionPixelSize(R.dimen.music_playlist_height));
        }
    }

    public void show() {
        ArrayList<String> titles = new ArrayList<>();
        for (MusicManager.Song song : mMusicManager.getPlaylist()) {
            titles.add(song.title);
        }
        mPlaylist.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
        // Runs refresh whenever the manager reports a song change.
        mMusicManager.setOnSongChangedListener(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        refresh();
    }

    private void refresh() {
        MusicManager.Song song = mMusicManager.getCurrentSong();
        // With no current song, the title shows a tap-to-play prompt.
        mSongTitle.setText(song == null ? getContext().getString(R.string.music_player_tap_to_play) : song.title);
        mPlayPause.setImageResource(mMusicManager.isPlaying() ? R.drawable.ic_music_pause : R.drawable.ic_music_play);
    }

    /**
     * Closes the song list; returns how long that takes in ms, 0 when it was closed.
     */
    public int hidePlayList() {
        // GONE and INVISIBLE both count as closed and return 0 without animating.
        if (mPlaylist.getVisibility() != VISIBLE) {
            return 0;
        }
        new ExpandCollapseAnimation().setDuration(PLAYLIST_ANIMATION_DURATION).setAnimationListener(new BaseAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the collapse ends, the bar returns to its fixed player height;
                // requestLayout applies the change.
                getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.music_player_height);
                requestLayout();
            }
        }).collapse(mPlaylist, mPlaylist.getHeight());
        return PLAYLIST_ANIMATION_DURATION;
    }
}
