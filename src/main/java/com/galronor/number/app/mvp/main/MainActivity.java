/*
 * Shows a RunFragment as the whole content view.
 */
package com.galronor.number.app.mvp.main;

import android.app.Activity;
import android.os.Bundle;

import com.galronor.number.app.mvp.run.RunFragment;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the old fragment, so adding one here too
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new RunFragment()).commit();
        }
    }
}
