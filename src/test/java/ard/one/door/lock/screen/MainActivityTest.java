/*
 * Robolectric tests of the lock screen: clock and date digits, the battery readout, the handle
 * drag that plays sounds, vibrates and opens the doors, Back, and the end of the clock thread.
 * setUp fixes the default time zone to UTC and makes every MediaPlayer source load. It also
 * records each created player's shadow in creation order; tearDown puts the zone back. start()
 * builds the activity and waits for the weekday image, which is expected to appear after setup.
 */
package ard.one.door.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Filled by the create listener; index 0 and 1 are the first two players the activity makes.
   */
  private final List<ShadowMediaPlayer> players = new ArrayList<>();
  private TimeZone zone;

  @Before
  public void setUp() {
    zone = TimeZone.getDefault();
    // A fixed zone keeps the expected digit images the same on any machine, whatever its own zone.
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    // Every data source gets a 10 s length and no preparation delay, so prepare succeeds at once
    // instead of failing for unknown media.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(10000, 0));
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
  }

  @After
  public void tearDown() {
    TimeZone.setDefault(zone);
  }

  private MainActivity start() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Polls up to 20 times at 50 ms, about 1 s, until the weekday image is set, running the main
    // looper each time.
    for (int i = 0; i < 20 && activity.findViewById(R.id.week).getBackground() == null; i++) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      shadowOf(Looper.getMainLooper()).idle();
    }
    return activity;
  }

  /**
   * Resource id the view's background was loaded from, used to tell which digit or weekday image
   * shows.
   */
  private static int shown(MainActivity activity, int id) {
    return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
  }

  @Test
  public void clockAndDateShowTheCurrentTime() {
    // Saturday 7 March 2026, 23:45 UTC
    SystemClock.setCurrentTimeMillis(1772927100000L);
    MainActivity activity = start();

    // Each digit has its own view: two for the hour, two for the minute, two each for day and
    // month, and the year's last two; time uses the _b images, the date the _s ones.
    assertEquals(R.drawable.num_2_b, shown(activity, R.id.time_hour_0));
    assertEquals(R.drawable.num_3_b, shown(activity, R.id.time_hour_1));
    assertEquals(R.drawable.num_4_b, shown(activity, R.id.time_mini_0));
    assertEquals(R.drawable.num_5_b, shown(activity, R.id.time_mini_1));
    assertEquals(R.drawable.sat, shown(activity, R.id.week));
    assertEquals(R.drawable.num_0_s, shown(activity, R.id.day_0));
    assertEquals(R.drawable.num_7_s, shown(activity, R.id.day_1));
    assertEquals(R.drawable.num_0_s, shown(activity, R.id.month_0));
    assertEquals(R.drawable.num_3_s, shown(activity, R.id.month_1));
    assertEquals(R.drawable.num_2_s, shown(activity, R.id.year_2));
    assertEquals(R.drawable.num_6_s, shown(activity, R.id.year_3));
  }

  @Test
  public void batteryShowsPercentAndImageForItsRange() {
    // Level 45 on a scale of 50 is 90 percent, which is expected to show as text and to pick the
    // fullest battery image.
    context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
    MainActivity activity = start();
    // One more idle runs any battery update still queued after start.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("90%", ((TextView) activity.findViewById(R.id.percentage)).getText().toString());
    BitmapDrawable image = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.ba_img)).getDrawable();
    assertEquals(R.drawable.batery_100, shadowOf(image.getBitmap()).getCreatedFromResId());

    // With no level or scale extras, the text is expected to read -1% and no battery image to be
    // set.
    context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
    activity = start();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("-1%", ((TextView) activity.findViewById(R.id.percentage)).getText().toString());
    assertNull(((ImageView) activity.findViewById(R.id.ba_img)).getDrawable());
  }

  @Test
  public void dragOnTheHandleOpensTheDoorsAndFinishes() {
    MainActivity activity = start();
    ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
    ImageView handle = activity.findViewById(R.id.handle_img);

    handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    // Touching the handle is expected to vibrate for 50 ms at once, before any move.
    assertEquals(50, vibrator.getMilliseconds());
    // A 50 px drag downward from the touch point is expected to start the handle's animation.
    handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 60, 0));
    assertTrue(handle.getAnimation() != null);
    // Three seconds of looper time let the posted steps run: both players start, the left door
    // turns with a RotateAnimation, and the activity finishes.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    assertTrue(activity.findViewById(R.id.left_door).getAnimation() instanceof RotateAnimation);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void soundAndVibrationOffKeepTheDragQuiet() {
    // Sound and vibration are switched off in the saved settings before the screen reads them.
    context.getSharedPreferences(Setting.SET, 0).edit()
        .putBoolean(Setting.SOUND, false).putBoolean(Setting.VIBRATE, false).commit();
    MainActivity activity = start();
    ImageView handle = activity.findViewById(R.id.handle_img);

    handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 60, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    // The players are still created and prepared but never started.
    assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(0).getState());
    assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(1).getState());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void backLeavesTheLockScreenOpen() {
    MainActivity activity = start();
    // Back is expected to leave the lock screen in place.
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
  }

  @Test
  public void destroyEndsTheClockThread() throws InterruptedException {
    // Threads alive before setup, so the one setup adds can be told apart.
    Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    List<Thread> clocks = new ArrayList<>();
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      // A new thread whose class is declared inside MainActivity counts as the clock thread;
      // exactly one is expected.
      if (!before.contains(thread) && thread.getClass().getEnclosingClass() == MainActivity.class) {
        clocks.add(thread);
      }
    }
    assertEquals(1, clocks.size());

    controller.destroy();
    // Wakes the thread from its 20 s sleep, so it checks whether to go on.
    clocks.get(0).interrupt();
    // Waits up to 2 s for the thread to end after destroy.
    clocks.get(0).join(2000);
    assertFalse(clocks.get(0).isAlive());
  }
}
