/*
 * Holds a Kabeja DraftDocument for the background drawing together with geometry lists of 3D
 * segments, polylines, points and arcs, and answers picking and snapping queries against them.
 * setLBRT widens the inherited extent from the drawing's visible, unfrozen layers.
 * calcIntersectPts3D caches the pairwise crossings of the 3D segments, and getPosition3D considers
 * those crossings alongside segment endpoints and points when it picks the nearest location.
 * getLines3D_2, getARC3D and getLine3D pick the polyline, arc or segment near a given coordinate.
 * setLBRT, calcIntersectPts3D and getARC3D read the drawing or segments through var_cur.Doc rather
 * than this instance, so they see this object's data only when it is the one stored there.
 */
package lib.Draw.background;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lib.Draw.DrawWin;
import lib.Geometry.Cs_3D_Pos;
import lib.Method.Cs_Math;
import lib.Method.Data;
import lib.var.var_cur;

import org.kabeja.DraftDocument;
import org.kabeja.common.Layer;
import org.kabeja.common.Type;
import org.kabeja.entities.Arc;
import org.kabeja.entities.LWPolyline;
import org.kabeja.entities.Line;
import org.kabeja.entities.Polyline;
import org.kabeja.math.Bounds;

public class BG extends LBRT{

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //Service Region
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public DraftDocument bgDxf;
    /**
     * Straight 3D segments used by getLine3D for nearest-segment picking, by getPosition3D for
     * endpoint snapping and, when read through var_cur.Doc, by calcIntersectPts3D for crossing
     * points.
     */
    public List<Line3d> bgLines3D_Intersect;
    /**
     * Each entry is one polyline held as an ordered vertex list, and getLines3D_2 treats each pair
     * of consecutive vertices as a segment.
     */
    public List<Vertices> bgLines3D_Line_PLine;
    /**
     * Standalone points that getPosition3D can snap to, each using its own stored z as the height.
     */
    public List<DKVertex> bg_Points;

    /**
     * Arc records in the same shape that getARC3D returns; getARC3D itself reads arcs straight
     * from the DXF layers, not from this list.
     */
    public List<Data.ARCClass> bg_Arcs;
    public String dxfFileName;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //interference
    ///////////////////////////////////////////////////////////////////////////////////////////////
    ArrayList<double[]> intersectPts3D;
    public BG() {
        new AColor();
        bgDxf = new DraftDocument(); dxfFileName = "";
        bgLines3D_Intersect = new ArrayList<>();
        bgLines3D_Line_PLine = new ArrayList<>();
        bg_Points = new ArrayList<>();
        bg_Arcs = new ArrayList<>();
        intersectPts3D = new ArrayList<>();
        bgDxf = new DraftDocument();
        intersectPts3D = new ArrayList<>();
        // Leaves the extent at its empty sentinels with isSet false, so callers can tell that no
        // bounds have been gathered yet.
        initLBRT();
    }

    /**
     * Rebuilds the extent from scratch. After initLBRT, every LINE, POLYLINE and LWPOLYLINE on a
     * visible, unfrozen layer is passed to setLbrt. The null check tests this instance's bgDxf,
     * but the layers come from var_cur.Doc.bgDxf.
     */
    public void setLBRT() {
        if (bgDxf == null) return;
        Collection<Layer> LyrMgr = var_cur.Doc.bgDxf.getLayers(); // Layer Manager
        initLBRT();
        for (Layer LyrCur : LyrMgr) {
            if (LyrCur.isVisible() && !LyrCur.isFrozen()) {
                try { Bounds bds = LyrCur.getBounds();
                    // getEntitiesByType returns a raw list that may be null when the layer has no
                    // entity of that type. Each element is then cast to the class that matches the
                    // requested type.
                    List DXFEntities = LyrCur.getEntitiesByType(Type.TYPE_LINE);
                    if(DXFEntities !=null ) {
                        int lsize = DXFEntities.size();
                        for (int n = 0; n < lsize; n++) {
                            Line dxfLine = (Line)DXFEntities.get(n);
                            setLbrt(dxfLine.getBounds());
                        }
                    }

                    DXFEntities = LyrCur.getEntitiesByType(Type.TYPE_POLYLINE);
                    if(DXFEntities !=null ) {
                        int lsize = DXFEntities.size();
                        for (int n = 0; n < lsize; n++) {
                            Polyline dxfPline = (Polyline)DXFEntities.get(n);
                            setLbrt(dxfPline.getBounds());
                        }
                    }

                    DXFEntities = LyrCur.getEntitiesByType(Type.TYPE_LWPOLYLINE);
                    if(DXFEntities !=null ) {
                        int lsize = DXFEntities.size();
                        for (int n = 0; n < lsize; n++) {
                            LWPolyline dxfLWPline = (LWPolyline)DXFEntities.get(n);
                            setLbrt(dxfLWPline.getBounds());
                        }
                    }
                } catch (Exception ex){
                    // A failure on one layer is logged and skips the rest of that layer's entity
                    // types, but the loop goes on with the next layer.
                    Log.i("showDxf",ex.toString());
                }
            }
        }
    }

