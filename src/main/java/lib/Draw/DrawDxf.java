/*
 * Renders the entities of a Kabeja-parsed DXF drawing into an off-screen Android bitmap, and
 * collects geometry for point snapping and selection as it draws. drawDXF creates the canvas and
 * clears the shared collections in var_cur.Doc. It then walks the visible layers and hands each
 * entity type to a draw method; block inserts go through overloads that scale, rotate and offset
 * each block entity. World coordinates become pixels through the DrawWin given to the constructor.
 * Every draw method paints with the one mutable paint mPen.DXF, so colour, width, style and text
 * size carry over between calls, and all of them need the canvas that drawDXF creates.
 */
package lib.Draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import lib.Cs.mPaints;
import lib.Draw.background.AColor;
import lib.Draw.background.DKVertex;
import lib.Draw.background.Line3d;
import lib.Draw.background.Vertices;
import lib.Geometry.screenPos;
import lib.Method.CohenSutherland_Clipping;
import lib.Method.Cs_Math;
import lib.Method.Data;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

import org.kabeja.common.Block;
import org.kabeja.common.DraftEntity;
import org.kabeja.common.Layer;
import org.kabeja.common.Type;
import org.kabeja.entities.Arc;
import org.kabeja.entities.Circle;
import org.kabeja.entities.Ellipse;
import org.kabeja.entities.Entity;
import org.kabeja.entities.Hatch;
import org.kabeja.entities.Insert;
import org.kabeja.entities.LW2DVertex;
import org.kabeja.entities.LWPolyline;
import org.kabeja.entities.Line;
import org.kabeja.entities.MText;
import org.kabeja.entities.Point;
import org.kabeja.entities.Polyline;
import org.kabeja.entities.Solid;
import org.kabeja.entities.Text;
import org.kabeja.entities.Vertex;
import org.kabeja.entities.util.HatchBoundaryLoop;
import org.kabeja.math.Bounds;
import org.kabeja.math.Point3D;
import org.kabeja.math.Vector;

/**
 * 繪圖類
 **/
public class DrawDxf {
    /**
     * Shared math helper; its calc_2P_Dist, In360Rad, rotateX and rotateY calls supply the chord
     * lengths, angle wrapping and block rotations used below.
     */
    Cs_Math math = new Cs_Math();

    /**
     * Draws a model-space arc. Colour rules shared by every model-space draw method here: a
     * negative index skips the entity, and any index above 255 (256 is the DXF ByLayer value)
     * falls back to the current layer colour that drawDXF stores. Canvas angles run clockwise
     * while DXF arc angles run counterclockwise, so the sweep starts at the mirrored end angle.
     * Example: an arc from 0° to 90° starts at 360 - 90 = 270° and sweeps 90°, covering 270° to
     * 360°.
     */
    public void drawArc(Arc dxfArc) {
        double[] pos = new double[2];
        int nColorIdx = dxfArc.getColor();
        if (nColorIdx < 0)
            return;
        if (nColorIdx > 255)
            nColorIdx = nLayerColorIdx;

        mPen.DXF.setColor(getColor(nColorIdx));

        Bounds bds = dxfArc.getBounds();

        Point3D cenPt = dxfArc.getCenterPoint();

        pos[0] = cenPt.getX();
        pos[1] = cenPt.getY();

        // The pixel centre goes into the shared sPos field, which each draw method overwrites, so
        // it is only valid inside this call.
        sPos = showWin.calPos_in_Screen(pos);

        double dTotal = dxfArc.getTotalAngle();
        double dStartAng = 360 - dxfArc.getEndAngle();
        // The radius is scaled from drawing units to pixels by the same view, so the square below
        // is 2 × Rad pixels wide.
        double Rad = showWin.calDist_in_Screan(dxfArc.getRadius());

        // Canvas.drawArc takes the bounding box of the full circle, not a centre and radius, so
        // the square around the centre is built first.
        double[] xyxy = new double[]{
                sPos.getX() - Rad, sPos.getY() - Rad,
                sPos.getX() + Rad, sPos.getY() + Rad};

        RectF rectF = new RectF();
        rectF.set(
                (float) xyxy[0], (float) xyxy[1],
                (float) xyxy[2], (float) xyxy[3]);
        // useCenter is false, so only the curve is stroked, with no wedge lines back to the
        // centre.
        canv_new.drawArc(rectF, (float) dStartAng, (float) dTotal, false, mPen.DXF);

    }

    /**
     * Draws a point as a small circle of nSmai pixels and, at fine enough zoom, records it in
     * world units for point snapping.
     */
    public void drawPoint(Point dxfPoint) {
        double[] pos = new double[2];
        // Width 5 stays on the shared paint after this call; drawDXF saves the width before its
        // point loop and restores it afterwards.
        mPen.DXF.setStrokeWidth(5);
        int nColorIdx = dxfPoint.getColor();
        if (nColorIdx < 0)
            return;
        if (nColorIdx > 255)
            nColorIdx = nLayerColorIdx;

        pos[0] = dxfPoint.getX();
        pos[1] = dxfPoint.getY();

        sPos = showWin.calPos_in_Screen(pos);
        mPen.DXF.setColor(getColor(nColorIdx));
        // nSmai comes from the constructor as ScreenW / 200, e.g. a 1080-pixel wide screen gives a
        // 5-pixel radius.
        canv_new.drawCircle((float) sPos.getX(), (float) sPos.getY(), nSmai, mPen.DXF);

        // Recorded only when DrawWin.Scale is strictly below var_System.nFindPtScaleIdx; the
        // stored values are the world X and Y with the entity's Z, not pixels.
        if (DrawWin.Scale < var_System.nFindPtScaleIdx) {
            DKVertex pt = new DKVertex();

            pt.set(pos[0], pos[1], dxfPoint.getZ());
            var_cur.Doc.bg_Points.add(pt);
        }

    }

    /**
     * Draws a model-space line after clipping it against the boundary that drawDXF sets from
     * DrawWin.AbsVisibleArea before any line is drawn.
     */
    public void drawLine(Line dxfLine) {

        int nColorIdx = dxfLine.getColor();

        if (nColorIdx < 0)
            return;
        if (nColorIdx > 255)
            nColorIdx = nLayerColorIdx;

        // Both arrays use the x1, y1, x2, y2 layout in world units that the clipper and
        // calPos_in_Screen_2p_ work on.
        double[] pos = new double[4];
        double[] pos_l = new double[4];

        pos[0] = dxfLine.getStartPoint().getX();
        pos[1] = dxfLine.getStartPoint().getY();
        pos[2] = dxfLine.getEndPoint().getX();
        pos[3] = dxfLine.getEndPoint().getY();

        //線段切割處理函數

        if ((pos_l = clipping.ClippingMathXY(pos)) != null) {
            // Reached only when the clipper hands back a segment; a null result leaves the line
            // undrawn.
            double xyxy[] = new double[4];
            // The clipped endpoints, not the originals, are converted to pixels, so only the part
            // kept by the clipper is drawn.
            xyxy = showWin.calPos_in_Screen_2p_(pos_l);
            // The colour is set only once the line is known to be drawn.
            mPen.DXF.setColor(getColor(nColorIdx));

            canv_new.drawLine((float) xyxy[0], (float) xyxy[1],
                    (float) xyxy[2], (float) xyxy[3], mPen.DXF);
        }
    }

    /**
     * In touch mode 6 keeps the whole line as a two-vertex Vertices entry in bgLines3D_Line_PLine,
     * with both Z values, whether or not the line is on screen.
     */
    public void addSelectLine_2(Line dxfLine) {
        if (checkSelect_SelectLine()) {
            Vertices Vs = new Vertices();
            Vs.pts.add(new DKVertex(dxfLine.getStartPoint().getX(), dxfLine.getStartPoint().getY(), dxfLine.getStartPoint().getZ()));
            Vs.pts.add(new DKVertex(dxfLine.getEndPoint().getX(), dxfLine.getEndPoint().getY(), dxfLine.getEndPoint().getZ()));


            var_cur.Doc.bgLines3D_Line_PLine.add(Vs);
        }
    }

    /**
     * In the touch modes that checkSelect_other accepts, stores the full unclipped line in world
     * units as a Line3d in bgLines3D_Intersect.
     */
    public void addSelectLine(Line dxfLine) {
        if (checkSelect_other(dxfLine)) {

            double[] pos = new double[4];

            pos[0] = dxfLine.getStartPoint().getX();
            pos[1] = dxfLine.getStartPoint().getY();
            pos[2] = dxfLine.getEndPoint().getX();
            pos[3] = dxfLine.getEndPoint().getY();

            Line3d ln3D = new Line3d();

            // Start and end Z come from the entity itself, so a sloped line keeps both heights.
            ln3D.set(pos[0], pos[1], dxfLine.getStartPoint().getZ(), pos[2], pos[3], dxfLine.getEndPoint().getZ());

            var_cur.Doc.bgLines3D_Intersect.add(ln3D);
        }
    }

    /**
     * True only in touch mode 6; drawDXF applies the same mode test when choosing between the _2
     * collectors and the others.
     */
    public boolean checkSelect_SelectLine() {

        boolean bln = false;
        if (var_cur.nMap_Touch_Mode == 6) {
            bln = true;
        }
        return bln;
    }

    /**
     * Accepts touch modes 1, 4, 7 and 8, and then only when DrawWin.Scale is at most
     * var_System.nFindPtScaleIdx and the entity's bounds touch the screen. The zoom test is
     * inclusive here while drawPoint's is strict, so at Scale equal to nFindPtScaleIdx lines still
     * qualify here but points are no longer recorded.
     */
    public boolean checkSelect_other(Entity dxfLWPline) {
        boolean bln = false;
        int nMap_Touch_Mode = var_cur.nMap_Touch_Mode;

        if (nMap_Touch_Mode == 4 || nMap_Touch_Mode == 7 || nMap_Touch_Mode == 8 || nMap_Touch_Mode == 1 || nMap_Touch_Mode == 7) {
            if (DrawWin.Scale <= var_System.nFindPtScaleIdx && showWin.isinTheScreen(dxfLWPline.getBounds())) {
                bln = true;
            }
        }

        return bln;
    }

    /**
     * Draws a full circle at the pixel centre with its radius scaled to pixels; it makes no
     * on-screen test of its own, since drawDXF checks bounds before calling.
     */
    public void drawCircle(Circle dxfCircle) {
        int nColorIdx = dxfCircle.getColor();

        if (nColorIdx < 0)
            return;
        if (nColorIdx > 255)
            nColorIdx = nLayerColorIdx;

        double[] pos = new double[2];
        pos[0] = dxfCircle.getCenterPoint().getX();
        pos[1] = dxfCircle.getCenterPoint().getY();

        sPos = showWin.calPos_in_Screen(pos);
        double Rad = showWin.calDist_in_Screan(dxfCircle.getRadius());
        mPen.DXF.setColor(getColor(nColorIdx));
        canv_new.drawCircle((float) sPos.getX(), (float) sPos.getY(), (float) Rad, mPen.DXF);
    }

    /**
     * Turns a radian angle into a canvas angle by mirroring it: the degrees are subtracted from
     * 360, and one turn is added if the result is negative. Examples: π/2 gives 270; 3π gives 360
     * - 540 = -180, then 180. Results above 360 are kept, e.g. -π/2 gives 450.
     */
    private float getAng(double dRad) {
        double dTmp = Math.toDegrees(dRad);
        dTmp = 360 - dTmp;

        if (dTmp < 0) {
            dTmp += 360;
        }

        return (float) dTmp;
    }

