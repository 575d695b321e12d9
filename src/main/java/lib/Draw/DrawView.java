/*
 * Draws the surveying map of an Android screen: a background bitmap rendered from DXF data on a
 * worker thread, then road chains, measured points and lines, stakeout targets, the receiver
 * position and compass arrows, or a sky plot instead of the map. A DrawMap thread posts an empty
 * message to reDraw_Handler on a timer, the handler calls invalidate, and onDraw recomputes the
 * screen size and sizing units before reDraw picks the map or sky plot by var_System.ShowMode.
 * Which layers are drawn depends on shared static state in var_cur, var_System, var_show_mode and
 * variable, and the drawing helpers paint on the static MapCanvas stored by the latest onDraw.
 * Touch input pans and pinch-zooms showWin, sets Must_ReDraw_Background so the next showDXF starts
 * a new background render, and broadcasts intents for taps, long presses and pans.
 */
package lib.Draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brinenor.surveasy3.R;

import java.util.Date;
import java.util.List;

import lib.Cs.DrawedLine;
import lib.Cs.Mode;
import lib.Cs.calc_properties;
import lib.Cs.mPaints;
import lib.Cs.showMode;
import lib.Draw.background.LBRT;
import lib.Geometry.Cs_3D_Pos;
import lib.Geometry.Point3D;
import lib.Geometry.screenPos;
import lib.Method.CohenSutherland_Clipping;
import lib.Method.Cs_Math;
import lib.Method.Data;
import lib.Road.Calc_Linear;
import lib.Road.LinearPoint;
import lib.Road.RealChain;
import lib.Road.cPoint;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.var_show_mode;
import lib.var.var_state;
import lib.var.variable;

/**
 * Map view that owns the window geometry (showWin), the pen set, draw helpers, the sound pool, the
 * redraw timer thread and the touch state. Most of its inputs and several of its outputs, such as
 * the current stakeout target, live in shared static classes rather than in this object.
 */
@SuppressLint("DefaultLocale")
public class DrawView extends View {
	/**
	 * Rebuilt on every onDraw from SONS, so it is still null while the constructor runs, and any
	 * colour, alpha or style change made to one of its paints lasts only until the next frame.
	 */
	mPaints mPen;

	DrawWin showWin = new DrawWin();
	Draw draw = new Draw();

	/**
	 * Real-coordinate centre of the visible area at the last background redraw; index 0 is
	 * compared with the east value and index 1 with the north value in checkRedraw_for_move.
	 */
	double[] LastCenterPos = new double[2];
	/**
	 * Set by moves, zooms and pans; showDXF tests it, and the background render thread clears it
	 * as soon as it starts, so a change made during a render triggers one more render afterwards.
	 */
	boolean Must_ReDraw_Background = false;
	SoundPool soundPpool;
	/**
	 * Sound ids returned by SoundPool.load, passed to play; they are distinct from the stream ids
	 * that play returns.
	 */
	int nInCircleSound;
	int nIn3CmSound;
	Cs_Math math = new Cs_Math();
	Context context;

	String right, left;
	Utillity util;
	calc_properties calcProp;
	
	CohenSutherland_Clipping clipping;

	/**
	 * Pixel radius within which a finger counts as not moved; starts at 10 and is replaced by SONS
	 * on every onDraw.
	 */
	int nTouchStayRange;
	/**
	 * In centre mode this holds the inverse of var_System.Stay_My_Pos; outside centre mode it is
	 * always false (see showMap).
	 */
	boolean Stay_My_Pos;

	/**
	 * Created in the constructor; DrawMap posts to it from its own thread and it calls invalidate
	 * on the thread whose looper it is bound to.
	 */
	@SuppressLint("HandlerLeak")
	final Handler reDraw_Handler;

	/**
	 * Edge flag for the "entered the circle" sound: true while the receiver stayed inside the
	 * custom radius on the previous call of setMapDrawVar.
	 */
	boolean blnPrevInCircle;
	/**
	 * Stream ids returned by SoundPool.play, kept so allSoundStop can stop those streams.
	 */
	int nNowPalySound3M;
	int nNowPalySound30CM;
	int nNowPalySound3CM;
	/**
	 * Throttle counter for the in-circle sound; see the worked trace in setMapDrawVar.
	 */
	int nCountSoundDelay;
	/**
	 * Last distance computed by checkCircleDist between the receiver and cur_stakeoutpt; it is not
	 * updated when the target has no name.
	 */
	double Dist_to_Target;

	int nSONS = 1;
	/**
	 * Sizing unit in pixels, set in onDraw to one hundredth of the screen's shorter side; nLarge,
	 * nMidium and nSmall are derived from it.
	 */
	float SONS = 3;
	int nLarge = 10;
	int nMidium = 5;
	int nSmall = 3;

	/**
	 * Offset of the pinch midpoint from the screen centre, captured when the second finger goes
	 * down and reused for the whole pinch.
	 */
	int[] nSpacingCenDist_to_ScreenCen;

	DrawSkyplot DrawSkyplot;

	/**
	 * Incremented once by each background render thread.
	 */
	int iCount;


