/*
 * List adapter for order records; each row shows a name, a time, an amount and a text status
 * mapped from a string code. Only setData puts an empty list in place of null. The constructor and
 * onDataChange store their argument as it is, so those two need a non-null list before getCount is
 * called. getView reuses recycled rows through a static ViewHolder kept in the view tag.
 * onDataChange swaps the list and redraws at once, while setData leaves the redraw to the caller.
 */
package com.welrilia.zhenglanbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.entity.OrderListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: StoneMsgAdapter
 */
public class StoneMsgAdapter extends BaseAdapter {
    private List<OrderListEntity.DataBean.ResultBean> data;
    private LayoutInflater inflater;
    private Context mContext;

    public StoneMsgAdapter(Context mContext, List<OrderListEntity.DataBean.ResultBean> data) {
        this.data = data;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public List<OrderListEntity.DataBean.ResultBean> getData() {
        return data;
    }

    /**
     * Does not call notifyDataSetChanged; use onDataChange when the view should update straight
     * away.
     */
    public void setData(List<OrderListEntity.DataBean.ResultBean> data) {
        if (data == null)
            this.data = new ArrayList<>();
        else
            this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the findViewById lookups happen only for new rows; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_msg_payall, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.item_msg_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.item_msg_time);
            holder.tv_status = (TextView) convertView.findViewById(R.id.item_msg_status);
            holder.tv_money = (TextView) convertView.findViewById(R.id.item_msg_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderListEntity.DataBean.ResultBean resultBean = data.get(position);
        holder.tv_name.setText(resultBean.getName());
        holder.tv_time.setText(resultBean.getTime());
        holder.tv_money.setText(resultBean.getAmount());
        String status = resultBean.getStatus();
        // The string codes "0" to "6" map in order to pending payment, trade successful, refund
        // requested, refund agreed, refund refused, refund completed and closed. The constant goes
        // first in each equals call, so a null status falls through to the else branch without an
        // exception.
        if ("0".equals(status)) {
            holder.tv_status.setText("待支付");
        } else if ("1".equals(status)) {
            holder.tv_status.setText("交易成功");
        } else if ("2".equals(status)) {
            holder.tv_status.setText("退款申请");
        } else if ("3".equals(status)) {
            holder.tv_status.setText("同意退款");
        } else if ("4".equals(status)) {
            holder.tv_status.setText("拒绝退款");
        } else if ("5".equals(status)) {
            holder.tv_status.setText("退款完成");
        } else if ("6".equals(status)) {
            holder.tv_status.setText("已关闭");
        } else {
            // Any other code, null included, shows an empty status, which also clears the text a
            // recycled row carried.
            holder.tv_status.setText("");
        }
        return convertView;
    }

    /**
     * Stores the list as given, null included, and then asks the list to redraw.
     */
    public void onDataChange(List<OrderListEntity.DataBean.ResultBean> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView tv_name, tv_money, tv_status, tv_time;
    }
}
