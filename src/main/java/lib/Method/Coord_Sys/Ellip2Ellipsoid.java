package lib.Method.Coord_Sys;

/**
 * 타원체 사이의 측지계 변환. 경위도(도)와 타원체고 -> 지심직교좌표 -> 7 변수 변환 -> 경위도.
 * transfom 은 src 타원체에서 dst 타원체로, reverseTransform 은 그 역변환이다.
 * 회전은 좌표계 회전(coordinate frame) 부호:
 *   X' = (1+ds)( X + rz*Y - ry*Z) + dx
 *   Y' = (1+ds)(-rz*X + Y + rx*Z) + dy
 *   Z' = (1+ds)( ry*X - rx*Y + Z) + dz
 */
public class Ellip2Ellipsoid {

	static final double SEC_TO_RAD = Math.PI / (180.0 * 3600.0);

	Ellipsoid srcEllip, dstEllip;

	// 변환 행렬 (배율 포함)과 그 역행렬
	double[][] m = new double[3][3];
	double[][] inv = new double[3][3];
	double[] t = new double[3];

	public Ellip2Ellipsoid(Ellipsoid src, Ellipsoid dst, Parameters7 p) {
		srcEllip = src;
		dstEllip = dst;

		double rx = p.rx * SEC_TO_RAD;
		double ry = p.ry * SEC_TO_RAD;
		double rz = p.rz * SEC_TO_RAD;
		double s = 1.0 + p.ds * 1.0e-6;

		m[0][0] = s;       m[0][1] = s * rz;  m[0][2] = -s * ry;
		m[1][0] = -s * rz; m[1][1] = s;       m[1][2] = s * rx;
		m[2][0] = s * ry;  m[2][1] = -s * rx; m[2][2] = s;

		t[0] = p.dx;
		t[1] = p.dy;
		t[2] = p.dz;

		// 3x3 역행렬 (여인수)
		double det = m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1])
				- m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
				+ m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
		inv[0][0] = (m[1][1] * m[2][2] - m[1][2] * m[2][1]) / det;
		inv[0][1] = (m[0][2] * m[2][1] - m[0][1] * m[2][2]) / det;
		inv[0][2] = (m[0][1] * m[1][2] - m[0][2] * m[1][1]) / det;
		inv[1][0] = (m[1][2] * m[2][0] - m[1][0] * m[2][2]) / det;
		inv[1][1] = (m[0][0] * m[2][2] - m[0][2] * m[2][0]) / det;
		inv[1][2] = (m[0][2] * m[1][0] - m[0][0] * m[1][2]) / det;
		inv[2][0] = (m[1][0] * m[2][1] - m[1][1] * m[2][0]) / det;
		inv[2][1] = (m[0][1] * m[2][0] - m[0][0] * m[2][1]) / det;
		inv[2][2] = (m[0][0] * m[1][1] - m[0][1] * m[1][0]) / det;
	}

	/** src 타원체 경위도 -> dst 타원체 경위도 */
	public void transfom(Values3 src, Values3 dst) {
		double[] xyz = toXYZ(srcEllip, src);
		double[] out = new double[3];
		for (int i = 0; i < 3; i++) {
			out[i] = m[i][0] * xyz[0] + m[i][1] * xyz[1] + m[i][2] * xyz[2] + t[i];
		}
		toLatLonH(dstEllip, out, dst);
	}

	/** dst 타원체 경위도 -> src 타원체 경위도 (transfom 의 역) */
	public void reverseTransform(Values3 src, Values3 dst) {
		double[] xyz = toXYZ(dstEllip, src);
		double[] d = { xyz[0] - t[0], xyz[1] - t[1], xyz[2] - t[2] };
		double[] out = new double[3];
		for (int i = 0; i < 3; i++) {
			out[i] = inv[i][0] * d[0] + inv[i][1] * d[1] + inv[i][2] * d[2];
		}
		toLatLonH(srcEllip, out, dst);
	}

	// 경위도(도), 타원체고 -> 지심직교좌표
	private double[] toXYZ(Ellipsoid e, Values3 v) {
		double e2 = e.f * (2.0 - e.f);
		double lat = Math.toRadians(v.V1);
		double lon = Math.toRadians(v.V2);
		double sinLat = Math.sin(lat);
		double N = e.a / Math.sqrt(1.0 - e2 * sinLat * sinLat);
		double[] xyz = new double[3];
		xyz[0] = (N + v.V3) * Math.cos(lat) * Math.cos(lon);
		xyz[1] = (N + v.V3) * Math.cos(lat) * Math.sin(lon);
		xyz[2] = (N * (1.0 - e2) + v.V3) * sinLat;
		return xyz;
	}

	// 지심직교좌표 -> 경위도(도), 타원체고. 위도는 반복 계산한다.
	private void toLatLonH(Ellipsoid e, double[] xyz, Values3 v) {
		double e2 = e.f * (2.0 - e.f);
		double p = Math.hypot(xyz[0], xyz[1]);
		double lon = Math.atan2(xyz[1], xyz[0]);
		double lat = Math.atan2(xyz[2], p * (1.0 - e2));
		double h = 0;
		for (int i = 0; i < 20; i++) {
			double sinLat = Math.sin(lat);
			double N = e.a / Math.sqrt(1.0 - e2 * sinLat * sinLat);
			h = p / Math.cos(lat) - N;
			double latNew = Math.atan2(xyz[2], p * (1.0 - e2 * N / (N + h)));
			if (Math.abs(latNew - lat) < 1e-15) {
				lat = latNew;
				break;
			}
			lat = latNew;
		}
		double sinLat = Math.sin(lat);
		double N = e.a / Math.sqrt(1.0 - e2 * sinLat * sinLat);
		h = p / Math.cos(lat) - N;

		v.V1 = Math.toDegrees(lat);
		v.V2 = Math.toDegrees(lon);
		v.V3 = h;
	}

}
