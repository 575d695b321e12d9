package lib.Method;

/**
 * Cohen-Sutherland 선분 자르기. 경계는 {left, bottom, right, top} (수학 좌표).
 */
public class CohenSutherland_Clipping {

    private static final int INSIDE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 4;
    private static final int TOP = 8;

    private double xMin, yMin, xMax, yMax;

    public CohenSutherland_Clipping() {
    }

    public void setBoundray(double[] lbrt) {
        xMin = lbrt[0];
        yMin = lbrt[1];
        xMax = lbrt[2];
        yMax = lbrt[3];
    }

    private int outCode(double x, double y) {
        int code = INSIDE;
        if (x < xMin) code |= LEFT;
        else if (x > xMax) code |= RIGHT;
        if (y < yMin) code |= BOTTOM;
        else if (y > yMax) code |= TOP;
        return code;
    }

    /**
     * @param xy {x1, y1, x2, y2}
     * @return 경계 안으로 자른 {x1, y1, x2, y2}, 모두 밖이면 null
     */
    public double[] ClippingMathXY(double[] xy) {
        double x1 = xy[0], y1 = xy[1], x2 = xy[2], y2 = xy[3];
        int code1 = outCode(x1, y1);
        int code2 = outCode(x2, y2);

        while (true) {
            if ((code1 | code2) == 0) {
                return new double[] { x1, y1, x2, y2 };
            } else if ((code1 & code2) != 0) {
                return null;
            }

            // 밖에 있는 끝점을 경계선 위로 옮긴다.
            int codeOut = code1 != 0 ? code1 : code2;
            double x, y;
            if ((codeOut & TOP) != 0) {
                x = x1 + (x2 - x1) * (yMax - y1) / (y2 - y1);
                y = yMax;
            } else if ((codeOut & BOTTOM) != 0) {
                x = x1 + (x2 - x1) * (yMin - y1) / (y2 - y1);
                y = yMin;
            } else if ((codeOut & RIGHT) != 0) {
                y = y1 + (y2 - y1) * (xMax - x1) / (x2 - x1);
                x = xMax;
            } else {
                y = y1 + (y2 - y1) * (xMin - x1) / (x2 - x1);
                x = xMin;
            }

            if (codeOut == code1) {
                x1 = x;
                y1 = y;
                code1 = outCode(x1, y1);
            } else {
                x2 = x;
                y2 = y;
                code2 = outCode(x2, y2);
            }
        }
    }
}
