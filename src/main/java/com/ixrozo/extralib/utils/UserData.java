/*
 * Holds the logged-in user's account, balance, package and display state as public mutable fields
 * on one lazily created instance that other classes read and write directly. clear resets the
 * login, credential, balance and call-time fields, and exit also clears the splash flag; all other
 * fields keep their values.
 */
package com.ixrozo.extralib.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

import org.json.JSONArray;

/**
 * 用户数据类，登录获取到的数据均统一保存在此处
 * 统一管理方便
 */
public class UserData
{

    public static boolean isShowSyslist;
    
    public boolean isLogin;
    public String kcid;// 用户ID，也是登陆的账号
    public int noticeId = 2;
    public boolean hasNewNotice;
    public String incomingNumber = "";
    public boolean findActionBar;
    public int refreshContactDetail = -1; // 当联系方式可以编辑的时候要将电话号码发送给服务端，该字段用于标识是哪一条电话号码联系方式
    public boolean isSplash;

    public JSONArray packagelist;

    public String phone;
    public String vipValidTime = "";
    public String validDate;// 签约VoIP时间
    public String clearRecvCallLog = "";// 是否清除之前的电话记录

    public String password, balance = "0.00", valitydate = "", vipvalidday = "", basicbalance = "?", rebundsum;
    public String familyValidDate;// 汇合包时间
    public String callTime = "";
    public String displayTime = "0天";
    public String giftbalance = "0.00";
    public String gifttime;
    public String giftsum;
    public String displayValidDay;// 包天包的剩余时间
    public int totalCallTime;
    public int sipCallTime;

    public boolean must = false;
    public boolean waitUpdate = false;
    public boolean isRequesting ;

    public boolean findMethod;

    public String refreshDate = "还未成功更新过";

    public static final String NEW_USER = "1";// 注册用户
    public static final String OLD_USER = "0";// 老用户

    public String totalbalance = "0.00";// 点卡和赠送金额

    private static UserData INSTANCE;

    private UserData()
    {
    }

    public static UserData getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new UserData();
        }
        return INSTANCE;
    }

    /**
     * balance and callTime become null rather than their starting strings such as 0.00, so readers
     * must handle null after logout.
     */
    public void clear()
    {
        isLogin = false;
        kcid = null;
        vipValidTime = "";
        validDate = null;
        password = null;
        balance = null;
        callTime = null;
        totalCallTime = 0;
        sipCallTime = 0;
        packagelist = null;
    }

    public void exit()
    {
        clear();
        isSplash = false;
    }

    public boolean isNoneDisplay()
    {
        // Null, empty or exactly 0天 all count as nothing to show.
        return TextUtils.isEmpty(displayTime) || "0天".equals(displayTime);
    }

    public boolean isNoneDisplayValidDay()
    {
        return TextUtils.isEmpty(displayValidDay) || "0天".equals(displayValidDay);
    }

    public boolean isNoneFamily()
    {
        return TextUtils.isEmpty(familyValidDate) || "0天".equals(familyValidDate);
    }

    public boolean isVip()
    {
        // Null, empty, 0 or ? means not VIP; any other text, including a past date, counts as VIP.
        return vipValidTime != null && vipValidTime.length() != 0 && !vipValidTime.equals("0") && !vipValidTime.equals("?");
    }
    public void setGiftbalance( String _giftbalance)
    {

    	this.giftbalance = _giftbalance;
    	DecimalFormat  df  = new DecimalFormat("0.00");
    	// gifttime is the gift balance divided by 0.15, kept to two decimals, e.g. 1.50 gives
    	// 10.00; a non-numeric or null argument throws from Double.parseDouble after giftbalance
    	// has already been set.
    	this.gifttime = df.format((Double.parseDouble(_giftbalance)/0.15));
    }
}
