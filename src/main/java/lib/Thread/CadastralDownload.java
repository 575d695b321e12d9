/*
 * Downloads cadastral parcel map features and control points for a rectangle, stores them in the
 * shared lists of var_cur, then signals the handler with message 0. run clears both shared lists
 * and calls spritLBRT, which uses divideLBRT to split the rectangle recursively until each piece
 * reports at most 100 features. It then downloads and parses the map for each piece and merges the
 * results, dropping parcels already present. Control points are fetched once for the whole
 * rectangle. The shared lists are filled on this thread, so readers should wait for the handler
 * message.
 */
package lib.Thread;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;

import lib.Cs.Cadastral;
import lib.Cs.CadastralAPI;
import lib.Cs.GML_Parser;
import lib.var.var_cur;

public class CadastralDownload extends Thread {
    String EPSG = "";
    CadastralAPI CAPI = new CadastralAPI();
    int[] lbrt = new int[4];
    /**
     * Tiles produced by spritLBRT; cleared and rebuilt on each run.
     */
    ArrayList < int[] > lbrts_under100 = new ArrayList <> ();
    Handler mHandler;
    boolean cad_cp, cad_map;
    public CadastralDownload(Context context, String epsg, Handler handler, int[] _lbrt, boolean cad_map, boolean cad_cp) {
        mHandler = handler;
        lbrt = _lbrt;
        EPSG = epsg;
        this.cad_cp = cad_cp;
        this.cad_map = cad_map;
    }

    public void run() {
        GML_Parser gParser = new GML_Parser();
        try {
            var_cur.Cadastral_List.clear();
            var_cur.Cadastral_CPs.clear();
            lbrts_under100.clear();
            if (cad_map) {
                spritLBRT(EPSG, lbrt);
                for (int i=0 ; i<lbrts_under100.size() ; i++) {
                    if (cad_map) {
                        String stpm = CAPI.DownloadCadastralMap(EPSG, lbrts_under100.get(i));
                        if (i==0) {
                            // The first tile's parse result replaces the shared list outright, and
                            // later tiles are merged into it.
                            var_cur.Cadastral_List = gParser.GML_MapParser(stpm);
                        }
                        else {
                            ArrayList<Cadastral> Cadastral_List = gParser.GML_MapParser(stpm);
                            for (int n=0 ; n<Cadastral_List.size() ; n++) {
                                boolean blnIS = false;
                                Cadastral cad0 = Cadastral_List.get(n);
                                // A linear search on mRegiseter stops a parcel that straddles two
                                // tiles from being added twice.
                                for (int nn=0 ; nn<var_cur.Cadastral_List.size() ; nn++) {
                                    Cadastral cad = var_cur.Cadastral_List.get(nn);
                                    if (cad.mRegiseter.equals(cad0.mRegiseter)) {
                                        blnIS = true;
                                        break;
                                    }
                                }
                                if (blnIS == false)
                                    var_cur.Cadastral_List.add(cad0);
                            }
                        }
                    }
                }
            }
            if (cad_cp) {
                String tmpCP = CAPI.DownloadCadastralCP(EPSG, lbrt);
                var_cur.Cadastral_CPs.addAll(gParser.GML_CPParser(tmpCP));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sent after the work finishes or after an IOException is caught, so the receiver gets 0
        // in both cases and must look at the lists.
        mHandler.sendEmptyMessage(0);
    }
    void spritLBRT(String EPSG, int[] lbrt) {
        GML_Parser gParser = new GML_Parser();
        ArrayList <int[]> lbrts = new ArrayList<>();
        String stpm = null;
        try {
            stpm = CAPI.DownloadCadastralCount(EPSG, lbrt);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A piece with more than 100 features is halved and each half is checked again through
        // recursion; a piece with 100 or fewer is kept as a tile.
        if (gParser.GML_Parser_Count(stpm) > 100) {
            lbrts = divideLBRT(lbrt);
            for (int n=0 ; n<lbrts.size() ; n++) {
                spritLBRT(EPSG, lbrts.get(n));
            }
        }
        else {
            lbrts_under100.add(lbrt);
        }
    }
    ArrayList<int[]> divideLBRT(int[] lbrt) {
        ArrayList <int[]> lbrts = new ArrayList<>();
        // Splits across the longer side, and a square goes to the else branch. Example:
        // {0,0,100,40} gives nW=100 > nH=40, so the halves are {0,0,50,40} and {50,0,100,40}.
        // Integer division puts an odd remainder in the second half.
        int nW = lbrt[2] - lbrt[0];
        int nH = lbrt[3] - lbrt[1];

        if (nW > nH) {
            int[] b1 = {lbrt[0],lbrt[1],lbrt[0]+ nW / 2, lbrt[3]};
            int[] b2 = {lbrt[0]+ nW / 2,lbrt[1],lbrt[2], lbrt[3]};
            lbrts.add(b1);
            lbrts.add(b2);
        }
        else {
            int[] b1 = {lbrt[0],lbrt[1],lbrt[2], lbrt[1] + nH / 2};
            int[] b2 = {lbrt[0],lbrt[1] + nH / 2,lbrt[2], lbrt[3]};
            lbrts.add(b1);
            lbrts.add(b2);
        }
        return lbrts;
    }
}
