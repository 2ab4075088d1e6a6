/*
 * Finds the group title for the topmost visible row and draws it pinned at the top, after the
 * list's children are drawn. It walks adapter positions back from that row until isPinnedPosition
 * holds. It binds the title into one reused ViewHolder, measures it at the list's inner width, and
 * draws it at the top padding. The title position and the rectangle it was drawn in are kept for
 * PinnedHeaderRecyclerView, which uses the rectangle to catch touches. Both reset to -1 and null
 * when no title precedes the top row.
 */
package com.telrano.touch.pinnedheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目悬浮装饰：把顶部条目所属分组的标题画在列表上方，下一个标题到达时把它顶上去
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration implements IPinnedHeaderDecoration {

    private int mPinnedHeaderPosition = -1;
    private Rect mPinnedHeaderRect;
    private RecyclerView.ViewHolder mPinnedHeaderHolder;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) parent.getAdapter();
        // An empty list gives NO_POSITION (-1), so the loop is skipped and the pinned state is
        // cleared below.
        int position = parent.getChildCount() == 0 ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(parent.getChildAt(0));
        while (position >= 0 && !adapter.isPinnedPosition(position)) {
            position--;
        }
        if (position < 0) {
            mPinnedHeaderPosition = -1;
            mPinnedHeaderRect = null;
            return;
        }
        // The holder is created lazily on the first draw, then rebound for each title.
        if (mPinnedHeaderHolder == null) {
            mPinnedHeaderHolder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        }
        adapter.bindViewHolder(mPinnedHeaderHolder, position);
        mPinnedHeaderPosition = position;
        View header = mPinnedHeaderHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        // 下一个标题到达时把悬浮标题顶上去
        int top = parent.getPaddingTop();
        // The search starts at 1 because child 0 is the row the pinned title stands for.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition != RecyclerView.NO_POSITION && adapter.isPinnedPosition(childPosition)) {
                // The next visible title pushes the pinned one up: with top padding 0, a header 40
                // high and the next title's top at 25, top = min(0, -15) = -15.
                top = Math.min(top, child.getTop() - header.getHeight());
                break;
            }
        }
        int left = parent.getPaddingLeft();
        mPinnedHeaderRect = new Rect(left, top, left + header.getWidth(), top + header.getHeight());
        c.save();
        c.translate(left, top);
        header.draw(c);
        c.restore();
    }

    @Override
    public int getPinnedHeaderPosition() {
        return mPinnedHeaderPosition;
    }

    @Override
    public Rect getPinnedHeaderRect() {
        return mPinnedHeaderRect;
    }
}
