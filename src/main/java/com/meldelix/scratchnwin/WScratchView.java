package com.meldelix.scratchnwin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Scratch overlay drawn on its own surface. Strokes erase the overlay bitmap, and progress is the
 * count of distinct touched columns times distinct touched rows.
 */
public class WScratchView extends SurfaceView implements IWScratchView, SurfaceHolder.Callback{
	public interface EmptyTicketsDialogListener {
		void onFinishEmptyTicketsDialog();
	}

	EmptyTicketsDialogListener activity;
	
	private static final String TAG = "WScratchView";
	
	private final int				DEFAULT_COLOR			= Color.DKGRAY;
	private final int				DEFAULT_REVEAL_SIZE		= 30;
	
	private WScratchViewThread		mThread;
	private Context					mContext;
	
	private int						mOverlayColor;
	private int						mOverlayPicture;
	private Paint 					mOverlayPaint;
	private int						mRevealSize;
	Paint p;
	List<Path> 						mPathList				= new ArrayList<Path>();
	private boolean					mIsScratchable			= true;
	private boolean					mIsAntiAlias			= false;
	private float					startX					= 0;
	private float					startY					= 0;
	
	public WScratchView(Context context) {
		super(context);
		init(context, null);
	}
	
	public WScratchView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init(ctx, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		
		mOverlayColor = DEFAULT_COLOR;
		mRevealSize = DEFAULT_REVEAL_SIZE;
		// Puts the surface above the window, and the transparent format lets erased pixels show
		// what lies beneath.
		this.setZOrderOnTop(true);
		
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
		
		mOverlayPaint = new Paint();
		// CLEAR turns stroked pixels transparent, which is what reveals the content under the
		// overlay.
		mOverlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mOverlayPaint.setStyle(Paint.Style.STROKE);
		mOverlayPaint.setStrokeCap(Paint.Cap.ROUND);
		mOverlayPaint.setStrokeJoin(Paint.Join.ROUND);
		// The context must implement EmptyTicketsDialogListener, or this cast throws.
		activity=(EmptyTicketsDialogListener)mContext;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		p=new Paint();
		p.setColor(Color.RED);
		// The full overlay is redrawn each frame, then every stored path is erased again, so
		// earlier strokes stay open.
		canvas.drawBitmap(scratchBitmap,0,0,p);
		for (Path path : mPathList) {
			mOverlayPaint.setAntiAlias(mIsAntiAlias);
			mOverlayPaint.setStrokeWidth(mRevealSize);
			canvas.drawPath(path, mOverlayPaint);
		}		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Locks the same holder the drawing thread holds while drawing, so the path list never
		// changes mid-frame. It needs surfaceCreated to have set mThread.
		synchronized (mThread.getSurfaceHolder()) {
			// check if isScratchable
			if ( !mIsScratchable ) {
				if(Const.isScratchDialog)
					activity.onFinishEmptyTicketsDialog();
				return true;
			}
			
			Log.d("path", (int)me.getX()+":"+(int)me.getY());
			
			// remember which columns and rows have been touched
			if((int)me.getX()<wid && (int)me.getX()>0)
			{
				if(touchedColumns.get((int)me.getX())==false)
					touchedColumns.set((int)me.getX());
			}
			if((int)me.getY()<hei && (int)me.getY()>0)
			{
				if(touchedRows.get((int)me.getY())==false)
					touchedRows.set((int)me.getY());
			}
			scratchedColumns=0;
			scratchedRows=0;
			for(int i=0;i<wid;i++)
			{
				if(touchedColumns.get(i)==true){
					scratchedColumns++;
				}
			}
			for(int i=0;i<hei;i++)
			{
				if(touchedRows.get(i)==true){
					scratchedRows++;
				}
			}
			Log.d("path", scratchedColumns+":"+scratchedRows+"-"+(int)me.getX()+":"+(int)me.getY());
			
			switch ( me.getAction() ) {
				case MotionEvent.ACTION_DOWN:
					path = new Path();
					path.moveTo(me.getX(), me.getY());
					
					startX = me.getX();
					startY = me.getY();
					mPathList.add(path);
					break;
				case MotionEvent.ACTION_MOVE:
					// Extends the path started by the last ACTION_DOWN.
					path.lineTo(me.getX(), me.getY());
					break;
				case MotionEvent.ACTION_UP:
					mScratchStart = false;
					break;
				
				}
		}	
		return true;
	}
	
