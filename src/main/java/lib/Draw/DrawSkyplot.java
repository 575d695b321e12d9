/*
 * Renders a satellite sky plot: a polar grid, satellites placed by azimuth and elevation and
 * filled by SNR, outlined by constellation code, count and PDOP text, and a vertical SNR colour
 * legend. The constructor stores the canvas and scales sizes by _SONS; showSkyPlot is the entry
 * point and must run first, since it sets the layout fields and creates mPen and mDopsFormatter
 * before the four draw steps use them. Satellite data comes from var_cur.curGSV.SVs_GPGL_complete,
 * PDOP from var_cur.recvData.
 */
package lib.Draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import java.text.DecimalFormat;

import lib.Cs.Satellite;
import lib.Cs.mPaints;
import lib.var.var_cur;

public class DrawSkyplot {
	mPaints mPen;
    /**
     * Six colours from red to green, one per band of 10 SNR units; index 5 is shared by all values
     * of 50 and above.
     */
    static int[] SNR_COLORS = {
            Color.argb(255, 255, 0, 0),
            Color.argb(255, 204, 64, 0),
            Color.argb(255, 144, 144, 0),
            Color.argb(255, 64, 204, 0),
            Color.argb(255, 0, 255, 0),
            Color.argb(255, 0, 255, 0)};

    int nMidium = 5;
	int nSmall = 3;
    float SONS=1;    
    private DecimalFormat mDopsFormatter;
    private float SAT_RADIUS=3;
    private int SAT_PRN_TEXT_SIZE=3;     
    
    /**
     * Layout values copied in by showSkyPlot; getCen is the horizontal centre of the plot.
     */
    float getWidth=0,getPaddingLeft=0,getPaddingRight=0,getPaddingBottom=0,getPaddingTop=0,getHeight=0,getCen=0;
    Canvas MapCanvas;
    
    public DrawSkyplot(Canvas MapCanvas,float _SONS)
    {
	    this.MapCanvas = MapCanvas;
		// With _SONS=3, nMidium becomes 15 and nSmall becomes (int)10.5 = 10.
		this.nMidium = (int) (5*_SONS);
		nSmall = (int) (3.5*_SONS);
		SONS=_SONS;
    }
    
    public void showSkyPlot(float W,float H,float PL,float PR,float PB,float PT,float Density) {
	    getWidth=W;getHeight=H;getPaddingLeft=PL;getPaddingRight=PR;getPaddingBottom=PB;getPaddingTop=PT;
	    
	    float w = W - PL - PR;
	    float h = H - PT - PB;
	    // s is the smaller side of the padded content area, so the circle fits both ways.
	    float s = w < h ? w : h;
	    
	    // The horizontal centre is shifted right by nMidium, leaving room for the SNR legend at
	    // the left edge.
	    getCen = s / 2 + nMidium;

	    // The plot diameter is 70% of the smaller side. Example: W=300, H=400, no padding, SONS=3
	    // gives s=300, getCen=165, then s=210 (radius 105), SAT_RADIUS=7 and SAT_PRN_TEXT_SIZE=6.
	    s *= .7f;                        
	    SAT_RADIUS = nSmall *  .7f;
	    SAT_PRN_TEXT_SIZE = (int) (nSmall * .6);
	    
	    // Builds new paints on every call, so colour and width changes made while drawing do not
	    // carry over to the next frame.
	    setSkyPlotDrawVar();
	    
	    
	    mPen.mSatellitePrnPaint.setTextSize((int) (nSmall * .8));
	    drawSky(MapCanvas, s, h / 2);
	    drawSatellites(MapCanvas, s, h / 2);
	    printInfo(MapCanvas);
	    // s is passed as the centre and s/2 as the half-height, so with s=210 the legend runs from
	    // y=315 up to y=105.
	    drawSnrBar(MapCanvas,s,s/2);
	}

