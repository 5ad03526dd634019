/*
 * Loads the device's music list once and plays it through one MediaPlayer at a time. Callers of
 * loadInBackgroundIfNeeded queue up in mWaitingListeners, and only the first caller starts the
 * query thread. That thread's result is stored in mPlaylist and reported to every queued listener
 * in one main-looper post; once the list is stored, later calls are answered from it. play
 * replaces any current player, wraps the index around the list and moves to the next song when one
 * completes. After each play attempt it runs the song-changed runnable, and stopAndRelease resets
 * the index and drops that runnable.
 */
package com.alsavio.fitnessfamily.Managers;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * The device's music for the workout's player. The playlist is read from MediaStore once, off the
 * main thread; the callbacks come on the main thread.
 */
public class MusicManager {

    /**
     * haveMusic is false whenever the stored list is empty, which also covers a query refused for
     * lack of the storage permission.
     */
    public interface OnFinishLoadingPlaylist {
        void onPlaylistLoaded(boolean haveMusic);
    }

    public static class Song {
        public final String title;
        public final Uri uri;

        Song(String title, Uri uri) {
            this.title = title;
            this.uri = uri;
        }
    }

    private static MusicManager sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds listeners that asked while a query is running; it is non-empty only between the first
     * request and the post that delivers the result.
     */
    private final ArrayList<OnFinishLoadingPlaylist> mWaitingListeners = new ArrayList<>();
    /**
     * Null until the first query's result is posted, and not set back to null afterwards.
     */
    private ArrayList<Song> mPlaylist;

    private MediaPlayer mMediaPlayer;
    /**
     * -1 means no song is chosen; play sets it and stopAndRelease puts it back.
     */
    private int mCurrentIndex = -1;
    private Runnable mOnSongChanged;

    public static synchronized MusicManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept instead of the caller's, so the singleton does not
            // hold on to whichever activity asked first.
            sInstance = new MusicManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private MusicManager(Context context) {
        mContext = context;
    }

    public void loadInBackgroundIfNeeded(final OnFinishLoadingPlaylist listener) {
        if (mPlaylist != null) {
            // The listener is posted rather than called directly, so even with a stored list it
            // hears on the main thread and only after this method has returned.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPlaylistLoaded(!mPlaylist.isEmpty());
                }
            });
            return;
        }
        mWaitingListeners.add(listener);
        // A caller arriving during a load only queues; the thread already started answers everyone
        // in the list.
        if (mWaitingListeners.size() > 1) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Song> songs = querySongs();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is stored in the same main-thread runnable that notifies, so
                        // each listener already sees it through getPlaylist.
                        mPlaylist = songs;
                        for (OnFinishLoadingPlaylist waiting : mWaitingListeners) {
                            waiting.onPlaylistLoaded(!songs.isEmpty());
                        }
                        mWaitingListeners.clear();
                    }
                });
            }
        }).start();
    }

    private ArrayList<Song> querySongs() {
        ArrayList<Song> songs = new ArrayList<>();
        Uri music = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            // Asks only for rows whose IS_MUSIC flag is non-zero, sorted by title; the column
            // order _ID then TITLE is what getLong(0) and getString(1) below depend on.
            cursor = mContext.getContentResolver().query(music, new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE},
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
            while (cursor != null && cursor.moveToNext()) {
                songs.add(new Song(cursor.getString(1), ContentUris.withAppendedId(music, cursor.getLong(0))));
            }
        } catch (SecurityException ignored) {
            // without the storage permission there is no music to offer
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return songs;
    }

    public ArrayList<Song> getPlaylist() {
        // Before loading, callers get a new empty list instead of null; after loading, they get
        // the stored list itself.
        return mPlaylist != null ? mPlaylist : new ArrayList<Song>();
    }

    public Song getCurrentSong() {
        // A non-negative index exists only after play, which needs a loaded, non-empty list.
        return mCurrentIndex >= 0 ? mPlaylist.get(mCurrentIndex) : null;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void setOnSongChangedListener(Runnable onSongChanged) {
        mOnSongChanged = onSongChanged;
    }

    public void play(int index) {
        if (getPlaylist().isEmpty()) {
            return;
        }
        // The old player is released first, so at most one song sounds at a time.
        releasePlayer();
        // Wraps past the end: with 5 songs, next() from index 4 calls play(5), and 5 % 5 = 0
        // starts the first song again.
        mCurrentIndex = index % mPlaylist.size();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each finished song starts the next, so the list keeps looping until the player
                // is released.
                next();
            }
        });
        try {
            mMediaPlayer.setDataSource(mContext, mPlaylist.get(mCurrentIndex).uri);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            releasePlayer();
        }
        // Runs even when playback failed, so the listener always learns which song is now current.
        if (mOnSongChanged != null) {
            mOnSongChanged.run();
        }
    }

    public void togglePlayPause() {
        if (mMediaPlayer == null) {
            // With no player, playback starts at the remembered song, or at the first one when the
            // index is -1.
            play(Math.max(mCurrentIndex, 0));
        } else if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
    }

    public void next() {
        play(mCurrentIndex + 1);
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void stopAndRelease() {
        // Besides stopping playback, this drops the callback, so a later play runs none until a
        // new one is set.
        releasePlayer();
        mCurrentIndex = -1;
        mOnSongChanged = null;
    }
}
