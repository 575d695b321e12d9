// Stand-in for com.jhlabs.map.proj.ProjectionFactory (jhlabs Java Map Projection Library, not
// served here). Builds the projection from PROJ.4 tokens with the served
// org.locationtech.proj4j, which does the real work.
package com.jhlabs.map.proj;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;

public class ProjectionFactory {

    private static final CRSFactory crsFactory = new CRSFactory();

    /**
     * Tokens as Coord splits them, e.g. {"+proj=tmerc", "+lat_0=38", ...}. Throws
     * ProjectionException when proj4j cannot read them.
     */
    public static Projection fromPROJ4Specification(String[] args) {
        try {
            CoordinateReferenceSystem crs = crsFactory.createFromParameters(null, args);
            return new Projection(crs.getProjection());
        } catch (RuntimeException e) {
            throw new ProjectionException("Bad PROJ.4 specification: " + String.join(" ", args), e);
        }
    }
}
