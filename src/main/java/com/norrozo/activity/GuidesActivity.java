/*
 * Runs the swipeable guide pages shown before the main screen. The dots in layPoint mirror the
 * current page: OnViewChange marks the current dot and sets gotoAct only on the last page, and
 * tapping a dot snaps to the page stored in its tag. On the last page dispatchTouchEvent also
 * watches for a leftward swipe. Either that swipe or the end button leaves through gotoAct, which
 * opens the main tabs when the user is logged in and the login screen otherwise.
 */
package com.norrozo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrelor.R;
import com.norrozo.view.OnViewChangeListener;
import com.norrozo.view.ScrollLayout;
import com.ixrozo.extralib.utils.UserData;

public class GuidesActivity extends BaseActivity implements OnViewChangeListener, View.OnClickListener {
  private ScrollLayout sl;
  private ImageView[] ivs;
  private float startX;
  private boolean gotoAct;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_guides);
    init();
  }

  private void init() {
    sl = (ScrollLayout) findViewById(R.id.scrollLayout);
    sl.SetOnViewChangeListener(this);
    LinearLayout layPoint = (LinearLayout) findViewById(R.id.layPoint);
    // The cast requires every child of layPoint to be an ImageView, and index i becomes the tag
    // that onClick reads back.
    ivs = new ImageView[layPoint.getChildCount()];
    for (int i = 0, size = layPoint.getChildCount(); i < size; i++) {
      ivs[i] = (ImageView) layPoint.getChildAt(i);
      ivs[i].setOnClickListener(this);
      ivs[i].setTag(i);
    }
    findViewById(R.id.btn_user_guides_end).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        gotoAct();
      }
    });
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (!gotoAct) {
      return super.dispatchTouchEvent(ev);
    }
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        startX = ev.getX();
        break;
      case MotionEvent.ACTION_UP:
        if (ev.getX() > startX) {
          break;
        }
        // Only a move of more than 10 pixels to the left counts: down at 300 and up at 280 gives
        // -20 and leaves, while up at 295 gives -5 and stays. The event is still passed on
        // afterwards.
        if (ev.getX() - startX < -10) {
          gotoAct();
          break;
        }
      default:
        break;
    }
    return super.dispatchTouchEvent(ev);
  }

  private void gotoAct() {
    closeAllActivity();
    if (UserData.getInstance().isLogin) {
      Intent intent = new Intent(this, MainTabActivity.class);
      // The first extra from the launching intent is forwarded to the main tabs.
      intent.putExtra("first", getIntent().getStringExtra("first"));
      startActivity(intent);
      overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
    }
    else {
      gotoActivity(LoginActivity.class);
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Menu, back and home key releases are reported as unhandled and never reach the base class,
    // so its key-up handling doesn't run for them.
    if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
      return false;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void OnViewChange(int view) {
    // Moving away from the last page turns the swipe-to-exit check off again.
    gotoAct = view == sl.getChildCount() - 1;
    for (int i = 0, size = ivs.length; i < size; i++) {
      if (view == i) {
        ivs[i].setImageResource(R.drawable.point_black);
      }
      else {
        ivs[i].setImageResource(R.drawable.point_white);
      }
    }
  }

  @Override
  public void onClick(View v) {
    sl.snapToScreen(Integer.parseInt(v.getTag().toString()));
  }
}
