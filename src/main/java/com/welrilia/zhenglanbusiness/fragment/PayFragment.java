/*
 * Payment-code tab. On each resume, if the network is up, it reads the stored name and code string
 * from shared preferences, shows the name, and renders the code string into the image view as a
 * 300x300 QR bitmap. Offline, the code area is hidden. Long-pressing either of two layouts offers
 * a single save-picture item. That item captures a view's drawing cache and passes it to
 * SaveImageUtils.
 */
package com.welrilia.zhenglanbusiness.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.umeng.analytics.MobclickAgent;
import com.welrilia.zhenglanbusiness.R;
import com.welrilia.zhenglanbusiness.common.BaseFragment;
import com.welrilia.zhenglanbusiness.utils.NetWorkUtils;
import com.welrilia.zhenglanbusiness.utils.SaveImageUtils;
import com.welrilia.zhenglanbusiness.utils.SharedUtil;

import java.util.Hashtable;

public class PayFragment extends BaseFragment{


    private TextView stone_pay_name_tv;
    private ImageView stone_pay_name_image;
    private LinearLayout stone_save_iv,base_title_left,stone_download_lin;
    private Context mContext;
    private TextView base_title_mid;
    private RelativeLayout imageCode_rel;

    private String name;
    private String codestatus;

    public static PayFragment newInstance() {
        PayFragment fragment = new PayFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayout() {
        // mContext is assigned here and nowhere else in this class, so the methods using it depend
        // on getLayout having run.
        mContext = getActivity();
        return R.layout.activity_stonepayimage;
    }

    @Override
    public void initViews() {
        base_title_left = (LinearLayout) root.findViewById(R.id.base_title_left);
        base_title_mid = (TextView) root.findViewById(R.id.base_title_mid);
        stone_pay_name_tv = (TextView) root.findViewById(R.id.stone_pay_name_tv);
        stone_pay_name_image = (ImageView) root.findViewById(R.id.stone_pay_name_image);
        stone_save_iv = (LinearLayout) root.findViewById(R.id.stone_save_iv);
        stone_download_lin = (LinearLayout) root.findViewById(R.id.stone_download_lin);
        imageCode_rel = (RelativeLayout) root.findViewById(R.id.imageCode_rel);

    }

    @Override
    public void initEvents() {
        stone_save_iv.setOnLongClickListener(new longClickListener());
        stone_download_lin.setOnLongClickListener(new longClickListener());
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        base_title_left.setVisibility(View.INVISIBLE);
        base_title_mid.setText("付款码");
        MobclickAgent.onResume(mContext);
        // The name and code are re-read on every resume, so values saved elsewhere appear when the
        // tab returns to view.
        if(NetWorkUtils.getNetworkState(mContext)){
            imageCode_rel.setVisibility(View.VISIBLE);
            name = SharedUtil.getString(mContext, "name");
            stone_pay_name_tv.setText(""+name);
            codestatus = SharedUtil.getString(mContext, "codestatus");
            Log.e("tag","payfragment的codestatus="+codestatus);
            // The QR code is built only for a non-empty stored code. Otherwise the image view
            // keeps whatever it showed before.
            if(!TextUtils.isEmpty(codestatus)){
                createQrCode();
            }
        }else{
            imageCode_rel.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }






    private void createQrCode() {
        if (codestatus != null) {
            Bitmap bm = null;
            try {
                bm = qr_code(codestatus, BarcodeFormat.QR_CODE);
                stone_pay_name_image.setImageBitmap(bm);
            } catch (WriterException e) {
                e.printStackTrace();
            }

        }else{
            Toast.makeText(mContext, "网络异常，请检查网络信息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ZXing库：二维码生成
     * @param str 内容
     * @param type 编码类型
     * @return Bitmap
     * @throws WriterException
     */
    @SuppressWarnings("unchecked")
    public Bitmap qr_code(String str, BarcodeFormat type) throws WriterException {
        // Encodes str into a 300x300 module matrix for the given barcode format.
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        @SuppressWarnings("rawtypes")
        Hashtable hst = new Hashtable();
        // The UTF-8 character-set hint lets non-ASCII content, such as Chinese text, be encoded.
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = multiFormatWriter.encode(str, type, 300,
                300, hst);
        // The size is read back from the matrix rather than assumed to be 300.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The array starts all zero, meaning fully transparent pixels, and only set modules become
        // opaque black, so the background stays transparent. Example: with width 300, module x=5,
        // y=2 goes to index 2*300+5 = 605.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The stride equals the width because each row of the array is exactly one bitmap row.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Shared by both long-pressable layouts. Whichever one is pressed, the save item always
     * captures stone_save_iv's drawing cache.
     */
    private class longClickListener implements View.OnLongClickListener{

        @Override
        public boolean onLongClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(true);

            builder.setItems(new String[] { getResources().getString(R.string.save_picture)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stone_save_iv.setDrawingCacheEnabled(true);
                    Bitmap imageBitmap = stone_save_iv.getDrawingCache();
                    // If the drawing cache is null, nothing is saved and no message is shown.
                    if( imageBitmap != null ) {
                        new SaveImageUtils(PayFragment.this.getActivity(),stone_pay_name_image).execute(imageBitmap);
                    }
                }
            });
            builder.show();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}