    private void drawSnrBar(Canvas canvas,float cen, float Radius) {
    	// Five equal segments stacked upward from cen+Radius; each takes the colour of the SNR
    	// value at its lower label, and six labels 0 to 50 mark the boundaries.
    	float gap = ((2*Radius))/5;
    	float y = cen + Radius;
    	float lineX = (nMidium/2f);
    	canvas.drawText("0", nMidium, y, mPen.mSnrSideBarText);
    	mPen.mSnrSideBar.setColor(getSatellitePaintColor(0));
    	canvas.drawLine(lineX, y, lineX, y-gap, mPen.mSnrSideBar);
    	
    	
    	canvas.drawText("10", nMidium, y-gap, mPen.mSnrSideBarText);    	    	
    	mPen.mSnrSideBar.setColor(getSatellitePaintColor(10));
    	y=y-gap;
    	canvas.drawLine(lineX, y, lineX, y-gap, mPen.mSnrSideBar);    	
    	
    	canvas.drawText("20", nMidium, y-gap, mPen.mSnrSideBarText);    	    	
    	mPen.mSnrSideBar.setColor(getSatellitePaintColor(20));
    	y=y-gap;
    	canvas.drawLine(lineX, y, lineX, y-gap, mPen.mSnrSideBar);
    	
    	canvas.drawText("30", nMidium, y-gap, mPen.mSnrSideBarText);    	    	
    	mPen.mSnrSideBar.setColor(getSatellitePaintColor(30));
    	y=y-gap;
    	canvas.drawLine(lineX, y, lineX, y-gap, mPen.mSnrSideBar);    	
    	
    	canvas.drawText("40", nMidium, y-gap, mPen.mSnrSideBarText);    	    	
    	mPen.mSnrSideBar.setColor(getSatellitePaintColor(40));
    	y=y-gap;
    	canvas.drawLine(lineX, y, lineX, y-gap, mPen.mSnrSideBar);
    	
    	canvas.drawText("50", nMidium, y-gap, mPen.mSnrSideBarText);    	    	
    	
	}

	private void setSkyPlotDrawVar() {
		mDopsFormatter = new DecimalFormat("0.0");

        mPen = new mPaints(SONS);
	}

    private void drawSky(Canvas canvas,
          float s, float CenterY) {

          float radius = s / 2;
          // gab makes radius+gab equal getCen, so the grid and the satellites share one horizontal
          // centre.
          float gab = getCen - radius;
          // Eight spokes at 45-degree steps; their ends are truncated to whole pixels.
          for (double angleGuide = 0;
                angleGuide < 360;
                angleGuide += 45) {
             int y = (int) (radius *
                   Math.sin(Math.toRadians(angleGuide)));
             int x = (int) (radius *
                   Math.cos(Math.toRadians(angleGuide)));
             canvas.drawLine(radius + gab,
                   CenterY,
                   radius + gab + x,
                   CenterY + y,
                   mPen.mGridStrokePaint_bold);
          }

          float r_one_three = radius * 1 / 3;
          float r_two_three = radius * 2 / 3;
          canvas.drawCircle(radius + gab, CenterY, radius, mPen.mGridStrokePaint_bold);
          // The inner rings at 2/3 and 1/3 of the radius lie close to 30 and 60 degrees elevation
          // under elevationToRadius.
          canvas.drawCircle(radius + gab, CenterY, r_two_three, mPen.mGridStrokePaint);
          canvas.drawCircle(radius + gab, CenterY, r_one_three, mPen.mGridStrokePaint);
    }

       private float elevationToRadius(float s, double elevation) {
          // Linear mapping: 90 degrees gives 0, the centre; 0 degrees gives s/2 - SAT_RADIUS, so a
          // horizon mark stays inside the outer ring. With s=210 and SAT_RADIUS=7, 45 degrees
          // gives 49.
          float rad = (s / 2 - SAT_RADIUS) * (90 - (float) elevation) / 90;
          return rad;
    }