    /**
     * Draws a full or partial ellipse. It rotates the canvas so the major axis lies along screen
     * x, strokes an axis-aligned arc, then rotates back.
     */
    public void drawEllipse(Ellipse dxfEllipse) {
        int nColorIdx = dxfEllipse.getColor();

        if (nColorIdx < 0)
            return;
        if (nColorIdx > 255)
            nColorIdx = nLayerColorIdx;

        mPen.DXF.setColor(getColor(nColorIdx));

        double[] pos = new double[2];
        pos[0] = dxfEllipse.getCenterPoint().getX();
        pos[1] = dxfEllipse.getCenterPoint().getY();

        sPos = showWin.calPos_in_Screen(pos);
        double dMajRad, dMinRad;

        dMajRad = showWin.calDist_in_Screan(dxfEllipse.getHalfMajorAxisLength());
        // The minor semi-axis is the major one times the DXF ratio; e.g. a half-major of 10 and
        // ratio 0.5 give 5 drawing units before pixel scaling.
        dMinRad = showWin.calDist_in_Screan(dxfEllipse.getRatio() * dxfEllipse.getHalfMajorAxisLength());


        // The box is twice the major radius wide and twice the minor radius high, because the
        // canvas is turned before the arc is drawn.
        double[] xyxy = new double[]{
                sPos.getX() - dMajRad, sPos.getY() - dMinRad,
                sPos.getX() + dMajRad, sPos.getY() + dMinRad};

        RectF rectF = new RectF();
        rectF.set(
                (float) xyxy[0], (float) xyxy[1],
                (float) xyxy[2], (float) xyxy[3]);

        Vector vec = dxfEllipse.getMajorAxisDirection();
        // atan2 of the major-axis direction gives its angle from +x. The canvas is turned by the
        // negative of it, in keeping with the mirrored angles used for arcs.
        float dRotateAng = (float) Math.toDegrees(Math.atan2(vec.getY(), vec.getX()));
        canv_new.rotate(-dRotateAng, (float) sPos.getX(), (float) sPos.getY());

        double startRad, endRad, sweepRad;
        startRad = dxfEllipse.getStartParameter();
        endRad = dxfEllipse.getEndParameter();
        // Parameters are radians. When start exceeds end the arc wraps through 0, e.g. start 3π/2
        // and end π/2 give 2π - 3π/2 + π/2 = π.
        if (startRad > endRad) {
            sweepRad = (Math.PI * 2 - startRad + endRad);
        } else {
            sweepRad = (endRad - startRad);
        }

        // A negative sweep makes Canvas.drawArc walk counterclockwise on screen from startAngle.
        if (!dxfEllipse.isCounterClockwise())
            sweepRad *= -1;

        // Counterclockwise: start at the mirrored end, e.g. start 0 and end π/2 give sweep π/2 and
        // startAngle getAng(π/2) = 270°. Clockwise: sweepRad is already negative, so startRad -
        // sweepRad adds its size, e.g. 0 - (-π/2) gives 90°, and this value is not mirrored.
        float startAngle = dxfEllipse.isCounterClockwise() ? getAng(startRad + sweepRad) : (float) Math.toDegrees(startRad - sweepRad);
        canv_new.drawArc(rectF, startAngle, (float) Math.toDegrees(sweepRad), false, mPen.DXF);

        // This inverse rotation must follow the draw. The canvas matrix carries over to every
        // later call in drawDXF, so skipping it would turn the rest of the drawing.
        canv_new.rotate(dRotateAng, (float) sPos.getX(), (float) sPos.getY());
    }

    /**
     * Draws single-line text at its insert point, rotated by the entity's rotation and skipped
     * when its box is wholly off screen.
     */
    public void drawText(Text dxfText) {

        int nColorIdx = dxfText.getColor();
        if (nColorIdx < 0)
            return;
        if (nColorIdx > 255)
            nColorIdx = nLayerColorIdx;

        double[] pos = new double[2];
        double[] boundary = new double[4];
        pos[0] = dxfText.getInsertPoint().getX();
        pos[1] = dxfText.getInsertPoint().getY();
        mPen.DXF.setColor(getColor(nColorIdx));
        float rotateAngle = (float) dxfText.getRotation();
        // Text height in drawing units times DrawWin.fPixel_Per_RealDist_1m gives the paint text
        // size in pixels; e.g. height 2.5 at 40 pixels per unit gives 100 px.
        float txth = (float) (dxfText.getHeight() * DrawWin.fPixel_Per_RealDist_1m);
        mPen.DXF.setTextSize(txth);
        // The width is measured after setTextSize, so the order of these two calls matters.
        double textw = mPen.DXF.measureText(dxfText.getText());

        sPos = showWin.calPos_in_Screen(pos);

        // The box runs from the baseline start across textw pixels and up by the text height
        // (screen y decreases upward); it is used only for the visibility test.
        boundary = new double[]{sPos.getX(),
                sPos.getY(),
                sPos.getX() + textw,
                sPos.getY() - txth};

        if (showWin.is_in_Screen_2p_pixl_Math_xyxy(boundary)) {
            // The entity rotation is in degrees counterclockwise, so the canvas turns by its
            // negative about the insert point. It is turned back after drawing so that later
            // entities are not rotated.
            canv_new.rotate(-rotateAngle, (float) sPos.getX(), (float) sPos.getY());
            canv_new.drawText(dxfText.getText(), (float) sPos.getX(), (float) sPos.getY(), mPen.DXF);
            canv_new.rotate(rotateAngle, (float) sPos.getX(), (float) sPos.getY());
        }
    }

    /**
     * Draws multi-line text, breaking it into lines at backslashes and stacking the lines downward
     * from the insert point.
     */
    public void drawMText(MText dxfMText) {
        int nColorIdx = dxfMText.getColor();
        if (nColorIdx < 0)
            return;
        if (nColorIdx > 255)
            nColorIdx = nLayerColorIdx;

        double[] pos = new double[2];
        double[] boundary = new double[4];
        pos[0] = dxfMText.getInsertPoint().getX();
        pos[1] = dxfMText.getInsertPoint().getY();


        float rotateAngle = (float) dxfMText.getRotation();

        float txth = (float) (dxfMText.getHeight() * DrawWin.fPixel_Per_RealDist_1m);

        mPen.DXF.setTextSize(txth);
        mPen.DXF.setColor(getColor(nColorIdx));
        // The width of the whole unsplit string is used for the visibility box, so it is at least
        // as wide as any single line.
        double textw = mPen.DXF.measureText(dxfMText.getText());


        sPos = showWin.calPos_in_Screen(pos);

        // The regex "\\\\" matches one literal backslash, so the text is cut into pieces at every
        // backslash and each piece becomes its own line.
        String[] sTmp = dxfMText.getText().split("\\\\");
        // The box height allows one text height per piece, e.g. three pieces at 20 px give 60 px.
        boundary = new double[]{sPos.getX(),
                sPos.getY(),
                sPos.getX() + textw,
                sPos.getY() - (sTmp.length * txth)};

        if(showWin.is_in_Screen_2p_pixl_Math_xyxy(boundary)) {

            canv_new.rotate(-rotateAngle, (float) sPos.getX(), (float) sPos.getY());

            // Piece n is drawn n text heights below the insert baseline, e.g. with 20 px text the
            // third piece sits 40 px lower.
            for (int nLn = 0, lsize = sTmp.length; nLn < lsize; nLn++) {
                canv_new.drawText(sTmp[nLn], (float) sPos.getX(), (float) (sPos.getY() + (nLn * txth)), mPen.DXF);
            }

            canv_new.rotate(rotateAngle, (float) sPos.getX(), (float) sPos.getY());
        }
    }

    /**
     * Draws a four-corner DXF solid as a path. DXF numbers a solid's corners in zigzag order, so
     * the outline visits corners 1, 2, 4, 3.
     */
    public void drawSolid(Solid dxfSolid) {
        int nColorIdx = dxfSolid.getColor();

        if (nColorIdx < 0)
            return;
        if (nColorIdx > 255)
            nColorIdx = nLayerColorIdx;

        mPen.DXF.setColor(getColor(nColorIdx));

        Path path = new Path();

        double[] pos = new double[8];

        pos[0] = dxfSolid.getPoint1().getX();
        pos[2] = dxfSolid.getPoint2().getX();
        pos[4] = dxfSolid.getPoint4().getX();
        pos[6] = dxfSolid.getPoint3().getX();

        pos[1] = dxfSolid.getPoint1().getY();
        pos[3] = dxfSolid.getPoint2().getY();
        pos[5] = dxfSolid.getPoint4().getY();
        pos[7] = dxfSolid.getPoint3().getY();

        // calPos_in_Screen_4p converts all four world corners in one call and keeps the x, y pairs
        // in the same order.
        double[] xyxy = showWin.calPos_in_Screen_4p(pos);
        path.moveTo((float) xyxy[0], (float) xyxy[1]);
        path.lineTo((float) xyxy[2], (float) xyxy[3]);
        path.lineTo((float) xyxy[4], (float) xyxy[5]);
        path.lineTo((float) xyxy[6], (float) xyxy[7]);


        // The path is left open; drawDXF sets FILL_AND_STROKE before calling, and a filled contour
        // is closed implicitly.
        canv_new.drawPath(path, mPen.DXF);

    }

    /**
     * Outlines a hatch by joining the paths of its boundary edges into one path, drawn with
     * whatever style the paint currently has; no hatch pattern is drawn.
     */
    public void drawHatch(Hatch dxfHatch) {
        int nColorIdx = dxfHatch.getColor();

        if (nColorIdx < 0)
            return;
        if (nColorIdx > 255)
            nColorIdx = nLayerColorIdx;

        mPen.DXF.setColor(getColor(nColorIdx));

        Path path = new Path();

        List<HatchBoundaryLoop> dxfBounds = dxfHatch.getBoundaryLoops();

        // A hatch without boundary loops draws an empty path.
        if (dxfBounds != null) {
            for (HatchBoundaryLoop bds : dxfBounds) {
                // Edges come from a raw iterator and are cast to Entity, then dispatched on their
                // Kabeja type.
                Iterator i = bds.getBoundaryEdgesIterator();
                while (i.hasNext()) {
                    // Exceptions are caught per edge, so a bad edge is logged and the next edge is
                    // still read.
                    try {
                        Entity edg = (Entity) i.next();
                        Type ss = edg.getType();

                        // nErrorPos marks the step reached; drawDXF includes it in its log if an
                        // exception escapes to it.
                        nErrorPos = 11;
                        // Only line, polyline and lightweight polyline edges add to the path;
                        // edges of any other type are passed over.
                        if (ss.equals(Type.TYPE_LINE)) {

                            nErrorPos = 12;
                            path.addPath(getLinePath((Line) edg));

                        } else if (ss.equals(Type.TYPE_POLYLINE)) {

                            nErrorPos = 13;
                            path.addPath(getPlinePath((Polyline) edg));

                        } else if (ss.equals(Type.TYPE_LWPOLYLINE)) {

                            nErrorPos = 14;
                            path.addPath(getLWPlinePath((LWPolyline) edg));
                            // The break leaves the current loop's edge iterator after its first
                            // lightweight polyline edge, so later edges of that loop are not
                            // added; the next boundary loop is still read.
                            break;
                        }
                    } catch (Exception ex) {
                        Log.i("showDXF", ex.toString());
                    }
                }
            }
        }

        // All edge paths have been copied into one Path by addPath, so a single draw call paints
        // the whole outline.
        canv_new.drawPath(path, mPen.DXF);

    }

    /**
     * Draws a polyline from getPlinePath. Any exception while building or drawing it is logged
     * under showDXF and the polyline is skipped, so drawDXF carries on.
     */
    public void drawPolyline(Polyline dxfPline) {
        try {


            int nColorIdx = dxfPline.getColor();
            if (nColorIdx < 0)
                return;
            if (nColorIdx > 255)
                nColorIdx = nLayerColorIdx;

            mPen.DXF.setColor(getColor(nColorIdx));

            canv_new.drawPath(getPlinePath(dxfPline), mPen.DXF);
        } catch (Exception ex) {
            Log.i("showDXF", ex.toString());
        }
    }

