// Stand-in for com.jhlabs.map.Point2D of the Android build of the jhlabs Java Map Projection
// Library (not served by any registry here). Only the nested Point2D.Double that
// lib.Method.Coord_Sys.Coord uses: public x, y and the two constructors.
package com.jhlabs.map;

public class Point2D {

    /** A point in double precision: x is longitude or easting, y is latitude or northing. */
    public static class Double extends Point2D {
        public double x;
        public double y;

        public Double() {
        }

        public Double(double x, double y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "Point2D.Double[" + x + ", " + y + "]";
        }
    }
}
