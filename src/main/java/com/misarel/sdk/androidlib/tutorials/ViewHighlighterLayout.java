/*
 * Dims everything in a frame layout and redraws chosen views on top of that dim so they stand out.
 * Callers add and remove views with startViewHighlighting and stopViewHighlighting. Only a call
 * that changes the set triggers invalidate(). draw() then paints the children, a full-size
 * overlay, and each highlighted view at its on-screen position.
 */
package com.misarel.sdk.androidlib.tutorials;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.android.ColorIntOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.StrictHashSet;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.hierarchyUtil.HierarchySearchMode;
import com.misarel.mx.java.vecMathUtil.Vec2;

public class ViewHighlighterLayout extends FrameLayout
{
  // Properties
  private final StrictHashSet<View> highlightedViewSet;
  /**
   * Overlay paint, set up the same way in all three constructors with black and 0.8 passed to
   * ColorIntOps.withAlpha01.
   */
  private final Paint paint;

  // Methods

  public static boolean hasViewHighlighterLayout(View activityContentView)
  { return ViewOps.findViewOfTypeFrom(activityContentView, ViewHighlighterLayout.class, HierarchySearchMode.SELF_AND_CHILDREN_RECURSIVE) != null; }

  public void startViewHighlighting(View subject)
  {
    if (subject == null) throw new NullArgumentException("subject");

    // Adding a view already in the set changes nothing and skips the redraw.
    if (highlightedViewSet.add(subject))
      invalidate();
  }

  public void stopViewHighlighting(View subject)
  {
    if (subject == null) throw new NullArgumentException("subject");

    // Redraws only when the view was actually in the set.
    if (highlightedViewSet.remove(subject))
      invalidate();
  }

  //   ╔═════════════════════════════════════════════════════════════════════╗
  //   ║                                                                     ║
  //   ║  ViewHighlighterLayout                                              ║
  //   ║  :: overrides                                                       ║
  //   ╟─────────────────────────────────────────────────────────────────────╢

  @Override
  public void draw(Canvas canvas)
  {
    super.draw(canvas);

    // With nothing highlighted no overlay is drawn, so the layout draws like a plain FrameLayout.
    if (!highlightedViewSet.isEmpty())
    {
      canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), this.paint);
    }

    for (View view : highlightedViewSet)
    {
      // save and restore keep each view's translation from adding up across the loop.
      canvas.save();
      // The screen offset between the view and this layout is applied, so the copy is drawn over
      // the view itself.
      Vec2 offset = ViewOps.getPositionOnScreenOf(view).sub(ViewOps.getPositionOnScreenOf(this));
      // A view at screen (100, 400) inside this layout at (0, 80) is drawn with a translation of
      // (100, 320).
      canvas.translate(offset.getX(), offset.getY());
      view.draw(canvas);
      canvas.restore();
    }
  }

  //   ╔═════════════════════════════════════════════════════════════════════╗
  //   ║                                                                     ║
  //   ║  ViewHighlighterLayout                                              ║
  //   ║  :: (constructor)                                                   ║
  //   ╟─────────────────────────────────────────────────────────────────────╢

  public ViewHighlighterLayout(@NonNull Context context)
  {
    super(context);
    this.paint = new Paint();
    this.paint.setColor(ColorIntOps.withAlpha01(Color.BLACK, 0.8f));
    this.highlightedViewSet = new StrictHashSet<>();
    // A ViewGroup skips its own drawing by default; clearing this flag lets draw() paint the
    // overlay even without a background.
    this.setWillNotDraw(false);
  }

  public ViewHighlighterLayout(@NonNull Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
    this.paint = new Paint();
    this.paint.setColor(ColorIntOps.withAlpha01(Color.BLACK, 0.8f));
    this.highlightedViewSet = new StrictHashSet<>();
    this.setWillNotDraw(false);
  }

  public ViewHighlighterLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    this.paint = new Paint();
    this.paint.setColor(ColorIntOps.withAlpha01(Color.BLACK, 0.8f));
    this.highlightedViewSet = new StrictHashSet<>();
    this.setWillNotDraw(false);
  }
}
