/*
 * Lets the user change a password: the current password, a new one and its confirmation are
 * checked locally, and then HttpRequest.resetPassword runs on a background AsyncTask. A "password"
 * extra prefills the current password and hides the forgotten-password link; a "username" extra
 * chooses which account is reset, with the logged-in kcid as the fallback. On a result code of "0"
 * the new password is stored in UserData and the default preferences, and a dialog offers to log
 * in with it. loginAction failures arrive in onLoginFaild.
 */
package com.norrozo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.norrozo.view.BaseDialog;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.HttpRequest;

import java.util.HashMap;

public class PasswordSetActivity extends BaseRLActivity implements View.OnClickListener {
	private EditText etPassword;
	private EditText etPasswordnew;
	private EditText etPasswordsure;
	private String username;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_passwordset);
		init();
	}
	
	void init() {
		setCustomTitle(R.string.pwdsettitle);
		String password = getIntent().getStringExtra("password");
		username = getIntent().getStringExtra("username");
        TextView tvforgetpwd = (TextView) findViewById(R.id.user_forget_passsword);
        Tools.underlineTextView(tvforgetpwd);
        tvforgetpwd.setOnClickListener(this);
        // The forgotten-password link is offered only when the current password was not passed in.
        tvforgetpwd.setVisibility(password == null ? View.VISIBLE : View.GONE);
		
		etPassword = (EditText)findViewById(R.id.et_password);
		etPassword.setText(password);
		etPassword.addTextChangedListener(new MyTextWatcher(etPassword));
		
		etPasswordnew = (EditText)findViewById(R.id.et_passwordnew);
		// With the current password already filled in, input starts at the new-password field.
		if (password!=null) {
		    etPasswordnew.requestFocus();
        }
		etPasswordnew.addTextChangedListener(new MyTextWatcher(etPasswordnew));
		
		etPasswordsure = (EditText)findViewById(R.id.et_passwordsure);
		etPasswordsure.addTextChangedListener(new MyTextWatcher(etPasswordsure));
		
		
        final CheckBox cb_showpwd = (CheckBox) findViewById(R.id.cb_showpwd);
        // Tapping the whole row flips the checkbox, which then runs the listener below.
        findViewById(R.id.lin_showpwd).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                cb_showpwd.setChecked(!cb_showpwd.isChecked());
            }
        });
        cb_showpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                etPassword.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etPasswordnew.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etPasswordsure.setInputType(isChecked ?InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // The cursor of each field is moved to the end of its text after the input type
                // changes.
                etPassword.setSelection(etPassword.length());
                etPasswordnew.setSelection(etPasswordnew.length());
                etPasswordsure.setSelection(etPasswordsure.length());
            }
        });
		
		findViewById(R.id.btn_passwordset).setOnClickListener(this);
	}
	
	/**
	 * Sets the new-password field to 14sp when the edited text is empty and 18sp once it has one
	 * character; longer text leaves the size alone.
	 */
	TextWatcher watcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                etPasswordnew.setTextSize(14.0f);
            }else if (s.length() == 1) {
                etPasswordnew.setTextSize(18.0f);
			}
        }
    };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_forget_passsword:
            finish();
            gotoActivity(FindPasswordActivity.class);
            break;
            
        case R.id.btn_passwordset:
        	// Checks run in this order and stop at the first failure, each with a toast on the
        	// failing field: current password at least 6 characters after trimming (e.g. "abc"
        	// gives pwdshort, an empty field gives pwdset2), new password at least 6, confirmation
        	// not empty, confirmation equal to the new password, then network available.
        	final String pwd = etPassword.getText().toString().trim();
        	if (pwd.length()<6){
        		alertToast(etPassword, pwd.length()==0?R.string.pwdset2:R.string.pwdshort);
        		return;
        	}
        	
        	String pwdnew = etPasswordnew.getText().toString().trim();
        	if (pwdnew.length()<6){
        		alertToast(etPasswordnew, pwdnew.length()==0?R.string.pwdset33:R.string.pwdshort);
        		return;
        	}
        	
        	final String pwdsure = etPasswordsure.getText().toString().trim();
        	if (pwdsure.length()==0){
        		alertToast(etPasswordsure, R.string.pwdset7);
        		return;
        	}
        	
        	if (!pwdsure.equals(pwdnew)){
        		alertToast(etPasswordsure, R.string.pwdrepeterror);
        		return;
        	}

        	if (!Tools.isNetworkAvailable()) {
                showNetworkException(false);
                return;
            }
        	
        	// The usage event opened here is committed in onPostExecute with the server code,
        	// which is null when no map came back.
        	createUEvent("password", "reset");
        	
        	final String userid = username != null ? username : UserData.getInstance().kcid;
        	
        	new AsyncTask<Object, Object, Object>() {

				@Override
				protected Object doInBackground(Object... params) {
					// Sends the current password, the confirmed new password and the account id;
					// the result is expected to be a map with "result" and a reason.
					return HttpRequest.resetPassword(PasswordSetActivity.this, pwd, pwdsure, userid);
				}
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showProgressDialog("", sForR(R.string.request_pro), true, true);
				}
				
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					dismissProgressDialog();
					@SuppressWarnings("unchecked")
					HashMap<String, Object> map = (HashMap<String, Object>)result;
					String reason = Tools.getMapReason(map);
					String code = null;
					boolean success = false;
					if (map != null) {
					     // A missing "result" key gives the string "null", which counts as
					     // failure.
					     code = ""+map.get("result");
					    if ("0".equals(code)) {
					        success = true;
	                        UserData.getInstance().password = pwdsure;
	                        // commit writes the preference synchronously, so the new password is
	                        // saved before the dialog appears.
	                        getDefaultPreferences().edit().putString("password", pwdsure).commit();
	                        
	                        BaseDialog dialog = new BaseDialog(PasswordSetActivity.this);
	                        dialog.setTitle(R.string.comm_pro);
	                        dialog.setMessage("\u5bc6\u7801\u4fee\u6539\u6210\u529f, \u8bf7\u4fdd\u7ba1\u597d\u60a8\u7684\u5bc6\u7801!");
	                        dialog.setCancelButton(R.string.comm_know);
	                        dialog.setListener(new BaseDialog.ActionListener() {
	                            @Override
	                            public void onClick(BaseDialog dialog, int buttonIndex) {
	                                if (buttonIndex == BaseDialog.ACTION_OK) {
	                                    showProgressDialog("", "\u767b\u5f55\u4e2d...", true, false);
	                                    loginAction(userid, pwdsure, "normal");
	                                } else {
	                                    finish();
	                                }
	                            }
	                        });
	                        // The extra login button, the only way to get ACTION_OK, is added only
	                        // when no user is logged in; otherwise the sole button closes the
	                        // screen.
	                        if (!UserData.getInstance().isLogin) {
	                            dialog.setOtherButtons(new String[]{"\u9a6c\u4e0a\u767b\u5f55"});
                            }
	                        dialog.show();
                        }
                    }
					commitUEvent(code);
					if (!success){
						// Every non-success path, including a null map, shows the reason from
						// Tools.getMapReason.
						showDialog(R.string.comm_pro, reason);
					}
				}
				
        	}.execute("");
        	break;
		default:
			break;
		}
	}

    @Override
	protected void onLoginFaild(String result) {
		dismissProgressDialog();
		showDialog(result);
	}
}
