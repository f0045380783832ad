/*
 * Holds the name string of this app's C2D_MESSAGE custom permission.
 */
package com.pridedex.akeadpro;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pridedex.akeadpro.permission.C2D_MESSAGE";
    }
}
