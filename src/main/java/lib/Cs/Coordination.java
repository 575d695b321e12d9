/*
 * Keeps the chosen projection settings and turns them into a coordinate system code string taken
 * from the EPSG tables. setCodeString works from its arguments rather than the fields, and it
 * writes only CodeString.
 */
package lib.Cs;

import lib.Method.Coord_Sys.EPSG;

public class Coordination {

    public int     nGrs80_Utm_Bessel_Calib = 0;
    public int     nProjection_TM_Index = 1;
    public int     nProjection_UTM_Index = 51;
    public String CodeString = "";

    public void setCodeString( int _nGrs80_Utm_Bessel, int _nProjection_TM_Index, int _nProjection_UTM_Index ){

        EPSG epsg = new EPSG();
        // 0: TM (GRS80), 1: UTM, else: Bessel
        if ( _nGrs80_Utm_Bessel == 1 ){
            CodeString = epsg.UTM[_nProjection_UTM_Index];
        }else if ( _nGrs80_Utm_Bessel == 0  ){
            // A TM index past the end of the table falls back to entry 1; the UTM index is used as
            // given.
            if ( _nProjection_TM_Index >= epsg.KOR.length ) {
                CodeString = epsg.KOR[1];
            }else{
                CodeString = epsg.KOR[_nProjection_TM_Index];
            }
        }else{
            if ( _nProjection_TM_Index >= epsg.KOR_OLD.length ) {
                CodeString = epsg.KOR_OLD[1];
            }else{
                CodeString = epsg.KOR_OLD[_nProjection_TM_Index];
            }
        }

    }

}
