package lib.Geometry;

/**
 * 이름 없는 3차원 꼭짓점 (폴리라인 선택, 선 속성 패널).
 */
public class Cs_3D_Pos {

    public double nx; // northing = 수학 y
    public double ey; // easting  = 수학 x
    public double z;  // 표고

    public Cs_3D_Pos() {
        nx = 0.0;
        ey = 0.0;
        z = 0.0;
    }

    /**
     * 수학 좌표 순서(x=easting, y=northing, z)로 받는다. 도면 꼭짓점 xy[]{E, N} 를 그대로 넘긴다.
     */
    public Cs_3D_Pos(double x, double y, double z) {
        this.ey = x;
        this.nx = y;
        this.z = z;
    }
}
