/*
 * A price sheet held as doubles: a current point value, day and night prices, and their daypic and
 * nightpic counterparts.
 */
package com.welranex.health.Model;

public class EcgsPrice {
    private double currentPoint;
    private double day;
    private double night;
    private double daypic;
    private double nightpic;

    public double getCurrentPoint() {
        return currentPoint;
    }

    public double getDay() {
        return day;
    }

    public double getNight() {
        return night;
    }

    public double getDaypic() {
        return daypic;
    }

    public double getNightpic() {
        return nightpic;
    }
}