    /**
     * Same as drawPolyline, for lightweight polylines built by getLWPlinePath.
     */
    public void drawLWPolyline(LWPolyline dxfLWPline) {

        try {
            int nColorIdx = dxfLWPline.getColor();

            if (nColorIdx < 0)
                return;
            if (nColorIdx > 255)
                nColorIdx = nLayerColorIdx;
            mPen.DXF.setColor(getColor(nColorIdx));
            canv_new.drawPath(getLWPlinePath(dxfLWPline), mPen.DXF);

        } catch (Exception ex) {
            Log.i("showDXF", ex.toString());
        }

    }


    /**
     * In touch mode 6 collects every vertex, with Z, of a polyline with two or more vertices into
     * one Vertices entry. Bulges are not kept, so arc segments are stored only as their end
     * vertices.
     */
    public void addSelectPline_2(Polyline dxfLWPline) {
        if (checkSelect_SelectLine()) {
            Vertices Vs = new Vertices();

            List<Vertex> dxfVtxItr = dxfLWPline.getVertices();
            if (dxfVtxItr.size() < 2)
                return;
            for (Vertex dVtx1 : dxfVtxItr) {

                Vs.pts.add(new DKVertex(dVtx1.getPoint().getX(), dVtx1.getPoint().getY(), dVtx1.getPoint().getZ()));
            }

            var_cur.Doc.bgLines3D_Line_PLine.add(Vs);
        }
    }

    /**
     * Splits a polyline into selectable pieces in world units. A bulged segment becomes a
     * Data.ARCClass record in bg_Arcs and a straight one a Line3d in bgLines3D_Intersect.
     * Polylines with fewer than two vertices add nothing.
     */
    public void addSelectPline(Polyline dxfLWPline) {
        if (checkSelect_other(dxfLWPline)) {

            Path path = new Path();

            List<Vertex> dxfVtxItr = dxfLWPline.getVertices();
            if (dxfVtxItr.size() < 2)
                return;

            Vertex dVtx1 = new Vertex();
            screenPos sPosFirst = new screenPos();
            RectF rectF = new RectF();
            boolean blnF = true;
            int i = 0;

            for (Vertex dVtx2 : dxfVtxItr) {
                i++;
                if (blnF) {
                    dVtx1 = dVtx2;
                    sPosFirst = showWin.calPos_in_Screen(dVtx1.getPoint().getY(), dVtx1.getPoint().getX());
                    path.moveTo((float) sPosFirst.getX(), (float) sPosFirst.getY());

                    blnF = false;
                    continue;
                }

                double pos[] = new double[4];
                // The bulge belongs to dVtx1, the segment's first vertex, as DXF stores it for the
                // segment that follows the vertex.
                double a, dBulge = dVtx1.getBulge();
                pos[0] = dVtx1.getPoint().getX();
                pos[1] = dVtx1.getPoint().getY();

                pos[2] = dVtx2.getPoint().getX();
                pos[3] = dVtx2.getPoint().getY();

                // A DXF bulge is the tangent of a quarter of the included angle, so a =
                // |2·atan(bulge)| is half of that angle. Worked example: bulge 1 from (0,0) to
                // (2,0) gives a = π/2, an included angle of π, a half circle.
                if (dBulge != 0) {
                    a = Math.abs(Math.atan(dBulge) * 2);
                    Log.d("makearc", "a*2 :" + String.valueOf(Math.toDegrees(a * 2)));

                    double lineAng = Math.atan2(pos[3] - pos[1], pos[2] - pos[0]);
                    Log.d("makearc", "lineAng :" + String.valueOf(Math.toDegrees(lineAng)));

                    // sideAng is the base angle of the isosceles triangle formed by the chord and
                    // the two radii, (π - 2a) / 2; in the example it is 0, so the centre lies on
                    // the chord.
                    double sideAng = (Math.PI - (a * 2)) / 2.0;
                    Log.d("makearc", "sideAng :" + String.valueOf(Math.toDegrees(sideAng)));

                    double half = math.calc_2P_Dist(
                            pos[0],
                            pos[1],
                            pos[2],
                            pos[3]) / 2.0;
                    // The half chord equals R·sin(a), so R = half / sin(a); in the example 1 /
                    // sin(π/2) = 1.
                    double R = half / Math.sin(a);

                    // A negative bulge turns clockwise, which puts the centre on the other side of
                    // the chord, so sideAng is subtracted instead of added.
                    double nCW = 1;
                    if (dBulge < 0) {
                        nCW = -1;
                    }

                    double angle = lineAng + (sideAng * nCW);
                    Log.d("makearc", "angle :" + String.valueOf(Math.toDegrees(angle)));

                    // The centre lies one radius from the start vertex along the chord angle
                    // turned by sideAng; in the example (0 + cos 0 · 1, 0 + sin 0 · 1) = (1, 0).
                    double cenX = pos[0] + (Math.cos(angle) * R);
                    double cenY = pos[1] + (Math.sin(angle) * R);

                    // The angle from the centre to the start vertex, wrapped by In360Rad; in the
                    // example atan2(0, -1) = π.
                    double startAng = math.In360Rad(Math.atan2(pos[1] - cenY, pos[0] - cenX));

                    Log.d("makearc", "startAng1 :" + String.valueOf(Math.toDegrees(startAng)));
                    // For a clockwise arc the start is moved back by the included angle, so
                    // From_Ang is where a counterclockwise sweep of Total_Ang begins, and
                    // Clockwise records the original direction.
                    if (dBulge < 0) {
                        startAng = startAng - (a * 2);
                    }
                    startAng = math.In360Rad(startAng);
                    Log.d("makearc", "startAng2 :" + String.valueOf(Math.toDegrees(startAng)));

                    Data.ARCClass arc = new Data().ResetARC();
                    // Cen_EY receives the x value and Cen_NX the y value; the centre height is
                    // taken from the segment's end vertex.
                    arc.Cen_EY = cenX;
                    arc.Cen_NX = cenY;
                    arc.Cen_Z = dVtx2.getPoint().getZ();
                    // The record holds degrees: the example stores From_Ang 180, Total_Ang 180,
                    // Radius 1 and Clockwise false.
                    arc.From_Ang = Math.toDegrees(startAng);
                    Log.d("makearc", "startAng2 :" + String.valueOf(Math.toDegrees(startAng)));
                    double to = Math.toDegrees(startAng);
                    Log.d("makearc", "startAng2 :" + String.valueOf(Math.toDegrees(startAng)));
                    arc.Total_Ang = Math.toDegrees(a * 2);

                    arc.Radius = R;

                    if (dBulge < 0) {
                        arc.Clockwise = true;
                    } else {
                        arc.Clockwise = false;
                    }
                    var_cur.Doc.bg_Arcs.add(arc);
                } else {
                    Line3d ln3D = new Line3d();

                    // A straight segment keeps the Z of both its vertices.
                    ln3D.set(pos[0], pos[1], dVtx1.getPoint().getZ(), pos[2], pos[3], dVtx2.getPoint().getZ());

                    var_cur.Doc.bgLines3D_Intersect.add(ln3D);
                }


                // The end vertex becomes the start of the next segment.
                dVtx1 = dVtx2;
            }

        }
    }

    /**
     * Builds a screen-space path for a polyline. The first vertex starts the path, straight
     * segments extend it, and a bulged segment adds an arc and then moves to the segment's end
     * vertex. Fewer than two vertices give an empty path.
     */
    public Path getPlinePath(Polyline dxfLWPline) {
        Path path = new Path();

        double pos[] = new double[4];

        List<Vertex> dxfVtxItr = dxfLWPline.getVertices();
        if (dxfVtxItr.size() < 2)
            return path;

        Vertex dVtx1 = new Vertex();
        screenPos sPosFirst = new screenPos();
        RectF rectF = new RectF();
        boolean blnF = true;


        for (Vertex dVtx2 : dxfVtxItr) {

            if (blnF) {
                dVtx1 = dVtx2;
                // The two-argument calPos_in_Screen is called with y first and x second, here and
                // in every other path builder.
                sPosFirst = showWin.calPos_in_Screen(dVtx1.getPoint().getY(), dVtx1.getPoint().getX());
                path.moveTo((float) sPosFirst.getX(), (float) sPosFirst.getY());

                blnF = false;
                continue;
            }

            double a, dBulge = dVtx1.getBulge();
            pos[0] = dVtx1.getPoint().getX();
            pos[1] = dVtx1.getPoint().getY();

            pos[2] = dVtx2.getPoint().getX();
            pos[3] = dVtx2.getPoint().getY();

            // Bulge 0 is a straight segment, so only the end vertex is converted and joined.
            if (dBulge == 0) {
                screenPos sPos = showWin.calPos_in_Screen(pos[3], pos[2]);
                path.lineTo((float) sPos.getX(), (float) sPos.getY());
            } else {
                // Same bulge geometry as addSelectPline: half the included angle, chord angle,
                // base angle, radius and centre.
                a = Math.abs(Math.atan(dBulge) * 2);

                double lineAng = Math.atan2(pos[3] - pos[1], pos[2] - pos[0]);

                double sideAng = (Math.PI - (a * 2)) / 2.0;

                double half = math.calc_2P_Dist(
                        pos[0],
                        pos[1],
                        pos[2],
                        pos[3]) / 2.0;
                double R = half / Math.sin(a);

                double nCW = 1;
                if (dBulge < 0) {
                    nCW = -1;
                }

                double angle = lineAng + (sideAng * nCW);

                double cenX = pos[0] + (Math.cos(angle) * R);
                double cenY = pos[1] + (Math.sin(angle) * R);

                // The canvas angle is 2π minus the world angle from the centre to the start
                // vertex. For a positive bulge the start is moved back by the included angle.
                // Worked example: bulge 1 from (0,0) to (2,0) gives 2π - π = π, minus π is 0, so
                // addArc runs from 0° for 180°.
                double startAng = (Math.PI * 2) - Math.atan2(pos[1] - cenY, pos[0] - cenX);
                if (dBulge > 0) {
                    startAng = startAng - (a * 2);
                }


                // pos is reused for the arc's bounding square in world units, top-left (cenX - R,
                // cenY + R) and bottom-right (cenX + R, cenY - R); the example gives (0, 1) and
                // (2, -1).
                pos[0] = cenX - R;
                pos[1] = cenY + R;
                pos[2] = cenX + R;
                pos[3] = cenY - R;

                double[] xyxy = showWin.calPos_in_Screen_2p_(pos);
                rectF = new RectF();
                rectF.set(
                        (float) xyxy[0], (float) xyxy[1],
                        (float) xyxy[2], (float) xyxy[3]);
                // The sweep is the full included angle in degrees, 180 in the example.
                path.addArc(rectF, (float) Math.toDegrees(startAng), (float) Math.toDegrees(a * 2));

                // Path.addArc adds its arc as a new contour, so the path moves to the end vertex
                // to let the next segment continue from there.
                screenPos sPos = showWin.calPos_in_Screen(dVtx2.getPoint().getY(), dVtx2.getPoint().getX());
                path.moveTo((float) sPos.getX(), (float) sPos.getY());
            }
            dVtx1 = dVtx2;
        }

        // A closed polyline gets a straight line from the current point back to the first vertex.
        if (dxfLWPline.isClosed()) {
            path.lineTo((float) sPosFirst.getX(), (float) sPosFirst.getY());
        }


        return path;
    }

    /**
     * Two-point screen path used for hatch boundary line edges, with no clipping and no colour
     * handling.
     */
    public Path getLinePath(Line dxfLine) {
        Path path = new Path();

        screenPos sPos = showWin.calPos_in_Screen(dxfLine.getEndPoint().getY(), dxfLine.getEndPoint().getX());
        screenPos sPos0 = showWin.calPos_in_Screen(dxfLine.getStartPoint().getY(), dxfLine.getStartPoint().getX());

        path.moveTo((float) sPos0.getX(), (float) sPos0.getY());
        path.lineTo((float) sPos.getX(), (float) sPos.getY());


        return path;
    }

