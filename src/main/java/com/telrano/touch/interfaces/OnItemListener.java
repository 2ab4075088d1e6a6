/*
 * Single-method callback that receives a clicked View and its int position.
 */
package com.telrano.touch.interfaces;

import android.view.View;

public interface OnItemListener {

    void onItemClick(View view, int position);

}
