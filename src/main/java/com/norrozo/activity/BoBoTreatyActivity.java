/*
 * Builds the terms-of-service screen by adding one TextView per entry of the bobotreaty string
 * array to the content layout.
 */
package com.norrozo.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;

public class BoBoTreatyActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bobotreaty);
		init();
	}
	void init() {
		setCustomTitle("服务条款");
		LinearLayout contentview=(LinearLayout) findViewById(R.id.content);
		LinearLayout.LayoutParams  layParame=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
																			,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Top margin of 5 pixels separates the entries.
		layParame.setMargins(0, 5, 0, 0);
		String[] detail=getResources().getStringArray(R.array.bobotreaty);
		int size=detail.length;
		for (int i = 0; i < size; i++) {
			TextView tv=new TextView(this);
			tv.setLayoutParams(layParame);
			int textsize;
			// Entries at these fixed array positions get 20sp text and all others 16sp, so
			// changing the array order requires changing these indices.
			switch (i) {
			case 1:
			case 14:
			case 22:
			case 32:
			case 35:
			case 37:
			case 40:
				textsize=20;
				break;
			default:
				textsize=16;
				break;
			}
			tv.setTextSize(textsize);
			tv.setLineSpacing(1.2f, 1.2f);
			tv.setTextColor(getResources().getColor(R.color.Black));
			tv.setText(Tools.strFormat(detail[i]));
			contentview.addView(tv);
			
		}
		
	}
	
}
