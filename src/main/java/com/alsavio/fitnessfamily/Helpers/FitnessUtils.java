package com.alsavio.fitnessfamily.Helpers;

/**
 * The app's shared helpers: preferences, resources by name, formatting, dialogs and sharing.
 */
public class FitnessUtils {

    // region data (issue 3)
    // endregion data

    // region workout (issue 4)
    // endregion workout

    // region summary (issue 5)
    // endregion summary

    // region main (issue 6)
    // endregion main
}
