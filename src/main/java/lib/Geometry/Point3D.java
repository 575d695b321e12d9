package lib.Geometry;

/**
 * 이름이 있는 3차원 점. 스테이크아웃 목표점과 마지막 측점에 쓰인다.
 */
public class Point3D {

    public String ID;
    public double nx; // northing
    public double ey; // easting
    public double z;  // 표고

    public Point3D() {
        ID = "";
        nx = 0.0;
        ey = 0.0;
        z = 0.0;
    }

    public Point3D(String ID, double nx, double ey, double z) {
        this.ID = ID;
        this.nx = nx;
        this.ey = ey;
        this.z = z;
    }
}
