/*
 * Holds the app's push and messaging permission names as string constants, so code can refer to
 * them without retyping the full names.
 */
package com.welranex.health;

public final class Manifest {
    public static final class permission {
        public static final String MESSAGE = "com.welranex.health.push.permission.MESSAGE";

        public static final String C2D_MESSAGE = "com.welranex.health.permission.C2D_MESSAGE";

        public static final String MIPUSH_RECEIVE = "com.welranex.health.permission.MIPUSH_RECEIVE";
    }
}
