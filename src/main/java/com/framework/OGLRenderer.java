/*
 * Passes GL surface callbacks and input from the view to the native engine. OGLView queues touch,
 * key, pause and resume calls onto the GL thread, where these methods call the matching native
 * function. onDrawFrame draws one engine frame each time a render is requested.
 */
package com.framework;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OGLRenderer implements GLSurfaceView.Renderer {

	int width;
	int height;
	int frame = 0;
	float elapsed = 0;
	long lastTime = 0;
	
	/**
	 * Called from OGLView.onSizeChanged. nativeInit receives the last stored size, or 0 by 0 if
	 * setSize has not run yet.
	 */
	public void setSize( int w, int h )
	{
		width = w;
		height = h;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeInit( width, height );
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		
	}
	@Override
	public void onDrawFrame(GL10 gl) {
		nativeDraw();
	}	
	/**
	 * Adds up the time since the previous call and prints the average rate once a full second has
	 * built up. For example, 30 calls about 34 ms apart total 1.02 s and print fps 29.4. The first
	 * call counts as zero time.
	 */
	public void chkFPS(){
        if(lastTime == 0){
        	lastTime = System.currentTimeMillis();
        }
        float frameTime = (System.currentTimeMillis() - lastTime)*0.001f;
        
        frame++;
        elapsed += frameTime;
        if ( elapsed >= 1.0f )
        {
            float fps = frame / elapsed;
            System.out.println("fps:" + fps);
            frame = 0;
            elapsed = 0.0f;
        }
        lastTime = System.currentTimeMillis();
	}
	
    private native void nativeInit(int w, int h);
    private native void nativeDraw();
	private native void nativeTouchBegin( int touchID, float x, float y, int pointerCount);
	private native void nativeTouchEnd( int touchID, float x, float y, int pointerCount);
	private native void nativeTouchMove( int[] touchID, float[] x, float[] y, int pointerCount);
	private native void nativeTouchCancel( int[] touchID, float[] x, float[] y, int pointerCount);
	private native void nativeKeyDown( int key);
    private native void nativePause();
    public void handleActionDown(int touchID, float x, float y, int pointerCount){
		nativeTouchBegin( touchID, x, y, pointerCount );
    }
    public void handleActionUp(int touchID, float x, float y, int pointerCount){
		nativeTouchEnd( touchID, x, y, pointerCount );
    }
    public void handleActionMove(int[] touchID, float[] x, float[] y, int pointerCount){
		nativeTouchMove( touchID, x, y, pointerCount );
    }
    public void handleActionCancel(int[] touchID, float[] x, float[] y, int pointerCount){
		nativeTouchCancel( touchID, x, y, pointerCount );
    }	
    public void handleKeyDown( int keyCode )
    {
        nativeKeyDown( keyCode );
    }
    private native void nativeResume();
    public void handleOnPause()
    {
         nativePause();
    }
    public void handleOnResume()
    {
        nativeResume();
    }
}
