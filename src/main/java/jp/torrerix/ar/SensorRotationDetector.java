/*
 * Estimates device orientation from Android sensors and reports it as a Rotation in camera axes.
 * start registers listeners under lock. The accelerometer listener low-pass filters gravity and
 * combines it with the latest magnetometer reading from the shared geomagnetic array. It converts
 * the result to camera axes, applies a heading offset fixed by the first accepted sample, stores
 * it in latestRotation and forwards it to the delegate. stop unregisters the listeners that start
 * added.
 */
package jp.torrerix.ar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.torrerix.math.Matrix3x3;
import jp.torrerix.math.Vector3;

public class SensorRotationDetector implements RotationDetector {
	
	private Delegate delegate;

	private Context context;

	/**
	 * Guards only start and stop; the sensor callbacks read and write the shared arrays and
	 * latestRotation without it.
	 */
	private Object lock;
	
	private boolean detecting;

	private SensorManager sensorManager;

	private Sensor accelerometer;

	private Sensor magneticFieldSensor;

	private float[] rotation;

	private float[] gravity;

	private float[] geomagnetic;

	private Rotation latestRotation;

	/**
	 * Computed only while latestRotation is still null. stop never clears latestRotation, so a
	 * restart keeps the earlier offset.
	 */
	private Matrix3x3 offsetRotationMatrix;
	
	private List<SensorEventListener> sensorEventListeners;
	
	private Sensor gyroscope;
	
	public SensorRotationDetector(Context context) {
		
		this.context = context;
		this.lock = new Object();
		this.rotation = new float[9];
		this.gravity = new float[3];
		this.geomagnetic = new float[3];
	}
	
	@Override
	public Delegate getDelegate() {
		return this.delegate;
	}

	@Override
	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public boolean isDetecting() {
		return this.detecting;
	}

	@Override
	public Rotation getLatestRotation() {
		return this.latestRotation;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean start() {
		synchronized (lock) {
			// A second start while running returns false without registering anything.
			if (this.detecting) {
				return false;
			} else {
				this.sensorManager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);
				this.sensorEventListeners = new ArrayList<>();

				// Without an accelerometer, start fails and detecting stays false; the
				// magnetometer is optional.
				if ((this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)) != null) {
					SensorEventListener accelerometerListener = new SensorEventListener() {

						// Swaps device x and y with sign flips and negates z. Its determinant is
						// +1, so the determinant test below still holds after mapping.
						private final Matrix3x3 DEVICE_COORDS_TO_CAMERA_COORDS =
								new Matrix3x3(
										0.0, -1.0, 0.0,
										-1.0, 0.0, 0.0,
										0.0, 0.0, -1.0);
						
						@Override
						public void onSensorChanged(SensorEvent event) {
							// Exponential low-pass filter: each axis keeps 80% of its old value
							// and takes 20% of the new sample. Starting from zero, a steady 9.8
							// reading gives 1.96, then 3.53.
							final float alpha = 0.8f;
							gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
							gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
							gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];
							
							SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic);
							
							// Takes rotation's entries by column, indices 0, 3, 6 first, from the
							// row-major array SensorManager fills.
							Matrix3x3 recentRotationMatrix =
									new Matrix3x3(
											rotation[0], rotation[3], rotation[6],
											rotation[1], rotation[4], rotation[7],
											rotation[2], rotation[5], rotation[8]);
							Matrix3x3 rotationMatrix = DEVICE_COORDS_TO_CAMERA_COORDS.multiply(recentRotationMatrix);
							
							// Drops samples that are not proper rotations. The squared gap of the
							// determinant from 1 must be under 0.001, i.e. the determinant must be
							// within about 0.032 of 1. A zero matrix has gap 1 and is skipped.
							if ((rotationMatrix.getDeterminant() - 1.0) * (rotationMatrix.getDeterminant() - 1.0) >= 0.001) {
								return;
							}
							
							if (latestRotation == null) {
								// The transpose maps the camera's z axis into world coordinates;
								// dropping its z component leaves only the horizontal heading.
								Vector3 expectedDirectionInWorldCoords = rotationMatrix.
										transpose().
										multiply(new Vector3(0.0, 0.0, 1.0));
								
								expectedDirectionInWorldCoords.z = 0.0;
								
								// When the camera points nearly straight up or down, the
								// horizontal part is too short to give a heading, so the identity
								// is used.
								if (expectedDirectionInWorldCoords.getSquareLength() < 0.01f) {
									offsetRotationMatrix = Matrix3x3.getIdentity();
								} else {
									try {
										// Heading angle minus 90°: a heading along world y gives
										// 0, and one along world x gives −90°.
										double rotationRadian = Math.atan2(
												expectedDirectionInWorldCoords.y,
												expectedDirectionInWorldCoords.x) -
												Math.PI / 2.0;
										
										offsetRotationMatrix = Matrix3x3.getRotation(
												rotationRadian,
												new Vector3(0.0, 0.0, 1.0));
									} catch (jp.torrerix.math.IllegalArgumentException e) {
										// The axis is a fixed unit vector, so the library's
										// checked exception is rethrown unchecked.
										throw new RuntimeException("Never happens.", e);
									}
								}
							}

							// Every reported rotation carries the same right-hand offset about
							// world z.
							latestRotation = new Rotation(rotationMatrix.multiply(offsetRotationMatrix));
							
							if (delegate != null) {
								delegate.didDetectRotation(latestRotation);
							}
						}

						@Override
						public void onAccuracyChanged(Sensor sensor, int accuracy) {
							// We don't care.
						}

					};

					sensorManager.registerListener(
							accelerometerListener,
							this.accelerometer,
							SensorManager.SENSOR_DELAY_GAME);

					this.sensorEventListeners.add(accelerometerListener);
				} else {
					return false;
				}

