/*
 * Shows the lottery rules as a banner image above a text. Setup first shows the cached files
 * rule.png and rule.txt, then queries the server; the background step reads the "drawing"
 * preference as the current update id and, for image and text separately, compares it with the id
 * saved when that file was last written. On a match the file is reread, otherwise the image is
 * downloaded or the reply text is taken and the file and its id are rewritten. The background step
 * returns null on success or a reason string, and onPostExecute either redraws from ruleBitmap and
 * ruleContent or shows the reason.
 */
package com.norrozo.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.AsyncHttp;
import com.ixrozo.lib.HttpRequest;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class LotteryRuleAct extends BaseActivity {
    private ImageView iv_banner;//顶部的图片
    private TextView tv_ruleContent;//活动细则内容
    /**
     * Raw rule text with its "<br />" markers kept; they are removed only when the text is shown.
     */
    private String ruleContent = null;
    private boolean isActivityRun;
    /**
     * Decoded banner; written on the background thread by setRulePicture and drawn on the UI
     * thread in onPostExecute.
     */
    private Bitmap ruleBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lotteryrule);
        setCustomTitle(R.string.lotterrule);
        initViews();
    }

    private void initViews() {
        iv_banner = (ImageView) findViewById(R.id.iv_ads_default);
        tv_ruleContent = (TextView) findViewById(R.id.tvRuleContent);

        // 显示本地图片资源
        try {
            // With no cached file, openFileInput throws and the catch leaves the banner untouched.
            byte[] bt = readLocal("rule.png");
            if (bt != null && bt.length > 0) {
                ruleBitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
                iv_banner.setImageBitmap(resizeImage(ruleBitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 显示本地文字资源
        try {
            byte[] ruleTextByte = readLocal("rule.txt");
            if (ruleTextByte != null && ruleTextByte.length > 0) {
                ruleContent = new String(ruleTextByte);
                // Removes the markers without putting line breaks in their place.
                String ruleStr = ruleContent.replaceAll("<br />", "");
                tv_ruleContent.setText(ruleStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        queryRuleAction();
    }

    /**
     * 查询抽奖规则
     */
    private void queryRuleAction() {
        showProgressDialog("", "正在连接服务器", true, true);
        createUEvent("drawing", "rule");

        new AsyncHttp(this, new AsyncHttp.Handler() {
            @Override
            public Object doInBackground() {
                // Request, file and preference work all run in doInBackground, so they stay off
                // the UI thread; commitUEvent is called from here as well.
                JSONObject json = HttpRequest.requestAction(LotteryRuleAct.this, "mobile/getLuckDrawRule", UserData.getInstance().kcid, UserData.getInstance().password);
                System.out.println("活动规则请求返回：---》" + json);
                String reason, code = "404";
                try {
                    reason = Tools.getJsonReason(json);
                    if (json != null && json.getInt("result") == 0) {
                        code = "0";
                        String bannerUrl = json.getString("bannerUrl");
                        String ruleCon = json.getString("content");

                        String updateId = getDefaultPreferences().getString("drawing", "");
                        // Image first, then text; an exception from either skips the rest and
                        // yields code "886".
                        setRulePicture(bannerUrl, updateId);
                        setRuleText(ruleCon, updateId);
                        // A null reason tells onPostExecute that the caches were refreshed.
                        reason = null;
                    }
                } catch (Exception e) {
                    code = "886";
                    reason = "系统繁忙(886), 请稍后再试!";
                }
                commitUEvent(code);
                return reason;
            }

            @Override
            public void onPostExecute(Object result) {
                dismissProgressDialog();
                // Redraws with whatever setRulePicture and setRuleText left in the fields.
                if (result == null) {
                    if (ruleBitmap != null) {
                        iv_banner.setImageBitmap(resizeImage(ruleBitmap));
                    }

                    if (ruleContent != null) {
                        String ruleStr = ruleContent.replaceAll("<br />", "");
                        tv_ruleContent.setText(ruleStr);
                    }
                } else {
                    if (isActivityRun)
                        showDialog(result.toString());
                }
            }
        }).execute();
    }

    /**
     * For example, when "drawingrule" matches the current id, rule.png is reread; otherwise
     * bannerUrl is fetched, written to rule.png, and only then is the id saved, so a failed write
     * leaves the old id and the next call downloads again. A null download leaves both file and id
     * unchanged.
     */
    private void setRulePicture(String downUrl, String updateId) throws Exception {
        String prevUpateId = getDefaultPreferences().getString("drawingrule", "");
        byte[] imgBytes = null;
        String fileName = "rule.png";

        boolean local = prevUpateId.equals(updateId);
        System.out.println("《抽奖规则页面》是否有图片缓存local----->" + local);
        if (local) {
            imgBytes = readLocal(fileName);
        } else {
            imgBytes = HttpRequest.httpGetterAuto(this, downUrl);
        }

        if (imgBytes != null) {
            ruleBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
            if (!local) {
                OutputStream os = openFileOutput(fileName, MODE_PRIVATE);
                os.write(imgBytes);
                os.close();
                SharedPreferences.Editor edit = getDefaultPreferences().edit();
                edit.putString("drawingrule", updateId);
                edit.commit();
            }
        }
    }

    /**
     * Same scheme as setRulePicture keyed by "ruleText", except that a changed id takes the
     * reply's content directly instead of downloading anything.
     */
    private void setRuleText(String ruleContent2, String updateId) throws Exception {
        String prevUpateId2 = getDefaultPreferences().getString("ruleText", "");
        byte[] ruleBytes = null;
        String ruleName = "rule.txt";

        boolean local2 = prevUpateId2.equals(updateId);
        System.out.println("《抽奖规则页面》是否有文字缓存local2----->" + local2);
        if (local2) {
            ruleBytes = readLocal(ruleName);
        } else {
            ruleBytes = ruleContent2.getBytes();

        }
        if (ruleBytes != null) {
            ruleContent = new String(ruleBytes);

            if (!local2) {
                OutputStream os2 = openFileOutput(ruleName, MODE_PRIVATE);
                os2.write(ruleBytes);
                os2.close();
                SharedPreferences.Editor edit = getDefaultPreferences().edit();
                edit.putString("ruleText", updateId);
                edit.commit();
            }
        }
    }

    // 读取本地
    public byte[] readLocal(String fileName) throws Exception {
        // Sizes the buffer from available() and fills it with a single read; a missing file throws
        // from openFileInput.
        byte[] bytes = null;
        InputStream is = openFileInput(fileName);
        if (is != null) {
            bytes = new byte[is.available()];
            is.read(bytes);
            is.close();
        }
        return bytes;
    }

    // 缩放图片
    public Bitmap resizeImage(Bitmap bitmap) {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        // 获取这个图片的宽和高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 定义预转换成的图片的宽度和高度
        int newWidth = screenWidth;
        int newHeight = (screenWidth * height) / width;
        // 计算缩放率，新尺寸除原始尺寸
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityRun = true;
    }

    @Override
    protected void onStop() {
        // Cleared here so callbacks that finish while the activity is stopped skip their error
        // dialogs.
        super.onStop();
        isActivityRun = false;
    }
}
