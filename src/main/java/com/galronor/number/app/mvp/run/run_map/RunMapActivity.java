/*
 * Tracks one live session of the type named in the intent. GPS fixes add up the distance, a
 * step-counter sensor gives steps relative to its first reading, and a chronometer times the
 * session. The end button writes one run row of type, wall-clock start, elapsed ms, steps and km.
 * It then posts UpdateEvent(2) so listeners reload, and closes the screen. The listeners
 * registered in onCreate are removed in onDestroy.
 */
package com.galronor.number.app.mvp.run.run_map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Chronometer;
import android.widget.TextView;

import com.aiying.spotfuct.R;
import com.galronor.number.app.db.RunDbHelper;
import com.galronor.number.app.event.UpdateEvent;
import com.galronor.number.app.utils.DataUtil;

import de.greenrobot.event.EventBus;

public class RunMapActivity extends Activity implements LocationListener, SensorEventListener {

    private LocationManager mLocationManager;
    private SensorManager mSensorManager;
    private TextView mTvPath, mTvWalk;
    /**
     * Previous GPS fix; null until the first one arrives, so that fix adds no distance.
     */
    private Location mLastLocation;
    /**
     * Running total in kilometres.
     */
    private double mPath;
    /**
     * -1 means no reading yet; the step counter reports a cumulative total, so the first value
     * becomes the baseline.
     */
    private float mFirstStep = -1;
    private int mWalk;

    /**
     * The type travels as an extra, becomes the title, and the title is what gets saved as the
     * run's type.
     */
    public static void goToRunMapActivity(Context context, String type) {
        context.startActivity(new Intent(context, RunMapActivity.class).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_map);
        setTitle(getIntent().getStringExtra("type"));
        mTvPath = findViewById(R.id.mTvPath);
        mTvWalk = findViewById(R.id.mTvWalk);
        Chronometer chronometer = findViewById(R.id.mChronometer);
        // The chronometer's base defaults to elapsedRealtime when it is created, so the base minus
        // the current time at the end click is the session length.
        chronometer.start();
        // Wall-clock start, which RunPresenter compares against its day windows.
        long start = System.currentTimeMillis();
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS updates at most every 1000 ms, with no minimum distance.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL);
        findViewById(R.id.mTvEnd).setOnClickListener(view -> {
            RunDbHelper dbHelper = new RunDbHelper(this);
            // Values follow the run table's column order: type, start, time, walk, path.
            dbHelper.getWritableDatabase().execSQL("INSERT INTO run VALUES (?, ?, ?, ?, ?)",
                    new Object[]{getTitle(), start, SystemClock.elapsedRealtime() - chronometer.getBase(), mWalk, mPath});
            dbHelper.close();
            // Posted before finish so the listening screen reloads its totals.
            EventBus.getDefault().post(new UpdateEvent(2));
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        // Stops both location and sensor callbacks once the screen is gone.
        mLocationManager.removeUpdates(this);
        mSensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mLastLocation != null) {
            // distanceTo gives metres, so dividing by 1000 keeps mPath in kilometres; e.g. two
            // fixes 0.01° of latitude apart add about 1.11.
            mPath += mLastLocation.distanceTo(location) / 1000.0;
        }
        mLastLocation = location;
        mTvPath.setText(DataUtil.getMaxTwoZero(mPath) + "公里");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mFirstStep < 0) {
            mFirstStep = event.values[0];
        }
        // e.g. a first reading of 150000 sets the baseline, and a later 150050 shows 50 steps.
        mWalk = (int) (event.values[0] - mFirstStep);
        mTvWalk.setText(mWalk + "步");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
