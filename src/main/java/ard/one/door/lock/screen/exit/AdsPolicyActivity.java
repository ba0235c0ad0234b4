/*
 * Reuses the policy screen with another text: the constructor swaps the resource before onCreate
 * reads it.
 */
package ard.one.door.lock.screen.exit;

import ard.one.door.lock.screen.R;

/**
 * Shows the ads policy: the apps shown under the home screen's Ads label are promoted apps.
 */
public class AdsPolicyActivity extends PrivacyPolicyActivity {

	public AdsPolicyActivity() {
		policy_text = R.string.ads_policy;
	}
}
