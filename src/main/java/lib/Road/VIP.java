/*
 * Holds one numbered record with chain, elevation, plan height and curve length, and converts it
 * to and from a comma-separated line tagged VIP.
 */
package lib.Road;

import lib.Utill.Utillity;

public class VIP {
    public int No; //종단 NO
    public double Chain; //측점
    public double Elev;// 종단높이
    public double PlanHeight; //평면외측사면높이
    public double VerticalCurveLength; // 종단곡선길이

    public VIP() {
        Chain = 0.000;
        PlanHeight = 0.000;
        VerticalCurveLength = 0.000;
    }

    /**
     * Stores _Height in PlanHeight; Elev is left at zero.
     */
    public VIP(int _No, double _Chain, double _Height, double _VerticalCurveLength) {
        No = _No;
        Chain = _Chain;
        PlanHeight = _Height;
        VerticalCurveLength = _VerticalCurveLength;
    }


    @Override
    public String toString() {

        // Fields are written in the order No, Elev, Chain, PlanHeight, VerticalCurveLength, with
        // five decimals each and a CR LF ending.
        String strTmp = String.format("VIP,%d,%.5f,%.5f,%.5f,%.5f\r\n", No, Elev, Chain, PlanHeight, VerticalCurveLength);
        return strTmp;
    }

    //VIP,1,0.00000,0.00000,9.52000,20.00000
    public void set(String[] tm) {
        // tm[0] holds the tag and is skipped. Six entries are needed, read in the order toString
        // writes them.
        Utillity util = new Utillity();
        No = util.intParser(tm[1]);
        Elev = util.doubleParser(tm[2]);
        Chain = util.doubleParser(tm[3]);
        PlanHeight = util.doubleParser(tm[4]);
        VerticalCurveLength = util.doubleParser(tm[5]);

    }
}
