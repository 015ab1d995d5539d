/*
 * Backs a list of activity entries: each row is inflated from a layout looked up by name at
 * runtime, bound through a ViewHolder kept in the row's tag, and shaded by whether its position is
 * odd or even. setData swaps in a caller's list, refresh empties and refills the current list, and
 * addData appends to it; each one calls notifyDataSetChanged so the list view redraws.
 */
package com.zenriza.pwrd.sdk.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.ActivityItemBean;

import java.util.ArrayList;
import java.util.List;

public class ActivityMoreListAdapter extends BaseAdapter {
    private Context   context;
    private LayoutInflater mInflater;

    /**
     * Starts empty so getCount returns 0 before any data arrives.
     */
    private List<ActivityItemBean> list = new ArrayList<ActivityItemBean>();

    public ActivityMoreListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list object itself, so later refresh or addData calls change that same
     * list.
     */
    public void setData(List<ActivityItemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row id is just the position, so ids follow the current order rather than the items.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityItemBean model = list.get(position);
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is cached in the tag; otherwise the cached holder is reused and no lookups are
        // repeated.
        if (convertView == null) {
            convertView = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_activity_item"), null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.update(model, position);
        return convertView;
    }

    public class ViewHolder {

        private TextView title;
        private TextView date;
        public ActivityItemBean data;
        private View view;

        public ViewHolder(View view) {
            this.view = view;
            // The title view is found under the id name "titie" as it stands in the layout lookup.
            title = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "titie"));
        }

        public void update(ActivityItemBean model, int position) {
            this.data = model;
            title.setText(model.getTitle());
            // Both branches set a color, so a recycled row never keeps the shade of its old
            // position; for example position 3 gives 3 % 2 == 1 and uses "activity_item_bg", while
            // position 4 uses "activity_null_bg".
            if (position % 2 == 1) {
                view.setBackgroundColor(ContextCompat.getColor(context, ZenriZaPwrdResourceUtil.getColorId(context, "activity_item_bg")));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, ZenriZaPwrdResourceUtil.getColorId(context, "activity_null_bg")));
            }
        }
    }

    /**
     * Clears and refills the held list in place rather than replacing the reference.
     */
    public void refresh(List<ActivityItemBean> arg0) {
        //刷新数据，先把原有的数据清空
        list.clear();
        list.addAll(arg0);
        notifyDataSetChanged(); //提示更行ui
    }

    /**
     * Appends after the existing items, so positions of rows already shown do not change.
     */
    public void addData(List<ActivityItemBean> mapList) {
        list.addAll(mapList);
        notifyDataSetChanged(); //提示更行ui
    }
}
