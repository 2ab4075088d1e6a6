/*
 * Hides the soft keyboard through the focused view's window token; when no view has focus there is
 * no token, and nothing happens.
 */
package com.telrano.touch.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputUtil {
    /**
     * 隐藏软键盘
     */
    public static void hideSoft(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
