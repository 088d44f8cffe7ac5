/*
 * Adapts a list of MessageData to rows of the list_item_message layout, filling three text views
 * with each message's title, content and formatted time. The adapter reads the list that setList
 * handed over on every getCount, getItem and getView call, so changes to it show only after the
 * view refreshes. Each row keeps a ViewHolder as its tag, so the three view lookups happen once
 * per inflated row.
 */
package com.norrozo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.data.MessageData;

import java.util.List;

/**
 * Rows of the message list: title, content and time.
 */
public class MessageAdapter extends BaseAdapter {
	/**
	 * Null until setList is called; getCount treats null as empty, so a list view asks for no rows
	 * then.
	 */
	private List<MessageData> list;
	private Context mContext;

	public MessageAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Keeps the given list itself. The caller refreshes the view.
	 */
	public void setList(List<MessageData> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids move with the rows when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_message, null);
			viewHolder = new ViewHolder();
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row carries the holder set when it was inflated, so the cast holds while
			// rows come only from this adapter.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every row is refilled, recycled ones included, so no text from an earlier message is
		// left behind.
		MessageData md = list.get(position);
		viewHolder.titleTextView.setText(md.getTitle());
		viewHolder.contentTextView.setText(md.getContent());
		viewHolder.timeTextView.setText(md.getTimeString());
		return convertView;
	}

	class ViewHolder {
		TextView titleTextView;
		TextView contentTextView;
		TextView timeTextView;
	}
}
