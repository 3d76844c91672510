package com.cyvoDor;

/**
 * Name of the app-specific C2D_MESSAGE permission, kept as a constant for code.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cyvoDor.permission.C2D_MESSAGE";
    }
}
