/*
 * Plays the workout's spoken and signal cues through one SoundPool, which is filled at
 * construction with every raw resource, keyed by its field name. Each public method turns an event
 * into a resource name and passes it to playCue. Halfway and finished become their own names, an
 * activity type becomes voice_ plus its lowercase form, and motivation_ is prefixed to an
 * identifier. playCue checks the app settings on every call, so a change to sound or coaching type
 * applies to the next cue.
 */
package com.alsavio.fitnessfamily.Managers;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.alsavio.fitnessfamily.DataModel.ActivityData;
import com.alsavio.fitnessfamily.DataModel.AppSettings;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.FitnessApplication;
import com.alsavio.fitnessfamily.Helpers.FitnessConsts;
import com.alsavio.fitnessfamily.R;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Plays the workout's cues from res/raw. Every cue is loaded once up front, so a cue plays at the
 * moment it is asked for. Nothing plays while sound is off, and with the bip coaching type every
 * cue is the bip.
 */
public class SoundManager {

    /**
     * Halfway maps to the "halfway" cue; any other value maps to "finished".
     */
    public enum SoundManagerStandaloneSoundType {
        SoundManagerStandaloneSoundTypeHalfway,
        SoundManagerStandaloneSoundTypeFinished
    }

    private static SoundManager sInstance;

    private SoundPool mSoundPool;
    /**
     * Maps a raw resource's field name to the id that SoundPool.load returned for it.
     */
    private HashMap<String, Integer> mSoundIds = new HashMap<>();

    public static synchronized SoundManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new SoundManager();
        }
        return sInstance;
    }

    @SuppressWarnings("deprecation")
    private SoundManager() {
        Context context = FitnessApplication.getContext();
        // Up to two cues can sound at the same time, on the music stream.
        mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        // Reflection walks the static fields of R.raw, so each raw resource is loaded, e.g.
        // R.raw.pause under the key "pause".
        for (Field field : R.raw.class.getFields()) {
            try {
                mSoundIds.put(field.getName(), mSoundPool.load(context, field.getInt(null), 1));
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    public void playSoundWithWorkout(WorkoutInfo workout, ActivityData activity) {
        if (activity != null) {
            // E.g. activityType "Plank" plays the cue named "voice_plank".
            playCue("voice_" + activity.activityType.toLowerCase());
        }
    }

    public void playSoundWithWorkout(WorkoutInfo workout, SoundManagerStandaloneSoundType soundType) {
        playCue(soundType == SoundManagerStandaloneSoundType.SoundManagerStandaloneSoundTypeHalfway ? "halfway" : "finished");
    }

    public void playMotivationalSound(String messageIdentifier) {
        playCue("motivation_" + messageIdentifier);
    }

    public void playPauseSound() {
        playCue("pause");
    }

    public void playResumeSound() {
        playCue("resume");
    }

    private void playCue(String name) {
        AppSettings settings = DataManager.sharedInstance().appSettings;
        if (!settings.isSoundEnabled) {
            return;
        }
        boolean bipOnly = settings.coachingSoundType == FitnessConsts.SoundType.SoundTypeBip.ordinal();
        // A name with no loaded resource also falls back to the bip, so an event without its own
        // recording still makes a sound.
        if (bipOnly || !mSoundIds.containsKey(name)) {
            name = "bip";
        }
        Integer soundId = mSoundIds.get(name);
        // Null only when no "bip" resource was loaded, in which case nothing plays.
        if (soundId != null) {
            // Full volume on both channels, priority 1, no loop and normal rate.
            mSoundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }
}
