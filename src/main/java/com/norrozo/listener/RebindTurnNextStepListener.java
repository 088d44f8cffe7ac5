/*
 * Callback whose one method tells its implementer to move on.
 */
package com.norrozo.listener;

public interface RebindTurnNextStepListener {

	public void turnNextStep();
}
