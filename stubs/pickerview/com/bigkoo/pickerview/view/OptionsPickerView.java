// Stand-in for the picker library's view (not served here): OK hands the chosen index to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView extends AlertDialog.Builder {

    private final OnOptionsSelectListener mListener;
    public int selected;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        mListener = listener;
    }

    public void setPicker(List<? extends CharSequence> items) {
        setSingleChoiceItems(items.toArray(new CharSequence[0]), selected, (dialog, which) -> selected = which);
        setPositiveButton("确定", (dialog, which) -> mListener.onOptionsSelect(selected, 0, 0, null));
    }
}
