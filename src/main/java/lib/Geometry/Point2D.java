package lib.Geometry;

/**
 * 2차원 점. 지적도 경계와 도근점에 쓰인다. Cadastral 에서는 X 가 세로(북), Y 가 가로(동)이다.
 */
public class Point2D {

    public double X;
    public double Y;

    public Point2D() {
        X = 0.0;
        Y = 0.0;
    }

    public Point2D(double X, double Y) {
        this.X = X;
        this.Y = Y;
    }
}
