/*
 * Builds a help screen of four collapsible items whose body text is read from raw resources as
 * HTML; tapping a header opens that item's body and closes every other one. The click listener
 * reads the view arrays that init fills, so clicks depend on onCreate having run.
 */
package com.norrozo.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrelor.R;

public class HelpActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_help);

		init();
	}

	private void init(){
		setCustomTitle("帮助说明");


		// Entries are paired by index with the three id arrays below, so all four arrays must keep
		// the same order and length; the second slot holds 0 instead of a raw id.
		int[] raws=new int[]{R.raw.expenses,0,R.raw.recharge,R.raw.problems};

		int[] freeids=new int[]{R.id.free1,R.id.free2,R.id.free3,R.id.free4};
		int[] tvfreeids=new int[]{R.id.tvfree1,R.id.tvfree2,R.id.tvfree3,R.id.tvfree4};
		int[] ivfreeids=new int[]{R.id.ivfree1,R.id.ivfree2,R.id.ivfree3,R.id.ivfree4};

		tvs=new TextView[tvfreeids.length];
		ivs=new ImageView[tvfreeids.length];

		for(int i=0,size=freeids.length;i<size;i++){
			findViewById(freeids[i]).setOnClickListener(freeItemClickLis);

			tvs[i]=(TextView) findViewById(tvfreeids[i]);
			ivs[i]=(ImageView) findViewById(ivfreeids[i]);

			String text=openRawText(raws[i]);
			// When no text comes back, the body keeps whatever text the layout gives it.
			if(text!=null){
				tvs[i].setText(Html.fromHtml(text));
			}
		}
	}

	private TextView[] tvs;
	private ImageView[] ivs;
	View.OnClickListener freeItemClickLis=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.free1:
				showOrHide(0);
				break;
			case R.id.free2:
				showOrHide(1);
				break;
			case R.id.free3:
				showOrHide(2);
				break;
			case R.id.free4:
				showOrHide(3);
				break;
			default:
				break;
			}
		}

		// Toggles the chosen item and collapses all others
		private void showOrHide(int id) {
			for(int i=0,size=tvs.length;i<size;i++){
				if(i==id){
					tvs[i].setVisibility(tvs[i].getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
					// The icon follows the new visibility: an item just opened shows
					// arrowdown_icon, and one just closed shows arrow_icon.
					ivs[i].setImageResource(tvs[i].getVisibility()==View.VISIBLE?R.drawable.arrowdown_icon:R.drawable.arrow_icon);
				}
				else {
					tvs[i].setVisibility(View.GONE);
					ivs[i].setImageResource(R.drawable.arrow_icon);
				}
			}
		}


	};

}
