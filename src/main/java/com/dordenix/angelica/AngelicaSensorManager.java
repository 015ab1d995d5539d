/*
 * Keeps the latest rotation angles and linear acceleration in static arrays that callers read
 * through the getters. Init finds which of the two sensor types exist and builds a listener for
 * each, but registers nothing. StartMotion and StartAccel register at the fastest rate and the
 * Stop methods unregister, with active flags preventing double registration. Release stops both
 * and drops the sensors; after that the availability checks fail and the Start methods do nothing
 * until Init runs again.
 */
package com.dordenix.angelica;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class AngelicaSensorManager {
	private static SensorManager				mSensorManager = null;
	private static Sensor						mSensorMotion = null;
	private static Sensor						mSensorAccel = null;
	
	private static boolean						mIsMotionActive = false;
	private static boolean						mIsAccelActive = false;
	
	private static SensorEventListener			mMotionEventListener = null;
	private static SensorEventListener			mAccelEventListener = null;
	
	private static float[]						mAccels = new float[3];
	private static float[]						mMotions = new float[3];
	private static boolean						mAccelTick = false;
	
	public static void Init(Context context){
		// Readings start at zero, so the getters return 0 until the first sensor event arrives.
		mAccels[0]	= 0.0F;	mMotions[0]	= 0.0F;
		mAccels[1]	= 0.0F;	mMotions[1]	= 0.0F;
		mAccels[2]	= 0.0F;	mMotions[2]	= 0.0F;
		
		// With a null context only the arrays are reset and no sensors are looked up.
		if (context != null){
			mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
			
			boolean isMotionAvailable = false;
			boolean isAccelAvailable = false;
			List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);
			for (Sensor sensor : sensors) {
				switch (sensor.getType()) {
					case Sensor.TYPE_ROTATION_VECTOR:
						isMotionAvailable = true;
						break;
					case Sensor.TYPE_LINEAR_ACCELERATION:
						isAccelAvailable = true;
						break;
				}
			}
			
			if (true == isMotionAvailable){
				mSensorMotion = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
				mMotionEventListener = new SensorEventListener() {

					public void onSensorChanged (SensorEvent event) {
						float[] rotationVector = event.values;
						float[] quaternion = new float[4];
						// getQuaternionFromVector fills w, x, y, z in that order, so quaternion[0]
						// is the scalar part. The three results are Euler angles in radians: atan2
						// gives -π..π and asin gives -π/2..π/2.
						SensorManager.getQuaternionFromVector(quaternion, rotationVector);

						// quaternion to Euler angles
						mMotions[0] = (float)Math.atan2(2 * (quaternion[0] * quaternion[3] - quaternion[1] * quaternion[2]), 1 - 2 * (quaternion[1] * quaternion[1] + quaternion[3] * quaternion[3]));
						mMotions[1] = (float)Math.asin(2 * (quaternion[2] * quaternion[3] + quaternion[0] * quaternion[1]));
						mMotions[2] = (float)Math.atan2(2 * (quaternion[0] * quaternion[2] - quaternion[1] * quaternion[3]), 1 - 2 * (quaternion[1] * quaternion[1] + quaternion[2] * quaternion[2]));
					}

					public void onAccuracyChanged (Sensor sensor, int accuracy) {

					}
				};
			}
			if (true == isAccelAvailable){
				mSensorAccel = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
				mAccelEventListener = new SensorEventListener() {

					public void onSensorChanged (SensorEvent event) {
						float[] acceleration = event.values;
						
						mAccels[0] = acceleration[0];
						mAccels[1] = acceleration[1];
						mAccels[2] = acceleration[2];

						// When EnableAccelTick has turned this on, native code is called once for
						// every acceleration sample, after the array is updated.
						if (mAccelTick)
							AngelicaSensorManager.nativeAccelTick();
					}

					public void onAccuracyChanged (Sensor sensor, int accuracy) {

					}
				};
			}
		}
	}
	
	public static void Release(){
		StopMotion();
		StopAccel();
		
		mAccelTick = false;
		
		mSensorMotion = null;
		mSensorAccel = null;
		mMotionEventListener = null;
		mAccelEventListener = null;
	}
	
	public static boolean IsMotionAvailable(){
		return (mSensorMotion != null);
	}
	public static boolean IsAccelAvailable(){
		return (mSensorAccel != null);
	}
	
	public static void StartMotion(){
		// Requires Init to have run. The active flag means repeated calls register the listener
		// only once.
		if ((false == mIsMotionActive) && IsMotionAvailable()){
			mIsMotionActive = true;
			mSensorManager.registerListener(mMotionEventListener, mSensorMotion, SensorManager.SENSOR_DELAY_FASTEST);
		}
	}
	public static void StopMotion(){
		// Checking the active flag first makes a stop without a prior start a no-op.
		if (mIsMotionActive && IsMotionAvailable()){
			mIsMotionActive = false;
			mSensorManager.unregisterListener(mMotionEventListener, mSensorMotion);
		}
	}

	public static void StartAccel(){
		if ((false == mIsAccelActive) && IsAccelAvailable()){
			mIsAccelActive = true;
			mSensorManager.registerListener(mAccelEventListener, mSensorAccel, SensorManager.SENSOR_DELAY_FASTEST);
		}
	}
	public static void StopAccel(){
		if (mIsAccelActive && IsAccelAvailable()){
			mIsAccelActive = false;
			mSensorManager.unregisterListener(mAccelEventListener, mSensorAccel);
		}
	}
	
	public static boolean IsMotionActive(){
		return mIsMotionActive;
	}
	public static boolean IsAccelActive(){
		return mIsAccelActive;
	}
	
	/**
	 * Valid indexes are 0 to 2; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public static float GetMotionAtIndex(int index){
		return mMotions[index];
	}
	public static float GetAccelAtIndex(int index){
		return mAccels[index];
	}
	
	/**
	 * Affects only the acceleration listener.
	 */
	public static void EnableAccelTick(boolean enable){
		mAccelTick = enable;
	}
	public static native void nativeMotionTick();
	public static native void nativeAccelTick();
}
