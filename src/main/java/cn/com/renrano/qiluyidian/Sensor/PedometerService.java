/*
 * Background service that, from creation to destruction, keeps one Pedometer registered for the
 * default sensors of types sensorTypeC and sensorTypeD at the fastest rate. onCreate looks up both
 * sensors, builds the listener and then registers it, so the listener exists before any event can
 * arrive. onDestroy unregisters that one listener from all its sensors in a single call. onBind
 * returns null, so the service is meant to be started rather than bound.
 */
package cn.com.renrano.qiluyidian.Sensor;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class PedometerService extends Service {

    private static final int sensorTypeC = 19;
    private static final int sensorTypeD = 18;
    private float mCount;
    private float mDetector;
    private SensorManager mSensorManager;
    private Pedometer pedometer;
    private Sensor mStepCount;
    private Sensor mStepDetector;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mStepCount=mSensorManager.getDefaultSensor(sensorTypeC);
        mStepDetector = mSensorManager.getDefaultSensor(sensorTypeD);
        pedometer = new Pedometer();
        register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegister();
    }

    public void register() {
        // Both sensors share the same listener instance, which is what lets unRegister detach both
        // with one call.
        register(mStepCount, SensorManager.SENSOR_DELAY_FASTEST);//不使用批处理
        register(mStepDetector, SensorManager.SENSOR_DELAY_FASTEST);//不使用批处理
    }

    public void unRegister() {
        mSensorManager.unregisterListener(pedometer);
    }

    private void register(Sensor sensor, int rateUs) {//微秒
        mSensorManager.registerListener(pedometer, sensor, rateUs);
    }
}
