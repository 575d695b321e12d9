/*
 * Loads a gridded geoid-height model from an app asset into a 2-D array and returns geoid heights
 * at a longitude and latitude by bilinear interpolation, optionally adding a user plane a·NX +
 * b·EY + c. set_NGI_Geoid must run first: it stores the AssetManager, picks the KNG14 or KNG18
 * grid from the current job's geoid_type_index, and sets the bounds and counts that getKNGeoidH
 * reads. Until then kgeoid is empty, so every lookup ends in 9999.
 */
package lib.Cs;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.variable;

public class Geoid {

    public double[] pram = new double[3];

    double lon_Grid_Deg = 0.01636;	//Grid 크기(경도)
    double lat_Grid_Deg = 0.01636;	//Grid 크기(위도)
    double Left_Egm_Lon_Deg = 125;
    double Bottom_Egm_Lat_Deg = 33;
    double Right_Egm_Lon_Deg = 131.00412;
    double Top_Egm_Lat_Deg = 39.00412;
    int nLatCount = 367;
    int nLonCount = 367;

    /**
     * Indexed [row][column], with row 0 at Bottom_Egm_Lat_Deg (south) and column 0 at
     * Left_Egm_Lon_Deg (west).
     */
    double[][] kgeoid = new double[0][0];

    String strFileFolder = "";

    AssetManager assetManager ;

    public Geoid(){

        kgeoid = new double[0][0];
    }

    /**
     * Needs at least three comma-separated numbers, e.g. "0.1,0.2,5" gives pram = {0.1, 0.2, 5};
     * fewer fields throw ArrayIndexOutOfBoundsException, and extra fields are ignored.
     */
    public void setGeoidParm(String parms){
        Utillity util = new Utillity();
        String[] tmp = parms.split(",");
        pram[0] = util.doubleParser(tmp[0]);
        pram[1] = util.doubleParser(tmp[1]);
        pram[2] = util.doubleParser(tmp[2]);
    }

    public void set_NGI_Geoid(Resources res) {
        set_NGI_Geoid_no_thread(res);
    }

    public void set_NGI_Geoid_no_thread(Resources res){

        assetManager = res.getAssets();

        strFileFolder = "Geoid";

        // Only index 1 loads KNG14; any other index, including the user type 3, loads KNG18, so
        // the user plane is added on top of the KNG18 grid.
        if(variable.CurJob.coord.geoid_type_index == 1){  //한국 평면 지오이드1
            read_korea_14();
        }
        else{	 //한국 평면 지오이드2
            read_korea_18();
        }

    }

    private void read_korea_14() {

        InputStream in = null;
        try {

            String filePath = strFileFolder + "/KNG14.geoid";

            Left_Egm_Lon_Deg = 125;
            Bottom_Egm_Lat_Deg = 33;
            Right_Egm_Lon_Deg = 131.00412;
            Top_Egm_Lat_Deg = 39.00412;
            // Span over cell size, plus a small nudge, truncated, then plus one: 6.00412 / 0.01636
            // is 367 up to rounding. The nudge stops a value like 366.9999 from truncating to 366,
            // and adding one counts points rather than cells, giving 368.
            nLatCount = (int)((Top_Egm_Lat_Deg - Bottom_Egm_Lat_Deg )/lon_Grid_Deg+(lon_Grid_Deg/10.0))+1;
            nLonCount = (int)((Right_Egm_Lon_Deg - Left_Egm_Lon_Deg)/lon_Grid_Deg+(lon_Grid_Deg/10.0))+1;
            kgeoid = new double[nLatCount][nLonCount];

            in = assetManager.open(filePath);
            int filesize = in.available();

            byte[] bTmp = new byte[filesize];
            in.read(bTmp);
            in.close();
            int nTmpIdx = 0;
            byte[] bTmp4 = new byte[4];
            // The file stores the northern row first, west to east, so rows fill from the top
            // index down to keep row 0 at the south. Each value is a little-endian int in
            // thousandths; 10000 becomes 10.0. If the data ends early, arraycopy throws, the catch
            // prints it, and unfilled cells stay 0.
            for(int l = nLatCount - 1; l >= 0; l--){
                for(int n = 0; n < nLonCount; n++){
                    System.arraycopy(bTmp, nTmpIdx, bTmp4, 0, 4);
                    int nTmp = byteToInt(bTmp4, ByteOrder.LITTLE_ENDIAN);
                    kgeoid[l][n] = nTmp/1000.0;
                    nTmpIdx += 4;
                }
            }

        } catch (FileNotFoundException e) {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        } catch (Exception e) {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        }

    }

    private void read_korea_18(){

        InputStream in = null;
        try {

            String filePath = strFileFolder + "/KNG18.geoid";

            Left_Egm_Lon_Deg = 123.99796;
            Bottom_Egm_Lat_Deg = 32.99796;
            Right_Egm_Lon_Deg = 131.99796;
            Top_Egm_Lat_Deg = 39.00208;

            nLatCount = 368;
            nLonCount = 490;

            kgeoid = new double[nLatCount][nLonCount];

            in = assetManager.open(filePath);
            int filesize = in.available();

            byte[] bTmp = new byte[filesize];
            in.read(bTmp);
            in.close();
            int nTmpIdx = 0;
            byte[] bTmp4 = new byte[4];
            for(int l = nLatCount - 1; l >= 0; l--){
                for(int n = 0; n < nLonCount; n++){
                    System.arraycopy(bTmp, nTmpIdx, bTmp4, 0, 4);
                    int nTmp = byteToInt(bTmp4, ByteOrder.LITTLE_ENDIAN);
                    kgeoid[l][n] = nTmp/1000.0;
                    nTmpIdx += 4;
                }
            }

        } catch (FileNotFoundException e) {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        } catch (Exception e) {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        }

    }

