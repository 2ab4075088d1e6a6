/*
 * Displays SortEntity rows in two view types: title rows show a letter, and content rows show a
 * shop name and respond to clicks. The position of each bound content row is stored as its view
 * tag, so one shared click handler can report that position to the OnItemListener.
 * isPinnedPosition marks title rows for the pinned-header base class. setData swaps in a new list
 * and refreshes every row.
 */
package com.telrano.touch.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrano.touch.R;
import com.telrano.touch.entity.SortEntity;
import com.telrano.touch.interfaces.OnItemListener;
import com.telrano.touch.pinnedheader.PinnedHeaderAdapter;

import java.util.List;

public class LinearRecyclerAdapter extends PinnedHeaderAdapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int VIEW_TYPE_ITEM_TITLE = 0;
    private static final int VIEW_TYPE_ITEM_CONTENT = 1;
    private List<SortEntity> mDataList;
    private OnItemListener onItemListener;

    /**
     * With a null list the adapter reports zero items until setData is called.
     */
    public LinearRecyclerAdapter() {
        this(null);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public LinearRecyclerAdapter(List<SortEntity> list) {
        mDataList = list;
    }

    public void setData(List<SortEntity> list){
        this.mDataList=list;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM_TITLE) {
            return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_linear_title, parent, false));
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_linear_content, parent, false);
            // Only content views get the click handler, so title rows ignore taps.
            view.setOnClickListener(this);
            return new ContentHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM_TITLE) {
            ((TitleHolder) holder).mTextTitle.setText(mDataList.get(position).getFirstLetter());
        } else {
            ((ContentHolder) holder).mTextTitle.setText(mDataList.get(position).getStoreEntity().getShopName());
            // The tag is rewritten on every bind because a recycled view can move to a different
            // position.
            holder.itemView.setTag(position);
        }

    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataList.get(position).isTitle())
            return VIEW_TYPE_ITEM_TITLE;
        else
            return VIEW_TYPE_ITEM_CONTENT;
    }

    @Override
    public boolean isPinnedPosition(int position) {
        return getItemViewType(position) == VIEW_TYPE_ITEM_TITLE;
    }

    @Override
    public void onClick(View v) {
        if (onItemListener!=null){
            // The position is the one stored at the last bind and indexes the list currently held
            // by the adapter.
            onItemListener.onItemClick(v,(Integer) v.getTag());
        }
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        TextView mTextTitle;

        TitleHolder(View itemView) {
            super(itemView);
            mTextTitle = itemView.findViewById(R.id.text_adapter_title_name);
        }
    }

    static class ContentHolder extends RecyclerView.ViewHolder {
        TextView mTextTitle;

        ContentHolder(View itemView) {
            super(itemView);
            mTextTitle = itemView.findViewById(R.id.text_adapter_content_name);
        }
    }
}
