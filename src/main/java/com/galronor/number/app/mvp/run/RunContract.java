/*
 * Pairs the run screen's view with its presenter. Each Presenter load call answers through
 * matching View setters, and the View supplies the Context used for assets, strings and the
 * database.
 */
package com.galronor.number.app.mvp.run;

import android.content.Context;

import com.galronor.number.app.bean.AimsBean;
import com.galronor.number.app.bean.HomeAdBean;
import com.galronor.number.app.bean.WeatherBean;

import java.util.List;

public interface RunContract {

    interface View {

        Context getContext();

        void setAd(List<HomeAdBean> list);

        void loadWeatherSuccess(WeatherBean weatherBean);

        void setTodayAims(List<AimsBean> list);

        void setTodayRunTime(long times);

        void setTodayWalkNumber(int walkNumber);

        void setTodayAllPath(double path);

        void setRunSize(int runSize);

        /**
         * RunPresenter passes a fraction here, today's percentage divided by 100.
         */
        void setTodayProgress(float progressNum);

        /**
         * As RunPresenter fills it: seven percentages from 0 to 100, Monday first.
         */
        void setWeekProgress(List<Float> list);
    }

    interface Presenter {

        void loadAd();

        void loadWeather(String code);

        void loadTodayAims();

        void loadRunData();
    }
}
