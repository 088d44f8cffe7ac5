/*
 * Background service that polls the server for news for the stored user, saves each item through
 * MessageHelper, and announces it with broadcasts, queued dialogs or status notifications. It also
 * posts a daily sign-in reminder and, after login, checks for an app upgrade. A Timer runs
 * NoticeTask every 30 minutes in long mode or every 2 minutes in short mode, and short mode
 * returns to long after 10 runs. Network calls run on timer or worker threads in execute, which
 * posts results to mHandler, so storage and UI work happen on the thread that created the service.
 * Start intents can log in, change the mode or ask for an immediate query.
 */
package com.norrozo.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.norrozo.activity.MessageActivity;
import com.norrozo.activity.SigninActivity;
import com.norrozo.data.MessageData;
import com.norrozo.helper.MessageHelper;
import com.norrozo.helper.NotifiManager;
import com.norrozo.utils.Tools;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.HttpRequest;

import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class DotalkService extends Service {
    public static final String THIS_FILE = "DotalkService";

    private static final int MSG_NOTICE = 111;
    private static final int MSG_SIGNIN = 222;

    public static final int NOTICE_MODE_LONG = 0;
    public static final int NOTICE_MODE_SHOT = 1;

    public static final String NEWS_TYPE_POP    = "pop";
    public static final String NEWS_TYPE_CENTER = "center";
    public static final String NEWS_TYPE_PUSH   = "push";

    /**
     * 1 * 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes; the short delay is 120,000 ms, or 2
     * minutes.
     */
    private static final int NOTICE_DELAY = 1 * 30 * 60 * 1000;
    private static final int NOTICE_DELAY_SHOT = 2 * 60 * 1000;
    /**
     * Ten short runs cover about 20 minutes before the service goes back to the long delay.
     */
    private static final int NOTICE_SHOT_MAX_COUNT = 10;

    private int noticeMode = NOTICE_MODE_LONG;// longtime
    private int noticeCount;

    private Timer timer;

    /**
     * Handles the news batch and the sign-in reminder. Any exception ends the whole message, so
     * items after a malformed one in the same batch are not processed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                if (msg.what == MSG_NOTICE) {
                    String[] newsNames = { NEWS_TYPE_POP, NEWS_TYPE_CENTER, NEWS_TYPE_PUSH };
                    String userid = DotalkService.this.getSharedPreferences("cn.tallk.preferences.default", Context.MODE_PRIVATE)
                            .getString("username", null);
                    // The news array posted by noticeAction.
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    int maxId = 0;
                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        // maxId is a running maximum stored for every item. For ids 5, 9, 7 the
                        // stored msgid becomes 5, then 9, then 9, and the next poll sends the
                        // highest id seen. It is written before the rest of the item is parsed.
                        int id = json.getInt("msgId");
                        maxId = Math.max(maxId, id);
                        SharedPreferences.Editor edit = getUserPreferences(userid).edit();
                        edit.putInt("msgid", maxId);
                        edit.commit();
                        UserData.getInstance().hasNewNotice = true;

                        String title = json.getString("title");
                        String content = json.getString("content");
                        String action = json.getString("action");
                        String date = json.getString("date");
                        String category = json.getString("category");
                        String showType = json.getString("showType");

                        Date reveDate = Tools.dateParse(date, "yyyy-MM-dd HH:mm:ss");

                        MessageData md = new MessageData();
                        md.setAccount(userid);
                        md.setAction(action);
                        md.setContent(content);
                        md.setTime(reveDate.getTime());
                        md.setTitle(title);
                        md.setCategory(category);
                        md.setType(showType);
                        md.setState("0");

                        // The code treats 0 as no match. An existing row with the same user,
                        // category, title and content is deleted first, and its notification
                        // cancelled for push items, so a repeated item replaces the old one.
                        int rowid = MessageHelper.getInstance().queryROWID(userid, category, title, content);
                        if (rowid != 0) {
                            MessageHelper.getInstance().deleteById(rowid);
                            if (NEWS_TYPE_PUSH.equals(showType))
                                NotifiManager.cancel(DotalkService.this, rowid);
                        }

                        // The returned id also serves as the notification id; -1 skips the
                        // notification.
                        int notifyId = MessageHelper.getInstance().insert(md);

                        // Every item is broadcast whatever its type; center items get nothing
                        // beyond storage and this broadcast.
                        Intent intent = new Intent("cn.tallk.notice.center");
                        intent.putExtra("news", md);
                        sendBroadcast(intent);

                        if (NEWS_TYPE_PUSH.equals(showType)) {
                            Intent intent2 = new Intent(DotalkService.this, MessageActivity.class);
                            intent2.putExtra("content", content);
                            intent2.putExtra("title", title);
                            intent2.putExtra("action", action);
                            intent2.putExtra("category", category);
                            if (notifyId != -1)
                                NotifiManager.show(DotalkService.this, intent2, title, content, notifyId);
                        } else if (NEWS_TYPE_POP.equals(showType)) {
                            // Pop items are queued as a dialog for the user, and a pop broadcast
                            // lets a visible screen show it.
                            MessageHelper.getInstance().addToDialog(userid);
                            Intent intent3 = new Intent("cn.tallk.notice.pop");
                            sendBroadcast(intent3);
                        }
                    }
                } else if (msg.what == MSG_SIGNIN) {
                    String userid = getSharedPreferences("cn.tallk.preferences.default", Context.MODE_PRIVATE).getString("username", null);
                    String title = "签到提示";
                    String content = "亲, 您今天还没有签到哦, 现在就去签到吧";
                    String action = SigninActivity.class.getSimpleName();

                    // When another app is in front, the reminder becomes a status notification
                    // that opens SigninActivity; otherwise it is queued as a dialog and broadcast.
                    if (isApplicationBroughtToBackground()) {
                        Intent intent3 = new Intent(DotalkService.this, SigninActivity.class);
                        intent3.putExtra("content", content);
                        NotifiManager.show(DotalkService.this, intent3, title, content, NotifiManager.ID_SIGNID);
                    } else {
                        MessageData md = new MessageData();
                        md.setTitle(title);
                        md.setContent(content);
                        md.setAction(action);
                        MessageHelper.getInstance().addToDialog(userid, md);
                        Intent intent3 = new Intent("cn.tallk.notice.pop");
                        sendBroadcast(intent3);
                    }
                }
            } catch (Exception e) {
                Log.e(THIS_FILE, "handleMessage exception:" + e.getMessage());
            }
        };
    };

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(THIS_FILE, "******* onCreate *******");
        // Starts the timer in long mode, so the first poll comes after 30 minutes unless a login
        // or query intent arrives sooner.
        setNoticeMode(NOTICE_MODE_LONG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is never null here, because onCreate always creates it.
        timer.cancel();
        Log.d(THIS_FILE, "******* onDestroy *******");
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onStart(Intent intent, int startId) {
        handleCommand(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand is overridden without calling super, so each start reaches handleCommand
        // once.
        handleCommand(intent);
        // With START_STICKY the system may restart the service with a null intent, which
        // handleCommand checks for.
        return START_STICKY;
    }

    private void handleCommand(final Intent intent) {
        if (intent == null) {
            Log.w(THIS_FILE, "******* handleCommand intent 's null *******");
            return;
        }
        Log.d(THIS_FILE, "******* handleCommand *******");
        String action = intent.getAction();
        if ("cn.tallk.login".equals(action)) {
            // When the extra "first" is "1", a registration dialog showing the account and
            // password is queued; the thread then waits 2 s, polls, and checks for an upgrade.
            final boolean first = "1".equals(intent.getStringExtra("first"));
            new Thread() {
                public void run() {
                    try {
                        if (first) {
                            MessageData md = new MessageData();
                            md.setTitle("注册成功");
                            md.setContent(String.format("恭喜你，注册成功。您的巨省钱帐号是：%s， 密码是：%s", UserData.getInstance().kcid, UserData.getInstance().password));
                            MessageHelper.getInstance().addToDialog(UserData.getInstance().kcid, md);
                            Intent intent3 = new Intent("cn.tallk.notice.pop");
                            sendBroadcast(intent3);
                        }
                        Thread.sleep(2000);
                        execute();
                        autoCheckUprage(DotalkService.this);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                };
            }.start();
        } else if ("cn.tallk.notice.mode".equals(action)) {
            // If the extra is missing, the current mode is kept, but the run count is still reset
            // and the timer restarted.
            int mode = intent.getIntExtra("mode", noticeMode);
            setNoticeMode(mode);
        } else if ("cn.tallk.notice.query".equals(action)) {
            new Thread() {
                public void run() {
                    execute();
                };
            }.start();
        }
    }

    /**
     * Runs on the Timer's own thread; execute is synchronized, so it cannot overlap a poll on a
     * worker thread.
     */
    private class NoticeTask extends TimerTask {
        @Override
        public void run() {
            execute();
            noticeCount++;
            // In short mode, runs fall at 2, 4, ..., 20 minutes. After the 10th, setNoticeMode
            // cancels this timer and schedules a new long one.
            if (noticeMode == NOTICE_MODE_SHOT && noticeCount >= NOTICE_SHOT_MAX_COUNT) {
                setNoticeMode(NOTICE_MODE_LONG);
            }
        }
    }

    /**
     * A cancelled Timer cannot be reused, so a new one is created. Its first run comes after one
     * full delay, not immediately.
     */
    private void setNoticeMode(int mode) {
        noticeMode = mode;
        noticeCount = 0;
        Log.w(THIS_FILE, "set notice mode = " + noticeMode);
        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
        }

        timer = new Timer();
        int delay = (mode == NOTICE_MODE_LONG ? NOTICE_DELAY : NOTICE_DELAY_SHOT);
        timer.schedule(new NoticeTask(), delay, delay);
    }

    /**
     * Polls only when both a username and a password are stored in the default preferences.
     */
    private synchronized void execute() {
        SharedPreferences sp = getSharedPreferences("cn.tallk.preferences.default", Context.MODE_PRIVATE);
        String userid = sp.getString("username", null);
        String password = sp.getString("password", null);

        if (userid != null && password != null) {
            noticeAction(userid, password);
            checkInAction(userid, password);
        }
    }

    /**
     * Sends at most one reminder per day, and only from hour 9 on. A yyyyMMddHH string is split
     * into the day (first 8 digits) and the hour (last 2). When the day differs from prev_signin,
     * the day is stored before the message is posted. The reminder is on unless remind_signin is
     * false.
     */
    private void checkInAction(String userid, String passowrd) {
        SharedPreferences sp = getUserPreferences(userid);
        boolean isCheck = sp.getBoolean("remind_signin", true);
        if (isCheck) {
            String date = Tools.Date2String(new Date(), "yyyyMMddHH");
            int cday = Integer.parseInt(date.substring(0, 8));
            int chour = Integer.parseInt(date.substring(8, 10));
            int pday = sp.getInt("prev_signin", 0);
            Log.i(THIS_FILE, "checkInAction time = " + cday + " hour = " + chour + " --> prev time = " + pday);
            if (cday != pday && chour >= 9) {
                SharedPreferences.Editor edit = sp.edit();
                edit.putInt("prev_signin", cday);
                edit.commit();
                mHandler.sendEmptyMessage(MSG_SIGNIN);
            }
        }

    }

    /**
     * Per-user store for msgid, remind_signin and prev_signin.
     */
    public SharedPreferences getUserPreferences(String userid) {
        return getSharedPreferences("cn.tallk.preferences." + userid, Context.MODE_PRIVATE);
    }

    /**
     * Decodes with the platform default charset and returns null on any failure.
     */
    public String openRawText(int raw) {
        String ret = null;
        try {
            InputStream is = getResources().openRawResource(raw);
            try {
                byte[] data = new byte[is.available()];
                is.read(data);
                ret = new String(data);
            } finally {
                is.close();
            }
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Sends the highest msgid seen so far; only result 0 posts the news array to the handler, and
     * any other result is ignored.
     */
    @SuppressWarnings("deprecation")
    private void noticeAction(String userid, String password) {
        // 获取msgid
        int msgid = getUserPreferences(userid).getInt("msgid", 0);
        ContentValues values = new ContentValues();
        values.put("msgid", msgid);
        JSONObject json = HttpRequest.requestAction(DotalkService.this, "mobile/Query_News", userid, password, values);
        if (json != null) {
            try {
                int result = json.getInt("result");
                if (result == 0) {// success
                    JSONArray jsonArray = json.getJSONArray("news");
                    Message msg = new Message();
                    msg.what = MSG_NOTICE;
                    msg.obj = jsonArray;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                Log.e(THIS_FILE, "noticeAction exception:" + e.toString());
            }
        }
    }

    @SuppressWarnings("deprecation")
    void autoCheckUprage(Context context) {
        String userid = DotalkService.this.getSharedPreferences("cn.tallk.preferences.default", Context.MODE_PRIVATE).getString("username", null);
        if (userid != null) {
            ContentValues values = new ContentValues();
            values.put("packageName", getPackageName());
            JSONObject json = HttpRequest.requestAction(context, "mobile/upgrade", UserData.getInstance().kcid, UserData.getInstance().password, values);
            try {
                json.getInt("result");
                int upgradeCode = json.getInt("upgradeCode");
                json.getString("version");
                String description = json.getString("description");
                String downUrl = json.getString("downUrl");
                boolean must = "y".equals(json.get("must"));

                if (upgradeCode > Tools.getVersionCode(context)) {
                    // 需要更新
                    MessageData md = new MessageData();
                    md.setAction("UpdateActivity");
                    md.setActionName("马上更新");
                    md.setCancel(!must);
                    md.setTitle("更新提示");
                    md.setContent(description);
                    md.setData(downUrl);
                    MessageHelper.getInstance().addToDialog(userid, md);
                    Intent intent3 = new Intent("cn.tallk.notice.pop");
                    sendBroadcast(intent3);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * True only when the top task's activity belongs to another package; an empty task list counts
     * as foreground.
     */
    public boolean isApplicationBroughtToBackground() {
        ActivityManager manager = (ActivityManager) this.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(this.getApplication().getPackageName())) {
                return true;
            }
        }
        return false;
    }

}