    private void setLbrt(Bounds bds){
        // Bounds are used only when minimum X and minimum Y are above zero and maximum X and
        // maximum Y are below 9000000; any other bounds are dropped whole, so geometry at or below
        // zero never widens the extent.
        if(bds.getMinimumX() > 0 && bds.getMinimumY() > 0 && bds.getMaximumY() > 0 && bds.getMaximumY() < 9000000 && bds.getMaximumX() < 9000000) {
            Log.i("Layer", String.format("%.1f,%.1f", bds.getMaximumY(), bds.getMaximumY()));
            // The Y value goes first because setLBRT(nx, ey) treats its first argument as
            // vertical. For example, X 100..300 and Y 200..400 pass (400, 300) and then (200,
            // 100), giving left 100, bottom 200, right 300 and top 400.
            setLBRT(bds.getMaximumY(), bds.getMaximumX());
            setLBRT(bds.getMinimumY(), bds.getMinimumX());
        }
    }

    /**
     * Recomputes the crossings of every pair of segments in var_cur.Doc.bgLines3D_Intersect and
     * stores them in this instance's intersectPts3D for getPosition3D. With n segments it tests
     * n(n-1)/2 pairs, so 4 segments give 6 calls. A pair with no crossing returns null and is
     * skipped, and zero or one segment yields an empty list. Run it again after the segment list
     * changes, or getPosition3D snaps to out-of-date crossings.
     */
    public void calcIntersectPts3D(){
        Cs_Math fnMath = new Cs_Math();
        intersectPts3D = new ArrayList<>();
        int nCount = var_cur.Doc.bgLines3D_Intersect.size();
        for(int i = 0; i < nCount-1; i++){
            for(int n = i+1; n < nCount; n++) {
                double[] pt = fnMath.calcIntersectionPt3D(var_cur.Doc.bgLines3D_Intersect.get(i).line, var_cur.Doc.bgLines3D_Intersect.get(n).line);
                if(pt != null) intersectPts3D.add(pt);
            }
        }
    }

    /**
     * Returns the vertices of the polyline whose closest segment lies within the selection range
     * of the point, or an empty list when no polyline does.
     */
    public List<Cs_3D_Pos> getLines3D_2(double math_x, double math_y) {
        List<Cs_3D_Pos> PTS=new ArrayList<>();
        Cs_Math fnMath = new Cs_Math();
        double dShortest = Double.MAX_VALUE;
        double dblDist = Double.MAX_VALUE;
        Line3d Line = new Line3d();
        int nSlectedIdx = -1;
        // Selection range in real units is a tenth of the screen width in pixels times the real
        // distance per pixel. With a 1080-pixel screen and 0.01 per pixel it is 108 × 0.01 = 1.08.
        double dSeclectRange = DrawWin.RealDist_Per_Pixel*(DrawWin.Pixel_Screen_W / 10.0);
        dblDist *= DrawWin.fPixel_Per_RealDist_1m;
        for (int i = 0; i < bgLines3D_Line_PLine.size(); i++) {
            Vertices Vs = new Vertices();
            Vs.pts = bgLines3D_Line_PLine.get(i).pts;
            for (int n = 0; n < Vs.pts.size()-1; n++) {
                // The segment ends and the query point are all passed in Y, X order, so the
                // distance equals the X, Y one. A segment becomes the best only when it is
                // strictly closer than both the current best and the range, so on a tie the
                // earlier polyline is kept.
                double dblDist1 = fnMath.shortestDistanceInSegment(Vs.pts.get(n).xy[1], Vs.pts.get(n).xy[0], Vs.pts.get(n+1).xy[1], Vs.pts.get(n+1).xy[0], math_y, math_x);
                if (dShortest > dblDist1) {
                    if (dSeclectRange > dblDist1) {
                        dShortest = dblDist1;
                        nSlectedIdx = i;
                    }
                }
            }
        }
        if (nSlectedIdx > -1) {
            Vertices Vs = new Vertices();
            Vs.pts = bgLines3D_Line_PLine.get(nSlectedIdx).pts;
            for (int i = 0; i < Vs.pts.size(); i++) {
                // Each vertex becomes a Cs_3D_Pos built from its xy[0], xy[1] and z, in that
                // argument order.
                PTS.add(new Cs_3D_Pos(Vs.pts.get(i).xy[0], Vs.pts.get(i).xy[1], Vs.pts.get(i).z));
            }
            // A closed polyline repeats its first vertex at the end. When the first and last
            // positions have exactly equal ey and nx, that repeat is dropped. Because the test is
            // exact double equality, a last vertex that differs only by rounding is kept.
            if(PTS.size() >0 &&  PTS.get(0).ey==PTS.get(PTS.size()-1).ey && PTS.get(0).nx==PTS.get(PTS.size()-1).nx){
                PTS.remove(PTS.size()-1);
            }
        }

        return PTS;
    }

