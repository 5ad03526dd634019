package com.alsavio.fitnessfamily.Helpers;

import com.alsavio.fitnessfamily.BuildConfig;

public class FitnessConsts {

    public static final String BUNDLE_ID = BuildConfig.FLAVOR;

    public enum SoundType {
        SoundTypeVoice,
        SoundTypeBip
    }
}
