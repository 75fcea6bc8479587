/*
 * Forwards accelerometer readings to native code, at most one per minInterval. start registers
 * this listener at game rate and stop unregisters it. onSensorChanged drops events that come too
 * soon, turns x and y to fit the screen orientation and the display rotation read at construction,
 * then passes them with z and the event timestamp to the native onSensorChanged.
 */
package com.framework;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

public class Cocos2dxAccelerometer implements SensorEventListener {
    
	private SensorManager sensorManager;
	private Sensor sensor;
	private Context context;
	private int displayRotation;
    
    public Cocos2dxAccelerometer(Context context) {
        this.context = context;        
        this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Read once here, so a rotation change after construction is not seen by onSensorChanged;
		// 0 is the display's natural rotation.
		this.displayRotation = display.getOrientation();
    }
    
    public void start() {
        this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_GAME);
        // Setting lastTime now means the first event is forwarded only once minInterval has passed
        // since start.
        this.lastTime = System.nanoTime();
    }
    
    public void stop() {
        this.sensorManager.unregisterListener(this);
    }
    
    public void setUpdateInterval(double interval) {	// interval in seconds
    	// minInterval is static, so this applies to every instance; 0.05 s gives 50,000,000 ns.
    	minInterval = (long) (nanosPerSecond * interval);
    }
    
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    	
    }
    
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
        	long nowTime = System.nanoTime();
        	if( nowTime - lastTime >= minInterval ){// skip events arriving faster than minInterval
	        	float x_axis = event.values[0];
	        	float y_axis = event.values[1];
	        	float z_axis = event.values[2];
	        	int orientation = context.getResources().getConfiguration().orientation;
	        	// Landscape on a rotated display maps (x, y) to (-y, x), so (1, 2) becomes (-2,
	        	// 1).
	        	if( (orientation==Configuration.ORIENTATION_LANDSCAPE) && (displayRotation != 0) ){
	        		float tmp = x_axis;
	        		x_axis = -y_axis;
	        		y_axis = tmp;
	        	}
	        	else if( (orientation==Configuration.ORIENTATION_PORTRAIT) && (displayRotation != 0) ){
	        		// Portrait on a rotated display maps (x, y) to (y, -x), so (1, 2) becomes (2,
	        		// -1).
	        		float tmp = x_axis;
	        		x_axis = y_axis;
	        		y_axis = -tmp;	    			
	        	}
	        	else{// display not rotated: swap the axes
	        		float tmp = x_axis;	//swap
	        		x_axis = y_axis;
	        		y_axis = tmp;
	        	}
	        	onSensorChanged(x_axis, y_axis, z_axis, event.timestamp);
	        	// Only forwarded events move lastTime, so dropped ones do not push back the next.
	        	lastTime = nowTime;
        	}
        }
    }
    
    static long nanosPerSecond = 1000000000L;
    static long nanosPerMilli = 1000000L;
    /**
     * 1e9 / 60 truncates to 16,666,666 ns between forwarded events.
     */
    static long minInterval = (long) (nanosPerSecond * (1.0 / 60.0));	// 60 Hz
    long lastTime;
    
    private static native void onSensorChanged(float x, float y, float z, long timestamp);
}
