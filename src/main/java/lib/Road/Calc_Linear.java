/*
 * From an ordered list of IP entries, builds one IP_Param per run of three consecutive entries,
 * each chained to where the previous one ended, and uses them to place centre, left and right
 * points at any station. VIP lists give centre elevations by vertical curve formulas, and
 * RoadOption lists give widths and cross grades. Para_Circle and Para_Clothod pass their end point
 * to the next triple through the ECPoint and ETCPoint fields, so triples are processed in list
 * order. Station lookups return results through the fields oCLPoint, oCSPoint and
 * InfectionPointName, so each lookup's results last only until the next lookup on the same
 * instance.
 */
package lib.Road;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import lib.Method.Cs_Math;
import lib.Utill.Utillity;

/**
 * LElement is appended by calcElementLine and calcElement, and nothing in this class clears it, so
 * repeated runs on one instance keep adding to it. lstIPParameter is filled only by the gap-based
 * Calc_LinearPoint, and it must be filled before calcElement reads it. oCLPoint and oCSPoint carry
 * the centre and the two side points from the helper methods back to Calc_LinearPoint.
 */
public class Calc_Linear {

    //계산된 엘리먼트의 집합
    public List<Element> LElement = new ArrayList();
    //IP 파라메터의 집합
    List<IP_Param> lstIPParameter = null;
    //임시로 사용될 기준선 성분
    LinePoint oCLPoint = null;
    //임시로 사용될 횡단선 성분
    LinePoint[] oCSPoint = null;


    /**
     * Reset to an empty string at the start of each point lookup. It is set to BP, EP, BC, EC, BTC
     * or ETC only when the requested station exactly equals the begin station or that key point's
     * AS, which is a double comparison. Calc_LinearPoint copies it into ChainName.
     */
    String InfectionPointName = "";

    //구간길이가 특정길이 이상일경우 Error발생
    double Length_Limit = 5000;

    /**
     * Used only in calcElement, where In360_Radian brings the reversed exit azimuth back into
     * range.
     */
    Utillity util = new Utillity();

    /**
     * Holds the EC point of the last record built by Para_Circle. It is the record's own EC
     * object, not a copy. The build loops read it at once as the start of the next triple, so the
     * next Para_* call takes its distance and AS from it.
     */
    LinePoint ECPoint = new LinePoint();
    /**
     * Plays the same role as ECPoint for Para_Clothod. It refers to the record's ETC object, whose
     * AS is already set when the field is assigned, and it seeds the next triple.
     */
    LinePoint ETCPoint=new LinePoint();



    //CS측점내 기준선을 중심으로 한 양쪽 폭, 기울기
    public double[] get_CSValueUseAS(List<RoadOption> lstOption, double AS) {
        // Returns four values in the order left width, left grade, right width, right grade. The
        // slots stay 0 when no option matches, which includes an empty list.
        double dblValue[] = new double[4];
        dblValue[0] = 0;
        dblValue[1] = 0;

        int intCnt = lstOption.size();
        // With exactly one option, its values apply at every station, whatever its BeginAS and
        // FinishAS say.
        if (intCnt == 1) {
            RoadOption option = lstOption.get(0);
            dblValue[0] = option.Left_Value;
            dblValue[1] = option.Left_Grade;
            dblValue[2] = option.Right_Value;
            dblValue[3] = option.Right_Grade;
        } else {
            for (int i = 0; i < intCnt; i++) {
                RoadOption option = lstOption.get(i);
                // Ranges are half-open, with BeginAS inclusive and FinishAS exclusive. The loop
                // does not stop at a match, so if ranges overlap the last matching option wins.
                // Example: options [0,100) and [100,200) give the second one for AS 100.
                if (option.BeginAS <= AS && option.FinishAS > AS) {
                    dblValue[0] = option.Left_Value;
                    dblValue[1] = option.Left_Grade;
                    dblValue[2] = option.Right_Value;
                    dblValue[3] = option.Right_Grade;
                }
            }
        }
        return dblValue;
    }


    /**
     *
     * @param lstData 입력 시점과 종점 IP데이터
     * @param lstCalcOption 평단면 정보(CS측점간 정보)
     * @param lstSLData 종단측점 데이터
     * @param RoadBeginChain 시점 STA
     * @param L_Offset 센터좌측 폭
     * @param R_Offset 센터우측폭
     * @param dRealChain 구하고자하는 STA
     * @return 해당 STA의 위치데이터(센터,좌,우 수평데이터 및 표고)
     */
    public LinearPoint Calc_LinearPointWithRoute_by_RealChain(List<IP> lstData, List<RoadOption> lstCalcOption, List<VIP> lstSLData, double RoadBeginChain, double L_Offset, double R_Offset, double dRealChain) {
        // Builds the horizontal point for the station dRealChain, then adds its centre and side
        // elevations.
        LinearPoint resultPt = new LinearPoint();
        // lstIPParameter is replaced with an empty list here, so a later calcElement on this
        // instance finds no records until the gap-based Calc_LinearPoint runs again.
        lstIPParameter = new ArrayList<>();
        List<IP_Param> lstCalPara = new ArrayList<>();

        // Exactly two IPs form a single straight. Any other count goes through the triple-based
        // lookup, which needs at least three IPs.
        if (lstData.size() == 2) {
            IP bdata = lstData.get(0);
            IP edata = lstData.get(1);
            double BP_NX = bdata.NX;
            double BP_EY = bdata.EY;
            double EP_NX = edata.NX;
            double EP_EY = edata.EY;
            resultPt = Calc_StraigtLinear(BP_NX, BP_EY, EP_NX, EP_EY, RoadBeginChain, L_Offset, R_Offset, dRealChain);
        } else {
            LinearPoint tenpPt = new LinearPoint();
            LinePoint oCLPoint = new LinePoint();
            List<IP[]> lstSource = new ArrayList<>();
            int intCnt = lstData.size() - 2;

            for (int i = 0; i < intCnt; i++) {
                IP[] _data = new IP[3];
                _data[0] = lstData.get(i + 0);
                _data[1] = lstData.get(i + 1);
                _data[2] = lstData.get(i + 2);
                lstSource.add(_data);
            }

            tenpPt.AS = dRealChain;
            tenpPt.ChainName = "";
            tenpPt.CS_Left_Value = L_Offset;
            tenpPt.CS_Right_Value = R_Offset;

            // The five-argument overload rebuilds every IP_Param from lstData on each call. It
            // returns the point with ChainName set only when the station lands exactly on a key
            // point.
            resultPt = Calc_LinearPoint(lstData, RoadBeginChain, dRealChain, L_Offset, R_Offset);


        }
        //Verical Section Cacultation

        double SL_Center_Elev = Calc_SectionLine2(lstSLData, resultPt.AS);
        // The elevation comes from Calc_SectionLine2, which starts each triple after the first
        // from the previous curve's EVC. The eight-argument Calc_LinearPoint uses Calc_SecionLine
        // instead.
        resultPt.CenterPoint.Elev = SL_Center_Elev;


        // Calc_SectionLine2 returns exactly 0 when no VIP triple matches or the lookup throws. In
        // that case the side elevations are left at their defaults.
        if (SL_Center_Elev != 0) {
            // GetRouteInfo picks the RoadOption by resultPt.AS, and its widths feed only the
            // elevations below. The side points above were already placed with the caller's
            // L_Offset and R_Offset.
            RoadOption option = GetRouteInfo(lstCalcOption, resultPt.AS);



            L_Offset = option.Left_Value;
            double L_Grade = option.Left_Grade;

            R_Offset = option.Right_Value;
            double R_Grade = option.Right_Grade;

            // Grades are percentages applied over the width. Example: centre 100.00, left grade −2
            // and left width 3.5 give 100 + (−2/100)·3.5 = 99.93.
            double SL_Left_Elev = SL_Center_Elev + (L_Grade / 100) * L_Offset;
            double SL_Right_Elev = SL_Center_Elev + (R_Grade / 100) * R_Offset;
            resultPt.LeftPoint.Elev = SL_Left_Elev;
            resultPt.RightPoint.Elev = SL_Right_Elev;
        }

        return resultPt;
    }

    /**
     *
     * @param lstSLData 종단 데이터
     * @param dRealChain 구하고자하는 STA
     * @return 해당 STA의 표고 리턴
     */
    public double Calc_H_by_RealChain(List<VIP> lstSLData, double dRealChain) {
        // Uses the same elevation rule as the route lookup above and returns 0 for stations that
        // no VIP triple covers.
        double SL_Center_Elev = Calc_SectionLine2(lstSLData, dRealChain);
        return SL_Center_Elev;
    }

    /**
     *
     * @param BP_NX 시점 NX
     * @param BP_EY 시점 EY
     * @param EP_NX 종점 NX
     * @param EP_EY 좀점 EY
     * @param BeginChain 시점 STA명
     * @param L_Offset 센터 좌측 입력 폭
     * @param R_Offset 센터 우측 입력 폭
     * @param dChain 구하고자하는 STA
     * @return IP가 2개일경우 계산하는 함수, 2개 IP사이의 임의의 지정 STA의 위치데이터
     */
    public LinearPoint Calc_StraigtLinear(double BP_NX, double BP_EY, double EP_NX, double EP_EY, double BeginChain, double L_Offset, double R_Offset, double dChain) {
        //기준선 방위각 계산
        double dblAZI = Calc_Basic.Cal_AZI(BP_NX, BP_EY, EP_NX, EP_EY);

        //기준선 길이 계산
        double dblL = Calc_Basic.Cal_L(BP_NX, BP_EY, EP_NX, EP_EY);
        dblL = dblL + BeginChain;


        LinearPoint pt = new LinearPoint();
        // Only the reported AS is capped at the end station. The centre below is still placed with
        // dChain, so a station past the end lies on the line's extension.
        if (dChain >= dblL) {
            pt = new LinearPoint();
            pt.ChainName = "";
            pt.AS = dblL;
            pt.Azi = dblAZI;
        } else {
            pt = new LinearPoint();
            pt.ChainName = "";
            pt.AS = dChain;
            pt.Azi = dblAZI;
        }

        // The centre lies dChain − BeginChain from the start point along the baseline azimuth.
        // With BeginChain 1000 and dChain 1040, that distance is 40.
        LinePoint calcPt = Calc_Basic.Cal_Point(BP_NX, BP_EY, dChain - BeginChain, pt.Azi);
        pt.CenterPoint.NX = calcPt.NX;
        pt.CenterPoint.EY = calcPt.EY;
        pt.CS_Left_Value = L_Offset;
        pt.CS_Right_Value = R_Offset;

        //왼쪽 교각 계산            
        double dblCSAZI = dblAZI - (Math.PI / 2);
        // The left point is L_Offset from the centre at the baseline azimuth minus π/2. The right
        // point uses plus π/2, and neither angle is wrapped here.
        calcPt = Calc_Basic.Cal_Point(calcPt.NX, calcPt.EY, L_Offset, dblCSAZI);
        pt.LeftPoint.NX = calcPt.NX;
        pt.LeftPoint.EY = calcPt.EY;

        //오른쪽 교각 계산            
        dblCSAZI = dblAZI + (Math.PI / 2);
        // Starts from pt.CenterPoint because calcPt now holds the left point.
        calcPt = Calc_Basic.Cal_Point(pt.CenterPoint.NX, pt.CenterPoint.EY, pt.CS_Right_Value, dblCSAZI);
        pt.RightPoint.NX = calcPt.NX;
        pt.RightPoint.EY = calcPt.EY;
        return pt;
    }


