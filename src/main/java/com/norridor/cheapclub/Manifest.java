/*
 * Declares the app's JPUSH_MESSAGE permission name as a constant for use in code.
 */
package com.norridor.cheapclub;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.norridor.cheapclub.permission.JPUSH_MESSAGE";
    }
}
