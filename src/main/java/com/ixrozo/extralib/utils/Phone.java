/*
 * Wraps TelephonyManager in one lazily created instance that reads and caches the IMEI, IMSI and
 * line number, logging each value it returns, and places calls through the system dialer. At
 * construction it finds the activity from the com.android.phone package that handles ACTION_CALL,
 * and callBySystem pins its call intent to that component.
 */
package com.ixrozo.extralib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrozo.extralib.WJT;

import java.util.List;

/**手机相关*/
public class Phone
{

    private final String TAG = "Phone";
    private ComponentName mSystemCallComponent;

    private TelephonyManager mTM;

    private String imei;
    private String imsi;
    private String phone;

    private static Phone Phone;

    private Phone()
    {
        mTM = (TelephonyManager) WJT.AppCtx.getSystemService(Context.TELEPHONY_SERVICE);
        initSystemCallComponent();
    }

    /**初始化系统拨号组件*/
    @SuppressWarnings("deprecation")
    private void initSystemCallComponent()
    {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"));
        List<ResolveInfo> infos = WJT.AppCtx.getPackageManager().queryIntentActivities(intent, 0);

        ActivityInfo callInfo = null;
        // Takes the first matching activity; if none is found, mSystemCallComponent stays null and
        // callBySystem leaves the intent unpinned, so the system picks a handler.
        for (ResolveInfo info : infos)
        {
            ActivityInfo componentInfo = info.activityInfo;
            if (componentInfo.packageName.equals("com.android.phone"))
            {
                callInfo = componentInfo;
                break;
            }
        }
        if (callInfo != null)
        {
            mSystemCallComponent = new ComponentName(callInfo.packageName, callInfo.name);
        }
    }

    public static Phone getInstance()
    {
        if (Phone == null)
        {
            Phone = new Phone();
        }

        return Phone;
    }

    public String getImei()
    {
        initImei();
        return imei;
    }

    private void initImei()
    {
        // Asks TelephonyManager again whenever the cached value is null or empty, so a missing
        // IMEI is retried on each call.
        if (TextUtils.isEmpty(imei))
        {
            imei = mTM.getDeviceId();
        }
        WJT.d(TAG, "获取到的IMEI为：" + imei);
    }

    public String getImsi()
    {
        initImsi();
        return imsi;
    }

    private void initImsi()
    {
        if (TextUtils.isEmpty(imsi))
        {
            imsi = mTM.getSubscriberId();
        }
        WJT.d(TAG, "获取到的IMSI为：" + imsi);
    }

    public String getPhone()
    {
        initPhone();
        return phone;
    }

    private void initPhone()
    {
        if (TextUtils.isEmpty(phone))
        {
            phone = mTM.getLine1Number();

            // Strips +86 only from values of 11 or more characters, e.g. +86 followed by 11 digits
            // becomes those 11 digits; shorter values are kept as returned.
            if (phone != null && phone.length() >= 11) // 去掉号码中的+86前缀
            {
                phone = phone.replace("+86", "");
            }
        }
        WJT.d(TAG, "获取到的电话号码为：" + phone);
    }

    public void callBySystem(Context ctx, String phone)
    {
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        intent.setComponent(mSystemCallComponent);

        ctx.startActivity(intent);
    }

}
