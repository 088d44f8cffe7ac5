/*
 * Login screen that prefills the account field, then checks the typed name, the password and the
 * network before it calls the inherited loginAction in "normal" mode. The overrides
 * onRegistResult, onRegistFaild and onLoginFaild each close the progress dialog that onClick opens
 * before logging in.
 */
package com.norrozo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;

public class LoginActivity extends BaseRLActivity implements View.OnClickListener {

	private EditText loginNameEditText;
	private EditText loginPasswordEditText;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
		initAdsView();
        init();
    }

	private void init(){
		setCustomTitle(R.string.login);


		findViewById(R.id.user_login).setOnClickListener(this);
		TextView tvforgetpwd=(TextView) findViewById(R.id.user_forget_passsword);
		Tools.underlineTextView(tvforgetpwd);
		tvforgetpwd.setOnClickListener(this);

		loginNameEditText = (EditText) findViewById(R.id.user_login_name);
		loginPasswordEditText = (EditText) findViewById(R.id.user_login_pwd);

		// Prefer the saved phone, fall back to the device's own number
		String phone=getDefaultPreferences().getString("phone", null);
		if(phone != null && phone.length() > 0){
			loginNameEditText.setText(phone);
		}else {
			loginNameEditText.setText(Tools.getDevicePhone(LoginActivity.this));
		}

		// Focus goes to the field that still needs typing: the name when prefilling found nothing,
		// otherwise the password.
		if(loginNameEditText.getText().length() == 0) {
			loginNameEditText.requestFocus();
		} else {
			loginPasswordEditText.requestFocus();
		}
		
		setTitleButton("一键注册", TITLE_BUTTON_RIGHT);
	}

	@Override
	protected void onTitleButtonAction(int item) {
		gotoActivity(RegisterActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login:
			String name = loginNameEditText.getText().toString().trim();
			// Fields are checked in order (name, then password, then network), and the first
			// failure stops the login with its own message. Values are trimmed, so input of only
			// spaces counts as empty.
			if(name.length() == 0) {
				alertToast(loginNameEditText, R.string.loginpro1);
				break;
			}

			String pwd = loginPasswordEditText.getText().toString().trim();
			if(pwd.length() == 0) {
				alertToast(loginPasswordEditText, R.string.loginpro2);
				break;
			}

			if(!Tools.isNetworkAvailable()) {
				showNetworkException(false);
				break;
			}

			showProgressDialog("", "登录中...",true,false);
			loginAction(name, pwd,"normal");

			break;
		case R.id.user_login_register:
			gotoActivity(RegisterActivity.class);
			break;
		case R.id.user_forget_passsword:
			gotoActivity(FindPasswordActivity.class);
			break;
		default :
			break;
		}
		
	}

	@Override
	protected void onRegistResult(String phone,boolean isRegisted) {
		dismissProgressDialog();
		// When the phone is not yet registered, the dialog is only closed and nothing else is
		// shown.
		if(isRegisted){
			String tips="您已经是巨省钱用户, 请使用帐号密码登录!";
			showDialog(tips);
		}
	}

	@Override
	protected void onRegistFaild(String reason) {
		dismissProgressDialog();
		gotoActivity(RegisterActivity.class);
	}

	@Override
	protected void onLoginFaild(String msg) {
		dismissProgressDialog();
		showDialog(msg);
	}
}
