/*
 * A sample with fixed x and y coordinates and an integer mark that starts at 0 and changes only
 * through setMark.
 */
package heartrate.tools;

/**
 * One sample of a trace; LineSimplifier marks the points it drops with -1.
 */
public class Point {
    private final double x;
    private final double y;
    private int mark;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }
}
