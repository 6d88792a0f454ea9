package badgeview;

import android.graphics.PointF;

import java.util.List;

/**
 * Geometry of the drag bubble: the bridge between the badge's circle and the dragged circle.
 */
public final class MathUtil {

    private MathUtil() {
    }

    /**
     * Adds to points the two points where the line through circleCenter with slope slopeLine (the
     * perpendicular of the bridge; 0 for a horizontal one) meets the circle.
     */
    public static void getInnertangentPoints(PointF circleCenter, float radius, double slopeLine, List<PointF> points) {
        double radian = Math.atan(slopeLine);
        float xOffset = (float) (Math.cos(radian) * radius);
        float yOffset = (float) (Math.sin(radian) * radius);
        points.add(new PointF(circleCenter.x + xOffset, circleCenter.y + yOffset));
        points.add(new PointF(circleCenter.x - xOffset, circleCenter.y - yOffset));
    }

    public static float getPointDistance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * The quadrant of p around center, on screen: 1 above right, 2 above left, 3 below left,
     * 4 below right.
     */
    public static int getQuadrant(PointF p, PointF center) {
        if (p.x > center.x) {
            return p.y > center.y ? 4 : 1;
        }
        return p.y > center.y ? 3 : 2;
    }

    /** The angle atan (from Math.atan) as a radian in 0..2π, placed in the given quadrant. */
    public static double getTanRadian(double atan, int quadrant) {
        double r = Math.abs(atan);
        switch (quadrant) {
            case 1:
                return r;
            case 2:
                return Math.PI - r;
            case 3:
                return Math.PI + r;
            default:
                return 2 * Math.PI - r;
        }
    }

    public static double radianToAngle(double radian) {
        return radian * 180 / Math.PI;
    }
}
