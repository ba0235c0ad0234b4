/*
 * Settings screen with two toggle buttons that flip the sound and vibrate flags in the private
 * "settings" preferences, which MainActivity reads with a default of true. onCreate inflates the
 * layout, starts loading a banner and an interstitial ad, then wires the toggles in intilizeVars.
 * Pressing back shows the interstitial if it has loaded. Closing it, or having none loaded, leads
 * to BackScreen, which opens HomeActivity and closes this screen.
 */
package ard.one.door.lock.screen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Setting extends Activity {
  ToggleButton soundImage, vibrateImage;
  /**
   * Preference keys and file name shared with MainActivity; renaming any of them orphans values
   * already stored.
   */
  public static final String SOUND = "sound";
  public static final String VIBRATE = "vibrate";
  public static final String SET = "settings";

  AdView admob_banner_view_bottom;
  InterstitialAd admob_interstitial;
  AdRequest banner_adRequest, interstial_adRequest;

  private SharedPreferences mPreferences;
  private SharedPreferences.Editor mEditor;

  private boolean sound = true;
  private boolean vibrate = true;

  private void intilizeVars() {
    // MODE_PRIVATE keeps the file private to the app. Both keys default to true, the same default
    // MainActivity uses.
    mPreferences = getSharedPreferences(SET, MODE_PRIVATE);
    mEditor = mPreferences.edit();
    sound = mPreferences.getBoolean(SOUND, true);
    vibrate = mPreferences.getBoolean(VIBRATE, true);

    // The on or off background drawable is what shows the stored state here.
    if (sound) {
      soundImage.setChecked(true);
      soundImage.setBackgroundResource(R.drawable.on);
    } else {
      soundImage.setChecked(true);
      soundImage.setBackgroundResource(R.drawable.off);
    }

    if (vibrate) {
      vibrateImage.setChecked(true);
      vibrateImage.setBackgroundResource(R.drawable.on);
    } else {
      vibrateImage.setChecked(true);
      vibrateImage.setBackgroundResource(R.drawable.off);
    }

    // Each click reads the stored value rather than the field, inverts it, swaps the background
    // and commits at once, so MainActivity sees the change the next time it reads. Example: a
    // stored true becomes false and shows the off image.
    soundImage.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        sound = mPreferences.getBoolean(SOUND, true);
        if (sound) {
          sound = false;
          soundImage.setBackgroundResource(R.drawable.off);
        } else {
          sound = true;
          soundImage.setBackgroundResource(R.drawable.on);
        }
        mEditor.putBoolean(SOUND, sound);
        mEditor.commit();
      }
    });

    vibrateImage.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        vibrate = mPreferences.getBoolean(VIBRATE, true);
        if (vibrate) {
          vibrate = false;
          vibrateImage.setBackgroundResource(R.drawable.off);
        } else {
          vibrate = true;
          vibrateImage.setBackgroundResource(R.drawable.on);
        }
        mEditor.putBoolean(VIBRATE, vibrate);
        mEditor.commit();
      }
    });

    // Re-reads both values after the listeners are set, and the checked state then follows them: a
    // stored false leaves the toggle unchecked.
    mPreferences = getSharedPreferences(SET, MODE_PRIVATE);
    mEditor = mPreferences.edit();
    sound = mPreferences.getBoolean(SOUND, true);
    vibrate = mPreferences.getBoolean(VIBRATE, true);

    if (sound) {
      soundImage.setChecked(true);
    } else {
      soundImage.setChecked(false);
    }
    if (vibrate) {
      vibrateImage.setChecked(true);
    } else {
      vibrateImage.setChecked(false);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Any exception during setup is printed and swallowed, leaving the activity open in whatever
    // state it reached.
    try {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setContentView(R.layout.activity_main);
      LoadAd();
      // The toggles must be found before intilizeVars, which dereferences both.
      soundImage = (ToggleButton) findViewById(R.id.open_sound);
      vibrateImage = (ToggleButton) findViewById(R.id.open_vibrate);
      intilizeVars();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void LoadAd() {
    admob_banner_view_bottom = (AdView) this.findViewById(R.id.adView);
    banner_adRequest = new AdRequest.Builder().build();
    admob_banner_view_bottom.loadAd(banner_adRequest);

    admob_interstitial = new InterstitialAd(
        Setting.this);
    // The interstitial's ad unit id comes from the Admob_interstitial string resource.
    admob_interstitial.setAdUnitId(getResources().getString(
        R.string.Admob_interstitial));
    interstial_adRequest = new AdRequest.Builder().build();
    admob_interstitial.loadAd(interstial_adRequest);
    admob_interstitial.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        Log.e("Ad mob", "Ad loading...");
      }

      @Override
      public void onAdFailedToLoad(int error) {
        Log.e("Ad mob", "Ad Failed to Load...");
      }

      @Override
      public void onAdLeftApplication() {
        super.onAdLeftApplication();
      }

      // Closing the interstitial continues to the home screen, so back navigation still completes
      // when the ad is shown.
      @Override
      public void onAdClosed() {
        BackScreen();
      }
    });
  }

  protected void OpenAd() {
    // If the ad has not loaded yet, or failed to load, it is skipped and the screen is left
    // straight away.
    if (admob_interstitial.isLoaded()) {
      admob_interstitial.show();
    } else {
      BackScreen();
    }
  }

  private void BackScreen() {
    // finish() removes this screen from the back stack after HomeActivity is started.
    Intent i = new Intent(getApplicationContext(), HomeActivity.class);
    startActivity(i);
    this.finish();
  }

  @Override
  public void onBackPressed() {
    OpenAd();
  }
}
