package com.ixrozo.extralib.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * PullToRefreshBase around a ListView built from this view's XML attributes.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        // The XML id stays with this view, so findViewById keeps finding the wrapper.
        lv.setId(android.R.id.list);
        return lv;
    }

    /**
     * Ready when the list is empty, or its first row is shown with its top edge in view.
     */
    @Override
    protected boolean isReadyForPull() {
        ListView lv = getRefreshableView();
        if (lv.getCount() == 0) {
            return true;
        }
        if (lv.getFirstVisiblePosition() == 0) {
            View firstVisibleChild = lv.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= lv.getPaddingTop();
            }
        }
        return false;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

}
