/*
 * List adapter for a row of items, each showing a name, an amount, a status label and a check
 * mark. The list it holds is never null: the constructor and setDataBean both put a new empty list
 * in place of a null or empty argument. getView reuses recycled rows through a tag-held
 * ViewHolder. On each bind it rewrites the name, the amount and the status, and sets the check
 * mark's visibility from the item's own isSelected flag. setDataBean only swaps the list, so the
 * caller must call notifyDataSetChanged for the view to redraw.
 */
package com.welrilia.zhenglanbusiness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.entity.CheckMyStoneEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: CheckMyStoneAdapter
 */
public class CheckMyStoneAdapter extends BaseAdapter {
    /**
     * Never null; an empty list gives getCount 0 and leaves the list view empty.
     */
    private List<CheckMyStoneEntity.DataBean> dataBean;
    private LayoutInflater inflater;
    private Context mContext;
    private int selectedPosition = -1;
    private final Bitmap icon;

    public CheckMyStoneAdapter(Context mContext, List<CheckMyStoneEntity.DataBean> dataBean) {
        if (dataBean!=null&&dataBean.size()>0)
            this.dataBean = dataBean;
        else
            this.dataBean=new ArrayList<>();
        this.mContext = mContext;
        inflater=LayoutInflater.from(mContext);
        // Decoded once here in the constructor, not again for each row.
        icon = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_mystroe_choose_2x);
    }

    /**
     * Only stores the index; the check marks come from each item's isSelected, not from this
     * value.
     */
    public void setSelectedPosition(int position) {
        selectedPosition=position;
    }
    public List<CheckMyStoneEntity.DataBean> getDataBean() {
        return dataBean;
    }

    public void setDataBean(List<CheckMyStoneEntity.DataBean> dataBean) {
        if (dataBean!=null&&dataBean.size()>0)
            this.dataBean = dataBean;
        else
            this.dataBean=new ArrayList<>();
    }

    @Override
    public int getCount() {
        return dataBean.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its child views looked up only when no recycled view is passed in;
        // after that the holder comes back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_checkmystone, null);
            holder.tv_money = (TextView) convertView.findViewById(R.id.stone_money_tv);
            holder.tv_name = (TextView) convertView.findViewById(R.id.stone_name_tv);
            holder.tv_status = (TextView) convertView.findViewById(R.id.stone_status_tv);
            holder.imageView_icon = (ImageView) convertView.findViewById(R.id.check_image_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(dataBean.get(position).getName());
        holder.tv_money.setText(dataBean.get(position).getLeftReapy());
        boolean isSelected = dataBean.get(position).isSelected();
        int status = dataBean.get(position).getStatus();
        // Status codes 1 to 4 map to in review, signed, signing failed and closed; other codes clear
        // the text.
        switch (status) {
            case 1:
                holder.tv_status.setText("审核中");
                break;
            case 2:
                holder.tv_status.setText("签约成功");
                break;
            case 3:
                holder.tv_status.setText("签约失败");
                break;
            case 4:
                holder.tv_status.setText("已关闭");
                break;
            default:
                holder.tv_status.setText("");
                break;
        }

        // Both branches set visibility so that a recycled row does not keep the previous item's
        // check mark; INVISIBLE keeps the mark's space, so the row layout does not shift.
        if (isSelected) {
            holder.imageView_icon.setVisibility(View.VISIBLE);
        }else{
            holder.imageView_icon.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }

    class ViewHolder {
        TextView tv_name, tv_money, tv_status;
        ImageView imageView_icon;
    }
}
