/*
 * Hosts the OpenGL surface and drives it. The view renders only on request, so a background
 * RenderThread requests a frame every interval milliseconds. Touch and back-key events are copied
 * on the UI thread and queued with queueEvent, so OGLRenderer calls into the engine on the GL
 * thread. onPause and resumeRender stop and restart the native engine and the render thread
 * together. The running, paused and interval fields are static, so every view and its render
 * thread share them.
 */
package com.framework;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

public class OGLView extends GLSurfaceView
{
    private OGLRenderer renderer;
    RenderThread renderThread;
    public static boolean running = false;
    public static boolean paused = false;
    /**
     * Milliseconds the render thread sleeps between frame requests; 50 gives about 20 requests a
     * second.
     */
    static int interval = 50;
    
    int screenWidth;
    int screenHeight;
    
    private static OGLView instance = null;
    public OGLView(Context context) {
        super(context);
        init();
    }

    public OGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    
    /**
     * Uses the display's full pixel size rather than the view's own size; the renderer gets these
     * values in onSizeChanged. The render thread starts here, from the constructor.
     */
    protected void init()
    {
    	DisplayMetrics dm = new DisplayMetrics();
    	((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
    	screenWidth = dm.widthPixels;
    	screenHeight = dm.heightPixels;
        renderer = new OGLRenderer();
        setRenderer( renderer );
        this.requestFocus();
        this.setFocusableInTouchMode(true);
        instance  = this;
        // frames are requested by the render thread
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        renderThread = new RenderThread();
    } 
    /**
     * Converts seconds to milliseconds, truncating; 0.033 gives 33 ms.
     */
    public static void setInterval(double tm)
    {
        interval = (int)(1000 * tm);
    }
    /**
     * New arrays are built for each event, so a queued runnable reads this event's data even after
     * later events arrive. The method returns true for every action, so the view keeps receiving
     * the rest of each gesture.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // these data are used in ACTION_MOVE and ACTION_CANCEL
        final int pointerNumber = event.getPointerCount();
        final int[]   ids   = new int  [pointerNumber];
        final float[] xs = new float[pointerNumber];
        final float[] ys = new float[pointerNumber];
        
        for (int i = 0; i < pointerNumber; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }
        
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final int indexPointerDown = 0;
                final int idPointerDown = event.getPointerId(indexPointerDown);
                final float xPointerDown =xs[indexPointerDown];
                final float yPointerDown =ys[indexPointerDown];
                
                queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.handleActionDown(idPointerDown, xPointerDown, yPointerDown, pointerNumber);
                } });
                break; // end case MotionEvent.ACTION_DOWN:
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // For pointer down and pointer up, the index of the changing pointer is in the
                // action's upper bits. For example, action 0x0105 masks to ACTION_POINTER_DOWN and
                // shifts to index 1.
                final int indexPointerDown = (event.getAction() >> 8);
                final int idPointerDown = event.getPointerId(indexPointerDown);
                final float xPointerDown2 = event.getX(indexPointerDown);
                final float yPointerDown2 = event.getY(indexPointerDown);
                
                queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.handleActionDown(idPointerDown, xPointerDown2, yPointerDown2, pointerNumber);
                } });
                break; // end case MotionEvent.ACTION_POINTER_DOWN:
            }
                
            // Move and cancel pass every pointer, while down and up pass only one.
            case MotionEvent.ACTION_MOVE:
				queueEvent(new Runnable() {
					@Override
					public void run() {
						renderer.handleActionMove(ids, xs, ys, pointerNumber);
					}
				});
				break;
                
            case MotionEvent.ACTION_UP: {
                final int indexPointerDown = 0;
                final int idPointerDown = event.getPointerId(indexPointerDown);
                final float xPointerUp =xs[indexPointerDown];
                final float yPointerUp =ys[indexPointerDown];
                
                queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.handleActionUp(idPointerDown, xPointerUp, yPointerUp, pointerNumber);
                } });
                break; // end case MotionEvent.ACTION_UP:
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int indexPointerDown = (event.getAction() >> 8);
                final int idPointerDown = event.getPointerId(indexPointerDown);
                final float xPointerUp2 = event.getX(indexPointerDown);
                final float yPointerUp2 = event.getY(indexPointerDown);
                
                queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.handleActionUp(idPointerDown, xPointerUp2, yPointerUp2, pointerNumber);
                } });
                break; // end case MotionEvent.ACTION_POINTER_UP:  
            }
            case MotionEvent.ACTION_CANCEL:				
				queueEvent(new Runnable() {
					@Override
					public void run() {
						renderer.handleActionCancel(ids, xs, ys, pointerNumber);
					}
				});
                break; // end case MotionEvent.ACTION_CANCEL:  
            default:
                break;
        } //switch

        return true;
    } //onTouchEvent
    
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        boolean isProcessed = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            queueEvent(new Runnable() {
            @Override
                public void run() {
                    renderer.handleKeyDown(keyCode);
                }
            });
            isProcessed = true;
            break;
        default:
            isProcessed = super.onKeyDown(keyCode, event);
            break;
        } //switch
        
        return isProcessed;
    } //onKeyDown



    /**
     * Ignores w and h and passes the display size taken in init, so the renderer always sees
     * full-screen dimensions.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        renderer.setSize(screenWidth, screenHeight);
    }
    private native void nativeSetPath( String szFile);
    public void setPath( String aPath)
    {
        nativeSetPath( aPath );
    }
    
    public native void nativeFBImage( FBActivity.FBData data);
    /**
     * Queues the native pause and the render-thread pause before GLSurfaceView runs its own pause.
     */
    @Override
    public void onPause()
    {
        queueEvent(new Runnable() 
        {
            @Override
            public void run() 
            {
            	renderThread.pauseRender();
                renderer.handleOnPause();
            }
        });
        super.onPause();
    }
    /**
     * This does not override onResume, so callers must invoke it. It restarts the GL thread, then
     * the engine, then the frame requests, in that order.
     */
    public void resumeRender()
    {
        super.onResume();
        queueEvent(new Runnable() 
        {
            @Override
            public void run() 
            {
                renderer.handleOnResume();
                renderThread.resumeRender();
            }
        });
    }
    public void postFbImage( final FBActivity.FBData data)
    {
        queueEvent(new Runnable() 
        {
            @Override
            public void run() 
            {
            	nativeFBImage( data);
            }
        });
    }
	/**
	 * Starts itself in its constructor. Each pass of the loop requests a frame, sleeps interval
	 * milliseconds and then, if paused, waits on this object until pauseRender or resumeRender
	 * calls notify. Clearing running ends the loop after the current pass.
	 */
	public class RenderThread extends Thread
	{
		public RenderThread()
		{
			running = true;
			paused = false;
			start();
		}
		public void run(){
			while(running){
				requestRender();
				try {
					Thread.sleep(interval);
				} catch (Exception e) {	}
				// paused is checked only after the sleep, so one frame request can still follow a
				// pause.
				synchronized(this){
					if(paused){
						try {
							wait();
						} catch (Exception e) { }
					}
				}
			}
		}
		public void pauseRender(){
			paused = true;
			synchronized(this){
				notify();
			}
		}
		public void resumeRender(){
			paused = false;
			synchronized(this){
				notify();
			}
		}
	}
}
