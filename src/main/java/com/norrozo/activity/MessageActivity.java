/*
 * Shows the stored messages of one category for the current user, in pages of 20, and lets the
 * user open, page through or delete them. onCreate and onNewIntent both take the category from the
 * intent and call reloadData. reloadData passes state "1" for the user and category to
 * MessageHelper, takes the total count and loads the current page through initData. initData is
 * the single place that refreshes the list, the empty tip, the "more" toolbar and the
 * notifications. After reloading or deleting, the activity sends the "cn.tallk.notice.center"
 * broadcast so listeners such as NewsActivity can rebuild their summaries.
 */
package com.norrozo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrelor.R;
import com.norrozo.adapter.MessageAdapter;
import com.norrozo.data.MessageData;
import com.norrozo.helper.MessageHelper;
import com.norrozo.helper.NotifiManager;
import com.norrozo.view.BaseDialog;

import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String THIS_FILE = "MessageActivity";
	
	/**
	 * Page size: each "more" click grows the query limit by this much, so the limit goes 20, 40,
	 * 60 and so on.
	 */
	private static final int LIMIT_STEP = 20;
	private static final String ACTION_UPDATE = "UpdateActivity";
	
	private ListView listView;
	private MessageAdapter adapter;
	private List<MessageData> list;
	
	private String category;
	/**
	 * Current query limit; onNewIntent does not reset it, so a new category opens with the limit
	 * the previous one reached.
	 */
	private int limitCurrent = LIMIT_STEP;
	/**
	 * Total message count for the user and category, compared with the limit to decide whether the
	 * "more" toolbar is shown.
	 */
	private int limitMax;
	private View tipsView;
	private View toolView;
	private String kcid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message);
		init();
	}
	
	private void init(){
	    // The stored username is the key for every MessageHelper query here; it is null if no
	    // username has been saved.
	    kcid = getDefaultPreferences().getString("username", null);
		toolView = findViewById(R.id.toolbar);
		tipsView = findViewById(R.id.none_tips);
		findViewById(R.id.btn_more).setOnClickListener(this);
		listView = (ListView)findViewById(R.id.lv_list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);

		category = getIntent().getStringExtra("category");
		setCustomTitle(category);
		
		this.reloadData();
		
	}
	
	private void reloadData(){
	    // The state update runs before the count and query, so the rows loaded below and the
	    // counts read by broadcast receivers already reflect it.
	    MessageHelper.getInstance().updateState(kcid, category, "1");
	    limitMax = MessageHelper.getInstance().queryCount( kcid, category);
		this.initData(limitCurrent);
		
		// Tells listeners that message counts may have changed.
		Intent intent = new Intent("cn.tallk.notice.center");
		sendBroadcast(intent);
		
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        category = intent.getStringExtra("category");
        setCustomTitle(category);
        this.reloadData();
    }
	

	/**
	 * Replaces the adapter's list with the first limit rows, so it serves both the first load and
	 * "more". The toolbar stays visible only while rows remain beyond the limit: with 45 messages
	 * and a limit of 40 it is shown, and at a limit of 60 it is hidden.
	 */
	private void initData(int limit){
		list = MessageHelper.getInstance().queryWithLimit(kcid, category, limit);
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		boolean hasList = list.size()>0;
		
		tipsView.setVisibility(hasList? View.GONE : View.VISIBLE);
		listView.setVisibility(hasList ? View.VISIBLE : View.GONE);
		toolView.setVisibility(limitMax > limit ? View.VISIBLE : View.GONE);
		
		// Each message shown on screen has its notification cancelled by row id.
		for (MessageData md : list) {
		    NotifiManager.cancel(this, md.getROWID());
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more:
			// The list is queried again with the larger limit rather than appended to.
			limitCurrent += LIMIT_STEP;
			initData(limitCurrent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Toggles selection for the whole adapter: if every item is already selected all are cleared,
	 * otherwise all are selected. With no items the flag stays true and both loops do nothing.
	 */
	private void chooseAction(){
		boolean isAllSelected = true;
		for (int i=0; i<adapter.getCount(); i++) {
			MessageData message = (MessageData) adapter.getItem(i);
			if (!message.isSelected()){
				isAllSelected = false;
				break;
			}
		}
		for (int i=0; i<adapter.getCount(); i++) {
			MessageData message = (MessageData) adapter.getItem(i);
			message.setSelected(!isAllSelected);
		}
		
		adapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Walks the adapter from the end so that removing index i from list does not shift items not
	 * yet visited; this relies on the adapter holding list's items in the same positions.
	 */
	private void deleteAction(){

		for (int i=adapter.getCount()-1; i>=0; i--) {
			MessageData message = (MessageData) adapter.getItem(i);
			if (message.isSelected()){
				list.remove(i);
				MessageHelper.getInstance().deleteById(message.getROWID());
			}
		}
		
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MessageData message = list.get(position);
		String action = message.getAction();
		if (action != null) {
		    // The action is split on '|': an empty first part or "MessageActivity" does nothing,
		    // "UpdateActivity" runs updateAction, two or more parts open NoticeActivity, and a
		    // single part opens that screen through slideActivity and closes this one.
		    String[] actions = action.split("\\|");
		    try {
		        if (!TextUtils.isEmpty(actions[0]) && !"MessageActivity".equals(actions[0])) {
		            if (ACTION_UPDATE.equals(actions[0])) {
		                updateAction(this);
		            } else if (actions.length > 1) {
		                // "Class|Label": the notice page shows the message with a Label button to Class.
		                Intent intent = new Intent(this, NoticeActivity.class);
		                intent.putExtra("title", message.getTitle());
		                intent.putExtra("content", message.getContent());
		                intent.putExtra("action", action);
		                gotoActivity(intent);
		            } else {
		                slideActivity(this, actions[0]);
		                finish();
		            }

		        }
		    } catch (Exception e) {
		        // Any failure while dispatching the action is only logged, and the list stays
		        // open.
		        Log.e(THIS_FILE, "onItemClick error:"+e.toString());
		    }
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final MessageData message = list.get(position);
		// The dialog has a cancel button and one extra button; only ACTION_OK from the extra
		// button deletes the message.
		BaseDialog dialog = this.showDialog("\u662f\u5426\u5220\u9664\u6b64\u6761\u6d88\u606f", "\u53d6\u6d88", new String[]{"\u786e\u5b9a"});
		
		dialog.setListener(new BaseDialog.ActionListener() {
			@Override
			public void onClick(BaseDialog dialog, int buttonIndex) {
					if (buttonIndex == BaseDialog.ACTION_OK){
						MessageHelper.getInstance().deleteById(message.getROWID());
						// Reloads with the current limit so the page keeps its size after the row
						// is removed.
						initData(limitCurrent);
						
						Intent intent = new Intent("cn.tallk.notice.center");
						sendBroadcast(intent);
					}
			}
		});
		
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
	
}
