/*
 * Maps a coordinate (nx, ey) onto a chain of alignment elements and returns the nearest point on
 * it with its chainage and azimuth, or null. FindRealChainge tries the element kinds in a fixed
 * order: Type 0 as straight segments from fPT to tPT, Type 1 as arcs around Cen with radius R1,
 * Type 2 as clothoids, and last the 50-unit extensions before the first and after the last
 * element. The first hit within var_System.SelectRealChainDist wins. For clothoids, is_in_Clothoid
 * filters candidates and findTangentPoint runs a recursive step search whose step size and
 * direction flags are instance fields shared between calls. All angles are radians folded by
 * in360.
 */
package lib.Road;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import lib.Method.Cs_Math;
import lib.var.var_System;

public class RealChain {
    /**
     * After construction this is the caller's own list, not a copy. List order decides which
     * element wins when several lie within range.
     */
    public List<Element> LElement = new ArrayList<Element>();
    CalcEgg calcEgg = new CalcEgg();
    Cs_Math cMath = new Cs_Math();

    /**
     * Only _LElement is kept. The extension stage of FindRealChainge reads the first and last
     * entries, so the list must not be empty.
     */
    public RealChain(List<Element> _LElement, double _dRealChainDist) {
        new Element();
        LElement = _LElement;
    }

    private double Cos(double R) {
        return Math.cos(R);
    }

