/*
 * Backs an expandable list where each group is one type from TypeBean and its children are that
 * type's goods. Group views show the type name and an arrow that points down when the group is
 * expanded and right when it is collapsed. Child views show a shortened device id and the goods
 * code. Both view kinds reuse recycled views through a holder stored in the view tag, and setDatas
 * swaps the list and refreshes.
 */
package com.telrano.touch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrano.touch.R;
import com.telrano.touch.entity.TypeBean;

import java.util.List;

public class SensorsAdapter extends BaseExpandableListAdapter {
    private String TAG=this.getClass().getSimpleName();
    private Context context;
    private List<TypeBean.ResultBean> datas;
    public SensorsAdapter(Context context, List<TypeBean.ResultBean> datas) {
        this.context=context;
        this.datas=datas;
    }

    @Override
    public int getGroupCount() {
        return datas==null?0:datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group counts as having no children; the goods list of a non-null group must
        // itself be non-null.
        return datas.get(groupPosition)==null?0:datas.get(groupPosition).getGoods().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return datas.get(groupPosition).getGoods().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list does not track items by
        // id across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A new view is inflated only when there is none to recycle; otherwise its holder is read
        // back from the tag instead of calling findViewById again.
        if (convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_expand_group_sensor,parent,false);
            holder=new GroupViewHolder();
            holder.arrow= convertView.findViewById(R.id.tv_arrow_item_group_sensor);
            holder.tvTitle= convertView.findViewById(R.id.tv_type_item_group_sensor);
            convertView.setTag(holder);
        }else {
            holder= (GroupViewHolder) convertView.getTag();
        }
        if (isExpanded){
            holder.arrow.setImageResource(R.mipmap.icon_arrow_down);
        }else {
            holder.arrow.setImageResource(R.mipmap.icon_arrow_right);
        }
        holder.tvTitle.setText(datas.get(groupPosition).getTypeName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_expand_child_sensor,parent,false);
            holder=new ChildViewHolder();
            holder.name= convertView.findViewById(R.id.tv_name_item_child_sensor);
            holder.info= convertView.findViewById(R.id.tv_info_item_child_sensor);
            convertView.setTag(holder);
        }else {
            holder= (ChildViewHolder) convertView.getTag();
        }
        // Shows the device id without its first three characters; an id shorter than three
        // characters makes substring throw.
        holder.name.setText(datas.get(groupPosition).getGoods().get(childPosition).getDeviceId().substring(3));
        // The fixed label "商品编号: " precedes the goods code.
        holder.info.setText("商品编号: "+ datas.get(groupPosition).getGoods().get(childPosition).getGoodsCode());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // All children are selectable, so child clicks are delivered to the list's child click
        // listener.
        return true;
    }

    /**
     * Replaces the list outright and redraws every group and child.
     */
    public void setDatas(List<TypeBean.ResultBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    static class GroupViewHolder{
        ImageView arrow;
        TextView tvTitle;
    }
    static class ChildViewHolder{
        TextView name,info;
    }
}
