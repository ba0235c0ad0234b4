/*
 * Robolectric tests of the settings screen. Its sound and vibrate toggles read their state from
 * the Setting.SET preferences and show the on or off image to match. Each tap writes the flipped
 * value back, and Back goes to the home screen.
 */
package ard.one.door.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final SharedPreferences settings = app.getSharedPreferences(Setting.SET, 0);

  @Test
  public void togglesShowAndFlipTheSavedValues() {
    // Only vibrate is saved, as false; sound has no saved value and is expected to show on.
    settings.edit().putBoolean(Setting.VIBRATE, false).commit();
    Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
    ToggleButton sound = setting.findViewById(R.id.open_sound);
    ToggleButton vibrate = setting.findViewById(R.id.open_vibrate);
    assertTrue(sound.isChecked());
    assertEquals(R.drawable.on, shadowOf(sound.getBackground()).getCreatedFromResId());
    assertFalse(vibrate.isChecked());
    assertEquals(R.drawable.off, shadowOf(vibrate.getBackground()).getCreatedFromResId());

    sound.performClick();
    // The default passed is the opposite of the expected value, so only a committed write passes.
    assertFalse(settings.getBoolean(Setting.SOUND, true));
    assertEquals(R.drawable.off, shadowOf(sound.getBackground()).getCreatedFromResId());
    vibrate.performClick();
    assertTrue(settings.getBoolean(Setting.VIBRATE, false));
    assertEquals(R.drawable.on, shadowOf(vibrate.getBackground()).getCreatedFromResId());
  }

  @Test
  public void backWithNoAdLoadedGoesHome() {
    Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
    // Back is expected to open home and close settings.
    setting.onBackPressed();
    assertEquals(HomeActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    assertTrue(setting.isFinishing());
  }
}
