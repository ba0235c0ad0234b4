/*
 * Robolectric tests of two Utils helpers: converting dp to whole pixels, and finding a view's
 * offset in the window by adding positions up the parent chain.
 */
package ard.one.door.lock.screen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

  @Test
  @Config(qualifiers = "hdpi")
  public void dpToPxScalesByDensityAndTruncates() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // hdpi has density 1.5, so 10.5 dp is 15.75 px; the expected 15 shows the fraction is dropped,
    // not rounded.
    assertEquals(15, Utils.dpToPx(10.5f, activity.getResources()));
  }

  @Test
  public void relativeOffsetsAddEachAncestorUpToTheContentFrame() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout outer = new FrameLayout(activity);
    View inner = new View(activity);
    outer.addView(inner);
    activity.setContentView(outer);
    outer.layout(20, 30, 200, 300);
    // Positions are set by hand with layout, so the offsets don't depend on a measure pass.
    inner.layout(5, 7, 50, 60);
    View content = activity.findViewById(android.R.id.content);

    // Top is inner's 7 plus outer's 30 plus the content frame's own top; left is 5 plus 20 plus
    // the content frame's left.
    assertEquals(content.getTop() + 37, Utils.getRelativeTop(inner));
    assertEquals(content.getLeft() + 25, Utils.getRelativeLeft(inner));
  }
}
