/*
 * Holds a fixed set of Android Paint objects (colours, styles, stroke widths, text sizes) for
 * canvas drawing code to share, all sized from one screen scale factor. The constructor turns that
 * factor into three integer text sizes and then calls setPaint once, which configures every public
 * paint. Paints with a field initializer are configured in place; the rest stay null until
 * setPaint assigns them. Paint objects are mutable and the fields are public, so a change made
 * through a field is seen by everyone who draws with it.
 */
package lib.Cs;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import lib.var.var_cur;

public class mPaints {

	public Paint tmpSelectedPt = new Paint();
	public Paint tmpSelectedPtRed = new Paint();
	public Paint mPt_property;
	public Paint mSatelliteFillPaint;
	public Paint mDelLine;
	public Paint mLastSelectedPt;
	public Paint mLinePolygonPro;
	public Paint mGPSPaint;
	public Paint mGLPaint;
	public Paint mBDPaint;
	public Paint mGAPaint;
	public Paint mGridStrokePaint;
	public Paint mGridStrokePaint_bold;
	
	public Paint mSkyTextPaint;
	public Paint mLeftInfoTextPaint;
	public Paint mRightInfoTextPaint;
	public Paint mStakeout_target;
	public Paint mSatellitePrnPaint;
	public Paint mSnrSideBarText;
	public Paint mSnrSideBar;
	
	
	public Paint Background = new Paint();
	public Paint BackgroundFrame = new Paint();
	public Paint DXF = new Paint();
	
	public Paint Point_Text = new Paint();
	public Paint Point_inner_circle = new Paint();
	public Paint Point_Left_Alin = new Paint();
	public Paint Point_out_circle = new Paint();
	
	public Paint Target_Text = new Paint();
	public Paint Target_inner_circle = new Paint();
	public Paint Target_out_circle = new Paint();
	
	public Paint ConnectionLine = new Paint();
	public Paint GridText = new Paint();
	public Paint SelectedLine = new Paint();
	public Paint CountText = new Paint();
	public Paint ScaleBar = new Paint();
	public Paint StakeoutName = new Paint();
	public Paint StakeoutDist = new Paint();
	public Paint CompassN = new Paint();
	public Paint CompassS = new Paint();
	public Paint CircleTarget1m = new Paint();
	public Paint CircleTarget30Cm = new Paint();
	
	/**
	 * These defaults are overwritten by the constructor before setPaint reads them, so only the
	 * scaled values reach a paint.
	 */
	int nLarge = 10;
	int nMidium = 5;
	int nSmall = 3;
	/**
	 * Raw scale factor, kept for the one text size that is not rounded to an int (CountText).
	 */
	float SONS = 1;
	
	/**
	 * The int cast truncates: a factor of 4 gives 30, 20 and 14, a factor of 1 gives 7, 5 and 3,
	 * and a factor of 0 gives zero text sizes.
	 */
	public mPaints(float nScreenOutSideScale){
		nLarge = (int) (7.5 * nScreenOutSideScale);
		nMidium = (int) (5   * nScreenOutSideScale);
		nSmall = (int)  (3.5 * nScreenOutSideScale);
		
		SONS = nScreenOutSideScale;

		// Must run after the sizes are assigned, because setPaint reads them.
		setPaint();
	}
	
