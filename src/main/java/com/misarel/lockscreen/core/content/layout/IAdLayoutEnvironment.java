/*
 * Environment handed to ad layouts. Besides the activity proxy, it supplies the active ad as a
 * change-notifying property, a bitmap pool, the debug control panel and graphics drawer, an event
 * bus and the lock screen. It also provides content-bounds-changed and touch events, a shared
 * content alpha and the user interface bounds. Unobstructed content bounds come in two forms: one
 * fills a caller-supplied Rect, and a default one returns a Rect.
 */
package com.misarel.lockscreen.core.content.layout;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.instance.ILockScreen;
import com.misarel.mx.android.ReadableRect;
import com.misarel.mx.android.bitmapPooling.IBitmapPool;
import com.misarel.mx.android.uiUtil.abstraction.IActivityProxy;
import com.misarel.mx.android.uiUtil.graphics.IDebugGraphicsDrawer;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.eventBusUtil.IInvokableActionEventBus;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IActionEvent2;

/**
 * Provides ad layout related environment events and properties.
 */
public interface IAdLayoutEnvironment extends
  IActivityProxy {

  //==================================================
  // public enums
  //==================================================

  @Deprecated
  enum InteractionState {
    INITIAL,
    ON_STANDBY,
    PERFORMED
  }

  //--------------------------------------------------

  @Deprecated
  enum TouchEventSrc {
    CONTENT_ROOT_PANE,
    INTERACTION_PANE
  }

  //==================================================
  // public instance methods
  //==================================================

  default Rect computeUnobstructedContentBounds(boolean mutates) {
    // The default implementation delegates to UnobstructedBoundsDefaults, passing this environment
    // and the same mutates flag.
    return UnobstructedBoundsDefaults.computeUnobstructedContentBounds(this, mutates);
  }

  /**
   * Writes the result into dest, so a caller can reuse one Rect across calls.
   */
  void computeUnobstructedContentBounds(boolean mutates, Rect dest);

  //==================================================
  // public instance properties
  //==================================================

  IChangeNotifyingReadableProperty<IAdBase> getActiveAdProperty();

  IBitmapPool getBitmapPool();

  DebugControlPanel getDebugControlPanel();

  IDebugGraphicsDrawer getDebugGraphicsDrawer();

  IInvokableActionEventBus<Object> getEventBus();

  ILockScreen getLockScreen();

  //--------------------------------------------------

  IActionEvent getOnContentBoundsChangedEvent();

  @Deprecated
  IActionEvent2<TouchEventSrc, MotionEvent> getOnTouchEvent();

  IChangeNotifyingReadableProperty<Float> getSharedContentLayoutAlpha();

  ReadableRect getUserInterfaceBounds();
}
