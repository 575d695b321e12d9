package lib.Geometry;

/**
 * 사용자가 그린 3차원 선분. 시점(from)과 종점(to)의 북(Nx), 동(Ey), 높이(h).
 */
public class Line {

    public double from_Nx;
    public double from_Ey;
    public double from_h;

    public double to_Nx;
    public double to_Ey;
    public double to_h;

    public Line() {
        from_Nx = from_Ey = from_h = 0.0;
        to_Nx = to_Ey = to_h = 0.0;
    }
}
