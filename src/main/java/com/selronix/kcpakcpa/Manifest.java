/*
 * Holds the package's custom permission names as string constants under a nested permission class.
 */
package com.selronix.kcpakcpa;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.selronix.kcpakcpa.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.selronix.kcpakcpa.permission.MAPS_RECEIVE";
    }
}
