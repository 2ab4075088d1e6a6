/*
 * A RecyclerView that keeps a touch for itself when it lands inside the rectangle a pinned-header
 * decoration last drew, so the row under the header gets no tap. Only decorations implementing
 * IPinnedHeaderDecoration are checked; a null rectangle means no header is drawn.
 */
package com.telrano.touch.pinnedheader;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 条目悬浮列表：点在悬浮标题上的触摸不会传给标题下面的条目
 */
public class PinnedHeaderRecyclerView extends RecyclerView {

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        for (int i = 0; i < getItemDecorationCount(); i++) {
            if (getItemDecorationAt(i) instanceof IPinnedHeaderDecoration) {
                Rect rect = ((IPinnedHeaderDecoration) getItemDecorationAt(i)).getPinnedHeaderRect();
                if (rect != null && rect.contains((int) e.getX(), (int) e.getY())) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
