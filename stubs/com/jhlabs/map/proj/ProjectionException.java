// Stand-in for com.jhlabs.map.proj.ProjectionException (jhlabs Java Map Projection Library, not
// served here). Unchecked, as Coord calls the projections without a throws clause and catches it
// only around transform.
package com.jhlabs.map.proj;

public class ProjectionException extends RuntimeException {

    public ProjectionException(String message) {
        super(message);
    }

    public ProjectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
