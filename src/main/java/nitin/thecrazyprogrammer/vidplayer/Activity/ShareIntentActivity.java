/*
 * Receives text shared through ACTION_SEND and passes it to StreamLauncher.playUrl, which answers
 * through onPlay with a player intent or through onError with a message. Other actions, or a share
 * without text, close the activity after 700 ms; onPlay and onError also close it after the same
 * delay.
 */
package nitin.thecrazyprogrammer.vidplayer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import nitin.thecrazyprogrammer.vidplayer.media.StreamLauncher;
import nitin.thecrazyprogrammer.vidplayer.util.UiUtils;

public class ShareIntentActivity extends AppCompatActivity implements StreamLauncher.PlayerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StreamLauncher streamLauncher = new StreamLauncher(this, this);
        Intent implicitIntent = getIntent();
        String action = implicitIntent.getAction();
        String url = null;
        if (action != null) {
            if (action.equals(Intent.ACTION_SEND)) {
                UiUtils.logError("Came from Sharing Clicked");
                url = implicitIntent.getStringExtra(Intent.EXTRA_TEXT);
                if (url != null) {
                    streamLauncher.playUrl(url);
                    return;
                }
            }
        }
        // Reached for any other action, a null action, or a share with no text.
        finishDelayed();

    }





    private void finishDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareIntentActivity.this.finish();
            }
        }, 700);
    }

    @Override
    public void onError(String err) {
        UiUtils.showToast(this, err);
        finishDelayed();
    }

    @Override
    public void onPlay(boolean isStream, final Intent intent) {

        // A local file's player is started after a 700 ms delay; a stream starts at once.
        if (!isStream) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShareIntentActivity.this.startActivity(intent);
                }
            }, 700);
        } else {
            startActivity(intent);
        }

        finishDelayed();
    }
}
