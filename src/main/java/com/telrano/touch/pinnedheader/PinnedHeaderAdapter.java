/*
 * Abstract RecyclerView adapter whose subclasses must report, for each position, whether its item
 * is pinned.
 */
package com.telrano.touch.pinnedheader;

import android.support.v7.widget.RecyclerView;

/**
 * 条目悬浮适配器
 */
public abstract class PinnedHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract boolean isPinnedPosition(int position);

}
