/*
 * Computes one frame of a 3D turn per call. The animation framework hands applyTransformation the
 * interpolated time, and that time sets both the angle and the depth. The Camera then writes the
 * matching matrix into the Transformation, and two translations move the turn's pivot from the
 * origin to the centre point.
 */
package ard.one.door.lock.screen;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view in 3D about the vertical axis through (centerX, centerY), from fromDegrees to
 * toDegrees. depthZ pushes the view back along Z: with reverse the depth grows from 0 to depthZ
 * over the run, otherwise it shrinks from depthZ to 0.
 */
public class RotateAnimation extends Animation {
  private final float mFromDegrees;
  private final float mToDegrees;
  private final float mCenterX;
  private final float mCenterY;
  private final float mDepthZ;
  private final boolean mReverse;
  private final Camera mCamera = new Camera();

  public RotateAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
      float depthZ, boolean reverse) {
    mFromDegrees = fromDegrees;
    mToDegrees = toDegrees;
    mCenterX = centerX;
    mCenterY = centerY;
    mDepthZ = depthZ;
    mReverse = reverse;
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    // Linear mix of the two angles: from 0 to 90 at time 0.25 gives 22.5 degrees.
    float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
    // Example with depthZ 300 at time 0.25: 75 with reverse, 225 without.
    float depth = mReverse ? mDepthZ * interpolatedTime : mDepthZ * (1.0f - interpolatedTime);
    Matrix matrix = t.getMatrix();

    // save and restore bracket each frame, so this frame's translate and turn never add onto the
    // one Camera kept for the next frame.
    mCamera.save();
    mCamera.translate(0.0f, 0.0f, depth);
    mCamera.rotateY(degrees);
    mCamera.getMatrix(matrix);
    mCamera.restore();

    // The camera turns about the origin, so the pivot is moved there and back.
    matrix.preTranslate(-mCenterX, -mCenterY);
    matrix.postTranslate(mCenterX, mCenterY);
  }
}
