/*
 * Completion listener for the scan beep: it rewinds the player after each play, so the next
 * start() plays the whole sound again.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.media.MediaPlayer;

class SeekToStartListener implements MediaPlayer.OnCompletionListener {
    final QRScanActivity activity;

    SeekToStartListener(QRScanActivity activity) {
        this.activity = activity;
    }

    @Override  // android.media.MediaPlayer$OnCompletionListener
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