    /**
     * Returns a new point holding the matched position, chainage and azimuth. It returns null when
     * no stage lands within SelectRealChainDist of the query.
     */
    public cPoint FindRealChainge(double nx, double ey) {
        cPoint curPt = new cPoint();
        cPoint pt = new cPoint();
        curPt.nx = nx;
        curPt.ey = ey;
        Element el;
        boolean blnFind = false;
        for (int i = 0; i < LElement.size(); i++) {
            el = LElement.get(i);
            if (el.Type == 0) {
                // The first segment in list order whose nearest position, as returned by
                // shortestDistancePosInSegment, lies within SelectRealChainDist is taken.
                double[] pos = cMath.shortestDistancePosInSegment(el.fPT.nx, el.fPT.ey, el.tPT.nx, el.tPT.ey, nx, ey);
                cMath.calc_2P_Dist(nx, ey, pos[0], pos[1]);
                if (cMath.calc_2P_Dist(nx, ey, pos[0], pos[1]) < var_System.SelectRealChainDist) {

                    pt.nx = pos[0];
                    pt.ey = pos[1];
                    // Chainage adds the distance from fPT to the foot: an element at Chainage 100
                    // with the foot 12.5 along gives 112.5.
                    pt.chainage = el.Chainage + cMath.calc_2P_Dist(el.fPT.nx, el.fPT.ey, pos[0], pos[1]);
                    // A straight keeps one direction, so its entry azimuth serves for every point
                    // on it.
                    pt.azim = el.IntoAzim;
                    blnFind = true;
                    Log.i("Line", "line");
                    break;
                }
            }

        }

        if (!blnFind) {
            for (int i = 0; i < LElement.size(); i++) {
                el = LElement.get(i);
                if (el.Type == 1) {
                    // Bearings are taken from the arc centre to the query, to the start and to the
                    // end, each folded into 0..2π.
                    double tmpAzim = in360(calcEgg.AzimRadian(el.Cen, curPt));
                    double dIn = in360(calcEgg.AzimRadian(el.Cen, el.fPT));
                    double dOut = in360(calcEgg.AzimRadian(el.Cen, el.tPT));
                    double azimSmall, azimBig;
                    // This makes the angular range contiguous. With RL the sweep runs from dIn up
                    // to dOut, otherwise from dOut up to dIn, and 2π is added to the upper end
                    // when it wrapped. For example, dIn 350° and dOut 10° with RL become
                    // 350°..370°.
                    if (el.RL) {
                        if (dIn > dOut) {
                            dOut += dRad360;
                        }
                        azimSmall = dIn;
                        azimBig = dOut;
                    } else {
                        if (dIn < dOut) {
                            dIn += dRad360;
                        }
                        azimSmall = dOut;
                        azimBig = dIn;
                    }

                    // The second test catches a query past the 0° mark: a bearing of 5° is checked
                    // as 365°, which lies inside 350°..370°.
                    if (azimSmall <= tmpAzim && tmpAzim <= azimBig || azimSmall <= tmpAzim + dRad360 && tmpAzim + dRad360 <= azimBig) {
                        // The flag is set only when the arc point is also within
                        // SelectRealChainDist, which then stops the scan here.
                        pt = calcEgg.Calc_XY(el.Cen, el.R1, tmpAzim);
                        if (cMath.calc_2P_Dist(nx, ey, pt.nx, pt.ey) < var_System.SelectRealChainDist) {
                            blnFind = true;
                            // The tangent is the radial bearing turned a quarter turn, toward the
                            // side that RL selects.
                            if (el.RL) {
                                pt.azim = tmpAzim + dRad90;
                            } else {
                                pt.azim = tmpAzim - dRad90;
                            }
                            // dGap is the angle swept from the arc start to the query. With RL,
                            // dIn 350° and the query at 5°, dGap is 5° − (−10°) = 15° ≈ 0.2618
                            // rad, so with R1 200 the chainage adds about 52.36.
                            double dGap = 0;
                            if (el.RL) {
                                if (tmpAzim < dIn)
                                    dGap = tmpAzim - (dIn - dRad360);
                                else
                                    dGap = tmpAzim - dIn;
                            } else {
                                if (tmpAzim < dIn)
                                    dGap = dIn - tmpAzim;
                                else
                                    dGap = dIn - (tmpAzim - dRad360);
                                if (dGap >= dRad360)
                                    dGap -= dRad360;
                            }
                            pt.chainage = el.Chainage + el.R1 * Math.abs(dGap);
                            break;
                        }
                    }

                }
            }
        }

        if (!blnFind) {
            for (int i = 0; i < LElement.size(); i++) {
                el = LElement.get(i);
                // Clothoids are tried only when no straight or arc matched, and only those whose
                // start and end lines bracket the query.
                if (el.Type == 2) {
                    if (is_in_Clothoid(el, curPt)) {
                        pt = findTangentPoint(el, curPt);
                        // As with arcs, a clothoid that contains curPt only skips the later stages
                        // when its point is within SelectRealChainDist.
                        if (cMath.calc_2P_Dist(nx, ey, pt.nx, pt.ey) < var_System.SelectRealChainDist) {
                            blnFind = true;
                            break;
                        }
                    }
                }
            }

        }

        if (!blnFind) {
            // This starts from an empty point because the arc and clothoid stages assign pt before
            // their distance test and may have left a rejected candidate there.
            pt = new cPoint();
            // The before-start line runs 50 units back from the first element's fPT, opposite its
            // entry azimuth.
            el = LElement.get(0);
            cPoint prePt = calcEgg.Calc_XY(el.fPT, 50, el.IntoAzim + dRad180);
            double[] pos = cMath.shortestDistancePosInSegment(el.fPT.nx, el.fPT.ey, prePt.nx, prePt.ey, nx, ey);
            // A foot is accepted only when both of its coordinates are positive.
            if (pos[0] > 0 && pos[1] > 0) {
                pt.nx = pos[0];
                pt.ey = pos[1];
                // Chainage decreases before the start: a foot 20 units back from an element at
                // Chainage 0 gets −20.
                pt.chainage = el.Chainage - cMath.calc_2P_Dist(el.fPT.nx, el.fPT.ey, pos[0], pos[1]);
                pt.azim = el.IntoAzim;
                blnFind = true;
            }

            if (!blnFind) {
                el = LElement.get(LElement.size() - 1);
                // The after-end line runs from the last element's end to 50 units past it along
                // the exit azimuth, so chainage is measured from that end.
                cPoint postPt = calcEgg.Calc_XY(el.tPT, 50, el.outAzim);
                pos = cMath.shortestDistancePosInSegment(el.tPT.nx, el.tPT.ey, postPt.nx, postPt.ey, nx, ey);
                if (pos[0] > 0 && pos[1] > 0) {
                    pt.nx = pos[0];
                    pt.ey = pos[1];
                    // For example, Chainage 480 with CurveLength 20 and a foot 7 units out gives
                    // 507.
                    pt.chainage = el.Chainage + el.CurveLength + cMath.calc_2P_Dist(el.tPT.nx, el.tPT.ey, pos[0], pos[1]);
                    pt.azim = el.outAzim;
                }
            }
            // Even an accepted extension foot is dropped when it lies farther than
            // SelectRealChainDist from the query.
            if (cMath.calc_2P_Dist(nx, ey, pt.nx, pt.ey) > var_System.SelectRealChainDist)
                pt = new cPoint();
        }


        // A fresh cPoint has nx 0, so this turns every empty result into null. A found point with
        // nx at most 1 is also returned as null.
        if (pt.nx <= 1)
            pt = null;
        return pt;

    }