    private void drawSatellites(Canvas canvas,
          float s, float CenterY) {
          float halfSize = s / 2;

          int numSatellites = var_cur.curGSV.SVs_GPGL_complete.size();
          for (int i = 0; i < numSatellites; i++) {
        	  int snr = 0;
        	  Satellite sat = var_cur.curGSV.SVs_GPGL_complete.get(i);
        	  if(sat == null) continue;
        	  try{
                  // Satellites at or below the horizon are skipped; if reading these fields
                  // throws, the message is logged and the satellite is drawn with snr 0.
                  if (sat.Elevation <= 0.0) continue;
                  snr = sat.SNR;
        	  }catch (Exception e) {
        		  Log.i("drawSatellites", e.getMessage());
        	  }
              mPen.mSatelliteFillPaint.setColor(getSatellitePaintColor(snr));
              double radius = elevationToRadius(s, sat.Elevation);
              double angle = Math.toRadians(sat.Azimuth);
              float x = (float) (getCen + Math.sin(angle) * radius);
              // Azimuth runs clockwise from the top: 90 degrees puts the mark at getCen + radius
              // on the centre line, that is, to the right.
              float y = (float) (CenterY - Math.cos(angle) * radius);
              canvas.drawCircle(x, y, SAT_RADIUS, mPen.mSatelliteFillPaint);
              mPen.mGPSPaint.setStrokeWidth(4);
              mPen.mGLPaint.setStrokeWidth(4);
              mPen.mBDPaint.setStrokeWidth(4);
              mPen.mGAPaint.setStrokeWidth(4);
              int gpgl = sat.GPGL;
              // The outline colour follows the constellation code 0 to 3; any other code leaves
              // the mark filled but unoutlined.
              if(gpgl==0){
            	  //GPS
            	  canvas.drawCircle(x, y, SAT_RADIUS, mPen.mGPSPaint);
              }
              else if(gpgl==1){
            	  //GLONAS
            	  canvas.drawCircle(x, y, SAT_RADIUS, mPen.mGLPaint);
              }
              else if(gpgl==2){
            	  //GBD
            	  canvas.drawCircle(x, y, SAT_RADIUS, mPen.mBDPaint);
              }
              else if(gpgl==3){
            	  //GA
            	  canvas.drawCircle(x, y, SAT_RADIUS, mPen.mGAPaint);
              }
              mPen.mGPSPaint.setStrokeWidth(4);
              mPen.mGLPaint.setStrokeWidth(4);
              mPen.mBDPaint.setStrokeWidth(4);
              mPen.mGAPaint.setStrokeWidth(4);
              //show the sv number on the satellite mark
              canvas.drawText(String.valueOf(sat.PRN),
            		x,
            		(int) (y + (.5f * SAT_PRN_TEXT_SIZE)),
                    mPen.mSatellitePrnPaint);
          }
   }

    private void printInfo(Canvas canvas) {
	      // Counts come from the GPGL code of each non-null entry, while the total line uses
	      // var_cur.nTotal_Sat_Qty, so the total need not equal the sum of the four counts.
	      int nGP = 0;
	      int nGL = 0;
	      int nBD = 0;
	      int nGA = 0;
	      if(var_cur.curGSV.SVs_GPGL_complete!=null)
	      {
		      for(int i=0;i<var_cur.curGSV.SVs_GPGL_complete.size();i++){
		    	  Satellite SatView = new Satellite();
		    	  SatView = var_cur.curGSV.SVs_GPGL_complete.get(i);
		    	  if(SatView==null) continue;
		    	  int gpgl = SatView.GPGL;
		    	  if(gpgl==0){
		    		  nGP++;
		    	  }
		    	  else if(gpgl==1){
		    		  //GLONAS
		    		  nGL++;
		    	  }
		    	  else if(gpgl==2){
		    		  //GBD
		    		  nBD++;
		    	  }
		    	  else if(gpgl==3){
		    		  //GA
		    		  nGA++;
		    	  }
		      }
	      }
      
      String numOfSat = String.format("Total Sat: %d", var_cur.nTotal_Sat_Qty);
      String numOfGP = String.format("GP Sat: %d", nGP);
      String numOfGL = String.format("GL Sat: %d", nGL);
      String numOfBD = String.format("BD Sat: %d", nBD);
      String numOfGA = String.format("GA Sat: %d", nGA);
     
      // The "0.0" pattern rounds to one decimal, so 2.34 prints as "2.3".
      String gdop = "PDOP: " + mDopsFormatter.format( var_cur.recvData.PDOP);

      float TextH = mPen.mLeftInfoTextPaint.getTextSize();
      float nYPos = TextH;
      // Lines stack one text height apart from y=TextH, each count in its constellation's paint
      // colour.
      canvas.drawText(numOfSat, nSmall,nYPos, mPen.mLeftInfoTextPaint);
      canvas.drawText(numOfGP,    	nSmall, nYPos + TextH, mPen.mGPSPaint);
      canvas.drawText(numOfGL,    	nSmall, nYPos + 2 * TextH, mPen.mGLPaint);
      canvas.drawText(numOfBD,    	nSmall, nYPos + 3 * TextH, mPen.mBDPaint);
      canvas.drawText(numOfGA,    	nSmall, nYPos + 4 * TextH, mPen.mGAPaint);
      
      canvas.drawText(gdop, getWidth - nSmall, mPen.mLeftInfoTextPaint.getTextSize(), mPen.mRightInfoTextPaint);
   }
   

   /**
    * Expects snr from 0 upward; 60 or more uses the last entry. 37 gives index 3.
    */
   int getSatellitePaintColor(int snr) {
      // Integer division truncates toward zero, so 0 to 9, and also -1 to -9, give index 0.
      int i = Math.min(snr / 10, SNR_COLORS.length - 1);
      int color = SNR_COLORS[i];
      return color;
   }

}
