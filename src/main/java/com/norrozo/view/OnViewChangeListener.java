/*
 * Callback that receives an int identifying a view change.
 */
package com.norrozo.view;

public interface OnViewChangeListener {
	
	public void OnViewChange(int view);

}
