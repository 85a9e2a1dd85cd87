/*
 * Debug gesture handler that counts a touch as a tap only when its net drag stays within 0.5 cm
 * and it lasts no longer than 0.2 s. A completed gesture shows a toast and a disqualified one is
 * logged. The shared gesture definition accepts any start and checks both limits while the touch
 * is in progress and again when it ends.
 */
package com.misarel.lockscreen.core.debugUtil;

import android.view.View;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.gestureUtil.GestureDefinition;
import com.misarel.lockscreen.core.gestureUtil.IGestureTouchInputHandler;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.lockscreen.core.gestureUtil.TouchInfo;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.sdk.androidlib.DimensValue;

public final class
TapInteraction
  implements IGestureTouchInputHandler
{
  public static final GestureDefinition
    TAP_NAV_GESTURE_DEFINITION = new GestureDefinition() {

    // The end of a touch uses the same limits as its progress, so a touch that moved or lasted
    // beyond them by release is rejected.
    @Override
    public boolean isValidInputEnd(View view, TouchDragInfo dragInfo)
    {
      return isValidInputProgress(view, dragInfo);
    }

    @Override
    public boolean isValidInputProgress(View view, TouchDragInfo dragInfo)
    {
      // The 0.5 cm limit is converted to pixels through the application context on each call
      // before being compared with the net drag distance.
      if (dragInfo.getNettoDist() > MAX_VALID_INPUT_DRAG_DIST.roundToPx(LockScreenAppEnv.getApplication()))
        return false;

      // The duration is compared with the limit expressed as float seconds, which is 0.2.
      if (dragInfo.getDuration() > MAX_VALID_INPUT_DURATION.toSecondsFloat())
        return false;

      return true;
    }

    @Override
    public boolean isValidInputStart(View view, TouchInfo startPoint)
    {
      return true;
    }
  };

  private final Logger
    _Log = Logger.newDefaultInstance()
                 .setPolicy(LogPolicy.ALLOW_ALL)
                 .setTagFromDisplayNameOf(TapInteraction.class);

  @Override
  public void onGestureCompleted(View view, TouchDragInfo dragInfo)
  {
    LockScreenAppEnvOps.showToastShort("Tap-interaction gesture performed.");
  }

  @Override
  public void onGestureDisqualified(View view)
  {
    _Log.i("onGestureDisqualified()");
  }

  private static final DimensValue
    MAX_VALID_INPUT_DRAG_DIST = DimensValue.cm(0.5f);

  private static final TimeSpan
    MAX_VALID_INPUT_DURATION = TimeSpan.newSeconds(0.2f);
}
