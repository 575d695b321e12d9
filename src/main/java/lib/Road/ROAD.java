/*
 * Stores a road alignment and computes its points. The stored data is the start station, station
 * interval, side widths and slopes, the horizontal points (IPS) and the vertical points (VIPS).
 * The text form puts a six-value header line first, then the IPs, then the VIPs; set reads that
 * header back. CalcRoad hands the points to Calc_Linear, flattens the results into chains and
 * publishes a RealChain globally. CalcRoad_Station computes a single station instead.
 */
package lib.Road;

import java.util.ArrayList;
import java.util.List;

import lib.Utill.Utillity;
import lib.var.var_cur;

public class ROAD {
    public String Name;
    public double Start_Chain;
    public List<IP> IPS = new ArrayList<IP>();
    public List<VIP> VIPS = new ArrayList<VIP>();
    /**
     * The station interval, handed to Calc_Linear as the spacing of the computed stations.
     */
    public double Chain_Dist = 20.0D;
    public double L_Dist = 2.5D;

    public double R_Dist;
    public double L_Slop;
    public double R_Slop;
    public long RegDate;

    public List<RoadOption> lstOption = new ArrayList<RoadOption>();
    /**
     * Every computed point from the last successful CalcRoad, in result order and then point
     * order.
     */
    public List<LinearPoint> chains = new ArrayList<LinearPoint>();
    /**
     * Holds the per-segment results of the last computation. CalcRoad_Station empties it.
     */
    List<CalcResultLinear> lst_road_rdata = new ArrayList<CalcResultLinear>();

    public ArrayList<String> toRoadString() {
        ArrayList<String> msg = new ArrayList<String>();
        // The header fields are in the same order that set reads them back, each with five
        // decimals and ending in CRLF.
        msg.add(String.format("%.5f,%.5f,%.5f,%.5f,%.5f,%.5f\r\n", new Object[] { Double.valueOf(this.Start_Chain), Double.valueOf(this.Chain_Dist), Double.valueOf(this.L_Dist), Double.valueOf(this.R_Dist), Double.valueOf(this.L_Slop), Double.valueOf(this.R_Slop) }));


        for (int i = 0; i < this.IPS.size(); i++) {
            IP ip = (IP) this.IPS.get(i);
            msg.add(ip.toString());
        }

        for (int i = 0; i < this.VIPS.size(); i++) {
            VIP vip = (VIP) this.VIPS.get(i);
            msg.add(vip.toString());
        }
        return msg;
    }

    /**
     * tmp needs at least six entries in header order, or indexing fails.
     */
    public void set(String[] tmp) {
        Utillity util = new Utillity();


        this.Start_Chain = util.doubleParser(tmp[0]);
        this.Chain_Dist = util.doubleParser(tmp[1]);
        this.L_Dist = util.doubleParser(tmp[2]);
        this.R_Dist = util.doubleParser(tmp[3]);
        this.L_Slop = util.doubleParser(tmp[4]);
        this.R_Slop = util.doubleParser(tmp[5]);
    }


    /**
     * Replaces the IP at nIdx in place, numbering the new IP nIdx. nIdx must already exist, or
     * remove throws.
     */
    public void EditIP(int nIdx, double NX, double EY, double R, double A1, double A2, double R2) {
        IP ip = new IP(nIdx, NX, EY, R, A1, A2);
        this.IPS.remove(nIdx);

        this.IPS.add(nIdx, ip);
    }

    public void AddIP(int nIdx, double NX, double EY, double R, double A1, double A2, double R2) {
        IP ip = new IP(this.IPS.size(), NX, EY, R, A1, A2);
        this.IPS.add(nIdx, ip);
    }

    public void AddIP(double NX, double EY, double R, double A1, double A2, double R2) {
        IP ip = new IP(this.IPS.size(), NX, EY, R, A1, A2);
        this.IPS.add(ip);
    }

