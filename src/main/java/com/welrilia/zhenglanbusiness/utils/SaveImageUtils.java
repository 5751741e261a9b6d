/*
 * Writes a bitmap to a PNG file on a background thread, then toasts the saved path or a failure
 * message. doInBackground uses only the first bitmap passed to execute(). It tries the app's
 * external pictures directory and falls back to a pictures folder under internal storage. It
 * returns the absolute path on success and null on any failure, and onPostExecute picks the
 * message from that value.
 */
package com.welrilia.zhenglanbusiness.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片到本应用的图片目录，完成后提示保存位置
 */
public class SaveImageUtils extends AsyncTask<Bitmap, Void, String> {
    /**
     * Application context, taken in the constructor, so the task holds no reference to the calling
     * screen while it runs and shows its toast.
     */
    private final Context mContext;

    public SaveImageUtils(Context context, ImageView imageView) {
        mContext = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(Bitmap... params) {
        // getExternalFilesDir returns null when shared storage is not available, which is the case
        // the fallback below handles.
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // The name is "paycode_" plus the current milliseconds, e.g. paycode_123456.png, so
        // repeated saves get different files unless two happen within the same millisecond.
        File file = new File(dir, "paycode_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            // The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
            // constructor throws an IOException and the catch returns null.
            dir.mkdirs();
            out = new FileOutputStream(file);
            // compress returning false also yields null, so the toast reports failure.
            return params[0].compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String path) {
        Toast.makeText(mContext, path == null ? "图片保存失败" : "图片已保存至" + path, Toast.LENGTH_SHORT).show();
    }
}