    /**
     * Finds an arc whose circle passes within 30 screen pixels of the point and returns its
     * center, start angle, total angle, radius and direction, or null when none does. Layers come
     * from var_cur.Doc.bgDxf, with no visibility or frozen check.
     */
    public Data.ARCClass getARC3D(double math_x, double math_y) {
        Cs_Math fnMath = new Cs_Math();
        Data.ARCClass dxfARC = null;
        for(org.kabeja.common.Layer dxfLayer: var_cur.Doc.bgDxf.getLayers() ) {
            List dxfDrawLayerCurArc = dxfLayer.getEntitiesByType(Type.TYPE_ARC);
            if (dxfDrawLayerCurArc != null) {
                int lsize = dxfDrawLayerCurArc.size();
                for (int n = 0; n < lsize; n++) {
                    Arc dxfArc = (Arc) dxfDrawLayerCurArc.get(n);
                    // Distance to the circle is the gap between the center distance and the
                    // radius. For example, center (0,0), radius 10 and point (12,0) give |12 − 10|
                    // = 2, which at 10 pixels per unit becomes 20 pixels and passes the test. The
                    // arc's angular span is not checked, so any point near the full circle
                    // matches.
                    double dblDist = fnMath.calc_2P_Dist(dxfArc.getCenterPoint().getX(), dxfArc.getCenterPoint().getY(), math_x,math_y) - dxfArc.getRadius();
                    dblDist= Math.abs(dblDist);
                    dblDist *= DrawWin.fPixel_Per_RealDist_1m;
                    if (dblDist < 30) { // need set point length as Screen
                        dxfARC = new Data().ResetARC();
                        // DXF X goes to Cen_EY and DXF Y goes to Cen_NX.
                        dxfARC.Cen_EY = dxfArc.getCenterPoint().getX();
                        dxfARC.Cen_NX = dxfArc.getCenterPoint().getY();
                        dxfARC.Cen_Z = dxfArc.getCenterPoint().getZ();
                        dxfARC.From_Ang= dxfArc.getStartAngle();
                        dxfArc.getEndAngle();
                        dxfARC.Total_Ang= dxfArc.getTotalAngle();
                        dxfARC.Radius = dxfArc.getRadius();
                        // Clockwise is the negation of the DXF counter-clockwise flag.
                        dxfARC.Clockwise =!dxfArc.isCounterClockwise();
                        // break leaves only this layer's loop. A match on a later layer replaces
                        // this one, so the result is the first match on the last layer that has
                        // one.
                        break;
                    }
                }

            }
        }
        return dxfARC;
    }

