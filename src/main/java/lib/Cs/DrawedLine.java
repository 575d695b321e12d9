/*
 * Holds one drawn 3D line segment with its code and color, tracks its 2D bounding box for
 * visibility tests, and writes itself as a CSV row. add sets both endpoints and widens the box,
 * and IsInTheBox tests that box against a view rectangle. The getLine methods return the endpoints
 * with easting first, for math-style x, y use.
 */
package lib.Cs;

import android.graphics.Color;
import java.util.Locale;

import lib.Geometry.Line;

public class DrawedLine {
    public Line mLines;

    // 이 선의 경계 박스
    private double B,L,T,R;

    // file의 code 값
    private String Code;
    private int    color;

    public DrawedLine() {
        mLines = new Line();

        L = B = Double.MAX_VALUE;
        T = R = Double.MIN_VALUE;
        Code = "";
        color = Color.BLACK;
    }

    /**
     * A white color is returned as black; other colors pass through unchanged.
     */
    public int getColor(){
        if ( color == Color.WHITE ) return Color.BLACK;
        return color;
    }

    /**
     * An empty code reads as "0" here, though toString writes the raw code.
     */
    public String getCode(){
        if ( Code.equals("") ) return "0";
        return Code;
    }

    @Override
    public String toString() {
        // Gives "fromNx,fromEy,fromH,toNx,toEy,toH,code" with three decimals and CRLF.
        // Locale.US keeps the decimal point, so the commas stay the only separators.
        String _str= String.format(Locale.US, "%.3f,%.3f,%.3f,%.3f,%.3f,%.3f,%s\r\n",mLines.from_Nx,mLines.from_Ey,mLines.from_h
                                                                  ,mLines.to_Nx,mLines.to_Ey,mLines.to_h
                                                                  ,Code);

        return _str;
    }
    public void add(double from_Nx, double from_Ey, double from_h
            , double to_Nx, double to_Ey, double to_h
            , String code){

        mLines.from_Nx = from_Nx;
        mLines.from_Ey = from_Ey;
        mLines.from_h = from_h;

        mLines.to_Nx = to_Nx;
        mLines.to_Ey = to_Ey;
        mLines.to_h = to_h;

        Code = code;

        setBoundaryBox(from_Nx,from_Ey);
        setBoundaryBox(to_Nx,to_Ey);
    }

    /**
     * absLBRT is left, bottom, right, top. Returns false when the two rectangles are disjoint.
     * Edges that only touch count as outside, e.g. a view whose left equals R.
     */
    public boolean IsInTheBox(double[] absLBRT){
        boolean bln = true;

        if (absLBRT[0] >= R) bln = false;
        else if (absLBRT[2] <= L)  bln = false;
        else if (absLBRT[1] >= T) bln = false;
        else if (absLBRT[3] <= B) bln = false;

        return bln;
    }

    public void setBoundaryBox(double Nx, double Ey){
        if ( B > Nx ) B = Nx;
        if ( T < Nx ) T = Nx;
        if ( L > Ey ) L = Ey;
        if ( R < Ey ) R = Ey;
    }

    /**
     * Returns from and to as x = easting, y = northing; the MathXYZ variant adds height after each
     * pair.
     */
    public double[] getLine_MathXY(){
        double[] pos_MathXY = new double[4];

        pos_MathXY[0] = mLines.from_Ey;
        pos_MathXY[1] = mLines.from_Nx;

        pos_MathXY[2] = mLines.to_Ey;
        pos_MathXY[3] = mLines.to_Nx;

        return pos_MathXY;
    }

    public double[] getLine_MathXYZ(){
        double[] pos_MathXY = new double[6];

        pos_MathXY[0] = mLines.from_Ey;
        pos_MathXY[1] = mLines.from_Nx;
        pos_MathXY[2] = mLines.from_h;

        pos_MathXY[3] = mLines.to_Ey;
        pos_MathXY[4] = mLines.to_Nx;
        pos_MathXY[5] = mLines.to_h;

        return pos_MathXY;
    }

}