    /**
     * Stores the lightweight polyline's vertices, with Z, as one Vertices entry when the touch
     * mode is 6 or checkSelect_other accepts the entity; drawDXF calls it only in mode 6.
     */
    public void addSelectLWPline_2(LWPolyline dxfLWPline) {
        if (checkSelect_SelectLine() || checkSelect_other(dxfLWPline)) {
            Vertices Vs = new Vertices();

            List<LW2DVertex> dxfVtxItr = dxfLWPline.getVertices();
            if (dxfVtxItr.size() < 2)
                return;
            for (LW2DVertex dVtx1 : dxfVtxItr) {

                Vs.pts.add(new DKVertex(dVtx1.getPoint().getX(), dVtx1.getPoint().getY(), dVtx1.getPoint().getZ()));
            }

            var_cur.Doc.bgLines3D_Line_PLine.add(Vs);
        }
    }

    /**
     * Splits a lightweight polyline the same way addSelectPline does: bulged segments go to
     * bg_Arcs, straight ones to bgLines3D_Intersect. drawDXF calls it only outside mode 6, so
     * there checkSelect_other decides.
     */
    public void addSelectLWPline(LWPolyline dxfLWPline) {
        if (checkSelect_SelectLine() || checkSelect_other(dxfLWPline)) {
            Path path = new Path();
            double pos[] = new double[4];

            List<LW2DVertex> dxfVtxItr = dxfLWPline.getVertices();
            if (dxfVtxItr.size() < 2)
                return;

            LW2DVertex dVtx1 = new LW2DVertex();
            screenPos sPosFirst = new screenPos();
            RectF rectF = new RectF();
            boolean blnF = true;

            for (int i = 0; i < dxfVtxItr.size(); i++) {
                LW2DVertex dVtx2 = dxfVtxItr.get(i);
                if (blnF) {
                    dVtx1 = dVtx2;
                    pos[0] = dVtx1.getX();
                    pos[1] = dVtx1.getY();

                    sPosFirst = showWin.calPos_in_Screen(pos[1], pos[0]);
                    path.moveTo((float) sPosFirst.getX(), (float) sPosFirst.getY());

                    blnF = false;
                    continue;
                }

                // The bulge is read from the segment's first vertex, and the four-value pos array
                // is rebuilt from both vertex points.
                double a, dBulge = dVtx1.getBulge();
                pos = new double[]{dVtx1.getPoint().getX(), dVtx1.getPoint().getY(), dVtx2.getPoint().getX(), dVtx2.getPoint().getY()};

                if (dBulge != 0) {
                    // Same arc geometry as addSelectPline; e.g. bulge -1 over a chord of length 2
                    // gives radius 1 with the centre on the chord, stored with Clockwise true.
                    a = Math.abs(Math.atan(dBulge) * 2);

                    double lineAng = Math.atan2(pos[3] - pos[1], pos[2] - pos[0]);

                    double sideAng = (Math.PI - (a * 2)) / 2.0;

                    double half = math.calc_2P_Dist(
                            pos[0],
                            pos[1],
                            pos[2],
                            pos[3]) / 2.0;
                    double R = half / Math.sin(a);

                    double nCW = 1;
                    if (dBulge < 0) {
                        nCW = -1;
                    }

                    double angle = lineAng + (sideAng * nCW);

                    double cenX = pos[0] + (Math.cos(angle) * R);
                    double cenY = pos[1] + (Math.sin(angle) * R);

                    // Wrapped into one turn before and after the clockwise shift, so From_Ang
                    // stays within a single turn.
                    double startAng = math.In360Rad(Math.atan2(pos[1] - cenY, pos[0] - cenX));
                    if (dBulge < 0) {
                        startAng = startAng - (a * 2);
                    }
                    startAng = math.In360Rad(startAng);


                    Data.ARCClass arc = new Data().ResetARC();
                    arc.Cen_EY = cenX;
                    arc.Cen_NX = cenY;
                    // As in addSelectPline, the centre height comes from the end vertex.
                    arc.Cen_Z = dVtx2.getPoint().getZ();
                    arc.From_Ang = Math.toDegrees(startAng);
                    double to = Math.toDegrees(startAng);
                    arc.Total_Ang = Math.toDegrees(a * 2);

                    arc.Radius = R;

                    if (dBulge < 0) {
                        arc.Clockwise = true;
                    } else {
                        arc.Clockwise = false;
                    }
                    var_cur.Doc.bg_Arcs.add(arc);
                } else {

                    Line3d ln3D = new Line3d();

                    // The Z values of both vertices are kept on a straight segment.
                    ln3D.set(pos[0], pos[1], dVtx1.getPoint().getZ(), pos[2], pos[3], dVtx2.getPoint().getZ());

                    var_cur.Doc.bgLines3D_Intersect.add(ln3D);
                }


                dVtx1 = dVtx2;
            }

        }
    }

    /**
     * Screen-space path for a lightweight polyline, built like getPlinePath but from LW2DVertex
     * coordinates.
     */
    public Path getLWPlinePath(LWPolyline dxfLWPline) {
        Path path = new Path();

        double pos[] = new double[4];

        List<LW2DVertex> dxfVtxItr = dxfLWPline.getVertices();
        if (dxfVtxItr.size() < 2)
            return path;

        LW2DVertex dVtx1 = new LW2DVertex();
        screenPos sPosFirst = new screenPos();
        RectF rectF = new RectF();
        boolean blnF = true;

        for (LW2DVertex dVtx2 : dxfVtxItr) {

            if (blnF) {
                dVtx1 = dVtx2;
                pos[0] = dVtx1.getX();
                pos[1] = dVtx1.getY();
                sPosFirst = showWin.calPos_in_Screen(pos[1], pos[0]);
                path.moveTo((float) sPosFirst.getX(), (float) sPosFirst.getY());

                blnF = false;
                continue;
            }

            double a, dBulge = dVtx1.getBulge();
            pos[0] = dVtx1.getX();
            pos[1] = dVtx1.getY();
            pos[2] = dVtx2.getX();
            pos[3] = dVtx2.getY();

            // Straight segment: the end vertex is converted and joined to the current point.
            if (dBulge == 0) {
                screenPos sPos = showWin.calPos_in_Screen(pos[3], pos[2]);
                path.lineTo((float) sPos.getX(), (float) sPos.getY());
            } else {
                a = Math.abs(Math.atan(dBulge) * 2);
                double lineAng = Math.atan2(pos[3] - pos[1], pos[2] - pos[0]);
                double sideAng = (Math.PI - (a * 2)) / 2.0;

                double half = math.calc_2P_Dist(
                        pos[0],
                        pos[1],
                        pos[2],
                        pos[3]) / 2.0;
                double R = half / Math.sin(a);

                double nCW = 1;
                if (dBulge < 0) {
                    nCW = -1;
                }

                double angle = lineAng + (sideAng * nCW);

                double cenX = pos[0] + (Math.cos(angle) * R);
                double cenY = pos[1] + (Math.sin(angle) * R);

                // Mirrored start angle, moved back by the included angle for a positive bulge, as
                // in getPlinePath.
                double startAng = (Math.PI * 2) - Math.atan2(pos[1] - cenY, pos[0] - cenX);
                if (dBulge > 0) {
                    startAng = startAng - (a * 2);
                }

                // The bounding square of the arc in world units overwrites pos before conversion
                // to pixels.
                pos[0] = cenX - R;
                pos[1] = cenY + R;
                pos[2] = cenX + R;
                pos[3] = cenY - R;

                double[] xyxy = showWin.calPos_in_Screen_2p_(pos);
                rectF = new RectF();
                rectF.set(
                        (float) xyxy[0], (float) xyxy[1],
                        (float) xyxy[2], (float) xyxy[3]);
                path.addArc(rectF, (float) Math.toDegrees(startAng), (float) Math.toDegrees(a * 2));

                // The path moves to the end vertex because the arc was added as its own contour.
                screenPos sPos = showWin.calPos_in_Screen(dVtx2.getPoint().getY(), dVtx2.getPoint().getX());
                path.moveTo((float) sPos.getX(), (float) sPos.getY());
            }
            dVtx1 = dVtx2;
        }

        // A closed lightweight polyline is joined back to its first vertex with a straight line.
        if (dxfLWPline.isClosed()) {
            path.lineTo((float) sPosFirst.getX(), (float) sPosFirst.getY());
        }


        return path;
    }

    /**
     * Looks up the int colour for Paint.setColor in the AColor table. Indexes at or past the table
     * length fall back to entry 0. Callers have already dropped negative indexes and mapped those
     * above 255 to the layer colour.
     */
    public int getColor(int index) {
        int[] aColor = this.aColor.aColor;
        if (index >= aColor.length)
            index = 0;
        return aColor[index];
    }

    /**
     * Draws a line of an inserted block. Each endpoint is scaled by scale_x and scale_y, rotated
     * by rotationAng (radians) through Cs_Math, then moved by the insert point; e.g. a block point
     * (1, 2) with scales 2 and 3 is (2, 6) before rotation and offset. It uses the colour drawDXF
     * set for the insert and does no clipping.
     */
    public void drawLine(Line dxfLine, double offset_x, double offset_y, double scale_x, double scale_y, double rotationAng) {
        double[] pos = new double[4];

        double p1x, p1y, p2x, p2y;
        p1x = dxfLine.getStartPoint().getX() * scale_x;
        p1y = dxfLine.getStartPoint().getY() * scale_y;
        p2x = dxfLine.getEndPoint().getX() * scale_x;
        p2y = dxfLine.getEndPoint().getY() * scale_y;

        pos[0] = math.rotateX(p1x, p1y, rotationAng) + offset_x;
        pos[1] = math.rotateY(p1x, p1y, rotationAng) + offset_y;
        pos[2] = math.rotateX(p2x, p2y, rotationAng) + offset_x;
        pos[3] = math.rotateY(p2x, p2y, rotationAng) + offset_y;

        double[] xyxy = showWin.calPos_in_Screen_2p_(pos);
        canv_new.drawLine((float) xyxy[0], (float) xyxy[1], (float) xyxy[2], (float) xyxy[3], mPen.DXF);


        // The transformed world line is recorded for snapping when DrawWin.Scale is below
        // var_System.nFindPtScaleIdx or in touch mode 6; the Z values are taken unscaled from the
        // block definition.
        if (DrawWin.Scale < var_System.nFindPtScaleIdx || var_cur.nMap_Touch_Mode == 6) {
            Line3d ln3D = new Line3d();
            ln3D.set(pos[0], pos[1], dxfLine.getStartPoint().getZ(), pos[2], pos[3], dxfLine.getEndPoint().getZ());
            var_cur.Doc.bgLines3D_Intersect.add(ln3D);
        }
    }

    /**
     * The centre of a block circle goes through the same scale, rotate and offset steps, while the
     * radius is scaled by scale_x alone.
     */
    public void drawCircle(Circle dxfCircle, double offset_x, double offset_y, double scale_x, double scale_y, double rotationAng) {
        double[] pos = new double[2];

        double px, py;

        px = dxfCircle.getCenterPoint().getX() * scale_x;
        py = dxfCircle.getCenterPoint().getY() * scale_y;

        pos[0] = math.rotateX(px, py, rotationAng) + offset_x;
        pos[1] = math.rotateY(px, py, rotationAng) + offset_y;

        sPos = showWin.calPos_in_Screen(pos);
        double Rad = showWin.calDist_in_Screan(dxfCircle.getRadius() * scale_x);

        canv_new.drawCircle((float) sPos.getX(), (float) sPos.getY(), (float) Rad, mPen.DXF);
    }

