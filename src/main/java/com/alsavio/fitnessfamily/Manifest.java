/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.alsavio.fitnessfamily;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.alsavio.fitnessfamily.GreatButtPro.permission.C2D_MESSAGE";
    }
}
