/*
 * Shows and sets a family number for the current user. onCreate first draws the panel for the
 * status cached in user preferences. It then calls queryAction, which fetches the current status,
 * message and bound number from the server, stores all three in preferences and calls switchStatus
 * again. Binding starts from the OK button: the number is checked, a confirmation dialog names any
 * matching contact, and bindNumberAction posts it. On success bindNumberAction calls
 * queryAction(true), so the screen is rebuilt from the server's answer; switchStatus reads only
 * preferences, so the values must be stored before it runs.
 */
package com.norrozo.activity;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.norrozo.view.BaseDialog;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.HttpRequest;
import com.ixrozo.lib.objects.ContactData;
import com.ixrozo.lib.utils.ContactUtil;

import org.json.JSONObject;

public class FamilyPhoneActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Status codes as sent in the server's status field: switchStatus maps 1 to the will-begin
   * panel, 2 to the binding form, 3 and 4 both to the info panel, and 5 or any other value to
   * ll_none.
   */
  public static final int STAUTS_NONE = 1;
  public static final int STAUTS_UNBIND = 2;
  public static final int STAUTS_BINDED = 3;
  public static final int STAUTS_BINDED_INVALID = 4;
  public static final int STAUTS_UNVALID = 5;

  private static final String THIS_FILE = "FamilyPhoneActivity";
  /**
   * Preference keys that cache the last query result, so the screen can be drawn before the
   * network answers.
   */
  private static final String PREFS_STATUS = "family.status";
  private static final String PREFS_MSG = "family.msg";
  private static final String PREFS_BIND_PHONE = "family.phone";

  private TextView msgTextView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_family);
    init();
    // Draw from the cached status first (1 when nothing was saved), then refresh without a
    // progress dialog.
    switchStatus(getUserPreferences().getInt(PREFS_STATUS, STAUTS_NONE));

    queryAction(false);
  }

  private EditText bindEditText;
  private TextView phoneTextView;
  private TextView nameTextView;

  private void init() {
    setCustomTitle("亲情号码");
    bindEditText = (EditText) findViewById(R.id.et_phone);
    phoneTextView = (TextView) findViewById(R.id.tv_phone);
    nameTextView = (TextView) findViewById(R.id.tv_name);
    msgTextView = (TextView) findViewById(R.id.tv_msg);
    findViewById(R.id.btn_ok).setOnClickListener(this);
    findViewById(R.id.btn_charge).setOnClickListener(this);
  }

  /**
   * Exactly one of the four panel layouts ends up visible; the loop below sets the other three to
   * GONE.
   */
  private void switchStatus(int status) {
    int resId;
    switch (status) {
      case STAUTS_NONE:
        resId = R.id.ll_will_begin;
        // The server message may contain HTML markup, and an empty message hides the text view
        // instead of leaving a blank line.
        String msg = getUserPreferences().getString(PREFS_MSG, "");
        msgTextView.setText(Html.fromHtml(msg));
        msgTextView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        break;

      case STAUTS_UNBIND:
        resId = R.id.ll_binding;
        break;

      case STAUTS_BINDED_INVALID:
      case STAUTS_BINDED:
        resId = R.id.ll_info;
        // The contact name row is shown only when the bound number matches a local contact; with
        // an empty stored number both text views keep what they showed before.
        String bindNumber = getUserPreferences().getString(PREFS_BIND_PHONE, null);
        if(!TextUtils.isEmpty(bindNumber)) {
          phoneTextView.setText(bindNumber);
          ContactData cd = ContactUtil.getInstance().getContactData(bindNumber);
          nameTextView.setVisibility(cd == null ? View.GONE : View.VISIBLE);
          if(cd != null) {
            nameTextView.setText(cd.name);
          }
        }
        break;

      default:
        resId = R.id.ll_none;
        break;
    }

    int[] viewsId = new int[] {
        R.id.ll_none, R.id.ll_binding, R.id.ll_info, R.id.ll_will_begin
    };
    for(int i = 0; i < viewsId.length; i++) {
      View v = findViewById(viewsId[i]);
      v.setVisibility(viewsId[i] == resId ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    if(v.getId() == R.id.btn_charge) {
      gotoActivity(RechargeActivity.class);
    }
    else if(v.getId() == R.id.btn_ok) {
      final String phoneNumber = bindEditText.getText().toString();
      if(!Tools.isMobileNumber(phoneNumber)) {
        showToast("请输入一个正确的手机号码!");
      }
      else {
        String msg = null;
        ContactData cd = ContactUtil.getInstance().getContactData(phoneNumber);
        if(cd == null || cd.name == null) {
          msg = String.format("你当前设置的亲情号码为:%s", phoneNumber);
        }
        else {
          msg = String.format("你当前设置的亲情号码为:%s(%s)", cd.name, phoneNumber);
        }
        BaseDialog dialog = showDialog(msg, "取消", new String[] {"确定"});
        dialog.setListener(new BaseDialog.ActionListener() {
          @Override
          public void onClick(BaseDialog dialog, int buttonIndex) {
            // Only the confirm button sends the request; cancel just closes the dialog.
            if(buttonIndex == BaseDialog.ACTION_OK) {
              bindNumberAction(phoneNumber);
            }
          }
        });
      }
    }
  }

  /**
   * show decides whether a progress dialog covers the request: false for the refresh on start,
   * true after a successful bind.
   */
  private void queryAction(final boolean show) {
    if (show) {
      showProgressDialog("", "正在连接服务器...", true, false);
    }
    new AsyncTask<Object, Object, Object>() {
      @Override
      protected Object doInBackground(Object... params) {
        return HttpRequest.requestAction(FamilyPhoneActivity.this, "mobile/Query_FamilyNo",
            UserData.getInstance().kcid, UserData.getInstance().password);
      }

      @Override
      protected void onPostExecute(Object result) {
        if (show) {
          dismissProgressDialog();
        }
        // A null or non-JSON result makes the code below throw; the exception is only logged and
        // the panels stay as they were.
        JSONObject json = (JSONObject) result;
        try {
          // {"bindNumber": "",
          // "msg":"",
          // "status":4}
          int status = json.getInt("status");
          // Each value is committed as soon as it is parsed, so a failure on a later field leaves
          // the status saved but the panels not redrawn.
          getUserPreferences().edit().putInt(PREFS_STATUS, status).commit();

          String msg;
          // A missing or JSON-null msg or bindNumber is stored as an empty string, so the text
          // "null" never reaches the screen.
          if (json.isNull("msg")) {
            msg = "";
          }
          else {
            msg = json.getString("msg");
          }
          getUserPreferences().edit().putString(PREFS_MSG, msg).commit();
          Log.i(THIS_FILE, "msg="+msg);

          String s = json.isNull("bindNumber") ? "" : json.getString("bindNumber");
          getUserPreferences().edit().putString(PREFS_BIND_PHONE, s).commit();
          
          switchStatus(status);
        }
        catch (Exception e) {
          Log.e(THIS_FILE, "query action exception:" + e.getMessage());
        }
      }
    }.execute();
  }

  private void bindNumberAction(final String newPhone) {
    // Without a network the error is shown and neither a dialog nor a request is started.
    if (!Tools.isNetworkAvailable()) {
      showNetworkException(false);
      return;
    }
    showProgressDialog("", "正在连接服务器...", true, false);
    new AsyncTask<String, Object, JSONObject>() {
      @Override
      protected JSONObject doInBackground(String... params) {
        ContentValues attr = new ContentValues();
        attr.put("familyNo", newPhone);
        return HttpRequest.requestAction(FamilyPhoneActivity.this, "mobile/Add_FamilyNo",
            UserData.getInstance().kcid, UserData.getInstance().password, attr);
      }

      @Override
      protected void onPostExecute(JSONObject json) {
        dismissProgressDialog();
        String reason = null;
        try {
          // The reason is read before the result code so it is available when the code is non-zero
          // or missing.
          reason = Tools.getJsonReason(json);
          int result = json.getInt("result");
          // Result 0 means the server accepted the number, and the status is queried again so the
          // panels reflect the server's state.
          if (result == 0) {
            queryAction(true);
            return;
          }
        }
        catch (Exception e) {
        }
        // Reached for a non-zero result and for any exception, such as a null response; reason
        // stays null if getJsonReason itself threw.
        FamilyPhoneActivity.this.showDialog(reason);
      }
    }.execute();
  }
}
