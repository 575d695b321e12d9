/*
 * Extracts cadastral data from GML text without an XML parser, by splitting on closing-tag starts
 * and matching element names inside each chunk. GML_CPParser yields named control points,
 * GML_MapParser yields parcels with boundary rings and label positions, and GML_Parser_Count reads
 * the feature count. Each coordinate pair is read second value first. It is converted from Bessel
 * to GRS80 when the current job's coordinate setting is 0.
 */
package lib.Cs;

import android.util.Log;

import java.util.ArrayList;

import lib.Geometry.Point2D;
import lib.Utill.Utillity;
import lib.var.variable;

public class GML_Parser {
    public GML_Parser(){}

    public ArrayList<CadastralCP> GML_CPParser(String file){
        // GML map 내용에서 center point 정보를 읽어낸다.
        ArrayList<CadastralCP> CP_List = new ArrayList<>();

        // Splitting on "</" leaves each element's opening tag and text in one chunk. The text is
        // whatever follows the chunk's last '>', e.g. "gml:Point><gml:pos>10.5 20.25" gives "10.5
        // 20.25".
        String[] tmp = file.split("</");
        int nCount = tmp.length;
        int i;
        double[] Pos;

        String tmpString;

        // Each gml:pos chunk sets the position of the current cad and adds it to the list, so a
        // name element must come before its position.
        CadastralCP cad = new CadastralCP();
        ArrayList<Point2D> mBoundary = new ArrayList<>();
        for (i = 0; i < nCount; i++) {

            tmpString = "</" + tmp[i];
            if (tmpString.contains("<NSDI:LGSTR_SPLMCPT_IDNTFC_NM>")) {
                String[] temp = tmp[i].split(">");

                cad = new CadastralCP();
                cad.Name = temp[temp.length-1];
                cad.Pos = new Point2D();
            } else if (tmpString.contains("<gml:pos>")){
                Pos = new double[2];
                mBoundary = new ArrayList<>();

                String[] temp = tmp[i].split(">");
                String[] pts = temp[temp.length-1].split("\\s");

                if( variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib == 0 ) {
                    // In the unconverted branch Pos holds the second value and then the first. The
                    // Point2D call below swaps them back, so the point gets pts[0], pts[1] in file
                    // order.
                    Pos = variable.CurJob.coord.coord.DoConvertBessel_to_Grs80_Point(Double.parseDouble(pts[1]), Double.parseDouble(pts[0]));
                }
                else {
                    Pos[0] = Double.parseDouble(pts[1]);
                    Pos[1] = Double.parseDouble(pts[0]);
                }

                cad.Pos = new Point2D(Pos[1],Pos[0]);

                CP_List.add(cad);
            }
        }

        return CP_List;
    }

    /**
     * A parcel starts at its symbol element and collects one ring per gml:posList. At the closing
     * featureMember its label position is computed and the parcel is added. Rings that come before
     * any symbol element go into the initial parcel.
     */
    public ArrayList<Cadastral> GML_MapParser(String file){
        ArrayList<Cadastral> Cadastral_List = new ArrayList<>();

        String[] tmp = file.split("</");
        int nCount = tmp.length;
        int i, n;
        double[] Pos;

        String tmpString;

        Cadastral cad = new Cadastral();
        ArrayList<Point2D> mBoundary = new ArrayList<>();
        for (i = 0; i < nCount; i++) {

            tmpString = "</" + tmp[i];
            if (tmpString.contains("<NSDI:LNM_LNDCGR_SMBOL>")) {
                String[] temp = tmp[i].split(">");

                cad = new Cadastral();
                cad.mRegiseter = temp[temp.length-1];
                cad.mBoundaries = new ArrayList<>();
            } else if (tmpString.contains("<gml:posList>")){
                mBoundary = new ArrayList<>();

                String[] temp = tmp[i].split(">");
                String[] pts = temp[temp.length-1].split("\\s");
                // posList is read in pairs, second value first, and an odd number of values throws
                // on pts[n+1]. For example, "1 2 3 4" unconverted gives Point2D(2,1) and
                // Point2D(4,3).
                for( n=0; n<pts.length; n+=2 ) {
                    if( variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib == 0 ) {
                        Pos = variable.CurJob.coord.coord.DoConvertBessel_to_Grs80_Point(Double.parseDouble(pts[n+1]), Double.parseDouble(pts[n]));
                        mBoundary.add(new Point2D(Pos[0],Pos[1]));
                    }
                    else {
                        mBoundary.add(new Point2D(Double.parseDouble(pts[n+1]), Double.parseDouble(pts[n])));
                    }
                }
                cad.mBoundaries.add(mBoundary);
            } else if( tmpString.contains("</gml:featureMember>") ) {
                cad.calc_address_pos();

                Cadastral_List.add(cad);
            }
        }

        return Cadastral_List;
    }

    /**
     * Scans space-separated tokens for the first one containing numberOfFeatures and parses the
     * text between its first pair of quotes, e.g. numberOfFeatures="42" gives 42. Returns 0 when
     * no token matches or any step throws; the exception is only logged.
     */
    public int GML_Parser_Count(String file){
        int nCount = 0;

        try {
            Utillity util = new Utillity();

            String[] tmp = file.split(" ");
            for (int n = 0; n < tmp.length; n += 1) {
                if (tmp[n].contains("numberOfFeatures")) {
                    String[] tmp2 = tmp[n].split("\"");
                    nCount = util.intParser(tmp2[1]);

                    break;
                }
            }
        }catch (Exception ex){
            Log.e("CADSTRAL",ex.toString());
        }

        return nCount;
    }
}
