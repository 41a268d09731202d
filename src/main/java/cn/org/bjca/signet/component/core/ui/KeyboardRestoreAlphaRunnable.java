package cn.org.bjca.signet.component.core.ui;

class KeyboardRestoreAlphaRunnable implements Runnable {
    final KeyboardDismissListener owner;
    KeyboardRestoreAlphaRunnable(KeyboardDismissListener o) { this.owner = o; }

    @Override
    public void run() {
        DialogHelper.setWindowAlpha(owner.context, 1.0f);
    }
}