	private Path path;
	private boolean mScratchStart=false;
	/*
	 * Check if u scratch or not by measure the distance you move, if the distance is larger than
	 * 2 times reveal size, then u scratch on it!
	 */
	private boolean isScratch(float oldX, float x, float oldY, float y) {
		float distance = (float)Math.sqrt(Math.pow(oldX-x, 2) + Math.pow(oldY-y, 2));
		if ( distance > mRevealSize*2 )
			return true;
		else return false;
	}
	
	 // the drawing thread
	class WScratchViewThread extends Thread {
		private WScratchView mView;
		private boolean mRun = false;
		private SurfaceHolder mSurfaceHolder;
		
		public WScratchViewThread(SurfaceHolder surfaceHolder, WScratchView view) {
			mSurfaceHolder = surfaceHolder;
			mView = view;
		}
		
		public void setRunning(boolean run) {
			mRun = run;
		}
		
		public SurfaceHolder getSurfaceHolder() {
			return mSurfaceHolder;
		}
		
		@Override
		public void run() {
			Canvas c;
			while (mRun) {
				c = null;
				try {
					c = mSurfaceHolder.lockCanvas(null);
					synchronized (mSurfaceHolder) {
						if (c != null) 
							mView.draw(c);
					}
				} finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (c != null && mSurfaceHolder != null) {
						mSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}

	/* Callback invoked when the surface dimensions change. */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

	/*
	 * Callback invoked when the Surface has been created and is ready to be
	 * used.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// start the thread here so that we don't busy-wait in run()
		// waiting for the surface to be created
		mThread = new WScratchViewThread(getHolder(), this);
		mThread.setRunning(true);
		mThread.start();
	}

	/*
	 * Callback invoked when the Surface has been destroyed and must no longer
	 * be touched. WARNING: after this method has returned, there must be no
	 * more calls on the Surface, as it's dispose by the system.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return and explode
		boolean retry = true;
		mThread.setRunning(false);
		while (retry) {
			try {
				mThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public void resetView() {
		synchronized (mThread.getSurfaceHolder()) {
			mPathList.clear();
		}
		// The counters and bit sets are cleared outside the lock. The path list is cleared under
		// it because the drawing thread iterates it.
		scratchedColumns=0;
		scratchedRows=0;
		touchedColumns.clear();
		touchedRows.clear();
	}
	public BitSet touchedColumns=new BitSet(400);
	public BitSet touchedRows=new BitSet(300);
	
	@Override
	public boolean isScratchable() {
		return mIsScratchable;
	}
	@Override
	public void setScratchable(boolean flag) {
		mIsScratchable = flag;
	}
	@Override
	public void setOverlayColor(int color) {
		mOverlayColor = color;
	}
	@Override
	public void setRevealSize(int size) {
		mRevealSize = size;
	}
	@Override
	public void setAntiAlias(boolean flag) {
		mIsAntiAlias = flag;
	}
	@Override
	public void setBackgroundResource(int resid) {
		mOverlayPicture = resid;
	}
	@Override
	public String getXY() {
		// Distinct touched columns times rows, as a string. Touches covering 40 columns and 25
		// rows give "1000" even if only one diagonal was scratched.
		return scratchedColumns*scratchedRows+"";
	}
	public Bitmap bm;
	int wid, hei;
	@Override
	public void setDefHeight(int height) {
		hei=height;
		// Height must be set before setDefWidth, because the bitmap is scaled only when both sizes
		// are positive.
		touchedRows=new BitSet(hei);
	}
	@Override
	public void setDefWidth(int width) {
		wid=width;
		touchedColumns=new BitSet(wid);
		
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inPurgeable = true;
		bmOptions.inTempStorage = new byte[32768];
		bmOptions.inSampleSize = 1;
		// Decoded once only. Later calls rescale the bitmap that is already scaled.
		if (scratchBitmap == null) {
			scratchBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.scratcher, bmOptions);
		}
		if(wid>0 && hei>0)
			scratchBitmap=Bitmap.createScaledBitmap(scratchBitmap,wid,hei,true);
	}
	int scratchedColumns=0,scratchedRows=0;
	@Override
	public void destroyScratch() {
	}
	Bitmap scratchBitmap=null;
}
