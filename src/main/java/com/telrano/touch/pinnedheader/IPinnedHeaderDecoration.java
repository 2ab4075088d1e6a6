/*
 * Lets callers ask which position is pinned and what Rect it occupies.
 */
package com.telrano.touch.pinnedheader;

import android.graphics.Rect;

/**
 * 条目悬浮接口
 */
public interface IPinnedHeaderDecoration {

    int getPinnedHeaderPosition();

    Rect getPinnedHeaderRect();

}
