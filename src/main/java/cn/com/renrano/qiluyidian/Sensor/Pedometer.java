/*
 * Turns sensor events into two static counters that any code in the process can read without
 * holding a Pedometer instance.
 */
package cn.com.renrano.qiluyidian.Sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class Pedometer implements SensorEventListener {

    private static final int sensorTypeC = 19;
    private static final int sensorTypeD = 18;

    public static int mCount = 0;
    public static int mDetector = 0;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == sensorTypeC) {
            // The value is overwritten, not added to: the sensor's reported figure replaces the
            // old one, with any fraction truncated.
            mCount = (int) event.values[0];
        }
        if (event.sensor.getType() == sensorTypeD) {
            // Only events whose first value is exactly 1.0 count, and each adds one to mDetector.
            if (event.values[0] == 1.0) {
                mDetector++;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