    /**
     * Arc of an inserted block; its centre follows the scale, rotate and offset order of the other
     * overloads before conversion to pixels.
     */
    public void drawArc(Arc dxfArc, double offset_x, double offset_y, double scale_x, double scale_y, double rotationAng) {
        double[] pos = new double[2];

        double px, py;
        Point3D cenPt = dxfArc.getCenterPoint();

        px = cenPt.getX() * scale_x;
        py = cenPt.getY() * scale_y;

        pos[0] = math.rotateX(px, py, rotationAng) + offset_x;
        pos[1] = math.rotateY(px, py, rotationAng) + offset_y;

        sPos = showWin.calPos_in_Screen(pos);

        // The sweep is not scaled, so a rotated or scaled insert keeps the arc's included angle.
        double dTotal = dxfArc.getTotalAngle();
        double dStartAng = 360 - dxfArc.getEndAngle() - Math.toDegrees(rotationAng);
        // As in drawArc, the start is the mirrored end angle, turned by the insert rotation. The radius uses scale_x only.
        double Rad = showWin.calDist_in_Screan(dxfArc.getRadius() * scale_x);

        double[] xyxy = new double[]{
                sPos.getX() - Rad, sPos.getY() - Rad,
                sPos.getX() + Rad, sPos.getY() + Rad};

        RectF rectF = new RectF();
        rectF.set((float) xyxy[0], (float) xyxy[1], (float) xyxy[2], (float) xyxy[3]);

        canv_new.drawArc(rectF, (float) dStartAng, (float) dTotal, false, mPen.DXF);
    }

    /**
     * Block points are drawn as single canvas points at stroke width 3 rather than as circles;
     * that width stays on the shared paint for the rest of the insert.
     */
    public void drawPoint(Point dxfPoint, double offset_x, double offset_y, double scale_x, double scale_y, double rotationAng) {
        double[] pos = new double[2];

        mPen.DXF.setStrokeWidth(3);

        double px, py;
        px = dxfPoint.getX() * scale_x;
        py = dxfPoint.getY() * scale_y;

        pos[0] = math.rotateX(px, py, rotationAng) + offset_x;
        pos[1] = math.rotateY(px, py, rotationAng) + offset_y;

        sPos = showWin.calPos_in_Screen(pos);

        canv_new.drawPoint((float) sPos.getX(), (float) sPos.getY(), mPen.DXF);

        // The transformed world position is recorded under the same strict zoom test as drawPoint.
        if (DrawWin.Scale < var_System.nFindPtScaleIdx) {
            DKVertex pt = new DKVertex();

            pt.set(pos[0], pos[1], dxfPoint.getZ());

            var_cur.Doc.bg_Points.add(pt);
        }
    }

    /**
     * Ellipse of an inserted block: the centre is transformed like the other overloads, and both
     * semi-axes are scaled by scale_x only.
     */
    public void drawEllipse(Ellipse dxfEllipse, double offset_x, double offset_y, double scale_x, double scale_y, double rotationAng) {


        double[] pos = new double[2];

        double px, py;

        px = dxfEllipse.getCenterPoint().getX() * scale_x;
        py = dxfEllipse.getCenterPoint().getY() * scale_y;

        pos[0] = math.rotateX(px, py, rotationAng) + offset_x;
        pos[1] = math.rotateY(px, py, rotationAng) + offset_y;

        sPos = showWin.calPos_in_Screen(pos);
        double dMajRad, dMinRad;

        dMajRad = showWin.calDist_in_Screan(dxfEllipse.getHalfMajorAxisLength() * scale_x);
        dMinRad = showWin.calDist_in_Screan((dxfEllipse.getRatio() * dxfEllipse.getHalfMajorAxisLength()) * scale_x);

        double[] xyxy = new double[]{
                sPos.getX() - dMajRad, sPos.getY() - dMinRad,
                sPos.getX() + dMajRad, sPos.getY() + dMinRad};

        RectF rectF = new RectF();
        rectF.set((float) xyxy[0], (float) xyxy[1], (float) xyxy[2], (float) xyxy[3]);

        Vector vec = dxfEllipse.getMajorAxisDirection();
        // the insert rotation is given in radians, the canvas rotation in degrees
        float dRotateAng = (float) (Math.toDegrees(Math.atan2(vec.getY(), vec.getX())) + Math.toDegrees(rotationAng));
        canv_new.rotate(-dRotateAng, (float) sPos.getX(), (float) sPos.getY());

        double startRad, endRad, sweepRad;
        startRad = dxfEllipse.getStartParameter();
        endRad = dxfEllipse.getEndParameter();
        // Same wrap as drawEllipse: a start beyond the end sweeps through 0.
        if (startRad > endRad) {
            sweepRad = (Math.PI * 2 - startRad + endRad);
        } else {
            sweepRad = (endRad - startRad);
        }

        if (!dxfEllipse.isCounterClockwise())
            sweepRad *= -1;

        // Start angle follows the same counterclockwise and clockwise rules as drawEllipse.
        float startAngle = dxfEllipse.isCounterClockwise() ? getAng(startRad + sweepRad) : (float) Math.toDegrees(startRad - sweepRad);

        canv_new.drawArc(rectF, startAngle, (float) Math.toDegrees(sweepRad), false, mPen.DXF);

        // Undoes the rotation, which includes the insert rotation, so later block entities start
        // from an unrotated canvas.
        canv_new.rotate(dRotateAng, (float) sPos.getX(), (float) sPos.getY());

    }

    /**
     * Text of an inserted block, with its position transformed and its height scaled by scale_x.
     */
    public void drawText(Text dxfText, double offset_x, double offset_y, double scale_x, double scale_y, double rotationAng) {

        double[] pos = new double[2];

        double px, py;

        px = dxfText.getInsertPoint().getX() * scale_x;
        py = dxfText.getInsertPoint().getY() * scale_y;

        pos[0] = math.rotateX(px, py, rotationAng) + offset_x;
        pos[1] = math.rotateY(px, py, rotationAng) + offset_y;


        // The insert rotation is in radians and the text rotation in degrees, so the radians are
        // converted before adding; e.g. text at 30° in a block inserted at π/2 is drawn at 120°.
        float rotateAngle = (float) (dxfText.getRotation() + Math.toDegrees(rotationAng));
        // Pixel text size is height × scale_x × fPixel_Per_RealDist_1m, e.g. 2 × 1.5 × 40 = 120
        // px.
        float txth = (float) ((dxfText.getHeight() * scale_x) * DrawWin.fPixel_Per_RealDist_1m);

        mPen.DXF.setTextSize(txth);
        double textw = mPen.DXF.measureText(dxfText.getText());

        sPos = showWin.calPos_in_Screen(pos);
        double[] boundary = new double[]{sPos.getX(),
                sPos.getY(),
                sPos.getX() + textw,
                sPos.getY() - txth};

        if (showWin.is_in_Screen_2p_pixl_Math_xyxy(boundary)) {
            canv_new.rotate(-rotateAngle, (float) sPos.getX(), (float) sPos.getY());
            canv_new.drawText(dxfText.getText(), (float) sPos.getX(), (float) sPos.getY(), mPen.DXF);
            canv_new.rotate(rotateAngle, (float) sPos.getX(), (float) sPos.getY());
        }
    }

    /**
     * Multi-line text of an inserted block, positioned, turned and sized as in the Text overload
     * and split at backslashes as in drawMText.
     */
    public void drawMText(MText dxfMText, double offset_x, double offset_y, double scale_x, double scale_y, double rotationAng) {


        double[] pos = new double[2];
        double[] boundary = new double[4];

        double px, py;

        px = dxfMText.getInsertPoint().getX() * scale_x;
        py = dxfMText.getInsertPoint().getY() * scale_y;

        pos[0] = math.rotateX(px, py, rotationAng) + offset_x;
        pos[1] = math.rotateY(px, py, rotationAng) + offset_y;

        float rotateAngle = (float) (dxfMText.getRotation() + Math.toDegrees(rotationAng));

        float txth = (float) ((dxfMText.getHeight() * scale_x) * DrawWin.fPixel_Per_RealDist_1m);

        mPen.DXF.setTextSize(txth);
        double textw = mPen.DXF.measureText(dxfMText.getText());

        sPos = showWin.calPos_in_Screen(pos);

        // Each backslash starts a new line, as in drawMText.
        String[] sTmp = dxfMText.getText().split("\\\\");
        boundary = new double[]{sPos.getX(),
                sPos.getY(),
                sPos.getX() + textw,
                sPos.getY() - (sTmp.length * txth)};

        if (showWin.is_in_Screen_2p_pixl_Math_xyxy(boundary)) {
            canv_new.rotate(-rotateAngle, (float) sPos.getX(), (float) sPos.getY());

            for (int nLn = 0, lsize = sTmp.length; nLn < lsize; nLn++) {
                canv_new.drawText(sTmp[nLn], (float) sPos.getX(), (float) (sPos.getY() + (nLn * txth)), mPen.DXF);
            }

            canv_new.rotate(rotateAngle, (float) sPos.getX(), (float) sPos.getY());
        }

    }

    /**
     * Solid of an inserted block. px, py hold corner 1, p1 corner 2, p2 corner 3 and p3 corner 4,
     * each scaled.
     */
    public void drawSolid(Solid dxfSolid, double offset_x, double offset_y, double scale_x, double scale_y, double rotationAng) {
        Path path = new Path();
        double[] pos = new double[8];

        double px, py;
        double p1x, p1y, p2x, p2y, p3x, p3y;

        px = dxfSolid.getPoint1().getX() * scale_x;
        py = dxfSolid.getPoint1().getY() * scale_y;

        p1x = dxfSolid.getPoint2().getX() * scale_x;
        p1y = dxfSolid.getPoint2().getY() * scale_y;

        p2x = dxfSolid.getPoint3().getX() * scale_x;
        p2y = dxfSolid.getPoint3().getY() * scale_y;

        p3x = dxfSolid.getPoint4().getX() * scale_x;
        p3y = dxfSolid.getPoint4().getY() * scale_y;


        // The path order stays 1, 2, 4, 3, so pos[4..5] takes p3 (corner 4) and pos[6..7] takes p2
        // (corner 3).
        pos[0] = math.rotateX(px, py, rotationAng) + offset_x;
        pos[2] = math.rotateX(p1x, p1y, rotationAng) + offset_x;
        pos[4] = math.rotateX(p3x, p3y, rotationAng) + offset_x;
        pos[6] = math.rotateX(p2x, p2y, rotationAng) + offset_x;

        pos[1] = math.rotateY(px, py, rotationAng) + offset_y;
        pos[3] = math.rotateY(p1x, p1y, rotationAng) + offset_y;
        pos[5] = math.rotateY(p3x, p3y, rotationAng) + offset_y;
        pos[7] = math.rotateY(p2x, p2y, rotationAng) + offset_y;

        double[] xyxy = showWin.calPos_in_Screen_4p(pos);
        path.moveTo((float) xyxy[0], (float) xyxy[1]);
        path.lineTo((float) xyxy[2], (float) xyxy[3]);
        path.lineTo((float) xyxy[4], (float) xyxy[5]);
        path.lineTo((float) xyxy[6], (float) xyxy[7]);


        canv_new.drawPath(path, mPen.DXF);
    }

    /**
     * Draws a block polyline with the insert's colour. This overload has no try block, so an
     * exception goes to drawDXF's catch, which ends the whole pass.
     */
    public void drawPolyline(Polyline dxfLWPline, double offset_x, double offset_y, double scale_x, double scale_y, double rotationAng) {

        canv_new.drawPath(getPlinePath(dxfLWPline, offset_x, offset_y, scale_x, scale_y, rotationAng), mPen.DXF);

    }

    /**
     * Block lightweight polyline; as with the polyline overload, any exception reaches drawDXF's
     * catch.
     */
    public void drawLWPolyline(LWPolyline dxfLWPline, double offset_x, double offset_y, double scale_x, double scale_y, double rotationAng) {

        canv_new.drawPath(getLWPlinePath(dxfLWPline, offset_x, offset_y, scale_x, scale_y, rotationAng), mPen.DXF);

    }

