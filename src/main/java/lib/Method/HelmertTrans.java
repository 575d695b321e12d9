/*
 * Fits a two-dimensional similarity (Helmert) transform from public coordinates to local
 * coordinates by least squares. It then maps points with calcX and calcY. clacParam centres both
 * point sets on their means, derives scale·cos and scale·sin from sums of products, then the
 * translation, and stores the residual of every input point. The four parameters can be written
 * out with getParam and read back with setParam, so a saved fit can be reused without the point
 * lists.
 */
package lib.Method;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HelmertTrans {
    /**
     * The four transform parameters: a = scale·cos(theta), b = scale·sin(theta), and translation
     * X, Y.
     */
    double scaleCos, scaleSin;  //s*cos(theta), s*sin(theta)
    double sumSqPub, dotPubLoc, crossPubLoc;
    double X, Y;
    //점 갯수
    int nCount = 0;

    //수정계산용
    List<Double> lst_Residuals_dx = new ArrayList<>();
    List<Double> lst_Residuals_dy = new ArrayList<>();
    List<Double> lst_xi = new ArrayList<>();
    List<Double> lst_yi = new ArrayList<>();
    List<Double> lst_Xi = new ArrayList<>();
    List<Double> lst_Yi = new ArrayList<>();

    public String getParam() {
        String msg = String.format(Locale.US, "%.15f,%.15f,%.15f,%.15f", scaleCos, scaleSin, X, Y);
        return msg;
    }

    /**
     * All four lists must have the same size as lst_Pub_X. At least two distinct public points are
     * needed, because with one point the sum of squares is 0 and a and b become NaN. Example:
     * public (0,0),(1,0) and local (10,20),(10,21) give a = 0, b = 1, X = 10, Y = 20, a 90°
     * rotation at scale 1.
     */
    public void clacParam(List<Double> lst_Pub_X, List<Double> lst_Pub_Y, List<Double> lst_Loc_X, List<Double> lst_Loc_Y) {
        nCount = lst_Pub_X.size();
        lst_Residuals_dx.clear();
        lst_Residuals_dy.clear();
        lst_xi.clear();
        lst_yi.clear();
        lst_Xi.clear();
        lst_Yi.clear();
        double pub_x_ave, pub_y_ave, loc_x_ave, loc_y_ave;
        pub_x_ave = Ave(lst_Pub_X);
        pub_y_ave = Ave(lst_Pub_Y);
        loc_x_ave = Ave(lst_Loc_X);
        loc_y_ave = Ave(lst_Loc_Y);
        for (int n = 0; n < nCount; n++) {
            //구한 평균에서 빼기
            lst_xi.add(lst_Pub_X.get(n) - pub_x_ave);
            lst_yi.add(lst_Pub_Y.get(n) - pub_y_ave);
            lst_Xi.add(lst_Loc_X.get(n) - loc_x_ave);
            lst_Yi.add(lst_Loc_Y.get(n) - loc_y_ave);
        }
        //합계
        SUM(lst_xi);
        SUM(lst_yi);
        SUM(lst_Xi);
        SUM(lst_Yi);

        //내적 , 외적, 제곱의합
        sumSqPub = SUMSQ(lst_xi) + SUMSQ(lst_yi);
        dotPubLoc = SUMPRODUCT(lst_xi, lst_Xi) + SUMPRODUCT(lst_yi, lst_Yi);
        crossPubLoc = SUMPRODUCT(lst_xi, lst_Yi) - SUMPRODUCT(lst_yi, lst_Xi);

        // Least-squares estimate of scale·cos; in the example the dot product is 0, so a = 0 / 0.5
        // = 0.
        scaleCos = dotPubLoc / sumSqPub;

        // In the example the cross product is 0.25 + 0.25 = 0.5, so b = 0.5 / 0.5 = 1.
        scaleSin = crossPubLoc / sumSqPub;
        double dS = Math.sqrt(SUMX2PY2(scaleCos, scaleSin) );

        // The translation is chosen so that the public mean maps exactly onto the local mean; in
        // the example Y = 20.5 − 0 − 1·0.5 = 20.
        X = loc_x_ave - (scaleCos * pub_x_ave) + (scaleSin * pub_y_ave);
        Y = loc_y_ave - (scaleCos * pub_y_ave) - (scaleSin * pub_x_ave);

        // Residuals are local minus predicted; they are 0 for the example, and non-zero values
        // show how well the points fit.
        for(int n=0; n<nCount; n++) {
            lst_Residuals_dx.add(lst_Loc_X.get(n) - calcX(lst_Pub_X.get(n) ,lst_Pub_Y.get(n)) );
            lst_Residuals_dy.add(lst_Loc_Y.get(n) - calcY(lst_Pub_X.get(n) ,lst_Pub_Y.get(n)) );
        }
    }
    /**
     * Expects the comma order from getParam; with fewer than four parts the current parameters
     * stay unchanged. getParam formats with Locale.US, so decimal points never clash with the
     * commas.
     */
    public void setParam(String param) {
        String[] tem = param.split(",");
        if(tem.length > 3) {
            scaleCos = Double.parseDouble(tem[0]);
            scaleSin = Double.parseDouble(tem[1]);
            X = Double.parseDouble(tem[2]);
            Y = Double.parseDouble(tem[3]);
        }
    }
    /**
     * Rotation and scale plus translation; in the example, public (1,0) maps to X = 10 + 0 − 0 =
     * 10.
     */
    public double calcX(double pub_X, double pub_Y) {
        double dX = X + (scaleCos * pub_X) - (scaleSin * pub_Y);
        return dX;
    }
    /**
     * In the example, public (1,0) maps to Y = 20 + 1 + 0 = 21.
     */
    public double calcY(double pub_X, double pub_Y) {
        double dY = Y + (scaleSin * pub_X) + (scaleCos * pub_Y);
        return dY;
    }

    private double SUM(List<Double> lst) {
        double sum = 0;
        int nCount = lst.size();
        for (int i = 0; i < nCount; i++)
            sum += lst.get(i);
        return sum;
    }

    /**
     * With an empty list, the double division 0.0/0 gives NaN rather than throwing, so the catch
     * does not apply in that case.
     */
    private double Ave(List<Double> lst) {
        double dAve = 0;
        try {
            int nCount = lst.size();
            double sum = SUM(lst);
            dAve = sum / nCount;
        } catch (Exception e) {
        }
        return dAve;
    }
    //제곱의 합계
    private double SUMSQ(List<Double> lst) {
        double dbl = 0;
        int nCount = lst.size();
        for(int i =0; i<nCount; i++)
            dbl += Math.pow(lst.get(i), 2);
        return dbl;
    }
    /**
     * Loops to the field nCount set by clacParam, not to the list sizes, so both lists need at
     * least that many entries.
     */
    private double SUMPRODUCT(List<Double> A, List<Double> B) {
        double dbl = 0;
        for (int i=0; i<nCount; i++)
            dbl += A.get(i) * B.get(i);
        return dbl;
    }
    private double SUMX2PY2(double a, double b) {
        double dbl = Math.pow(a, 2) + Math.pow(b, 2);
        return dbl;
    }
}