    /**
     * Tests whether the query lies between the start and end lines. The bearing from fPT must be
     * within 90° of the entry azimuth, and the bearing from tPT within 90° of the reversed exit
     * azimuth. A query beyond tPT fails the second test because, seen from tPT, it lies along the
     * exit direction.
     */
    public boolean is_in_Clothoid(Element el, cPoint curPt) {
        boolean blnIn = false;
        double pt_Azim_in = calcEgg.AzimRadian(el.fPT, curPt);
        double pt_Azim_out = calcEgg.AzimRadian(el.tPT, curPt);
        double tmpAzim = in360(pt_Azim_in - el.IntoAzim);
        double reverseOut = in360(el.outAzim + dRad180);
        if (tmpAzim < dRad90 || tmpAzim > dRad270) {
            tmpAzim = in360(pt_Azim_out - reverseOut);
            if (tmpAzim < dRad90 || tmpAzim > dRad270) {
                blnIn = true;
            }

        }
        return blnIn;
    }


    /**
     * Seeds the arc length L by projecting the query onto the entry tangent at fPT (when FR is
     * set) or onto the reversed exit tangent at tPT, then refines it recursively. For example, a
     * query 10 units from fPT at 30° off IntoAzim gives L = 10 × cos 30° ≈ 8.66. L is then clamped
     * to 0..CurveLength.
     */
    public cPoint findTangentPoint(Element el, cPoint curPt) {

        cPoint pt = new cPoint();
        double L = 0;
        double tmpGap = 0;
        if (el.FR) {
            L = cMath.calc_2P_Dist(el.fPT.nx, el.fPT.ey, curPt.nx, curPt.ey);
            tmpGap = calcEgg.AzimRadian(el.fPT, curPt) - el.IntoAzim;
            L = L * Cos(tmpGap);
        } else {
            L = cMath.calc_2P_Dist(el.tPT.nx, el.tPT.ey, curPt.nx, curPt.ey);
            tmpGap = calcEgg.AzimRadian(el.tPT, curPt) - in360(el.outAzim - dRad180);
            L = L * Cos(tmpGap);
        }
        if (L < 0)
            L = 0;
        else if (L > el.CurveLength)
            L = el.CurveLength;

        // Resets the shared step state so the first step is 2.0 and no reversal has been counted
        // yet. blnLast_Forword keeps its value from the previous search.
        blnFirst = true;
        dTmp = 2.0;
        int nTime = 0;
        if (el.CurveLength >= L) {
            if (el.FR) {
                pt = findTangentPt_Forward(el, curPt, L, nTime);
            } else {
                pt = findTangentPt_Backward(el, curPt, L, nTime);
            }
        }

        return pt;
    }

    double toDegrees(double dRadian) {
        return 180 * dRadian / Math.PI;
    }

