/*
 * Queues one-frame debug shapes, namely filled and outlined boxes and full-canvas touch crosshairs
 * with a ring, and paints them on a CanvasFxDrawer added to the lock screen overlay's FxPanel.
 * Each draw request queues a delegate and invalidates the drawer. The next pass paints all queued
 * delegates with a freshly reset shared Paint if enabled, empties the queue either way, and
 * invalidates once more, so the following pass finds nothing and paints nothing. Teardown,
 * reachable through runDestroyStarting, runs the stored disposal action and drops queued
 * delegates. Depth callbacks and frame delta-time events pass straight through to the overlay.
 */
package com.misarel.lockscreen.core.content.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.ColorInt;

import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.android.ColorIntOps;
import com.misarel.mx.android.uiUtil.canvasFx.CanvasFxDrawer;
import com.misarel.mx.android.uiUtil.graphics.IDebugGraphicsDrawer;
import com.misarel.mx.java.Property;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

import java.util.ArrayList;

final class DebugGraphicsDrawerImpl implements
	IDebugGraphicsDrawer, IScopeHolder {

	//==================================================
	// inner classes
	//==================================================

	private interface IDebugGraphicsDrawDelegate {

		/**
		 * Receives a Paint that the caller has just reset, so an implementation may change any
		 * setting; the next delegate gets it reset again.
		 */
		void onDraw(Canvas canvas, Paint paint);
	}

	/**
	 * Draws a translucent filled rectangle and then a solid outline of the same color. The fill
	 * keeps one third of the base alpha, so a base alpha of 0.9 gives a 0.3 fill and a fully
	 * opaque color gives about 0.33. The fill uses the reset Paint's default FILL style; the
	 * outline switches to STROKE with the default zero stroke width, which draws a hairline.
	 */
	private static final class BoxGraphic implements IDebugGraphicsDrawDelegate {

		//==================================================
		// fields
		//==================================================

		@ColorInt
		private final int baseColor;

		/**
		 * With corners (10, 20, 30, 40) both passes draw the rectangle (10, 20, 29, 39).
		 */
		private final float x0;
		private final float y0;
		private final float x1;
		private final float y1;

		//==================================================
		// constructors
		//==================================================

		public BoxGraphic(float x0, float y0, float x1, float y1, @ColorInt int baseColor) {

			this.x0 = x0;
			this.y0 = y0;
			this.x1 = x1;
			this.y1 = y1;
			this.baseColor = baseColor;
		}

		//==================================================
		// instance methods
		//==================================================

		@Override
		public void onDraw(Canvas canvas, Paint paint) {

			//--------------------------------------------------
			// Solid area.
			//--------------------------------------------------

			paint.setColor(
				ColorIntOps.withAlpha01(
					baseColor,
					ColorIntOps.getAlpha01(baseColor) * (1f / 3f)));

			//--------------------------------------------------
			// Makes the right and bottom edges inclusive.
			//--------------------------------------------------
			canvas.drawRect(
				x0, y0, x1 - 1, y1 - 1, paint);

			//--------------------------------------------------
			// Outline.
			//--------------------------------------------------

			paint.setStyle(
				Paint.Style.STROKE);

			// The outline uses the base color unchanged, alpha included.
			paint.setColor(baseColor);

			//--------------------------------------------------
			// Makes the right and bottom edges inclusive.
			//--------------------------------------------------
			canvas.drawRect(
				x0, y0, x1 - 1, y1 - 1, paint);
		}
	}

	/**
	 * Marks a touch point with a horizontal and a vertical line through (x, y) spanning the whole
	 * canvas, plus a ring around the point.
	 */
	private static final class TouchMarkerGraphic implements IDebugGraphicsDrawDelegate {

		//==================================================
		// static fields
		//==================================================

		private static final float COMMON_CIRCLE_RADIUS = LockScreenAppEnvOps.dpToPx(16f);

		/**
		 * The three sizes are converted from dp to pixels once, when the class is first
		 * initialized, and every marker reuses them.
		 */
		private static final float COMMON_CIRCLE_THICKNESS = LockScreenAppEnvOps.dpToPx(2f);

		private static final float COMMON_LINE_THICKNESS = LockScreenAppEnvOps.dpToPx(1f);

		//==================================================
		// fields
		//==================================================

		@ColorInt
		private final int baseColor;

		private final float x;
		private final float y;

		//==================================================
		// constructors
		//==================================================

		public TouchMarkerGraphic(float x, float y, @ColorInt int baseColor) {

			this.x = x;
			this.y = y;
			this.baseColor = baseColor;
		}

		//==================================================
		// instance methods
		//==================================================

		@Override
		public void onDraw(Canvas canvas, Paint paint) {

			// Canvas.drawLine ignores the Paint style, so both lines use this 1 dp width while the
			// style is still the reset default; their color is the base color with alpha set to 1.
			paint.setStrokeWidth(COMMON_LINE_THICKNESS);

			//--------------------------------------------------
			// Sets line color.
			//--------------------------------------------------

			paint.setColor(
				ColorIntOps.withAlpha01(
					baseColor, 1f));

			//--------------------------------------------------
			// Horizontal line.
			//--------------------------------------------------

			canvas.drawLine(
				0f, y,
				canvas.getWidth(), y,
				paint);

			//--------------------------------------------------
			// Vertical line.
			//--------------------------------------------------

			canvas.drawLine(
				x, 0f,
				x, canvas.getHeight(),
				paint);

			//--------------------------------------------------
			// Sets circle outline style, thickness and color.
			//--------------------------------------------------

			paint.setStyle(
				Paint.Style.STROKE);

			paint.setStrokeWidth(COMMON_CIRCLE_THICKNESS);

			// The ring takes alpha 2/3 through ColorIntOps.withAlpha01, rather than scaling the
			// base alpha the way the box fill does.
			paint.setColor(
				ColorIntOps.withAlpha01(
					baseColor, 2f / 3f));

			//--------------------------------------------------
			// Circle.
			//--------------------------------------------------
			canvas.drawCircle(this.x, y, COMMON_CIRCLE_RADIUS, paint);
		}
	}

	//==================================================
	// static fields
	//==================================================

	public static final boolean IS_INITIALLY_ENABLED = true;

	//==================================================
	// fields
	//==================================================

	private final OwnableScopeObject internalScope;

	private final LockScreenOverlay lsOverlay;

	/**
	 * Delegates queued since the last draw pass; each one is painted at most once and then
	 * dropped.
	 */
	private final ArrayList<IDebugGraphicsDrawDelegate> pendingDrawDelegateBuffer;

	private final CanvasFxDrawer canvasFxDrawer;

	/**
	 * Starts empty, is handed to addAtDepth together with the canvas drawer, and is read again at
	 * teardown.
	 */
	private final Property<Action> doCanvasFxDrawerDisposal;

	/**
	 * When false, the next draw pass still consumes queued delegates but does not paint them.
	 */
	private boolean isEnabled;

	//--------------------------------------------------
	// Recycled objects. Used ONLY in a few statements and DOESN'T need anything beyond those
	// statements as all bindings will reset these objects before use.
	//--------------------------------------------------

	private final Paint recycledObj_paint;

	//==================================================
	// constructors
	//==================================================

	public DebugGraphicsDrawerImpl(IScopeHolder parent, LockScreenOverlay lsOverlay) {

		// internalScope.isDestroyed() gates new draw requests and re-enabling, and getScope
		// exposes this scope to callers.
		internalScope = new OwnableScopeObject();

		internalScope.setParent(parent);

		internalScope.addOnDestroyedEventCallback(new DebugGraphicsDrawerAction(this));

		this.lsOverlay = lsOverlay;

		pendingDrawDelegateBuffer = new ArrayList<>();

		//==================================================
		// Configures LS overlay.
		//==================================================

		canvasFxDrawer = new CanvasFxDrawer() {
			// Every canvas pass of the overlay drawer is routed to onDrawCallback.
			@Override protected void onDraw(Canvas canvas) {
				onDrawCallback(canvas);
			}
		};

		doCanvasFxDrawerDisposal = Property.newNullable();

		lsOverlay.FxPanel.addAtDepth(
			canvasFxDrawer, -50, doCanvasFxDrawerDisposal);

		//--------------------------------------------------
		// Recycled object(s).
		//--------------------------------------------------

		recycledObj_paint = new Paint();

		//==================================================
		// Finalizes.
		//==================================================

		isEnabled = IS_INITIALLY_ENABLED;
	}

	//==================================================
	// private instance methods
	//==================================================

	private void handleGraphicsDrawDelegateAddition(IDebugGraphicsDrawDelegate arg) {

		//==================================================
		// Throwables.
		//==================================================

		if(internalScope.isDestroyed()) {
			// After destruction, requests are ignored before the null check, so even a null
			// argument does not throw.
			return;
		}

		if(arg == null) {
			throw new NullArgumentException("arg");
		}

		//==================================================
		// Starts the process.
		//==================================================

		pendingDrawDelegateBuffer.add(arg);

		// Invalidating requests the draw pass that will paint the queued delegate and then drop
		// it.
		canvasFxDrawer.invalidate();
	}

	/**
	 * Static package-level entry to the private teardown, for code outside this class that holds
	 * the drawer.
	 */
	static void runDestroyStarting(DebugGraphicsDrawerImpl drawer) {
		drawer.onDestroyStarting();
	}

	private void onDestroyStarting() {

		// Clearing the property after invoking it makes a second teardown skip the disposal
		// action.
		if(doCanvasFxDrawerDisposal.get() != null) {
			doCanvasFxDrawerDisposal.get().invoke();
			doCanvasFxDrawerDisposal.set(null);
		}

		pendingDrawDelegateBuffer.clear();
	}

	private void onDrawCallback(Canvas canvas) {

		// An empty queue returns without invalidating, which ends the redraw chain that a request
		// starts.
		if(pendingDrawDelegateBuffer.isEmpty()) {
			return;
		}

		//==================================================
		// Draw delegate processing.
		//==================================================

		if(isEnabled) {

			for(IDebugGraphicsDrawDelegate drawDelegate : pendingDrawDelegateBuffer) {
				// Resetting before each delegate keeps the color, style and stroke width set by
				// one shape from carrying over to the next.
				recycledObj_paint.reset();
				drawDelegate.onDraw(canvas, recycledObj_paint);
			}

			recycledObj_paint.reset();
		}

		// The queue is cleared even while disabled, so commands issued then are not painted after
		// re-enabling.
		pendingDrawDelegateBuffer.clear();

		//--------------------------------------------------
		// Requests one more draw cycle so the drawn graphics get cleared. If no drawing commands
		// arrive before then, that cycle returns early and requests no further draws, avoiding an
		// infinite loop.
		//--------------------------------------------------

		canvasFxDrawer.invalidate();
	}

	//==================================================
	// instance methods
	//==================================================

	@Override
	public void dispatchDrawAtDepth(int depth, Action1<Canvas> canvasCb) {
		// Bypasses the queue and the enabled flag; the callback goes straight to the overlay's
		// FxPanel at the given depth.
		lsOverlay.FxPanel.callbackAtDepth(depth, canvasCb);
	}

	@Override
	public void drawBox(float x0, float y0, float x1, float y1, int baseColor) {

		handleGraphicsDrawDelegateAddition(
			new BoxGraphic(x0, y0, x1, y1, baseColor));
	}

	//--------------------------------------------------

	@Override
	public void drawTouchMarker(float x, float y, int baseColor) {

		handleGraphicsDrawDelegateAddition(
			new TouchMarkerGraphic(x, y, baseColor));
	}

	//--------------------------------------------------

	@Override public IActionEvent1<Double> getFrameDeltaTimeEvent() {
		// Exposes the delta-time event of the overlay's GUI updater as this drawer's frame event.
		return lsOverlay.GuiUpdater.DeltaTimePassed;
	}

	@Override public IActionEvent getOnBeforeDrawEvent() {
		throw new NotImplementedException();
	}

	//--------------------------------------------------

	//==================================================
	// IScopeHolder
	//==================================================

	@Override public IScope getScope() {
		return internalScope;
	}

	public void setEnabled(boolean value) {

		//==================================================
		// Throwables.
		//==================================================

		if(value && internalScope.isDestroyed()) {
			// Disabling stays allowed after destruction; only enabling a destroyed drawer throws.
			throw new InvalidPostDisposalOperationException("value == true && internalScope.isDestroyed()");
		}

		isEnabled = value;
	}
}
