/*
 * Shows a message's title and content and, when its "action" extra has the form "Class|Label", a
 * button labelled Label that opens the activity of that name in com.norrozo.activity.
 * MessageActivity starts it for messages whose action has two or more parts.
 */
package com.norrozo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrelor.R;

public class NoticeActivity extends BaseActivity {

    TextView textView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_helpinfo);
        textView = (TextView) findViewById(R.id.tvContent);
        init();
    }
    private void init(){
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        setCustomTitle(title);
        textView.setText(content);
        // The action extra is split on '|' into class name and button text; with
        // "RebindActivity|Rebind" the button reads "Rebind" and opens RebindActivity.
        String[] actions = getIntent().getStringExtra("action").split("\\|");
        if (actions != null && actions.length>1) {
            try {
                // The class is looked up before the button is shown, so an unknown name leaves the
                // button hidden and only prints the stack trace.
                final Class<?> targetClass = Class.forName("com.norrozo.activity." + actions[0]);

                Button btn = (Button) findViewById(R.id.btn_recharge);
                btn.setText(actions[1]);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(NoticeActivity.this, targetClass) ;
                        startActivity(intent);
                        NoticeActivity.this.overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
                        // Closing after the switch keeps the notice out of the back stack.
                        finish();
                    }
                });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