    /**
     * Step applied to L on each move. Every reversal multiplies it by mult, so steps run 2, 0.2,
     * 0.02 and so on.
     */
    private double dTmp = 1.0;
    /**
     * Records which way the last step went, so that a reversal can be detected.
     */
    private boolean blnLast_Forword = true;
    /**
     * Stays true until the first step, so that step never shrinks dTmp.
     */
    private boolean blnFirst = true;
    private double mult = 0.1;

    // Moves L along the clothoid, shrinking the step on each change of direction,
    // until the normal at the clothoid point passes through curPt.
    private cPoint findTangentPt_Forward(Element el, cPoint curPt, double L, int nTimes) {
        cPoint pt = new cPoint();
        boolean blnRight = false;
        nTimes++;
        // AS is the chainage at which CalcPt_inEggClothid evaluates the clothoid; the forward
        // search measures L from the element's start.
        double AS=el.Chainage+L;
        cPoint tmp = calcEgg.CalcPt_inEggClothid(el, AS);
        double dTmpToCurAzim = calcEgg.AzimRadian(tmp, curPt);

        double dTmp_targentAzim;
        // Recursion depth is capped at 150 because nTimes is passed by value and counts depth. At
        // the cap the current point is returned unrefined.
        if (nTimes > 150) {
            return tmp;
        }

        double azim = tmp.azim;
        // The tangent turns by the clothoid deflection L²/(2A²), added for RL and subtracted
        // otherwise. For example, L 30 and A 60 give 900/7200 = 0.125 rad.
        if (el.RL) {
            dTmp_targentAzim = in360(el.IntoAzim + L*L / (2 * el.A * el.A));

        } else {
            dTmp_targentAzim = in360(el.IntoAzim - L*L / (2 * el.A * el.A));
        }

        double CurDirection = in360(dTmpToCurAzim - dTmp_targentAzim);

        double TmpCen;
        double dGap;

        // TmpCen is the normal on the query's side of the tangent, and dGap is the query's bearing
        // measured off that normal.
        if (CurDirection > 0 && CurDirection <= dRad180) {
            blnRight = true;
            TmpCen = dTmp_targentAzim + dRad90;

        } else {
            blnRight = false;
            TmpCen = dTmp_targentAzim - dRad90;
        }

        dGap = in360(dTmpToCurAzim - TmpCen);

        // The search has converged when the query lies on the normal within 0.001°, or within
        // 0.01° of its opposite. tmpLine then records the foot and a point 100 units along the
        // normal.
        if (toDegrees(dGap) < 0.001 || toDegrees(dGap) > 359.999 || (toDegrees(dGap) < 180.01 && toDegrees(dGap) > 179.99)) {
            pt = calcEgg.CalcPt_inEggClothid(el, AS);
            tmpLine[0] = pt.nx;
            tmpLine[1] = pt.ey;
            cPoint tmpPt = calcEgg.Calc_XY(pt, 100, TmpCen);
            tmpLine[2] = tmpPt.nx;
            tmpLine[3] = tmpPt.ey;

        } else {
            // Each branch moves L by dTmp one way or the other, chosen by RL, by blnRight and by
            // which half dGap falls in. Whenever a branch sets blnLast_Forword opposite to its
            // previous value, dTmp is first multiplied by mult.
            if (el.RL) {

                if (blnRight) {
                    if (!(dGap > 0 && dGap < dRad180)) {
                        if (blnLast_Forword && !blnFirst) {
                            dTmp = dTmp * mult;
                        }
                        blnFirst = false;
                        L = L + dTmp;
                        blnLast_Forword = false;

                        pt = findTangentPt_Forward(el, curPt, L, nTimes);
                    } else {
                        if (!blnLast_Forword && !blnFirst) {
                            dTmp = dTmp * mult;
                        }
                        blnFirst = false;
                        L = L - dTmp;
                        blnLast_Forword = true;
                        pt = findTangentPt_Forward(el, curPt, L, nTimes);
                    }

                } else {
                    if (dGap > 0 && dGap < dRad180) {
                        if (!blnLast_Forword && !blnFirst) {
                            dTmp = dTmp * mult;
                        }
                        blnFirst = false;
                        L = L + dTmp;
                        blnLast_Forword = true;
                        pt = findTangentPt_Forward(el, curPt, L, nTimes);
                    } else {
                        if (blnLast_Forword && !blnFirst) {
                            dTmp = dTmp * mult;
                        }
                        blnFirst = false;
                        L = L - dTmp;
                        blnLast_Forword = false;

                        pt = findTangentPt_Forward(el, curPt, L, nTimes);
                    }
                }
            } else {
                if (blnRight) {
                    if (dGap > 0 && dGap < dRad180) {
                        if (blnLast_Forword && !blnFirst) {
                            dTmp = dTmp * mult;
                        }

                        blnFirst = false;
                        L = L - dTmp;
                        blnLast_Forword = false;
                        pt = findTangentPt_Forward(el, curPt, L, nTimes);

                    } else {
                        if (!blnLast_Forword && !blnFirst) {
                            dTmp = dTmp * mult;
                        }
                        blnFirst = false;
                        L = L + dTmp;
                        blnLast_Forword = true;

                        pt = findTangentPt_Forward(el, curPt, L, nTimes);
                    }
                } else {
                    if (!(dGap > 0 && dGap < dRad180)) {
                        if (blnLast_Forword && !blnFirst) {
                            dTmp = dTmp * mult;
                        }
                        blnFirst = false;
                        L = L - dTmp;
                        blnLast_Forword = false;
                        try {
                            pt = findTangentPt_Forward(el, curPt, L, nTimes);
                        } finally {

                        }
                    } else {
                        if (!blnLast_Forword && !blnFirst) {
                            dTmp = dTmp * mult;
                        }
                        blnFirst = false;
                        L = L + dTmp;
                        blnLast_Forword = true;
                        pt = findTangentPt_Forward(el, curPt, L, nTimes);

                    }
                }
            }
        }
        return pt;
    }

