/*
 * Pairs an ellipsoid's semi-major axis a with its flattening f.
 */
package lib.Method.Coord_Sys;

public class Ellipsoid {

	double a;
	double f;

	public Ellipsoid(double _axis, double _flattening) {
		a = _axis;
		f = _flattening;
	}

}
