/*
 * Builds request parameters through chained setters, each of which stores one key and returns the
 * same object. The constructor fills in defaults: platform, app version, channel, and the current
 * user's ID fields, signature and hashed password, read from the App and UserData singletons.
 */
package com.ixrozo.extralib.http;

import com.loopj.android.http.RequestParams;
import com.ixrozo.extralib.utils.App;
import com.ixrozo.extralib.utils.MD5;
import com.ixrozo.extralib.utils.Phone;
import com.ixrozo.extralib.utils.UserData;

/**
 * 请求参数的辅助类
 * 项目中所有的RequestParams对象均使用该类
 * 便于维护和设置默认值
 */
public class RP extends RequestParams
{

    private App mApp = App.getInstance();
    private UserData mUD = UserData.getInstance();
    private Phone mPhone = Phone.getInstance();

    public RP()
    {
        super();
        // Reads kcid and password as they stand when RP is constructed, so a request built before
        // login carries whatever those fields hold at that moment.
        pv("android").v(mApp.getVersionName()).invite(mApp.getChannel()).uid(mUD.kcid).pwd(mUD.password);
    }
    public RP pv(String pv)
    {
        return putParam("pv", pv);
    }

    public RP v(String versionName)
    {
        return putParam("v", versionName);
    }

    public RP seqNumber(String seqNumber)
    {
        return putParam("seqNumber", seqNumber);
    }

    public RP showSeq(String showSeq)
    {
        return putParam("showSeq", showSeq);
    }

    public RP mallId(String mallId)
    {
        return putParam("mallId", mallId);
    }

    public RP productId(String productId)
    {
        return putParam("productId", productId);
    }

    // 商城部分的一些参数设置
    public RP goodstype(String goodstype)
    {
        return putParam("goodstype", goodstype);
    }

    public RP money(String money)
    {
        return putParam("money", money);
    }

    public RP recipients(String recipients)
    {
        return putParam("recipients", recipients);
    }

    public RP contact(String contact)
    {
        return putParam("contact", contact);
    }

    public RP src(String src)
    {
        return putParam("src", src);
    }

    public RP cardno(String cardno)
    {
        return putParam("cardno", cardno);
    }

    public RP cardpwd(String cardpwd)
    {
        return putParam("cardpwd", cardpwd);
    }

    public RP paytype(String paytype)
    {
        return putParam("paytype", paytype);
    }

    public RP address(String address)
    {
        return putParam("address", address);
    }

    // 商城部分结束
    public RP invite(String channel)
    {
        return putParam("invite", channel);
    }

    public RP uid(String uid)
    {
        // One ID fills three keys, uid, kcid and account, and also sets sign from the keyed MD5 of
        // that ID; kcid() and account() both route here.
        return putParam("uid", uid).putParam("kcid", uid).putParam("account", uid).sign(uid);
    }

    public RP sign(String sign)
    {
        // The stored value is MD5.md5WithKey of the argument, not the argument itself.
        return putParam("sign", MD5.md5WithKey(sign));
    }

    public RP kcid(String kcid)
    {
        return uid(kcid);
    }

    public RP account(String account)
    {
        return uid(account);
    }

    public RP pwd(String pwd)
    {
        // The password goes out as its MD5 hash.
        return putParam("pwd", MD5.md5(pwd));
    }

    public RP shareTo(String shareTo)
    {
        return putParam("shareTo", shareTo);
    }

    /**
     * With sign true, sign is set again, now from the keyed MD5 of UserData.phone; in both cases
     * the phone value comes from UserData, unlike phone(String).
     */
    public RP phone(boolean sign)
    {
        if (sign)
        {
            sign(mUD.phone);
        }

        return putParam("phone", mUD.phone);
    }

    public RP phone()
	{
		return phone(false);
	}
    public RP new_phone(String phone)
    {
    	return putParam("new_phone",phone);
    }
    public RP phone(String phone)
    {
        return putParam("phone", phone);
    }

    /**
     * Sent under the key timestamp as the decimal string of the given seconds.
     */
    public RP time(long second)
    {
        return putParam("timestamp", String.valueOf(second));
    }

    public RP imei()
    {
        return putParam("imei", mPhone.getImei());
    }

    public RP type(String str)
    {
        return putParam("type", str);
    }

    public RP vcode(String str)
    {
        return putParam("vcode", str);
    }

    public RP code(String str)
    {
        return putParam("code", str);
    }

    /**
     * Every setter goes through here so that it can return this for chaining.
     */
    private RP putParam(String key, String value)
    {
        put(key, value);
        return this;
    }
}
