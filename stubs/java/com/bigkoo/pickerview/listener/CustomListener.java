// Stand-in for com.bigkoo.pickerview (Android-PickerView), which no registry here serves:
// only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    /** Called once with the inflated custom layout, so the app binds its own buttons. */
    void customLayout(View v);
}
