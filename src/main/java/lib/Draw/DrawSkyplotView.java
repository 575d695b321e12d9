/*
 * A custom View that repaints the sky plot about once a second. A background DrawMap thread posts
 * an empty message to reDraw_Handler, whose handleMessage calls invalidate; onDraw then stores the
 * view size in static DrawWin fields, fills the background, derives the scale SONS from the
 * narrower side, builds a fresh DrawSkyplot on the current canvas and draws through reDraw and
 * showSkyPlot. The thread starts in the constructor and is interrupted when the view is detached,
 * which ends its loop.
 */
package lib.Draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import lib.Cs.mPaints;
import lib.Utill.Utillity;

@SuppressLint("DefaultLocale")
public class DrawSkyplotView extends View{
	float SONS = 3;
	static Canvas MapCanvas;
	DrawSkyplot DrawSkyplot;
	Context context;
	@SuppressLint("HandlerLeak")
	final Handler reDraw_Handler;
	DrawMap drawMap;
	public DrawSkyplotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new Utillity();
		// The no-argument Handler binds to the constructing thread's Looper, so invalidate runs
		// there and not on DrawMap.
		reDraw_Handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				Invalidate();
			}
		};
		this.context=context;
        drawMap = new DrawMap(this.context,reDraw_Handler);
        // Sends one redraw message every 1000 ms until the view leaves its window.
        drawMap.start(); //这里开启了线程
	}
	@Override
	protected void onDetachedFromWindow() {
		drawMap.interrupt();
		super.onDetachedFromWindow();
	}
	@SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
		MapCanvas = canvas;
		DrawWin.Pixel_Screen_W = getWidth();
		DrawWin.Pixel_Screen_H = getHeight();
		DrawWin.Pixel_Screen_CenterX=DrawWin.Pixel_Screen_W>>1;
		DrawWin.Pixel_Screen_CenterY=DrawWin.Pixel_Screen_H>>1;
		
		// ORing in 0xFF000000 forces full alpha onto the given RGB value.
		MapCanvas.drawColor(0xFF000000 | 14279138);
		
		int nNarrowSide = DrawWin.Pixel_Screen_W<=DrawWin.Pixel_Screen_H?DrawWin.Pixel_Screen_W:DrawWin.Pixel_Screen_H;
		// The division is done in int before widening, so a narrow side of 350 gives SONS 3.0, not
		// 3.5.
		SONS = nNarrowSide/100;
		
		DrawSkyplot = new DrawSkyplot(canvas,SONS);

		DrawWin.fPixel_GridDist=DrawWin.Pixel_Screen_W/6;
		
		new mPaints(SONS);
		
		reDraw();
	}
	
    public void Invalidate() {
    	invalidate();
	}
    
    public void reDraw()
	{
		showSkyPlot();
	}
    
	public void showSkyPlot() {
		float W = getWidth();float H = getHeight();
		float PL = getPaddingLeft();float PR = getPaddingRight();float PB = getPaddingBottom();float PT = getPaddingTop();
		float Density = getResources().getDisplayMetrics().density;
		DrawSkyplot.showSkyPlot(W,H,PL,PR,PB,PT,Density);
	}    


	public class DrawMap extends Thread {
		Handler reDraw_Handler;
		public DrawMap(Context c,Handler _reDraw_Handler){
			reDraw_Handler=_reDraw_Handler;
		}
		@Override
		public void run() {
			while(true){
				reDraw_Handler.sendEmptyMessage(0);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Returning ends the thread; an interrupt that arrives outside the sleep is
					// caught at the next sleep, which throws at once.
					return;
				}
			}
		}
	}	
}