    /**
     * Like getPlinePath, but each vertex is scaled, rotated and offset before conversion to
     * pixels, and straight segments are also recorded for snapping.
     */
    public Path getPlinePath(Polyline dxfLWPline, double offset_x, double offset_y, double scale_x, double scale_y, double rotationAng) {
        Path path = new Path();

        double pos[] = new double[4];
        double p0x, p0y, p1x, p1y;
        List<Vertex> dxfVtxItr = dxfLWPline.getVertices();
        if (dxfVtxItr.size() < 2)
            return path;

        Vertex dVtx1 = new Vertex();
        screenPos sPosFirst = new screenPos();
        RectF rectF = new RectF();
        boolean blnF = true;


        for (Vertex dVtx2 : dxfVtxItr) {

            if (blnF) {
                dVtx1 = dVtx2;

                //起點
                p0x = dVtx1.getPoint().getX() * scale_x;
                // The first vertex is transformed and kept in sPosFirst, so a closed polyline can
                // be joined back to it.
                p0y = dVtx1.getPoint().getY() * scale_y;
                pos[0] = math.rotateX(p0x, p0y, rotationAng) + offset_x;
                pos[1] = math.rotateY(p0x, p0y, rotationAng) + offset_y;

                sPosFirst = showWin.calPos_in_Screen(pos[1], pos[0]);
                path.moveTo((float) sPosFirst.getX(), (float) sPosFirst.getY());

                blnF = false;
                continue;
            }

            double a, dBulge = dVtx1.getBulge();

            double px, py;
            px = dVtx1.getPoint().getX() * scale_x;
            py = dVtx1.getPoint().getY() * scale_y;
            p1x = dVtx2.getPoint().getX() * scale_x;
            p1y = dVtx2.getPoint().getY() * scale_y;


            // Both segment ends are transformed first, so the bulge geometry below works in
            // insert-space world units.
            pos[0] = math.rotateX(px, py, rotationAng) + offset_x;
            pos[1] = math.rotateY(px, py, rotationAng) + offset_y;
            pos[2] = math.rotateX(p1x, p1y, rotationAng) + offset_x;
            pos[3] = math.rotateY(p1x, p1y, rotationAng) + offset_y;


            if (dBulge == 0) {
                screenPos sPos = showWin.calPos_in_Screen(pos[3], pos[2]);
                path.lineTo((float) sPos.getX(), (float) sPos.getY());
                // Recorded when the zoom is below the threshold or in touch mode 6; both ends take
                // the start vertex's Z.
                if (DrawWin.Scale < var_System.nFindPtScaleIdx || var_cur.nMap_Touch_Mode == 6) {
                    Line3d ln3D = new Line3d();

                    ln3D.set(pos[0], pos[1], dVtx1.getPoint().getZ(), pos[2], pos[3], dVtx1.getPoint().getZ());
                    var_cur.Doc.bgLines3D_Intersect.add(ln3D);
                }
            } else {
                // The bulge is not scaled, so the included angle is kept while the chord, and with
                // it the radius, follows the transformed points.
                a = Math.abs(Math.atan(dBulge) * 2);

                double lineAng = Math.atan2(pos[3] - pos[1], pos[2] - pos[0]);

                double sideAng = (Math.PI - (a * 2)) / 2.0;

                double half = math.calc_2P_Dist(
                        pos[0],
                        pos[1],
                        pos[2],
                        pos[3]) / 2.0;
                double R = half / Math.sin(a);

                double nCW = 1;
                if (dBulge < 0) {
                    nCW = -1;
                }

                double angle = lineAng + (sideAng * nCW);

                double cenX = pos[0] + (Math.cos(angle) * R);
                double cenY = pos[1] + (Math.sin(angle) * R);

                double startAng = (Math.PI * 2) - Math.atan2(pos[1] - cenY, pos[0] - cenX);
                if (dBulge > 0) {
                    startAng = startAng - (a * 2);
                }


                // pos is overwritten with the arc's bounding square here, which is why the end
                // vertex is transformed again below before the path moves to it.
                pos[0] = cenX - R;
                pos[1] = cenY + R;
                pos[2] = cenX + R;
                pos[3] = cenY - R;

                double[] xyxy = showWin.calPos_in_Screen_2p(pos);
                rectF = new RectF();
                rectF.set(
                        (float) xyxy[0], (float) xyxy[1],
                        (float) xyxy[2], (float) xyxy[3]);
                path.addArc(rectF, (float) Math.toDegrees(startAng), (float) Math.toDegrees(a * 2));


                // Re-transforms the end vertex, because pos now holds the bounding square.
                p1x = dVtx2.getPoint().getX() * scale_x;
                p1y = dVtx2.getPoint().getY() * scale_y;

                pos[0] = math.rotateX(p1x, p1y, rotationAng) + offset_x;
                pos[1] = math.rotateY(p1x, p1y, rotationAng) + offset_y;


                screenPos sPos = showWin.calPos_in_Screen(pos[1], pos[0]);
                path.moveTo((float) sPos.getX(), (float) sPos.getY());
            }
            dVtx1 = dVtx2;
        }

        // A closed polyline gets a straight line back to the transformed first vertex.
        if (dxfLWPline.isClosed()) {
            path.lineTo((float) sPosFirst.getX(), (float) sPosFirst.getY());
        }


        return path;
    }

    /**
     * Lightweight polyline counterpart of the transformed getPlinePath, reading LW2DVertex
     * coordinates; it records no snapping lines.
     */
    public Path getLWPlinePath(LWPolyline dxfLWPline, double offset_x, double offset_y, double scale_x, double scale_y, double rotationAng) {
        Path path = new Path();

        double pos[] = new double[4];
        double p0x, p0y, p1x, p1y;

        screenPos sPosFirst = new screenPos();
        List<LW2DVertex> dxfVtxItr = dxfLWPline.getVertices();
        if (dxfVtxItr.size() < 2)
            return path;

        LW2DVertex dVtx1 = new LW2DVertex();

        RectF rectF = new RectF();
        boolean blnF = true;

        for (LW2DVertex dVtx2 : dxfVtxItr) {

            if (blnF) {
                dVtx1 = dVtx2;


                //起點
                p0x = dVtx1.getX() * scale_x;
                // Transformed first vertex, kept in sPosFirst for closing.
                p0y = dVtx1.getY() * scale_y;
                pos[0] = math.rotateX(p0x, p0y, rotationAng) + offset_x;
                pos[1] = math.rotateY(p0x, p0y, rotationAng) + offset_y;


                sPosFirst = showWin.calPos_in_Screen(pos[1], pos[0]);
                path.moveTo((float) sPosFirst.getX(), (float) sPosFirst.getY());

                blnF = false;
                continue;
            }
            double a, dBulge = dVtx1.getBulge();

            double px, py;
            px = dVtx1.getX() * scale_x;
            py = dVtx1.getY() * scale_y;
            p1x = dVtx2.getX() * scale_x;
            p1y = dVtx2.getY() * scale_y;


            // Both ends are transformed before the bulge geometry is computed.
            pos[0] = math.rotateX(px, py, rotationAng) + offset_x;
            pos[1] = math.rotateY(px, py, rotationAng) + offset_y;
            pos[2] = math.rotateX(p1x, p1y, rotationAng) + offset_x;
            pos[3] = math.rotateY(p1x, p1y, rotationAng) + offset_y;

            if (dBulge == 0) {
                screenPos sPos = showWin.calPos_in_Screen(pos[3], pos[2]);
                path.lineTo((float) sPos.getX(), (float) sPos.getY());
            } else {
                a = Math.abs(Math.atan(dBulge) * 2);
                double lineAng = Math.atan2(pos[3] - pos[1], pos[2] - pos[0]);
                double sideAng = (Math.PI - (a * 2)) / 2.0;

                double half = math.calc_2P_Dist(
                        pos[0],
                        pos[1],
                        pos[2],
                        pos[3]) / 2.0;
                double R = half / Math.sin(a);

                double nCW = 1;
                if (dBulge < 0) {
                    nCW = -1;
                }

                double angle = lineAng + (sideAng * nCW);

                double cenX = pos[0] + (Math.cos(angle) * R);
                double cenY = pos[1] + (Math.sin(angle) * R);

                // Mirrored start angle, moved back by the included angle when the bulge is
                // positive.
                double startAng = (Math.PI * 2) - Math.atan2(pos[1] - cenY, pos[0] - cenX);
                if (dBulge > 0) {
                    startAng = startAng - (a * 2);
                }

                // pos becomes the arc's bounding square, so the end vertex is recomputed below.
                pos[0] = cenX - R;
                pos[1] = cenY + R;
                pos[2] = cenX + R;
                pos[3] = cenY - R;

                double[] xyxy = showWin.calPos_in_Screen_2p(pos);
                rectF = new RectF();
                rectF.set(
                        (float) xyxy[0], (float) xyxy[1],
                        (float) xyxy[2], (float) xyxy[3]);
                path.addArc(rectF, (float) Math.toDegrees(startAng), (float) Math.toDegrees(a * 2));


                // The end vertex is transformed again because pos was overwritten.
                p1x = dVtx2.getX() * scale_x;
                p1y = dVtx2.getY() * scale_y;

                pos[0] = math.rotateX(p1x, p1y, rotationAng) + offset_x;
                pos[1] = math.rotateY(p1x, p1y, rotationAng) + offset_y;

                screenPos sPos = showWin.calPos_in_Screen(pos[1], pos[0]);
                path.moveTo((float) sPos.getX(), (float) sPos.getY());
            }
            dVtx1 = dVtx2;
        }

        // Closing line back to the first transformed vertex.
        if (dxfLWPline.isClosed()) {
            path.lineTo((float) sPosFirst.getX(), (float) sPosFirst.getY());
        }


        return path;
    }


    /**
     * Shared paint holder. Draw methods change mPen.DXF's colour, stroke width, style or text
     * size, and later calls inherit those settings.
     */
    mPaints mPen;

    /**
     * Canvas over bmp_New, created anew in each drawDXF; it stays null until the first drawDXF, so
     * no draw method works before then.
     */
    Canvas canv_new;

    /**
     * Scratch pixel position, overwritten by each draw method.
     */
    screenPos sPos = new screenPos();
    /**
     * Replaced by the constructor argument; supplies the world-to-pixel conversions and on-screen
     * tests.
     */
    DrawWin showWin = new DrawWin();
    AColor aColor = new AColor();
    /**
     * Set to true from outside to stop a drawDXF in progress; the entity loops check it, and
     * drawDXF then returns null.
     */
    public boolean Interruption = false;
    /**
     * Clipper for drawLine, given the current visible area at the start of each drawDXF.
     */
    CohenSutherland_Clipping clipping = new CohenSutherland_Clipping();

    /**
     * Pixel radius of the circles drawn for points; set in the constructor.
     */
    int nSmai = 1;
    /**
     * Colour index of the layer being drawn, used as the ByLayer fallback for entity indexes above
     * 255.
     */
    int nLayerColorIdx = 0;
    /**
     * Reset and logged by drawDXF; nothing in these methods increments it.
     */
    int nSkipCount = 0;
    /**
     * Reset and logged by drawDXF; nothing in these methods increments it.
     */
    int nPointCount = 0;
    /**
     * Stage marker written before each step so that drawDXF's catch can report where an exception
     * occurred.
     */
    int nErrorPos = 0;
    /**
     * Bitmap of the latest pass; drawDXF returns it unless interrupted.
     */
    public Bitmap bmp_New = null;

    /**
     * Counts entities drawn and inserts visited in one pass. It is checked only when a layer
     * begins, so a layer that starts under 5000 is drawn in full even if it passes the limit.
     */
    private int nDrawCount = 0, nDrawMaxCount = 5000;


    int ScreenH, ScreenW;


