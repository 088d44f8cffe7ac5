/*
 * Lists one summary row per message category for the current user, with an unread badge and a
 * downloaded icon for each row. loadData builds the rows from MessageHelper; it runs once on
 * creation and again whenever the notice-center broadcast arrives, which MessageActivity sends
 * after its reads and deletes. Icons come from an UpdateADS instance keyed by category; after a
 * message with what 3 reaches mHandler, updatePageIconImage applies them again, pressed-state
 * variant included. Tapping a row opens MessageActivity for that row's category.
 */
package com.norrozo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.data.MessageData;
import com.norrozo.helper.MessageHelper;
import com.norrozo.helper.UpdateADS;
import com.ixrozo.extralib.utils.UserData;

import java.util.List;

public class NewsActivity extends BaseActivity implements View.OnClickListener{
    private static final String THIS_FILE = "NewsActivity";
    private List<MessageData> list;
    private LinearLayout contentView;
    private View noneTipsView;
    /**
     * Icon views in row order, rebuilt by each loadData; each view's tag holds the category used
     * to look up its bitmap.
     */
    private ImageView[] pageImageView;
    private UpdateADS ua;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_news);
        setCustomTitle("\u6d88\u606f");
        // ua is created before init because loadData ends in updatePageIconImage, which reads
        // bitmaps from ua.
        ua = new UpdateADS(this, "mobile/QueryNewsImg", mHandler, "News");
        ua.updateADS();
    
        init();
        
        // The receiver registered here is unregistered in onDestroy, tying its lifetime to the
        // activity.
        IntentFilter filter=new IntentFilter();
        filter.addAction("cn.tallk.notice.center");
        registerReceiver(receiver, filter);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
    
    private void init(){
        noneTipsView = findViewById(R.id.none_tips);
        contentView = (LinearLayout)findViewById(R.id.ll_news_content);

        loadData();
    }
    
    private void loadData(){
        // List of messages returned by queryGroup; each row uses a message's category, content and
        // time.
        list = MessageHelper.getInstance().queryGroup(UserData.getInstance().kcid);
        // Old rows are removed first, so repeated broadcasts never stack duplicate rows.
        contentView.removeAllViews();
        pageImageView = new ImageView[list.size()];
        for (int i = 0; i < list.size(); i++) {
            MessageData md = list.get(i);
            View v = LinearLayout.inflate(this, R.layout.include_news_item, null);
            ImageView iconImageView = (ImageView)v.findViewById(R.id.iv_icon);
            TextView typeTextView = (TextView)v.findViewById(R.id.tv_type);
            TextView contentTextView = (TextView)v.findViewById(R.id.tv_content);
            TextView timeTextView = (TextView)v.findViewById(R.id.tv_time);
            View countTextView = v.findViewById(R.id.tv_message_count);
            int count = MessageHelper.getInstance().queryUnreadCount(UserData.getInstance().kcid, md.getCategory());
            // The badge only shows or hides; the unread count itself is not written into it.
            countTextView.setVisibility(count==0 ? View.GONE : View.VISIBLE);
            typeTextView.setText(md.getCategory());
            contentTextView.setText(md.getContent());
            timeTextView.setText(md.getTimeString());

            iconImageView.setTag(md.getCategory());
            pageImageView[i] = iconImageView;
            contentView.addView(v);
            // The row's index is its tag, so onClick can find its message; tags and list are
            // replaced together on each load.
            v.setTag(i);
            v.setOnClickListener(this);
        }
        noneTipsView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        updatePageIconImage();
    }


    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // What 3 is the only message acted on: it reapplies icons to the current rows.
            case 3:
                updatePageIconImage();
                break;
            default:
                break;
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.tallk.notice.center".equals(intent.getAction())) {
               loadData();
            }
        }
    };

    private void updatePageIconImage(){
        // Rows with no downloaded bitmap keep the icon set in the layout.
        if(pageImageView!=null && pageImageView.length>0){
            for (ImageView iv : pageImageView) {
                String page = (String) iv.getTag();
                Bitmap icon = ua.getBitmap(page);
                if(icon!=null){
                    // The default (empty) state is added last because a StateListDrawable uses the
                    // first state that matches and the empty state matches everything.
                    StateListDrawable drawable = new StateListDrawable();
                    Bitmap stateBitmap = toWhitescale(icon);
                    if(stateBitmap!=null){
                        BitmapDrawable stateDrawable = new BitmapDrawable(stateBitmap);
                        drawable.addState(new int[]{android.R.attr.state_pressed}, stateDrawable);
                        drawable.addState(new int[]{android.R.attr.state_focused}, stateDrawable);
                        drawable.addState(new int[]{android.R.attr.state_selected}, stateDrawable);
                    }
                    drawable.addState(new int[]{}, new BitmapDrawable(icon));
                    iv.setImageDrawable(drawable);
                }
            }
        }
    }
    
    // Draws the bitmap through a color matrix that lightens it, for the pressed/focused states
    private Bitmap toWhitescale(Bitmap bmpOriginal){
        Bitmap bitmap = null;
        
        if(bmpOriginal!=null){
            int height = bmpOriginal.getHeight();
            int width = bmpOriginal.getWidth();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            Paint paint = new Paint();
            
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            // Each of the red, green and blue outputs becomes green plus blue plus alpha, and
            // alpha is kept. An opaque pixel with G=100 and B=50 gives 100+50+255=405, clamped to
            // 255, so opaque areas turn white while transparent areas stay transparent.
            cm.set(new float[]{ 
                    0, 1, 1, 1, 0, 
                    0, 1, 1, 1, 0, 
                    0, 1, 1, 1, 0, 
                    0, 0, 0, 1, 0, 
                    }); 
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(filter);  
            
            c.drawBitmap(bmpOriginal, 0, 0, paint);
            
        }
        
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // The tag set in loadData is the index into list.
        int i = (Integer) v.getTag();
        MessageData md = list.get(i);
        
        Intent intent = new Intent(this, MessageActivity.class);
        intent.putExtra("category", md.getCategory());
        gotoActivity(intent);
    }
}