	/**
	 * Loads resources and sounds, creates the redraw handler and starts the DrawMap timer thread,
	 * which keeps running until onDetachedFromWindow interrupts it.
	 */
	public DrawView(Context _context, AttributeSet attrs) {
		super(_context, attrs);

		util = new Utillity();
		calcProp = new calc_properties();

		clipping = new CohenSutherland_Clipping();

		getResources().getString(R.string.shortest_dist);
		getResources().getString(R.string.start_dist);
		getResources().getString(R.string.end_dist);
		getResources().getString(R.string.center_dist);
		getResources().getString(R.string.real_chain);
		getResources().getString(R.string.offset);
		getResources().getString(R.string.gps_unconnected);
		getResources().getString(R.string.gps_data_wait);
		getResources().getString(R.string.distance);
		getResources().getString(R.string.azi);
		getResources().getString(R.string.chain);
		getResources().getString(R.string.east);
		getResources().getString(R.string.west);
		getResources().getString(R.string.north);
		getResources().getString(R.string.south);
		getResources().getString(R.string.stake_front);
		getResources().getString(R.string.stake_back);
		// Only the right and left labels are stored; showRoadSection_dist uses them to name the
		// side of the offset.
		right = getResources().getString(R.string.stake_right);
		left = getResources().getString(R.string.stake_left);
		getResources().getString(R.string.stake_cut);
		getResources().getString(R.string.stake_fill);

		nTouchStayRange = 10;
		Stay_My_Pos = false;



		context =_context;

		// Handler built without a Looper argument binds to the looper of the thread running the
		// constructor, normally the UI thread, so invalidation happens there even though DrawMap
		// posts from its own thread.
		reDraw_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Invalidate();
			}
		};
		// Forces the first showDXF call to start a background render.
		Must_ReDraw_Background = true;

		blnPrevInCircle = false;
		nNowPalySound3M = 0;
		nNowPalySound30CM = 0;
		nNowPalySound3CM = 0;
		nCountSoundDelay = 0;
		Dist_to_Target = 0;

		bmp_Tmp = null;
		nPanDistX = 0;
		nPanDistY = 0;
		mode = NONE;
		downPos = new Point();
		oldDist = 1f;
		lastUpTime = 0;
		// Long.MAX_VALUE until the first press, so elapsed-time checks against it are negative
		// before any touch.
		downTime = Long.MAX_VALUE;
		nSpacingCenDist_to_ScreenCen = new int[2];
		
		// At construction getWidth and getHeight are 0 and mPen is null; this instance only keeps
		// drawDxf non-null for the Interruption flag in showDXF until the worker there replaces it
		// with one built from the current size and pens.
		drawDxf=new DrawDxf(showWin,getWidth(),getHeight(),mPen);
		
		// Static bitmap drawables shared by every DrawView and reloaded by each constructor; they
		// are used for the position pole, target flag and compass arrows.
		Gps_pole = (BitmapDrawable) getResources().getDrawable(R.drawable.gps_pole);
		Flag  = (BitmapDrawable) getResources().getDrawable(R.drawable.flag);
		Gps_pole_tilt = (BitmapDrawable) getResources().getDrawable(R.drawable.gps_pole_tilt);
		BitmapDrawable bitmapDrawable_compass_r = (BitmapDrawable) getResources().getDrawable(R.drawable.compass);
    	bitmapDrawable_compass_r.getBitmap(); 
		Arrow = (BitmapDrawable) getResources().getDrawable(R.drawable.img_compass_main);
		
		BitmapDrawable bitmapDrawable_arrow1 = (BitmapDrawable) getResources().getDrawable( R.drawable.img_compass_main1);
		Arrow1 = bitmapDrawable_arrow1.getBitmap();
		
		BitmapDrawable bitmapDrawable_niddle = (BitmapDrawable) getResources().getDrawable(R.drawable.compass_niddle);
    	bitmapDrawable_niddle.getBitmap(); 
		
	
		BigCompassBg = (BitmapDrawable) getResources().getDrawable(R.drawable.s_compas_back);
		BigCompassArrow = (BitmapDrawable) getResources().getDrawable(R.drawable.s_compas_arrow);

		// ----------------------------------------
		// sound
		// ----------------------------------------
		soundPpool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		nInCircleSound = soundPpool.load(getContext(), R.raw.in_circle, 1);
		nIn3CmSound = soundPpool.load(getContext(), R.raw.ovending, 1);

		
		var_show_mode.initShowMode(variable.SurveyMode);
		
		// Timer thread that drives periodic redraws through reDraw_Handler; interrupted in
		// onDetachedFromWindow.
		dm = new DrawMap(context,reDraw_Handler);
		dm.start();
	}

	DrawMap dm;

	/**
	 * Interrupting DrawMap makes its sleep throw InterruptedException, which returns from run; if
	 * the interrupt arrives between sleeps, the next sleep throws at once because the interrupt
	 * status stays set.
	 */
	@Override
	protected void onDetachedFromWindow() {
		dm.interrupt();
		super.onDetachedFromWindow();
	}

	Handler pinch_zoom_Handler;
	/**
	 * Must be set before a pinch starts, since every ACTION_MOVE in ZOOM mode sends an empty
	 * message to this handler.
	 */
	public void set_Pinch_Zoom_Handler(Handler _Handler){
		pinch_zoom_Handler = _Handler;
	}
	/**
	 * Static canvas from the most recent onDraw; every show and draw helper paints on it, so they
	 * only produce output while called from within a draw pass.
	 */
	static Canvas MapCanvas ;
	/**
	 * Recomputes screen geometry and all size units before drawing, so rotation or a resize takes
	 * effect on the next frame without other bookkeeping.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		MapCanvas=canvas;
		showWin.Pixel_Screen_W = getWidth();
		showWin.Pixel_Screen_H = getHeight();

		// Right shift by one halves the pixel size, e.g. 1080 becomes 540.
		showWin.Pixel_Screen_CenterX = showWin.Pixel_Screen_W >> 1;// /2
		showWin.Pixel_Screen_CenterY = showWin.Pixel_Screen_H >> 1;// /2

		int nW = showWin.Pixel_Screen_W;
		int nH = showWin.Pixel_Screen_H;
		// Shorter side of the view; on a 1080 x 1920 portrait screen this is 1080.
		int nNarrowSide = nW <=nH ? showWin.Pixel_Screen_W : nH;


		// Integer division runs before the float store, so 1080 gives SONS 10 rather than 10.8,
		// and a side under 100 pixels gives 0.
		SONS = nNarrowSide / 100;
		// Rebuilt each frame because the sky plot holds the canvas of this pass.
		DrawSkyplot = new DrawSkyplot(canvas, SONS);
		// Grid spacing is one sixth of the width, e.g. 180 px on a 1080 px wide screen;
		// checkRedraw_for_move uses half of it as the redraw threshold.
		showWin.fPixel_GridDist = showWin.Pixel_Screen_W / 6;

		// With SONS 10 this gives nLarge 75, nMidium 50 and nSmall 35 pixels.
		nLarge = (int) (SONS * 7.5);
		nMidium = (int) (SONS * 5);
		nSmall = (int) (SONS * 3.5);

		// The touch-stay radius tracks the sizing unit, so a 1080-pixel-wide screen tolerates 10
		// px of finger movement.
		nTouchStayRange = nSONS = (int) SONS;
		mPen=new mPaints(SONS);
		
		setScale();
		
		reDraw();

	}
	public void Invalidate(){
		invalidate();
	}

	/**
	 * Ordinal 0 draws the map and ordinal 2 the sky plot; any other show mode leaves the canvas
	 * untouched this frame.
	 */
	public void reDraw() {
		switch (var_System.ShowMode.ordinal()) {
		case 0:
			showMap();
			break;
		case 2:
			showSkyPlot();
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the view size, its four paddings and the display density so the sky plot can size
	 * itself.
	 */
	public void showSkyPlot() {

		float W = getWidth();
		float H = getHeight();

		float PL = getPaddingLeft();
		float PR = getPaddingRight();
		float PB = getPaddingBottom();
		float PT = getPaddingTop();

		float density = getResources().getDisplayMetrics().density;

		DrawSkyplot.showSkyPlot(W, H, PL, PR, PB, PT, density);

	}

	/**
	 * Order matters: setMapDrawVar first chooses which layers and scale apply, centring then moves
	 * the visible area, and only then is the clipping boundary taken from that area and the layers
	 * drawn over each other.
	 */
	public void showMap() {
		setMapDrawVar();

		// In centre mode the local flag becomes the opposite of var_System.Stay_My_Pos each frame;
		// outside centre mode the view never stays on the receiver.
		if (var_System.svCenterMode) {
			if(var_System.Stay_My_Pos)Stay_My_Pos=false;
			else Stay_My_Pos = true;
		} else {
			Stay_My_Pos = false;
		}

		if (var_System.svCenterMode) {
			// With the circle target shown, either centre on the receiver or refresh
			// Dist_to_Target and force a background redraw while the receiver is still inside the
			// custom radius.
			if (var_show_mode.show_Circle_Target) {
				if (Stay_My_Pos) {
					setCurentPos_Center();
				} else {
					if (checkCircleDist(var_show_mode.CircleTargetDis_Custom))
						Must_ReDraw_Background = true;
				}
			} else {
				// Without the circle view, follow the receiver unless the big compass is up or
				// var_cur.mustRetuen is set.
				if (!var_show_mode.show_Big_Compass
						&& !var_cur.mustRetuen)
					setCurentPos_Center();
			}
		}

		// Clipping uses the visible area after the centring above, so lines are cut to the window
		// that is about to be drawn.
		clipping.setBoundray(DrawWin.AbsVisibleArea);
		// Guards calls made before any onDraw has stored a canvas.
		if (MapCanvas == null)
			return;

		// The big compass replaces every map layer for this frame.
		if (var_show_mode.show_Big_Compass) {

			showBagCompass();

		} else {

			// Later calls paint over earlier ones: background layers first, then the target, the
			// receiver, and the last selected point on top.
			showBackground();
			showTarget();
			showCurrent();
			drawLastSelectedPtForLine();
			
			// Line and polygon properties are only shown in survey mode 0.
			if(variable.SurveyMode==0)showLinePolygonProp();

			// The epoch counter shows while recording, and also after recording stops as long as
			// the epoch count is still nonzero.
			if (var_System.blnShowCountUp
					&& (var_System.blnRecStart || var_cur.nDrawEpoch != 0)) {
				DrawCountDown(var_cur.nDrawEpoch, variable.Setup.Epoch);
			}

		}
	}
    /**
     * Touch mode 2 marks var_cur.last_pt; touch mode 8 marks firstPt once the first point has been
     * picked. firstPt index 1 goes into the north slot and index 0 into the east slot, the same
     * order as the calPos_in_Screen(nx, ey) call for last_pt.
     */
    public void drawLastSelectedPtForLine(){
    	if(var_cur.nMap_Touch_Mode==2){
    		screenPos sPos = showWin.calPos_in_Screen(var_cur.last_pt.nx, var_cur.last_pt.ey);
			if (sPos.getIsInScreen()) {
				// Integer arithmetic: with nSmall 35, R is 35 * 2 / 3 = 23 pixels.
				int R = nSmall * 2 / 3;
				draw.drawCrossCirclePt(MapCanvas, R, sPos.getX(), sPos.getY(), mPen.mStakeout_target);
			}
    	}
    	else if(var_cur.nMap_Touch_Mode==8 && !var_cur.is_1st_pt){
    		int R = nSmall * 2 / 3;
    		screenPos sPos = showWin.calPos_in_Screen(var_cur.firstPt[1], var_cur.firstPt[0]);
    		if (sPos.getIsInScreen())
			draw.drawCrossCirclePt(MapCanvas, R, sPos.getX(), sPos.getY(), mPen.mStakeout_target);
    	}
    }
	/**
	 * Centres the window on the receiver, then checks whether the move is large enough to need a
	 * new background bitmap; the check takes east as X and north as Y.
	 */
	public void setCurentPos_Center() {
		showWin.setRealPos_in_ScreenCenter(var_cur.recvData.NX,
				var_cur.recvData.EY);
		checkRedraw_for_move(var_cur.recvData.EY, var_cur.recvData.NX);

	}

	/**
	 * Converts the move since the last background redraw into pixels per axis; if either exceeds
	 * half the grid spacing, the new centre is recorded and a background redraw is flagged.
	 * Example: at 20 px per metre and a 180 px grid, the threshold is 90 px, so a 4.5 m move
	 * triggers it.
	 */
	public void checkRedraw_for_move(double X, double Y) {
		double dDistX_pixel = Math.abs(LastCenterPos[0] - X)
				* DrawWin.fPixel_Per_RealDist_1m;
		double dDistY_pixel = Math.abs(LastCenterPos[1] - Y)
				* DrawWin.fPixel_Per_RealDist_1m;
		if (dDistX_pixel > DrawWin.fPixel_GridDist / 2 || dDistY_pixel > DrawWin.fPixel_GridDist / 2) {
			// The centre is taken as the midpoint of AbsVisibleArea, with the X bounds at indexes
			// 0 and 2 and the Y bounds at 1 and 3.
			LastCenterPos[0] = (DrawWin.AbsVisibleArea[0] + DrawWin.AbsVisibleArea[2]) / 2;
			LastCenterPos[1] = (DrawWin.AbsVisibleArea[1] + DrawWin.AbsVisibleArea[3]) / 2;
			Must_ReDraw_Background = true;
		}
	}

	/**
	 * Same as setCurentPos_Center for any point given as north, east.
	 */
	public void setPos_Center(double nx, double ey) {
		showWin.setRealPos_in_ScreenCenter(nx, ey);
		checkRedraw_for_move(ey, nx);
	}

	/**
	 * Non-circle scale with the last target distance; the trailing 0 is the circle radius, which
	 * only matters in circle mode.
	 */
	public void setScale() {
		showWin.setScale(false, Dist_to_Target, 0);

	}

	/**
	 * Steps DrawWin's scale, reapplies it to showWin and flags a background redraw; pinch zoom
	 * also calls this after changing DrawWin.Scale itself.
	 */
	public void setZoomin() {
		DrawWin.setScale();
		showWin.setScale(false, Dist_to_Target, 0);

		Mode.Zoom ZoomState = Mode.Zoom.ZOOM_In;
		String InputPoleH = var_cur.InputPoleH;
		Must_ReDraw_Background = true;
		long nCur = System.currentTimeMillis();
		Log.i("showDXF", String.format(
				"Btn Set Zoom In ---------------------------------- "));
	}

	/**
	 * Sets DrawWin.Scale to 5 and then runs the zoom-out path.
	 */
	public void setZoom() {
		DrawWin.Scale = 5f;
		setZoomout();
	}

	public void setZoomout() {

		DrawWin.setScale();
		showWin.setScale(false, Dist_to_Target, 0);

		Mode.Zoom ZoomState = Mode.Zoom.ZOOM_Out;
		String InputPoleH = var_cur.InputPoleH;
		Must_ReDraw_Background = true;

		long nCur = System.currentTimeMillis();
		Log.i("showDXF", String.format(
				"Btn Set Zoom Out ---------------------------------- "));
	}

	/**
	 * Collects the extents of points, lines, reference data, the road and, when shown, the
	 * background DXF into AllLBRT, then centres and scales the window to fit the result.
	 */
	public void setZoomExtend() {
		LBRT AllLBRT = new LBRT();

		if (var_cur.pt_LBRT.isSet()) {
			double[] LBRT = var_cur.pt_LBRT.getLBRT();
			AllLBRT.setLBRT(LBRT);
		}
		if (var_cur.line_LBRT.isSet()) {
			double[] LBRT = var_cur.line_LBRT.getLBRT();
			AllLBRT.setLBRT(LBRT);
		}
		if (var_cur.ref_LBRT.isSet()) {
			double[] LBRT = var_cur.ref_LBRT.getLBRT();
			AllLBRT.setLBRT(LBRT);
		}
		if (var_cur.road_LBRT.isSet()) {
			double[] LBRT = var_cur.road_LBRT.getLBRT();
			AllLBRT.setLBRT(LBRT);
		}

		// 배경 Dxf 영역 추가
		if (var_show_mode.show_Background && !var_cur.Doc.dxfFileName.equals("")
				&& var_cur.Doc.isSet()) {

			double[] LBRT = var_cur.Doc.getLBRT();

			AllLBRT.setLBRT(LBRT);
		}

		// With a zero X span, such as when no extent was set, the view stays unchanged.
		if (AllLBRT.getXDist() > 0) {
			double[] CenPt = AllLBRT.getCen();

			// Centre index 1 is passed as north and index 0 as east.
			showWin.setRealPos_in_ScreenCenter(CenPt[1], CenPt[0]);

			double[] LBRT = AllLBRT.getLBRT();
			double dXDist = LBRT[2] - LBRT[0];
			double dYDist = LBRT[3] - LBRT[1];
			// Scale is fitted to both spans, from right minus left and top minus bottom.
			showWin.setScale(dXDist, dYDist);

			Must_ReDraw_Background = true;

			long nCur = System.currentTimeMillis();

			Log.i("showDXF", String.format(
					"Btn Set Zoom Extend ---------------------------------- "));

		}
	}

	/**
	 * Stops stream id 0 and the two most recent in-circle streams; a SoundPool stop on an id that
	 * is not playing has no effect.
	 */
	public void stopSound() {
		soundPpool.stop(0);
		soundPpool.stop(nNowPalySound30CM);
		soundPpool.stop(nNowPalySound3CM);
	}

	/**
	 * Stops the three stored stream ids before a new sound starts, so in-circle sounds do not
	 * overlap.
	 */
	void allSoundStop() {
		soundPpool.stop(nNowPalySound3M);
		soundPpool.stop(nNowPalySound30CM);
		soundPpool.stop(nNowPalySound3CM);
	}
	
	/**
	 * Decides, for stakeout modes 1 and 3 in centre mode, between the zoomed circle view around
	 * the target (with sounds), the big compass and the plain point view; other modes only turn
	 * the big compass off.
	 */
	public void setMapDrawVar() {
		// 기본
		var_show_mode.show_Circle_Target = false;

		switch (variable.SurveyMode) {
		case 1:// stakeout
		case 3:// Real Time Road
			if (var_System.svCenterMode) {
				// Inside the custom radius: zoom in circle mode, centre on the target and hide the
				// point list and the compass.
				if (checkCircleDist(var_show_mode.CircleTargetDis_Custom)) {
					showWin.setScale(true, Dist_to_Target,
							var_show_mode.CircleTargetDis_Custom);

					showWin.setRealPos_in_ScreenCenter_circleview(
							var_cur.cur_stakeoutpt.NX,
							var_cur.cur_stakeoutpt.EY);
					var_show_mode.show_Circle_Target = true;
					var_show_mode.show_Stakeout_Pts = false;
					var_show_mode.show_Big_Compass = false;

					// Within 0.03 the sound plays on every call, so it repeats each frame.
					if (checkCircleDist(0.03f)) {
						allSoundStop();
						nNowPalySound30CM = soundPpool.play(
								nIn3CmSound, 1, 1, 0, 0, 1);
						nCountSoundDelay++;
					} else if (checkCircleDist(var_show_mode.CircleTargetDis_Custom)) {

						// Between 0.03 and the custom radius the sound is throttled. Starting from
						// 0 the counter goes 1, 2, 3, and the fourth call plays and resets it, so
						// the sound repeats every third call; with only DrawMap's 500 ms ticks
						// that is about every 1.5 s.
						if (nCountSoundDelay > 2) {
							allSoundStop();
							nNowPalySound3CM = soundPpool.play(
									nIn3CmSound, 1, 1, 0, 0, 1);
							nCountSoundDelay = 0;
						}
						nCountSoundDelay++;
					}

					// Plays once, on the transition from outside to inside the radius.
					if (!blnPrevInCircle) {
						soundPpool.play(
								nInCircleSound, 1, 1, 0, 0, 1);
					}

					blnPrevInCircle = true;
				} else {
					// Outside the radius: silence the circle sounds, reset the edge flag, and show
					// the big compass if it is enabled, otherwise the stakeout points unless
					// survey lines are shown.
					allSoundStop();
					blnPrevInCircle = false;
					if (variable.blnBigCompas) {
						var_show_mode.show_Circle_Target = false;
						var_show_mode.show_Stakeout_Pts = false;
						var_show_mode.show_Big_Compass = true;
					} else {
						if (!var_show_mode.show_Survey_Lines)
							var_show_mode.show_Stakeout_Pts = true;
						var_show_mode.show_Big_Compass = false;
					}
				}
			} else {
				blnPrevInCircle = false;
				if (!var_show_mode.show_Survey_Lines)
					var_show_mode.show_Stakeout_Pts = true;
				var_show_mode.show_Big_Compass = false;
			}

			break;
		// Any other survey mode never shows the big compass.
		default:
			var_show_mode.show_Big_Compass = false;
			break;
		}

		// The background is switched on whenever neither circle view nor compass is active;
		// nothing here switches it off.
		if (!var_show_mode.show_Circle_Target
				&& !var_show_mode.show_Big_Compass) {
			var_show_mode.show_Background = true;
		}

	}

	/**
	 * Updates Dist_to_Target with the plan distance from the receiver to cur_stakeoutpt and
	 * returns true when it is strictly below dTargetDist; e.g. 0.02 against 0.03 returns true.
	 * Both branches measure to cur_stakeoutpt and differ only in whether the line name or the
	 * point name must be non-empty; with an empty name it returns false and leaves Dist_to_Target
	 * unchanged.
	 */
	public boolean checkCircleDist(float dTargetDist) {
		boolean blnRst = false;
		if (var_show_mode.show_Survey_Lines) {
			if (!var_cur.cur_stakeoutLine.LineName.isEmpty()) {
				Dist_to_Target = math.calc_2P_Dist(var_cur.recvData.NX,
						var_cur.recvData.EY, var_cur.cur_stakeoutpt.NX,
						var_cur.cur_stakeoutpt.EY);

				if (Dist_to_Target < dTargetDist) {

					blnRst = true;
				}
			}

		} else {
			if (!var_cur.cur_stakeoutpt.PointName.isEmpty()) {

				Dist_to_Target = math.calc_2P_Dist(var_cur.recvData.NX,
						var_cur.recvData.EY, var_cur.cur_stakeoutpt.NX,
						var_cur.cur_stakeoutpt.EY);

				if (Dist_to_Target < dTargetDist) {

					blnRst = true;
				}
			}
		}
		return blnRst;

	}

	/**
	 * When recording is not allowed and the colour alarm is enabled, the background alternates
	 * between the alarm colour and opaque white at most once every 500 ms, using var_cur.readTime
	 * as the shared timer; otherwise it is opaque white.
	 */
	void drawBackground() {
		if (!var_state.CanRec && var_System.useColorAlram) {
			long nCur = new Date().getTime();
			if (nCur - var_cur.readTime > 500) {
				var_cur.blnChange = !var_cur.blnChange;
				var_cur.readTime = nCur;

				if (var_cur.blnChange) {
					var_cur.nBackColor = 0xffff00ff;
					Log.i("BackColor", String.format("set %d", 0xffff00ff));
				} else {
					var_cur.nBackColor = 0xffffffff;
					Log.i("BackColor", String.format("set %d", 0xffffffff));
				}
			}
		} else {
			var_cur.nBackColor = 0xffffffff;
			Log.i("BackColor", String.format("set %d", 0xffffffff));
		}
		mPen.Background
				.setColor(var_cur.nBackColor);
		Log.i("BackColor",
				String.format("%d", mPen.Background.getColor()));
		// Fills the whole view, minus one pixel at the right and bottom edges, so every frame
		// starts from a clean background.
		MapCanvas.drawRect(0.0f, 0.0f, showWin.Pixel_Screen_W - 1,
				showWin.Pixel_Screen_H - 1, mPen.Background);
	}

	void drawFrame() {

		MapCanvas.drawRect(0.0f, 0.0f, showWin.Pixel_Screen_W - 1,
				showWin.Pixel_Screen_H - 1, mPen.BackgroundFrame);
	}

	/**
	 * Position and scale of the cached background bitmap when it was rendered: the real
	 * coordinates of its top-left corner (visible area indexes 0 and 3) and DrawWin.Scale.
	 * ShowBmpMove uses them to shift and resize the old bitmap while a new one is pending.
	 */
	private double tmpBMPOrigin_ABS_X;
	private double tmpBMPOrigin_ABS_Y;
	private double tmpBMPOrigin_Scale;
	/**
	 * Pixel offset where ShowBMP draws the cropped bitmap, clamped to zero or above.
	 */
	private int tmpBMPposX;
	private int tmpBMPposY;

	/**
	 * Background layers in painting order: fill, DXF bitmap, road, frame, result points, lines,
	 * then divide points on top.
	 */
	public void showBackground() {
		drawBackground();

		showDXF();
		showRoad();

		drawFrame();

		if (var_show_mode.show_Result_Pts) {
			showResultPt();
		}

		showLines();

		showDivideLine();
	}

	/**
	 * Touch mode 1 marks every divide point alike; modes 4 and 6 mark the first point red with "S"
	 * and the last with "E", nLarge pixels below the point. With a single point only the "S"
	 * branch runs, because the index-0 test comes first.
	 */
	private void showDivideLine() {
		if (var_cur.nMap_Touch_Mode==1) {
			screenPos sPos=new screenPos();
			int R = nSmall * 2 / 3;
			for(int i =0;i<var_cur.dividepoint.size();i++){
				double pt[] = var_cur.dividepoint.get(i);
				screenPos sPosF=showWin.calPos_in_Screen(pt[0],pt[1]);
				draw.drawCrossCirclePt(MapCanvas, R, sPosF.getX(), sPosF.getY(), mPen.tmpSelectedPt);
			}
		}else if (var_cur.nMap_Touch_Mode==4||var_cur.nMap_Touch_Mode==6) {
			screenPos sPos=new screenPos();
			int R = nSmall * 2 / 3;
			for(int i =0;i<var_cur.dividepoint.size();i++){
				double pt[] = var_cur.dividepoint.get(i);
				screenPos sPosF=showWin.calPos_in_Screen(pt[0],pt[1]);
				if(i==0){
					draw.drawCrossCirclePt(MapCanvas, R, sPosF.getX(), sPosF.getY(), mPen.tmpSelectedPtRed);
					MapCanvas.drawText("S",sPosF.getX(), sPosF.getY()+nLarge, mPen.tmpSelectedPtRed);
				}else if(i==var_cur.dividepoint.size()-1){
					draw.drawCrossCirclePt(MapCanvas, R, sPosF.getX(), sPosF.getY(), mPen.tmpSelectedPt);
					MapCanvas.drawText("E",sPosF.getX(), sPosF.getY()+nLarge, mPen.tmpSelectedPt);
				}else{
					draw.drawCrossCirclePt(MapCanvas, R, sPosF.getX(), sPosF.getY(), mPen.tmpSelectedPt);
				}
				
			}
		}
	}


	/**
	 * Static, so every DrawView shares the bitmaps loaded by the last constructor.
	 */
	static BitmapDrawable Gps_pole = null;
	static BitmapDrawable Gps_pole_tilt = null;

	static BitmapDrawable Arrow = null;
static Bitmap Arrow1 = null;
	static BitmapDrawable BigCompassBg = null;
	static BitmapDrawable BigCompassArrow = null;
	static BitmapDrawable Flag = null;
	/**
	 * Shared by the compass and arrow drawing; setRotate replaces the whole matrix each time, so
	 * no earlier rotation carries over.
	 */
	Matrix matrix = new Matrix();

	/**
	 * The target direction is atan2(north difference, east difference), a maths angle counted from
	 * east, e.g. a target due north gives 90 degrees. The rose is turned by minus the heading and
	 * the arrow by the heading-relative angle, both about their own centres, and each translate is
	 * undone so later drawing is not shifted.
	 */
	void showBagCompass() {
		// 목표지를 향합니다.

		var_System.targetDirection_Radian = Math.atan2((var_cur.cur_stakeoutpt.NX - var_cur.recvData.NX),
				var_cur.cur_stakeoutpt.EY - var_cur.recvData.EY);

		// 나침반에서 바라보는 방향
		double dNorthDir_math;

		// Heading comes from the GNSS receiver's magnetic azimuth when use_gnss_compass is set,
		// otherwise from the device azimuth.
		if(variable.use_gnss_compass)dNorthDir_math = Math.toDegrees(var_cur.azimut_Recever_Magnetic_Rad);
		else dNorthDir_math = Math.toDegrees(var_cur.azimut);

		double dDirAng = math.In360(math.AzimuthToAngle(dNorthDir_math)
				- Math.toDegrees(var_System.targetDirection_Radian));

		Log.i("big", String.format("%.0f, %.0f, %.0f, %.0f, %.0f" ,
				Math.toDegrees(var_cur.azimut_Recever_Magnetic_Rad),
				math.In360(Math.toDegrees(var_cur.azimut)),
				dNorthDir_math,
				math.In360(Math.toDegrees(var_System.targetDirection_Radian)),
				dDirAng
				));

		// Half sizes in integer pixels: the rotation pivot is the bitmap centre, and subtracting
		// them from the screen centre centres the bitmap.
		int bgW = BigCompassBg.getBitmap().getWidth() / 2;
		int bgH = BigCompassBg.getBitmap().getHeight() / 2;

		float x_cen = showWin.Pixel_Screen_W / 2 - bgW;
		float y_cen = showWin.Pixel_Screen_H / 2 - bgH;

		matrix.setRotate(-(float) dNorthDir_math, bgW, bgH);
		Bitmap mp = BigCompassBg.getBitmap();
		MapCanvas.translate(x_cen, y_cen);
		MapCanvas.drawBitmap(mp, matrix, null);
		MapCanvas.translate(-x_cen, -y_cen);

		int arrW = BigCompassArrow.getBitmap().getWidth() / 2;
		int arrH = BigCompassArrow.getBitmap().getHeight() / 2;

		x_cen = showWin.Pixel_Screen_W / 2 - arrW;
		y_cen = showWin.Pixel_Screen_H / 2 - arrH;

		matrix.setRotate((float) dDirAng, arrW, arrH);
		mp = BigCompassArrow.getBitmap();
		MapCanvas.translate(x_cen, y_cen);
		MapCanvas.drawBitmap(mp, matrix, null);
		MapCanvas.translate(-x_cen, -y_cen);

		// 거리, 성토/절토 표시
		if (!var_cur.cur_stakeoutpt.PointName.isEmpty()) {
			// Distance and height are written only for a named target with positive north and east
			// values.
			if (var_cur.cur_stakeoutpt.NX > 0
					&& var_cur.cur_stakeoutpt.EY > 0) {
				float nDist = (float) math.calc_2P_Dist(
						var_cur.recvData.NX, var_cur.recvData.EY,
						var_cur.cur_stakeoutpt.NX,
						var_cur.cur_stakeoutpt.EY);
				float nDistX = (float) (var_cur.cur_stakeoutpt.NX - var_cur.recvData.NX);
				float nDistY = (float) (var_cur.cur_stakeoutpt.EY - var_cur.recvData.EY);
				// Target elevation minus the receiver height from calcH; e.g. 12.5 against 12.0
				// gives +0.500, which takes the first label, while a negative difference keeps its
				// minus sign in the second label.
				float nDistH = (float) (var_cur.cur_stakeoutpt.Elev
						- calcProp.calcH(var_cur.recvData.Elev_Origin));

				float angle = (float) (Math.atan2(nDistX, nDistY));
				
				// Text starts at 35% of the screen centre X, e.g. 189 px on a 1080 px wide screen.
				float Xpos = showWin.Pixel_Screen_CenterX * 0.35f;

				String sMsg = "";
				if (nDistH > 0) {
					sMsg = String.format("성토: %.3f m", nDistH);
				} else {
					sMsg = String.format("절토: %.3f m", nDistH);
				}

				MapCanvas.drawText(String.format("거리: %.3fm", nDist), Xpos,
						(int) (nLarge*1.2),
						mPen.StakeoutName);
				MapCanvas.drawText(sMsg, Xpos, (int) (nLarge*2.2),
						mPen.StakeoutName);

			}

		}

	}
	
	/**
	 * Exactly one target style is drawn, in priority order: survey lines, then arc, then stakeout
	 * points.
	 */
	public void showTarget() {
		if (var_show_mode.show_Survey_Lines) {
			// 개별 타겟을 여기서 결정한다.
			var_cur.cur_stakeoutpt = calcPtOnLine();
			showStakeoutLine();
			if (var_cur.cur_stakeoutLine.From_NX > 0) {
				showToTargetLine();
			}

		} else if (var_show_mode.show_Survey_Arc) {
			
			if(var_cur.cur_stakeoutARC!=null){
				drawStakeoutArc(var_cur.cur_stakeoutARC);//호
				// A non-positive Total_Ang draws the arc without the target line and centre mark.
				if (var_cur.cur_stakeoutARC.Total_Ang > 0) {//선택 된 호 
					showToTargetArc();//호 안착점 라인 
					showCenPt();
				}
			}

		} else if (var_show_mode.show_Stakeout_Pts) {
			// 선택된 포인트 및 전체 포인트를 찍는다.
			showStakeoutPt();
			if (!var_cur.cur_stakeoutpt.PointName.isEmpty()) {
				showToTargetLine();
				selectedStakeoutPt();
			}

		}

	}

	/**
	 * Canvas.drawArc measures angles clockwise in screen space, so 360 - From_Ang turns the
	 * counterclockwise maths angle into a screen start, and a negative sweep goes back the other
	 * way. Example: From 30 and Total 90 give start 330 and sweep -90, covering maths angles 30 to
	 * 120.
	 */
	public void drawStakeoutArc(Data.ARCClass dxfArc) {
		double pt1[] = new double[2];
		screenPos sPos = new screenPos();
		pt1[0] = dxfArc.Cen_EY;
		pt1[1] = dxfArc.Cen_NX;
		sPos = showWin.calPos_in_Screen(pt1);

		double R = showWin.calDist_in_Screan(dxfArc.Radius);

		double dTotal = -dxfArc.Total_Ang;
		double dStartAng = 360 - dxfArc.From_Ang;
		// Square bounding box of the arc's circle in screen pixels, side 2R around the projected
		// centre.
		double ptABS[] = new double[4];
		ptABS[0] = sPos.getX() - R;
		ptABS[1] = sPos.getY() - R;
		ptABS[2] = sPos.getX() + R;
		ptABS[3] = sPos.getY() + R;

		RectF rectF = new RectF();
		rectF.set((float) ptABS[0], (float) ptABS[1], (float) ptABS[2],
				(float) ptABS[3]);

		MapCanvas.drawArc(rectF, (float) dStartAng, (float) dTotal, false,
				mPen.SelectedLine);

		// 360 - dStartAng equals From_Ang, so "E" sits at the From end; in the example above at 30
		// degrees.
		ptABS=util.Cal_Point(dxfArc.Cen_EY, dxfArc.Cen_NX,
						dxfArc.Radius, Math.toRadians(360-dStartAng));
		sPos = showWin.calPos_in_Screen(ptABS);
		String strS = "E";
		MapCanvas.drawText(strS, sPos.getX(),
				sPos.getY(), mPen.SelectedLine);
		
		// 360 - (dStartAng + dTotal) equals From_Ang + Total_Ang, so "S" sits at the other end;
		// 120 degrees in the example.
		ptABS=util.Cal_Point(dxfArc.Cen_EY, dxfArc.Cen_NX,
				dxfArc.Radius, Math.toRadians(360-(dStartAng+dTotal)));
		sPos = showWin.calPos_in_Screen(ptABS);
		strS = "S";
		MapCanvas.drawText(strS, sPos.getX(),
				sPos.getY(), mPen.SelectedLine);

	}

	/**
	 * Draws the selected line from From to To, passed as east, north pairs, and labels its ends
	 * "S" and "E" turned to the line's screen direction.
	 */
	public void showStakeoutLine() {

		double[] ptMath_xxyy = new double[4];
		if (!var_cur.cur_stakeoutLine.LineName.isEmpty()) {
			
			Data.KLClass cLine=var_cur.cur_stakeoutLine;
			ptMath_xxyy[0] = cLine.From_EY;
			ptMath_xxyy[1] = cLine.From_NX;
			ptMath_xxyy[2] = cLine.To_EY;
			ptMath_xxyy[3] = cLine.To_NX;

			float[] pos = showWin
					.calPos_in_Screen_2pt_MathXY(ptMath_xxyy);

			MapCanvas.drawLine(pos[0], pos[1], pos[2], pos[3],
					mPen.SelectedLine);

			// S, E의 각도를 구하기 위해 Degree단위의 각도를 구한다.
			float angDeg = (float) (Math.toDegrees((Math.atan2((pos[3] - pos[1]),
					(pos[2] - pos[0])))));
			if (angDeg < 0)
				angDeg += 360;
			if (angDeg > 90 && angDeg <= 180)
				angDeg -= 180;
			// 문자열 경계를 얻는다.
			Rect bounds = new Rect();
			mPen.SelectedLine.getTextBounds("S", 0, 1, bounds);
			// Each label is drawn in a rotated frame, and the rotate and translate are undone in
			// reverse order so later layers are not affected.
			MapCanvas.translate(pos[0], pos[1]);
			MapCanvas.rotate(angDeg);
			// Minus half the text width centres the letter on the endpoint, and minus a fifth of
			// its height lifts it a little above the line.
			MapCanvas.drawText("S", -bounds.width() / 2,
					-bounds.height() / 5, mPen.SelectedLine);
			MapCanvas.rotate(-angDeg);
			MapCanvas.translate(-pos[0], -pos[1]);

			MapCanvas.translate(pos[2], pos[3]);
			MapCanvas.rotate(angDeg);
			MapCanvas.drawText("E", -bounds.width() / 2,
					-bounds.height() / 5, mPen.SelectedLine);
			MapCanvas.rotate(-angDeg);
			MapCanvas.translate(-pos[2], -pos[3]);
		}
	}

	/**
	 * Builds a fresh point named "선" whose north, east and elevation come from shortestDistancePos
	 * for the receiver against the selected line's endpoints, including their elevations.
	 */
	private Data.KPClass calcPtOnLine() {
		Data data = new Data();
		Data.KPClass p3d = data.ResetKP();

		double[] pos= math.shortestDistancePos(
				var_cur.cur_stakeoutLine.From_NX,
				var_cur.cur_stakeoutLine.From_EY,
				var_cur.cur_stakeoutLine.From_Elev,
				var_cur.cur_stakeoutLine.To_NX,
				var_cur.cur_stakeoutLine.To_EY,
				var_cur.cur_stakeoutLine.To_Elev,
				var_cur.recvData.NX, var_cur.recvData.EY);
		
		p3d.PointName = "선";
		p3d.NX = pos[0];
		p3d.EY = pos[1];
		p3d.Elev = pos[2];
		
		return p3d;

	}
	private void showToTargetLine() {
		// Only targets with a positive north value get a line from the receiver to the target.
		if (var_cur.cur_stakeoutpt.NX > 0) {
			double[] ptMath_xxyy = new double[4];

			ptMath_xxyy[0] = var_cur.recvData.EY;
			ptMath_xxyy[1] = var_cur.recvData.NX;
			ptMath_xxyy[2] = var_cur.cur_stakeoutpt.EY;
			ptMath_xxyy[3] = var_cur.cur_stakeoutpt.NX;

			float[] pos = showWin
					.calPos_in_Screen_2pt_MathXY(ptMath_xxyy);

			MapCanvas.drawLine(pos[0], pos[1], pos[2], pos[3],
					mPen.mLastSelectedPt);
		}

	}

	/**
	 * Projects the receiver radially onto the arc's circle and makes that point the current
	 * target, overwriting cur_stakeoutpt with the name "호" and the centre's elevation. Example:
	 * centre at the origin, radius 10, receiver at east 3 and north 4 gives angle atan2(4, 3) and
	 * the target east 6, north 8.
	 */
	private void showToTargetArc() {
		// 목표지점에서 가까운 호상의 선택된 사선상의 점을 찾는다.
		// 목표지점과 선택된사선상의 현재점을 연결하여 보여준다. 아크위의 점.
		double[] ptMath_xxyy = new double[4];

		ptMath_xxyy[0] = var_cur.recvData.EY;
		ptMath_xxyy[1] = var_cur.recvData.NX;

		double angle = Math
				.atan2((ptMath_xxyy[1] - var_cur.cur_stakeoutARC.Cen_NX),
						(var_cur.recvData.EY - var_cur.cur_stakeoutARC.Cen_EY));

		ptMath_xxyy[2] = var_cur.cur_stakeoutARC.Cen_EY
				+ Math.cos(angle) * var_cur.cur_stakeoutARC.Radius;
		ptMath_xxyy[3] = var_cur.cur_stakeoutARC.Cen_NX
				+ Math.sin(angle) * var_cur.cur_stakeoutARC.Radius;

		var_cur.cur_stakeoutpt.PointName = "호";
		var_cur.cur_stakeoutpt.EY = ptMath_xxyy[2];
		var_cur.cur_stakeoutpt.NX = ptMath_xxyy[3];
		var_cur.cur_stakeoutpt.Elev = var_cur.cur_stakeoutARC.Cen_Z;

		float[] pos = showWin
				.calPos_in_Screen_2pt_MathXY(ptMath_xxyy);

		Log.i("ARC", String.valueOf(Math.toDegrees(angle)));
		MapCanvas.drawLine(pos[0], pos[1], pos[2], pos[3], mPen.mLastSelectedPt);

	}

	/**
	 * Cross mark of nMidium size at the arc centre.
	 */
	void showCenPt() {

		screenPos _sPos = showWin.calPos_in_Screen(
				var_cur.cur_stakeoutARC.Cen_NX,
				var_cur.cur_stakeoutARC.Cen_EY);

		draw.drawCrossMark(MapCanvas, nMidium, _sPos.getX(),
				_sPos.getY(), mPen.mStakeout_target);

	}

	// 도로(노선)을 의미한다.
	void showRoad() {
		// Draws the road centreline from consecutive chain centres; it needs at least two chains,
		// since with fewer the loop does not run and nothing is drawn.
		if (Mode.IsRoad && variable.Road.chains != null) {
			int R = nSmall * 2 / 3;
			int dist = R * 2;

			screenPos sPosF = new screenPos();
			screenPos sPosT = new screenPos();

			int nCount = variable.Road.chains.size();
			LinearPoint fPt;
			LinearPoint tPt;
			fPt = new LinearPoint();
			fPt = new LinearPoint();
			for (int i = 0; i < nCount - 1; i++) {
				fPt = new LinearPoint();
				tPt=new LinearPoint();
				fPt = variable.Road.chains.get(i);
				tPt = variable.Road.chains.get(i+1);

				sPosF = showWin.calPos_in_Screen(fPt.CenterPoint.NX, fPt.CenterPoint.EY);
				sPosT = showWin.calPos_in_Screen(tPt.CenterPoint.NX, tPt.CenterPoint.EY);

				// Real-time road mode draws the centreline red; otherwise it uses the frame pen.
				if (var_cur.real_time_road) {
					MapCanvas.drawLine(sPosF.getX(), sPosF.getY(), sPosT.getX(), sPosT.getY(), 
								mPen.tmpSelectedPtRed);
				} else {
					MapCanvas.drawLine(sPosF.getX(), sPosF.getY(), sPosT.getX(), sPosT.getY(), mPen.BackgroundFrame);
				}

				// Station labels appear only when Scale is 50 or less. Each segment labels its
				// start point, and the last segment (i == nCount - 2) also labels its end, so
				// every chain gets one label.
				if (showWin.Scale <= 50f) {
					float angle = (float) math.AzimuthToAngle(Math.toDegrees(fPt.Azi)+90);
					draw.drawDoubleCirclePt(MapCanvas, sPosF, mPen.Target_inner_circle, mPen.Point_Left_Alin,
							mPen.Target_out_circle, R, dist, util.staFormat(fPt.AS));
					if(i==nCount-2){
						draw.drawDoubleCirclePt(MapCanvas, sPosT, mPen.Target_inner_circle, mPen.Point_Left_Alin,
							mPen.Target_out_circle, R, dist, util.staFormat(tPt.AS));
					}
				}
				
				// With a positive L_Dist, cross sections are drawn from left to right points: the
				// first chain's once, then each segment's end chain.
				if(variable.Road.L_Dist>0){
					if(i==0){

						sPosF = showWin.calPos_in_Screen(fPt.LeftPoint.NX, fPt.LeftPoint.EY);
						sPosT = showWin.calPos_in_Screen(fPt.RightPoint.NX, fPt.RightPoint.EY);
						MapCanvas.drawLine(sPosF.getX(), sPosF.getY(), sPosT.getX(), sPosT.getY(),mPen.BackgroundFrame);
					}
						sPosF = showWin.calPos_in_Screen(tPt.LeftPoint.NX, tPt.LeftPoint.EY);
						sPosT = showWin.calPos_in_Screen(tPt.RightPoint.NX, tPt.RightPoint.EY);
						MapCanvas.drawLine(sPosF.getX(), sPosF.getY(), sPosT.getX(), sPosT.getY(),mPen.BackgroundFrame);
					
				}
			
				// Outside real-time mode the selected chain's cross section is drawn red over the
				// road, with its station label when zoomed in far enough.
				if (!var_cur.real_time_road) {
								sPosF = showWin.calPos_in_Screen(var_cur.nSelectedChain.LeftPoint.NX, var_cur.nSelectedChain.LeftPoint.EY);
								sPosT = showWin.calPos_in_Screen(var_cur.nSelectedChain.RightPoint.NX, var_cur.nSelectedChain.RightPoint.EY);
								
								MapCanvas.drawLine(sPosF.getX(), sPosF.getY(), sPosT.getX(), sPosT.getY(),mPen.tmpSelectedPtRed);

							if(showWin.Scale <= 50f){
								screenPos sPosC = showWin.calPos_in_Screen(var_cur.nSelectedChain.CenterPoint.NX, var_cur.nSelectedChain.CenterPoint.EY);
								//선택된 측점의 센터좌표
								draw.drawDoubleCirclePt(MapCanvas, sPosC, mPen.Point_inner_circle, mPen.Point_Left_Alin, 
									  mPen.Point_out_circle, R, dist, util.staFormat(var_cur.nSelectedChain.AS));
							}
				}

			}

		}

	}
 
	/**
	 * Most recent rendered background, shared statically; bmp_Tmp is a mutable copy that
	 * ShowBmpMove crops and scales while the view moves.
	 */
	public static Bitmap bmp_Now = null;
	Bitmap bmp_Tmp = null;
	DrawDxf drawDxf;
	/**
	 * When a redraw is flagged, a running render is told to stop through drawDxf.Interruption, and
	 * a new render thread is started only if none is marked as drawing. Either way, the last
	 * cached bitmap is shifted into place right away, so panning shows the old image until the new
	 * one arrives.
	 */
	public void showDXF() {
		// Records the stage reached, so the log line shows where an exception was thrown.
		String ErrorMsg = "0";
		try {
			if (Must_ReDraw_Background) {

				if (variable.nowDrawing && variable.drawBg != null) {
					drawDxf.Interruption = true;
					variable.drawBg = null;
				}

				ErrorMsg = "1";

				if (!variable.nowDrawing) {
					variable.drawBg = new Thread(new Runnable() {
						@Override
						public void run() {

							// Set by the worker itself, so between start() and this line another
							// frame still sees nowDrawing as false.
							variable.nowDrawing = true;// 로딩 시작을 알린다.
							
							iCount++;
							// Cleared at the start of the render, so any move flagged while it
							// runs requests one more render.
							Must_ReDraw_Background = false;

							// Built from the current view size and pens, so the bitmap matches the
							// screen at render time.
							drawDxf=new DrawDxf(showWin,getWidth(),
									getHeight(),mPen);
							
							Bitmap bmp = drawDxf.drawDXF();
							

							bmp_Now = bmp;

							if (bmp != null) {
								// A mutable ARGB_8888 copy; the recorded origin and scale let
								// ShowBmpMove work out how far the view has moved since.
								bmp_Tmp = bmp.copy(Bitmap.Config.ARGB_8888,
										true);
								tmpBMPposX = 0;
								tmpBMPposY = 0;
								tmpBMPOrigin_ABS_X = DrawWin.AbsVisibleArea[0];
								tmpBMPOrigin_ABS_Y = DrawWin.AbsVisibleArea[3];
								tmpBMPOrigin_Scale = DrawWin.Scale;

							}
						}
					});

					variable.drawBg.start();

				}

				ErrorMsg = "2";
				ShowBmpMove();

			} else {
				ShowBmpMove();
			}

		} catch (Exception e) {

			Log.i("showDXF", ErrorMsg + " : " + e.toString());

		}

	}

	/**
	 * Draws at the offset computed by ShowBmpMove, with a default Paint.
	 */
	private void ShowBMP(Bitmap bmp) {
		MapCanvas.drawBitmap(bmp, tmpBMPposX, tmpBMPposY, new Paint());

	}

	/**
	 * Crops the part of the cached bitmap that still falls on screen and scales it by old Scale /
	 * current Scale; e.g. a ratio of 0.5 shows a 1080 x 1920 bitmap at 540 x 960. Any exception,
	 * such as createBitmap rejecting a crop rectangle outside the bitmap, skips the bitmap for
	 * this frame.
	 */
	private void ShowBmpMove() {
		try {
			if (bmp_Tmp == null)
				return;

			// 원본 이미지 기준 현재 화면의 시작 위치
			int framePosX_InOrigin = -(int) showWin
					.calDist_in_Screan(tmpBMPOrigin_ABS_X - DrawWin.AbsVisibleArea[0], tmpBMPOrigin_Scale);
			int framePosY_InOrigin = (int) showWin
					.calDist_in_Screan(tmpBMPOrigin_ABS_Y - DrawWin.AbsVisibleArea[3], tmpBMPOrigin_Scale);

			// 현재 화면 기준 원본 이미지의 위치
			int PosDistX = (int) showWin
					.calDist_in_Screan(tmpBMPOrigin_ABS_X - DrawWin.AbsVisibleArea[0]);
			int PosDistY = -(int) showWin
					.calDist_in_Screan(tmpBMPOrigin_ABS_Y - DrawWin.AbsVisibleArea[3]);

			double ratio = tmpBMPOrigin_Scale / DrawWin.Scale;
			int img_Width_in_Now_Scale = (int) (bmp_Tmp.getWidth() * ratio);
			int img_Height_In_Now_Scale = (int) (bmp_Tmp.getHeight() * ratio);

			// 이미지가 화면과 겹칠 때만 그린다.
			if (PosDistX < getWidth() && PosDistY < getHeight()
					&& PosDistY + img_Height_In_Now_Scale > 0
					&& PosDistX + img_Width_in_Now_Scale > 0) {
				int frame_width_InOrigin = (int) (getWidth() / ratio);
				int frame_height_InOrigin = (int) (getHeight() / ratio);
				int width_origin = bmp_Tmp.getWidth();
				int height_origin = bmp_Tmp.getHeight();
				// 오리지널이미지의 시작은 0,0임
				tmpBMPposX = 0;
				tmpBMPposY = 0;
				int imgW = width_origin;
				int imgH = height_origin;

				// Trims the crop width on both sides. Example: a 1080 px wide bitmap at ratio 1
				// with framePosX_InOrigin 100 keeps the right edge (100 + 1080 is not below 1080)
				// and drops 100 on the left, so imgW becomes 980, starting at x = 100.
				if (framePosX_InOrigin + frame_width_InOrigin < width_origin) {
					imgW -= width_origin
							- (framePosX_InOrigin + frame_width_InOrigin);
				}
				if (framePosX_InOrigin > 0) {
					imgW -= framePosX_InOrigin;
				}

				if (framePosY_InOrigin > 0)
					imgH -= framePosY_InOrigin;

				if (framePosY_InOrigin + frame_height_InOrigin < height_origin)
					imgH -= height_origin
							- (framePosY_InOrigin + frame_height_InOrigin);

				// Negative start offsets mean the bitmap begins inside the screen; the crop then
				// starts at the bitmap edge and the draw offset below shifts it instead.
				if (framePosX_InOrigin < 0)
					framePosX_InOrigin = 0;
				if (framePosY_InOrigin < 0)
					framePosY_InOrigin = 0;

				Bitmap Tmp = cropBitmap(bmp_Tmp, framePosX_InOrigin,
						framePosY_InOrigin, imgW, imgH);

				if(ratio!=0){
					Tmp=Bitmap.createScaledBitmap(Tmp, (int)(Tmp.getWidth()*ratio), (int)(Tmp.getHeight()*ratio),
							true);
				}
				
				tmpBMPposX = PosDistX;
				tmpBMPposY = PosDistY;
				
				// Draw offsets are clamped at zero because the crop has already removed the part
				// that would sit left of or above the screen.
				if(PosDistX<0)tmpBMPposX=0;
				if(PosDistY<0)tmpBMPposY=0;
				ShowBMP(Tmp);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the sub-bitmap at X, Y of the given size; Bitmap.createBitmap throws when the
	 * rectangle reaches outside the original, which ShowBmpMove catches.
	 */
	public static Bitmap cropBitmap(Bitmap original, int X, int Y, int Width,
			int Height) {

		Bitmap result = Bitmap.createBitmap(original, X, Y, Width, Height);

		return result;
	}

	/**
	 * Draws every on-screen stakeout point except the one at nSelectedStakeIndex, which
	 * selectedStakeoutPt marks with a flag, and then the point placed from a line trace if its
	 * first value is positive.
	 */
	public void showStakeoutPt() {
		screenPos sPos = new screenPos();

		Point3D target = new Point3D();
		int R = nSmall * 2 / 3;

		int lsize = var_cur.stakeoutPts.size();
		for (int i = 0; i < lsize; i++) {
			Data.KPClass tmp = var_cur.stakeoutPts.get(i);
			sPos = showWin.calPos_in_Screen(tmp.NX, tmp.EY);
			if (sPos.getIsInScreen()) {
				if (i == var_cur.nSelectedStakeIndex) {
					target.ID = tmp.PointName;
					target.nx = tmp.NX;
					target.ey = tmp.EY;
					target.z = tmp.Elev;
				} else {
					draw.drawTirgetCirclePt(MapCanvas, sPos, mPen.Target_Text,
							mPen.Target_inner_circle, mPen.Target_out_circle,
							R, tmp.PointName);
				}
			}
		}

		// 라인 점찍기로 임의의 위치에 찍은 점을 표시한다.
		if (var_cur.dblMakeTracePt_InScreen_ABS_Math_xy[0] > 0) {

			// Index 1 of the trace point goes into the north slot and index 0 into the east slot.
			sPos = showWin.calPos_in_Screen(
					var_cur.dblMakeTracePt_InScreen_ABS_Math_xy[1],
					var_cur.dblMakeTracePt_InScreen_ABS_Math_xy[0]);

			if (sPos.getIsInScreen()) {
				draw.drawCrossCirclePt(MapCanvas, R, sPos.getX(),
						sPos.getY(), mPen.tmpSelectedPt);
			}
		}
	}

	/**
	 * The flag helper receives the real coordinates and is called even when the target is off
	 * screen; the name label is drawn only when the target is on screen, R pixels above it.
	 */
	public void selectedStakeoutPt() {
		int R = nSmall * 2 / 3;
		screenPos sPos = new screenPos();

		if (var_cur.cur_stakeoutpt != null) {

			if (!var_cur.cur_stakeoutpt.PointName.equals("")) {
				sPos = showWin.calPos_in_Screen(var_cur.cur_stakeoutpt.NX,
								var_cur.cur_stakeoutpt.EY);
				draw.drawCurrentTargetPosFlag(MapCanvas, showWin, var_cur.cur_stakeoutpt.NX,var_cur.cur_stakeoutpt.EY, Flag);
				if (sPos.getIsInScreen()) {
					MapCanvas.drawText(var_cur.cur_stakeoutpt.PointName,
							 sPos.getX(),  sPos.getY() - R,
							mPen.Point_Text);

				}
			}
		}
	}

	/**
	 * Draws each result point whose index DrawWin.checkDrawable accepts, with its circle and text
	 * pens.
	 */
	public void showResultPt() {

		screenPos sPos = new screenPos();
		Data data = new Data();
		Data.PointClass point = data.ResetPointClass();

		int R = nSmall * 2 / 3;
		int dist = R * 2;

		int lsize = var_cur.pts.size();
		for (int i = 0; i < lsize; i++) {

			if (DrawWin.checkDrawable(i)) {
				point = data.ResetPointClass();
				point = var_cur.pts.get(i);
				sPos = showWin.calPos_in_Screen(point.NX, point.EY);
				draw.drawResultCirclePt(MapCanvas,sPos,mPen.Point_Text,
										mPen.Point_inner_circle,
										mPen.Point_Left_Alin, 
										mPen.Point_out_circle, 
										R, dist, 
										point);
			}
		}

	}
	
	/**
	 * Writes each string on its own line, starting nSmall pixels right of x and moving down by the
	 * GridText size; e.g. size 30 puts the lines at y, y + 30, y + 60.
	 */
	public void showString(float x,float y,String[] msg){
    	float spaceY = mPen.GridText.getTextSize();
    	x = x+nSmall;
    	
    	for(int i = 0;i<msg.length;i++){
    		MapCanvas.drawText(msg[i],x,y,mPen.GridText);    		
    		y = y + spaceY;
    	}   	 
       
    }
	
	/**
	 * One vertex draws a dot with the text; two draw both dots and one segment; more draw a closed
	 * ring, each segment drawn once its second vertex is known and the closing segment from the
	 * last vertex back to the first, with the text at the last vertex. An empty list draws
	 * nothing.
	 */
	public void showLinePolygonProp(){
		screenPos pos=new screenPos();
		
		List<Cs_3D_Pos> Pts=var_cur.lPProp.getPts();
		String msg[]=var_cur.lPProp.getProp();
		
		if(Pts.size()==1){
			pos=showWin.calPos_in_Screen(Pts.get(0).nx, Pts.get(0).ey);
			MapCanvas.drawCircle(pos.getX(), pos.getY(),nSmall/2,mPen.mLinePolygonPro);
			showString(pos.getX(), pos.getY(), msg);
		}
		else if(Pts.size()==2){
			float pos_MathXY[]=new float[4];
			
			pos=showWin.calPos_in_Screen(Pts.get(0).nx, Pts.get(0).ey);
			MapCanvas.drawCircle(pos.getX(), pos.getY(),nSmall/2,mPen.mLinePolygonPro);
			
			pos_MathXY[0]=pos.getX();
			pos_MathXY[1]=pos.getY();
			
			pos=showWin.calPos_in_Screen(Pts.get(1).nx, Pts.get(1).ey);
			MapCanvas.drawCircle(pos.getX(), pos.getY(),nSmall/2,mPen.mLinePolygonPro);
			
			pos_MathXY[2]=pos.getX();
			pos_MathXY[3]=pos.getY();
			
			MapCanvas.drawLines(pos_MathXY, mPen.mLinePolygonPro);
			showString(pos.getX(), pos.getY(), msg);
		}
		else if(Pts.size()>2){
			// With three vertices the loop draws 0-1 and 1-2, then closes 2-0 at i == 2.
			float pos_MathXY[]=new float[Pts.size()*2];
			for(int i =0;i<Pts.size();i++){
				pos=showWin.calPos_in_Screen(Pts.get(i).nx, Pts.get(i).ey);
				MapCanvas.drawCircle(pos.getX(), pos.getY(),nSmall/2,mPen.mLinePolygonPro);
				pos_MathXY[i*2]=pos.getX();
				pos_MathXY[i*2+1]=pos.getY();
				
				if(i!=0)MapCanvas.drawLine(pos_MathXY[(i-1)*2],pos_MathXY[(i-1)*2+1],pos_MathXY[i*2], pos_MathXY[i*2+1],mPen.mLinePolygonPro);
				
				if(i==Pts.size()-1){
					MapCanvas.drawLine(pos_MathXY[0], pos_MathXY[1],pos_MathXY[i*2], pos_MathXY[i*2+1],mPen.mLinePolygonPro);
					showString(pos.getX(), pos.getY(), msg);
				}
			}
		}
	}
	
 
	/**
	 * Each line whose index passes checkDrawable and whose box meets the visible area is clipped
	 * to that area and drawn in its own colour at stroke width 1; a failure on one line skips only
	 * that line.
	 */
	public void showLines() {
		if (var_cur.Lines != null) {
			int lsize = var_cur.Lines.size();
			for (int i = 0; i < lsize; i++) {
				if (DrawWin.checkDrawable(i)) {
					DrawedLine acl = new DrawedLine();
					acl = var_cur.Lines.get(i);
					mPen.ConnectionLine.setColor(acl.getColor());
					mPen.ConnectionLine.setStrokeWidth(1);
					if (acl.IsInTheBox(DrawWin.AbsVisibleArea)) {
						try {
							// Locks the line's point list while reading it, since that list is
							// shared with other threads.
							synchronized (acl.mLines) {
								
								double[] pos_MathXY = acl.getLine_MathXY();
								pos_MathXY = clipping.ClippingMathXY(pos_MathXY);
								if(pos_MathXY!=null){
									float[] posinScreen = showWin.calPos_in_Screen_2pt_MathXY(pos_MathXY);
									MapCanvas.drawLines(posinScreen,mPen.ConnectionLine);
								}
								
								
							}
						} catch (Exception e) {
							continue;
						}
					}
					
				}

			}
		}

		// Preview of the line chosen for deletion; indexes 1 and 3 go into the north slots and 0
		// and 2 into the east slots.
		if (var_cur.blnDelLine) {
			screenPos sPosF = new screenPos();
			screenPos sPosT = new screenPos();
			sPosF = showWin.calPos_in_Screen(var_cur.dDelLine[1],
					var_cur.dDelLine[0]);
			sPosT = showWin.calPos_in_Screen(var_cur.dDelLine[3],
					var_cur.dDelLine[2]);
			MapCanvas.drawLine(sPosF.getX(), sPosF.getY(), sPosT.getX(),
					sPosT.getY(), mPen.mDelLine);
		}
	}

	/**
	 * Two optional circle markers: the last made point, and the start point of a line being built
	 * once a previous point number exists.
	 */
	public void showLastSelectedPt() {
		if (var_cur.blnShowMakedPt) {
			screenPos sPosF = new screenPos();
			sPosF = showWin.calPos_in_Screen(var_cur.dLastSelectedPt[0],var_cur.dLastSelectedPt[1]);
			MapCanvas.drawCircle(sPosF.getX(), sPosF.getY(), nSmall * 2 / 3,mPen.mLastSelectedPt);
		}
		if (var_System.nPT_Last_Last > 0 && var_cur.line_from_pt.nx > 0) {
			screenPos sPosF = new screenPos();
		
			sPosF = showWin.calPos_in_Screen(var_cur.line_from_pt.nx,var_cur.line_from_pt.ey);
			MapCanvas.drawCircle(sPosF.getX(), sPosF.getY(), nSmall * 2 / 3,mPen.mLastSelectedPt);
		}
	}


	/**
	 * In stakeout modes with a named target, showStackOutMode writes the text and circle view and
	 * returns 1 when the circle view is active; the receiver is then drawn by
	 * showCircle_stake_target, and for 0 or 2 by showCurrentPosition.
	 */
	public void showCurrent() {

		int Circle_Arrow_NORMAL = 0;

		switch (variable.SurveyMode) {
		case 1:// stakeout
		case 3:
			if (var_cur.cur_stakeoutpt != null) {
				if (!var_cur.cur_stakeoutpt.PointName.isEmpty()) {
					Circle_Arrow_NORMAL = showStackOutMode();

					showStakeOutArrow();//나침반

				}
			}
			break;
		case 0://where
			break;
		case 2:
			showRoadSection_dist();
			break;
		}

		// var_show_mode.show_Circle_Target true인 경우에는 나의위치를 찍으면 안된다.

		if (Circle_Arrow_NORMAL == 1)
			showCircle_stake_target();
		else{
			showCurrentPosition();
			
		}
		
		showLastSelectedPt();

	}

	private void showStakeOutArrow() {

		// Stores the target direction as a maths angle from east, also read elsewhere through
		// var_System.
		var_System.targetDirection_Radian = Math.atan2(
				(var_cur.cur_stakeoutpt.NX - var_cur.recvData.NX),
				var_cur.cur_stakeoutpt.EY - var_cur.recvData.EY);

		double dFrontDir_math = math.AzimuthToAngle(Math
				.toDegrees(var_cur.azimut));

		// 내가 바라보고 있는 방향
		double dDirAng;
		// The GNSS magnetic azimuth is used only when both use_compass and use_gnss_compass are
		// set; otherwise the device azimuth is used.
		if(variable.use_compass){
			if(variable.use_gnss_compass)dFrontDir_math = math.AzimuthToAngle(Math.toDegrees(var_cur.azimut_Recever_Magnetic_Rad));
			else dFrontDir_math = math.AzimuthToAngle(Math.toDegrees(var_cur.azimut));
		}else{
			dFrontDir_math = math.AzimuthToAngle(Math.toDegrees(var_cur.azimut));
		}

		// With stakeout_fbrl the arrow is relative to the way the user faces; otherwise 90 minus
		// the maths angle turns it into a clockwise angle from north. Example: a target due east
		// gives atan2(0, +) = 0, so the arrow turns 90 degrees; due north gives 0.
		if (var_show_mode.stakeout_fbrl){
			double angle = Math.toDegrees(var_System.targetDirection_Radian);
			dDirAng = math.In360(dFrontDir_math-angle) ;
		}
		else {
			dDirAng = math.In360(90-Math.toDegrees(var_System.targetDirection_Radian));	
		}
		

		
		int w = Arrow.getBitmap().getWidth() / 2;
		int h = Arrow.getBitmap().getHeight() / 2;

		float x_cen = showWin.Pixel_Screen_W / 2 - w;
		float y_cen = showWin.Pixel_Screen_H / 2 - h;

		matrix.setRotate((float) dDirAng, h, w);

		Log.i("big", String.format("- %.0f, %.0f, %.0f, %.0f, %.0f" ,
				Math.toDegrees(var_cur.azimut_Recever_Magnetic_Rad),
				math.In360(Math.toDegrees(var_cur.azimut)),
				dFrontDir_math,
				math.In360(Math.toDegrees(var_System.targetDirection_Radian)),
				dDirAng
				));

		// 목표 방향에 거의 맞으면 다른 화살표를 보여준다.
		if (dDirAng <= 3 || (dDirAng > 357 && var_show_mode.stakeout_fbrl)) {
			MapCanvas.translate(x_cen, y_cen);
			MapCanvas.drawBitmap(Arrow1, matrix, null);
			MapCanvas.translate(-x_cen, -y_cen);
		} else {
			MapCanvas.translate(x_cen, y_cen);
			Bitmap mp = Arrow.getBitmap();
			MapCanvas.drawBitmap(mp, matrix, null);
			MapCanvas.translate(-x_cen, -y_cen);
		}

	}

	//도로 단면상의 측점, 거리, 좌우 옵셋 표시
	private void showRoadSection_dist(){
		// Needs a target with a positive north value; after that it writes the selected station,
		// the distance from the receiver to the cross-section line through the chain's left and
		// right points, and the side offset.
		if (var_cur.cur_stakeoutpt.NX <= 0)
			return;
		
		// Rows at 1.2, 2.5 and 3.7 times nLarge; with nLarge 75 at y 90, 187 and 277.
		int R=nLarge;
		float Xpos = showWin.Pixel_Screen_CenterX * 0.35f;
		String sDir=left;
		
		double Chain = math.shortestDistance(
				var_cur.nSelectedChain.LeftPoint.NX,
				var_cur.nSelectedChain.LeftPoint.EY,
				var_cur.nSelectedChain.RightPoint.NX,
				var_cur.nSelectedChain.RightPoint.EY,
				var_cur.recvData.NX, var_cur.recvData.EY);
		
		MapCanvas.drawText(String.format("STA: %s",util.staFormat( var_cur.nSelectedChain.AS)), Xpos,
				(int) (R*1.2), mPen.StakeoutDist);
		MapCanvas.drawText(String.format("거리: %.3fm", Chain), Xpos,
				(int) (R*2.5),	mPen.StakeoutDist);
		
		
		sDir = left;				
		double dDist = math.clackOffset(var_cur.nSelectedChain.LeftPoint.NX,
				var_cur.nSelectedChain.LeftPoint.EY,
				var_cur.nSelectedChain.CenterPoint.NX,
				var_cur.nSelectedChain.CenterPoint.EY,
				var_cur.nSelectedChain.RightPoint.NX,
				var_cur.nSelectedChain.RightPoint.EY,
				var_cur.recvData.NX, var_cur.recvData.EY);
		// A negative sign from calc_lr_From_cen_To_Left switches the label to the right side; zero
		// or positive keeps left, and the offset is shown as an absolute value.
		int nSigh = math.calc_lr_From_cen_To_Left(
					var_cur.recvData.NX, var_cur.recvData.EY,
					var_cur.nSelectedChain.CenterPoint.NX,
					var_cur.nSelectedChain.CenterPoint.EY,
					var_cur.nSelectedChain.RightPoint.NX,
					var_cur.nSelectedChain.RightPoint.EY);
		if (nSigh < 0)
			sDir = right;
		MapCanvas.drawText(String.format("%s: %.3fm", sDir, Math.abs(dDist)), Xpos,
				(int) (R*3.7),	mPen.StakeoutDist);

	}
	
	/**
	 * In the circle view, draws the flag at the target when Stay_My_Pos is set, otherwise the pole
	 * at the receiver, then a line from the receiver to the screen centre.
	 */
	public void showCircle_stake_target() {

		float R = nSmall;
		if (Stay_My_Pos) {
			draw.drawCurrentTargetPosFlag(
					MapCanvas, 
					showWin,
					var_cur.cur_stakeoutpt.NX,
					var_cur.cur_stakeoutpt.EY, 
					Flag);
		} else {
			if (var_System.Tilt_On) {
				draw.drawCurrentTargetPos(MapCanvas, 
						showWin,
						var_cur.recvData.NX,
						var_cur.recvData.EY, 
						Gps_pole_tilt);
			}
			else {
				draw.drawCurrentTargetPos(MapCanvas, 
						showWin, 
						var_cur.recvData.NX,
						var_cur.recvData.EY,
						 Gps_pole);
			}
		}

		double[] ptMath_xxyy = new double[4];
		ptMath_xxyy[0] = var_cur.recvData.EY;
		ptMath_xxyy[1] = var_cur.recvData.NX;

		screenPos sPosF = new screenPos();
		sPosF = showWin.calPos_in_Screen(ptMath_xxyy);

		MapCanvas.drawLine(sPosF.getX(), sPosF.getY(),
				DrawWin.Pixel_Screen_CenterX,
				DrawWin.Pixel_Screen_CenterY, 
				mPen.mLastSelectedPt);

	}
    
	
	/**
	 * Picks the tilt pole image when tilt is on; the 0 passed to the helper is the same in both
	 * cases.
	 */
	public void showCurrentPosition(){
		
		if (var_System.Tilt_On) {
			draw.drawCurrent_Pos_gps_pole(MapCanvas, 
					showWin,
					mPen.mPt_property, 
					Gps_pole_tilt,
					0,
					var_cur.recvData.NX,
					var_cur.recvData.EY);
		} else {
			draw.drawCurrent_Pos_gps_pole(MapCanvas, 
					showWin, 
					mPen.mPt_property,
					Gps_pole,
					0,
					var_cur.recvData.NX,
					var_cur.recvData.EY);
		}
	}

	/**
	 * Writes the stakeout text block for the active target type and returns 1 for the circle view
	 * in centre mode, 2 for centre mode without it, and 0 outside centre mode. In real-time road
	 * mode it also rebuilds cur_stakeoutLine and cur_stakeoutpt from the road chains.
	 */
	public int showStackOutMode() {
		int Circle_Arrow_NORMAL = 0;

		// 타겟지 까지 거리
		float dis = (float) math.calc_2P_Dist(var_cur.recvData.NX,
				var_cur.recvData.EY, var_cur.cur_stakeoutpt.NX,
				var_cur.cur_stakeoutpt.EY);

		float nDistX = (float) (var_cur.cur_stakeoutpt.NX - var_cur.recvData.NX);
		float nDistY = (float) (var_cur.cur_stakeoutpt.EY - var_cur.recvData.EY);
		String sMsg = "";
		String sLR = "(L)";
		// Target elevation minus the receiver height from calcH; the sign chooses the fill or cut
		// label.
		double nDistH = var_cur.cur_stakeoutpt.Elev
				- calcProp.calcH(var_cur.recvData.Elev_Origin);

		float angle = (float) (Math.atan2(nDistX, nDistY));
		float Xpos = showWin.Pixel_Screen_CenterX * 0.35f;
		int R= nLarge;
		double dSign=0;
		// Finds the chain centre nearest the receiver by a linear scan; the strict comparison
		// keeps the first of equal distances. At least one chain must exist, since index nIdx (0
		// when none is nearer) is read after the loop.
		if(var_cur.real_time_road&&variable.SurveyMode==3){// 실시간
			//현재 점 근처 포인트 및 라인을 찾는다.
			int nIdx=0;
			LinearPoint LP=new LinearPoint();
			double dist=Double.MAX_VALUE;
			for(int i =0;i<variable.Road.chains.size();i++){
				
				LP=variable.Road.chains.get(i);
				double tmp=math.calc_2P_Dist(var_cur.recvData.NX, var_cur.recvData.EY,
											 LP.CenterPoint.NX, LP.CenterPoint.EY);
				if(dist>tmp){
					dist=tmp;
					nIdx=i;
				}
			}
			LP=variable.Road.chains.get(nIdx);
			cPoint cpt;
			
			// An interior nearest chain forms a segment with whichever neighbour is closer.
			// Example: with centres A, B, C, nearest B and C closer than A, the line runs B to C;
			// at index 0 it runs to the next chain and at the last index from the previous one.
			// With a single chain no branch runs and the line keeps its old ends.
			if(nIdx>0&&nIdx<variable.Road.chains.size()-1){
				LinearPoint LP_0=variable.Road.chains.get(nIdx-1);
				LinearPoint LP_1=variable.Road.chains.get(nIdx+1);
			
				double dist_0=math.calc_2P_Dist(var_cur.recvData.NX, var_cur.recvData.EY,
						 LP_0.CenterPoint.NX, LP_0.CenterPoint.EY);
				double dist_1=math.calc_2P_Dist(var_cur.recvData.NX, var_cur.recvData.EY,
						 LP_1.CenterPoint.NX, LP_1.CenterPoint.EY);
				if(dist_0<dist_1){
					LP_0=variable.Road.chains.get(nIdx-1);
					var_cur.cur_stakeoutLine.From_NX=LP_0.CenterPoint.NX;
					var_cur.cur_stakeoutLine.From_EY=LP_0.CenterPoint.EY;
					var_cur.cur_stakeoutLine.From_Elev=LP_0.CenterPoint.Elev;
					
					LP=variable.Road.chains.get(nIdx);
					var_cur.cur_stakeoutLine.To_NX=LP.CenterPoint.NX;
					var_cur.cur_stakeoutLine.To_EY=LP.CenterPoint.EY;
					var_cur.cur_stakeoutLine.To_Elev=LP.CenterPoint.Elev;
				}else{
					
					LP=variable.Road.chains.get(nIdx);
					var_cur.cur_stakeoutLine.From_NX=LP.CenterPoint.NX;
					var_cur.cur_stakeoutLine.From_EY=LP.CenterPoint.EY;
					var_cur.cur_stakeoutLine.From_Elev=LP.CenterPoint.Elev;
					
					LP_1=variable.Road.chains.get(nIdx+1);
					var_cur.cur_stakeoutLine.To_NX=LP_1.CenterPoint.NX;
					var_cur.cur_stakeoutLine.To_EY=LP_1.CenterPoint.EY;
					var_cur.cur_stakeoutLine.To_Elev=LP_1.CenterPoint.Elev;
					
				}
			}else if (nIdx<variable.Road.chains.size()-1){
				LinearPoint LP_1 = variable.Road.chains.get(nIdx+1);
				
				LP = variable.Road.chains.get(nIdx);
				var_cur.cur_stakeoutLine.From_NX = LP.CenterPoint.NX;
				var_cur.cur_stakeoutLine.From_EY = LP.CenterPoint.EY;
				var_cur.cur_stakeoutLine.From_Elev = LP.CenterPoint.Elev;
					
				var_cur.cur_stakeoutLine.To_NX=LP_1.CenterPoint.NX;
				var_cur.cur_stakeoutLine.To_EY=LP_1.CenterPoint.EY;
				var_cur.cur_stakeoutLine.To_Elev=LP_1.CenterPoint.Elev;
			}else if (nIdx>0){
				LinearPoint LP_0=variable.Road.chains.get(nIdx-1);
				
				var_cur.cur_stakeoutLine.From_NX = LP_0.CenterPoint.NX;
				var_cur.cur_stakeoutLine.From_EY = LP_0.CenterPoint.EY;
				var_cur.cur_stakeoutLine.From_Elev = LP_0.CenterPoint.Elev;
					
				var_cur.cur_stakeoutLine.To_NX=LP.CenterPoint.NX;
				var_cur.cur_stakeoutLine.To_EY=LP.CenterPoint.EY;
				var_cur.cur_stakeoutLine.To_Elev=LP.CenterPoint.Elev;
			}
				
				
			dSign= math.calc_lr_offset(var_cur.recvData.NX, 
												var_cur.recvData.EY,
												var_cur.cur_stakeoutLine.From_NX,
												var_cur.cur_stakeoutLine.From_EY,
												var_cur.cur_stakeoutLine.To_NX,
												var_cur.cur_stakeoutLine.To_EY);
				// The target becomes the point shortestDistancePos returns on that segment, with
				// both elevations passed as 0; only north and east are taken.
				double pos[] = math.shortestDistancePos(
						var_cur.cur_stakeoutLine.From_NX,
						var_cur.cur_stakeoutLine.From_EY,
						 0,
						var_cur.cur_stakeoutLine.To_NX,
						var_cur.cur_stakeoutLine.To_EY, 
						 0,
						var_cur.recvData.NX, var_cur.recvData.EY);
				var_cur.cur_stakeoutpt.NX = pos[0];
				var_cur.cur_stakeoutpt.EY = pos[1];
				
				sLR = "(L)";
			cpt = new cPoint();
			RealChain mRealChain = var_cur.mRealChain;
			// A null result means the position is outside the range the real-chain search covers;
			// a dash and the out-of-range message are shown instead of the station.
			if((cpt = mRealChain.FindRealChainge( 
					var_cur.recvData.NX, 
					var_cur.recvData.EY))==null){
				MapCanvas.drawText("-",Xpos, (int) (R*1.2), mPen.StakeoutName);
				MapCanvas.drawText("계산거리 초과",Xpos, (int) (R*2.5), mPen.StakeoutName);
				
			}else{
				double dOffset = 0;
				double RealChain =cpt.chainage;
				
				var_cur.tmpCurChainPos[0]=cpt.nx;
				var_cur.tmpCurChainPos[1]=cpt.ey;
						
				// Offset is the plan distance from the chain point found to the receiver.
				dOffset = Math.hypot(
						var_cur.tmpCurChainPos[0] - var_cur.recvData.NX,
						var_cur.tmpCurChainPos[1] - var_cur.recvData.EY);
				
				// The road azimuth minus 90 degrees is compared with the direction from the chain
				// point to the receiver; a normalised difference strictly between 90 and 270
				// degrees labels the offset right, otherwise it stays left.
				double dRoadDirRad = cpt.azim
						- (90*Math.PI/180);
				double dCurPos_RoadAng = Math.atan2(
						  var_cur.recvData.NX - var_cur.tmpCurChainPos[0], 
						var_cur.recvData.EY - var_cur.tmpCurChainPos[1]);
							
				// 도로의 방향으로 부터의 각도
				double dCurPos_RoadPos_Ang = math.AzimuthToAngle_Rad(dRoadDirRad);
				
				dCurPos_RoadPos_Ang = math.pluseAng(dCurPos_RoadPos_Ang
						- dCurPos_RoadAng);

				if (dCurPos_RoadPos_Ang > 90 * Math.PI / 180
						&& dCurPos_RoadPos_Ang < 270 * Math.PI / 180) {
					sLR = "(R)";
				}
					
				// The station text is also written into the target's name, which keeps the
				// non-empty name checks elsewhere passing.
				var_cur.cur_stakeoutpt.PointName = String.format("STA: %.3fm", RealChain);
				MapCanvas.drawText(var_cur.cur_stakeoutpt.PointName, Xpos,(int) (R), mPen.StakeoutName);
				MapCanvas.drawText(String.format("옵셋 %s%.3fm", sLR, dOffset), Xpos, (int) (R*2), mPen.StakeoutName);
				
				Calc_Linear calcLin=new Calc_Linear();
				
				// Design height at this chainage from the vertical points, minus the receiver
				// height; positive is labelled fill, otherwise cut, both shown as absolute values.
				double nDistH_road = calcLin.Calc_H_by_RealChain(variable.Road.VIPS, RealChain)
										- calcProp.calcH(var_cur.recvData.Elev_Origin);
				if(nDistH_road>0)sMsg = String.format("%s: %.3f m","성토",Math.abs(nDistH_road));
				else sMsg = String.format("%s: %.3f m","절토",Math.abs(nDistH_road));
					
				MapCanvas.drawText(sMsg, Xpos, R*3, mPen.StakeoutName);
			}	
			
			
		}else{
			if (var_show_mode.show_Survey_Lines) {
				dSign = math.calc_lr_offset(var_cur.recvData.NX,
						var_cur.recvData.EY, var_cur.cur_stakeoutLine.From_NX,
						var_cur.cur_stakeoutLine.From_EY,
						var_cur.cur_stakeoutLine.To_NX, var_cur.cur_stakeoutLine.To_EY);
				
				// Station along the survey line of the current target point; the side label comes
				// from the calc_lr_offset sign, where zero or positive means right, and the number
				// shown is the distance to the target point.
				double dDist = math.calc_chain(
						var_cur.cur_stakeoutpt.NX, var_cur.cur_stakeoutpt.EY,
						var_cur.cur_stakeoutLine.From_NX,
						var_cur.cur_stakeoutLine.From_EY,
						var_cur.cur_stakeoutLine.To_NX,
						var_cur.cur_stakeoutLine.To_EY);

				MapCanvas.drawText(String.format("STA: %.3fm", dDist), Xpos,
						(int) (R*1.2), mPen.StakeoutName);

				if (dSign >= 0) {
					
					MapCanvas.drawText(String.format("옵셋 (R)%.3fm", Float.valueOf(dis)), Xpos,
							(int) (R*2.5), mPen.StakeoutName);
					
				} else {
					
					MapCanvas.drawText(String.format("옵셋 (L)%.3fm", Float.valueOf(dis)), Xpos,
							(int) (R*2.5),mPen.StakeoutName);
					
				}

			} else if (var_show_mode.show_Survey_Arc) {

				double ang = Math.atan2(
						(var_cur.recvData.NX - var_cur.cur_stakeoutARC.Cen_NX),
						(var_cur.recvData.EY - var_cur.cur_stakeoutARC.Cen_EY));
				double dCenDist = (float) math.calc_2P_Dist(var_cur.recvData.NX,
						var_cur.recvData.EY, var_cur.cur_stakeoutARC.Cen_NX,
						var_cur.cur_stakeoutARC.Cen_EY);
				// Radial offset from the arc is the centre distance minus the radius. For a
				// counterclockwise arc, being outside (e.g. 12 from a radius-10 centre, so 2)
				// gives right; for a clockwise arc the same position gives left. The value is made
				// positive in both cases.
				dis = (float) (dCenDist - var_cur.cur_stakeoutARC.Radius);

				// 호의 방향에 따라 좌우를 정한다.
				if (var_cur.cur_stakeoutARC.Clockwise) {
					if (dis < 0) {
						dSign = 1;
						dis *= -1;
					} else {
						dSign = -1;
					}
				} else if (dis > 0) {
					dSign = 1;
				} else {
					dSign = -1;
					dis *= -1;
				}

				double dChain;
				// Station is the swept angle from From_Ang to the receiver's direction, in the
				// arc's turning sense and reduced to 0 to 360, times the radius. Example:
				// counterclockwise, From 30, receiver at 75, radius 10 gives 45 degrees, or 0.785
				// rad, so 7.854.
				if(var_cur.cur_stakeoutARC.Clockwise){
					dChain = Math.toRadians(math.In360(var_cur.cur_stakeoutARC.From_Ang
							- Math.toDegrees(ang)))
							* var_cur.cur_stakeoutARC.Radius;
				}else{
					dChain = Math.toRadians(math.In360(Math.toDegrees(ang)
							- var_cur.cur_stakeoutARC.From_Ang))
							* var_cur.cur_stakeoutARC.Radius;
				}
				MapCanvas.drawText(String.format("STA: %.3fm", dChain), Xpos,
						(int) (R*1.2), mPen.StakeoutName);

				if (dSign >= 0) {
					MapCanvas.drawText(String.format("옵셋 (R)%.3fm", Float.valueOf(dis)), Xpos,
							(int) (R*2.5),	mPen.StakeoutName);
				} else {
					MapCanvas.drawText(String.format("옵셋 (L)%.3fm", Float.valueOf(dis)), Xpos,
							(int) (R*2.5),	mPen.StakeoutName);
				}

			} else {

				if (!var_cur.cur_stakeoutpt.PointName.isEmpty()) {
					if (var_cur.cur_stakeoutpt.NX > 0
							&& var_cur.cur_stakeoutpt.EY > 0) {

						// Road point stakeout in mode 3 shows the selected chain's station with
						// the target name and the distance; other point stakeouts show the
						// distance and the height difference, which is not made absolute, so cut
						// values print negative.
						if(variable.SurveyMode==3 && !var_cur.stakeout_point_road){
							
							MapCanvas.drawText(String.format("STA: %s(%s)",util.staFormat_stackout(var_cur.nSelectedChain.AS),var_cur.cur_stakeoutpt.PointName), Xpos,
									(int) (R*1.2),	mPen.StakeoutName);
							
							MapCanvas.drawText(String.format("거리: %.3fm", Float.valueOf(dis)), Xpos,
									(int) (R*2.5),	mPen.StakeoutName);
						}else{
						
							sMsg = "";
							if (nDistH > 0) {
								sMsg = String.format("성토: %.3f m", nDistH);
							} else {
								sMsg = String.format("절토: %.3f m", nDistH);
							}
						
							MapCanvas.drawText(String.format("거리: %.3fm", Float.valueOf(dis)), Xpos,
									(int) (R*1.2),	mPen.StakeoutName);
							
							MapCanvas.drawText(sMsg, Xpos,
								(int) (R*2.2),	mPen.StakeoutName);
						}

					}
				}

			}
		}

		if (var_System.svCenterMode) {
			if (var_show_mode.show_Circle_Target) {
				Circle_Arrow_NORMAL = 1;
				// Circle radius is the shorter screen side divided by 2.2, e.g. 1080 / 2.2 gives
				// 490 px.
				int nRadius = (int) (showWin.Pixel_Screen_W / 2.2);
				if (showWin.Pixel_Screen_W > showWin.Pixel_Screen_H)
					nRadius = (int) (showWin.Pixel_Screen_H / 2.2);

				if (Stay_My_Pos) {
					drawCompass((float) showWin.Pixel_Screen_CenterX,
							(float) showWin.Pixel_Screen_CenterY, (float) nRadius);
				}

				// Paint changes here last one frame, because mPen is rebuilt in onDraw. Within
				// 0.03 the circle paint is filled; otherwise the circle keeps the style it was
				// built with, and only the target pen's alpha and style change.
				if (dis < var_show_mode.CircleTargetDis_Custom) {

					Paint pen = mPen.mStakeout_target;
					pen.setAlpha(100);
					if (dis < 0.03f) {
						pen = mPen.CircleTarget30Cm;
						pen.setStyle(Paint.Style.FILL_AND_STROKE);
					} else {
						pen.setStyle(Paint.Style.STROKE);
					}

					drawCircleTarget_Custom(showWin.Pixel_Screen_CenterX,
							showWin.Pixel_Screen_CenterY, nRadius,
							mPen.CircleTarget30Cm);
				}
			} else {
				Circle_Arrow_NORMAL = 2;
			}
		}
		return Circle_Arrow_NORMAL;
	}

	/**
	 * Passes the device azimuth in var_cur.azimut and the radius rounded to whole pixels.
	 */
	private void drawCompass(float BaseX, float BaseY, float R) {
		int nRadius = (int) R;

		draw.drawCompass(MapCanvas, nRadius, var_cur.azimut, BaseX, BaseY,
				mPen);

	}

	/**
	 * Outer circle with the given paint, then an inner circle and a cross mark at one tenth of the
	 * radius; a 490 px circle gets a 49 px centre mark.
	 */
	private void drawCircleTarget_Custom(float BaseX, float BaseY,
			float Radius, Paint tmpPen) {

		MapCanvas.drawCircle(BaseX, BaseY, Radius, tmpPen);

		MapCanvas.drawCircle(BaseX, BaseY, Radius / 10.0f,
				 mPen.mStakeout_target);
		draw.drawCrossMark(MapCanvas, Radius / 10.0f, BaseX,
				BaseY, mPen.mStakeout_target);

	}

	/**
	 * Touch gesture states: NONE after a second finger lifts, SLIDE after a first finger goes
	 * down, ZOOM once two fingers are more than 10 px apart.
	 */
	private static final int NONE = 0; // 초기화
	private static final int SLIDE = 1; // 이동
	private static final int ZOOM = 2; // 확대/축소

	int mode = NONE;

	/**
	 * fromPos moves along with each accepted pan step, while downPos stays at the press point for
	 * tap detection.
	 */
	Point fromPos, toPos;
	/**
	 * Last pixel delta between fromPos and the finger, applied to the window once it exceeds
	 * nTouchStayRange.
	 */
	int nPanDistX, nPanDistY;
	Point downPos;
	/**
	 * Finger spacing at the last zoom step; a step happens only after the spacing changes by more
	 * than 40 px from it.
	 */
	float oldDist;

	/**
	 * Posts a redraw to the UI handler every 500 ms in map mode and every 1000 ms otherwise. The
	 * loop ends on the interrupt sent when the view leaves its window.
	 */
	public class DrawMap extends Thread {
		
		/**
		 * Handler owned by the view; each loop pass sends an empty message to it, which leads to
		 * invalidate.
		 */
		Handler reDraw_Handler;
		public DrawMap(Context c,Handler _reDraw_Handler){
			reDraw_Handler=_reDraw_Handler;
		}

		@Override
		public void run() {
			while (true) {
				reDraw_Handler.sendEmptyMessage(0);

				try {
					// The show mode is read on every pass, so a mode change alters the interval
					// from the next sleep on.
					if (var_System.ShowMode.equals(showMode.Map)) {
						Thread.sleep(500);

					} else {
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Returning ends the thread; nothing restarts it for this view.
					return;
				}
			}
		}

	}

	// ---------------------------------------------
	// TOUCH MOVE, TOUCH, PINCH~~~
	// ---------------------------------------------

	long lastUpTime;
	/**
	 * Time of the most recent ACTION_DOWN, used to tell a quick tap (under 500 ms) from a hold.
	 */
	long downTime;

	/**
	 * Scale is the new value, already assigned by the caller. For each axis the window pans by the
	 * difference between the real length of the pinch midpoint's pixel offset under showWin's
	 * current conversion and under the new scale.
	 */
	void moveCenter_twoFingerZoom(float Scale,int[] distInScreen_to_cen) {
		float realDistX = showWin.calDist_in_Screan_by_pxl(distInScreen_to_cen[0])
				-showWin.calDist_in_Screan_Pxl(distInScreen_to_cen[0], Scale);

		float realDistY = showWin.calDist_in_Screan_by_pxl(distInScreen_to_cen[1])
				-showWin.calDist_in_Screan_Pxl(distInScreen_to_cen[1], Scale);
		showWin.PanByRealDist(realDistX, realDistY);
	}
	/**
	 * Midpoint of the first two pointers relative to the screen centre. Example: pointers at (400,
	 * 900) and (600, 1100) on a 1080 x 1920 screen give (500, 1000) - (540, 960) = (-40, 40).
	 */
	private int[] spacingCenDist_to_ScreenCen(MotionEvent event) {
		int xy[] = new int[2];
		xy[0] = (int) ((event.getX(0) + event.getX(1)) / 2)
				- showWin.Pixel_Screen_CenterX;
		xy[1] = (int) ((event.getY(0) + event.getY(1)) / 2)
				- showWin.Pixel_Screen_CenterY;

		return xy;
	}
	
	/**
	 * Broadcast with action "centerMode" and no extras, sent on every accepted pan step.
	 */
	private void toggleCenterMode(){
		Intent itt = new Intent();
		itt.setAction("centerMode");
		context.sendBroadcast(itt);
	}
	/**
	 * Long-press result: converts the pixel to absolute maths X/Y and broadcasts it as
	 * "doubletouch" with Math_X and Math_Y extras.
	 */
	private void makeTracePt(Point pos) {
		Intent itt = new Intent();
		itt.setAction("doubletouch");
		double[] fMath_xy = showWin.calc_AbsPos_Math_xy(pos.x, pos.y);
		itt.putExtra("Math_X", fMath_xy[0]);
		itt.putExtra("Math_Y", fMath_xy[1]);
		context.sendBroadcast(itt);
	}

	/**
	 * Quick-tap result: same conversion, broadcast as "MapView.touch".
	 */
	private void findPt(Point pos) {
		Intent itt = new Intent();
		itt.setAction("MapView.touch");
		double[] fMath_xy = showWin.calc_AbsPos_Math_xy(pos.x, pos.y);
		itt.putExtra("Math_X", fMath_xy[0]);
		itt.putExtra("Math_Y", fMath_xy[1]);
		context.sendBroadcast(itt);
	}

	/**
	 * Times of the latest release and press, in milliseconds; static, so they are shared across
	 * views, and the long-press handler compares against map_touch_time.
	 */
	public static long map_menu_show_time;
	public static long map_touch_time;

	boolean blnPress;
	/**
	 * Handles one finger for panning and taps and two for pinch zoom; it returns true for every
	 * event, so this view consumes all touches it receives.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		int eventX = (int) event.getX(); 
		int eventY = (int) event.getY();

		int action = event.getAction();
		Log.i("Motion", String.format("action : %d", action & MotionEvent.ACTION_MASK));
		switch (action & MotionEvent.ACTION_MASK) {
		// Each press posts a delayed message for the long-press check 2000 ms later.
		case MotionEvent.ACTION_DOWN: {//터치
			downTime = System.currentTimeMillis();
			fromPos = new Point(eventX, eventY);
			downPos = new Point(eventX, eventY);
			
			mode = SLIDE;
			
			blnPress=true;
			map_touch_time = System.currentTimeMillis();
			
			// 길게 누르면 점을 만든다.
			Message msg = new Message();
			
			makeTracePt_Handler.sendMessageDelayed(msg, 2000);
			
			break;
		}
			
		case MotionEvent.ACTION_UP: {

			blnPress=false;
			map_menu_show_time = System.currentTimeMillis();
						
			long mTim=(map_menu_show_time - downTime);
			
			Log.i("", String.valueOf(mTim));
			
			// A release with X above nCoordBoxX and Y below nCoordBoxY cycles idxShowNEh_LLH_None
			// through 0, 1, 2 and skips tap handling.
			if (eventX > nCoordBoxX
					&& eventY < nCoordBoxY) {
				idxShowNEh_LLH_None++;
				if (idxShowNEh_LLH_None > 2)
					idxShowNEh_LLH_None = 0;
				invalidate();
				break;
			}

			double dX_Dist = eventX - downPos.x;
			double dY_Dist = eventY - downPos.y;

			toPos = new Point(eventX, eventY);
			long curUpTime = System.currentTimeMillis();

			// A release within nTouchStayRange of the press point counts as a tap; it broadcasts a
			// point search only if the finger was down less than 500 ms.
			if (Math.hypot(dX_Dist, dY_Dist) < nTouchStayRange){
				
				if (curUpTime - lastUpTime > 300) {
					lastUpTime = curUpTime;
				}

				if (System.currentTimeMillis() - downTime < 500) {
					findPt(toPos);
				}
			}

			break;
		}
		
		case MotionEvent.ACTION_MOVE: {
			if (mode == SLIDE) {
				toPos = new Point(eventX, eventY);
				nPanDistX = toPos.x - fromPos.x;
				nPanDistY = toPos.y - fromPos.y;
				// Small moves add up, because fromPos is only advanced once the distance exceeds
				// the stay range; each accepted step pans, broadcasts the centre-mode toggle and
				// flags a new background.
				if (Math.hypot(nPanDistX, nPanDistY) > nTouchStayRange) {
					fromPos.set(toPos.x, toPos.y);
					toggleCenterMode();
					showWin.PanPxl(nPanDistX, nPanDistY);
					Must_ReDraw_Background = true;
					Mode.Zoom ZoomState = Mode.Zoom.Pan;
					String InputPoleH = var_cur.InputPoleH;
					invalidate();
				}
			} else if (mode == ZOOM) {// 두 손가락으로 하는 경우에만 접속한다.
				float newDist = spacing(event);
				// Scale is multiplied by old over new spacing, so spreading the fingers from 200
				// to 250 px multiplies it by 0.8 and pinching from 250 to 200 by 1.25, before the
				// view re-centres about the pinch midpoint.
				if ((newDist - oldDist) > 40) {
					moveCenter_twoFingerZoom(DrawWin.Scale*=oldDist/newDist,nSpacingCenDist_to_ScreenCen);
					setZoomin();
					oldDist = newDist;
					invalidate();
				} else if ((newDist - oldDist) < (-40)) {
					moveCenter_twoFingerZoom(DrawWin.Scale*=oldDist/newDist, nSpacingCenDist_to_ScreenCen);
					
					setZoomout();
					oldDist = newDist;
					invalidate();
				}
				
				// The pinch listener is notified on every move while zooming, even when no zoom
				// step was taken.
				pinch_zoom_Handler.sendEmptyMessage(0);
			}
			break;
		}
		
		case MotionEvent.ACTION_POINTER_DOWN:
			
			
			// Two fingers closer than 10 px keep the current mode; otherwise zoom starts and the
			// midpoint offset is fixed for the rest of the gesture.
			oldDist = spacing(event);
			if (oldDist > 10f) {
				mode = ZOOM;
				nSpacingCenDist_to_ScreenCen=spacingCenDist_to_ScreenCen(event);
				
			}
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			// Lifting a second finger ends the gesture, so the remaining finger does not pan until
			// the next ACTION_DOWN.
			mode = NONE;
			Mode.Zoom ZoomState = Mode.Zoom.None;
			String InputPoleH = var_cur.InputPoleH;
			break;
		}
		default:
			break;
		}
		return true;
	}

	/**
	 * Long-press check: it acts only if the finger is still down and more than 1900 ms have passed
	 * since the latest press, so a message left over from an earlier press is ignored. Example:
	 * press at 0, release at 1000, press at 1500; the first message at 2000 sees 500 ms and does
	 * nothing, and the second at 3500 sees 2000 ms and fires if still held.
	 */
	Handler makeTracePt_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (blnPress) {
				
				long tim = System.currentTimeMillis();

				long tim1=tim - map_touch_time;
				if (tim1> 1900) {
					makeTracePt(fromPos);
				}
			}
		}
	};
	
	/**
	 * Euclidean distance between pointers 0 and 1; e.g. offsets of 3 and 4 px give 5.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	
	/**
	 * Writes the epochs still to go, nEpoch minus nNowEpoch, at the screen centre; e.g. 10 set and
	 * 3 done shows "7".
	 */
	private void DrawCountDown(int nNowEpoch, int nEpoch) {
		int CenX = showWin.Pixel_Screen_W / 2;
		int CenY = showWin.Pixel_Screen_H / 2;

		String mCountUp = String.format("%d", nEpoch - nNowEpoch);
		String mCountDown = String.format("%d", nEpoch);
		float tWidth = mPen.CountText.measureText(mCountDown);

		int posX = CenX;
		int posY = CenY;
		MapCanvas.drawText(mCountUp, posX, posY, mPen.CountText);

	}

	/**
	 * Index cycled 0 to 2 by releases in the corner region tested in onTouchEvent; nCoordBoxX and
	 * nCoordBoxY are that region's pixel bounds.
	 */
	public int idxShowNEh_LLH_None = 0;
	public int nCoordBoxX = 20;
	public int nCoordBoxY = 20;
	
}