    /**
     * Picks the segment of bgLines3D_Intersect nearest in plan to the point and returns nine
     * values: its two endpoints as x, y, z in slots 0 to 5 and the closest point on it in slots 6
     * to 8. It returns an empty array when that segment is 30 pixels or more away, and a
     * zero-filled nine-slot array when the list is null.
     */
    public double[] getLine3D(double math_x, double math_y) {
        Cs_Math fnMath = new Cs_Math();
        double dblDist = Double.MAX_VALUE;
        double[] math_pos = new double[9];
        if(bgLines3D_Intersect!=null) {
            Line3d mBGLine;
            mBGLine = new Line3d();
            for (int n = 0; n < bgLines3D_Intersect.size(); n++) {
                mBGLine = bgLines3D_Intersect.get(n);
                double[] pos = mBGLine.getLine();
                // Only x and y are measured here, so z plays no part in choosing the segment.
                double dblDistTmp = fnMath.shortestDistanceInSegment(pos[0], pos[1], pos[3], pos[4], math_x, math_y);
                if (dblDistTmp < dblDist) {
                    dblDist = dblDistTmp;
                    math_pos[0] = pos[0];
                    math_pos[1] = pos[1];
                    math_pos[2] = pos[2];
                    math_pos[3] = pos[3];
                    math_pos[4] = pos[4];
                    math_pos[5] = pos[5];
                }
            }
            if (DrawWin.fPixel_Per_RealDist_1m * dblDist < 30) {
                // The six endpoint values and the query x, y go in, and the three returned values
                // fill slots 6 to 8.
                double[] pos = fnMath.shortestDistancePosInSegment(math_pos[0], math_pos[1],math_pos[2], math_pos[3], math_pos[4], math_pos[5], math_x, math_y);
                math_pos[6] = pos[0];
                math_pos[7] = pos[1];
                math_pos[8] = pos[2];
            } else math_pos = new double[0];
        }
        return math_pos;
    }

    /**
     * Snaps to the nearest candidate in plan among segment endpoints, standalone points and cached
     * crossings, returning x, y, z and the distance in slot 3. There is no range limit, so callers
     * must check slot 3. With nothing to snap to, the result is zeros with a distance of
     * Float.MAX_VALUE.
     */
    public double[] getPosition3D(double math_x, double math_y){
        Cs_Math fnMath = new Cs_Math();
        float dblDist = Float.MAX_VALUE;
        double[] math_pos = new double[4]; //x,y,z,dblDist
        Line3d mBGLine;
        mBGLine = new Line3d();
        for (int n=0;n < bgLines3D_Intersect.size();n++){
            mBGLine = bgLines3D_Intersect.get(n);
            double[] pos = mBGLine.getLine();
            // Distances are floats, and a candidate wins only when strictly closer, so on a tie
            // the one found first is kept, starting with segment start points.
            float dblDistTmp = fnMath.calc_2P_Dist_f(math_x, math_y, pos[0], pos[1]);
            if(dblDistTmp <  dblDist){
                dblDist = dblDistTmp;
                math_pos[0] = pos[0];
                math_pos[1] = pos[1];
                math_pos[2] = pos[2];
            }
            dblDistTmp = fnMath.calc_2P_Dist_f(math_x, math_y, pos[3], pos[4]);
            if(dblDistTmp <  dblDist){
                dblDist = dblDistTmp;
                math_pos[0] = pos[3];
                math_pos[1] = pos[4];
                math_pos[2] = pos[5];
            }
        }
        DKVertex pt;
        pt = new DKVertex();
        double[] pos;
        for (int n = 0; n < bg_Points.size(); n++) {
            pt = bg_Points.get(n);
            pos = pt.getPoint();
            float dblDistTmp =fnMath.calc_2P_Dist_f(math_x, math_y, pos[0], pos[1]);
            if (dblDistTmp < dblDist)
            {
                dblDist = dblDistTmp;
                math_pos[0] = pos[0];
                math_pos[1] = pos[1];
                // A point's height comes from its own z, because its xy array holds only two
                // values.
                math_pos[2] = pt.getZ();
            }
        }
        // Crossings come from the last calcIntersectPts3D run, and this list stays empty until
        // that method has run.
        for (int n = 0; n < intersectPts3D.size(); n++) {
            pos = intersectPts3D.get(n);
            float dblDistTmp =fnMath.calc_2P_Dist_f(math_x, math_y, pos[0], pos[1]);
            if (dblDistTmp < dblDist)
            {
                dblDist = dblDistTmp;
                math_pos[0] = pos[0];
                math_pos[1] = pos[1];
                math_pos[2] = pos[2];
            }
        }
        math_pos[3] = dblDist;
        return math_pos;
    }

}