				if ((this.magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)) != null) {
					SensorEventListener magneticFieldEventListener = new SensorEventListener() {

						@Override
						public void onSensorChanged(SensorEvent event) {
							// Stores the raw reading with no filtering; the accelerometer listener
							// uses it on its next event.
							System.arraycopy(event.values, 0, geomagnetic, 0, event.values.length);
						}

						@Override
						public void onAccuracyChanged(Sensor sensor, int accuracy) {
							// We don't care.
						}
						
					};
					
					sensorManager.registerListener(
							magneticFieldEventListener,
							this.magneticFieldSensor,
							SensorManager.SENSOR_DELAY_GAME);

					this.sensorEventListeners.add(magneticFieldEventListener);
				}

				if (this.gyroscope != null) {
					SensorEventListener gyroscopeEventListener = new SensorEventListener() {
						
						// Converts nanosecond timestamps to seconds.
						private static final float NS2S = 1.0f / 1000000000.0f;
						private static final float EPSILON = 0.0000000001f;
						
						private float timestamp;  
						private final float[] deltaRotationVector = new float[4]; 
						private final float[] deltaRotationMatrix = new float[9];
						
						@Override
						public void onAccuracyChanged(Sensor sensor, int accuracy) {
						}

						@Override
						public void onSensorChanged(SensorEvent event) {
							// This timestep's delta rotation to be multiplied by the current rotation
							// after computing it from the gyro sample data.
							if (timestamp != 0) {
								final float dT = (event.timestamp - timestamp) * NS2S;
								// Axis of the rotation sample, not normalized yet.
								float axisX = event.values[0];  
								float axisY = event.values[1];  
								float axisZ = event.values[2];  

								// Calculate the angular speed of the sample
								float omegaMagnitude = (float)Math.sqrt(axisX*axisX + axisY*axisY + axisZ*axisZ); 

								// Normalize the rotation vector if it's big enough to get the axis
								if (omegaMagnitude > EPSILON) {
									axisX /= omegaMagnitude;
									axisY /= omegaMagnitude;
									axisZ /= omegaMagnitude;
								}

								// Integrate around this axis with the angular speed by the timestep
								// in order to get a delta rotation from this sample over the timestep
								// We will convert this axis-angle representation of the delta rotation
								// into a quaternion before turning it into the rotation matrix. 
								float thetaOverTwo = omegaMagnitude * dT / 2.0f;
								// Example: 2 rad/s over 0.01 s gives a half-angle of 0.01, so the
								// quaternion is (sin 0.01 · axis, cos 0.01).
								float sinThetaOverTwo = (float)Math.sin(thetaOverTwo);
								float cosThetaOverTwo = (float)Math.cos(thetaOverTwo);
								deltaRotationVector[0] = sinThetaOverTwo * axisX;
								deltaRotationVector[1] = sinThetaOverTwo * axisY;
								deltaRotationVector[2] = sinThetaOverTwo * axisZ;
								deltaRotationVector[3] = cosThetaOverTwo;
							}
							// The first event only records its timestamp, since no interval exists
							// yet.
							timestamp = event.timestamp;
							SensorManager.getRotationMatrixFromVector(deltaRotationMatrix, deltaRotationVector);

							Log.i("Debug", Arrays.toString(deltaRotationMatrix));
						}
						
					};
					
					sensorManager.registerListener(
							gyroscopeEventListener,
							this.gyroscope,
							SensorManager.SENSOR_DELAY_GAME);

					this.sensorEventListeners.add(gyroscopeEventListener);
				}
				
				this.detecting = true;

				return true;
			}
		}
	}

	@Override
	public boolean stop() {
		synchronized (lock) {
			// Gravity, geomagnetic and latestRotation keep their values after stopping.
			if (detecting) {
				detecting = false;
				
				for (SensorEventListener sensorEventListener : this.sensorEventListeners) {
					sensorManager.unregisterListener(sensorEventListener);
				}
				
				this.sensorEventListeners = null;
				this.sensorManager = null;

				return true;
			} else {
				return false;
			}
		}
	}
	
}
