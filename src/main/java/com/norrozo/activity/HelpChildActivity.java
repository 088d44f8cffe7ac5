/*
 * Shows one help text picked by a string resource id passed in the "resid" intent extra, then sets
 * the title and reveals optional views to match that id. For the expenses, recharge and meal texts
 * it also shows a recharge button whose click hands off to the main tab screen.
 */
package com.norrozo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrelor.R;

public class HelpChildActivity extends BaseActivity implements View.OnClickListener{

	Button btnRech;
	int resid=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_helpinfo);

		// The extra is a string resource id, so it is both shown as the content and used as the
		// switch key below; an id not listed keeps the default title and hidden views.
		resid=getIntent().getIntExtra("resid", -1);
		((TextView)findViewById(R.id.tvContent)).setText(resid);

		switch (resid) {
		case R.string.expenses:
			setCustomTitle(R.string.title_expenses_explain);
			btnRech=(Button) findViewById(R.id.btn_recharge);
			btnRech.setVisibility(View.VISIBLE);
			btnRech.setOnClickListener(this);
			break;
		case R.string.recharge:
			setCustomTitle(R.string.setrecharge);
			btnRech=(Button) findViewById(R.id.btn_recharge);
			btnRech.setVisibility(View.VISIBLE);
			btnRech.setOnClickListener(this);
			break;
		case R.string.problems:
			setCustomTitle(R.string.setproblem);
			findViewById(R.id.helpinfo).setVisibility(View.VISIBLE);
			break;
		case R.string.vipexplain:
			setCustomTitle(R.string.signinvip);
			break;
		case R.string.signrule:
			setCustomTitle(R.string.signinRule);
			findViewById(R.id.mealpro).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tvpro)).setText(R.string.signrulepro);
			break;

		// The meal case reuses the note area of the sign-rule case, filled with a different
		// string.
		case R.string.meal:
			setCustomTitle(R.string.setmeal);
			findViewById(R.id.mealpro).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tvpro)).setText(R.string.mealpro);
			btnRech=(Button) findViewById(R.id.btn_recharge);
			btnRech.setVisibility(View.VISIBLE);
			btnRech.setOnClickListener(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recharge:
			Intent intent = new Intent();

			intent.putExtra("tab", "RechargeActivity");
			intent.setClass(HelpChildActivity.this, MainTabActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
			// Finishing after the jump keeps this page off the back stack, so Back from the
			// recharge tab does not come here.
			finish();
			break;

		default:
			break;
		}
	}

}
