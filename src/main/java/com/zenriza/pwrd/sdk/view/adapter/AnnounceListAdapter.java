/*
 * Backs a list of announcements, showing each one's title and its start date formatted by
 * DateUtil. Rows are inflated from a layout found by name, and their views are cached in a
 * ViewHolder stored in the row tag so recycled rows skip the lookups. The data can be replaced
 * with setData, replaced in place with refresh, or extended with addData; each of these asks the
 * list view to redraw.
 */
package com.zenriza.pwrd.sdk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.DateUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.AnnouncementResponse;

import java.util.ArrayList;
import java.util.List;

public class AnnounceListAdapter extends BaseAdapter {
    private Context   context;
    private LayoutInflater mInflater;

    /**
     * Empty at first, so the list shows no rows until data is supplied.
     */
    private List<AnnouncementResponse> list = new ArrayList<>();

    public AnnounceListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Holds the caller's list directly; later refresh and addData calls modify that same object.
     */
    public void setData(List<AnnouncementResponse> list) {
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
        // The position doubles as the item id.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnnouncementResponse model = list.get(position);
        ViewHolder holder = null;
        // Inflates and tags a new row only when no recycled view is offered; otherwise it reads
        // back the holder that an earlier call stored in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_annnouncement_list_item"), null);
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
        public AnnouncementResponse data;

        public ViewHolder(View view) {

            // Both views are looked up once per inflated row and reused for every item the row
            // later shows.
            this.date = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "date"));
            title = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "title"));
        }

        /**
         * Overwrites both text fields each time, so a recycled row shows nothing left over from
         * its previous item.
         */
        public void update(AnnouncementResponse model, int position) {
            this.data = model;
            title.setText(model.getTitle());

            // The raw start date goes through DateUtil before display.
            date.setText(DateUtil.getFormatTimeByYear(model.getStart_date()));
        }
    }

    /**
     * Clears and refills the held list in place.
     */
    public void refresh(List<AnnouncementResponse> arg0) {
        //刷新数据，先把原有的数据清空
        list.clear();
        list.addAll(arg0);
        notifyDataSetChanged(); //提示更行ui

    }

    /**
     * Adds the new items at the end, after those already shown.
     */
    public void addData(List<AnnouncementResponse> mapList) {
        list.addAll(mapList);
        notifyDataSetChanged(); //提示更行ui
    }
}