    /**
     * nSmai = ScreenW / 200 by integer division, e.g. 1080 gives 5; screens narrower than 200
     * pixels give 0.
     */
    public DrawDxf(DrawWin showWin, int ScreenW, int ScreenH, mPaints mPen) {
        this.showWin = showWin;
        this.ScreenH = ScreenH;
        this.ScreenW = ScreenW;
        this.mPen = mPen;
        nSmai = ScreenW / 200;
    }


    /**
     * Renders the current document into a new screen-sized bitmap and rebuilds the snap and
     * selection collections in var_cur.Doc. It returns the bitmap, or null when Interruption is
     * set. The return in finally decides the result every time, so after an exception the log gets
     * nErrorPos and the partly drawn bitmap is still returned.
     */
    public Bitmap drawDXF() {
        // Cleared on entry, so a stop request made before this call is dropped.
        Interruption = false;
        try {

            // RGB_565 uses two bytes per pixel and has no alpha channel.
            bmp_New = Bitmap.createBitmap(ScreenW, ScreenH, Bitmap.Config.RGB_565);
            canv_new = new Canvas(bmp_New);
            Log.i("BackColor",String.format("---%d",var_cur.nBackColor));
            canv_new.drawColor(var_cur.nBackColor);
            // The clip boundary must be set before any line is drawn, because drawLine clips
            // against it.
            clipping.setBoundray(DrawWin.AbsVisibleArea);
            // Stays true until the finally block, whether the pass ends normally, by interruption
            // or by exception.
            variable.nowDrawing = true;
            nErrorPos = 0;
            nPointCount = 0;
            nSkipCount = 0;
            Collection<Layer> layersIterator = var_cur.Doc.bgDxf.getLayers();

            // The four collections are emptied before the layers are walked, so they hold only
            // what this pass adds; an interrupted pass leaves them partly filled.
            var_cur.Doc.bgLines3D_Intersect.clear();
            var_cur.Doc.bg_Points.clear();
            var_cur.Doc.bgLines3D_Line_PLine.clear();
            var_cur.Doc.bg_Arcs.clear();

            int i = 0;
            nDrawCount = 0;
            long tmp_time;
            tmp_time = System.currentTimeMillis();
            Log.i("Time", "");
            for (Layer layer : layersIterator) {
                Log.i("Time", "1-" + layer.getName() + "--" + String.valueOf(System.currentTimeMillis() - tmp_time));
                tmp_time = System.currentTimeMillis();

                Log.i("Layer Flag", String.valueOf(layer.getFlags()));
                // A layer is drawn only if it is visible, not frozen and not empty.
                if (((layer.isVisible() && !layer.isFrozen()) && !layer.isEmpty()) == false)
                    continue;
                // Once nDrawMaxCount is reached, all remaining layers are skipped.
                if (nDrawCount >= nDrawMaxCount) {

                    break;
                }
                if (DrawWin.checkSizeNDrawPoint(layer.getBounds())) {
                    nLayerColorIdx = layer.getColor();
                    // A negative layer colour skips the layer, following the DXF rule that a layer
                    // with a negative colour is off.
                    if (nLayerColorIdx < 0)
                        continue;

                    Log.i("Time", "2-" + String.valueOf(System.currentTimeMillis() - tmp_time));
                    tmp_time = System.currentTimeMillis();
                    nErrorPos = 1;

                    // Entity types are handled in a fixed order per layer: lines, points,
                    // polylines, lightweight polylines, arcs, circles, ellipses, texts, multi-line
                    // texts, solids, hatches, then inserts, so later types paint over earlier
                    // ones.
                    List dxfLines = layer.getEntitiesByType(Type.TYPE_LINE);

                    if (dxfLines != null) {

                        for (int n = 0, lsize = dxfLines.size(); n < lsize; n++) {
                           // Checked before each entity, so a stop request takes effect within one
                           // entity and the method returns null.
                           if(Interruption) return  null;
                            Line dxfLine = (Line) dxfLines.get(n);

                            // An entity is drawn only when checkDrawable, the on-screen test and
                            // the size test all pass.
                            if(DrawWin.checkDrawable(i)){
                                if(showWin.isinTheScreen(dxfLine.getBounds()))
                                    if(DrawWin.checkSizeNDrawPoint(dxfLine.getBounds()))
                                    {
                                        nDrawCount++;
                                        drawLine(dxfLine);
                                    }
                            }

                            // The collectors run for every line on the layer, drawn or not: mode 6
                            // gathers whole lines as vertex lists, and the other modes gather 3D
                            // lines through checkSelect_other.
                            if (var_cur.nMap_Touch_Mode == 6)
                                addSelectLine_2(dxfLine);
                            else
                                addSelectLine(dxfLine);
                        }
                    }

                    Log.i("Time", "3-" + String.valueOf(System.currentTimeMillis() - tmp_time));
                    tmp_time = System.currentTimeMillis();

                    nErrorPos = 2;
                    // drawPoint sets the stroke width to 5, so the width is saved here and
                    // restored after the point loop.
                    float tmpStrokeW = mPen.DXF.getStrokeWidth();


                    List dxfPoints = layer.getEntitiesByType(Type.TYPE_POINT);
                    if (dxfPoints != null) {

                        for (int n = 0, lsize = dxfPoints.size(); n < lsize; n++) {

                          if(Interruption) return  null;
                            if(DrawWin.checkDrawable(i)) {
                                Point dxfPoint = (Point) dxfPoints.get(n);
                                // Points skip the size test that other entity types pass through.
                                if(showWin.isinTheScreen(dxfPoint.getBounds())){
                                    nDrawCount++;

                                    drawPoint(dxfPoint);
                                }
                            }
                        }
                    }

                    nErrorPos = 3;
                    mPen.DXF.setStrokeWidth(tmpStrokeW);

                    List dxfPolyLines = layer.getEntitiesByType(Type.TYPE_POLYLINE);

                    if (dxfPolyLines != null) {

                        for (int n = 0, lsize = dxfPolyLines.size(); n < lsize; n++) {
                           if( Interruption)  return null;

                            Polyline dxfPline = (Polyline) dxfPolyLines.get(n);
                            if(DrawWin.checkDrawable(i))
                                if(showWin.isinTheScreen(dxfPline.getBounds()))
                                    if(DrawWin.checkSizeNDrawPoint(dxfPline.getBounds()))
                                    {
                                        nDrawCount++;
                                        drawPolyline(dxfPline);
                                    }


                            // As with lines, every polyline on the layer reaches a collector,
                            // drawn or not.
                            if (var_cur.nMap_Touch_Mode == 6)
                                addSelectPline_2(dxfPline);
                            else
                                addSelectPline(dxfPline);
                        }
                    }

                    Log.i("Time", "4-" + String.valueOf(System.currentTimeMillis() - tmp_time));
                    tmp_time = System.currentTimeMillis();

                    nErrorPos = 4;
                    List dxfLWPolyLines = layer.getEntitiesByType(Type.TYPE_LWPOLYLINE);
                    // Counts the lightweight polylines actually drawn; it is logged with the
                    // layer's total.
                    int iCount = 0;
                    if (dxfLWPolyLines != null) {

                        for (int n = 0, lsize = dxfLWPolyLines.size(); n < lsize; n++) {
                           if(Interruption) return null;

                            LWPolyline dxfLWPline = (LWPolyline) dxfLWPolyLines.get(n);
                            if(DrawWin.checkDrawable(i)) {
                                if(showWin.isinTheScreen(dxfLWPline.getBounds()))
                                    if(DrawWin.checkSizeNDrawPoint(dxfLWPline.getBounds()))
                                    {
                                        nDrawCount++;
                                        drawLWPolyline(dxfLWPline);
                                        iCount++;
                                    }
                            }

                            // Mode 6 stores vertex lists; other modes split into arcs and lines.
                            if (var_cur.nMap_Touch_Mode == 6) {
                                addSelectLWPline_2(dxfLWPline);
                            } else {
                                addSelectLWPline(dxfLWPline);
                            }
                        }
                    }

                    Log.i("DrawDxf", layer.getName() + "   " + String.format("%d - %d", dxfLWPolyLines == null ? 0 : dxfLWPolyLines.size(), iCount));

                    nErrorPos = 5;
                    // Arcs are recorded in bg_Arcs only when drawn, unlike lines and polylines.
                    List dxfArcs = layer.getEntitiesByType(Type.TYPE_ARC);

                    if (dxfArcs != null) {

                        Bounds bds = new Bounds();

                        for (int n = 0, lsize = dxfArcs.size(); n < lsize; n++) {
                           if(Interruption) return  null;
                            if(DrawWin.checkDrawable(i)) {
                                Arc dxfArc = (Arc) dxfArcs.get(n);

                                if(showWin.isinTheScreen(dxfArc.getBounds()))
                                    if(DrawWin.checkSizeNDrawPoint(dxfArc.getBounds())){
                                        nDrawCount++;
                                        Arc dxfA = dxfArc;
                                        drawArc(dxfArc);
                                        Data.ARCClass arc = new Data().ResetARC();
                                        // The record takes the entity's degrees directly; Cen_EY
                                        // holds x and Cen_NX holds y, as in the polyline
                                        // collectors.
                                        arc.Cen_EY = dxfA.getCenterPoint().getX();
                                        arc.Cen_NX = dxfA.getCenterPoint().getY();
                                        arc.Cen_Z = dxfA.getCenterPoint().getZ();
                                        arc.From_Ang = dxfA.getStartAngle();
                                        dxfA.getEndAngle();
                                         arc.Total_Ang = dxfA.getTotalAngle();
                                        arc.Radius = dxfA.getRadius();
                                        // Clockwise is set to the negation of isCounterClockwise.
                                        arc.Clockwise = (dxfA.isCounterClockwise() ? false : true);
                                        var_cur.Doc.bg_Arcs.add(arc);
                                    }
                            }
                        }
                    }

                    Log.i("Time", "5-" + String.valueOf(System.currentTimeMillis() - tmp_time));
                    tmp_time = System.currentTimeMillis();

                    nErrorPos = 6;
                    List dxfCircles = layer.getEntitiesByType(Type.TYPE_CIRCLE);

                    if (dxfCircles != null) {
                        for (int n = 0, lsize = dxfCircles.size(); n < lsize; n++) {
                           if(Interruption) return null;
                            if(DrawWin.checkDrawable(i)) {
                                Circle dxfCircle = (Circle) dxfCircles.get(n);

                                if(showWin.isinTheScreen(dxfCircle.getBounds()))
                                    if(DrawWin.checkSizeNDrawPoint(dxfCircle.getBounds()))
                                    {
                                        nDrawCount++;
                                        drawCircle(dxfCircle);
                                    }
                            }

                        }
                    }


                    nErrorPos = 7;
                    List dxfElipses = layer.getEntitiesByType(Type.TYPE_ELLIPSE);

                    if (dxfElipses != null) {
                        for (int n = 0, lsize = dxfElipses.size(); n < lsize; n++) {
                           if(Interruption)  return  null;
                            if(DrawWin.checkDrawable(i)) {
                                Ellipse dxfElipse = (Ellipse) dxfElipses.get(n);
                                if(showWin.isinTheScreen(dxfElipse.getBounds()))
                                    if(DrawWin.checkSizeNDrawPoint(dxfElipse.getBounds()))
                                    {
                                        nDrawCount++;
                                        drawEllipse(dxfElipse);
                                    }
                            }
                        }
                    }

                    nErrorPos = 8;
                    Log.i("Time", "6-" + String.valueOf(System.currentTimeMillis() - tmp_time));
                    tmp_time = System.currentTimeMillis();

                    List dxfTexts = layer.getEntitiesByType(Type.TYPE_TEXT);

                    if (dxfTexts != null) {

                        // Text is painted with FILL_AND_STROKE and the style returns to STROKE
                        // after the loop; multi-line text and solids do the same.
                        mPen.DXF.setStyle(Paint.Style.FILL_AND_STROKE);

                        for (int n = 0, lsize = dxfTexts.size(); n < lsize; n++) {
                           if(Interruption)  return null;
                            if(DrawWin.checkDrawable(i)){
                                Text dxfText = (Text) dxfTexts.get(n);
                                if(showWin.isinTheScreen(dxfText.getBounds()))
                                    if(DrawWin.checkSizeNDrawPoint(dxfText.getBounds()))
                                    {
                                        nDrawCount++;
                                        drawText(dxfText);
                                    }
                            }

                        }
                        mPen.DXF.setStyle(Paint.Style.STROKE);
                    }

                    nErrorPos = 9;

                    List dxfMTexts = layer.getEntitiesByType(Type.TYPE_MTEXT);

                    if (dxfMTexts != null) {

                        mPen.DXF.setStyle(Paint.Style.FILL_AND_STROKE);

                        for (int n = 0, lsize = dxfMTexts.size(); n < lsize; n++) {
                         if(Interruption)  return null;

                            if(DrawWin.checkDrawable(i))
                            {
                                MText dxfMText = (MText) dxfMTexts.get(n);
                                if(showWin.isinTheScreen(dxfMText.getBounds()))
                                    if(DrawWin.checkSizeNDrawPoint(dxfMText.getBounds()))
                                    {
                                        nDrawCount++;
                                        drawMText(dxfMText);
                                    }
                            }

                        }
                        mPen.DXF.setStyle(Paint.Style.STROKE);
                    }
                    nErrorPos = 91;
                    Log.i("Time", "7-" + String.valueOf(System.currentTimeMillis() - tmp_time));
                    tmp_time = System.currentTimeMillis();
                    List dxfSolids = layer.getEntitiesByType(Type.TYPE_SOLID);

                    if (dxfSolids != null) {

                        mPen.DXF.setStyle(Paint.Style.FILL_AND_STROKE);

                        for (int n = 0, lsize = dxfSolids.size(); n < lsize; n++) {
                           if(Interruption)  return null;
                            if(DrawWin.checkDrawable(i))
                            {
                                Solid dxfSolid = (Solid) dxfSolids.get(n);
                                if(showWin.isinTheScreen(dxfSolid.getBounds()))
                                    if(DrawWin.checkSizeNDrawPoint(dxfSolid.getBounds()))
                                    {
                                        nDrawCount++;
                                        drawSolid(dxfSolid);
                                    }
                            }

                        }
                        mPen.DXF.setStyle(Paint.Style.STROKE);
                    }
                    Log.i("Time", "8-" + String.valueOf(System.currentTimeMillis() - tmp_time));
                    tmp_time = System.currentTimeMillis();
                    nErrorPos = 92;
                    // Hatches are outlined without a style change of their own.
                    List dxfHatchs = layer.getEntitiesByType(Type.TYPE_HATCH);
                    if (dxfHatchs != null) {

                        for (int n = 0, lsize = dxfHatchs.size(); n < lsize; n++) {
                           if(Interruption) return null;
                            if(DrawWin.checkDrawable(i))
                            {
                                Hatch dxfHatch = (Hatch) dxfHatchs.get(n);
                                if(showWin.isinTheScreen(dxfHatch.getBounds()))
                                    if(DrawWin.checkSizeNDrawPoint(dxfHatch.getBounds()))
                                    {
                                        nDrawCount++;
                                        drawHatch(dxfHatch);
                                    }
                            }

                        }
                    }

                    nErrorPos = 10;
                    Log.i("Time", "9-" + String.valueOf(System.currentTimeMillis() - tmp_time));
                    tmp_time = System.currentTimeMillis();

                    // Inserts use STROKE, and the text and solid branches switch to
                    // FILL_AND_STROKE around their own call.
                    mPen.DXF.setStyle(Paint.Style.STROKE);
                    List dxfInserts = layer.getEntitiesByType(Type.TYPE_INSERT);
                    if (dxfInserts != null) {

                        // Unlike the entity loops above, this loop does not check Interruption.
                        for (int n = 0, lsize = dxfInserts.size(); n < lsize; n++) {
                            if(DrawWin.checkDrawable(i))
                            {
                                Insert dxfInsert = (Insert) dxfInserts.get(n);
                                String id = dxfInsert.getBlockName();
                                // The block is looked up by name in the insert's own document.
                                Block dxfBlock = dxfInsert.getDocument().getBlock(id);
                                // Each insert counts once toward nDrawMaxCount however many
                                // entities its block holds, and it is counted before the colour
                                // test.
                                nDrawCount++;
                                int nColorIdx;
                                nColorIdx = dxfInsert.getColor();
                                // A negative insert colour skips the whole insert; above 255 the
                                // layer colour is used.
                                if (nColorIdx < 0)
                                    continue;
                                if (nColorIdx > 255)
                                    nColorIdx = nLayerColorIdx;
                                // One colour is set for every entity of the block; the block
                                // entities' own colour indexes do not change the paint.
                                mPen.DXF.setColor(getColor(nColorIdx));

                                // The size test uses the block's own bounds, without the insert's
                                // scale.
                                if (DrawWin.checkSizeNDrawPoint(dxfBlock.getBounds())) {

                                    // The insert rotation is in degrees; all the block overloads
                                    // expect radians.
                                    double rotateAng_rad = Math.toRadians(dxfInsert.getRotate());

                                    List<DraftEntity> ite = dxfBlock.getEntities();
                                    Iterator iterator = ite.iterator();


                                    while (iterator.hasNext()) {
                                        DraftEntity ent = (DraftEntity) iterator.next();

                                        //滿足範圍
                                        if (!showWin.isinTheScreen(ent.getBounds(), dxfInsert.getInsertPoint().getX(), dxfInsert.getInsertPoint().getY(), dxfInsert.getScaleX(), dxfInsert.getScaleY(), rotateAng_rad)) {
                                            // Block entities whose transformed bounds miss the
                                            // screen are skipped.
                                            Log.i("Block", "out of Boundary");
                                            continue;
                                        }
                                        // This size test also uses untransformed block bounds.
                                        if (!DrawWin.checkSizeNDrawPoint(ent.getBounds()))
                                            continue;

                                        // Dispatch by type; each branch ends in continue, so one
                                        // branch at most runs, and types with no branch are not
                                        // drawn.
                                        Type ss = ent.getType();
                                        int eColorIdx;
                                        eColorIdx = ent.getColor();

                                        nErrorPos = 11;
                                        if (ss.equals(Type.TYPE_LINE)) {
                                            nErrorPos = 12;
                                            Line line = (Line) ent;
                                            drawLine(line, dxfInsert.getInsertPoint().getX(),
                                                    dxfInsert.getInsertPoint().getY(),
                                                    dxfInsert.getScaleX(), dxfInsert.getScaleY(), rotateAng_rad);
                                            continue;
                                        }
                                        if (ss.equals(Type.TYPE_POLYLINE)) {
                                            nErrorPos = 13;
                                            drawPolyline((Polyline) ent,
                                                    dxfInsert.getInsertPoint().getX(),
                                                    dxfInsert.getInsertPoint().getY(),
                                                    dxfInsert.getScaleX(), dxfInsert.getScaleY(), rotateAng_rad);
                                            continue;
                                        }
                                        if (ss.equals(Type.TYPE_LWPOLYLINE)) {
                                            nErrorPos = 14;
                                            drawLWPolyline((LWPolyline) ent,
                                                    dxfInsert.getInsertPoint().getX(),
                                                    dxfInsert.getInsertPoint().getY(),
                                                    dxfInsert.getScaleX(), dxfInsert.getScaleY(), rotateAng_rad);
                                            continue;
                                        }
                                        if (ss.equals(Type.TYPE_ARC)) {
                                            nErrorPos = 15;
                                            drawArc((Arc) ent,
                                                    dxfInsert.getInsertPoint().getX(),
                                                    dxfInsert.getInsertPoint().getY(),
                                                    dxfInsert.getScaleX(), dxfInsert.getScaleY(), rotateAng_rad);
                                            continue;
                                        }
                                        if (ss.equals(Type.TYPE_CIRCLE)) {
                                            nErrorPos = 16;
                                            drawCircle((Circle) ent,
                                                    dxfInsert.getInsertPoint().getX(),
                                                    dxfInsert.getInsertPoint().getY(),
                                                    dxfInsert.getScaleX(), dxfInsert.getScaleY(), rotateAng_rad);
                                            continue;
                                        }
                                        // Hatches inside blocks only set nErrorPos and are not
                                        // drawn.
                                        if (ss.equals(Type.TYPE_HATCH)) {
                                            nErrorPos = 17;
                                            continue;
                                        }
                                        if (ss.equals(Type.TYPE_ELLIPSE)) {
                                            nErrorPos = 18;
                                            drawEllipse((Ellipse) ent,
                                                    dxfInsert.getInsertPoint().getX(),
                                                    dxfInsert.getInsertPoint().getY(),
                                                    dxfInsert.getScaleX(), dxfInsert.getScaleY(), rotateAng_rad);
                                            continue;
                                        }
                                        if (ss.equals(Type.TYPE_POINT)) {
                                            nErrorPos = 19;
                                            drawPoint((Point) ent,
                                                    dxfInsert.getInsertPoint().getX(),
                                                    dxfInsert.getInsertPoint().getY(),
                                                    dxfInsert.getScaleX(), dxfInsert.getScaleY(), rotateAng_rad);
                                            continue;
                                        }
                                        if (ss.equals(Type.TYPE_MTEXT)) {
                                            nErrorPos = 20;
                                            // Filled style only for the duration of this call, so
                                            // the next block entity is stroked.
                                            mPen.DXF.setStyle(Paint.Style.FILL_AND_STROKE);
                                            drawMText((MText) ent,
                                                    dxfInsert.getInsertPoint().getX(),
                                                    dxfInsert.getInsertPoint().getY(),
                                                    dxfInsert.getScaleX(), dxfInsert.getScaleY(), rotateAng_rad);
                                            mPen.DXF.setStyle(Paint.Style.STROKE);
                                            continue;
                                        }
                                        if (ss.equals(Type.TYPE_TEXT)) {
                                            nErrorPos = 21;
                                            mPen.DXF.setStyle(Paint.Style.FILL_AND_STROKE);
                                            drawText((Text) ent,
                                                    dxfInsert.getInsertPoint().getX(),
                                                    dxfInsert.getInsertPoint().getY(),
                                                    dxfInsert.getScaleX(), dxfInsert.getScaleY(), rotateAng_rad);
                                            mPen.DXF.setStyle(Paint.Style.STROKE);
                                            continue;
                                        }
                                        if (ss.equals(Type.TYPE_SOLID)) {
                                            nErrorPos = 22;
                                            mPen.DXF.setStyle(Paint.Style.FILL_AND_STROKE);
                                            drawSolid((Solid) ent,
                                                    dxfInsert.getInsertPoint().getX(),
                                                    dxfInsert.getInsertPoint().getY(),
                                                    dxfInsert.getScaleX(), dxfInsert.getScaleY(), rotateAng_rad);
                                            mPen.DXF.setStyle(Paint.Style.STROKE);
                                            continue;
                                        }
                                    }
                                }
                            }

                        }
                    }
                    Log.i("Time", "1-Block_" + String.valueOf(System.currentTimeMillis() - tmp_time));
                    tmp_time = System.currentTimeMillis();

                }
            }

            // Summary log of the pass.
            Log.i("showDXF", String.format("nDrawCount : %d, SkipCount : %d, point Count : %d", nDrawCount, nSkipCount, nPointCount));
        } catch (Exception ex) {

            // The log shows the last stage reached, e.g. 4 for the lightweight polyline loop or 12
            // for a block line.
            Log.i("showDXF", "Error : ----" + String.valueOf(nErrorPos) + ex.toString());
        }finally {
            // Reset whatever way the pass ended, so other code sees that drawing has stopped.
            variable.nowDrawing = false;
            return Interruption ? null : bmp_New;
        }
    }

}
