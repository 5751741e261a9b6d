/*
 * List adapter for prepayment records; each row shows an amount, a time and a review status. The
 * list is stored exactly as passed to the constructor or to setList, so it must not be null when
 * the list view asks for the count. getView reuses recycled rows through a static ViewHolder kept
 * in the view tag, and resets the status view's visibility on every bind before applying the
 * status code.
 */
package com.welrilia.zhenglanbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.entity.StonePreListEntity;

import java.util.List;

/**
 * Title: StonePreListAdapter
 */
public class StonePreListAdapter extends BaseAdapter {
    private List<StonePreListEntity.DataBean> dataBeanList;
    private Context mContext;
    private LayoutInflater inflater;

    public StonePreListAdapter(List<StonePreListEntity.DataBean> dataBeanList, Context mContext) {
        this.dataBeanList = dataBeanList;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the rows; call notifyDataSetChanged afterwards.
     */
    public void setList(List<StonePreListEntity.DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row inflates against its parent without attaching, so the root's layout params are
        // kept; child lookups happen only for new rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_stone_prepay,parent,false);
            holder.prepay_time = (TextView) convertView.findViewById(R.id.prepay_time_tv);
            holder.prepay_status = (TextView) convertView.findViewById(R.id.prepay_tv);
            holder.prepay_money = (TextView) convertView.findViewById(R.id.prepay_money_tv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        StonePreListEntity.DataBean dataBean = dataBeanList.get(position);
        holder.prepay_money.setText(dataBean.getAmount());
        holder.prepay_time.setText(dataBean.getTime());
        String status = dataBean.getStatus();
        // Codes 0, 1 and 2 mean in review, review done and review failed; review done hides the
        // status view, a recycled row shows it again.
        holder.prepay_status.setVisibility(View.VISIBLE);
        if (("0").equals(status)){
            holder.prepay_status.setText("审核中");
        }else if (("1").equals(status)){
            holder.prepay_status.setText("审核完成");
            holder.prepay_status.setVisibility(View.GONE);
        }else if (("2").equals(status)){
            holder.prepay_status.setText("审核失败");
        }else {
            Toast.makeText(mContext, "网络异常，请求数据失败", Toast.LENGTH_SHORT).show();
        }

        return convertView;
    }
    static class ViewHolder{
        TextView prepay_money,prepay_time,prepay_status;
    }
}
