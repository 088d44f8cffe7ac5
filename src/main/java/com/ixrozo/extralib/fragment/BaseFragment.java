/*
 * Builds a fragment's content view once and reuses it. On later onCreateView calls the kept view
 * is detached from its old parent, so it can be returned and attached again.
 */
package com.ixrozo.extralib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	
	private View mSaveView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mSaveView == null) {
			mSaveView = getContentView(inflater, container, savedInstanceState);
		} else {
			((ViewGroup) mSaveView.getParent()).removeView(mSaveView);
		}
		return mSaveView;
	}

	protected abstract View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);
}
