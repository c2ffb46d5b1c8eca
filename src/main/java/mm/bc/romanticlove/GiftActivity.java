/*
 * Shows one web page: onCreate sets activity_gift first, because the web view it then loads with
 * the more_apps_url string only exists once that layout is set.
 */
package mm.bc.romanticlove;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

// The more-apps page, opened from frame_activity when a network is present.
public class GiftActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);
		((WebView) findViewById(R.id.web)).loadUrl(getString(R.string.more_apps_url));
	}

}
