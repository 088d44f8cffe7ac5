/*
 * Lets the user turn account balance into lottery chances. On create it reads the cached balance
 * from UserData and the chance count passed as the int extra "leftCount", then asks the server for
 * the exchange rate text, whose leading number becomes the cost of one chance. A click validates
 * the typed count, compares count times rate with the balance, and either offers a recharge dialog
 * or posts the exchange request; a successful reply replaces leftCount and lowers the local
 * balance. Back returns leftCount to the caller as result data, and isActivityRun, toggled in
 * onStart and onStop, gates the exchange error dialog.
 */
package com.norrozo.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.norrozo.view.BaseDialog;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.AsyncHttp;
import com.ixrozo.lib.HttpRequest;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class LotteryNumActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_lotteryNum;//抽奖次数
    private EditText et_inputNum;//输入次数
    private TextView tv_zhangHuYuE;//账户余额
    private Button btn_duiHuan;//兑换
    private TextView tv_duiHuanBiLi;//兑换比例
    /**
     * Balance text as cached in UserData; stays null when UserData has none, and total then stays
     * 0.
     */
    private String balance = null;
    private String numStr = null;
    private int leftCount = 0;//剩余的机会
    private int num = 0;
    /**
     * Numeric balance used by the affordability check in yanZheng; lowered by pay after each
     * successful exchange.
     */
    private double total = 0;//余额
    /**
     * Cost of one chance, parsed from the rate query's content; stays 0 until that query succeeds.
     */
    private double duiHuanBiLi = 0;
    private boolean isActivityRun;
    /**
     * Cost of the pending exchange, num * duiHuanBiLi, set just before doExchange and read in its
     * callback to lower total and build the success message.
     */
    private double pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lotterynum);
        setCustomTitle(R.string.duihuan);
        initViews();
        setListenres();
    }

    private void initViews() {
        if (UserData.getInstance().balance != null) {
            balance = UserData.getInstance().balance;
            total = Double.parseDouble(balance);// 余额
        }

        tv_zhangHuYuE = (TextView) findViewById(R.id.tv_zhangHuYuE);
        if (balance != null) {//判断余额是否为空
            tv_zhangHuYuE.setText(balance);
        }

        tv_lotteryNum = (TextView) findViewById(R.id.tv_lotterynum);//抽奖次数
        // A missing extra shows 0 chances.
        leftCount = getIntent().getIntExtra("leftCount", 0);//获得抽奖的次数
        tv_lotteryNum.setText(leftCount + "");

        et_inputNum = (EditText) findViewById(R.id.et_inputnum);//输入次数
        btn_duiHuan = (Button) findViewById(R.id.btn_duihuan);//兑换按钮
        tv_duiHuanBiLi = (TextView) findViewById(R.id.tv_duihuanbili);

        queryLeftCountAction();

    }

    private void setListenres() {
        btn_duiHuan.setOnClickListener(this);
    }

    /**
     * Re-enables the exchange button; onClick posts it 2500 ms after disabling the button, so taps
     * inside that window are ignored.
     */
    Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            btn_duiHuan.setClickable(true);
        }
    };
    /**
     * Refreshes both labels after a successful exchange; it shows the balance held by UserData,
     * not the local total.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tv_lotteryNum.setText(leftCount + "");
            tv_zhangHuYuE.setText(UserData.getInstance().balance);
        }
    };

    /**
     * 查询抽奖次数请求
     */
    private void queryLeftCountAction() {
        showProgressDialog("", "正在连接服务器", true, true);
        createUEvent("drawing", "exchange");
        new AsyncHttp(this, new AsyncHttp.Handler() {
            @Override
            public Object doInBackground() {
                return HttpRequest.requestAction(LotteryNumActivity.this, "mobile/initLuckDrawExPage", UserData.getInstance().kcid, UserData.getInstance().password);
            }

            @Override
            public void onPostExecute(Object result) {
                dismissProgressDialog();
                // A null reply skips the success branch, keeping code "404" and the reason from
                // Tools.getJsonReason.
                JSONObject json = (JSONObject) result;
                System.out.println("抽奖兑换请求返回值-----》" + json);
                boolean success = false;
                String reason, code = "404";
                try {
                    reason = Tools.getJsonReason(json);
                    if (json != null && json.getInt("result") == 0) {
                        success = true;
                        code = "0";
                        String duihuanStr = json.getString("content");
                        if (duihuanStr.length() > 0) {
                            tv_duiHuanBiLi.setText(duihuanStr);
                            // Only the text before the first 元 is parsed; content starting with
                            // 0.5元 gives a rate of 0.5, and a non-numeric prefix throws into the
                            // catch with code "886".
                            String[] str = duihuanStr.split("元");
                            duiHuanBiLi = Double.parseDouble(str[0]);
                        }
                    }
                } catch (Exception e) {
                    code = "886";
                    reason = "系统繁忙(886), 请稍后再试!";
                }
                // Reports the outcome for the event created above: "0" on success, "404" for a
                // non-zero result or null reply, "886" when parsing threw.
                commitUEvent(code);
                // Unlike doExchange, this dialog is not gated by isActivityRun.
                if (!success)
                    showDialog(reason);
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_duihuan:// 兑换
                btn_duiHuan.setClickable(false);
                btn_duiHuan.postDelayed(runnable2, 2500);

                yanZheng();

                break;

            default:
                break;
        }

    }

    /**
     * Checks run in order: empty, exactly "0", leading zero, then cost; "05" is refused by the
     * third branch before any parsing.
     */
    private void yanZheng() {
        numStr = et_inputNum.getText().toString().trim();
        if (numStr.length() == 0) {
            showToast("请输入您要兑换的次数!");
        } else if (numStr.length() == 1 && "0".equals(numStr)) {
            showToast("兑换的次数不能为0，请重新输入！");
        } else if ("0".equals(numStr.substring(0, 1)) && numStr.length() > 1) {// 开头为0的输入
            showToast("非法输入，次数开头不能为0,请重新输入！");
        } else if (Integer.parseInt(numStr) * duiHuanBiLi > total) {
            BaseDialog dialog = showDialog("对不起, 您的话费余额不足,\n请充值后重试！", "取消", new String[]{"充值"});
            dialog.setListener(new BaseDialog.ActionListener() {
                @Override
                public void onClick(BaseDialog dialog, int btnIndex) {
                    // Only the OK button opens RechargeActivity; cancel just closes the dialog.
                    if (btnIndex == BaseDialog.ACTION_OK) {
                        slideActivity(LotteryNumActivity.this, "RechargeActivity");
                    }
                }
            });
        } else {
            // Kept in fields because doExchange's background work and callback read them later.
            num = Integer.parseInt(numStr);
            pay = num * duiHuanBiLi;
            doExchange();
        }

    }

    private void doExchange() {
        new AsyncHttp(this, new AsyncHttp.Handler() {
            @Override
            public Object doInBackground() {
                ContentValues cvs = new ContentValues();
                cvs.put("count", num);
                return HttpRequest.requestAction(LotteryNumActivity.this, "mobile/ex4LuckDraw", UserData.getInstance().kcid, UserData.getInstance().password, cvs);
            }

            @Override
            public void onPostExecute(Object result) {
                JSONObject json = (JSONObject) result;

                boolean success = false;
                String reason, code = "404";
                try {
                    reason = Tools.getJsonReason(json);
                    if (json != null && json.getInt("result") == 0) {
                        System.out.println("兑换后返回值：-----》" + json);
                        success = true;
                        code = "0";

                        // The server's count replaces the local one rather than adding num to it.
                        leftCount = json.getInt("leftCount");//兑换完成后总的活动次数
                        // Later checks in yanZheng use the lowered value.
                        total -= pay;

                        getApp().updateBalance();
                        et_inputNum.setText("");

                        tv_zhangHuYuE.postDelayed(runnable, 500);
                        // A pay of 1.5 is shown as 1.50.
                        String msg = "兑换成功，本次兑换消耗您" + new DecimalFormat("0.00").format(pay) + "\n元话费，您获得了" + num + "次抽奖机会！";
                        showDialog(msg);
                    }
                } catch (Exception e) {
                    code = "886";
                    reason = "系统繁忙(886), 请稍后再试!";
                }
                commitUEvent(code);
                // The failure dialog is shown only while the activity is between onStart and
                // onStop.
                if (!success && isActivityRun)
                    showDialog(reason);
            }
        }).execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Puts the current leftCount into the result with code 0 and finishes; the key is still
        // passed on to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putInt("leftCount", leftCount);
            intent.putExtras(b);
            setResult(0, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityRun = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityRun = false;
    }
}