    /**
     * Swaps the VIP at nIdx for the new one in place and keeps its position. It does not re-sort
     * by Chain.
     */
    public void EditVIP(int nIdx, double ChainNo, double H, double L) {
        VIP vip = new VIP(nIdx, ChainNo, H, L);
        this.VIPS.remove(nIdx);
        this.VIPS.add(nIdx, vip);
    }

    /**
     * Keeps VIPS ordered by ascending Chain. The new VIP goes before the first entry with a larger
     * Chain, so a tie lands after the existing equal entries. Example: Chains 0, 100 and 200 with
     * 150 added gives an insert at index 2.
     */
    public void AddVIP(double ChainNo, double H, double L) {
        VIP vip = new VIP(this.VIPS.size(), ChainNo, H, L);
        if (this.VIPS.size() != 0) {

            boolean isAdd = false;
            for (int i = 0; i < this.VIPS.size(); i++) {
                VIP item = (VIP) this.VIPS.get(i);

                if (item.Chain > ChainNo) {
                    this.VIPS.add(i, vip);
                    isAdd = true;
                    break;
                }
            }

            if (!isAdd) this.VIPS.add(vip);
        } else {
            this.VIPS.add(vip);
        }
    }


    public void CalcRoad() {
        // A single option built from the road-wide widths and slopes covers the whole road,
        // starting at Start_Chain with FinishAS set to 0.
        this.lstOption = new ArrayList<RoadOption>();
        RoadOption option = new RoadOption();
        option.BeginAS = this.Start_Chain;
        option.FinishAS = 0.0D;
        option.Left_Value = this.L_Dist;
        option.Right_Value = this.R_Dist;
        option.Left_Grade = this.L_Slop;
        option.Right_Grade = this.R_Slop;
        this.lstOption.add(option);


        Calc_Linear calcLin = new Calc_Linear();

        this.lst_road_rdata = new ArrayList();
        this.lst_road_rdata = calcLin.Calc_LinearPoint(this.IPS, this.Chain_Dist, this.Start_Chain, this.lstOption, this.VIPS);

        // When there is no result, chains keeps its previous contents and mRealChain is left
        // unchanged.
        if (this.lst_road_rdata.size() == 0) return;

        this.chains.clear();
        int tmp1 = this.lst_road_rdata.size();
        for (int i = 0; i < tmp1; i++) {
            CalcResultLinear cRL_tmp = (CalcResultLinear) this.lst_road_rdata.get(i);
            int tmp2 = cRL_tmp.lstPoint.size();
            for (int n = 0; n < tmp2; n++) {
                LinearPoint LinP = (LinearPoint) cRL_tmp.lstPoint.get(n);
                this.chains.add(LinP);
            }

        }


        // Reads LElement from the same Calc_Linear instance after the computation and stores it in
        // the shared var_cur state.
        var_cur.mRealChain = new RealChain(calcLin.LElement, this.Start_Chain);
    }

    /**
     * Builds the same single option as CalcRoad, then asks Calc_Linear for one point at the given
     * station. It leaves chains untouched.
     */
    public LinearPoint CalcRoad_Station(double station) {
        this.lstOption = new ArrayList<RoadOption>();
        RoadOption option = new RoadOption();
        option.BeginAS = this.Start_Chain;
        option.FinishAS = 0.0D;
        option.Left_Value = this.L_Dist;
        option.Right_Value = this.R_Dist;
        option.Left_Grade = this.L_Slop;
        option.Right_Grade = this.R_Slop;
        this.lstOption.add(option);


        Calc_Linear calcLin = new Calc_Linear();

        this.lst_road_rdata = new ArrayList();

        int nPointNo = this.IPS.size();
        List<CalcResultLinear> RData_route = new ArrayList();

        LinearPoint p = calcLin.Calc_LinearPointWithRoute_by_RealChain(this.IPS, this.lstOption, this.VIPS, this.Start_Chain, option.Left_Value, option.Right_Value, station);

        return p;
    }
}
