/*
 * Robolectric tests of the lock switch on the home screen and of LockService's screen-off
 * handling. The saved Boolean under HomeActivity.LOCK in the Setting.SET preferences ties them
 * together. The toggle writes that value and starts or stops the service, and the service reads it
 * on each screen-off broadcast. Service starts and stops are consumed in order from the shadow
 * application.
 */
package ard.one.door.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final SharedPreferences settings = app.getSharedPreferences(Setting.SET, Context.MODE_PRIVATE);

  /**
   * Resource id the toggle's current background drawable was loaded from, so on and off can be
   * told apart.
   */
  private int background(ToggleButton toggle) {
    return shadowOf(toggle.getBackground()).getCreatedFromResId();
  }

  @Test
  public void toggleFlipsAndCommitsLockAndStartsOrStopsTheService() {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    ToggleButton toggle = home.findViewById(R.id.open_lock);
    ShadowApplication shadowApp = shadowOf(app);
    assertEquals(R.drawable.off, background(toggle));
    // With no saved value the lock reads as off, and setup is expected to stop the service.
    assertEquals(LockService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

    toggle.performClick();
    // The default passed is the opposite of the expected value, so the assertion passes only when
    // the value was really committed.
    assertTrue(settings.getBoolean(HomeActivity.LOCK, false));
    assertTrue(toggle.isChecked());
    assertEquals(R.drawable.on, background(toggle));
    assertEquals(LockService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

    toggle.performClick();
    assertFalse(settings.getBoolean(HomeActivity.LOCK, true));
    assertEquals(R.drawable.off, background(toggle));
    assertEquals(LockService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
  }

  @Test
  public void savedLockShowsOnAndStartsTheService() {
    // Committed before the activity is built, so its first read already sees the lock on.
    settings.edit().putBoolean(HomeActivity.LOCK, true).commit();
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    ToggleButton toggle = home.findViewById(R.id.open_lock);
    assertTrue(toggle.isChecked());
    assertEquals(R.drawable.on, background(toggle));
    assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
  }

  /**
   * Reads the enabled flag Robolectric's shadow keeps for the keyguard lock obtained from
   * KeyguardManager.
   */
  private boolean keyguardEnabled() {
    KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
    return shadowOf(keyguard.newKeyguardLock("test")).isEnabled();
  }

  @Test
  public void screenOffDisablesTheKeyguardAndOpensTheLockScreenWhileLockIsOn() {
    settings.edit().putBoolean(HomeActivity.LOCK, true).commit();
    // Only create is run, with no start command; the test expects that alone to register the
    // screen-off receiver.
    ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();

    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    // Broadcast delivery is queued on the main looper and runs when it idles.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(keyguardEnabled());
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    // The lock screen is started from a service context, which Android allows only with
    // FLAG_ACTIVITY_NEW_TASK.
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

    // The same live service then sees the lock turned off on the next screen-off and is expected
    // to enable the keyguard again.
    settings.edit().putBoolean(HomeActivity.LOCK, false).commit();
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(keyguardEnabled());

    service.destroy();
    // Destroying the service is expected to unregister its receiver, leaving none registered.
    assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
  }

  @Test
  public void stoppingTheServiceReenablesTheKeyguard() {
    settings.edit().putBoolean(HomeActivity.LOCK, true).commit();
    ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(keyguardEnabled());

    // Destroy alone, with no screen-off in between, is expected to re-enable the keyguard.
    service.destroy();
    assertTrue(keyguardEnabled());
  }
}
