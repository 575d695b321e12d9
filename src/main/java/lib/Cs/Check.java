/*
 * Decides whether a GPS reading meets the configured storing conditions. When the condition switch
 * in var_System is off, every reading passes. Otherwise the solution type, DOP, RMS and tilt
 * checks must all pass, in that order, and each reads its limit from the shared setup.
 */
package lib.Cs;

import lib.Protocol.GPS_Solution;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

public class Check {
    GPS_Solution Gps_Solution = new GPS_Solution();

    public Check(){}

    public boolean condition(double PDOP
                           , double HDOP
                           , double rms_h
                           , double rms_v
                           , int    Solution
    ){

        boolean bln = true;

        if ( var_System.useStoreConditon ) {
            bln = false;

            if ( Gps_Solution.checkSolution(Solution) ) {

                if (checkDOP(PDOP, HDOP)) {

                    if ( checkRMS(rms_h, rms_v) ) {

                        if( checkTitleStable() ) {
                            bln = true;
                        }
                    }
                }
            }
        }

        return bln;
    }

    /**
     * Fails only when the bubble setup and tilt are both on while tilt is not activated; every
     * other combination passes.
     */
    private boolean checkTitleStable(){
        boolean bln = true;

        if ( variable.Setup.AT.isBubble ) {
            if ( var_System.Tilt_On  ) {
                if (var_cur.dTilt_Activate) {
                    bln = true;
                }else{
                    bln = false;
                }
            }
        }

        return bln;
    }
    /**
     * Uses PDOP when it is positive, else HDOP, and compares either one against Condition_PDOP
     * with a strict less-than. For example, PDOP 0, HDOP 1.2 and a limit of 3 pass, while a DOP
     * equal to the limit fails.
     */
    private boolean checkDOP( double PDOP, double HDOP ){

        boolean bln = false;
        double dTmp=0;
        if ( (PDOP > 0) ){
            dTmp = PDOP;
        }else{
            dTmp = HDOP;
        }

        // 계산된 dop가 설정된 dop보다 작은지 비교 ( 좋은 조건의 경우 dop는 작아야 한다)
        if ( variable.Setup.Condition_PDOP > dTmp ) bln = true;

        return bln;
    }

    /**
     * Both horizontal and vertical RMS must be strictly below their limits.
     */
    private boolean checkRMS( double rms_h, double rms_v ){

        boolean bln = false;

        if ( (variable.Setup.Condition_RMS_v > rms_v) && (variable.Setup.Condition_RMS_h > rms_h) ) bln = true;

        return bln;
    }


}
