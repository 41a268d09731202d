package cn.org.bjca.signet.component.core.ui;

class ConfirmDialogRestoreAlphaRunnable implements Runnable {

    ConfirmDialogRestoreAlphaRunnable(ConfirmDialogDismissListener dismissListener) {
        this.owner = dismissListener;
    }

    public void run() {
        DialogHelper.setWindowAlpha(this.owner.context, 1.0F);
    }

    final ConfirmDialogDismissListener owner;
}
