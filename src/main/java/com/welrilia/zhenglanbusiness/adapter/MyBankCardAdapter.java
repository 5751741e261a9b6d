/*
 * List adapter that shows each bank card as a row with a card number, a name and an icon. Its list
 * is never null: the constructor and setDatas both put a new empty list in place of a null or
 * empty argument. getView reuses recycled rows through a tag-held ViewHolder, sets both texts on
 * every bind and hands the icon to the xUtils image loader. setDatas does not notify the list, so
 * the caller has to call notifyDataSetChanged afterwards.
 */
package com.welrilia.zhenglanbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.entity.BankCardEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * Title: MyBankCardAdapter
 */
public class MyBankCardAdapter extends BaseAdapter {
    private List<BankCardEntity.bankDataEntity> datas;

    public List<BankCardEntity.bankDataEntity> getDatas() {
        return datas;
    }

    /**
     * An empty list gets the same replacement as null, so getCount returns 0 either way.
     */
    public void setDatas(List<BankCardEntity.bankDataEntity> datas) {
        if (datas!=null&&datas.size()>0){
            this.datas = datas;
        }else {
            this.datas=new ArrayList<>();
        }
    }

    private Context context;
    private LayoutInflater inflater;

    public MyBankCardAdapter(Context context, List<BankCardEntity.bankDataEntity> datas) {
        if (datas!=null&&datas.size()>0){
            this.datas = datas;
        }else {
            this.datas=new ArrayList<>();
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the card itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated and its three children looked up only the first time; recycled rows
        // get their holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_bankcard, null);
            holder.cardNo = (TextView) convertView.findViewById(R.id.bankcard_bg_number);
            holder.name = (TextView) convertView.findViewById(R.id.bankcard_bg_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.bankcard_bg_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.cardNo.setText(datas.get(position).getCardNo());
        holder.name.setText(datas.get(position).getName());
        // The xUtils image loader binds the item's icon source to the view on every bind, so a
        // recycled row gets the new card's icon rather than keeping the old one.
        x.image().bind(holder.icon, datas.get(position).getIcon());
        return convertView;
    }

    class ViewHolder {
        TextView cardNo, name;
        ImageView icon;
    }
}
