/*
 * Adapts an OverlayPermissionListener to the Action interface; invoking the action hands the
 * stored listener to the static OverlayPermissionListener.onAction.
 */
package com.misarel.sdk.core.monitors;

import com.misarel.mx.java.elements.primitive.Action;

public final class OverlayPermissionAction implements Action
  {
    
    public final OverlayPermissionListener listener;
    
    public OverlayPermissionAction( OverlayPermissionListener listener )
      {
        this.listener = listener;
      }
    
    @Override
    public final void invoke()
      {
        OverlayPermissionListener.onAction( listener );
      }
  }
