/*
 * Adapts sale order items into rows that show a name, a time and an amount. Only getItemView is
 * supplied here; SDBaseAdapter holds the list and the inflater and calls this method. A row is
 * inflated only when no recycled view is passed in, and its text views are looked up by id through
 * ViewHolder.get.
 */
package com.welrilia.zhenglanbusiness.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.entity.TodaySellEntity;

import java.util.List;

/**
 * Title: TodaySellAdapter
 */
public class TodaySellAdapter extends SDBaseAdapter<TodaySellEntity.DataBean.OrdersBean> {
    public TodaySellAdapter(List<TodaySellEntity.DataBean.OrdersBean> listModel, Activity activity) {
        super(listModel, activity);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, TodaySellEntity.DataBean.OrdersBean model) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_todaysell, parent, false);
        }
        TextView tv_sell_name = ViewHolder.get(convertView, R.id.todaysell_name_tv);
        TextView tv_sell_time = ViewHolder.get(convertView, R.id.todaysell_time_tv);
        TextView tv_sell_money = ViewHolder.get(convertView, R.id.todaysell_money_tv);
        // With a null model the row keeps whatever text the recycled view already had.
        if (model != null) {
            tv_sell_name.setText(model.getName());
            tv_sell_time.setText(model.getTime());
            // A plus sign is put in front of the amount as given, so an amount of 12.50 shows as
            // "+12.50".
            tv_sell_money.setText("+"+model.getAmount());
        }
        return convertView;
    }
}
