package lib.Method.Coord_Sys;

/**
 * 7 변수 (Bursa-Wolf). dx, dy, dz 는 m, rx, ry, rz 는 초("), ds 는 ppm.
 * 회전은 좌표계 회전(coordinate frame) 부호로 읽는다. Coord가 넘기는 Bessel -> WGS84 값
 * (-115.80, 474.99, 674.11, -1.16, 2.31, 1.63, 6.43)은 PROJ의 +towgs84=-115.80,474.99,674.11,
 * 1.16,-2.31,-1.63,6.43 (position vector 부호)과 같은 변환이다.
 */
public class Parameters7 {

	double dx, dy, dz;
	double rx, ry, rz;
	double ds;

	public Parameters7(double _dx, double _dy, double _dz, double _rx, double _ry, double _rz, double _ds) {
		dx = _dx;
		dy = _dy;
		dz = _dz;
		rx = _rx;
		ry = _ry;
		rz = _rz;
		ds = _ds;
	}

}
