package lib.Method.Coord_Sys;

/**
 * 좌표 3개 묶음. Coord는 V1에 위도(도), V2에 경도(도), V3에 타원체고(m)를 담는다.
 */
public class Values3 {

	public double V1;
	public double V2;
	public double V3;

	public Values3() {
		V1 = 0;
		V2 = 0;
		V3 = 0;
	}

	public Values3(double _v1, double _v2, double _v3) {
		V1 = _v1;
		V2 = _v2;
		V3 = _v3;
	}

}
