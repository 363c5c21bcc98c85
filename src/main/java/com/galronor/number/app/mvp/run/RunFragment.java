/*
 * Shows the day's exercise summary and starts a workout. initData asks the presenter for ads,
 * weather, today's aims and run data. The presenter answers through the RunContract.View
 * callbacks, each of which rewrites one part of the screen, while UpdateEvent types 1 and 2 repeat
 * only the aims and run-data requests. Widgets are bound once in initView and every callback
 * writes to those fields directly. The start button opens a one-column picker of exercise modes,
 * then asks for permissions that depend on the Android level, and opens RunMapActivity with the
 * chosen mode only when all of them are granted.
 */
package com.galronor.number.app.mvp.run;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.aiying.spotfuct.R;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.galronor.number.app.base.BaseFragment;
import com.galronor.number.app.bean.AimsBean;
import com.galronor.number.app.bean.HomeAdBean;
import com.galronor.number.app.bean.WeatherBean;
import com.galronor.number.app.event.UpdateEvent;
import com.galronor.number.app.mvp.run.run_map.RunMapActivity;
import com.galronor.number.app.mvp.webview.WebViewPageActivity;
import com.galronor.number.app.utils.DataUtil;
import com.galronor.number.app.utils.DeviceUtils;
import com.galronor.number.app.utils.ImageUtils;
import com.galronor.number.app.utils.permissions.OnPermissionCallBack;
import com.galronor.number.app.widget.CircleBarView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 运动
 */
public class RunFragment extends BaseFragment<RunContract.Presenter> implements RunContract.View, View.OnClickListener {

    /**
     * 广告
     */
    private ViewFlipper mViewFlipper;

    /**
     * 时间
     */
    private TextView mTvTime;

    /**
     * 步数
     */
    private TextView mTvWalkNumber;

    /**
     * 里程
     */
    private TextView mTvAllPath;

    /**
     * 运动次数
     */
    private TextView mTvRunSize;

    /**
     * 今日目标
     */
    private TextView mTvAimsNumber;

    /**
     * 目标列表
     */
    private ViewFlipper mViewAims;

    /**
     * 单个目标或暂无目标
     */
    private TextView mTvAimsNo;


    /*==========================进度条1-7===============================****/
    /**
     * 今日总进度
     */
    private CircleBarView mCbvAll;
    /**
     * Seven rings filled by setWeekProgress, where list entry 0 goes to mCb1 and entry 6 goes to
     * mCb7.
     */
    private CircleBarView mCb1;
    private CircleBarView mCb2;
    private CircleBarView mCb3;
    private CircleBarView mCb4;
    private CircleBarView mCb5;
    private CircleBarView mCb6;
    private CircleBarView mCb7;

    /**
     * Labels beside the seven rings; their colour switches between main_color and color_grey
     * depending on whether the matching value is above zero.
     */
    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;
    private TextView mTv4;
    private TextView mTv5;
    private TextView mTv6;
    private TextView mTv7;

    /**
     * Percentage texts for the seven rings, written with one decimal place, for example 42.56
     * becomes "42.6%".
     */
    private TextView mTvProgress1;
    private TextView mTvProgress2;
    private TextView mTvProgress3;
    private TextView mTvProgress4;
    private TextView mTvProgress5;
    private TextView mTvProgress6;
    private TextView mTvProgress7;

    @Override
    public String setLeftText() {
        return "实时了解今日运动情况";
    }

    @Override
    public String setCenterTitle() {
        return getResources().getString(R.string.app_name);
    }

    @Override
    public int setLeftImage() {
        return 0;
    }

