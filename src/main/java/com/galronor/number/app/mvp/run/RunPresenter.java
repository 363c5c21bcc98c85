/*
 * Loads the run screen's data and pushes each result into the view. Ads come from a bundled JSON
 * asset and weather comes from a URL fetched on a worker thread; goals and run totals come from
 * the shared SQLite database. loadRunData splits the current Monday-to-Sunday week into day
 * windows. It sends today's totals, and for each day it averages how far every run-type goal got,
 * capping each goal at 100%.
 */
package com.galronor.number.app.mvp.run;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.aiying.spotfuct.R;
import com.galronor.number.app.bean.AimsBean;
import com.galronor.number.app.bean.HomeAdBean;
import com.galronor.number.app.bean.WeatherBean;
import com.galronor.number.app.db.RunDbHelper;
import com.galronor.number.app.utils.DataUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

public class RunPresenter implements RunContract.Presenter {

    private final RunContract.View mView;
    private final SQLiteDatabase mDb;

    public RunPresenter(RunContract.View view) {
        mView = view;
        // One readable handle, opened here and kept for the presenter's whole life.
        mDb = new RunDbHelper(view.getContext()).getReadableDatabase();
    }

    /**
     * The \A delimiter matches only at the start of input, so next() returns the whole stream as
     * one token; an empty stream throws NoSuchElementException, which the callers' catch blocks
     * absorb.
     */
    private static String read(InputStream in) {
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Override
    public void loadAd() {
        List<HomeAdBean> list = new ArrayList<>();
        // Any failure (missing asset, bad JSON) is swallowed, and the view still gets whatever was
        // parsed before it, possibly an empty list.
        try {
            JSONArray array = new JSONArray(read(mView.getContext().getAssets().open("ads.json")));
            for (int i = 0; i < array.length(); i++) {
                list.add(new HomeAdBean(array.getJSONObject(i)));
            }
        } catch (Exception ignored) {
        }
        mView.setAd(list);
    }

    @Override
    public void loadWeather(String code) {
        String url = mView.getContext().getString(R.string.weather_url) + "/data/cityinfo/" + code + ".html";
        // Android forbids network I/O on the main thread, so the fetch runs on its own thread.
        new Thread(() -> {
            try {
                WeatherBean weatherBean = new WeatherBean(new JSONObject(read(new URL(url).openStream())).getJSONObject("weatherinfo"));
                // The result is posted back to the main looper because the view touches widgets;
                // on any error the view is never called.
                new Handler(Looper.getMainLooper()).post(() -> mView.loadWeatherSuccess(weatherBean));
            } catch (Exception ignored) {
            }
        }).start();
    }

    private List<AimsBean> queryAims() {
        List<AimsBean> list = new ArrayList<>();
        Cursor cursor = mDb.rawQuery("SELECT title, type, aims, condition FROM aims", null);
        while (cursor.moveToNext()) {
            list.add(new AimsBean(cursor.getString(0), cursor.getString(1), cursor.getDouble(2), cursor.getInt(3)));
        }
        cursor.close();
        return list;
    }

    @Override
    public void loadTodayAims() {
        mView.setTodayAims(queryAims());
    }

    @Override
    public void loadRunData() {
        List<AimsBean> aims = queryAims();
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7, so adding 5 mod 7 gives Monday 0 through Sunday
        // 6; e.g. Wednesday (4) gives 9 % 7 = 2.
        int today = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Steps back to this week's Monday, and the next two lines clear the time to 00:00:00.000.
        calendar.add(Calendar.DAY_OF_MONTH, -today);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        List<Float> week = new ArrayList<>();
        // Each pass covers the half-open window [start, end) and leaves the calendar at the next
        // midnight for the following day.
        for (int day = 0; day < 7; day++) {
            String start = String.valueOf(calendar.getTimeInMillis());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            String end = String.valueOf(calendar.getTimeInMillis());
            if (day == today) {
                // TOTAL yields 0.0 rather than NULL when no rows match, so the numeric getters
                // never see NULL.
                Cursor cursor = mDb.rawQuery("SELECT TOTAL(time), TOTAL(walk), TOTAL(path), COUNT(*) FROM run WHERE start >= ? AND start < ?", new String[]{start, end});
                cursor.moveToFirst();
                mView.setTodayRunTime(cursor.getLong(0));
                mView.setTodayWalkNumber(cursor.getInt(1));
                mView.setTodayAllPath(cursor.getDouble(2));
                mView.setRunSize(cursor.getInt(3));
                cursor.close();
            }
            float sum = 0;
            int count = 0;
            for (AimsBean aim : aims) {
                // Only running, walking and cycling goals count; if a day has none of them, count
                // stays 0 and the day scores 0.
                if (DataUtil.isRun(aim.getType())) {
                    // The condition is bound as text and compared with '0' and '1': 0 sums
                    // kilometres, 1 sums minutes (ms / 60000), and anything else sums steps,
                    // limited to runs of the goal's type.
                    Cursor cursor = mDb.rawQuery("SELECT TOTAL(CASE ? WHEN '0' THEN path WHEN '1' THEN time / 60000.0 ELSE walk END) FROM run WHERE type = ? AND start >= ? AND start < ?",
                            new String[]{String.valueOf(aim.getCondition()), aim.getType(), start, end});
                    cursor.moveToFirst();
                    // Capping each goal at 1 stops one overshoot from lifting the average; e.g.
                    // 2.5 of 5 km gives 0.5 and 15 of 60 minutes gives 0.25.
                    sum += Math.min(1, cursor.getDouble(0) / aim.getAims());
                    cursor.close();
                    count++;
                }
            }
            // Mean percentage of the day's run goals; the example above gives 100 × 0.75 / 2 =
            // 37.5.
            week.add(count == 0 ? 0 : 100 * sum / count);
        }
        mView.setTodayProgress(week.get(today) / 100);
        mView.setWeekProgress(week);
    }
}
