/*
 * Keeps app-wide helpers on one lazily created instance: the version name and channel used as
 * default request parameters, a clipboard copy, a registry of live activities for closing them all
 * or exiting, and a one-time launcher shortcut whose creation is remembered in this class's own
 * SharedPreferences file. Loading the class throws NullPointerException unless WJT.AppCtx has been
 * set, so WJT must be initialised before any use.
 */
package com.ixrozo.extralib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.ClipboardManager;

import com.ixrozo.extralib.R;
import com.ixrozo.extralib.WJT;

import java.util.ArrayList;
import java.util.List;

/**应用程序类相关*/
public class App
{

    private final String TAG = "App";
    private final List<Activity> ACTIVITIES = new ArrayList<Activity>();
    private final String KEY_SHORTCUT_CREATED = "ShortcutCreated";
    private SP mSP;

    private String versionName;
    private String channel;
    private static App App;
    static
    {
        if (WJT.AppCtx == null)
        {
            throw new NullPointerException("是否初始化WJT?");
        }
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static App getInstance()
    {
        if (App == null)
        {
            App = new App();
        }
        return App;
    }

    private App()
    {
        mSP = new SP(TAG);
    }

    public String getVersionName()
    {
        initVersionName();
        return versionName;
    }

    private void initVersionName()
    {
        // Looked up once and cached; if the package manager cannot find this app's own package,
        // the version falls back to 1.0.0.
        if (versionName == null)
        {
            PackageManager pm = WJT.AppCtx.getPackageManager();
            PackageInfo pi;
            try
            {
                pi = pm.getPackageInfo(WJT.AppCtx.getPackageName(), 0);
                versionName = pi.versionName;
            } catch (PackageManager.NameNotFoundException e)
            {
                versionName = "1.0.0";
            }
        }
    }

    public String getChannel()
    {
        if (channel == null)
        {
            // Strips every ASCII letter from the app_channel resource, e.g. ab1024 becomes 1024;
            // the result is cached after the first call.
            channel = WJT.AppCtx.getString(R.string.app_channel).replaceAll("[A-Za-z]", "");
        }

        return channel;
    }

    @SuppressWarnings("deprecation")
    public void copyToClipborad(String text)
    {
        ClipboardManager cmb = (ClipboardManager) WJT.AppCtx.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
    }

    public void saveActivity(Activity activity)
    {
        ACTIVITIES.add(activity);
    }

    public void removeActivity(Activity activity)
    {
        ACTIVITIES.remove(activity);
    }

    public void closeAllActivities(Class<?>... excludeActivity)
    {
        // Iterates over a copy because finished activities are removed from ACTIVITIES inside the
        // loop; removing from the list while iterating it directly would throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(ACTIVITIES))
        {
            boolean exclude = false;
            for (Class<?> clazz : excludeActivity)
            {
                // Compares the exact runtime class, so a subclass of an excluded class is still
                // finished.
                if (activity.getClass() == clazz)
                {
                    exclude = true;
                    break;
                }
            }
            if (!exclude)
            {
                activity.finish();
                ACTIVITIES.remove(activity);
            }
        }
    }

    /**
     * Finishes every registered activity with no exclusions, then ends the process.
     */
    public void exit()
    {
        closeAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**以指定的名称，在Launcher中创建快捷方式*/
    public boolean makeShortcut(Class<?> openClass)
    {
        // Runs at most once while this app's stored preferences persist: the flag is saved after
        // the broadcast is sent, so later calls return false without broadcasting, even if the
        // launcher ignored the request.
        if (!mSP.load(KEY_SHORTCUT_CREATED, false))
        {
            Intent shortcutIntent = new Intent(WJT.AppCtx, openClass);
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // 不允许重复创建 
            addShortcutIntent.putExtra("duplicate", false);
            // 需要现实的名称 
            String name = WJT.AppCtx.getString(R.string.app_name);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            // 快捷图片 
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(WJT.AppCtx, R.drawable.icon);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            // 点击快捷图片，运行的程序主入口 
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            // 发送广播。OK 
            WJT.AppCtx.sendBroadcast(addShortcutIntent);

            mSP.save(KEY_SHORTCUT_CREATED, true);
            return true;
        }

        return false;
    }
}
