/*
 * Launches the app as the launcher would, then dumps its visible view tree to standard output
 * instead of asserting anything. The launch intent is resolved through the package manager, so the
 * printout follows whatever activity the manifest marks as the launcher entry. Nothing here
 * overrides AppHelper's list addresses, so what the promoted slots show depends on whether
 * anything answers at the defaults.
 */
package ard.one.door.lock.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a device's launcher does, with Robolectric as the host, and prints what
 * its first screen shows. Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(context.getPackageName());
    // Gives null when no launcher activity is declared, which ends the run with a
    // NullPointerException on the next line.
    ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
    launch.setClassName(context, launcher.activityInfo.name);
    // The class name from the manifest is loaded by reflection and checked to be an Activity
    // before Robolectric builds it with the launch intent.
    Activity activity = Robolectric.buildActivity(
        Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
    // Gives the promoted apps lists and their icons a few seconds to arrive.
    for (int i = 0; i < 30; i++) {
      Thread.sleep(100);
      // Each pass runs what is queued on the main looper, about 3 s in all.
      shadowOf(Looper.getMainLooper()).idle();
    }
    System.out.println("Started " + launcher.activityInfo.name + "; the screen shows:");
    print(activity.getWindow().getDecorView(), "  ");
  }

  private static void print(View view, String indent) {
    // Views that are invisible or gone are skipped together with their whole subtree.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
    // Only ids above this bound are looked up by entry name; View.NO_ID and lower ids print
    // without one, so getResourceEntryName is never asked for them.
    if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
      line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
    }
    if (view instanceof TextView) {
      line.append(" \"").append(((TextView) view).getText()).append('"');
    }
    // Images report their intrinsic size, which is -1 for a drawable with no set size.
    Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
    if (image != null) {
      line.append(" image ").append(image.getIntrinsicWidth()).append('x')
          .append(image.getIntrinsicHeight());
    }
    System.out.println(line);
    // Children print depth-first, each level indented by two more spaces.
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }
}
