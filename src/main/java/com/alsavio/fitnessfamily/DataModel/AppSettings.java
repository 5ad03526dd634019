package com.alsavio.fitnessfamily.DataModel;

import com.alsavio.fitnessfamily.Helpers.FitnessConsts;

/**
 * The user's settings; coachingSoundType is an ordinal of FitnessConsts.SoundType.
 */
public class AppSettings {

    public Integer currentLevelID = 0;
    public int lastLevelID;
    public int lastWorkoutID;
    public boolean isSoundEnabled = true;
    public boolean isHalfwaySoundEnabled = true;
    public boolean isMotivationalSoundsEnabled = true;
    public Integer coachingSoundType = FitnessConsts.SoundType.SoundTypeVoice.ordinal();
}