	private void setPaint(){

		// Replaces the instance made at the declaration with an anti-aliased one.
		tmpSelectedPt = new Paint(Paint.ANTI_ALIAS_FLAG);
		tmpSelectedPt.setColor(Color.BLUE);
		tmpSelectedPt.setStyle(Paint.Style.STROKE);
		// Stroke widths in this method are fixed pixel values and do not follow the scale factor.
		tmpSelectedPt.setStrokeWidth(5);
		tmpSelectedPt.setTextSize(nLarge);
		
		
		tmpSelectedPtRed = new Paint(Paint.ANTI_ALIAS_FLAG);
		tmpSelectedPtRed.setColor(Color.RED);
		tmpSelectedPtRed.setStyle(Paint.Style.STROKE);
		tmpSelectedPtRed.setStrokeWidth(5);
		tmpSelectedPtRed.setTextSize(nLarge);

		mPt_property = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPt_property.setColor(Color.BLACK);
		mPt_property.setStyle(Paint.Style.FILL);
		mPt_property.setTextSize(nMidium);
		mPt_property.setTypeface(Typeface.DEFAULT_BOLD);
		
		mDelLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDelLine.setColor(Color.BLUE);
		mDelLine.setStyle(Paint.Style.FILL_AND_STROKE);
		mDelLine.setStrokeWidth(4);
		
		mLastSelectedPt = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLastSelectedPt.setColor(Color.RED);
		mLastSelectedPt.setStyle(Paint.Style.STROKE);
		mLastSelectedPt.setStrokeWidth(4);
		
		mLinePolygonPro = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePolygonPro.setColor(Color.RED);
		mLinePolygonPro.setStyle(Paint.Style.FILL_AND_STROKE);
		mLinePolygonPro.setStrokeWidth(4);
		
		mStakeout_target = new Paint(Paint.ANTI_ALIAS_FLAG);
		mStakeout_target.setColor(Color.RED);
		mStakeout_target.setStyle(Paint.Style.STROKE);
		mStakeout_target.setStrokeWidth(4);
		
		// No stroke width is set, so this paint and its bold variant keep width 0, which Android
		// draws as a one-pixel hairline.
		mGridStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGridStrokePaint.setColor(Color.GRAY);
		mGridStrokePaint.setStyle(Paint.Style.STROKE);
		
		mGridStrokePaint_bold = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGridStrokePaint_bold.setColor(Color.BLACK);
		mGridStrokePaint_bold.setStyle(Paint.Style.STROKE);
		
		mSkyTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		mSkyTextPaint.setColor(Color.GRAY);
		mSkyTextPaint.setTextSize(nMidium);
		mSkyTextPaint.setTextAlign(Paint.Align.CENTER);

		// Copied only after mSkyTextPaint is fully set, so both variants share its colour,
		// fake-bold flag and size and differ only in alignment; later edits to mSkyTextPaint do
		// not reach the copies.
		mLeftInfoTextPaint = new Paint(mSkyTextPaint);
		mLeftInfoTextPaint.setTextAlign(Paint.Align.LEFT);
		
		mRightInfoTextPaint = new Paint(mSkyTextPaint);
		mRightInfoTextPaint.setTextAlign(Paint.Align.RIGHT);
		
		// Created without ANTI_ALIAS_FLAG, so filled shapes drawn with it have hard edges.
		mSatelliteFillPaint = new Paint();
		mSatelliteFillPaint.setColor(Color.BLACK);
		mSatelliteFillPaint.setStyle(Paint.Style.FILL);
		

		// The four paints from here to mGAPaint differ only in colour.
		mGPSPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGPSPaint.setColor(Color.BLUE);
		mGPSPaint.setStyle(Paint.Style.STROKE);
		mGPSPaint.setStrokeWidth(2);
		mGPSPaint.setTextSize(nMidium);
		
		mGLPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGLPaint.setColor(Color.RED);
		mGLPaint.setStyle(Paint.Style.STROKE);
		mGLPaint.setStrokeWidth(2);
		mGLPaint.setTextSize(nMidium);
		
		mBDPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBDPaint.setColor(Color.MAGENTA);
		mBDPaint.setStyle(Paint.Style.STROKE);
		mBDPaint.setStrokeWidth(2);
		mBDPaint.setTextSize(nMidium);
		
		mGAPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGAPaint.setColor(Color.rgb(245, 127, 23));
		mGAPaint.setStyle(Paint.Style.STROKE);
		mGAPaint.setStrokeWidth(2);
		mGAPaint.setTextSize(nMidium);
		
		// No colour is set on this paint or the next, so they keep Paint's default opaque black.
		mSnrSideBar = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSnrSideBar.setStrokeWidth(20);
		mSnrSideBar.setStyle(Paint.Style.FILL_AND_STROKE);
		
		mSnrSideBarText = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSnrSideBarText.setStrokeWidth(4);
		mSnrSideBarText.setStyle(Paint.Style.FILL_AND_STROKE);
		mSnrSideBarText.setTextSize(nMidium);

		mSatellitePrnPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		mSatellitePrnPaint.setColor(Color.BLACK);
		mSatellitePrnPaint.setTextSize(nSmall);
		mSatellitePrnPaint.setTextAlign(Paint.Align.CENTER);
		
		
		// Of the paints configured in place from here on, only ScaleBar, Point_out_circle and
		// Target_out_circle turn on anti-aliasing.
		StakeoutName.setColor(Color.RED);
		// Integer average of the large and medium sizes: with a factor of 4, (30 + 20) / 2 = 25.
		StakeoutName.setTextSize((nLarge+nMidium)/2);
		StakeoutName.setTypeface(Typeface.DEFAULT_BOLD);
		
		StakeoutDist.setColor(Color.RED);
		// A medium size of 20 gives (int) 24.0 = 24.
		StakeoutDist.setTextSize((int)(nMidium*1.2));
		StakeoutDist.setTypeface(Typeface.DEFAULT_BOLD);

		CircleTarget1m.setStyle(Paint.Style.STROKE);
		CircleTarget1m.setStrokeWidth(10);
		// Fully opaque; the 30 cm ring below uses alpha 136 of 255, so whatever lies under it
		// stays partly visible.
		CircleTarget1m.setColor(Color.argb(255, 130, 00, 255));

		CircleTarget30Cm.setStyle(Paint.Style.STROKE);
		CircleTarget30Cm.setStrokeWidth(10);
		CircleTarget30Cm.setColor(Color.argb(136, 00, 176, 240));

		CompassN.setStyle(Paint.Style.FILL_AND_STROKE);
		CompassN.setStrokeWidth(2);
		CompassN.setColor(Color.RED);

		CompassS.setStyle(Paint.Style.FILL_AND_STROKE);
		CompassS.setStrokeWidth(2);
		CompassS.setColor(Color.BLUE);
		
		ScaleBar.setStyle(Paint.Style.STROKE);
		ScaleBar.setAntiAlias(true);
		ScaleBar.setStrokeWidth(5);
		ScaleBar.setColor(Color.BLACK);
		
		CountText.setColor(Color.MAGENTA);
		CountText.setStyle(Paint.Style.FILL_AND_STROKE);
		CountText.setTextAlign(Paint.Align.CENTER);
		// Not truncated, so a factor of 1.5 gives 37.5. The stroke width of 10 with
		// FILL_AND_STROKE thickens the glyph outlines.
		CountText.setTextSize(25 * SONS);
		CountText.setStrokeWidth(10);
		
		SelectedLine.setColor(Color.MAGENTA);
		SelectedLine.setStrokeWidth(4);
		SelectedLine.setStrokeCap(Paint.Cap.BUTT);
		SelectedLine.setTextSize(nMidium);
		SelectedLine.setStyle(Paint.Style.STROKE);

		GridText.setTextSize(nSmall);
		GridText.setColor(Color.BLACK);
		
		Point_Left_Alin.setTextSize(nSmall);
		Point_Left_Alin.setStyle(Paint.Style.FILL_AND_STROKE);
		Point_Left_Alin.setTextAlign(Paint.Align.LEFT);
		Point_Left_Alin.setColor(Color.BLACK);

		Point_Text.setTextSize(nSmall);
		Point_Text.setStyle(Paint.Style.FILL_AND_STROKE);
		Point_Text.setTextAlign(Paint.Align.CENTER);
		Point_Text.setColor(Color.BLACK);

		Point_inner_circle.setTextSize(nSmall);
		Point_inner_circle.setStyle(Paint.Style.FILL_AND_STROKE);
		Point_inner_circle.setTextAlign(Paint.Align.CENTER);
		Point_inner_circle.setColor(Color.RED);

		// No stroke width is set, so the outer point and target rings draw as hairlines.
		Point_out_circle.setStyle(Paint.Style.STROKE);
		Point_out_circle.setAntiAlias(true);
		Point_out_circle.setColor(Color.RED);
		Point_out_circle.setTextAlign(Paint.Align.RIGHT);
		
		Target_Text.setTextSize(nSmall);
		Target_Text.setStyle(Paint.Style.FILL_AND_STROKE);
		Target_Text.setTextAlign(Paint.Align.CENTER);
		Target_Text.setColor(Color.BLACK);
		
		Target_inner_circle.setTextSize(nSmall);
		Target_inner_circle.setStyle(Paint.Style.FILL_AND_STROKE);
		Target_inner_circle.setTextAlign(Paint.Align.CENTER);
		Target_inner_circle.setColor(Color.GREEN);
		
		Target_out_circle.setStyle(Paint.Style.STROKE);
		Target_out_circle.setAntiAlias(true);
		Target_out_circle.setColor(Color.GREEN);
		Target_out_circle.setTextAlign(Paint.Align.RIGHT);

		// Copies var_cur.nBackColor once, so a later change to that value does not reach this
		// paint.
		Background.setColor(var_cur.nBackColor);
		Background.setStyle(Paint.Style.FILL_AND_STROKE);
		
		BackgroundFrame.setColor(Color.BLACK);
		BackgroundFrame.setStyle(Paint.Style.STROKE);
		BackgroundFrame.setTextSize(nMidium);
		
		DXF.setColor(Color.BLACK);
		DXF.setStyle(Paint.Style.STROKE);
		DXF.setStrokeWidth(2);

		
		// No colour is set, so connection lines use the default black.
		ConnectionLine.setStyle(Paint.Style.STROKE);
		ConnectionLine.setStrokeWidth(1);
	}
	
}
