/*
 * Blank activity that shows an empty LinearLayout and finishes itself about 100 ms after each
 * resume, so it only briefly holds the foreground.
 */
package gg.ralvolin.billingclient.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

public class EmptyActivity extends Activity {

    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // View.postDelayed runs finish on the UI thread; layout is still set here because only
        // onDestroy clears it.
        layout.postDelayed(() -> {
            finish();
        }, 100);
    }

    @Override
    protected void onDestroy() {
        layout = null;
        super.onDestroy();
    }
}
