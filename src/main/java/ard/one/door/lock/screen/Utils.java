/*
 * Static helpers that convert dp to whole pixels, truncating (3 dp at density 1.5 gives 4.5,
 * returned as 4), and that sum a view's top or left offsets up its parent chain to the content
 * root, including the root's own offset.
 */
package ard.one.door.lock.screen;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class Utils {

  public static int dpToPx(float dp, Resources resources) {
    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        resources.getDisplayMetrics());
    return (int) px;
  }

  public static int getRelativeTop(View myView) {
    if (myView.getId() == android.R.id.content)
      return myView.getTop();
    else
      return myView.getTop()
          + getRelativeTop((View) myView.getParent());
  }

  public static int getRelativeLeft(View myView) {
    if (myView.getId() == android.R.id.content)
      return myView.getLeft();
    else
      return myView.getLeft()
          + getRelativeLeft((View) myView.getParent());
  }

}
