/*
 * Fetches one page's ad list from the server at most once per calendar day per instance, saves
 * each image that decodes as a bitmap into an app-private file named page_adN, and records each
 * saved item's action and the saved count in that page's preferences. updateADS runs the request
 * in an AsyncTask. It sends handler message 3 early when cached ads exist, and again after a fetch
 * that saved at least one image. The getters read back the stored count, actions and bitmaps, so
 * callers can show cached ads without a fresh fetch.
 */
package com.norrozo.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.norrozo.utils.Tools;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.HttpRequest;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateADS {
    private static final String THIS_FILE = "UpdateADS";
    private static final String DATE_FORMAT = "yyyyMMdd";
    private static final String SHOW_SEQ = "showSeq";

    /**
     * yyyyMMdd of the last response with result 0; it starts as "0", so the first check always
     * differs and a fetch happens.
     */
    private String prevDate = "0";
    private Context mContext;
    private Handler handler;
    private String mPage;
    private String requestAction;

    /**
     * Blocks overlapping fetches; it is set on the calling thread and cleared in onPostExecute.
     */
    private boolean udpating;
    /**
     * Makes the early cached-ads message go out at most once per instance; it is only set when a
     * handler exists.
     */
    private boolean init;

    public UpdateADS(Context cxt, String action, Handler handler, String page) {
        mContext = cxt;
        this.handler = handler;
        this.mPage = page;
        requestAction = action;
    }

    public UpdateADS(Context cxt, Handler handler, String page) {
        this(cxt, "mobile/getAds", handler, page);
    }

    /**
     * One preferences file per page, so each page keeps its own count, actions and sequence.
     */
    private SharedPreferences getADSPreferences() {
        return mContext.getSharedPreferences("cn.tallk.ads." + mPage, Context.MODE_PRIVATE);
    }

    /**
     * Returns true until a successful fetch has stored today's date in prevDate, and true again
     * once the day changes.
     */
    public boolean checkUpdateState() {
        String currDate = Tools.Date2String(new Date(), DATE_FORMAT);
        if (!currDate.equals(prevDate)) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("rawtypes")
    public void updateADS() {
        Log.i(THIS_FILE, "updateADS >>>>>>>>>");
        if (udpating)
            return;

        udpating = true;

        // Cached ads from an earlier fetch are announced before the network call, so the UI can
        // show stored images straight away.
        if (!init && getAdsCount() > 0) {
            if (handler != null) {
                init = true;
                handler.sendEmptyMessage(3);
            }
        }

        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... arg0) {
                Object ret = null;
                String currDate = Tools.Date2String(new Date(), DATE_FORMAT);
                // The day check is repeated here, so a second call on the same day returns null
                // and sends no message.
                if (!currDate.equals(prevDate)) {

                    ContentValues values = new ContentValues();
                    // Sends the sequence stored by the last complete download, or 0 if there is
                    // none.
                    values.put(SHOW_SEQ, getADSPreferences().getInt(SHOW_SEQ, 0));
                    values.put("page", mPage);
                    String userid = UserData.getInstance().kcid != null? UserData.getInstance().kcid : "10000";
                    String password = UserData.getInstance().password != null? UserData.getInstance().password : "10000";

                    JSONObject json = HttpRequest.requestAction(mContext, requestAction, userid, password, values);

                    // Edits accumulate and are committed once at the end, even when the request
                    // failed and nothing was put.
                    SharedPreferences.Editor editor = getADSPreferences().edit();
                    int adCount = 0;
                    if (json != null) {
                        try {
                            int result = json.getInt("result");
                            if (result == 0) {// success
                                int updateSeq = json.getInt(SHOW_SEQ);
                                JSONArray adList = json.getJSONArray("list");
                                if (adList != null && adList.length() > 0) {
                                    int arrayCount = adList.length();
                                    for (int i = 0; i < arrayCount; i++) {
                                        JSONObject item = adList.getJSONObject(i);
                                        // Missing or null fields become null; a null page yields a
                                        // file name starting with "null".
                                        String action = item.isNull("action") ? null : item.getString("action");
                                        String page = item.isNull("page") ? null : item.getString("page");
                                        String downUrl = item.isNull("downUrl") ? null : item.getString("downUrl");
                                        // The name uses adCount rather than i, so saved files stay
                                        // contiguous. If item 1 of 3 fails, items 0 and 2 become
                                        // _ad0 and _ad1, with actions action0 and action1.
                                        String fileName = page + "_ad" + adCount;
                                        if (downPic(downUrl, fileName)) {
                                            editor.putString("action"+adCount, action);
                                            adCount++;
                                        }
                                    }

                                    // If only some images were saved, the old sequence stays, so
                                    // the next request sends it again.
                                    if (adCount == arrayCount)
                                        editor.putInt(SHOW_SEQ, updateSeq);

                                    // A non-null ret makes onPostExecute send message 3.
                                    if (adCount > 0)
                                        ret = new Object();
                                }

                                // Set on any result 0, even for an empty list, which ends fetching
                                // for the day; a failed request or exception leaves prevDate, so
                                // the next call retries.
                                prevDate = currDate;
                            }
                        } catch (Exception e) {
                            Log.e(THIS_FILE, "parser josn exception:" + e.getMessage());
                        }
                    }

                    // When nothing was saved, the previous count and files remain in use.
                    if (adCount != 0)
                        editor.putInt("adCount", adCount);

                    editor.commit();
                }

                return ret;
            }

            @Override
            protected void onPostExecute(Object result) {
                udpating = false;
                if (result != null && handler != null)
                    handler.sendEmptyMessage(3);
            }
        }.execute();
    }

    /**
     * Writes the downloaded bytes only if they decode as a bitmap, replacing any file of that
     * name, and returns true only after the write.
     */
    private boolean downPic(String downUrl, String fileName) {
        boolean ret = false;
        try {
            byte[] data = HttpRequest.httpGetterAuto(mContext, downUrl);
            if (data != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    Log.w(THIS_FILE, "can't downPic:" + downUrl);
                } else {
                    OutputStream os = mContext.openFileOutput(fileName,
                            Context.MODE_PRIVATE);
                    try {
                        os.write(data);
                    } finally {
                        os.close();
                    }
                    ret = true;
                }
            }
        } catch (Exception e) {
            Log.e(THIS_FILE, "downPic exception:" + e.getMessage());
        }
        return ret;
    }

    /**
     * Returns null when the file is missing, unreadable or not a decodable image.
     */
    private Bitmap getLocalBitmap(String fileName) {
        Bitmap bitmap = null;
        try {
            File file = mContext.getFileStreamPath(fileName);
            if (file.exists()) {
                InputStream is = mContext.openFileInput(fileName);
                if (is != null) {
                    byte[] data = new byte[is.available()];
                    is.read(data);
                    is.close();
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
        } catch (Exception e) {
            Log.e(THIS_FILE, "getLocalBitmap (" + fileName + ") Exception:" + e.getMessage());
        }
        return bitmap;
    }

    public int getAdsCount() {
        return getADSPreferences().getInt("adCount", 0);
    }

    /**
     * The tag is joined as a string, so Integer 2 reads key action2.
     */
    public String getAction(Object tag){
        return getADSPreferences().getString("action"+tag, null);
    }

    public Bitmap getBitmap(int index) {
        return getLocalBitmap(mPage + "_ad" + index);
    }

    public Bitmap getBitmap(String page, int index) {
        return getLocalBitmap(page + "_ad" + index);
    }
    
    /**
     * Returns the first decodable image among indices below this instance's stored count, reading
     * files under the given page name.
     */
    public Bitmap getBitmap(String page){
        Bitmap ret = null;
        int count = getAdsCount();
        for(int i = 0; i < count; i++){
            ret = getBitmap(page, i);
            if(ret != null)
                break;
        }
        
        return ret;
    }
}
