package com.nortedex.usermanager.model.usermanager;

import com.alsavio.fitnessfamily.Helpers.FitnessUtils;

/**
 * The user of this device, as stored in the app's preferences.
 */
public class LocalF22User {

    private static final String PREF_USER_NAME = "local_user_name";

    private static LocalF22User sInstance;

    public static synchronized LocalF22User get() {
        if (sInstance == null) {
            sInstance = new LocalF22User();
        }
        return sInstance;
    }

    private LocalF22User() {
    }

    /**
     * @return the stored user name, "" when none
     */
    public String getUserName() {
        return FitnessUtils.getSharedPreferences().getString(PREF_USER_NAME, "");
    }
}
