/*
 * Holds constants naming a database and setting its version to 1.
 */
package com.welranex.health.Dbflow;

public class AppDatabase {
    public static final String NAME = "AppDatabase";
    public static final int VERSION = 1;
}
