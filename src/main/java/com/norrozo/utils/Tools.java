/*
 * Static helpers used across the app: relative date strings, reading assets and drawables into
 * bytes, device, network and package queries, version comparison with an upgrade dialog, intents
 * for the browser, files, contacts, SMS, calls and the home screen, text spans, keyboard control,
 * dp/px conversion, server error reasons and phone-number checks. The class holds no state of its
 * own. Several methods reach the system through DotalkApplication.appContext, so that static field
 * must be set before they run. The two preference getters work together: getUserPreferences reads
 * the saved username from the default file to pick a per-user file.
 */
package com.norrozo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrelor.R;
import com.norrozo.activity.CallingActivity;
import com.norrozo.activity.DialogAct;
import com.norrozo.activity.DotalkApplication;
import com.norrozo.view.BaseDialog;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.objects.ContactData;
import com.ixrozo.lib.objects.PhoneData;
import com.ixrozo.lib.utils.DownloadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools
{
    /**
     * Turns a millisecond timestamp into a label by comparing local calendar days rather than
     * elapsed hours, so a time just before midnight counts as the previous day even a few minutes
     * later.
     */
    public
    static String prettyDateFormato(long ismilisec)
    {
        long now = System.currentTimeMillis();
        TimeZone zone = TimeZone.getDefault();
        // Difference in local calendar days. A future timestamp gives a negative value, which
        // matches no case below.
        int interval = (int) ((now + zone.getOffset(now)) / 86400000L - (ismilisec + zone.getOffset(ismilisec)) / 86400000L);
        SimpleDateFormat dformat = new SimpleDateFormat("MM-dd HH:mm");
        String date = dformat.format(new Date(ismilisec));

        // 三天以内的消息只显示时间点(昨天/前天加前缀)，更早的显示日期和时间
        if(interval < 3) {
            // Index 6 skips the five-character MM-dd part and its space, leaving only the HH:mm
            // part.
            String tmp = date.substring(6);
            switch (interval) {
            case 0: return tmp;
            case 1: return "昨天 " + tmp;
            case 2: return "前天 " + tmp;
            }
        }
        // Reached for intervals of three or more and for negative ones, which the switch does not
        // match.
        return date;
    }

	/**
	 * Returns null when the text cannot be parsed; the pattern is compiled outside the try, so an
	 * invalid pattern throws IllegalArgumentException to the caller.
	 */
	public static Date dateParse(String datestr, String pattern) 
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = format.parse(datestr);
		} catch (Exception e) {
			return date;
		}
		return date;
	}
	 
	public static String Date2String(Date date, String pattern)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}
	
	public static String getCurDate()
	{
		SimpleDateFormat dformat = new SimpleDateFormat("MM-dd HH:mm");
		return "更新于" + dformat.format(new Date());
	}
	
	/**
	 * Reads a whole asset into memory in 4 KB chunks and returns null if opening or reading fails.
	 */
	public static byte[] getDataFormAssset(Context context, String fileName) 
	{
		try {
			InputStream in = context.getResources().getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] inputByte = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int lenght; (lenght = in.read(inputByte)) > 0;)
				out.write(inputByte, 0, lenght);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static boolean isNetworkAvailable() 
	{
		// Needs DotalkApplication.appContext to be set; the result is false when no network is
		// active.
		ConnectivityManager cm = (ConnectivityManager) DotalkApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void browseWeb(Context c, String url)
	{
		// Any failure to start the view intent, such as no app handling the URL, is reported with
		// a toast instead of being thrown.
		try 
		{
			Intent intentf = new Intent(Intent.ACTION_VIEW);
			intentf.setData(Uri.parse(url));
			c.startActivity(intentf);
			// The slide transition applies only when the context is an Activity; other contexts
			// start the browser with the default animation.
			if (c instanceof Activity)
				((Activity)c).overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
		} 
		catch (Exception e) 
		{
			Toast.makeText(c, "未安装任何浏览器工具", Toast.LENGTH_LONG).show();
		}
	}
	
	public static void showNetworkSetting()
	{
		Context context = DotalkApplication.appContext;
		Intent i = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK is required because the application context is not an Activity and cannot start
        // one without it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
	}
	 
	public static String prettyDateFormat(long ismilisec, boolean isonceline)
	{
		// Formats the timestamp as MM/dd HH:mm in the default time zone, with no year.
		SimpleDateFormat dformat = new SimpleDateFormat("MM/dd HH:mm");
		return dformat.format(new Date(ismilisec));
	}
	
	public static String getDevicePhone(Context context)
    {
    	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	String phone = tm.getLine1Number();
    	// A missing number, or one shorter than 11 characters, yields null.
    	if(phone==null||phone.length()<11) {
    		return null;
    	}
    	// Strips a +86 country prefix, so +86 followed by 11 digits becomes the bare 11 digits;
    	// other prefixes are left as they are.
    	phone = phone.replace("+86", "");
        return phone;
    }
   
	public static int  getSDKVersionNumber()
    {
            int sdkVersion;
            try
            {
                // Parses the legacy string SDK field; a non-numeric value gives 0.
                sdkVersion =Integer.parseInt(Build.VERSION.SDK);
            }
            catch(NumberFormatException e)
            {
                   sdkVersion =0;
            }
            return sdkVersion;
    }

    public static String getMobileOs()
    {
     return android.os.Build.MODEL;
    }

    public static String getIMSI(Context context)
    {
    	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
     	return tm.getSubscriberId();
    }
	
    public static int getVersionCode(Context context) {   
        // Stays 0 if the package lookup fails; checkNewVersion compares the server's upgrade code
        // with this value.
        int verCode = 0;
        PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			verCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        return verCode; 
    } 
    
    public static String getVersionName(Context context) {   
        // Fallback returned when the package lookup fails.
        String verName = "1.0.0";
        PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			verName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
        return verName; 
    } 
    
    /**
	 * 获取文件大小对应的字符串
	 * @param size 文件大小(Byte)
	 * @return 带单位的大小字符串
	 */
	public static String  getSizeString(int size)
	{
		 // Two decimal places: for example 1536 bytes gives 1536 / 1024.0 = 1.5, printed as
		 // 1.50KB.
		 DecimalFormat df   = new DecimalFormat("0.00");//设置保留位数 
		 String sizeString = "";
		  //1B-1024B-1KB-1MB-1GB-1TB 
	         
	     //小于1KB 
    	 if(size < 1024) 
    	 { 
    		 	// Values below 1024, negatives included, print as a plain byte count.
    		 	sizeString += "" + size + "字节";
	     } 
	     //大于等于1KB,小于1MB 
	     else if(size >= 1024 && size < 1048576) 
	     { 
	    	 	String csize = df.format(size/1024.0);
	    	 	sizeString += "" + csize + "KB";//直接用K做单位 
	     } 
	     else if(size >= 1048576) 
	     { 
	    	 	// Everything from 1 MB up is shown in MB; an int tops out just under 2048 MB, so
	    	 	// there is no GB step. For example 3145728 / 1048576.0 gives 3.00MB.
	    	 	String csize = df.format(size/1048576.0);
	    	 	sizeString += "" + csize + "MB";
	     } 
	     return sizeString;
	}
	
	/**
	 * 获取文件MIMEType
	 * @param f
	 * @return MIME类型字符串
	 */
	public static String getMIMEType(File f) {
		String end = "", type= "";
		String fName  = f.getName();
		// 取得扩展名
		end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		// 按扩展名的类型决定MimeType
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		// 如果无法直接打开，跳出软件列表给用户选择
		if (end.equals("apk")) {
		} else {
			type += "/*";
		}
		return type;
	}
	
	/**
	 * 打开指定文件
	 * @param f
	 */
	public static void openFile(File f) {
		Intent intent  = new Intent();
		// NEW_TASK is needed because the intent is started from the application context, not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    //设置intent的Action属性 
		intent.setAction(Intent.ACTION_VIEW);
		    //获取文件file的MIME类型 
		String type = getMIMEType(f);
		    //设置intent的data和Type属性。 
		intent.setDataAndType(Uri.fromFile(f), type);
		    //跳转 
		DotalkApplication.appContext.startActivity(intent);
	}

	/**
	 * 判断newVersion是否比curVersion新(按"."分段逐段比较)
	 */
	public static boolean checkVersion(String newVersion,
			String curVersion) {
			// A null or empty new version is never newer; curVersion must not be null.
			if (newVersion == null || newVersion.length() == 0)
				return false;
			boolean hasNew = false;
			String[] cv = curVersion.split("\\.");
			String[] nv = newVersion.split("\\.");
			
			// Only the segments that both strings have are compared pairwise.
			int len = cv.length > nv.length ? nv.length : cv.length;
			
			for (int i = 0; i < len; ++i) {
				// Segments are compared as integers, so "1.10" is newer than "1.9"; a non-numeric
				// segment throws NumberFormatException.
				int ccv = Integer.parseInt(cv[i]);
				int nnv = Integer.parseInt(nv[i]);
				// The first differing segment decides the result and ends the loop.
				if (nnv != ccv) {
					hasNew = nnv > ccv;					
					break;
				}
				
				// If all shared segments are equal and the new version has extra segments, it
				// counts as newer: "1.2.1" against "1.2" gives true, while "1.2" against "1.2.1"
				// stays false.
				if (i == len - 1 && nv.length > cv.length)
					hasNew = true;
			}
			return hasNew;		
	}	
	
    static
    public SpannableStringBuilder
    colorTextView(String txt, int start, int end, int color)
    {
        // start and end must lie within txt or setSpan throws; EXCLUSIVE_EXCLUSIVE leaves text
        // later inserted at either edge uncolored.
        SpannableStringBuilder span = new SpannableStringBuilder(txt);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

	public	static
	void
	checkNewVersion(final int upgradeCode, String url, String description, boolean auto, final Context ctx, final boolean must)
	{
		// url is copied into a final local so the anonymous listener below can use it.
		final String finalUrl = url;
		// No upgrade is offered when the server code is not higher than the installed versionCode.
		// The "no upgrade" dialog appears only for a manual check (!auto).
		if (upgradeCode  <=  getVersionCode(ctx)) {
			if (!auto) {
                BaseDialog dialog =  new BaseDialog(ctx);
                dialog.setTitle(R.string.about_btnUprage);
                dialog.setMessage(ctx.getResources().getString(R.string.noUprage));
                dialog.setCancelButton(R.string.comm_ok);
                dialog.show();
			}
			return;
		}
        BaseDialog dialog = new BaseDialog(ctx);
        // A forced upgrade cannot be dismissed with back and, per the check below, gets no cancel
        // button.
        dialog.setCancelable(!must);
        dialog.setTitle(R.string.about_btnUprage);
        dialog.setMessage((description == null || description.length() == 0) ?
            ctx.getResources().getString(R.string.default_uprageinfo) :
            description);
        if (!must)
            dialog.setCancelButton(R.string.comm_know);
        dialog.setOtherButtons(new int[] {R.string.about_upreging});
        dialog.setListener(new BaseDialog.ActionListener() {
            @Override
            public void
            onClick(BaseDialog dialog, int buttonIndex)
            {
                // Only ACTION_OK starts the download; any other button index does nothing here.
                if(buttonIndex == BaseDialog.ACTION_OK) {
                    // The installed versionCode is passed along; when startDownload reports the
                    // file as already completed, DialogAct is opened with the downloaded action.
                    int ret = DownloadUtil.getInstace().startDownload(ctx, finalUrl, getVersionCode(ctx));
                    if (ret == DownloadUtil.STATE_DOWNLOAD_COMPLETED) {
                        Intent it = new Intent("com.tallk.downloaded");
                        it.setClass(ctx, DialogAct.class);
                        ctx.startActivity(it);
                    }
                }
            }
        });
        dialog.show();
	}
	
    static
    public void
    addContact(Context c, String number, String name)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            // Each setType replaces the previous one, so the intent is sent with the raw_contact
            // type.
            intent.setType("vnd.android.cursor.dir/person");
            intent.setType("vnd.android.cursor.dir/contact");
            intent.setType("vnd.android.cursor.dir/raw_contact");
            intent.putExtra(Contacts.Intents.Insert.NAME, name);
            intent.putExtra(Contacts.Intents.Insert.PHONE, number);
            c.startActivity(intent);
        }
        catch (Exception e)
        {
            // Failures, including no app handling the insert, are only logged.
            e.printStackTrace();
        }
    }

    static
	public void
	callServer(Context c)
	{
    	// CallingActivity receives the service number, display name and area from string
    	// resources, under the keys phone, name and area.
    	Intent inte = new Intent(c, CallingActivity.class);
        inte.putExtra("phone", c.getResources().getString(R.string.service_phone));
        inte.putExtra("name", c.getResources().getString(R.string.service_name));
        inte.putExtra("area", c.getResources().getString(R.string.service_area));
        c.startActivity(inte);
	}

	public
	static
	void
	hidekeypad(View view)
	{
		// A null view is ignored; otherwise the keyboard is hidden for the window the view belongs
		// to.
		if(view != null) {
			InputMethodManager imm = (InputMethodManager)DotalkApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    	}
	}
	
	static
    public void
    showkeypad(View view)
    {
		if(view != null)
		{
	        InputMethodManager imm = (InputMethodManager)DotalkApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example through
	        // hidekeypad.
	        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    	}
    }
	
	/*
	 *获取屏幕的宽度百分比
	 */
	static
	public
	int
	getWindowsWidth(double scale)
	{
		int width = DotalkApplication.appContext.getResources().getDisplayMetrics().widthPixels;
		// scale is a fraction of the screen: 0.8 on a 1080-pixel width gives 864, and fractions of
		// a pixel are truncated.
		return (int)(width*scale);
	}
	/*
	 *获取屏幕的高度百分比
	 */
	static
	public
	int
	getWindowsHeight(double scale)
	{
		int height = DotalkApplication.appContext.getResources().getDisplayMetrics().heightPixels;
		// Same truncation, e.g. 0.5 of 1920 pixels gives 960.
		return (int)(height*scale);
	}
	
	/**
	 * Number given to the built-in contact in getCustomContacts.
	 */
	public static final String
	PHONE_KEFU = "075512340000";

	public static final String
	PHONE_YDDXDK = "4000000000";

    /**
     * 文本添加下划线
     * @param tv
     */
    public static
    void
    underlineTextView(TextView tv)
    {
    	// toString drops any spans the text already had, so afterwards the whole text carries only
    	// the underline.
    	String strText = tv.getText().toString();
    	SpannableString spannable = new SpannableString(strText);
		CharacterStyle span = new UnderlineSpan();
		spannable.setSpan(span, 0, strText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spannable);
    }

    public
    static
    SpannableStringBuilder
    sizeTextView(String text, int start, int end, int color)
    {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        // Enlarges the start..end range to 1.1 times the size of the surrounding text.
        span.setSpan(new RelativeSizeSpan((float)1.1), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 发送短信，推荐应用
     * @param context
     */
    public
    static
    void
    recommend(Context context, String phone)
    {
        // Opens the SMS composer addressed to phone, with the recommendation text followed by the
        // user's kcid from UserData.
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.putExtra("address", phone);
        String msg = context.getResources()
                            .getString(R.string.recomdingMSG) + UserData.getInstance().kcid;
        mIntent.putExtra("sms_body", msg);
        mIntent.setType("vnd.android-dir/mms-sms");
        context.startActivity(mIntent);
    }

    /**
     * 全角--&gt;半角
     * @param input 全角字符串
     * @return 半角字符串
     *
     * 全角字符空格unicode是12288u 半角空格是32u 其他半角字符是全角的65281-65374u
     * 除空格外，全角/半角按unicode编码排序在顺序上是对应的
     */

    public static String strFormat(String input)
    {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space U+3000 maps to an ordinary space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                // Subtracting 65248 (0xFEE0) maps U+FF01..U+FF5E onto ASCII 33..126; for example
                // fullwidth A, 65313, becomes 65, 'A'.
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    public
    static
    void
    hideApp(Context context)
    {
        // Starts the home screen as a new task, which sends the app to the background without
        // finishing it.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);
    }

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
	    // + 0.5 = 5 px.
	    return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Same rounding: 5 px at density 1.5 is 3.33 + 0.5, which truncates to 3 dp.
	    return (int) (pxValue / scale + 0.5f);
	}

	public
	static
	String
	getJsonReason(JSONObject result) throws JSONException {
		String  txt;
		if (result != null) {
			// A missing result key throws JSONException to the caller, since getInt sits outside
			// the try; a missing reason falls back to a busy message that carries the result code.
			int ret = result.getInt("result");
			try {
				txt = result.getString("reason");
			} catch (JSONException e) {
				txt = "系统繁忙("  + ret + "), 请稍后再试!";
			}
		} else {
			// A null object means no response arrived, so a connection error text is returned.
			txt = "与服务器连接失败, 请检查网络!";
		}
		return txt;
	}
	
    static
	public
    String
    getMapReason(HashMap<String,Object> result)
    {
    	String  txt=null;
 		try {
 			if(result!=null) 
 			{
 				Object returnValue = result.get("result");
 				if(returnValue==null) 
 		    	{
 		    		// A missing result code is shown as 404 in the fallback text.
 		    		returnValue = "404";
 		    	}
 				// A reason that is not a String makes this cast throw; the exception is caught and
 				// printed, and null is returned.
 				txt = (String)result.get("reason");
 				if(txt==null) 
 				{
 					txt = "系统繁忙("  + returnValue + "), 请稍后再试!";
 				}
 			} 
 			else 
 			{
 				txt = "与服务器连接失败, 请检查网络!";
 			}
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 		return txt;
     }

	/**
	 * 过滤特殊字符
	 *
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static boolean stringFilter(String str) throws PatternSyntaxException {
	    // Any character other than ASCII letters and digits makes find succeed, so true means the
	    // string contains such a character; an empty string gives false.
	    String   regEx  =  "[^a-zA-Z0-9]";
	    Pattern   p   =   Pattern.compile(regEx);
	    Matcher   m   =   p.matcher(str);
	    return m.find();
	}

	public static boolean
	isMobileNumber(String number)
	{
		boolean ret = false;
		// The do-while(false) block lets each check exit early with break, leaving ret false.
		do {
			if (number == null) break;
			int len = number.length();
			if (len < 11) break;
			// Longer inputs keep only their last 11 characters, so +86 followed by 11 digits is
			// tested on the digits alone.
			if (len > 11) number = number.substring(len - 11);

            // Requires a leading 1, a second digit from 3 to 8 and nine more digits.
            ret = number.matches("^1[3-8]\\d{9}$");
		} while (false);
		return ret;
	}
	
	static
	public
	List<ContactData>
	getCustomContacts(Context context)
	{
		// Returns one fixed customer-service entry, sorted under ★ with hand-written pinyin
		// fields; its headimg is null if the drawable cannot be encoded.
		List<ContactData> list = new ArrayList<ContactData>();

		ContactData kefu =  new ContactData();
		kefu.name = "示例客服";
		kefu.phones.add(new PhoneData(PHONE_KEFU, 0, 0));
		kefu.headimg = getByteFromResource(context, R.drawable.contact_kf);
		kefu.pinyin = "ShiLiKeFu";
		kefu.PY = "SLKF";
		kefu.alpha = "★";
		kefu.isEngilshName = false;
		list.add(kefu);

		return list;
	}

	public	static
	byte[]
	getByteFromResource(Context context, int resId)
	{
		byte []bs = null;
		try {
			// decodeResource returns null for a resource that is not a bitmap, which makes
			// compress throw; that failure and any other leave the result null.
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 80 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 80, baos);
            bs = baos.toByteArray();
		} catch (Exception e) {
			
		}
		return bs;
	}

	static
	public
	SharedPreferences
	getDefaultPreferences(Context ctx)
	{
		// Every caller shares this fixed private file, which also holds the username that
		// getUserPreferences reads.
		SharedPreferences sp = ctx.getSharedPreferences("cn.tallk.preferences.default", Context.MODE_PRIVATE);
		return sp;
	}

	static
	public
	SharedPreferences
	getUserPreferences(Context ctx)
	{
		// With no saved username the default file is returned; otherwise a private file named
		// after the user is used, so each account's settings stay separate.
		String user = Tools.getDefaultPreferences(ctx).getString("username", null);
		return (TextUtils.isEmpty(user)) ?
		            Tools.getDefaultPreferences(ctx) :
		            ctx.getSharedPreferences("cn.tallk.preferences." + user, Context.MODE_PRIVATE);
	}
}
