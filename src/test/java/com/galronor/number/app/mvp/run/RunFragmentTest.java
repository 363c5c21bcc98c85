/*
 * Drives the run screen inside MainActivity under Robolectric. It seeds run.db directly and posts
 * UpdateEvents to trigger refreshes, then checks the texts the fragment shows. It covers the
 * toolbar texts, ads opening a web page and weather arriving from a worker thread. It also checks
 * the goal and week percentages and a full permission-then-record-a-walk flow. Time is moved
 * forward by idling the paused main looper.
 */
package com.galronor.number.app.mvp.run;

import static android.Manifest.permission.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.hardware.*;
import android.location.*;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import com.aiying.spotfuct.R;
import com.galronor.number.app.db.RunDbHelper;
import com.galronor.number.app.event.UpdateEvent;
import com.galronor.number.app.mvp.main.MainActivity;
import com.galronor.number.app.mvp.run.run_map.RunMapActivity;
import com.galronor.number.app.mvp.webview.WebViewPageActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class RunFragmentTest {

    /**
     * Each test gets a fresh, resumed MainActivity, so RunFragment's view already exists.
     */
    private final Activity mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void tearDown() {
        // The default EventBus is process-wide, so a fragment left registered would keep getting
        // later tests' events.
        EventBus.getDefault().unregister(fragment());
    }

    private String text(int id) {
        return text(mActivity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private RunFragment fragment() {
        return (RunFragment) mActivity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Opens the same run.db the presenter reads, through the application context.
     */
    private static void sql(String sql, Object... values) {
        new RunDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(sql, values);
    }

    /**
     * Moves the main looper's clock forward and runs the tasks that become due; 0 just drains what
     * is already posted.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Presses start, picks item mode in the newest dialog, confirms it, then runs what the click
     * posted.
     */
    private void chooseMode(int mode) {
        mActivity.findViewById(R.id.mTvStartRun).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(mode);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void startShowsRunScreen() {
        assertEquals("运动", text(R.id.mTvCenterTitle));
        assertEquals("实时了解今日运动情况", text(R.id.mTvLeftText));
        assertEquals("开始运动", text(R.id.mTvStartRun));
    }

    @Test
    public void adsShowAndOpenTheirPage() {
        ViewGroup flipper = mActivity.findViewById(R.id.view_flipper);
        assertEquals("跑前热身五分钟", text(flipper.getChildAt(0)));
        flipper.getChildAt(1).performClick();
        // Builds the activity from the intent that the ad click started.
        Activity page = Robolectric.buildActivity(WebViewPageActivity.class, shadowOf(mActivity).getNextStartedActivity()).setup().get();
        assertEquals("每天一万步", page.getTitle());
        assertEquals("file:///android_asset/walk.html", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void weatherComesFromTheStandIn() throws Exception {
        View weather = mActivity.findViewById(R.id.mTvRightText);
        // The weather arrives from a worker thread and then a main-looper post, so this polls up
        // to 100 × 50 ms, draining the looper each time.
        for (int i = 0; i < 100 && weather.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals("晴", text(weather));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.mIbRightImage).getVisibility());
    }

    @Test
    public void aimsFiguresWeekRingsAndRefresh() {
        assertEquals("暂无", text(R.id.mTvAimsNo));
        // Same Monday-is-0 index as RunPresenter; otherDay is another day of this week, the day
        // before, or Tuesday when today is Monday.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int otherDay = today == 0 ? 1 : today - 1;
        long now = System.currentTimeMillis();
        // 读书 is not a run type, so it counts toward 目标(3) but not toward any progress.
        sql("INSERT INTO aims VALUES ('每天跑步', '跑步', 5, 0), ('每天步行', '步行', 60, 1), ('读书', '读书', 1, 0)");
        // Today's totals: 1800000 + 900000 ms gives 00:45:00, 3000 + 1000 steps gives 4000, and
        // 2.5 + 1.004 km gives "3.5" over 2 runs.
        sql("INSERT INTO run VALUES ('跑步', ?, 1800000, 3000, 2.5), ('步行', ?, 900000, 1000, 1.004)", now, now);
        // On otherDay the 8 km run caps the running goal at 1 while walking stays 0, which gives
        // 50.0%; the row a week back falls outside this week's windows.
        sql("INSERT INTO run VALUES ('跑步', ?, 0, 0, 8), ('跑步', ?, 0, 0, 8)", now + (otherDay - today) * 86400000L, now - 7 * 86400000L);
        // The assertions show type 3 leaves the aims text unchanged and type 1 reloads the goals.
        EventBus.getDefault().post(new UpdateEvent(3));
        assertEquals("暂无", text(R.id.mTvAimsNo));
        EventBus.getDefault().post(new UpdateEvent(1));
        assertEquals("目标(3)", text(R.id.mTvAimsNumber));
        assertEquals("跑步5公里", text(((ViewGroup) mActivity.findViewById(R.id.view_aims)).getChildAt(0)));
        assertEquals("00:45:00", text(R.id.mTvTime));
        assertEquals("4000", text(R.id.mTvWalkNumber));
        assertEquals("3.5", text(R.id.mTvAllPath));
        assertEquals("运动次数：2", text(R.id.mTvRunSize));
        ViewGroup percents = (ViewGroup) mActivity.findViewById(R.id.mTvProgress1).getParent();
        for (int i = 0; i < 7; i++) {
            // Today: 2.5 of 5 km is 0.5 and 15 of 60 minutes is 0.25, which averages to 37.5%.
            assertEquals(i == today ? "37.5%" : i == otherDay ? "50.0%" : "0.0%", text(percents.getChildAt(i)));
        }
    }

    @Test
    public void startRunAsksPermissionsThenSavesTheRun() {
        chooseMode(1);
        // With nothing granted the fragment has asked the system; -1 is PERMISSION_DENIED, fed
        // straight to the result handler.
        fragment().onRequestPermissionsResult(1, new String[]{ACCESS_FINE_LOCATION}, new int[]{-1});
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        // Empties the started-activity queue so the later lookup sees only what the second attempt
        // starts.
        shadowOf(mActivity).clearNextStartedActivities();
        shadowOf(mActivity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACTIVITY_RECOGNITION, BODY_SENSORS);
        SensorManager sensorManager = (SensorManager) mActivity.getSystemService(Activity.SENSOR_SERVICE);
        // Without a registered step counter, RunMapActivity's getDefaultSensor would find nothing.
        Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensorManager).addSensor(stepCounter);
        chooseMode(1);
        Activity run = Robolectric.buildActivity(RunMapActivity.class, shadowOf(mActivity).getNextStartedActivity()).setup().get();
        // Item 1 of the mode list is 步行, which becomes the run's title and type.
        assertEquals("步行", run.getTitle());
        // Two fixes 0.01° of latitude apart give about 1.11 km; step readings of 150000 then
        // 150050 give 50; two 300000 ms idles give 10 minutes on the chronometer.
        for (double latitude : new double[]{30, 30.01}) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(latitude);
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf((LocationManager) run.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(location);
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepCounter, new float[]{(float) latitude * 5000}).build());
            idle(300000);
        }
        // Saves the run and posts UpdateEvent(2); the checks follow at once, so the fragment's
        // refresh has already reached its views.
        run.findViewById(R.id.mTvEnd).performClick();
        assertEquals("00:10:00", text(R.id.mTvTime));
        assertEquals("50", text(R.id.mTvWalkNumber));
        assertEquals("1.11", text(R.id.mTvAllPath));
        assertEquals("运动次数：1", text(R.id.mTvRunSize));
    }
}