    /**
     *
     * @param lstData입력 시점과 종점 IP데이터
     * @param dblBeginAS 시점 STA
     * @param dblFindAS 구하고자하는 STA
     * @param dblCSOption_Left  센터 좌측 입력 폭
     * @param dblCSOption_Right 센터 우측 입력 폭
     * @return 해당 STA의 위치데이터(센터,좌,우 수평데이터)
     */
    public LinearPoint Calc_LinearPoint(List<IP> lstData, double dblBeginAS, double dblFindAS, double dblCSOption_Left, double dblCSOption_Right) {
        // Needs at least three IPs. With fewer, lstCalPara stays empty and the first
        // lstCalPara.get(0) throws IndexOutOfBoundsException.
        LinearPoint ResultPoint = new LinearPoint();

        // Clears the shared results so nothing from an earlier lookup leaks into this one. The
        // helper methods replace these fields again when a curve handles the station.
        oCLPoint = new LinePoint();
        oCSPoint = new LinePoint[2];
        InfectionPointName = "";

        List<IP_Param> lstCalPara = new ArrayList<>();
        List<IP_Param> m_lstIPParameter = new ArrayList<>();

        LinePoint _BP = new LinePoint();
        List<IP[]> lstSource = new ArrayList<>();
        // Makes one triple per IP except the last two. Five IPs give three triples, and each
        // shares two entries with its neighbour.
        int intCnt = lstData.size() - 2;


        for (int i = 0; i < intCnt; i++) {
            IP[] _data = new IP[3];
            _data[0] = (lstData.get(i + 0));
            _data[1] = (lstData.get(i + 1));
            _data[2] = (lstData.get(i + 2));
            lstSource.add(_data);

            // The start point takes the first IP's coordinates, AS equal to dblBeginAS, and the
            // azimuth toward the second IP. The first triple's distances therefore count from the
            // begin station.
            if (i == 0) {
                _BP.NX = _data[0].NX;
                _BP.EY = _data[0].EY;
                _BP.AS = dblBeginAS;
                _BP.Azi = Calc_Basic.Cal_AZI(_data[0].NX, _data[0].EY, _data[1].NX, _data[1].EY);
            }
        }


        LinePoint _pt = new LinePoint();


        // Records must be built in order because each one's BC or BTC AS is the previous end's AS
        // plus the straight distance to it.
        for (int i = 0; i < lstSource.size(); ++i) {
            if (i == 0) {
                _pt = _BP;
            }
            IP_Param _IP_Par = new IP_Param();
            IP[] _dataSet = lstSource.get(i);
            // A middle IP with a positive A1 or A2 gets spiral transitions. Otherwise it is
            // treated as a simple circle, even when its R1 is 0.
            if (_dataSet[1].A1 > 0 || _dataSet[1].A2 > 0 == true) {
                _IP_Par = Para_Clothod(_dataSet, _pt);
                _pt = ETCPoint;
            } else {
                _IP_Par = Para_Circle(_dataSet, _pt);
                _pt = ECPoint;
            }
            lstCalPara.add(_IP_Par);
        }

        // Stations at or before the begin lie on the backward extension of the first tangent, and
        // the forward azimuth is kept for the side points. Example: begin 100 and station 80 put
        // the centre 20 from the first IP along P2toP1_AZI.
        if (dblFindAS <= dblBeginAS) {
            oCLPoint = Calc_Basic.Cal_Point(lstData.get(0).NX, lstData.get(0).EY, dblBeginAS - dblFindAS, lstCalPara.get(0).P2toP1_AZI);
            oCLPoint.Azi = lstCalPara.get(0).P1toP2_AZI;

            //왼쪽 교각 계산
            double dblAzi = oCLPoint.Azi - (Math.PI / 2);
            // One wrap keeps the side azimuth within 0 to 2π when the centre azimuth is already in
            // that range.
            if (dblAzi < 0) {
                dblAzi = dblAzi + (2 * Math.PI);
            } else if (dblAzi > (2 * Math.PI)) {
                dblAzi = dblAzi - (2 * Math.PI);
            }
            oCSPoint[0] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_Left, dblAzi);

            //오른쪽 교각 계산
            dblAzi = oCLPoint.Azi + (Math.PI / 2);
            if (dblAzi < 0) {
                dblAzi = dblAzi + (2 * Math.PI);
            } else if (dblAzi > (2 * Math.PI)) {
                dblAzi = dblAzi - (2 * Math.PI);
            }
            oCSPoint[1] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_Right, dblAzi);
            // Only the exact begin station is named BP; earlier stations keep an empty name.
            if (dblFindAS == dblBeginAS) {
                InfectionPointName = "BP";
            }
        } else if (lstCalPara.get(lstCalPara.size() - 1).P3.AS <= dblFindAS) {
            // Stations at or past the last record's P3.AS continue straight from the last IP along
            // P2toP3_AZI by the excess. The last IP is that triple's P3.
            oCLPoint = Calc_Basic.Cal_Point(lstData.get(lstData.size() - 1).NX, lstData.get(lstData.size() - 1).EY, dblFindAS - lstCalPara.get(lstCalPara.size() - 1).P3.AS, lstCalPara.get(lstCalPara.size() - 1).P2toP3_AZI);
            oCLPoint.Azi = lstCalPara.get(lstCalPara.size() - 1).P2toP3_AZI;

            //왼쪽 교각 계산
            double dblAzi = oCLPoint.Azi - (Math.PI / 2);
            if (dblAzi < 0) {
                dblAzi = dblAzi + (2 * Math.PI);
            } else if (dblAzi > (2 * Math.PI)) {
                dblAzi = dblAzi - (2 * Math.PI);
            }
            oCSPoint[0] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_Left, dblAzi);

            //오른쪽 교각 계산
            dblAzi = oCLPoint.Azi + (Math.PI / 2);
            if (dblAzi < 0) {
                dblAzi = dblAzi + (2 * Math.PI);
            } else if (dblAzi > (2 * Math.PI)) {
                dblAzi = dblAzi - (2 * Math.PI);
            }
            oCSPoint[1] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_Right, dblAzi);
            if (dblFindAS == lstCalPara.get(lstCalPara.size() - 1).P3.AS) {
                InfectionPointName = "EP";
            }
        } else {
            //현재 IP파라메터에서 계산이 될 수 있는 좌표를 찾는다
            int intFindIndex = -1;
            // Finds the first record whose span reaches the station. Records are in station order,
            // so the first match is the one that contains it.
            int intPCnt = lstCalPara.size();
            for (int j = 0; j < intPCnt; j++) {
                IP_Param param = lstCalPara.get(j);

                // intCnt equals lstCalPara.size() here, so this tests for the last record, whose
                // span runs to P3.AS exclusive. Earlier records end at EC.AS, or at ETC.AS when
                // that is nonzero. Example: for a record before the last with EC.AS 330 and ETC.AS
                // 390, station 360 picks that record.
                if (j == intCnt - 1) {
                    if (dblFindAS < param.P3.AS) {
                        intFindIndex = j;
                        break;
                    }
                } else {
                    if (dblFindAS <= param.EC.AS) {
                        intFindIndex = j;
                        break;
                    } else if (param.ETC.AS != 0 && dblFindAS <= param.ETC.AS) {
                        intFindIndex = j;
                        break;
                    }
                }
            }

            // If no record matches, oCLPoint stays the empty LinePoint set at the top and both
            // oCSPoint entries stay null.
            if (intFindIndex == -1) {
                //EndIf
            } else {
                IP ip = lstData.get(intFindIndex);
                IP_Param param = lstCalPara.get(intFindIndex);

                // A record with R of 0 is handled as two straights meeting at BC. Before BC the
                // centre runs back from BC along P2toP1_AZI; after BC it runs forward along
                // P2toP3_AZI.
                if (param.R == 0) { //직선구간의 계산
                    if (dblFindAS <= param.BC.AS) //직선구간(BP~BC)의 계산
                    {
                        oCLPoint = Calc_Basic.Cal_Point(param.BC.NX, param.BC.EY, param.BC.AS - dblFindAS, param.P2toP1_AZI);
                        oCLPoint.Azi = param.P1toP2_AZI;

                        //왼쪽 교각 계산
                        double dblAzi = oCLPoint.Azi - (Math.PI / 2);
                        if (dblAzi < 0) {
                            dblAzi = dblAzi + (2 * Math.PI);
                        } else if (dblAzi > (2 * Math.PI)) {
                            dblAzi = dblAzi - (2 * Math.PI);
                        }
                        oCSPoint[0] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_Left, dblAzi);

                        //오른쪽 교각 계산
                        dblAzi = oCLPoint.Azi + (Math.PI / 2);
                        if (dblAzi < 0) {
                            dblAzi = dblAzi + (2 * Math.PI);
                        } else if (dblAzi > (2 * Math.PI)) {
                            dblAzi = dblAzi - (2 * Math.PI);
                        }
                        oCSPoint[1] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_Right, dblAzi);

                        if (dblFindAS == param.BC.AS) {
                            InfectionPointName = "BC";
                        }
                    } else //직선구간(BC 이후)의 계산
                    {
                        oCLPoint = Calc_Basic.Cal_Point(param.BC.NX, param.BC.EY, dblFindAS - param.BC.AS, param.P2toP3_AZI);
                        oCLPoint.Azi = param.P2toP3_AZI;

                        //왼쪽 교각 계산
                        double dblAzi = oCLPoint.Azi - (Math.PI / 2);
                        if (dblAzi < 0) {
                            dblAzi = dblAzi + (2 * Math.PI);
                        } else if (dblAzi > (2 * Math.PI)) {
                            dblAzi = dblAzi - (2 * Math.PI);
                        }
                        oCSPoint[0] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_Left, dblAzi);

                        //오른쪽 교각 계산
                        dblAzi = oCLPoint.Azi + (Math.PI / 2);
                        if (dblAzi < 0) {
                            dblAzi = dblAzi + (2 * Math.PI);
                        } else if (dblAzi > (2 * Math.PI)) {
                            dblAzi = dblAzi - (2 * Math.PI);
                        }
                        oCSPoint[1] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_Right, dblAzi);
                        if (dblFindAS == param.EC.AS) {
                            InfectionPointName = "EC";
                        }
                    }
                } //곡선구간의 계산
                else { //클로소이드 구간을 갖지 않는 원곡선의 경우
                    // Records with no nonzero A use the circle helper, and any spiral uses the
                    // clothoid helper. IsLast lets the helper place stations between the curve end
                    // and P3, a range that only the last record's span contains.
                    if (param.ENT_Clothoid.A == 0 && param.ESC_Clothoid.A == 0) {
                        boolean IsLast = false;
                        if (intFindIndex == (lstCalPara.size() - 1)) {
                            IsLast = true;
                        }
                        Cal_Circle_UsingAS(param, dblFindAS, dblCSOption_Left, dblCSOption_Right, IsLast);
                    } //클로소이드를 갖는 원곡선의 경우
                    else {
                        boolean IsLast = false;
                        if (intFindIndex == (lstCalPara.size() - 1)) {
                            IsLast = true;
                        }
                        Cal_Clothoid_UsingAS(param, dblFindAS, dblCSOption_Left, dblCSOption_Right, IsLast);
                    }
                }
            }
        }

        // The centre returned is the oCLPoint object itself, so its AS is overwritten with the
        // requested station. The result's Azi is read from it after the helper has set it.
        ResultPoint.ChainName = InfectionPointName;
        ResultPoint.AS = dblFindAS;
        ResultPoint.CenterPoint = oCLPoint;
        ResultPoint.CenterPoint.AS = dblFindAS;

        ResultPoint.Azi = ResultPoint.CenterPoint.Azi;


        // Every assignment of oCSPoint in this class creates two slots, so both length checks
        // pass. The side points are whatever the branch above stored, which may be null.
        if (oCSPoint.length > 0) {
            ResultPoint.LeftPoint = oCSPoint[0];
        } else {
            ResultPoint.LeftPoint = new LinePoint();
        }

        if (oCSPoint.length > 1) {
            ResultPoint.RightPoint = oCSPoint[1];
        } else {
            ResultPoint.RightPoint = new LinePoint();
        }

        return ResultPoint;
    }


    /**
     *
     * @param lstSLData 종단 데이터
     * @param Chain 구하고자하는 STA점
     * @return STA에 해당하는 표고값
     */
    public double Calc_SectionLine2(List<VIP> lstSLData, double Chain) {
        // Returns 0 when no triple covers the station, when there are fewer than three VIPs, or
        // when any step throws, since the catch below swallows the exception.
        double dblNewHeight = 0f;
        try {
            List<VIP[]> lstSL = new ArrayList<>();

            int intCnt = lstSLData.size();
            // Groups the VIPs into overlapping triples. The new VIP objects are replaced at once
            // by the list entries.
            for (int i = 0; i < intCnt - 2; i++) {
                VIP[] sl = new VIP[3];
                sl[0] = new VIP();
                sl[0] = lstSLData.get(i + 0);
                sl[1] = new VIP();
                sl[1] = lstSLData.get(i + 1);
                sl[2] = new VIP();
                sl[2] = lstSLData.get(i + 2);
                lstSL.add(sl);
            }

            int intSelectedIndex = -1;

            intCnt = lstSL.size();

            for (int i = 0; i < intCnt; i++) {
                VIP[] sl = lstSL.get(i);
                // Takes the first triple whose span runs from its first VIP's chain to the start
                // of the third VIP's curve. Example: chains 0, 200 and 400, with a curve length of
                // 80 on the third VIP, cover stations 0 to 360.
                if (sl[0].Chain <= Chain && Chain <= (sl[2].Chain - (sl[2].VerticalCurveLength / 2d))) {
                    intSelectedIndex = i;
                    break;
                }
            }

            if (intSelectedIndex >= 0) {
                VIP[] sl = lstSL.get(intSelectedIndex);

                // S1 and S2 are the incoming and outgoing grades in percent. Example: chains 0 and
                // 200 with heights 100 and 104 give S1 = 4/200·100 = 2.
                double L1 = sl[1].Chain - sl[0].Chain;
                double H1 = sl[1].PlanHeight - sl[0].PlanHeight;
                double S1 = (H1 / L1) * 100f;

                double L2 = sl[2].Chain - sl[1].Chain;
                double H2 = sl[2].PlanHeight - sl[1].PlanHeight;
                double S2 = (H2 / L2) * 100f;

                double l = 0f;

                boolean IsCenterLeft = false;

                //접선 상의 BVC
                double dblBVC = sl[1].Chain - (sl[1].VerticalCurveLength / 2d);

                //접선 상의 EVC
                double dblEVC = sl[1].Chain + (sl[1].VerticalCurveLength / 2d);

                // Gives the height and chain from which the incoming tangent is measured. That is
                // the first VIP for the first triple and the previous curve's EVC for later ones.
                double[] dblBeginHeightBeginChain = Calc_SectionLineBeginHeight(lstSLData, intSelectedIndex);

                // Outside the curve, the height follows a tangent. Example: VIPs at 0/100, at
                // 200/104 with curve length 100, and at 400/100 with none. Station 50 is before
                // BVC 150, so its height is 100 + 0.02·50 = 101.
                if (Chain <= dblBVC || Chain >= dblEVC) {
                    if (Chain < sl[1].Chain) //Before Cell
                    {
                        l = Math.abs(Chain - dblBeginHeightBeginChain[1]);
                        dblNewHeight = dblBeginHeightBeginChain[0] + ((S1 / 100) * l);
                    } else {
                        // Beyond EVC, the outgoing tangent is measured from the middle VIP itself.
                        l = Math.abs(Chain - sl[1].Chain);
                        dblNewHeight = sl[1].PlanHeight + ((S2 / 100) * l);
                    }
                } //Point In Cell Vertical Curve
                else {
                    //접선 상의 BVC
                    double dblBVC_H = dblBeginHeightBeginChain[0] + ((S1 / 100) * (Math.abs(dblBVC - dblBeginHeightBeginChain[1])));

                    //접선 상의 EVC
                    double dblEVC_H = sl[1].PlanHeight + ((S2 / 100) * (Math.abs(dblEVC - sl[1].Chain)));

                    // On the left half, l is the distance from BVC; on the right half, it is the
                    // distance back from EVC. So l is 0 at both curve ends and at most half the
                    // curve length at the middle VIP.
                    if (dblBVC <= Chain && Chain <= sl[1].Chain) {
                        l = Math.abs(Chain - dblBVC);
                        IsCenterLeft = true;
                    } else if (sl[1].Chain < Chain && Chain <= dblEVC) {
                        l = Math.abs(Chain - dblEVC);
                        IsCenterLeft = false;
                    }

                    // The parabola's offset from the tangent grows with l²: −(S1 − S2)/(200·L)·l².
                    // Example: S1 2, S2 −2, L 100 and l 25 give −4/20000·625 = −0.125.
                    double CorrectionValue = (((S1) - (S2)) / (sl[1].VerticalCurveLength * 200)) * Math.pow(l, 2) * (-1);
                    double dblDL = 0;

                    if (IsCenterLeft) //Point In Left Centter
                    {
                        // Left of the middle VIP, the tangent is the incoming grade run from BVC's
                        // tangent height.
                        dblDL = dblBVC_H + ((S1 / 100) * l);

                    } else //Point In Right Center
                    {
                        // Exactly at the middle VIP, its plan height is used as the tangent
                        // height.
                        if (sl[1].Chain == Chain) {
                            dblDL = sl[1].PlanHeight;
                        } else {
                            // Right of the middle VIP, the outgoing tangent is run backward by l
                            // from EVC's tangent height.
                            dblDL = dblEVC_H - ((S2 / 100) * l);
                        }
                    }

                    dblNewHeight = dblDL + CorrectionValue;
                }
            }
        } catch (Exception e) {
        }
        return dblNewHeight;
    }


    /**
     * Returns a two-slot array of height and chain. An index past the triples throws inside the
     * try and leaves both slots at 0.
     */
    double[] Calc_SectionLineBeginHeight(List<VIP> lstSLData, int FindIndex) {
        double NewHeightBeginChain[] = new double[2];
        try {
            List<VIP[]> lstSL = new ArrayList<>();

            int intCnt = lstSLData.size();
            for (int i = 0; i < intCnt - 2; i++) {
                VIP[] sl = new VIP[3];
                sl[0] = new VIP();
                sl[0] = lstSLData.get(i + 0);
                sl[1] = new VIP();
                sl[1] = lstSLData.get(i + 1);
                sl[2] = new VIP();
                sl[2] = lstSLData.get(i + 2);
                lstSL.add(sl);
            }

            VIP[] sld = lstSL.get(FindIndex);
            // For any triple but the first, the tangent starts from the previous triple, whose
            // middle VIP is this triple's first VIP.
            if (FindIndex > 0) {
                sld = lstSL.get(FindIndex - 1);
            }
            double L1 = sld[1].Chain - sld[0].Chain;
            double H1 = sld[1].PlanHeight - sld[0].PlanHeight;
            double S1 = (H1 / L1) * 100f;

            double L2 = sld[2].Chain - sld[1].Chain;
            double H2 = sld[2].PlanHeight - sld[1].PlanHeight;
            double S2 = (H2 / L2) * 100f;

            double dblBVC = sld[1].Chain - (sld[1].VerticalCurveLength / 2d);
            double dblEVC = sld[1].Chain + (sld[1].VerticalCurveLength / 2d);

            // The start is that VIP's EVC and the height on its outgoing tangent. Example: chain
            // 200, height 104, curve length 100 and outgoing grade −2 give chain 250 and height
            // 104 − 0.02·50 = 103.
            if (FindIndex > 0) {
                double l = 0f;
                l = Math.abs(dblEVC - sld[1].Chain);
                NewHeightBeginChain[0] = sld[1].PlanHeight + ((S2 / 100) * l);
                NewHeightBeginChain[1] = dblEVC;//EVC position
            } else {
                NewHeightBeginChain[0] = sld[0].PlanHeight;
                NewHeightBeginChain[1] = sld[0].Chain;
            }
        } catch (Exception e) {
        }
        return NewHeightBeginChain;

    }

    //기존 Calc_SecionLine()
    /**
     *
     * @param lstSLVIP 종단 데이터
     * @param Chain 구하고자하는 STA
     * @return 해당 STA표고 리턴
     */
    public double Calc_SecionLine(List<VIP> lstSLVIP, double Chain) {
        // Returns 0 when no triple covers the station, when there are exactly two VIPs and so no
        // triple, or on any exception, which is logged.
        double dblNewHeight = 0;
        try {
            // A single VIP defines a level profile, and its plan height applies at every station.
            if (lstSLVIP.size() == 1) {
                return lstSLVIP.get(0).PlanHeight;
            }
            List<VIP[]> lstSL = new ArrayList<>();

            int intCnt = lstSLVIP.size();

            for (int i = 0; i < intCnt - 2; i++) {
                VIP[] sl = new VIP[3];
                sl[0] = new VIP();
                sl[0] = lstSLVIP.get(i + 0);
                sl[1] = new VIP();
                sl[1] = lstSLVIP.get(i + 1);
                sl[2] = new VIP();
                sl[2] = lstSLVIP.get(i + 2);
                lstSL.add(sl);
            }

            int intSelectedIndex = -1;

            intCnt = lstSL.size();
            for (int i = 0; i < intCnt; i++) {
                VIP[] sl = lstSL.get(i);
                // Unlike Calc_SectionLine2, the span starts half the first VIP's curve length
                // after that VIP. Stations on the first VIP's own curve are therefore not matched
                // by this triple.
                if (sl[0].Chain + (sl[0].VerticalCurveLength / 2d) <= Chain && Chain <= (sl[2].Chain - (sl[2].VerticalCurveLength / 2d))) {
                    intSelectedIndex = i;
                    break;
                }
            }

            if (intSelectedIndex != -1) {
                VIP[] sl = lstSL.get(intSelectedIndex);
                double L1 = sl[1].Chain - sl[0].Chain;
                double H1 = sl[1].PlanHeight - sl[0].PlanHeight;
                double S1 = (H1 / L1) * 100f;

                double L2 = sl[2].Chain - sl[1].Chain;
                double H2 = sl[2].PlanHeight - sl[1].PlanHeight;
                double S2 = (H2 / L2) * 100f;

                double l = 0f;

                boolean IsCenterLeft = false;

                //접선 상의 BVC
                double dblBVC = sl[1].Chain - (sl[1].VerticalCurveLength / 2d);

                //접선 상의 EVC
                double dblEVC = sl[1].Chain + (sl[1].VerticalCurveLength / 2d);

                if (Chain <= dblBVC || Chain >= dblEVC) {
                    if (Chain < sl[1].Chain) //Before Cell
                    {
                        // Before BVC, the incoming tangent is measured directly from the first VIP
                        // of the selected triple.
                        l = Math.abs(Chain - sl[0].Chain);
                        dblNewHeight = sl[0].PlanHeight + ((S1 / 100) * l);
                    } else //이후구간
                    {
                        l = Math.abs(Chain - sl[1].Chain);
                        dblNewHeight = sl[1].PlanHeight + ((S2 / 100) * l);
                    }
                } //Point In Cell Vertical Curve
                else {
                    //접선 상의 BVC
                    double dblBVC_H = sl[0].PlanHeight + ((S1 / 100) * (Math.abs(dblBVC - sl[0].Chain)));

                    //접선 상의 EVC
                    double dblEVC_H = sl[1].PlanHeight + ((S2 / 100) * (Math.abs(dblEVC - sl[1].Chain)));

                    // The left half stops just short of the middle VIP, which falls into the
                    // right-hand branch.
                    if (dblBVC <= Chain && Chain < sl[1].Chain) {
                        l = Math.abs(Chain - dblBVC);
                        IsCenterLeft = true;
                    } else if (sl[1].Chain <= Chain && Chain <= dblEVC) {
                        // On both halves l is measured from BVC, and the right half below also
                        // starts from BVC's tangent height with S1, so one parabola covers the
                        // whole curve. Example: S1 2, S2 −2, L 100 and a station 75 past BVC give
                        // l 75, dblDL = BVC_H + 1.5, and an offset of −4/20000·5625 = −1.125.
                        l = Math.abs(Chain - dblBVC);
                        IsCenterLeft = false;
                    }

                    double CorrectionValue = (((S1) - (S2)) / (sl[1].VerticalCurveLength * 200)) * Math.pow(l, 2) * (-1);
                    double dblDL = 0;

                    if (IsCenterLeft) //Point In Left Centter
                    {
                        dblDL = dblBVC_H + ((S1 / 100) * l);
                    } else //Point In Right Center
                    {
                        // Exactly at the middle VIP, its plan height is used and only the offset
                        // is added, with l = L/2.
                        if (sl[1].Chain == Chain) {
                            dblDL = sl[1].PlanHeight;
                        } else {
                            dblDL = dblBVC_H + ((S1 / 100) * l);
                        }
                    }

                    // Logs the curve inputs and results to the Android log under tag Road1 for
                    // each station on a vertical curve.
                    Log.i("Road1", String.format("%.3f,%.3f,%.3f,%.3f,%.3f,%.3f,%.3f", Chain, S1, S2, sl[1].VerticalCurveLength, l, CorrectionValue, dblDL));

                    dblNewHeight = dblDL + CorrectionValue;
                }
            }
        } catch (Exception ex) {
            // Exceptions are logged under tag Road, and the method returns the height computed so
            // far, which is 0 unless the final step was reached.
            Log.e("Road",ex.toString());
        }
        return dblNewHeight;
    }


    /**
     *
     * @param X1 시작 NX
     * @param Y1 시작 EY
     * @param X2 종점 NX
     * @param Y2 종점 EY
     * @return 수학좌표계 방위각
     */
    public double calcAzim_Math(double X1, double Y1, double X2, double Y2) {

        // Returns an angle in [0, 2π) measured from the direction of increasing Y toward
        // increasing X, because atan2 gets the X difference first. From (0,0), the point (1,0)
        // gives π/2 and (0,−1) gives π. The point (−1,0) gives −π/2, which is wrapped to 3π/2.
        // Coincident points give 0.
        double dAzim;
        double dRad180 = Math.PI;
        // The axis-aligned cases return the same values atan2 would give, without calling it.
        if (Y2 == Y1 && X2 == X1) {
            dAzim = 0;
        } else if (Y2 == Y1) {
            if (X2 > X1) {
                dAzim = dRad180 / 2;
            } else {
                dAzim = -dRad180 / 2;
            }
        } else if (X2 == X1) {
            if (Y2 > Y1) {
                dAzim = 0;
            } else {
                dAzim = dRad180;
            }
        } else {
            dAzim = Math.atan2(X2 - X1, Y2 - Y1);
        }
        if (dAzim < 0) {
            dAzim = 2 * dRad180 + dAzim;
        }
        return dAzim;
    }

    /**
     *
     * @param lstData 시점과 종점 IP데이터
     * @param RoadBeginChain 시점 STA
     */
    public void calcElementLine(List<IP> lstData, double RoadBeginChain) {
        // Adds a single Type 0 element from the first IP to the second, starting at
        // RoadBeginChain. Entries after the second are ignored.
        Element el = new Element();
        Cs_Math cs_math = new Cs_Math();

        // The element's length is the straight distance between the two IPs and is stored both as
        // CurveLength and as OriginCurveLength.
        double templen = cs_math.calc_2P_Dist(lstData.get(0).NX, lstData.get(0).EY, lstData.get(1).NX, lstData.get(1).EY);

        // The arguments are passed as EY, NX: calcAzim_Math takes math coordinates (X east, Y
        // north) and returns the azimuth from north, as Cal_AZI gives for the curve elements.
        double azim = calcAzim_Math(lstData.get(0).EY, lstData.get(0).NX, lstData.get(1).EY, lstData.get(1).NX);

        el = new Element();
        el.Type = 0;
        el.Chainage = RoadBeginChain;
        el.IntoAzim = azim;
        el.outAzim = azim;
        el.fPT.nx = lstData.get(0).NX;
        el.fPT.ey = lstData.get(0).EY;
        el.tPT.nx = lstData.get(1).NX;
        el.tPT.ey = lstData.get(1).EY;
        el.CurveLength = templen;
        el.OriginCurveLength = el.CurveLength;
        this.LElement.add(el);
    }

    /**
     *
     * @param RoadBeginChain
     *
     * 평단 계산 상 Element 계산
     */
    public void calcElement(double RoadBeginChain) {
        // Turns lstIPParameter into consecutive Element entries. Each record adds a leading
        // straight, a Type 2 piece for an entry spiral, a Type 1 arc and a Type 2 piece for an
        // exit spiral; the last record also adds a trailing straight. lstIPParameter must be
        // filled first, or size() throws NullPointerException.
        Element el;
        Element el_tmp = new Element();
        IP_Param param = new IP_Param();

        int intCnt = this.lstIPParameter.size();
        for (int i = 0; i < intCnt; i++) {
            param = new IP_Param();
            param = lstIPParameter.get(i);

            // For the first record, the leading straight runs from P1. It is skipped when P1.AS
            // equals the BTC or BC AS, so no zero-length element is written.
            if (i == 0) //첫부분
            {
                if (param.ENT_Clothoid.A != 0) //클로소이드
                {
                    if (param.P1.AS != param.BTC.AS) {
                        el = new Element();
                        el.Type = 0;

                        // Chainage is shifted by RoadBeginChain for this first straight only;
                        // later pieces take their chainage straight from the record's AS values.
                        el.Chainage = param.P1.AS + RoadBeginChain;
                        el.IntoAzim = param.P1toP2_AZI;
                        el.outAzim = el.IntoAzim;
                        el.fPT.ey = param.P1.EY;
                        el.fPT.nx = param.P1.NX;
                        el.tPT.ey = param.BTC.EY;
                        el.tPT.nx = param.BTC.NX;
                        // CurveLength is the AS span up to BTC, measured from the element's own
                        // Chainage.
                        el.CurveLength = param.BTC.AS - el.Chainage;
                        el.OriginCurveLength = el.CurveLength;
                        this.LElement.add(el);
                    }
                } else {
                    // With no entry spiral and R of 0, no leading straight is written for the
                    // first record.
                    if (param.R != 0) {
                        if (param.P1.AS != param.BC.AS) {
                            el = new Element();
                            el.Type = 0;
                            el.Chainage = param.P1.AS + RoadBeginChain;
                            el.IntoAzim = param.P1toP2_AZI;
                            el.outAzim = param.P2toP3_AZI;

                            el.fPT.ey = param.P1.EY;
                            el.fPT.nx = param.P1.NX;
                            el.tPT.ey = param.BC.EY;
                            el.tPT.nx = param.BC.NX;
                            el.CurveLength = param.BC.AS - el.Chainage;
                            el.OriginCurveLength = el.CurveLength;
                            this.LElement.add(el);
                        }
                    }
                }
            } else {
                // Later straights begin where the previous element ended: chainage is its Chainage
                // plus CurveLength, and the start point and incoming azimuth are its end values.
                // Example: a previous arc at 180 with length 150 gives a straight starting at 330.
                el_tmp = this.LElement.get(this.LElement.size() - 1);
                if (param.ENT_Clothoid.A != 0) {
                    el = new Element();
                    el.Type = 0;
                    el.Chainage = el_tmp.Chainage + el_tmp.CurveLength;
                    el.IntoAzim = el_tmp.outAzim;
                    el.outAzim = el.IntoAzim;
                    el.fPT.nx = el_tmp.tPT.nx;
                    el.fPT.ey = el_tmp.tPT.ey;
                    el.tPT.ey = param.BTC.EY;
                    el.tPT.nx = param.BTC.NX;
                    el.CurveLength = param.BTC.AS - el.Chainage;
                    el.OriginCurveLength = el.CurveLength;
                    // For a straight that ends at a spiral, BTC records the spiral's start point.
                    el.BTC = el.tPT;
                    this.LElement.add(el);
                } else if (param.R != 0) {
                    el = new Element();
                    el.Type = 0;

                    el.Chainage = el_tmp.Chainage + el_tmp.CurveLength;
                    el.IntoAzim = el_tmp.outAzim;
                    el.outAzim = el.IntoAzim;
                    el.fPT.nx = el_tmp.tPT.nx;
                    el.fPT.ey = el_tmp.tPT.ey;
                    el.tPT.ey = param.BC.EY;
                    el.tPT.nx = param.BC.NX;
                    el.CurveLength = param.BC.AS - el.Chainage;
                    el.OriginCurveLength = el.CurveLength;
                    this.LElement.add(el);
                }
            }
            // Adds the entry spiral from BTC to BC. FR true marks the entry side, and BTC_D keeps
            // the incoming azimuth.
            if (param.ENT_Clothoid.A != 0) {
                el = new Element();
                el.Type = 2;
                el.A = param.ENT_Clothoid.A;
                el.R1 = param.R;
                el.RL = param.IsRight;
                el.FR = true;
                el.Chainage = param.BTC.AS;
                el.IntoAzim = param.BTC.Azi;
                el.outAzim = param.BC.Azi;
                el.fPT.ey = param.BTC.EY;
                el.fPT.nx = param.BTC.NX;
                el.tPT.ey = param.BC.EY;
                el.tPT.nx = param.BC.NX;
                el.CurveLength = param.BC.AS - el.Chainage;
                el.OriginCurveLength = el.CurveLength;
                el.BTC = el.fPT;
                el.BTC_D = el.IntoAzim;
                this.LElement.add(el);
            }
            // Every record adds one Type 1 element from BC to EC, with the AS difference as its
            // length, even when R is 0.
            el = new Element();
            el.Type = 1;
            el.A = 0;
            el.R1 = param.R;
            el.RL = param.IsRight;

            el.Chainage = param.BC.AS;
            el.IntoAzim = param.BC.Azi;
            el.outAzim = param.EC.Azi;
            el.Cen.nx = param.CirCenter.NX;
            el.Cen.ey = param.CirCenter.EY;
            el.fPT.ey = param.BC.EY;
            el.fPT.nx = param.BC.NX;
            el.tPT.ey = param.EC.EY;
            el.tPT.nx = param.EC.NX;
            el.CurveLength = param.EC.AS - el.Chainage;
            el.OriginCurveLength = el.CurveLength;
            this.LElement.add(el);

            // Adds the exit spiral from EC to ETC. FR is false, BTC is set to the end point ETC,
            // and BTC_D is ETC's azimuth turned by π. Example: ETC.Azi 0.5 gives 0.5 + π ≈ 3.64
            // before In360_Radian.
            if (param.ESC_Clothoid.A != 0) {
                el = new Element();
                el.Type = 2;
                el.A = param.ESC_Clothoid.A;
                el.R1 = param.R;
                el.Chainage = param.EC.AS;
                el.IntoAzim = param.EC.Azi;
                el.outAzim = param.ETC.Azi;
                el.fPT.ey = param.EC.EY;
                el.fPT.nx = param.EC.NX;
                el.tPT.ey = param.ETC.EY;
                el.tPT.nx = param.ETC.NX;
                el.RL = param.IsRight;
                el.CurveLength = param.ETC.AS - el.Chainage;
                el.OriginCurveLength = el.CurveLength;

                el.FR = false;
                el.BTC = el.tPT;
                el.BTC_D = util.In360_Radian(param.ETC.Azi + Math.PI);
                this.LElement.add(el);
            }

            // Only the last record adds the trailing straight to P3. It starts at ETC when there
            // is an exit spiral and at EC otherwise, and it is skipped when it would have zero
            // length.
            if (i == intCnt - 1) {
                if (param.ESC_Clothoid.A != 0) {
                    if (param.P3.AS != param.ETC.AS) {
                        el = new Element();
                        el.Type = 0;
                        el.Chainage = param.ETC.AS;
                        el.IntoAzim = param.ETC.Azi;
                        el.outAzim = param.P2toP3_AZI;
                        el.fPT.ey = param.ETC.EY;
                        el.fPT.nx = param.ETC.NX;
                        el.tPT.ey = param.P3.EY;
                        el.tPT.nx = param.P3.NX;
                        el.CurveLength = param.P3.AS - el.Chainage;
                        el.OriginCurveLength = el.CurveLength;
                        this.LElement.add(el);
                    }
                } else {
                    if (param.R != 0) {
                        if (param.P3.AS != param.EC.AS) {
                            el = new Element();
                            el.Type = 0;
                            el.Chainage = param.EC.AS;
                            el.IntoAzim = param.EC.Azi;
                            el.outAzim = param.P2toP3_AZI;
                            el.fPT.ey = param.EC.EY;
                            el.fPT.nx = param.EC.NX;
                            el.tPT.ey = param.P3.EY;
                            el.tPT.nx = param.P3.NX;
                            el.CurveLength = param.P3.AS - el.Chainage;
                            el.OriginCurveLength = el.CurveLength;
                            this.LElement.add(el);
                        }
                    }
                }
            }
        }
    }

    /**
     *
     * @param lstData 입력 IP 데이터
     * @param dblChainGap 원하는 STA 간격
     * @param dblBeginAS 시작 STA
     * @param lstOption 폭.기울기 정보
     * @param lstSLData 종단 정보
     * @return 입력된 측점간격에 해당하는 간격의 측점 위치정보를 계산
     */
    public List<CalcResultLinear> Calc_LinearPoint(List<IP> lstData, double dblChainGap, double dblBeginAS, List<RoadOption> lstOption, List<VIP> lstSLData) {
        // Builds stations at a fixed spacing plus every key point, groups them into one
        // CalcResultLinear per record, then places each point and sets its elevations.
        List<CalcResultLinear> lstResultIP = new ArrayList<>();
        lstIPParameter = new ArrayList<>();

        int intCnt = lstData.size();
        // If any pair of consecutive IPs is at least Length_Limit apart, the whole call returns an
        // empty list. Example: a tangent 5200 long stops the calculation.
        for (int i = 0; i < intCnt - 1; i++) {
            IP pt1 = lstData.get(i + 0);
            IP pt2 = lstData.get(i + 1);
            double dblL = Calc_Basic.Cal_L(pt1.NX, pt1.EY, pt2.NX, pt2.EY);

            if (dblL >= Length_Limit) {
                List<CalcResultLinear> lstResultIP1 = new ArrayList<>();
                return lstResultIP1;
            }
        }

        // Two IPs form one straight: its points come from Cal_StraigtLinear, and one Type 0
        // element goes into LElement.
        if (lstData.size() == 2) {
            double BP_NX = lstData.get(0).NX;
            double BP_EY = lstData.get(0).EY;
            double EP_NX = lstData.get(1).NX;
            double EP_EY = lstData.get(1).EY;
            lstResultIP = Cal_StraigtLinear(BP_NX, BP_EY, EP_NX, EP_EY, dblChainGap, dblBeginAS, lstOption, lstSLData);

            calcElementLine(lstData, dblBeginAS);

        }//곡선구간이 포함되었을 경우의 계산
        else {
            LinePoint _BP = new LinePoint();
            List<IP[]> lstSource = new ArrayList<>();

            for (int i = 0; i < lstData.size() - 2; i++) {
                IP[] _data = new IP[3];
                _data[0] = lstData.get(i + 0);
                _data[1] = lstData.get(i + 1);
                _data[2] = lstData.get(i + 2);
                lstSource.add(_data);

                if (i == 0) {
                    _BP.NX = _data[0].NX;
                    _BP.EY = _data[0].EY;
                    _BP.AS = dblBeginAS;
                    _BP.Azi = Calc_Basic.Cal_AZI(_data[0].NX, _data[0].EY, _data[1].NX, _data[1].EY);
                }
            }

            LinePoint _pt = new LinePoint();
            // Records are chained exactly as in the point lookup and are also kept in
            // lstIPParameter, which calcElement reads below.
            for (int i = 0; i < lstSource.size(); i++) {
                if (i == 0) {
                    _pt = _BP;
                }
                IP_Param _IP_Par = new IP_Param();
                IP[] _dataSet = lstSource.get(i);
                if (_dataSet[1].A1 > 0 || _dataSet[1].A2 > 0 == true) {
                    _IP_Par = Para_Clothod(_dataSet, _pt);
                    _pt = ETCPoint;
                } else {
                    _IP_Par = Para_Circle(_dataSet, _pt);
                    _pt = ECPoint;
                }
                lstIPParameter.add(_IP_Par);
            }



            // The first group always starts with a BP point at the begin station. Only AS, the
            // name and the cross-section values are set now; coordinates come later.
            double dblAS = dblBeginAS;
            CalcResultLinear IPResult = new CalcResultLinear();
            IPResult.lstPoint = new ArrayList<>();
            LinearPoint pt = new LinearPoint();
            pt.AS = dblAS;
            pt.ChainName = "BP";
            double[] dblCSValue = get_CSValueUseAS(lstOption, dblAS);
            pt.CS_Left_Value = dblCSValue[0];
            pt.CS_Left_Grade = dblCSValue[1];
            pt.CS_Right_Value = dblCSValue[2];
            pt.CS_Right_Grade = dblCSValue[3];
            IPResult.lstPoint.add(pt);


            // Chooses the first regular station. A begin of 0 gives the gap. A negative begin
            // moves up by the remainder, so −25 with gap 20 gives −25 + 5 = −20. A positive begin
            // whose tenth is not even is raised to the next multiple of 10, then by half the gap
            // if needed, so 123 with gap 20 gives 130 and then 140. A begin such as 120 is kept
            // and later dropped as a duplicate of BP.
            if (dblAS != 0) {
                if (dblAS < 0) {
                    dblAS = dblAS + Math.abs(dblAS % dblChainGap);
                } else {
                    if ((dblAS * (1d / 10d)) % 2 != 0) {
                        int intTemp = (int) (dblAS * (1d / 10d));
                        dblAS = (intTemp + 1) * 10;
                        if (dblAS % dblChainGap != 0) {
                            dblAS = dblAS + (dblChainGap / 2d);
                        }
                    }
                }
            } else {
                dblAS = dblAS + dblChainGap;
            }

            //평단 Element 계산
            calcElement(dblBeginAS);
            // calcElement has just turned lstIPParameter into elements. The loop below walks the
            // same records to add key points and regular stations.
            int intCnt1 = lstIPParameter.size();
            for (int i = 0; i < intCnt1; i++) {
                IP_Param param = lstIPParameter.get(i);

                // Key points are added per record in the order BTC, BC, EC, ETC, with BTC and ETC
                // only on a side that has a spiral. Their names are later carried into ChainName.
                if (param.ENT_Clothoid.A != 0) {
                    LinearPoint pt1 = new LinearPoint();

                    pt1.AS = param.BTC.AS;
                    pt1.ChainName = "BTC";
                    double[] dblCSValue1 = get_CSValueUseAS(lstOption, pt1.AS);
                    pt1.CS_Left_Value = dblCSValue1[0];
                    pt1.CS_Left_Grade = dblCSValue1[1];
                    pt1.CS_Right_Value = dblCSValue1[2];
                    pt1.CS_Right_Grade = dblCSValue1[3];

                    IPResult.lstPoint.add(pt1);
                }

                LinearPoint pt1 = new LinearPoint();
                pt1.AS = param.BC.AS;
                pt1.ChainName = "BC";

                double[] dblCSValue1 = get_CSValueUseAS(lstOption, pt1.AS);

                pt1.CS_Left_Value = dblCSValue1[0];
                pt1.CS_Left_Grade = dblCSValue1[1];
                pt1.CS_Right_Value = dblCSValue1[2];
                pt1.CS_Right_Grade = dblCSValue1[3];

                IPResult.lstPoint.add(pt1);

                pt1 = new LinearPoint();
                pt1.AS = param.EC.AS;
                pt1.ChainName = "EC";


                dblCSValue1 = get_CSValueUseAS(lstOption, pt1.AS);
                pt1.CS_Left_Value = dblCSValue1[0];
                pt1.CS_Left_Grade = dblCSValue1[1];
                pt1.CS_Right_Value = dblCSValue1[2];
                pt1.CS_Right_Grade = dblCSValue1[3];

                IPResult.lstPoint.add(pt1);

                if (param.ESC_Clothoid.A != 0) {
                    pt1 = new LinearPoint();
                    pt1.AS = param.ETC.AS;
                    pt1.ChainName = "ETC";

                    dblCSValue1 = get_CSValueUseAS(lstOption, pt1.AS);
                    pt1.CS_Left_Value = dblCSValue1[0];
                    pt1.CS_Left_Grade = dblCSValue1[1];
                    pt1.CS_Right_Value = dblCSValue1[2];
                    pt1.CS_Right_Grade = dblCSValue1[3];

                    IPResult.lstPoint.add(pt1);
                }

                //측점 간격에 따른 계산점을 추가한다 (이미 같은 STA가 있으면 추가하지 않음)
                while (true) {
                    // Adds the current regular station unless a point in this group already has
                    // exactly that AS, so a station on a key point keeps the key name. dblChainGap
                    // must be positive: with 0, dblAS never grows and the loop never exits.
                    boolean blnIs = false;
                    LinearPoint tmp = new LinearPoint();

                    for (int idx = 0; idx < IPResult.lstPoint.size(); ++idx) {
                        tmp = IPResult.lstPoint.get(idx);

                        if (tmp.AS == dblAS) {
                            blnIs = true;
                            break;
                        }
                    }

                    if (blnIs == false) {
                        LinearPoint pt2 = new LinearPoint();

                        pt2.AS = dblAS;
                        pt2.ChainName = "";
                        double[] dblCSValue2 = get_CSValueUseAS(lstOption, dblAS);
                        pt2.CS_Left_Value = dblCSValue2[0];
                        pt2.CS_Left_Grade = dblCSValue2[1];
                        pt2.CS_Right_Value = dblCSValue2[2];
                        pt2.CS_Right_Grade = dblCSValue2[3];

                        IPResult.lstPoint.add(pt2);
                    }
                    dblAS += dblChainGap;

                    // The last record closes its group once the next station passes P3.AS, adding
                    // an EP point at P3.AS. Example: with P3.AS 512.3 and gap 20, 500 is added,
                    // 520 passes, and EP 512.3 closes the group.
                    if (i == intCnt1 - 1) {
                        if (dblAS > param.P3.AS) {
                            LinearPoint pt2 = new LinearPoint();
                            pt2.AS = param.P3.AS;
                            // For now, the EP point's centre is the record's P3 object. The
                            // placement loop below replaces the whole point.
                            pt2.CenterPoint = param.P3;
                            pt2.ChainName = "EP";

                            double[] dblCSValue2 = get_CSValueUseAS(lstOption, pt2.AS);
                            pt2.CS_Left_Value = dblCSValue2[0];
                            pt2.CS_Left_Grade = dblCSValue2[1];
                            pt2.CS_Right_Value = dblCSValue2[2];
                            pt2.CS_Right_Grade = dblCSValue2[3];

                            IPResult.lstPoint.add(pt2);
                            lstResultIP.add(IPResult);
                            break;
                        }
                    } else {
                        // Other records close their group once the next station passes ETC.AS, or
                        // EC.AS when there is no exit spiral. That station is not lost: it becomes
                        // the first one tried in the next record's group.
                        if (param.ESC_Clothoid.A != 0) {
                            if (dblAS > param.ETC.AS) {
                                lstResultIP.add(IPResult);
                                IPResult = new CalcResultLinear();
                                IPResult.lstPoint = new ArrayList<>();
                                break;
                            }
                        } else {
                            if (dblAS > param.EC.AS) {
                                lstResultIP.add(IPResult);
                                IPResult = new CalcResultLinear();
                                IPResult.lstPoint = new ArrayList<>();
                                break;
                            }
                        }
                    }
                }
            }
            //정렬화
            int intCnt2 = lstResultIP.size();
            // Sorts each group by AS in place, swapping slot j with any later point of smaller AS,
            // so after pass j that slot holds the smallest remaining AS. Example: 140, 120, 130
            // becomes 120, 140, 130 and then 120, 130, 140.
            for (int i = 0; i < intCnt2; i++) {
                CalcResultLinear lst = lstResultIP.get(i);
                int intPCnt = lst.lstPoint.size();
                for (int j = 0; j < intPCnt; j++) {
                    for (int m = j; m < intPCnt; m++) {
                        LinearPoint Source = lst.lstPoint.get(j);
                        LinearPoint Target = lst.lstPoint.get(m);

                        if (Source.AS > Target.AS) {

                            LinearPoint tempPt = lst.lstPoint.get(m);
                            lst.lstPoint.set(m, lst.lstPoint.get(j));
                            lst.lstPoint.set(j, tempPt);
                        }
                    }
                }
            }

            //중심선의 좌표를 검색한다
            for (int j = 0; j < intCnt2; j++) {
                // Each point is replaced by a full lookup that rebuilds the records from lstData,
                // places the centre and side points with the point's own widths, and sets
                // elevations. The name set above is copied onto the new point.
                CalcResultLinear result = lstResultIP.get(j);
                int intJCnt = result.lstPoint.size();
                for (int m = 0; m < intJCnt; m++) {
                    LinearPoint Pt = result.lstPoint.get(m);
                    LinearPoint calcPt = Calc_LinearPoint(lstData, dblBeginAS, Pt.AS, Pt.CS_Left_Value, Pt.CS_Left_Grade, Pt.CS_Right_Value, Pt.CS_Right_Grade, lstSLData);
                    calcPt.ChainName = Pt.ChainName;

                    // CenterPoint.AS is the requested station, so AS stays as listed, while Azi
                    // comes from the centre line direction.
                    calcPt.AS = calcPt.CenterPoint.AS;
                    calcPt.Azi = calcPt.CenterPoint.Azi;
                    result.lstPoint.set(m, calcPt);
                }
            }
        }
        //Verical Section Cacultation
        if (lstSLData.size() > 0) {
            // Centre elevations are recomputed with Calc_SecionLine. While they are nonzero, the
            // side elevations use the first RoadOption's widths and grades for every point,
            // replacing the per-station values set above, so lstOption must then be nonempty.
            int intIPCnt = lstResultIP.size();
            for (int i = 0; i < intIPCnt; i++) {
                CalcResultLinear g = lstResultIP.get(i);
                int intPCnt = g.lstPoint.size();
                for (int j = 0; j < intPCnt; j++) {
                    LinearPoint pt = g.lstPoint.get(j);

                    double SL_Center_Elev = Calc_SecionLine(lstSLData, pt.AS);
                    pt.CenterPoint.Elev = SL_Center_Elev;


                    if (SL_Center_Elev != 0) {
                        double L_Offset = lstOption.get(0).Left_Value;
                        double L_Grade = lstOption.get(0).Left_Grade;
                        double R_Offset = lstOption.get(0).Right_Value;
                        double R_Grade = lstOption.get(0).Right_Grade;
                        double SL_Left_Elev = SL_Center_Elev + (L_Grade / 100) * L_Offset;
                        double SL_Right_Elev = SL_Center_Elev + (R_Grade / 100) * R_Offset;
                        pt.LeftPoint.Elev = SL_Left_Elev;
                        pt.RightPoint.Elev = SL_Right_Elev;
                    }
                }
            }
        }
        return lstResultIP;
    }

    /**
     *
     * @param BP_NX 시점 NX
     * @param BP_EY 시점 EY
     * @param EP_NX 종점 NX
     * @param EP_EY 종점 EY
     * @param dblChainGap 원하는 측점 간격
     * @param dblBeginAS 시작 STA명
     * @param lstOption 폭,경사 정보
     * @param lstSLData 종단 정보
     * @return IP점 사이의 측점계산
     */
    public List<CalcResultLinear> Cal_StraigtLinear(double BP_NX, double BP_EY, double EP_NX, double EP_EY, double dblChainGap, double dblBeginAS, List<RoadOption> lstOption, List<VIP> lstSLData) {
        // All points of the straight go into one CalcResultLinear group.
        List<CalcResultLinear> lstResultIP = new ArrayList<>();
        CalcResultLinear linear = new CalcResultLinear();
        linear.lstPoint = new ArrayList<>();

        LinearPoint pt = new LinearPoint();

        //기준선 방위각 계산
        double dblAZI = Calc_Basic.Cal_AZI(BP_NX, BP_EY, EP_NX, EP_EY);

        //기준선 길이 계산
        double dblL = Calc_Basic.Cal_L(BP_NX, BP_EY, EP_NX, EP_EY);
        // dblL is compared with stations below, so it becomes the end station: length 500 with
        // start −100 gives 400, and with start 100 gives 600.
        dblL = dblL + dblBeginAS;

        // dblAS tracks the regular stations and starts at the begin station.
        double dblAS = dblBeginAS;

        pt.ChainName = "BP";
        pt.AS = dblBeginAS;
        pt.Azi = dblAZI;
        pt.CenterPoint.NX = BP_NX;
        pt.CenterPoint.EY = BP_EY;
        linear.lstPoint.add(pt);

        // Uses the same first-station rule as the curved case, except that a positive begin whose
        // tenth is even moves on by a full gap. Example: begin 120 with gap 20 gives 140; begin
        // 123 gives 130 and then 140.
        if (dblAS != 0) {
            pt = new LinearPoint();
            pt.ChainName = "";
            if (dblAS < 0) {
                dblAS = dblAS + Math.abs(dblAS % dblChainGap);
            } else {
                if ((dblAS * (1d / 10d)) % 2 != 0) {
                    int intTemp = ((int) (dblAS * (1d / 10d)));
                    dblAS = (intTemp + 1) * 10;
                    if (dblAS % dblChainGap != 0) {
                        dblAS = dblAS + (dblChainGap / 2d);
                    }
                } else {
                    dblAS = dblBeginAS + dblChainGap;
                }
            }
            pt.AS = dblAS;
            pt.Azi = dblAZI;
            linear.lstPoint.add(pt);
        }

        //측점계산
        while (true) {
            // The station is advanced before it is added, so the station chosen above is not
            // repeated. The first station at or past the end is replaced by EP at the end station.
            // Example: begin 0, gap 20 and length 95 give 20, 40, 60, 80, then EP 95. A gap of 0
            // or less never ends the loop.
            dblAS += dblChainGap;
            if (dblAS >= dblL) {
                pt = new LinearPoint();
                pt.ChainName = "EP";
                pt.AS = dblL;
                pt.Azi = dblAZI;
                linear.lstPoint.add(pt);
                break;
            } else {
                pt = new LinearPoint();
                pt.ChainName = "";
                pt.AS = dblAS;
                pt.Azi = dblAZI;
                linear.lstPoint.add(pt);
            }
        }

        int intCnt = linear.lstPoint.size();
        // Coordinates are built one point at a time from the previous centre, moving by the AS
        // difference along the line's azimuth. The BP point already has the start coordinates.
        for (int j = 0; j < intCnt; j++) {
            pt = linear.lstPoint.get(j);
            if (j != 0) {
                LinearPoint beforePt = linear.lstPoint.get(j - 1);
                LinePoint calcPt = Calc_Basic.Cal_Point(beforePt.CenterPoint.NX, beforePt.CenterPoint.EY, pt.AS - beforePt.AS, pt.Azi);
                pt.CenterPoint.NX = calcPt.NX;
                pt.CenterPoint.EY = calcPt.EY;
            }


            // Only the widths are taken from the options here; the grades are used for the
            // elevations further down.
            double[] dblCSValue = get_CSValueUseAS(lstOption, pt.AS);

            pt.CS_Left_Value = dblCSValue[0];
            pt.CS_Right_Value = dblCSValue[2];

            //왼쪽 교각 계산
            double dblCSAZI = dblAZI - (Math.PI / 2);
            LinePoint calcPt = Calc_Basic.Cal_Point(pt.CenterPoint.NX, pt.CenterPoint.EY, pt.CS_Left_Value, dblCSAZI);
            pt.LeftPoint.NX = calcPt.NX;
            pt.LeftPoint.EY = calcPt.EY;
            //오른쪽 교각 계산
            dblCSAZI = (Math.PI / 2) + dblAZI;


            calcPt = Calc_Basic.Cal_Point(pt.CenterPoint.NX, pt.CenterPoint.EY, pt.CS_Right_Value, dblCSAZI);

            pt.RightPoint.NX = calcPt.NX;
            pt.RightPoint.EY = calcPt.EY;
            linear.lstPoint.set(j, pt);
        }

        lstResultIP.add(linear);

        // Elevations use Calc_SecionLine and, when the centre value is nonzero, the first
        // RoadOption's widths and grades for every point.
        if (lstSLData.size() > 0) {
            int intIPCnt = lstResultIP.size();

            for (int i = 0; i < intIPCnt; i++) {
                CalcResultLinear g = lstResultIP.get(i);
                int intPCnt = g.lstPoint.size();
                for (int j = 0; j < intPCnt; j++) {
                    LinearPoint PT = g.lstPoint.get(j);
                    double SL_Center_Elev = Calc_SecionLine(lstSLData, PT.AS);
                    PT.CenterPoint.Elev = SL_Center_Elev;
                    if (SL_Center_Elev != 0) {
                        double SL_Left_Elev = SL_Center_Elev + (lstOption.get(0).Left_Value * (lstOption.get(0).Left_Grade / 100));
                        double SL_Right_Elev = SL_Center_Elev + (lstOption.get(0).Right_Value * (lstOption.get(0).Right_Grade / 100));
                        PT.LeftPoint.Elev = SL_Left_Elev;
                        PT.RightPoint.Elev = SL_Right_Elev;
                    }
                }
            }
        }

        return lstResultIP;
    }


    /**
     *
     * @param lstData 입력 IP데이터
     * @param dblBeginAS 시작 STA명
     * @param dblFindAS 원하는 측점 STA명
     * @param dblCSOption_Left_Offset 왼쪽폭
     * @param dblCSOption_Left_Grade 좌측 경사
     * @param dblCSOption_Right_Offset 우측폭
     * @param dblCSOption_Right_Grade 우측 경사
     * @param lstSLData 종단 정보
     * @return 해당 STA의 각 위치정보
     */
    public LinearPoint Calc_LinearPoint(List<IP> lstData, double dblBeginAS, double dblFindAS, double dblCSOption_Left_Offset, double dblCSOption_Left_Grade, double dblCSOption_Right_Offset, double dblCSOption_Right_Grade, List<VIP> lstSLData) {
        // Does the same horizontal lookup as the five-argument overload, then adds elevations from
        // the VIP list and the given grades.
        LinearPoint ResultPoint = new LinearPoint();

        // Results pass back through these shared fields, so they are reset before any branch
        // writes them.
        oCLPoint = new LinePoint();
        oCSPoint = new LinePoint[2];
        InfectionPointName = "";

        List<IP_Param> lstCalPara = new ArrayList<>();

        List<IP_Param> m_lstIPParameter = new ArrayList<>();

        LinePoint _BP = new LinePoint();
        List<IP[]> lstSource = new ArrayList<>();
        // lstCalPara.get(0) below needs at least three IPs. One triple is made per IP except the
        // last two.
        int intCnt = lstData.size() - 2;

        for (int i = 0; i < intCnt; i++) {
            IP[] _data = new IP[3];
            _data[0] = (lstData.get(i + 0));
            _data[1] = (lstData.get(i + 1));
            _data[2] = (lstData.get(i + 2));
            lstSource.add(_data);

            if (i == 0) {
                _BP.NX = _data[0].NX;
                _BP.EY = _data[0].EY;
                _BP.AS = dblBeginAS;
                _BP.Azi = Calc_Basic.Cal_AZI(_data[0].NX, _data[0].EY, _data[1].NX, _data[1].EY);
            }
        }

        LinePoint _pt = new LinePoint();

        // Records are chained in order, each beginning at the AS of the previous record's EC or
        // ETC point.
        for (int i = 0; i < lstSource.size(); ++i) {
            if (i == 0) {
                _pt = _BP;
            }
            IP_Param _IP_Par = new IP_Param();
            IP[] _dataSet = lstSource.get(i);

            if (_dataSet[1].A1 > 0 || _dataSet[1].A2 > 0 == true) {
                _IP_Par = Para_Clothod(_dataSet, _pt);
                _pt = ETCPoint;
            } else {
                _IP_Par = Para_Circle(_dataSet, _pt);
                _pt = ECPoint;
            }
            lstCalPara.add(_IP_Par);
        }

        // At or before the begin station, the centre runs backward from the first IP along
        // P2toP1_AZI by the difference. Example: begin 0 and station −15 give a distance of 15.
        if (dblFindAS <= dblBeginAS) {
            oCLPoint = Calc_Basic.Cal_Point(lstData.get(0).NX, lstData.get(0).EY, dblBeginAS - dblFindAS, lstCalPara.get(0).P2toP1_AZI);
            oCLPoint.Azi = lstCalPara.get(0).P1toP2_AZI;

            //왼쪽 교각 계산
            double dblAzi = oCLPoint.Azi - (Math.PI / 2);
            if (dblAzi < 0) {
                dblAzi = dblAzi + (2 * Math.PI);
            } else if (dblAzi > (2 * Math.PI)) {
                dblAzi = dblAzi - (2 * Math.PI);
            }
            oCSPoint[0] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_Left_Offset, dblAzi);

            //오른쪽 교각 계산
            dblAzi = oCLPoint.Azi + (Math.PI / 2);
            if (dblAzi < 0) {
                dblAzi = dblAzi + (2 * Math.PI);
            } else if (dblAzi > (2 * Math.PI)) {
                dblAzi = dblAzi - (2 * Math.PI);
            }
            oCSPoint[1] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_Right_Offset, dblAzi);
            if (dblFindAS == dblBeginAS) {
                InfectionPointName = "BP";
            }
        } else if (lstCalPara.get(lstCalPara.size() - 1).P3.AS <= dblFindAS) {
            // At or past the last P3.AS, the centre runs forward from the last IP along P2toP3_AZI
            // by the excess.
            oCLPoint = Calc_Basic.Cal_Point(lstData.get(lstData.size() - 1).NX, lstData.get(lstData.size() - 1).EY, dblFindAS - lstCalPara.get(lstCalPara.size() - 1).P3.AS, lstCalPara.get(lstCalPara.size() - 1).P2toP3_AZI);
            oCLPoint.Azi = lstCalPara.get(lstCalPara.size() - 1).P2toP3_AZI;
            //왼쪽 교각 계산
            double dblAzi = oCLPoint.Azi - (Math.PI / 2);
            if (dblAzi < 0) {
                dblAzi = dblAzi + (2 * Math.PI);
            } else if (dblAzi > (2 * Math.PI)) {
                dblAzi = dblAzi - (2 * Math.PI);
            }
            oCSPoint[0] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_Left_Offset, dblAzi);

            //오른쪽 교각 계산
            dblAzi = oCLPoint.Azi + (Math.PI / 2);
            if (dblAzi < 0) {
                dblAzi = dblAzi + (2 * Math.PI);
            } else if (dblAzi > (2 * Math.PI)) {
                dblAzi = dblAzi - (2 * Math.PI);
            }
            oCSPoint[1] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_Right_Offset, dblAzi);
            if (dblFindAS == lstCalPara.get(lstCalPara.size() - 1).P3.AS) {
                InfectionPointName = "EP";
            }
        } else {
            //현재 IP파라메터에서 계산이 될 수 있는 좌표를 찾는다
            int intFindIndex = -1;
            // Picks the first record whose span reaches the station. The last record's span runs
            // up to P3.AS exclusive; the others run up to EC.AS or to a nonzero ETC.AS.
            int intCnt1 = lstCalPara.size();
            for (int idx = 0; idx < intCnt1; idx++) {
                IP_Param param = lstCalPara.get(idx);

                if (idx == intCnt1 - 1) {
                    if (dblFindAS < param.P3.AS) {
                        intFindIndex = idx;
                        break;
                    }
                } else {
                    if (dblFindAS <= param.EC.AS) {
                        intFindIndex = idx;
                        break;
                    }

                    if (param.ETC.AS != 0 && dblFindAS <= param.ETC.AS) {
                        intFindIndex = idx;
                        break;
                    }

                }
            }

            if (intFindIndex == -1) {
                //EndIf
            } else {
                IP ip = lstData.get(intFindIndex);
                IP_Param param = lstCalPara.get(intFindIndex);
                // R of 0 is handled as straight lines meeting at BC, the same as in the
                // five-argument overload.
                if (param.R == 0) { //직선구간의 계산
                    if (dblFindAS <= param.BC.AS) //직선구간(BP~BC)의 계산
                    {
                        oCLPoint = Calc_Basic.Cal_Point(param.BC.NX, param.BC.EY, param.BC.AS - dblFindAS, param.P2toP1_AZI);
                        oCLPoint.Azi = param.P1toP2_AZI;

                        //왼쪽 교각 계산
                        double dblAzi = oCLPoint.Azi - (Math.PI / 2);
                        if (dblAzi < 0) {
                            dblAzi = dblAzi + (2 * Math.PI);
                        } else if (dblAzi > (2 * Math.PI)) {
                            dblAzi = dblAzi - (2 * Math.PI);
                        }
                        oCSPoint[0] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_Left_Offset, dblAzi);

                        //오른쪽 교각 계산
                        dblAzi = oCLPoint.Azi + (Math.PI / 2);
                        if (dblAzi < 0) {
                            dblAzi = dblAzi + (2 * Math.PI);
                        } else if (dblAzi > (2 * Math.PI)) {
                            dblAzi = dblAzi - (2 * Math.PI);
                        }
                        oCSPoint[1] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_Right_Offset, dblAzi);
                        if (dblFindAS == param.BC.AS) {
                            InfectionPointName = "BC";
                        }
                    } else //직선구간(BC 이후)의 계산
                    {
                        oCLPoint = Calc_Basic.Cal_Point(param.BC.NX, param.BC.EY, dblFindAS - param.BC.AS, param.P2toP3_AZI);
                        oCLPoint.Azi = param.P2toP3_AZI;

                        //왼쪽 교각 계산
                        double dblAzi = oCLPoint.Azi - (Math.PI / 2);
                        if (dblAzi < 0) {
                            dblAzi = dblAzi + (2 * Math.PI);
                        } else if (dblAzi > (2 * Math.PI)) {
                            dblAzi = dblAzi - (2 * Math.PI);
                        }
                        oCSPoint[0] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_Left_Offset, dblAzi);

                        //오른쪽 교각 계산
                        dblAzi = oCLPoint.Azi + (Math.PI / 2);
                        if (dblAzi < 0) {
                            dblAzi = dblAzi + (2 * Math.PI);
                        } else if (dblAzi > (2 * Math.PI)) {
                            dblAzi = dblAzi - (2 * Math.PI);
                        }
                        oCSPoint[1] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_Right_Offset, dblAzi);
                        if (dblFindAS == param.EC.AS) {
                            InfectionPointName = "EC";
                        }
                    }
                } //곡선구간의 계산
                else { //클로소이드 구간을 갖지 않는 원곡선의 경우
                    // Circle-only records go to Cal_Circle_UsingAS and spiral records to
                    // Cal_Clothoid_UsingAS. Both write oCLPoint and oCSPoint and may set
                    // InfectionPointName.
                    if (param.ENT_Clothoid.A == 0 && param.ESC_Clothoid.A == 0) {
                        boolean IsLast = false;

                        if (intFindIndex == lstCalPara.size() - 1) {
                            IsLast = true;
                        }
                        Cal_Circle_UsingAS(param, dblFindAS, dblCSOption_Left_Offset, dblCSOption_Right_Offset, IsLast);
                    } //클로소이드를 갖는 원곡선의 경우
                    else {
                        boolean IsLast = false;

                        if (intFindIndex == lstCalPara.size() - 1) {
                            IsLast = true;
                        }

                        Cal_Clothoid_UsingAS(param, dblFindAS, dblCSOption_Left_Offset, dblCSOption_Right_Offset, IsLast);

                    }
                }
            }
        }

        // ResultPoint shares the oCLPoint object, so setting its AS and Elev also changes that
        // shared point.
        ResultPoint.ChainName = InfectionPointName;
        ResultPoint.AS = dblFindAS;
        ResultPoint.CenterPoint = oCLPoint;
        ResultPoint.CenterPoint.AS = dblFindAS;

        //Verical Section Cacultation

        double SL_Center_Elev = Calc_SecionLine(lstSLData, dblFindAS);
        // The centre elevation comes from Calc_SecionLine; 0 means no covering triple or an
        // exception.
        ResultPoint.CenterPoint.Elev = SL_Center_Elev;


        // Side elevations apply the grade over the width whether or not the centre elevation is 0.
        // Example: centre 50, right grade 2 and right width 4 give 50 + 0.02·4 = 50.08. A null
        // side point left by an unmatched station throws here.
        if (oCSPoint.length > 0) {
            ResultPoint.LeftPoint = oCSPoint[0];
            double SL_Left_Elev = SL_Center_Elev + (dblCSOption_Left_Grade / 100) * dblCSOption_Left_Offset;
            ResultPoint.LeftPoint.Elev = SL_Left_Elev;
        } else {
            ResultPoint.LeftPoint = new LinePoint();
        }

        if (oCSPoint.length > 1) {
            ResultPoint.RightPoint = oCSPoint[1];
            double SL_Right_Elev = SL_Center_Elev + (dblCSOption_Right_Grade / 100) * dblCSOption_Right_Offset;
            ResultPoint.RightPoint.Elev = SL_Right_Elev;
        } else {
            ResultPoint.RightPoint = new LinePoint();
        }


        return ResultPoint;
    }

    /**
     *
     * @param param 계산된 파라메터
     * @param dblFindAS 원하는 측점 STA
     * @param dblCSOption_LValue 좌측 폭
     * @param dblCSOption_RValue 우측 폭
     * @param IsLast IP점들의 Max값 확인
     *
     * 커브의 측점 계산
     */
    void Cal_Circle_UsingAS(IP_Param param, double dblFindAS, double dblCSOption_LValue, double dblCSOption_RValue, boolean IsLast) {
        // Writes the centre and both side points for one station on a circle-only record into the
        // shared fields.
        oCLPoint = new LinePoint();
        oCSPoint = new LinePoint[2];

        // Before BC, the centre runs back from BC along P2toP1_AZI, with the forward azimuth used
        // for the side points.
        if (dblFindAS <= param.BC.AS) //직선구간(BP~BC)의 계산
        {
            double dblAzimuth = param.P2toP1_AZI;
            oCLPoint = Calc_Basic.Cal_Point(param.BC.NX, param.BC.EY, param.BC.AS - dblFindAS, dblAzimuth);
            oCLPoint.Azi = param.P1toP2_AZI;
        } else if (dblFindAS >= param.BC.AS && dblFindAS <= param.EC.AS) //원곡선 구간의 계산
        {
            // The angle turned since BC is the arc length over R. Right turns add it to the radial
            // azimuth BC.Azi − π/2; left turns subtract it from BC.Azi + π/2. The tangent is the
            // radial azimuth plus π/2 for right turns and minus π/2 for left turns. Example:
            // BC.Azi 0, R 200 and 50 past BC on a right turn give angle 0.25, radial −1.321 and
            // tangent 0.25.
            double dblCL = dblFindAS - param.BC.AS;
            double dblia = dblCL / param.R;

            double dblAzimuth = 0, dblAZI = 0;

            if (param.IsRight) {
                dblAZI = (param.BC.Azi - (Math.PI / 2)) + dblia;
                dblAzimuth = dblAZI + (Math.PI / 2);

            } else {
                dblAZI = (param.BC.Azi + (Math.PI / 2)) - dblia;
                dblAzimuth = dblAZI - (Math.PI / 2);
            }

            // The centre is placed R from CirCenter at the radial azimuth, and neither angle is
            // wrapped here.
            oCLPoint = Calc_Basic.Cal_Point(param.CirCenter.NX, param.CirCenter.EY, param.R, dblAZI);
            oCLPoint.Azi = dblAzimuth;
        } else {
            // Past EC, only the last record places the station, straight along P2toP3_AZI from EC.
            // For earlier records, oCLPoint stays the empty LinePoint created above.
            if (IsLast && param.EC.AS < dblFindAS && param.P3.AS > dblFindAS) { //마지막 IP 점 다음 구간

                double dblAzimuth = param.P2toP3_AZI;
                double dblGap = dblFindAS - param.EC.AS;
                oCLPoint = Calc_Basic.Cal_Point(param.EC.NX, param.EC.EY, dblGap, dblAzimuth);
                oCLPoint.Azi = dblAzimuth;
            }
        }

        // The side azimuths are the centre azimuth minus and plus π/2, each given a single wrap
        // into 0 to 2π.
        double dblAzimuth = oCLPoint.Azi - (Math.PI / 2);
        if (dblAzimuth < 0) {
            dblAzimuth = dblAzimuth + (2 * Math.PI);
        } else if (dblAzimuth > (2 * Math.PI)) {
            dblAzimuth = dblAzimuth - (2 * Math.PI);
        }
        oCSPoint[0] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_LValue, dblAzimuth);
        dblAzimuth = oCLPoint.Azi + (Math.PI / 2);
        if (dblAzimuth < 0) {
            dblAzimuth = dblAzimuth + (2 * Math.PI);
        } else if (dblAzimuth > (2 * Math.PI)) {
            dblAzimuth = dblAzimuth - (2 * Math.PI);
        }
        oCSPoint[1] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_RValue, dblAzimuth);
        // Only BC and EC are named here; any other station keeps the name already set.
        if (dblFindAS == param.BC.AS) {
            InfectionPointName = "BC";
        } else if (dblFindAS == param.EC.AS) {
            InfectionPointName = "EC";
        }
    }

    /**
     *
     * @param param 계산된 파라메터
     * @param dblFindAS 원하는 측점 STA
     * @param dblCSOption_LValue 좌측 폭
     * @param dblCSOption_RValue 우측 평
     * @param IsLast IP점들의 Max값 확인
     *
     * 커브의 측점 계산
     *
     */
    void Cal_Clothoid_UsingAS(IP_Param param, double dblFindAS, double dblCSOption_LValue, double dblCSOption_RValue, boolean IsLast) {
        // Writes the centre and side points for one station on a record with spirals. The station
        // may lie on the tangent, the entry spiral, the arc or the exit spiral, or, for the last
        // record, on the straight after ETC.
        oCLPoint = new LinePoint();
        oCSPoint = new LinePoint[2];

        // At or before BTC, the centre runs back from BTC along P2toP1_AZI.
        if (dblFindAS <= param.BTC.AS) //진입제이선
        {
            double dblAzimuth = param.P2toP1_AZI;
            oCLPoint = Calc_Basic.Cal_Point(param.BTC.NX, param.BTC.EY, param.BTC.AS - dblFindAS, dblAzimuth);
            oCLPoint.Azi = param.P1toP2_AZI;
        } else if (dblFindAS > param.BTC.AS && dblFindAS < param.BC.AS) //진입 클라소이드 구간의 계산
        {
            // The spiral length so far is divided by A. That value and its reciprocal feed Cal_X
            // and Cal_Y, and the results are scaled back up by A. Example: A 100 and a station 30
            // past BTC give 0.3 and 3.333.
            double dbldL = (dblFindAS - param.BTC.AS) / param.ENT_Clothoid.A;
            double dbldR = 1d / dbldL;

            double dblx = Calc_Clothoid.Cal_X(dbldL, dbldR);
            double dbly = Calc_Clothoid.Cal_Y(dbldL, dbldR);

            //A값을 곱해준다
            double dblX = (dblx) * (param.ENT_Clothoid.A);
            double dblY = (dbly) * (param.ENT_Clothoid.A);

            // The X part runs from BTC along P1toP2_AZI, and the Y part runs sideways toward the
            // turn: plus π/2 for right turns, minus π/2 for left.
            oCLPoint = param.BTC;

            //기준 선상의 X점
            oCLPoint = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblX, param.P1toP2_AZI);
            // dbldL/(2·dbldR) equals dbldL²/2, which is s²/(2A²). With s 30 and A 100, the tangent
            // turns 900/20000 = 0.045 from P1toP2_AZI.
            double dblT = dbldL / (2d * dbldR);
            double dblAzimuth = 0;
            if (param.IsRight) {
                oCLPoint = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblY, param.P1toP2_AZI + (Math.PI / 2));
                dblAzimuth = param.P1toP2_AZI + dblT;
            } else {
                oCLPoint = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblY, param.P1toP2_AZI - (Math.PI / 2));
                dblAzimuth = param.P1toP2_AZI - dblT;
            }
            oCLPoint.Azi = dblAzimuth;


        } else if (dblFindAS >= param.BC.AS && dblFindAS < param.EC.AS) //원곡선 구간의 계산
        {
            // Arc stations follow the same radial rule as Cal_Circle_UsingAS, measured from BC. EC
            // itself falls to the exit spiral branch because this test uses < EC.AS.
            double dbldCL = dblFindAS - param.BC.AS;
            double dblia = dbldCL / param.R;
            double dblAzimuth = 0;
            double dblAZI = Calc_Basic.Cal_AZI(param.CirCenter.NX, param.CirCenter.EY, param.BC.NX, param.BC.EY);

            if (param.IsRight) {
                dblAZI = (param.BC.Azi - (Math.PI / 2)) + dblia;
                dblAzimuth = dblAZI + (Math.PI / 2);
            } else {
                dblAZI = (param.BC.Azi + (Math.PI / 2)) - dblia;
                dblAzimuth = dblAZI - (Math.PI / 2);
            }
            oCLPoint = Calc_Basic.Cal_Point(param.CirCenter.NX, param.CirCenter.EY, param.R, dblAZI);
            oCLPoint.Azi = dblAzimuth;

        } else if (dblFindAS >= param.EC.AS && dblFindAS <= param.ETC.AS) //진출 클로소이드 구간의 계산
        {
            // Exactly at ETC, the stored point is copied, which also keeps dbldL from being 0 and
            // its reciprocal from being infinite below.
            if (param.ETC.AS == dblFindAS) {
                oCLPoint = new LinePoint();
                oCLPoint.AS = param.ETC.AS;
                oCLPoint.NX = param.ETC.NX;
                oCLPoint.EY = param.ETC.EY;
                oCLPoint.Azi = param.ETC.Azi;
            } else {
                // The exit spiral is measured backward from ETC, so s is ETC.AS minus the station.
                // The offsets run from ETC along P3toP2_AZI and then sideways, to the opposite
                // side from the entry case. Example: ETC.AS 390, station 370 and A 100 give 0.2.
                double dbldL = (param.ETC.AS - dblFindAS) / param.ESC_Clothoid.A;
                double dblr = 1 / dbldL;
                double dblx = Calc_Clothoid.Cal_X(dbldL, dblr);
                double dbly = Calc_Clothoid.Cal_Y(dbldL, dblr);

                //A값을 곱해준다
                double dblX = (dblx) * (param.ESC_Clothoid.A);
                double dblY = (dbly) * (param.ESC_Clothoid.A);

                oCLPoint = param.ETC;
                //기준 선상의 X점
                oCLPoint = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblX, param.P3toP2_AZI);
                double dblT = dbldL / (2d * dblr);
                double dblAzimuth = 0;

                if (param.IsRight) {
                    oCLPoint = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblY, param.P3toP2_AZI - (Math.PI / 2));
                    // The backward tangent is turned by π so that it faces forward again.
                    dblAzimuth = (param.P3toP2_AZI - dblT) + Math.PI;

                } else {
                    oCLPoint = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblY, param.P3toP2_AZI + (Math.PI / 2));
                    dblAzimuth = (param.P3toP2_AZI + dblT) + Math.PI;
                }
                // Only the upper bound is wrapped here; the side azimuths below get another wrap
                // in both directions.
                if (dblAzimuth > (2 * Math.PI)) {
                    dblAzimuth = dblAzimuth - (2 * Math.PI);
                }
                oCLPoint.Azi = dblAzimuth;
            }
        } else if (IsLast && dblFindAS > param.ETC.AS) { //마지막 IP 점 다음 구간

            // After ETC, only the last record places the station, straight from ETC along
            // P2toP3_AZI. For earlier records, oCLPoint stays empty.
            double dblAzimuth = param.P2toP3_AZI;
            double dblGap = dblFindAS - param.ETC.AS;
            oCLPoint = Calc_Basic.Cal_Point(param.ETC.NX, param.ETC.EY, dblGap, dblAzimuth);
            oCLPoint.Azi = dblAzimuth;
        }

        double dblAzimuth = oCLPoint.Azi - (Math.PI / 2);

        if (dblAzimuth < 0) {
            dblAzimuth = dblAzimuth + (2 * Math.PI);
        } else if (dblAzimuth > (2 * Math.PI)) {
            dblAzimuth = dblAzimuth - (2 * Math.PI);
        }

        oCSPoint[0] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_LValue, dblAzimuth);

        dblAzimuth = oCLPoint.Azi + (Math.PI / 2);
        if (dblAzimuth < 0) {
            dblAzimuth = dblAzimuth + (2 * Math.PI);
        } else if (dblAzimuth > (2 * Math.PI)) {
            dblAzimuth = dblAzimuth - (2 * Math.PI);
        }
        oCSPoint[1] = Calc_Basic.Cal_Point(oCLPoint.NX, oCLPoint.EY, dblCSOption_RValue, dblAzimuth);
        // Only BTC and ETC are named here, so BC and EC keep the empty name from the caller's
        // reset.
        if (dblFindAS == param.BTC.AS) {
            InfectionPointName = "BTC";
        } else if (dblFindAS == param.ETC.AS) {
            InfectionPointName = "ETC";
        }
    }

    /**
     *
     * @param _data IP데이터
     * @param _IPPra 입력하고자 하는 대상 파라메터
     *
     * 각 IP의 기본 파라메터를 계산한다
     */
    void Para_BasicParameter(IP[] _data, IP_Param _IPPra) {
        // Fills the values shared by circle and spiral records: the three points' coordinates, the
        // azimuths in both directions, IA, the turn side, and R from the middle IP's R1. The AS
        // values of these points are not set here.
        _IPPra.P1.NX = _data[0].NX;
        _IPPra.P1.EY = _data[0].EY;

        _IPPra.P2.NX = _data[1].NX;
        _IPPra.P2.EY = _data[1].EY;

        _IPPra.P3.NX = _data[2].NX;
        _IPPra.P3.EY = _data[2].EY;

        Calc_Basic.Cal_L(_data[0].NX, _data[0].EY, _data[1].NX, _data[1].EY);
        Calc_Basic.Cal_L(_data[1].NX, _data[1].EY, _data[2].NX, _data[2].EY);

        _IPPra.P1toP2_AZI = Calc_Basic.Cal_AZI(_data[0].NX, _data[0].EY, _data[1].NX, _data[1].EY);
        _IPPra.P2toP1_AZI = Calc_Basic.Cal_AZI(_data[1].NX, _data[1].EY, _data[0].NX, _data[0].EY);

        _IPPra.P2toP3_AZI = Calc_Basic.Cal_AZI(_data[1].NX, _data[1].EY, _data[2].NX, _data[2].EY);
        _IPPra.P3toP2_AZI = Calc_Basic.Cal_AZI(_data[2].NX, _data[2].EY, _data[1].NX, _data[1].EY);

        _IPPra.IA = Calc_Basic.Cal_IA(_IPPra.P1toP2_AZI, _IPPra.P2toP3_AZI);
        // IsRight receives each point as EY then NX, the reverse of the order used in the other
        // calls.
        _IPPra.IsRight = Calc_Basic.IsRight(_IPPra.P1.EY, _IPPra.P1.NX, _IPPra.P2.EY, _IPPra.P2.NX, _IPPra.P3.EY, _IPPra.P3.NX);
        _IPPra.R = _data[1].R1;
    }

    /**
     *
     * @param _data IP,R값 입력
     * @param _ptEnd 이전 구간의 끝점 입력
     * @return IP,R 기본 파라메터
     */
    IP_Param Para_Circle(IP[] _data, LinePoint _ptEnd) {
        // Lays out a circle record. BC and EC sit TL from the middle IP on either tangent, and the
        // AS values run BC, then EC = BC + CL, then P3 = EC + straight distance.
        IP_Param _IPPra = new IP_Param();
        Para_BasicParameter(_data, _IPPra);

        _IPPra.TL = Calc_Basic.Cal_TL(_IPPra.R, _IPPra.IA);
        _IPPra.CL = Calc_Basic.Cal_CL(_IPPra.R, _IPPra.IA);

        double dblSL = Calc_Basic.Cal_SL(_IPPra.TL, _IPPra.R);

        double dblC = Calc_Basic.Cal_C(_IPPra.R, _IPPra.IA);

        // BC is TL back from the middle IP along P2toP1_AZI.
        _IPPra.BC = Calc_Basic.Cal_Point(_data[1].NX, _data[1].EY, _IPPra.TL, _IPPra.P2toP1_AZI);

        //BC 까지의 거리 계산        
        double dblL = Calc_Basic.Cal_L(_ptEnd.NX, _ptEnd.EY, _IPPra.BC.NX, _IPPra.BC.EY);
        // BC's AS continues from the previous end point plus the straight distance to BC. Example:
        // a previous end AS of 100 and a distance of 250 give 350.
        _IPPra.BC.AS = _ptEnd.AS + dblL;
        _IPPra.BC.Azi = _IPPra.P1toP2_AZI;

        // EC is TL forward from the middle IP along P2toP3_AZI. Its AS adds the arc length CL, not
        // the chord.
        _IPPra.EC = Calc_Basic.Cal_Point(_data[1].NX, _data[1].EY, _IPPra.TL, _IPPra.P2toP3_AZI);
        _IPPra.EC.AS = _IPPra.BC.AS + _IPPra.CL;

        _IPPra.EC.Azi = _IPPra.P2toP3_AZI;

        //EC -> P3 까지의 거리계산
        double dblAP3 = Calc_Basic.Cal_L(_IPPra.EC.NX, _IPPra.EC.EY, _IPPra.P3.NX, _IPPra.P3.EY);
        // P3's AS adds the straight distance from EC to P3. The next record does not reuse it,
        // because it continues from ECPoint.
        _IPPra.P3.AS = _IPPra.EC.AS + dblAP3;
        // ECPoint refers to this record's EC object; the build loop reads it before the next call
        // replaces it.
        ECPoint = _IPPra.EC;

        //원곡선 중심점 계산
        _IPPra.CirCenter = Calc_Basic.Cal_CenterPoint(_IPPra.BC.NX, _IPPra.BC.EY, _IPPra.R, _IPPra.P1toP2_AZI, _IPPra.IsRight);
        return _IPPra;
    }

    /**
     *
     * @param _data IP,R값 입력
     * @param _ptEnd 이전 구간의 끝점 입력
     * @return IP,R 기본 파라메터
     */
    IP_Param Para_Clothod(IP[] _data, LinePoint _ptEnd) {
        // Lays out a record with entry and exit spirals from the middle IP's A1 and A2. It
        // computes the spiral values first, then BTC and ETC on the tangents, the circle centre,
        // BC and EC, and finally the AS chain.
        IP_Param _IPPra = new IP_Param();
        Para_BasicParameter(_data, _IPPra);
        Clothoid_Param entClo = _IPPra.ENT_Clothoid;
        entClo.A = _data[1].A1;
        entClo.L = Calc_Clothoid.Cal_L(_data[1].A1, _IPPra.R);
        entClo.t = Calc_Clothoid.Cal_t(entClo.L, _IPPra.R);
        entClo.X = Calc_Clothoid.Cal_X(entClo.L, _IPPra.R);
        entClo.Y = Calc_Clothoid.Cal_Y(entClo.L, _IPPra.R);
        entClo.dR = Calc_Clothoid.Cal_dR(entClo.Y, _IPPra.R, entClo.t);
        entClo.Xm = Calc_Clothoid.Cal_Xm(entClo.X, _IPPra.R, entClo.t);
        entClo.W = Calc_Clothoid.Cal_W(_IPPra.R, entClo.dR, _IPPra.IA);

        Clothoid_Param escClo = _IPPra.ESC_Clothoid;
        escClo.A = _data[1].A2;
        escClo.L = Calc_Clothoid.Cal_L(_data[1].A2, _IPPra.R);
        escClo.t = Calc_Clothoid.Cal_t(escClo.L, _IPPra.R);
        escClo.X = Calc_Clothoid.Cal_X(escClo.L, _IPPra.R);
        escClo.Y = Calc_Clothoid.Cal_Y(escClo.L, _IPPra.R);
        escClo.dR = Calc_Clothoid.Cal_dR(escClo.Y, _IPPra.R, escClo.t);
        escClo.Xm = Calc_Clothoid.Cal_Xm(escClo.X, _IPPra.R, escClo.t);
        escClo.W = Calc_Clothoid.Cal_W(_IPPra.R, escClo.dR, _IPPra.IA);

        // Equal A1 and A2 leave Z at 0 on both sides. Otherwise Cal_Z is called with the same two
        // dR values and a flag telling the side.
        if (_data[1].A1 == _data[1].A2)
        {
            _IPPra.ENT_Clothoid.Z = 0;
            _IPPra.ESC_Clothoid.Z = 0;
        } else {
            //위치를변경해서 보낸다
            entClo.Z = Calc_Clothoid.Cal_Z(entClo.dR, escClo.dR, _IPPra.IA, true);
            escClo.Z = Calc_Clothoid.Cal_Z(entClo.dR, escClo.dR, _IPPra.IA, false);
        }

        // When A1 and A2 differ, the exit D is computed with the entry W; when they match, each
        // side uses its own W.
        if (entClo.A == escClo.A) {
            entClo.D = Calc_Clothoid.Cal_D(entClo.W, entClo.Xm, entClo.Z, true);
            escClo.D = Calc_Clothoid.Cal_D(escClo.W, escClo.Xm, escClo.Z, false);
        } else if ((entClo.A > escClo.A)) {
            entClo.D = Calc_Clothoid.Cal_D(entClo.W, entClo.Xm, entClo.Z, true);
            escClo.D = Calc_Clothoid.Cal_D(entClo.W, escClo.Xm, escClo.Z, false);
        } else {
            entClo.D = Calc_Clothoid.Cal_D(entClo.W, entClo.Xm, entClo.Z, true);
            escClo.D = Calc_Clothoid.Cal_D(entClo.W, escClo.Xm, escClo.Z, false);
        }

        // The arc's central angle is IA less both spiral angles, and CL follows from R and that
        // angle. Example: IA 0.8 with t values 0.1 and 0.15 leaves 0.55.
        double dblA = _IPPra.IA - (entClo.t + escClo.t);
        _IPPra.a = dblA;
        _IPPra.CL = Calc_Basic.Cal_CL(_IPPra.R, dblA);

        // BTC sits the entry D back from the middle IP along P2toP1_AZI, and ETC sits the exit D
        // forward along P2toP3_AZI. ETC's AS is set only after BC and EC.
        _IPPra.BTC = Calc_Basic.Cal_Point(_IPPra.P2.NX, _IPPra.P2.EY, entClo.D, _IPPra.P2toP1_AZI);
        //BTC 까지의 거리계산
        double dblL = Calc_Basic.Cal_L(_ptEnd.NX, _ptEnd.EY, _IPPra.BTC.NX, _IPPra.BTC.EY);
        // Stations chain through the record: BTC = previous end + distance, BC = BTC + entry L, EC
        // = BC + CL, ETC = EC + exit L, and P3 = ETC + distance. Example: a previous end of 0 and
        // a distance of 120 give BTC 120; with L 60, CL 150 and a tail of 200, BC is 180, EC 330,
        // ETC 390 and P3 590.
        _IPPra.BTC.AS = _ptEnd.AS + dblL;
        _IPPra.BTC.Azi = _IPPra.P1toP2_AZI;

        _IPPra.ETC = Calc_Basic.Cal_Point(_IPPra.P2.NX, _IPPra.P2.EY, escClo.D, _IPPra.P2toP3_AZI);
        _IPPra.ETC.Azi = _IPPra.P2toP3_AZI;

        LinePoint _Pt = new LinePoint();

        //////////////////////////////////////////////// 중심점을 구하기 위한 과정

        _Pt = Calc_Basic.Cal_Point(_IPPra.BTC.NX, _IPPra.BTC.EY, entClo.Xm, _IPPra.P1toP2_AZI);

        // CirCenter lies Xm along the first tangent from BTC, then dR + R sideways toward the turn
        // side.
        if (_IPPra.IsRight) {
            _IPPra.CirCenter = Calc_Basic.Cal_Point(_Pt.NX, _Pt.EY, entClo.dR + _IPPra.R, (_IPPra.P1toP2_AZI + (Math.PI / 2)));
        } else {
            _IPPra.CirCenter = Calc_Basic.Cal_Point(_Pt.NX, _Pt.EY, entClo.dR + _IPPra.R, (_IPPra.P1toP2_AZI - (Math.PI / 2)));
        }

        //접속 클로소이드 거리 계산
        _Pt = Calc_Basic.Cal_Point(_IPPra.BTC.NX, _IPPra.BTC.EY, entClo.X, _IPPra.P1toP2_AZI);

        //왼쪽에서 오른쪽으로 꺽이는 경우
        if (_IPPra.IsRight) {
            // BC is the end of the entry spiral: X along the tangent from BTC, then Y toward the
            // turn. Its azimuth is the direction to CirCenter turned back by π/2, then wrapped.
            _IPPra.BC = Calc_Basic.Cal_Point(_Pt.NX, _Pt.EY, entClo.Y, (_IPPra.P1toP2_AZI + (Math.PI / 2)));
            _IPPra.BC.Azi = Calc_Basic.Cal_AZI(_IPPra.BC.NX, _IPPra.BC.EY, _IPPra.CirCenter.NX, _IPPra.CirCenter.EY) - (Math.PI / 2);
            if (_IPPra.BC.Azi < 0) {
                _IPPra.BC.Azi = _IPPra.BC.Azi + (2 * Math.PI);
            }

            if (_IPPra.BC.Azi > (2 * Math.PI)) {
                _IPPra.BC.Azi = _IPPra.BC.Azi - (2 * Math.PI);
            }
        } //오른쪽에서 왼쪽으로 꺽이는 경우 
        else {
            _IPPra.BC = Calc_Basic.Cal_Point(_Pt.NX, _Pt.EY, entClo.Y, (_IPPra.P1toP2_AZI - (Math.PI / 2)));
            _IPPra.BC.Azi = Calc_Basic.Cal_AZI(_IPPra.BC.NX, _IPPra.BC.EY, _IPPra.CirCenter.NX, _IPPra.CirCenter.EY) + (Math.PI / 2);
            if (_IPPra.BC.Azi < 0) {
                _IPPra.BC.Azi = _IPPra.BC.Azi + (2 * Math.PI);
            }
            if (_IPPra.BC.Azi > (2 * Math.PI)) {
                _IPPra.BC.Azi = _IPPra.BC.Azi - (2 * Math.PI);
            }
        }

        //BC점의 거리 계산
        _IPPra.BC.AS = _IPPra.BTC.AS + entClo.L;

        //접선 클로소이드 거리 계산                
        _Pt = Calc_Basic.Cal_Point(_IPPra.ETC.NX, _IPPra.ETC.EY, escClo.X, _IPPra.P3toP2_AZI);
        // EC mirrors BC from the exit side: X from ETC along P3toP2_AZI, then Y toward the turn,
        // with the sign flipped because the direction is reversed. Its azimuth is the
        // CirCenter-to-EC direction turned by π/2.
        if (_IPPra.IsRight) //좌에서 우로 경사주는 도로의 계산
        {
            _IPPra.EC = Calc_Basic.Cal_Point(_Pt.NX, _Pt.EY, escClo.Y, (_IPPra.P3toP2_AZI - (Math.PI / 2)));
            _IPPra.EC.Azi = (Calc_Basic.Cal_AZI(_IPPra.CirCenter.NX, _IPPra.CirCenter.EY, _IPPra.EC.NX, _IPPra.EC.EY) + (Math.PI / 2));
            if (_IPPra.EC.Azi < 0) {
                _IPPra.EC.Azi = _IPPra.EC.Azi + (2 * Math.PI);
            }
            if (_IPPra.EC.Azi > (2 * Math.PI)) {
                _IPPra.EC.Azi = _IPPra.EC.Azi - (2 * Math.PI);
            }
        } else {
            _IPPra.EC = Calc_Basic.Cal_Point(_Pt.NX, _Pt.EY, escClo.Y, (_IPPra.P3toP2_AZI + (Math.PI / 2)));
            _IPPra.EC.Azi = (Calc_Basic.Cal_AZI(_IPPra.CirCenter.NX, _IPPra.CirCenter.EY, _IPPra.EC.NX, _IPPra.EC.EY) - (Math.PI / 2));
            if (_IPPra.EC.Azi < 0) {
                _IPPra.EC.Azi = _IPPra.EC.Azi + (2 * Math.PI);
            }
            if (_IPPra.EC.Azi > (2 * Math.PI)) {
                _IPPra.EC.Azi = _IPPra.EC.Azi - (2 * Math.PI);
            }
        }

        //EC점의 거리 계산
        _IPPra.EC.AS = _IPPra.BC.AS + _IPPra.CL;

        //ETC점 거리계산        
        _IPPra.ETC.AS = _IPPra.EC.AS + escClo.L;

        //EP 까지의 거리계산
        ETCPoint = _IPPra.ETC;
        // ETCPoint refers to this record's ETC object, which is the start for the next record.
        // P3's AS adds the straight distance past ETC.
        double dblAccrueSpace = Calc_Basic.Cal_L(_IPPra.P3.NX, _IPPra.P3.EY, _IPPra.ETC.NX, _IPPra.ETC.EY);
        _IPPra.P3.AS = _IPPra.ETC.AS + dblAccrueSpace;
        return _IPPra;
    }

    /**
     *
     * @param lstRoute 폭.경사 정보
     * @param dblAS 조회하고자 하는 STA명
     * @return 조회하고자하는 STA의 폭 경사 정보 (CS측점사이 STA와 비교하여 확인)
     */
    RoadOption GetRouteInfo(List<RoadOption> lstRoute, double dblAS) {
        // Returns the list's own RoadOption, not a copy, so the Gap written below changes the
        // entry inside lstRoute. With no match, or on an exception, it returns a new default
        // RoadOption.
        RoadOption FindRoute = new RoadOption();
        try {
            boolean IsFind = false;
            int intCnt = lstRoute.size();
            int nIdx = -1;

            //우선적으로 누적거리(dblAS)기준으로 BeginAS와  FinishAS 사이로 일치하는 RoadOption 형태의 객체를 찾아낸다. 
            for (int idx = 0; idx < intCnt; idx++) {
                IsFind = false;
                RoadOption rt = lstRoute.get(idx);
                // A FinishAS of exactly 0 marks an open-ended option that matches every station at
                // or after its BeginAS. Other options match [BeginAS, FinishAS), so a negative
                // FinishAS matches nothing.
                if (rt.FinishAS > 0 && (rt.BeginAS <= dblAS && rt.FinishAS > dblAS)) {
                    IsFind = true;
                } else if (rt.FinishAS == 0) {
                    if (rt.BeginAS <= dblAS) {
                        IsFind = true;
                    }
                }
                if (IsFind) {
                    nIdx = idx;
                    FindRoute = rt;
                    break;
                }
            }

            //이전단계에서 일치하는 RoadOption 형태의 객체를 찾아냈다면, 해당 객체의 CS건 거리(Gap)를 누적거리(dblAS)에 더해서 
            //누적거리(dblAS)보다 멀리있는 CS측점(BeginAS~FinishAS사이)사이에 현재 누적거리(dblAS)와 일치하는 객체를 찾아내어 Gap계산
            double tempAS = dblAS + FindRoute.Gap;


            // Looks up, using copies, the option that holds dblAS + Gap. If it is a different
            // option, Gap becomes the distance from dblAS to that option's BeginAS + Gap. Example:
            // A [0,100) with Gap 20 and B [100,200) with Gap 30, at dblAS 90: 110 falls in B, so
            // Gap = 100 + 30 − 90 = 40.
            for (int idx = 0; idx < intCnt; idx++) {
                IsFind = false;
                RoadOption rt = copy(lstRoute.get(idx));

                if (rt.FinishAS > 0 && (rt.BeginAS <= tempAS && rt.FinishAS > tempAS)) {
                    IsFind = true;
                } else if (rt.FinishAS == 0) {
                    if (rt.BeginAS <= tempAS) {
                        IsFind = true;
                    }
                }


                if (IsFind) {
                    if (nIdx != idx) {
                        FindRoute.Gap = rt.BeginAS + rt.Gap - dblAS;
                    }
                    break;
                }
            }
        } catch (Exception ex) {

        }
        return FindRoute;
    }

    /**
     *
     * @param Source 객체복사 원형 대상
     * @return 객체 복사본
     */
    RoadOption copy(RoadOption Source) {
        // Copies the seven listed fields into a new RoadOption, so changing the copy leaves the
        // source unchanged; any other fields keep their defaults.
        RoadOption target = new RoadOption();
        target.BeginAS = Source.BeginAS;
        target.Gap = Source.Gap;
        target.FinishAS = Source.FinishAS;
        target.Left_Grade = Source.Left_Grade;
        target.Left_Value = Source.Left_Value;
        target.Right_Grade = Source.Right_Grade;
        target.Right_Value = Source.Right_Value;

        return target;
    }
}
