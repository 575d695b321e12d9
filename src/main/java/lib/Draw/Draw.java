/*
 * Draws map markers on an Android Canvas: circle point markers with optional labels, cross marks,
 * bitmap flags anchored at a map position, and a two-colour compass needle. Circle markers draw
 * only when the given screenPos reports it is in screen, and their labels only while the static
 * DrawWin.Scale is 10 or less. Flag methods first convert north/east coordinates with
 * DrawWin.calPos_in_Screen and then place the bitmap relative to that point. The compass builds
 * four rotated half-triangle paths from getTriangleLeftHalfPath and getTriangleRightHalfPath.
 * Instances hold no drawing state; label choices come from static var_System flags.
 */
package lib.Draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;

import lib.Cs.mPaints;
import lib.Geometry.screenPos;
import lib.Method.Data;
import lib.var.var_System;

public class Draw{
	public Draw()
	{
		Matrix mMarker_Matrix = new Matrix();
	}
	
	public void drawDoubleCirclePt(Canvas MapCanvas,screenPos sPos,Paint pen_inner_Circle,Paint pen_code_left_aline,Paint Outline,int R,
			int dist,String name)
	{
		if(sPos.getIsInScreen())			
		{
			// R/3 is integer division, so R=10 gives an inner radius of 3, while the outline uses
			// float division and gets 6.67.
			MapCanvas.drawCircle(sPos.getX(), sPos.getY(),R/3, pen_inner_Circle);							
			MapCanvas.drawCircle(sPos.getX(), sPos.getY(), (float)R/1.5f, Outline);
			// Labels are suppressed once the scale value goes above 10, so only the circles
			// remain.
			if(DrawWin.Scale<=10f)
			{
				float Ypos=sPos.getY()+dist;
				// The name's baseline sits dist pixels below the marker centre.
				MapCanvas.drawText(name, sPos.getX(),Ypos,pen_code_left_aline);	
			}
		}
	}
	
	public void drawResultCirclePt(Canvas MapCanvas,screenPos sPos,Paint pen_text, Paint pen_inner_Circle,Paint pen_code_left_aline,Paint Outline,int R,
			int dist,Data.PointClass pt)
	{
		if(sPos.getIsInScreen())			
		{
			MapCanvas.drawCircle(sPos.getX(), sPos.getY(),R/3, pen_inner_Circle);							
			MapCanvas.drawCircle(sPos.getX(), sPos.getY(), (float)R/1.5f, Outline);
			if(DrawWin.Scale<=10f)
			{
				// Each of the three labels is chosen on its own by a var_System flag, so any mix
				// from none to all three can appear.
				float Ypos = sPos.getY();
				if(var_System.topLabel)
				{
					// The top label's baseline is R above the centre, just clear of the outline
					// radius R/1.5.
					Ypos=sPos.getY()-R;
					MapCanvas.drawText(pt.topTitle, sPos.getX(),Ypos,pen_text);
				}
				if(var_System.bottomLabel)
				{
					Ypos=sPos.getY()+dist;
					MapCanvas.drawText(pt.bottomTitle, sPos.getX(),Ypos,pen_text);
				}
				if(var_System.rightLabel)
				{
					// Lowering the baseline by a quarter of the text size puts the right label
					// roughly level with the centre; for text size 20 it moves down 5.
					Ypos = sPos.getY() + (pen_code_left_aline.getTextSize()/4);
					MapCanvas.drawText(pt.rightTitle, sPos.getX()+R,Ypos,pen_code_left_aline);	
				}
			}
		}
	}
	
	public void drawTirgetCirclePt(Canvas MapCanvas,screenPos sPos,Paint pen_text, Paint pen_inner_Circle,Paint Outline,int R,
			String Name)
	{
		if(sPos.getIsInScreen())			
		{
			MapCanvas.drawCircle(sPos.getX(), sPos.getY(),R/3, pen_inner_Circle);																
			MapCanvas.drawCircle(sPos.getX(), sPos.getY(), (float)R/1.5f, Outline);
			if(DrawWin.Scale<=10f)
			{
				// The name is always placed above the marker, R pixels up from the centre.
				float Ypos = sPos.getY() - R;
				MapCanvas.drawText(Name, sPos.getX(),Ypos,pen_text);
			}
		}
	}
	
	public void drawCrossMark(Canvas MapCanvas,float nLength,float x,float y,Paint pen)
	{
		// A plus sign whose arms each reach nLength from (x, y).
		MapCanvas.drawLine(x, y-nLength, x, y+nLength, pen);
		MapCanvas.drawLine(x-nLength, y, x+nLength, y, pen);
	}
	
	public void drawCrossCirclePt(Canvas MapCanvas,float R,float x,float y,Paint pen)
	{
		MapCanvas.drawLine(x, y-R, x, y+R, pen);
		MapCanvas.drawLine(x-R, y, x+R, y, pen);
		// The circle uses the same pen and radius as the arms, so the cross ends on the circle.
		MapCanvas.drawCircle(x, y, R, pen);
	}
	
	public void drawCurrentTargetPos(Canvas MapCanvas,DrawWin showWin,double Nx,double Ey,BitmapDrawable bmd)
	{
		screenPos _sPos = showWin.calPos_in_Screen(Nx, Ey);
		if(_sPos.getIsInScreen())
		{
			Bitmap bm = bmd.getBitmap();
			int nFlag_height = bmd.getIntrinsicHeight();
			int nFlag_width = bmd.getIntrinsicWidth();
			// Moving up the full intrinsic height and left half the width puts the bitmap's bottom
			// centre on the target point.
			float y_pos = _sPos.getY()-nFlag_height;
			MapCanvas.drawBitmap(bm, _sPos.getX()-nFlag_width/2, y_pos, null);
		}
	}
	