    @Override
    public int setLeftTextColor() {
        return 0;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Creates a new RunPresenter bound to this fragment, so the presenter's results come back
     * through the RunContract.View methods below.
     */
    @Override
    public RunContract.Presenter getPresenter() {
        return new RunPresenter(this);
    }

    /**
     * Binds every widget field used by the callbacks, none of which check for null, so this must
     * run before any presenter result arrives. Only the start-run button gets a click listener,
     * and it is handled in onClick.
     */
    @Override
    public void initView(View view) {
        mViewFlipper = view.findViewById(com.aiying.spotfuct.R.id.view_flipper);
        mTvAimsNo = view.findViewById(com.aiying.spotfuct.R.id.mTvAimsNo);
        mViewAims = view.findViewById(com.aiying.spotfuct.R.id.view_aims);
        mTvTime = view.findViewById(com.aiying.spotfuct.R.id.mTvTime);
        mTvWalkNumber = view.findViewById(com.aiying.spotfuct.R.id.mTvWalkNumber);
        mTvAllPath = view.findViewById(com.aiying.spotfuct.R.id.mTvAllPath);
        mTvRunSize = view.findViewById(com.aiying.spotfuct.R.id.mTvRunSize);
        mCbvAll = view.findViewById(com.aiying.spotfuct.R.id.mCbvAll);
        mCb1 = view.findViewById(com.aiying.spotfuct.R.id.mCb1);
        mTv1 = view.findViewById(com.aiying.spotfuct.R.id.mTv1);
        mTvProgress1 = view.findViewById(com.aiying.spotfuct.R.id.mTvProgress1);
        mCb2 = view.findViewById(com.aiying.spotfuct.R.id.mCb2);
        mTv2 = view.findViewById(com.aiying.spotfuct.R.id.mTv2);
        mTvProgress2 = view.findViewById(com.aiying.spotfuct.R.id.mTvProgress2);
        mCb3 = view.findViewById(com.aiying.spotfuct.R.id.mCb3);
        mTv3 = view.findViewById(com.aiying.spotfuct.R.id.mTv3);
        mTvProgress3 = view.findViewById(com.aiying.spotfuct.R.id.mTvProgress3);
        mCb4 = view.findViewById(com.aiying.spotfuct.R.id.mCb4);
        mTv4 = view.findViewById(com.aiying.spotfuct.R.id.mTv4);
        mTvProgress4 = view.findViewById(com.aiying.spotfuct.R.id.mTvProgress4);
        mCb5 = view.findViewById(com.aiying.spotfuct.R.id.mCb5);
        mTv5 = view.findViewById(com.aiying.spotfuct.R.id.mTv5);
        mTvProgress5 = view.findViewById(com.aiying.spotfuct.R.id.mTvProgress5);
        mCb6 = view.findViewById(com.aiying.spotfuct.R.id.mCb6);
        mTv6 = view.findViewById(com.aiying.spotfuct.R.id.mTv6);
        mTvProgress6 = view.findViewById(com.aiying.spotfuct.R.id.mTvProgress6);
        mCb7 = view.findViewById(com.aiying.spotfuct.R.id.mCb7);
        mTv7 = view.findViewById(com.aiying.spotfuct.R.id.mTv7);
        mTvProgress7 = view.findViewById(com.aiying.spotfuct.R.id.mTvProgress7);
        mTvAimsNumber = view.findViewById(com.aiying.spotfuct.R.id.mTvAimsNumber);
        view.findViewById(com.aiying.spotfuct.R.id.mTvStartRun).setOnClickListener(this);
    }

    /**
     * Fired for UpdateEvent; useEventBus returns true for this. Types 1 and 2 reload only the aims
     * and run data, while ads and weather stay as first loaded, and all other types are ignored.
     */
    public void onEvent(UpdateEvent updateEvent) {
        if (updateEvent.type == 1||updateEvent.type==2) {
            loadData();
        }
    }

    /**
     * Requests ads and weather once, with a fixed location code passed to loadWeather, then runs
     * the same aims and run-data load that update events repeat.
     */
    @Override
    public void initData() {
        mPresenter.loadAd();
        mPresenter.loadWeather("101010100");
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        mPresenter.loadTodayAims();
        mPresenter.loadRunData();
    }

    /**
     * Clears the flipper first, so repeated calls replace the ad slides instead of adding to them.
     * A null or empty list hides the flipper entirely.
     */
    @Override
    public void setAd(final List<HomeAdBean> list) {
        mViewFlipper.removeAllViews();
        if (list == null || list.isEmpty()) {
            mViewFlipper.setVisibility(View.GONE);
            return;
        }
        mViewFlipper.setVisibility(View.VISIBLE);
        for (int i = 0; i < list.size(); i++) {
            View view = View.inflate(getActivity(), com.aiying.spotfuct.R.layout.view_flipper, null);
            TextView textAdvertise = view.findViewById(com.aiying.spotfuct.R.id.text_advertise);
            textAdvertise.setText(list.get(i).getTitle());
            // Copied into a final local so each click listener reads its own slide's list entry
            // instead of the loop variable.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Entries without a URL still show a slide but do nothing when tapped;
                    // otherwise the URL is read as a path inside the app's bundled assets and
                    // opened in WebViewPageActivity with the entry's title.
                    if (TextUtils.isEmpty(list.get(position).getUrl())) {
                        return;
                    }
                    WebViewPageActivity.startToWebViewPageActivity(getActivity(), "file:///android_asset/"+list.get(position).getUrl(), list.get(position).getTitle());
                }
            });
            mViewFlipper.addView(view);
        }
    }

    /**
     * The right text only appears when the weather string is non-empty. The right image is always
     * shown and resized to 22 by 15 dp, and the cast expects its parent layout to be a
     * LinearLayout.
     */
    @Override
    public void loadWeatherSuccess(WeatherBean weatherBean) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(weatherBean.getWeather())) {
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(weatherBean.getWeather());
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIbRightImage.getLayoutParams();
        layoutParams.height = DeviceUtils.dip2px(getContext(), 15);
        layoutParams.width = DeviceUtils.dip2px(getContext(), 22);
        mIbRightImage.setLayoutParams(layoutParams);
        mIbRightImage.setVisibility(View.VISIBLE);
        // Hours 6 through 18 inclusive load the icon named by getImg2 and any other hour loads
        // getImg1. At 18:59 the hour is 18, so getImg2 is used; at 19:00 getImg1 is used. Both are
        // appended to a fixed remote image path.
        if (calendar.get(Calendar.HOUR_OF_DAY) <= 18 && calendar.get(Calendar.HOUR_OF_DAY) >= 6) {
            ImageUtils.loadImageByGlide(getContext(), "http://www.weather.com.cn/m/i/weatherpic/29x20/" + weatherBean.getImg2(), mIbRightImage);
        } else {
            ImageUtils.loadImageByGlide(getContext(), "http://www.weather.com.cn/m/i/weatherpic/29x20/" + weatherBean.getImg1(), mIbRightImage);
        }

    }

    /**
     * The title is reset to the plain label first so that a count from an earlier call does not
     * remain. Null, empty or one-item lists use the single text view, and two or more items fill
     * the flipper instead.
     */
    @Override
    public void setTodayAims(List<AimsBean> list) {
        mViewAims.removeAllViews();
        mTvAimsNumber.setText("目标");
        if (list == null || list.size() <= 1) {
            mViewAims.setVisibility(View.GONE);
            mTvAimsNo.setVisibility(View.VISIBLE);
            if (list != null && list.size() == 1) {
                mTvAimsNumber.setText("目标(1)");
                String aims = list.get(0).getTitle();
                // When DataUtil.isRun accepts the aim's type, the title is replaced by a built
                // text. It is made of the type, then the aims value passed through
                // DataUtil.subZeroAndDot, then DataUtil.getDw of the condition. The same rule is
                // applied to each item in the multi-aim branch.
                if (DataUtil.isRun(list.get(0).getType())) {
                    aims = list.get(0).getType() + DataUtil.subZeroAndDot(String.valueOf(list.get(0).getAims())) + DataUtil.getDw(list.get(0).getCondition());
                }
                mTvAimsNo.setText(aims);
            } else {
                mTvAimsNo.setText("暂无");
            }
        } else {
            // With three aims the header reads "目标(3)" and three inflated slides are added to the
            // flipper.
            mTvAimsNumber.setText(String.format("目标(%d)", list.size()));
            mTvAimsNo.setVisibility(View.GONE);
            mViewAims.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                View view = View.inflate(getActivity(), com.aiying.spotfuct.R.layout.view_flipper_aims, null);
                TextView textAims = view.findViewById(com.aiying.spotfuct.R.id.mTvAims);
                String aims = list.get(i).getTitle();
                if (DataUtil.isRun(list.get(i).getType())) {
                    aims = list.get(i).getType() + DataUtil.subZeroAndDot(String.valueOf(list.get(i).getAims())) + DataUtil.getDw(list.get(i).getCondition());
                }
                textAims.setText(aims);
                mViewAims.addView(view);
            }
        }
    }

    @Override
    public void setTodayRunTime(long times) {
        // DataUtil.getTime turns the long value into the displayed duration text.
        mTvTime.setText(DataUtil.getTime(times));
    }

    @Override
    public void setTodayWalkNumber(int walkNumber) {
        mTvWalkNumber.setText(String.valueOf(walkNumber));
    }

    @Override
    public void setTodayAllPath(double path) {
        mTvAllPath.setText(DataUtil.getMaxTwoZero(path));
    }

    @Override
    public void setRunSize(int runSize) {
        // A count of 5 is shown as "运动次数：5".
        mTvRunSize.setText("运动次数：" + runSize);
    }

    /**
     * Passes the fraction along with 1000 times it, cast to int, so 0.5 gives 500. The cast drops
     * any fractional part, so 0.1234 gives 123.
     */
    @Override
    public void setTodayProgress(float progressNum) {
        mCbvAll.setProgressNum(progressNum, (int) (1000 * progressNum));
    }

    /**
     * An empty list returns before any ring changes. Otherwise entries 0 through 6 are read by
     * index, so the caller supplies seven values. Each weekly ring gets 0 as its second argument,
     * unlike the daily ring.
     */
    @Override
    public void setWeekProgress(List<Float> list) {
        if (list.isEmpty()) {
            return;
        }
        mCb1.setProgressNum(list.get(0), 0);
        // A value above zero colours both the label and its percentage text with main_color; zero
        // or a negative value uses color_grey.
        mTv1.setTextColor(list.get(0) > 0 ? getResources().getColor(com.aiying.spotfuct.R.color.main_color) : getResources().getColor(com.aiying.spotfuct.R.color.color_grey));
        mTvProgress1.setTextColor(list.get(0) > 0 ? getResources().getColor(com.aiying.spotfuct.R.color.main_color) : getResources().getColor(com.aiying.spotfuct.R.color.color_grey));
        mTvProgress1.setText(String.format("%s%%", new DecimalFormat("0.0").format(list.get(0))));
        mCb2.setProgressNum(list.get(1), 0);
        mTv2.setTextColor(list.get(1) > 0 ? getResources().getColor(com.aiying.spotfuct.R.color.main_color) : getResources().getColor(com.aiying.spotfuct.R.color.color_grey));
        mTvProgress2.setTextColor(list.get(1) > 0 ? getResources().getColor(com.aiying.spotfuct.R.color.main_color) : getResources().getColor(com.aiying.spotfuct.R.color.color_grey));
        mTvProgress2.setText(String.format("%s%%", new DecimalFormat("0.0").format(list.get(1))));

        mCb3.setProgressNum(list.get(2), 0);
        mTv3.setTextColor(list.get(2) > 0 ? getResources().getColor(com.aiying.spotfuct.R.color.main_color) : getResources().getColor(com.aiying.spotfuct.R.color.color_grey));
        mTvProgress3.setTextColor(list.get(2) > 0 ? getResources().getColor(com.aiying.spotfuct.R.color.main_color) : getResources().getColor(com.aiying.spotfuct.R.color.color_grey));
        mTvProgress3.setText(String.format("%s%%", new DecimalFormat("0.0").format(list.get(2))));

        mCb4.setProgressNum(list.get(3), 0);
        mTv4.setTextColor(list.get(3) > 0 ? getResources().getColor(com.aiying.spotfuct.R.color.main_color) : getResources().getColor(com.aiying.spotfuct.R.color.color_grey));
        mTvProgress4.setTextColor(list.get(3) > 0 ? getResources().getColor(com.aiying.spotfuct.R.color.main_color) : getResources().getColor(com.aiying.spotfuct.R.color.color_grey));
        mTvProgress4.setText(String.format("%s%%", new DecimalFormat("0.0").format(list.get(3))));

        mCb5.setProgressNum(list.get(4), 0);
        mTv5.setTextColor(list.get(4) > 0 ? getResources().getColor(com.aiying.spotfuct.R.color.main_color) : getResources().getColor(com.aiying.spotfuct.R.color.color_grey));
        mTvProgress5.setTextColor(list.get(4) > 0 ? getResources().getColor(com.aiying.spotfuct.R.color.main_color) : getResources().getColor(com.aiying.spotfuct.R.color.color_grey));
        mTvProgress5.setText(String.format("%s%%", new DecimalFormat("0.0").format(list.get(4))));

        mCb6.setProgressNum(list.get(5), 0);
        mTv6.setTextColor(list.get(5) > 0 ? getResources().getColor(com.aiying.spotfuct.R.color.main_color) : getResources().getColor(com.aiying.spotfuct.R.color.color_grey));
        mTvProgress6.setTextColor(list.get(5) > 0 ? getResources().getColor(com.aiying.spotfuct.R.color.main_color) : getResources().getColor(com.aiying.spotfuct.R.color.color_grey));
        mTvProgress6.setText(String.format("%s%%", new DecimalFormat("0.0").format(list.get(5))));

        mCb7.setProgressNum(list.get(6), 0);
        mTv7.setTextColor(list.get(6) > 0 ? getResources().getColor(com.aiying.spotfuct.R.color.main_color) : getResources().getColor(com.aiying.spotfuct.R.color.color_grey));
        mTvProgress7.setTextColor(list.get(6) > 0 ? getResources().getColor(com.aiying.spotfuct.R.color.main_color) : getResources().getColor(com.aiying.spotfuct.R.color.color_grey));
        mTvProgress7.setText(String.format("%s%%", new DecimalFormat("0.0").format(list.get(6))));

    }

    /**
     * Only the start-run button is registered with this listener, so other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == com.aiying.spotfuct.R.id.mTvStartRun) {
            showFSSelect();
        }
    }

    /**
     * The permission set grows with the API level. Level Q and above add ACTIVITY_RECOGNITION and
     * BODY_SENSORS to the two location permissions. From KITKAT_WATCH up to before Q only
     * BODY_SENSORS is added. Lower levels ask for location alone, because those sensor permissions
     * do not exist there.
     */
    private void showFSSelect() {
        String[] walkAwaly = getResources().getStringArray(com.aiying.spotfuct.R.array.walk_awaly);
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.BODY_SENSORS};
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BODY_SENSORS};
            } else {
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            }
        }
        showPickerView(walkAwaly, permissions);
    }

    @Override
    public boolean needAppBarDriver() {
        return true;
    }

    @Override
    public int appBarDriverColor() {
        return com.aiying.spotfuct.R.color.driver_home_color;
    }

    @Override
    public int getBodyLayoutId() {
        return com.aiying.spotfuct.R.layout.fragment_run;
    }

    @Override
    public int getToolBarLayoutId() {
        return com.aiying.spotfuct.R.layout.fragment_home_title;
    }

    //弹出选择器
    private void showPickerView(final String[] items, final String[] permissions) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            list.add(items[i]);
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                requestPermission(permissions, new OnPermissionCallBack() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // A partial grant is treated the same as a denial: the same failure
                        // message is shown and the map screen is not opened.
                        if (isAll) {
                            RunMapActivity.goToRunMapActivity(getActivity(), items[options1]);
                        } else {
                            showMessage("获取权限失败");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, List<String> never) {
                        showMessage("获取权限失败");
                    }
                });
            }
        }).setSelectOptions(0).setTitleText("运动方式")
                .setOutSideCancelable(false)
                .build();
        pvOptions.setPicker(list);
        pvOptions.show();
    }
}
