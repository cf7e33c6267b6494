/*
 * One blood-pressure reading: the high and low values and the heart rate as ints, with the
 * measuring time as a string.
 */
package com.welranex.health.Model;

public class UserAbpm {
    private int id;
    private int high;
    private int low;
    private int heartrate;
    private String measuringtime;

    public int getId() {
        return id;
    }

    public int getHigh() {
        return high;
    }

    public int getLow() {
        return low;
    }

    public int getHeartrate() {
        return heartrate;
    }

    public String getMeasuringtime() {
        return measuringtime;
    }
}
