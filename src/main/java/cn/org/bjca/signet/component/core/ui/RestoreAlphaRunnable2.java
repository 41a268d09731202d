package cn.org.bjca.signet.component.core.ui;

class RestoreAlphaRunnable2 implements Runnable {
    final PopupDismissListener2 owner;
    RestoreAlphaRunnable2(PopupDismissListener2 o) { this.owner = o; }

    @Override
    public void run() {
        DialogHelper.setWindowAlpha(owner.context, 1.0f);
    }
}
