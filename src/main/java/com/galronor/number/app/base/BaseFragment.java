/*
 * Base for screens that are built as a toolbar over a body. onCreateView stacks the subclass's
 * toolbar layout, an optional one-pixel divider and the body layout in a vertical LinearLayout. It
 * creates the presenter before it calls initView and initData, so both can use mPresenter.
 * Instances may register with the default EventBus for their lifetime. requestPermission and
 * onRequestPermissionsResult share the saved callback, and they sort the system's answer into
 * granted, denied and never-ask-again lists.
 */
package com.galronor.number.app.base;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aiying.spotfuct.R;
import com.galronor.number.app.utils.permissions.OnPermissionCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment<P> extends Fragment {

    /**
     * Set from getPresenter inside onCreateView, so it is null until the view has been built.
     */
    protected P mPresenter;
    /**
     * Both right-side toolbar views are looked up in the toolbar layout; findViewById gives null
     * if that layout lacks either id.
     */
    protected TextView mRightText;
    protected ImageView mIbRightImage;
    /**
     * Saved only when a real system request goes out; the result handler reads it later.
     */
    private OnPermissionCallBack mPermissionCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        inflater.inflate(getToolBarLayoutId(), root);
        ((TextView) root.findViewById(R.id.mTvCenterTitle)).setText(setCenterTitle());
        ((TextView) root.findViewById(R.id.mTvLeftText)).setText(setLeftText());
        mRightText = root.findViewById(R.id.mTvRightText);
        mIbRightImage = root.findViewById(R.id.mIbRightImage);
        // addView(view, width, height) takes pixels, so the divider is exactly 1px high whatever
        // the screen density.
        if (needAppBarDriver()) {
            View driver = new View(getActivity());
            driver.setBackgroundResource(appBarDriverColor());
            root.addView(driver, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        // Must come before initView and initData, which run next and may use mPresenter.
        mPresenter = getPresenter();
        // inflate with a non-null parent attaches the body and returns that parent, so initView
        // receives the whole root, toolbar included, not just the body view.
        initView(inflater.inflate(getBodyLayoutId(), root));
        initData();
        return root;
    }

    @Override
    public void onDestroy() {
        // Unregisters even when useEventBus returned false.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * If any permission is missing, the whole array is requested with code 1; only when all are
     * held does the callback fire at once with isAll true, and an empty array also takes this
     * path.
     */
    public void requestPermission(String[] permissions, OnPermissionCallBack callBack) {
        for (String permission : permissions) {
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionCallBack = callBack;
                requestPermissions(permissions, 1);
                return;
            }
        }
        callBack.hasPermission(Arrays.asList(permissions), true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // never is a subset of denied: denied entries for which the system will no longer show a
        // rationale.
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>(), never = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (isGranted ? granted : denied).add(permissions[i]);
            if (!isGranted && !shouldShowRequestPermissionRationale(permissions[i])) {
                never.add(permissions[i]);
            }
        }
        // Both callbacks can fire for one result, e.g. a granted and b denied gives
        // hasPermission([a], false) and then noPermission([b], never); requestCode is not checked.
        if (!granted.isEmpty()) {
            mPermissionCallBack.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            mPermissionCallBack.noPermission(denied, never);
        }
    }

    /**
     * Hooks the subclass supplies; onCreateView reads the titles, flags, colour, presenter and
     * layout ids once while building the view.
     */
    public abstract String setLeftText();
    public abstract String setCenterTitle();
    public abstract int setLeftImage();
    public abstract int setLeftTextColor();
    public abstract boolean useEventBus();
    public abstract P getPresenter();
    public abstract void initView(View view);
    public abstract void initData();
    public abstract boolean needAppBarDriver();
    public abstract int appBarDriverColor();
    public abstract int getBodyLayoutId();
    public abstract int getToolBarLayoutId();
}
