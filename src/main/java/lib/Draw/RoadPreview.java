/*
 * Draws the center line of the chains in var_tmp.Road as a polyline fitted to this view, and
 * labels its start and end stations. Each onDraw rebuilds the pens, gathers the bounding box of
 * all center points through getLBRT into cLBRT, and picks the smaller of the two axis scales so
 * both extents fit. It then widens the other axis of the box evenly on both sides so the path is
 * centered. calcPos maps each point through that box and scale, flop_Y turns y downward using the
 * view height, and moveInBaundary keeps the labels inside the view.
 */
package lib.Draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import lib.Road.LinePoint;
import lib.Road.LinearPoint;
import lib.Utill.Utillity;
import lib.var.var_tmp;

@SuppressLint("DefaultLocale")
public class RoadPreview extends View {

    Paint pen = new Paint();
    Paint txt_pen = new Paint();
    int w,h;
    cLBRT lbrt = new cLBRT();
    public RoadPreview(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }
    // 그리기
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        w = this.getWidth();
        h = this.getHeight();

        pen = new Paint(Paint.ANTI_ALIAS_FLAG);
        pen.setColor(Color.BLACK);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(5);
        pen.setTextSize(w/20);

        txt_pen = new Paint(Paint.ANTI_ALIAS_FLAG);
        txt_pen.setColor(Color.BLACK);
        txt_pen.setStyle(Paint.Style.FILL_AND_STROKE);
        txt_pen.setStrokeWidth(1);
        txt_pen.setTextSize(w/20);

        double mScale;
        double _scale_;
        double fPixel_RealDist;

        // The box must be rebuilt here, before any calcPos call, because calcPos measures every
        // point from its left and bottom edges.
        getLBRT();
        _scale_ = h / lbrt.getYDist();
        fPixel_RealDist = w / lbrt.getXDist();

        // Example: w=1000, h=500 and a box 100 by 100 give _scale_=5 and fPixel_RealDist=10. The
        // else branch then keeps 5 px per unit, ww=200, whRatio=100, and left and right each move
        // out by 50.
        if(_scale_ > fPixel_RealDist){
            mScale = fPixel_RealDist;
            // Height is fitted by the width scale, so the box's vertical span is grown to the
            // height the view shows at that scale.
            double hh = h/fPixel_RealDist;
            double ww = lbrt.getYDist();
            double whRatio = hh - ww;
            lbrt.LBRT[1] -= whRatio/2;
            lbrt.LBRT[3] += whRatio/2;
        }
        else{
            mScale = _scale_;
            double ww = w/_scale_;
            double hh = lbrt.getXDist();
            double whRatio = ww - hh;
            lbrt.LBRT[0] -= whRatio/2;
            lbrt.LBRT[2] += whRatio/2;
        }

        Path path = new Path();
        float[] pos_bf = new float[2];
        float[] pos_cur;
        for (int nCur = 0; nCur < var_tmp.Road.chains.size(); nCur++) {
            LinearPoint linearPoint = var_tmp.Road.chains.get(nCur);
            LinePoint linePoint = linearPoint.CenterPoint;
            // EY is used as screen x and NX as screen y, matching setLBRT, which files ey under
            // left/right and nx under bottom/top.
            pos_cur = calcPos(linePoint.EY, linePoint.NX, mScale);
            // The first point only seeds pos_bf; each later point draws a segment from the
            // previous one.
            if(nCur>0) canvas.drawLine(pos_bf[0],pos_bf[1],pos_cur[0],pos_cur[1], pen);

            pos_bf[0] = pos_cur[0];
            pos_bf[1] = pos_cur[1];
        }

        Utillity util = new Utillity();

