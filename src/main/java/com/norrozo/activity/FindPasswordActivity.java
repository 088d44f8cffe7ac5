/*
 * Lets a user ask the server to send a forgotten password by SMS. init fills the phone field from
 * stored user data or the device number, or focuses it with the keypad open when neither is known.
 * findAction validates the number and the network, then runs HttpRequest.findPassword in the
 * background and records the result code as an event. A result of "0" goes straight to
 * onSmsTimeout, which reports success and closes the screen. onSmsReceiver instead offers to open
 * PasswordSetActivity for the given username.
 */
package com.norrozo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.norrozo.view.BaseDialog;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.AsyncHttp;
import com.ixrozo.lib.HttpRequest;

import java.util.HashMap;

/** 找回密码 */
public class FindPasswordActivity extends BaseRLActivity implements View.OnClickListener{
  private EditText phoneEditText;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);  
    setContentView(R.layout.layout_password);
    init();
    
    initAdsView();
  }
  private void init() {
    setCustomTitle(R.string.findpassword);
    phoneEditText = (EditText) findViewById(R.id.user_register_phone);
    findViewById(R.id.user_register).setOnClickListener(this);
    findViewById(R.id.user_cancel).setOnClickListener(this);
    
    String phone = UserData.getInstance().phone;
    // The device number is used only when no phone is stored for the user.
    if(phone == null) { phone = Tools.getDevicePhone(this); }
    if(phone == null) {
      phoneEditText.requestFocus();
      Tools.showkeypad(phoneEditText);
    }
    else {
      phoneEditText.setText(phone);
      // The caret goes to the end so the user can edit the prefilled number directly.
      phoneEditText.setSelection(phoneEditText.length());
    }
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.user_register:
      findAction();
      break;
      
    case R.id.user_cancel:
      finish();
      break;
    }
  }
  
  private void findAction() {
    final String phone = phoneEditText.getText().toString();
    if(!Tools.isMobileNumber(phone)) {
      alertToast(phoneEditText, R.string.findpwdhint);
    }
    else if(!Tools.isNetworkAvailable()) {
      showNetworkException(false);
    }
    else {
      // The progress dialog stays up across the request and is closed by whichever result handler
      // runs.
      showProgressDialog("", sForR(R.string.request_pro), true, true);
      createUEvent("password", "find");
      new AsyncHttp(this, new AsyncHttp.Handler() {
        @Override
        public Object doInBackground() {
          return HttpRequest.findPassword(getApplicationContext(), phone);
        }
        @Override
        public void onPostExecute(Object res) {
          HashMap<String, Object> result = (HashMap<String, Object>) res;
          String reason = Tools.getMapReason(result);
          // A null result map is recorded as code 404, so the event always gets a code; any code
          // other than "0" shows the server reason.
          String code = "404";
          if(result != null) {
            code = (String) result.get("result");
          }
          commitUEvent(code);
          if("0".equals(code)) {
            // Success is reported through onSmsTimeout, which shows the confirmation and then
            // closes this screen.
            onSmsTimeout();
          }
          else {
            dismissProgressDialog();
            showDialog(reason);
          }
        }
      }).execute();
      
    }
  }
  
  @Override
  protected void onSmsTimeout() {
    dismissProgressDialog();
    String msg = "提交成功，密码会以短信的形式发送到您的手机上，请注意查收！为了您的账户安全，请及时修改密码！";
    BaseDialog dialog = showDialog(msg);
    // Any button closes the activity.
    dialog.setListener(new BaseDialog.ActionListener() {
      @Override
      public void onClick(BaseDialog dialog, int buttonIndex) {
        finish();
      }
    });
  }
  
  @Override
  protected void onSmsReceiver(final String username, String password) {
    dismissProgressDialog();
    final BaseDialog dialog = new BaseDialog(this);
    dialog.setTitle(R.string.comm_pro);
    dialog.setMessage("密码取回成功!为了您的账户安全，请及时修改密码！");
    dialog.setCancelButton("马上修改");
    // The dialog can't be dismissed without pressing its only button, so the user always moves on
    // to setting a new password.
    dialog.setCancelable(false);
    dialog.setListener(new BaseDialog.ActionListener() {
      @Override
      public void onClick(BaseDialog dialog, int buttonIndex) {
        finish();
        // The username becomes the current account id before PasswordSetActivity opens, and it is
        // also passed as the username extra.
        UserData.getInstance().kcid = username;
        Intent intent = new Intent(FindPasswordActivity.this, PasswordSetActivity.class);
        intent.putExtra("username", username);
        startActivity(intent);
      }
    });
    dialog.show();
  }
}
