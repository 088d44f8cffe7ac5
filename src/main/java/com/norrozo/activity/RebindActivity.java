/*
 * Runs a two-step rebind flow with two fragments declared in the layout: the first is shown on
 * start and the second hidden. When turnNextStep is called on this activity as a
 * RebindTurnNextStepListener, the second fragment slides in and the first is hidden.
 */
package com.norrozo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorrelor.R;
import com.norrozo.listener.RebindTurnNextStepListener;

public class RebindActivity extends BaseActivity implements RebindTurnNextStepListener {

    private Fragment mFristFragment;
    private Fragment mSecondFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rebind);

        // findViews must run before init, because init shows and hides the fragments it looks up.
        findViews();
        init();
    }

    private void findViews() {
        mFristFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_rebind_first);
        mSecondFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_rebind_second);
    }

    private void init() {
        setCustomTitle(R.string.rebind_title);
        getSupportFragmentManager().beginTransaction().show(mFristFragment).hide(mSecondFragment).commit();
    }

    @Override
    public void turnNextStep() {
        // The animations are set before show and hide so they apply to this switch.
        getSupportFragmentManager().beginTransaction()
        .setCustomAnimations(R.anim.fling_in_right2left, R.anim.fling_out_right2left)
        .show(mSecondFragment)
        .hide(mFristFragment)
        .commit();
    }

}
