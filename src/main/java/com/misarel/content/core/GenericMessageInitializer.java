package com.misarel.content.core;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

public final class GenericMessageInitializer implements Initializer
{
  /**
   * Passed unchanged to __Temp.fillConnectionStateChangeEvent on every initialize call; may be null since it is a
   * boxed Boolean.
   */
  public final Boolean flag;

  public GenericMessageInitializer(Boolean flag)
  {
    this.flag = flag;
  }

  /**
   * The argument is cast to GenericMessageEvent, so any other type throws ClassCastException here.
   */
  @Override public final void onInitialize(Object o) {
    __Temp.fillConnectionStateChangeEvent(flag, (GenericMessageEvent) o);
  }
}
