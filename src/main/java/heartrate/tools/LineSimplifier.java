/*
 * Simplifies a polyline by marking points rather than removing them. simplifyRange finds the
 * interior point farthest from the chord p0–p1. If that point lies more than 1 unit away, it
 * splits there and recurses on both halves; otherwise it marks every interior point with
 * setMark(-1). Callers pass two points of the shared list, with p0 placed before p1.
 */
package heartrate.tools;

import java.util.ArrayList;
import java.util.List;

public class LineSimplifier {
    public List<Point> points = new ArrayList<Point>();

    public LineSimplifier(List<Point> pts) {
        points = pts;
    }

    public void simplifyRange(Point p0, Point p1) {
        double a = p0.getY() - p1.getY();
        // a, b and c describe the line through p0 and p1, each divided by its length, so a² + b² =
        // 1. That makes |a·x + b·y + c| a distance directly, and the later sqrt divides by 1.
        a /= Math.sqrt(Math.pow(p0.getY() - p1.getY(), 2) + Math.pow(p0.getX() - p1.getX(), 2));
        double b = p1.getX() - p0.getX();
        b /= Math.sqrt(Math.pow(p0.getY() - p1.getY(), 2) + Math.pow(p0.getX() - p1.getX(), 2));
        double c = p0.getX() * p1.getY() - p1.getX() * p0.getY();
        c /= Math.sqrt(Math.pow(p0.getY() - p1.getY(), 2) + Math.pow(p0.getX() - p1.getX(), 2));
        // indexOf returns the first equal element, so duplicated points resolve to their first
        // position.
        int p_idx0 = points.indexOf(p0);
        int p_idx1 = points.indexOf(p1);
        if (p_idx0 + 1 == p_idx1)
            return;
        List<Double> dist_array = new ArrayList<Double>();
        for (int i = p_idx0 + 1; i < p_idx1; i++) {
            double dist = Math.abs((a * points.get(i).getX()) + (b * points.get(i).getY()) + c) / Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
            dist_array.add(dist);
        }
        double max_line_dist = dist_array.get(0);
        for (int i = 1; i < dist_array.size(); i++) {
            if (dist_array.get(i) > max_line_dist) {
                max_line_dist = dist_array.get(i);
            }
        }
        if (max_line_dist > 1) {
            Point p_scan = null;
            for (int i = p_idx0 + 1; i < p_idx1; i++) {
                double dist = Math.abs((a * points.get(i).getX()) + (b * points.get(i).getY()) + c) / Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
                // Exact equality matches because the distance is recomputed with the same
                // expression. On ties, the last matching point wins.
                if (dist == max_line_dist) {
                    p_scan = points.get(i);
                }
            }
            simplifyRange(p0, p_scan);
            simplifyRange(p_scan, p1);
        } else {
            for (int i = p_idx0 + 1; i < p_idx1; i++) {
                points.get(i).setMark(-1);
            }
        }
    }
}
