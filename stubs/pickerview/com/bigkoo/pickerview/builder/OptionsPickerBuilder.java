// Stand-in for the picker library's builder (not served here).
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private final OptionsPickerView mPickerView;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mPickerView = new OptionsPickerView(context, listener);
    }

    public OptionsPickerBuilder setSelectOptions(int option) {
        mPickerView.selected = option;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        mPickerView.setTitle(title);
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        mPickerView.setCancelable(cancelable);
        return this;
    }

    /**
     * Returns the constructor's single view; the library's build makes a new picker per call.
     */
    public OptionsPickerView build() {
        return mPickerView;
    }
}
