/*
 * Action that ends one ref's lease by calling releaseBitmap on the database with the bitmap and
 * the ref's onRelease holder. The database then lowers the count and sets the holder, which points
 * at this action, to null, so the ref cannot run it twice.
 */
package com.misarel.mx.android.bitmapPooling;

import android.graphics.Bitmap;

import com.misarel.mx.java.Property;
import com.misarel.mx.java.elements.primitive.Action;

public final class ReleaseBitmapAction implements Action {

  public final PooledBitmapDatabase  database;
  public final Property<Action>      onRelease;
  public final Bitmap          bitmap;

  public ReleaseBitmapAction(
    PooledBitmapDatabase database, final Bitmap bitmap, final Property<Action> onRelease) {
    this.database = database;
    this.bitmap = bitmap;
    this.onRelease              = onRelease               ;
  }

  @Override
  public final void invoke() {
    // Both the decrement and the clearing of the holder happen inside the database call.
    this.database.releaseBitmap(bitmap, onRelease);
  }

}
