/*
 * Full-screen text page: onCreate sets the layout, gives its one TextView the shared font asset,
 * and shows whichever string resource policy_text names at that moment.
 */
package ard.one.door.lock.screen.exit;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ard.one.door.lock.screen.R;

/**
 * Shows the privacy policy: what the app keeps and what it fetches. AdsPolicyActivity shows its
 * text on this same screen.
 */
public class PrivacyPolicyActivity extends Activity {
	/**
	 * A resource id, not text; protected and non-final so a subclass constructor can change it,
	 * which works because the constructor finishes before onCreate reads the field.
	 */
	protected int policy_text = R.string.privacy_policy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, as window features can't be requested after content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.policy_activity);

		TextView txt_policy = (TextView) findViewById(R.id.policy_txt);
		txt_policy.setTypeface(Typeface.createFromAsset(getAssets(), AppHelper.roboto_font_path));
		txt_policy.setText(policy_text);
	}
}
