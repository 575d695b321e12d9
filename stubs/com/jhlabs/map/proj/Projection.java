// Stand-in for com.jhlabs.map.proj.Projection (jhlabs Java Map Projection Library, not served
// here). Hands the map projection to the served org.locationtech.proj4j.
//
// Geographic side in degrees with x = longitude, y = latitude; projected side in metres with
// x = easting, y = northing, as lib.Method.Coord_Sys.Coord passes and reads them. Only the
// projection on the CRS's own ellipsoid is done: +datum / +towgs84 are not applied, because Coord
// does the Bessel <-> WGS84 shift itself (Ellip2Ellipsoid) before transform and after
// inverseTransform.
package com.jhlabs.map.proj;

import com.jhlabs.map.Point2D;

import org.locationtech.proj4j.ProjCoordinate;

public class Projection {

    private final org.locationtech.proj4j.proj.Projection proj;

    Projection(org.locationtech.proj4j.proj.Projection proj) {
        this.proj = proj;
    }

    /** Longitude/latitude in degrees to easting/northing in metres; returns dst. */
    public Point2D.Double transform(Point2D.Double src, Point2D.Double dst) {
        ProjCoordinate out = run(src, true);
        dst.x = out.x;
        dst.y = out.y;
        return dst;
    }

    /** Easting/northing in metres to longitude/latitude in degrees; returns dst. */
    public Point2D.Double inverseTransform(Point2D.Double src, Point2D.Double dst) {
        ProjCoordinate out = run(src, false);
        dst.x = out.x;
        dst.y = out.y;
        return dst;
    }

    private ProjCoordinate run(Point2D.Double src, boolean forward) {
        ProjCoordinate out = new ProjCoordinate();
        try {
            if (forward)
                proj.project(new ProjCoordinate(src.x, src.y), out);
            else
                proj.inverseProject(new ProjCoordinate(src.x, src.y), out);
        } catch (RuntimeException e) {
            throw new ProjectionException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
        }
        if (Double.isNaN(out.x) || Double.isNaN(out.y) || Double.isInfinite(out.x) || Double.isInfinite(out.y))
            throw new ProjectionException("Point not projectable: " + src);
        return out;
    }

    @Override
    public String toString() {
        return proj.getPROJ4Description();
    }
}
