/*
 * Hide callback for the recharge popup opened from ReviveDialog: it removes that popup and lets
 * the revive countdown run again.
 */
package com.lanrario.g.pdrp2.dialogs;

import com.evvebex.callbacks.ParamCallback;

final class ReviveCloseListener implements ParamCallback {
	private ReviveDialog owner;
	private RechargeDialog popup;

	ReviveCloseListener(ReviveDialog owner, RechargeDialog popup) {
		this.owner = owner;
		this.popup = popup;
	}

	@Override
	public void call(Object arg) {
		popup.remove();
		owner.countdownPaused = false;
	}
}
