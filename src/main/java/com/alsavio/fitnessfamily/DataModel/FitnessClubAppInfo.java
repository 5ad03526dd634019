package com.alsavio.fitnessfamily.DataModel;

import java.util.ArrayList;

/**
 * An app of the fitness club; the installed package is "com.alsavio.fitnessfamily." + bundleID.
 */
public class FitnessClubAppInfo {

    public String bundleID;
    public String appName;
    public ArrayList<String> finishLines = new ArrayList<>();
}