    /**
     * Puts four bytes into a buffer with the given order and reads them back as one int: with
     * LITTLE_ENDIAN, {0x10, 0x27, 0, 0} gives 0x2710 = 10000. More than four bytes overflows the
     * buffer, and fewer underflows on getInt.
     */
    public static int byteToInt(byte bytes[], ByteOrder order) {

        ByteBuffer buff = ByteBuffer.allocate(4);
        buff.order(order);
        buff.put(bytes);
        buff.flip();

        return buff.getInt();

    }
    /**
     * Added to the fractional index before truncation, so a point on a grid line that computes a
     * hair below it still lands in that line's cell.
     */
    static final double EPER = 0.001636;
    /**
     * Returns 9999 when the point has no full cell around it, including the last row or column and
     * an unloaded grid. A point west of the grid, or more than a row north of it, takes a corner
     * value instead.
     */
    public double getKNGeoidH(double lon, double lat){

        double gh = 9999;

        try{

            // KNG14 example: lat 37.5 gives (37.5 - 33) / 0.01636 ≈ 275.06, so row 275 at 37.499,
            // and latDist_0 = 0.001. The cast truncates toward zero, so a point less than one cell
            // south or west still gets index 0 and is extrapolated.
            int nLatIdx = (int) ((lat - Bottom_Egm_Lat_Deg) / lat_Grid_Deg + EPER);//Bottom_Egm_Lat_Deg 을 0으로 가정하고 인덱스 구함
            int nLonIdx = (int) ((lon - Left_Egm_Lon_Deg) / lon_Grid_Deg + EPER);//Left_Egm_Lon_Deg 을 0으로 가정하고 인덱스 구함

            double lonDist = 0.01636;
            double latDist = 0.01636;

            double lonDist_0 = lon - (Left_Egm_Lon_Deg + (lon_Grid_Deg) * (nLonIdx));//Left_Egm_Lon_Deg 을 0으로 가정하고 실제 거리 구함
            double latDist_0 = lat - (Bottom_Egm_Lat_Deg + (lat_Grid_Deg) * (nLatIdx));//Bottom_Egm_Lat_Deg 을 0으로 가정하고 실제 거리 구함


            if(nLonIdx < 0){
                return kgeoid[0][0];
            }
            if(nLatIdx > nLatCount){
                return kgeoid[nLatCount-1][nLonCount-1];
            }

            // Cell fractions, normally 0 to 1; the EPER nudge can make them slightly negative
            // (down to about -0.0016), which extrapolates a little.
            double Y_TMP = latDist_0 / latDist;
            double X_TMP = lonDist_0 / lonDist;

            double lat_00 = kgeoid[nLatIdx][nLonIdx];
            double lat_10 = kgeoid[nLatIdx + 1][nLonIdx];

            double lat_01 = kgeoid[nLatIdx][nLonIdx + 1];
            double lat_11 = kgeoid[nLatIdx + 1][nLonIdx + 1];


            // Each corner is weighted by the area of the opposite sub-rectangle; with X = 0 and Y
            // = 0.0611 this gives 0.9389 × south-west + 0.0611 × north-west.
            gh = (1.0 - X_TMP) * (1.0 - Y_TMP) * lat_00
                    + (1.0 - X_TMP) * Y_TMP * lat_10
                    + X_TMP * (1.0 - Y_TMP) * lat_01
                    + X_TMP * Y_TMP * lat_11;

        }catch(Exception e){
            return 9999;
        }

        return gh;
    }

    /**
     * Values 1 and 2 (Mode.Geoid_kngeoid and Geoid_kngeoid18) use the grid alone; 3 adds the user
     * plane from NX and EY; anything else gives 0. A 9999 grid result is passed on, and for type 3
     * the plane is added to it.
     */
    public double getGeoidH(double Lat, double Lon, double NX, double EY){

        double geoidH = 0f;

        if(variable.CurJob.coord.geoid_type_index == 1 ||
                variable.CurJob.coord.geoid_type_index == 2){
            geoidH = getKNGeoidH(Lon, Lat);
        }
        else if(variable.CurJob.coord.geoid_type_index == 3){
            geoidH= getKNGeoidH(Lon, Lat) + getUserGeoH(NX, EY);
        }else{
            geoidH = 0;
        }

        return geoidH;
    }

    public double getGeoidH(Data.PointClass pc){

        double geoidH = 0f;

        if(variable.CurJob.coord.geoid_type_index == 1 ||
                variable.CurJob.coord.geoid_type_index == 2){
            geoidH = getKNGeoidH(pc.Lon, pc.Lat);
        }
        else if(variable.CurJob.coord.geoid_type_index == 3){
            geoidH= getKNGeoidH(pc.Lon, pc.Lat) + getUserGeoH(pc.NX, pc.EY);
        }else{
            geoidH = 0;
        }

        return geoidH;
    }

    private double getUserGeoH(double nx, double ey){
        double h = pram[0]*nx + pram[1]*ey + pram[2];
        return h;
    }

}
