/*
 * Turns device sensor readings into a compass heading and applies it to a map marker and,
 * optionally, the map camera. The constructor picks either the type 3 orientation sensor or the
 * accelerometer and magnetometer pair, and register and unregister attach this listener to
 * whichever was found. Each event becomes degrees, is shifted by the screen rotation offset,
 * wrapped to -180..180, compared with lastHeading, and handed to applyHeading.
 */
package app.bits.pack;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps.model.Marker;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;

public final class CompassListener implements SensorEventListener {
    private Context appContext;
    /**
     * Keeps the latest accelerometer and magnetometer readings between events, because each fused
     * heading needs both; an array stays all zeros until its sensor reports.
     */
    private float[] accelValues=new float[3];
    private Sensor accelSensor;
    private Marker rotationMarker;
    private float[] magnetValues = new float[3];
    private Sensor magnetSensor;
    private float[] orientationAngles=new float[3];
    private float[] rotationMatrix=new float[9];
    /**
     * When true, a heading turns the map camera; when false, only the marker rotates.
     */
    private boolean rotateCamera=true;
    /**
     * Last applied heading in degrees, starting at 0, so a first reading within 3 degrees of north
     * is dropped.
     */
    private float lastHeading;
    private IAMapDelegate mapDelegate;
    private Sensor rotationSensor;
    private SensorManager sensorManager;
    private int screenRotation=0;
    public CompassListener(Context context, IAMapDelegate iAMapDelegate) {
        appContext = context.getApplicationContext();
        mapDelegate = iAMapDelegate;
        try {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // With an orientation sensor present only rotationSensor is set; otherwise the
            // accelerometer (type 1) and magnetometer (type 2) are fetched for fusion.
            if (sensorManager == null || !hasRotationVectorSensor()) {
                accelSensor = sensorManager.getDefaultSensor(1);
                magnetSensor = sensorManager.getDefaultSensor(2);
            } else {
                rotationSensor = sensorManager.getDefaultSensor(3);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
    /**
     * Nothing happens until a marker is set, so the camera is not turned either. For f = 30,
     * camera mode sets bearing 30 and marker -30; otherwise the marker alone gets 360 - 30 = 330.
     */
    private void applyHeading(float f) {
        Marker marker = rotationMarker;
        if (marker != null) {
            try {
                if (rotateCamera) {
                    mapDelegate.moveCamera(CameraUpdateFactory2.newBearing(f));
                    rotationMarker.setRotateAngle(-f);
                    return;
                }
                marker.setRotateAngle(360.0f - f);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }
    private float computeHeading(float f) {
        return normalizeAngle(f);
    }
    /**
     * Returns the azimuth in degrees from the two arrays, or 0 when getRotationMatrix reports
     * failure.
     */
    private float computeOrientationAzimuth(float[] fArr, float[] fArr2) {
        float azimuth = 0.0f;
        if (SensorManager.getRotationMatrix(rotationMatrix, null, fArr, fArr2)) {
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
            orientationAngles[0] = (float) Math.toDegrees(orientationAngles[0]);
            azimuth = orientationAngles[0];
        }
        return azimuth;
    }
    /**
     * Java's remainder keeps the sign: 350 with rotation 1 gives 440 % 360 = 80; 200 with rotation
     * 0 gives -160; -170 with rotation 3 gives -260, folded to 100. NaN becomes 0.
     */
    private float normalizeAngle(float f) {
        float normalized = (f + ((float) getScreenRotationOffset())) % 360.0f;
        if (normalized > 180.0f) {
            normalized -= 360.0f;
        } else if (normalized < -180.0f) {
            normalized += 360.0f;
        }
        return Float.isNaN(normalized) ? 0.0f : normalized;
    }
    private boolean hasRotationVectorSensor() {
        if (sensorManager == null) {
            return false;
        }
        // Type -1 asks for the full sensor list; the scan stops at the first type 3 entry.
        for (Sensor sensor : sensorManager.getSensorList(-1)) {
            int type = sensor.getType();
            sensor.getStringType();
            if (type == 3) {
                return true;
            }
        }
        return false;
    }
    /**
     * Rotation 1 maps to 90, 2 to 180, 3 to -90; any other value adds no offset.
     */
    private int getScreenRotationOffset() {
        try {
            int i = screenRotation;
            if (i == 1) {
                return 90;
            }
            if (i == 2) {
                return 180;
            }
            if (i == 3) {
                return -90;
            }
            return 0;
        } catch (Throwable th) {
            return 0;
        }
    }
    /**
     * Uses delay rate 2 for whichever source the constructor set; the accelerometer and
     * magnetometer are only registered as a pair.
     */
    public final void register() {
        SensorManager sensorManager2 = sensorManager;
        if (sensorManager2 != null) {
            Sensor sensor = rotationSensor;
            if (sensor != null) {
                sensorManager2.registerListener(this, sensor, 2);
            }
        }
        SensorManager sensorManager3 = sensorManager;
        if (sensorManager3 != null && accelSensor != null && magnetSensor != null) {
            sensorManager3.registerListener(this, accelSensor, 2);
            sensorManager.registerListener(this, magnetSensor, 2);
        }
    }
    public final void setScreenRotation(int i) {
        screenRotation = i;
    }
    public final void setRotateCamera(boolean z) {
        rotateCamera = z;
    }
    public final void setRotationMarker(Marker marker) {
        rotationMarker = marker;
    }
    public final void unregister() {
        if (sensorManager != null && rotationSensor != null) {
            sensorManager.unregisterListener(this, rotationSensor);
        }
        if (!(sensorManager == null || accelSensor == null || magnetSensor == null)) {
            sensorManager.unregisterListener(this, accelSensor);
            sensorManager.unregisterListener(this, magnetSensor);
        }
    }
    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        float f;
        try {
            // Events that arrive while the map engine reports running animations are ignored, so
            // no heading is applied during an animation.
            if (mapDelegate.getGLMapEngine() == null || mapDelegate.getGLMapEngine().getAnimateionsCount()<=0) {
                int type = sensorEvent.sensor.getType();
                if (type == 3) {
                    // For the orientation sensor, values[0] is already an azimuth in degrees, so
                    // only normalization is needed.
                    f = computeHeading(sensorEvent.values[0]);
                    // Changes under 3 degrees from the last applied heading are dropped.
                    if (((float) Math.abs(lastHeading - f)) < 3.0f) {
                        return;
                    }
                } else {
                    if (type == 1) {
                        // Each event refreshes one array, and the heading is recomputed from the
                        // latest pair; the clone keeps a copy separate from the event's array.
                        accelValues = (float[]) sensorEvent.values.clone();
                    } else if (type == 2) {
                        magnetValues = (float[]) sensorEvent.values.clone();
                    }
                    f = computeHeading(computeOrientationAzimuth(accelValues, magnetValues));
                    if (((float) Math.abs(lastHeading - f)) < 3.0f) {
                        return;
                    }
                }
                // lastHeading changes only when a heading is applied, so slow drift accumulates:
                // from 0, a reading of 2 is dropped and a reading of 4 is applied.
                lastHeading = f;
                applyHeading(f);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }
}
