/*
 * Builds signed request parameters by loading shared device and app fields once into a static map
 * and merging them into each caller's business map. It then hashes the sorted key-value pairs,
 * wrapped in a secret, and adds the result under "sign".
 */
package com.welrilia.zhenglanbusiness.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.welrilia.zhenglanbusiness.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Params {
    private static Context context;
    private static Map<String, String> paramMap = new HashMap<>();

    static {

        // Runs when Params is first used, so App.getIntance() must already give the IMEI and
        // version name; the values are not refreshed later.
        paramMap.put("appKey", "40001");
        paramMap.put("osType", "Android");
        paramMap.put("deviceId", App.getIntance().getIMEI());
        paramMap.put("version", Build.VERSION.RELEASE);
        paramMap.put("channelId", "20001");
        paramMap.put("appVersion", App.getIntance().getVersionName());

    }


    // 签名：密钥包裹按key排序拼接的参数（跳过contacts），URL编码后取MD5
    public static Map<String, String> getParams(Map<String, String> businessParamMap) throws UnsupportedEncodingException {
        // Mutates and returns the caller's map, and shared values overwrite business keys of the
        // same name.
        businessParamMap.putAll(paramMap);
        List<String> keys = new ArrayList<>(businessParamMap.keySet());
        // Sorting by natural String order makes the signature independent of HashMap iteration
        // order.
        Collections.sort(keys);
        StringBuffer sb = new StringBuffer();
        sb.append("SIGN_SECRET_PLACEHOLDER");
        for (String key : keys) {
            // "contacts" is still sent but left out of the signed string.
            if (!key.equals("contacts")) {
                sb.append(key);
                // Null or empty values add only the key, so "a"="1" and "b"="" give "a1b".
                if (TextUtils.isEmpty(businessParamMap.get(key))) {
                    sb.append("");
                } else {
                    sb.append(businessParamMap.get(key));
                }
            }
        }
        sb.append("SIGN_SECRET_PLACEHOLDER");
        // Spaces become "+" after UTF-8 encoding, before hashing.
        String s1 = URLEncoder.encode(sb.toString().trim(), "UTF-8");
        String sign = MD5Utils.getMD5(s1);
        businessParamMap.put("sign", sign);
        return businessParamMap;
    }


}
