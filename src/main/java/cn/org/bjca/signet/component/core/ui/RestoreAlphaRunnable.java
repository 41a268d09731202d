package cn.org.bjca.signet.component.core.ui;

/**
 * Sets the owning dismiss listener's window alpha back to 1.0, fully opaque, through
 * DialogHelper.setWindowAlpha.
 */
class RestoreAlphaRunnable implements Runnable {

    RestoreAlphaRunnable(PopupDismissListener popupDismissListener) {
        this.owner = popupDismissListener;
    }

    public void run() {
        DialogHelper.setWindowAlpha(this.owner.context, 1.0F);
    }

    final PopupDismissListener owner;
}