	public void drawCurrentTargetPosFlag(Canvas MapCanvas,DrawWin showWin,double Nx,double Ey,BitmapDrawable bmd)
	{
		screenPos _sPos = showWin.calPos_in_Screen(Nx, Ey);
		if(_sPos.getIsInScreen())
		{
			Bitmap bm = bmd.getBitmap();
			int nFlag_height = bmd.getIntrinsicHeight();
			float y_pos = _sPos.getY()-nFlag_height;
			// Only the height is subtracted, so the bitmap's bottom-left corner sits on the point,
			// where a flag pole would stand.
			MapCanvas.drawBitmap(bm, _sPos.getX(), y_pos, null);
		}
	}	
	
	public void drawCurrent_Pos_gps_pole(Canvas MapCanvas,DrawWin showWin,Paint PenText,BitmapDrawable bmd,int nOffset,double Nx,double Ey)
	{
		screenPos _sPos = showWin.calPos_in_Screen(Nx, Ey);
		if(_sPos.getIsInScreen())
		{
			Bitmap bm = bmd.getBitmap();
			int nFlag_height = bmd.getIntrinsicHeight();
			int nFlag_width = bmd.getIntrinsicWidth();
			// nOffset moves the bitmap down from the bottom-centre anchor; 0 behaves like
			// drawCurrentTargetPos apart from the paint.
			float y_pos = _sPos.getY()-nFlag_height+nOffset;
			MapCanvas.drawBitmap(bm, _sPos.getX()-nFlag_width/2, y_pos, PenText);
		}
	}		
	
	public void drawCompass(Canvas MapCanvas,int R,double dirAng,float base_x,float base_y,mPaints Pen)
	{
		// W is the needle's half-width; R/8 is integer division, so R=40 gives 5 and R below 8
		// gives 0.
		float W = R/8;		
		MapCanvas.drawPath(getTriangleLeftHalfPath(base_x,base_y,R,W,	dirAng	), Pen.CompassN);
		MapCanvas.drawPath(getTriangleRightHalfPath(base_x,base_y,R,W,	dirAng	), Pen.CompassN);
		// Adding PI rotates the same two halves to the opposite side, drawing the south end in its
		// own paint.
		MapCanvas.drawPath(getTriangleLeftHalfPath(base_x,base_y,R,W,	dirAng+Math.PI	), Pen.CompassS);
		MapCanvas.drawPath(getTriangleRightHalfPath(base_x,base_y,R,W,	dirAng+Math.PI	), Pen.CompassS);
	}
	
	public Path getTriangleLeftHalfPath(float BasX,float BasY,float H,float W,double dir_ang) {
	    Path path = new Path();
	    int ptCount = 4;
	    PointF[] pts = new PointF[ptCount];
	    for(int i=0 ; i < ptCount ; i++) pts[i] = new PointF();
	    
        // Local shape: apex at (0,H), base corner at (-W,0), centre at (0,0), then back to the
        // apex so the outline closes without Path.close.
        pts[0].y = H;  		pts[0].x = 0;
	    pts[1].y = 0;  		pts[1].x = 0 - W;
	    pts[2].y = 0;  		pts[2].x = 0;
	    pts[3].y = H;  		pts[3].x = 0;

	    for (int i=0;i<ptCount;i++){
	    	PointF pt = pts[i];
	    	float x, y;
	    	x =(float)(  (pt.x*Math.cos(dir_ang)-pt.y*Math.sin(dir_ang))  ) + BasX ;
			// The rotation is a standard counter-clockwise one, and the y result is subtracted
			// from BasY because screen y grows downward; dir_ang=0 puts the apex at (BasX,
			// BasY-H), straight up, and dir_ang=PI/2 puts it at (BasX-H, BasY), pointing left.
			y =  BasY - (float)( (pt.x*Math.sin(dir_ang)+pt.y*Math.cos(dir_ang)) );	    						
	        if (i == 0) {
	            path.moveTo(x, y);
	        } else {
	            path.lineTo(x, y);
	        }
	    }
	    return path;
	}
	
	public Path getTriangleRightHalfPath(float BasX,float BasY,float H,float W,double dir_ang) {
	    Path path = new Path();
	    int ptCount = 4;
	    PointF[] pts = new PointF[ptCount];	    
	    
	    for(int i=0 ; i < ptCount ; i++) pts[i] = new PointF();
	    
	    pts[0].y = H;         pts[0].x= 0;	    
	    // Mirror of the left half: the base corner is at +W, so both halves together form a full
	    // triangle of width 2W.
	    pts[1].y = 0;         pts[1].x= 0 + W;
	    pts[2].y = 0;         pts[2].x= 0;
	    pts[3].y = H;         pts[3].x= 0;

	    for (int i=0;i<ptCount;i++){
	    	PointF pt = pts[i];
	    	float x, y;
	    	x =(float)(  (pt.x*Math.cos(dir_ang)-pt.y*Math.sin(dir_ang))  ) + BasX ;
			y =  BasY - (float)( (pt.x*Math.sin(dir_ang)+pt.y*Math.cos(dir_ang)) );
	    	if (i == 0) {
	            path.moveTo(x, y);
	        } else {
	            path.lineTo(x, y);
	        }
	    }
	    return path;
	}	
}
