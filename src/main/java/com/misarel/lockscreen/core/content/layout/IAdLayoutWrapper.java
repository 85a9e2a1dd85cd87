/*
 * Wraps an ad layout and its featured ad as a scope holder. It gives access to the layout
 * environment, reports whether it is active and whether an ad instance is assigned, and registers
 * or unregisters views as valid touch recipients.
 */
package com.misarel.lockscreen.core.content.layout;

import android.view.View;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.mx.java.interfaces.IScopeHolder;

public interface IAdLayoutWrapper extends IScopeHolder {

  //==================================================
  // public instance properties
  //==================================================

  IAdLayoutEnvironment getAdLayoutEnv();

  IAdBase getFeaturedAd();

    boolean isActive();

  boolean isAdInstanceAssigned();

  //==================================================
  // public instance methods
  //==================================================

  void registerValidTouchRecipient(View arg);

  void unregisterValidTouchRecipient(View arg);
}
