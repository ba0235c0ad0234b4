/*
 * Full-screen lock screen that shows a clock, date, weekday and battery level built from digit
 * images, and opens when the user drags the door handle. onCreate sets up views, bitmaps, players
 * and the handle animation in initilizeVars. It then starts a background thread that posts message
 * 99 to mHandler every 20 seconds, and registers a one-shot battery receiver. Touching the handle
 * vibrates, and moving it starts the handle animation. The end of that animation plays a sound and
 * swings both doors open, and the end of the door rotation finishes the activity. Sound and
 * vibration follow the boolean preferences that Setting writes.
 */
package ard.one.door.lock.screen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.format.Time;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainActivity extends Activity implements View.OnTouchListener {
  /**
   * Decoded once in initilizeVars; the battery receiver picks one by percentage band and shows it
   * in battery.
   */
  private Bitmap Battery_100, Battery_80, Battery_60, Battery_30, Battery_25,
      Battery_15, Battery_5;
  /**
   * Image slots for each clock and date digit plus the weekday; mHandler sets their backgrounds
   * from the drawable arrays.
   */
  private ImageView week, hour_0, hour_1, mini_0, mini_1, day_0, day_1,
      month_0, month_1, year_2, year_3, battery;
  private Typeface tf;

  private SharedPreferences mPreferences;
  private Vibrator mVibrator;
  private SoundPool mPool;
  private MediaPlayer lockPlayer, openDoorPlayer;
  private RelativeLayout objLeftDoor, objRightDoor;
  private ImageView objHandle, baterryImg;
  private float downX, downY, upY;
  private Animation objAnimation;
  private int status;
  private TextView batteryPercent;

  private int doorSound1;
  private int doorSound2;

  private boolean isRun = false;
  /**
   * Written by onDestroy on the UI thread and read by the clock thread; volatile makes the false
   * value visible there, so the loop ends after its current 20-second sleep at most.
   */
  private volatile boolean isUpdateTime = true;

  /**
   * Created in setTime before the thread starts, so mHandler never sees it null; reused on every
   * tick through setToNow.
   */
  private Time time;

  /**
   * Large digit images for the clock, indexed by digit value 0-9. The date uses the small digits
   * in dateArray.
   */
  private int[] timeArray = { R.drawable.num_0_b, R.drawable.num_1_b, R.drawable.num_2_b,
      R.drawable.num_3_b, R.drawable.num_4_b, R.drawable.num_5_b,
      R.drawable.num_6_b, R.drawable.num_7_b, R.drawable.num_8_b, R.drawable.num_9_b };

  private int[] dateArray = { R.drawable.num_0_s, R.drawable.num_1_s, R.drawable.num_2_s,
      R.drawable.num_3_s, R.drawable.num_4_s, R.drawable.num_5_s,
      R.drawable.num_6_s, R.drawable.num_7_s, R.drawable.num_8_s, R.drawable.num_9_s };

  /**
   * Indexed by Time.weekDay, where 0 is Sunday, so the order must stay Sunday first.
   */
  private int[] weekArray = { R.drawable.sun, R.drawable.mon, R.drawable.tue, R.drawable.wed,
      R.drawable.thu, R.drawable.fri, R.drawable.sat, };

  private int[] num = { R.drawable.num0, R.drawable.num1, R.drawable.num2, R.drawable.num3,
      R.drawable.num4, R.drawable.num5, R.drawable.num6, R.drawable.num7,
      R.drawable.num8, R.drawable.num9, };

  private int[] batteryImage;
  private int current;

  public MainActivity() {
    Log.e("0", "inside han");
  }

  /**
   * Left empty so the back key does nothing; the screen only closes when the door rotation ends.
   */
  @Override
  public void onBackPressed() {
  }

  /**
   * Turns one door layout from start to end degrees over 1000 ms at an accelerating rate.
   * Fill-after keeps the door at its end angle, and the DisplayNextView listener finishes the
   * activity when the turn ends. onAnimationEnd below calls this once per door.
   */
  protected void applyRotation(float start, float end, RelativeLayout pLayout,
      float x, float y) {
    // Create a new rotation with the supplied parameters, pivoting on (x, y)
    // The animation listener closes the screen once the doors are open
    final RotateAnimation rotation = new RotateAnimation(start, end, x,
        y, 0, true);
    rotation.setDuration(1000);
    rotation.setFillAfter(true);
    rotation.setInterpolator(new AccelerateInterpolator());
    rotation.setAnimationListener(new DisplayNextView());

    pLayout.startAnimation(rotation);
  }

  private final class DisplayNextView implements Animation.AnimationListener {
    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
      finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

  }

  /**
   * Must run after setContentView, since every findViewById here needs the inflated layout, and
   * before setTime and getBatteryPercentage, whose callbacks use these views and bitmaps.
   */
  private void initilizeVars() {
    hour_0 = (ImageView) findViewById(R.id.time_hour_0);
    hour_1 = (ImageView) findViewById(R.id.time_hour_1);

    mini_0 = (ImageView) findViewById(R.id.time_mini_0);
    mini_1 = (ImageView) findViewById(R.id.time_mini_1);

    week = (ImageView) findViewById(R.id.week);

    day_0 = (ImageView) findViewById(R.id.day_0);
    day_1 = (ImageView) findViewById(R.id.day_1);

    month_0 = (ImageView) findViewById(R.id.month_0);
    month_1 = (ImageView) findViewById(R.id.month_1);

    year_2 = (ImageView) findViewById(R.id.year_2);
    year_3 = (ImageView) findViewById(R.id.year_3);

    Battery_5 = BitmapFactory.decodeResource(getResources(),
        R.drawable.batery_5);
    Battery_15 = BitmapFactory.decodeResource(getResources(),
        R.drawable.batery_15);
    Battery_25 = BitmapFactory.decodeResource(getResources(),
        R.drawable.batery_25);
    Battery_30 = BitmapFactory.decodeResource(getResources(),
        R.drawable.batery_30);
    Battery_60 = BitmapFactory.decodeResource(getResources(),
        R.drawable.batery_60);
    Battery_80 = BitmapFactory.decodeResource(getResources(),
        R.drawable.batery_80);
    Battery_100 = BitmapFactory.decodeResource(getResources(),
        R.drawable.batery_100);
    battery = (ImageView) findViewById(R.id.ba_img);

    lockPlayer = MediaPlayer.create(getApplicationContext(), R.raw.lock);
    openDoorPlayer = MediaPlayer.create(getApplicationContext(), R.raw.opendoor);

    objLeftDoor = (RelativeLayout) findViewById(R.id.left_door);
    objRightDoor = (RelativeLayout) findViewById(R.id.right_door);
    objAnimation = AnimationUtils.loadAnimation(this, R.anim.handle);
    objAnimation.setFillAfter(true);

    // Same file and keys that Setting writes; missing keys read as true.
    mPreferences = getSharedPreferences(Setting.SET, MODE_PRIVATE);

    mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

    mPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

    batteryPercent = (TextView) findViewById(R.id.percentage);
    tf = Typeface.createFromAsset(getAssets(), "DS.TTF");
    batteryPercent.setTypeface(tf);

    // Sequence after a drag: the lock sound plays at animation start, then at its end come the
    // open-door sound and both door rotations.
    objAnimation.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
        if (mPreferences.getBoolean(Setting.SOUND, true)) {
          lockPlayer.start();
        }

      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        if (mPreferences.getBoolean(Setting.SOUND, true)) {
          Log.e("1", "pool_animation_end");
          openDoorPlayer.start();
        }
        // The left door pivots on its left edge at mid-height and turns +80 degrees; the right
        // door pivots on its right edge (x = width) and turns -80, so the two swing away from each
        // other.
        applyRotation(0, 80, objLeftDoor, 0.0f,
            objLeftDoor.getHeight() / 2.0f);
        applyRotation(0, -80, objRightDoor,
            objRightDoor.getWidth(), objRightDoor.getHeight() / 2.0f);

      }
    });

    objHandle = (ImageView) findViewById(R.id.handle_img);
    objHandle.setOnTouchListener(this);

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature must come before setContentView, or the framework throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.main);
    initilizeVars();
    setTime();
    getBatteryPercentage();
  }

  @Override
  protected void onDestroy() {
    // Releases the players and cancels any vibration. Clearing isUpdateTime lets the clock thread
    // leave its loop; the thread is not interrupted and exits after its current sleep.
    super.onDestroy();
    mPool.release();
    mVibrator.cancel();
    lockPlayer.release();
    openDoorPlayer.release();
    isUpdateTime = false;
  }

  /**
   * Returning true consumes every event, which keeps the handle receiving the rest of the gesture
   * after ACTION_DOWN.
   */
  public boolean onTouch(View objView, MotionEvent objEvent) {
    int action = objEvent.getAction();
    int top = objHandle.getTop();
    int bottom = objHandle.getBottom();
    int left = objHandle.getLeft();
    int right = objHandle.getRight();
    int height = objHandle.getHeight();

    switch (action) {

      // Covers ACTION_DOWN and any other action besides UP and MOVE: vibrates for 50 ms when the
      // vibrate preference is on (default true) and records the touch point.
      default:

        if (!mPreferences.getBoolean(Setting.VIBRATE, true)) {
          downX = objEvent.getX();
          downY = objEvent.getY();
        } else {
          mVibrator.vibrate(50);
          downX = objEvent.getX();
          downY = objEvent.getY();
        }
        break;

      // when user release stylus
      case MotionEvent.ACTION_UP:
        // Where we let go from the y position.
        Log.e("2", "Action Up");
        upY = objEvent.getY();
        break;

      // Each move event starts the handle animation from objAnimation; its listener drives the
      // sound and the door opening.
      case MotionEvent.ACTION_MOVE:
        objHandle.startAnimation(objAnimation);
        break;
    }
    return true;
  }

  /**
   * Starts a background thread that only posts message 99; the view updates happen in mHandler on
   * the UI thread. The first tick is sent at once, so the clock shows before the first 20-second
   * wait.
   */
  private void setTime() {
    time = new Time();
    // Setting thread for Date and time
    Thread dateTimethread = new Thread() {
      @Override
      public void run() {
        while (isUpdateTime) {
          mHandler.sendEmptyMessage(99);
          try {
            sleep(20000);
          } catch (InterruptedException e) {
          }
        }
      }
    };
    dateTimethread.start();
  }

  /**
   * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the latest battery state
   * right away.
   */
  private void getBatteryPercentage() {
    this.registerReceiver(this.mBatInfoReceiver, new IntentFilter(
        Intent.ACTION_BATTERY_CHANGED));
  }

  private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {

      // Unregistering on first delivery makes this a one-shot reading; the percentage is not
      // refreshed while the screen is up.
      context.unregisterReceiver(this);
      int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
      int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

      int percent = -1;

      // Guards against missing extras and division by zero. Example: level 3 and scale 4 give 300
      // / 4 = 75. If an extra is missing, percent stays -1, the text reads -1% and no band
      // matches, so the image is left unchanged.
      if (level >= 0 && scale > 0) {
        percent = (level * 100) / scale;
      }
      batteryPercent.setText(percent + "%");

      // Bands are disjoint and cover 0-100: 75 falls in 61-80 and shows Battery_80, while 45 shows
      // Battery_60.
      if (percent >= 0 && percent <= 5) {
        battery.setImageBitmap(Battery_5);
      }
      if (percent >= 6 && percent <= 15) {
        battery.setImageBitmap(Battery_15);
      }
      if (percent >= 16 && percent <= 25) {

        battery.setImageBitmap(Battery_25);
      }
      if (percent >= 26 && percent <= 30) {
        battery.setImageBitmap(Battery_30);
      }
      if (percent >= 31 && percent <= 60) {
        battery.setImageBitmap(Battery_60);
      }
      if (percent >= 61 && percent <= 80) {
        battery.setImageBitmap(Battery_80);
      }
      if (percent >= 81 && percent <= 100) {
        battery.setImageBitmap(Battery_100);
      }
    }
  };

  // Here is the handler that will update the clock
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Created as a field during construction on the main thread, so handleMessage runs there and
      // can touch views. Each value splits into tens and units: 14:07 gives hour digits 1 and 4
      // and minute digits 0 and 7.
      if (msg.what == 99) {
        // get the current time
        time.setToNow();

        int hour = time.hour;
        int hour_d = hour / 10;
        int hour_m = hour % 10;

        int mini = time.minute;
        int mini_d = mini / 10;
        int mini_m = mini % 10;

        int day = time.weekDay;

        int date = time.monthDay;
        int date_d = date / 10;
        int date_m = date % 10;

        // Time.month counts from 0, so 11 becomes 12 and shows digits 1 and 2.
        int month = time.month + 1;
        int month_d = month / 10;
        int month_m = month % 10;

        // Only the last two digits of the year are shown: a year ending in 07 shows 0 and 7.
        int year = time.year % 100;
        int year_d = year / 10;
        int year_m = year % 10;

        hour_0.setBackgroundResource(timeArray[hour_d]);
        hour_1.setBackgroundResource(timeArray[hour_m]);
        mini_0.setBackgroundResource(timeArray[mini_d]);
        mini_1.setBackgroundResource(timeArray[mini_m]);
        week.setBackgroundResource(weekArray[day]);
        day_0.setBackgroundResource(dateArray[date_d]);
        day_1.setBackgroundResource(dateArray[date_m]);
        month_0.setBackgroundResource(dateArray[month_d]);
        month_1.setBackgroundResource(dateArray[month_m]);
        year_2.setBackgroundResource(dateArray[year_d]);
        year_3.setBackgroundResource(dateArray[year_m]);
      }
    }
  };
}