        float[] pos;
        Rect rect;
        String strSta;
        // Labels need at least two chains; the first and last chain's AS values are shown as start
        // and end stations.
        if(var_tmp.Road.chains.size()>1) {
            rect = new Rect();
            LinearPoint linearPoint = var_tmp.Road.chains.get(0);
            LinePoint linePoint = linearPoint.CenterPoint;
            pos_cur = calcPos(linePoint.EY, linePoint.NX, mScale);
            strSta = String.format(" S-STA. : %s", util.staFormat(linearPoint.AS));
            rect = new Rect();
            txt_pen.getTextBounds(strSta, 0, strSta.length(), rect);
            pos = moveInBaundary(pos_cur, rect);
            canvas.drawText(strSta,pos[0],pos[1], txt_pen);
            linearPoint = var_tmp.Road.chains.get(var_tmp.Road.chains.size() - 1);
            linePoint = linearPoint.CenterPoint;
            pos_cur = calcPos(linePoint.EY, linePoint.NX, mScale);
            strSta = String.format(" E-STA. : %s", util.staFormat(linearPoint.AS));
            rect = new Rect();
            txt_pen.getTextBounds(strSta, 0, strSta.length(), rect);
            pos = moveInBaundary(pos_cur, rect);
            canvas.drawText(strSta,pos[0],pos[1], txt_pen);
        }
    }

    /**
     * x is clamped so the text plus a 1% margin ends inside the width. y is the text baseline, so
     * it is kept at least 1.1 text heights from the top and no lower than h. Only the first two
     * slots of the result are filled.
     */
    float[] moveInBaundary(float[] pos, Rect rect) {
        float[] pos_new = new float[4];
        if( pos[0] < 0){
            pos_new[0] = 0f;
        }else if( ((pos[0] + rect.width() * 1.01f) > w)){
            pos_new[0] = w - rect.width() * 1.01f;
        }  else{
            pos_new[0] = pos[0];
        }

        if(pos[1] < rect.height() * 1.1f){
            pos_new[1] = rect.height() * 1.1f;
        }else if( pos[1] > (h)){
            pos_new[1] = h;
        } else {
            pos_new[1] = pos[1];
        }

        return pos_new;
    }

    private float[] calcPos(double x, double y, double mScale) {
        float[] pos = new float[2];
        pos[0] = (float)((x - lbrt.LBRT[0]) * mScale);
        pos[1] = (float)flop_Y((y - lbrt.LBRT[1]) * mScale);
        return pos;
    }

    private void getLBRT() {
        lbrt = new cLBRT();

        for (int nCur = 0; nCur < var_tmp.Road.chains.size(); nCur++) {
            LinearPoint pBeam = var_tmp.Road.chains.get(nCur);
            lbrt.setLBRT(pBeam.CenterPoint.NX, pBeam.CenterPoint.EY );
        }
    }



    private class cLBRT
    {
        public double[] LBRT = new double[4];

        public cLBRT() {
            LBRT = new double[4];
            // Minimums start at Double.MAX_VALUE and maximums at -Double.MAX_VALUE, so the first
            // point sets all four edges.
            LBRT[0] = Double.MAX_VALUE;
            LBRT[1] = Double.MAX_VALUE;

            LBRT[2] = -Double.MAX_VALUE;
            LBRT[3] = -Double.MAX_VALUE;
        }
        public void setLBRT(double nx, double ey) {
            setX_LR(ey);
            setY_BT(nx);
        }

        public double getXDist() {
            return LBRT[2] - LBRT[0];
        }
        public double getYDist() {
            return LBRT[3] - LBRT[1];
        }

        public void setX_LR(double x_LR) {
            if (LBRT[0] > x_LR) LBRT[0] = x_LR;
            if (LBRT[2] < x_LR) LBRT[2] = x_LR;
        }
        public void setY_BT(double y_BT) {
            if (LBRT[1] > y_BT) LBRT[1] = y_BT;
            if (LBRT[3] < y_BT) LBRT[3] = y_BT;
        }

    }

    /**
     * Uses the h stored by the latest onDraw, so it depends on onDraw having set it first.
     */
    public double flop_Y(double y){
        double i = h - y;
        return i;
    }


}