    /**
     * Mirrors the forward search but measures from the end. AS is Chainage + CurveLength − L, and
     * the tangent is the reversed exit azimuth turned by L²/(2A²). Depth is capped at 50 calls,
     * and the tolerance around 180° is 0.001°.
     */
    private cPoint findTangentPt_Backward(Element el, cPoint curPt, double L, int nTimes) {
        cPoint pt = new cPoint();
        boolean blnRight = false;
        nTimes++;

        double AS=el.Chainage + el.CurveLength - L;
        cPoint tmp = calcEgg.CalcPt_inEggClothid(el, AS);
        double dTmpToCurAzim = calcEgg.AzimRadian(tmp, curPt);


        if (nTimes > 50) {
            return tmp;
        }

        double dTmp_targentAzim;
        double azim = tmp.azim;
        if (el.RL) {
            dTmp_targentAzim = in360(el.outAzim - dRad180 - L*L / (2 * el.A * el.A));

        } else {
            dTmp_targentAzim = in360(el.outAzim - dRad180 + L*L / (2 * el.A * el.A));

        }

        double CurDirection = in360(dTmpToCurAzim - dTmp_targentAzim);

        double TmpCen;
        double dGap;

        if (CurDirection > 0 && CurDirection <= dRad180) {
            blnRight = true;
            TmpCen = dTmp_targentAzim + dRad90;

        } else {
            blnRight = false;
            TmpCen = dTmp_targentAzim - dRad90;
        }
        dGap = in360(dTmpToCurAzim - TmpCen);

        if (toDegrees(dGap) < 0.001 || toDegrees(dGap) > 359.999 || (toDegrees(dGap) < 180.001 && toDegrees(dGap) > 179.999)) {
            pt = calcEgg.CalcPt_inEggClothid(el, AS);
            tmpLine[0] = pt.nx;
            tmpLine[1] = pt.ey;
            cPoint tmpPt = calcEgg.Calc_XY(pt, 100, TmpCen);
            tmpLine[2] = tmpPt.nx;
            tmpLine[3] = tmpPt.ey;
        } else {
            if (el.RL) {

                if (blnRight) {
                    if (!(dGap > 0 && dGap < dRad180)) {
                        if (blnLast_Forword && !blnFirst) {
                            dTmp = dTmp * mult;
                        }
                        blnFirst = false;
                        L = L + dTmp;
                        blnLast_Forword = false;

                        pt = findTangentPt_Backward(el, curPt, L, nTimes);
                    } else {
                        if (!blnLast_Forword && !blnFirst) {
                            dTmp = dTmp * mult;
                        }
                        blnFirst = false;
                        L = L - dTmp;
                        blnLast_Forword = true;
                        pt = findTangentPt_Backward(el, curPt, L, nTimes);
                    }

                } else {
                    if (dGap > 0 && dGap < dRad180) {
                        if (!blnLast_Forword && !blnFirst) {
                            dTmp = dTmp * mult;
                        }
                        blnFirst = false;
                        L = L + dTmp;
                        blnLast_Forword = true;
                        pt = findTangentPt_Backward(el, curPt, L, nTimes);
                    } else {
                        if (blnLast_Forword && !blnFirst) {
                            dTmp = dTmp * mult;
                        }
                        blnFirst = false;
                        L = L - dTmp;
                        blnLast_Forword = false;

                        pt = findTangentPt_Backward(el, curPt, L, nTimes);
                    }
                }
            } else {
                if (blnRight) {
                    if (dGap > 0 && dGap < dRad180) {
                        if (blnLast_Forword && !blnFirst) {
                            dTmp = dTmp * mult;
                        }

                        blnFirst = false;
                        L = L - dTmp;
                        blnLast_Forword = false;
                        pt = findTangentPt_Backward(el, curPt, L, nTimes);

                    } else {
                        if (!blnLast_Forword && !blnFirst) {
                            dTmp = dTmp * mult;
                        }
                        blnFirst = false;
                        L = L + dTmp;
                        blnLast_Forword = true;

                        pt = findTangentPt_Backward(el, curPt, L, nTimes);
                    }
                } else {
                    if (dGap > 0 && dGap < dRad180) {
                        if (!blnLast_Forword && !blnFirst) {
                            dTmp = dTmp * mult;
                        }
                        blnFirst = false;
                        L = L + dTmp;
                        blnLast_Forword = true;
                        pt = findTangentPt_Backward(el, curPt, L, nTimes);

                    } else {
                        if (blnLast_Forword && !blnFirst) {
                            dTmp = dTmp * mult;
                        }
                        blnFirst = false;
                        L = L - dTmp;
                        blnLast_Forword = false;
                        try {
                            pt = findTangentPt_Backward(el, curPt, L, nTimes);
                        } finally {

                        }
                    }
                }

            }
        }

        return pt;
    }


    /**
     * Folds an angle into 0..2π inclusive by one 2π shift, recursing while it is still out of
     * range. For example, −7 becomes −0.717 and then 5.566.
     */
    public double in360(double tmp) {
        double tmpRadian = tmp;
        if (tmp < 0)
            tmpRadian = tmp + dRad360;
        else if (tmp > dRad360)
            tmpRadian = tmp - dRad360;

        if (tmpRadian < 0 || tmpRadian > dRad360)
            tmpRadian = in360(tmpRadian);

        return tmpRadian;
    }
    /**
     * Angles are radians throughout; these four fields hold π, π/2, 3π/2 and 2π.
     */
    double dRad180 = 3.141592653589793;
    double dRad90 = 1.5707963267948966;
    double dRad270 = 4.71238898038469;
    double dRad360 = 6.283185307179586;
    /**
     * Written only when a clothoid search converges: the foot point's nx and ey, then the nx and
     * ey of a point 100 units along the normal.
     */
    public double[] tmpLine = new double[4];

}
