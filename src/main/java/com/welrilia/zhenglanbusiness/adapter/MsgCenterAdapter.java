/*
 * Adapts message items into rows that show a title, a time and a content text. It only supplies
 * getItemView; the list, the inflater and the code that calls this method come from SDBaseAdapter.
 * A row is inflated only when no recycled view is passed in, and its text views are looked up by
 * id through ViewHolder.get.
 */
package com.welrilia.zhenglanbusiness.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.entity.MsgCenterEntity;

import java.util.List;

public class MsgCenterAdapter extends SDBaseAdapter<MsgCenterEntity.msgDataEntity> {
    public MsgCenterAdapter(List<MsgCenterEntity.msgDataEntity> listModel, Activity activity) {
        super(listModel, activity);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, MsgCenterEntity.msgDataEntity model) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row's root layout params apply
            // without adding the row to the parent here.
            convertView = mInflater.inflate(R.layout.item_msg_center, parent, false);
        }
        TextView Time_tv = ViewHolder.get(convertView, R.id.item_msg_center_time);
        TextView Content_tv = ViewHolder.get(convertView, R.id.item_msg_center_content);
        TextView Title_tv = ViewHolder.get(convertView, R.id.item_msg_center_title);

        // For a null model the texts are left as they were, so a recycled row keeps the earlier
        // item's text.
        if (model != null) {
            Title_tv.setText(model.getTitle());
            Time_tv.setText(model.getTime());
            Content_tv.setText(model.getContent());
        }
        return convertView;
    }
}
