/*
 * Shows the privacy policy page in a WebView over a transparent window background, and closes when
 * the close icon is clicked.
 */
package com.telvovel.video.jodne.wala.apps;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class PrivacyPolicy extends Activity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacypolicy);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        webView = findViewById(R.id.webView1);
        webView.loadUrl("http://privacy.example/privacypolicy.php?a=Video%20Jodne%20Wala%20App&d=SampleDeveloper");
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Public with a single View parameter, the form an android:onClick layout attribute calls; it
     * finishes only for the iv_close id.
     */
    public void onClickClosePrivacy(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }

}
