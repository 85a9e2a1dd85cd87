/*
 * A custom Android view that paints a depth-ordered list of drawers on each draw pass. Persistent
 * drawers live in drawOrder, which is kept sorted by descending depth, so higher depths are
 * painted first and lower ones are painted over them. One-shot callbacks from callbackAtDepth wait
 * in pendingDrawBuffer, are merged into a per-pass copy, finalDrawOrder, and are then discarded. A
 * drawer's invalidation is forwarded to the view's invalidate(), and removals requested during a
 * pass are queued in onAfterDraw and run once painting ends.
 */
package com.misarel.mx.android.uiUtil.canvasFx;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.misarel.mx.java.IWritableProperty;
import com.misarel.mx.java.LinkedListOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.ArgumentStateException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.miscUtil.OccurrenceCounter;

import java.util.ArrayList;
import java.util.LinkedList;

public final class CanvasFxView extends View {

	/**
	 * The tag carries a per-class instance number, so the logs of several views can be told apart.
	 */
	private final Logger _Log;

	//	//////////////////////////////////////////////////////////////////////

	abstract static class DrawerEntry {

		public DrawerEntry (final int depthValue) {
			DepthValue = depthValue;
		}

		public abstract void onDraw (Canvas canvas);

		/**
		 * Fixed when the entry is created; entries are never re-sorted, so changing a drawer's
		 * depth means removing it and adding it again.
		 */
		public final int DepthValue;

	}

	//	//////////////////////////////////////////////////////////////////////

	static final class CanvasDrawerEntry extends DrawerEntry {

		private final CanvasFxDrawer drawer;

		public CanvasDrawerEntry (final int depthValue, final CanvasFxDrawer drawer) {

			super(depthValue);

			this.drawer = drawer;
		}

		@Override
		public void onDraw (final Canvas canvas)
		{
			// Goes through handleDraw, so the drawer's onlyDrawIfInvalidated setting applies here.
			drawer.handleDraw(canvas);
		}

	}

	//	//////////////////////////////////////////////////////////////////////

	static final class CallbackDrawerEntry extends DrawerEntry {

		/**
		 * Runs only in the single pass its entry is merged into.
		 */
		private final Action1<Canvas> drawCallback;

		public CallbackDrawerEntry (final int depthValue, final Action1<Canvas> drawCallback) {

			super(depthValue);

			this.drawCallback = drawCallback;
		}

		@Override
		public void onDraw (final Canvas canvas)
		{
			drawCallback.invoke(canvas);
		}

	}

	//	//////////////////////////////////////////////////////////////////////

	private final LinkedList<CanvasDrawerEntry> drawOrder;

	/**
	 * One-shot callbacks queued since the last pass; the next onDraw empties this buffer.
	 */
	private final ArrayList<CallbackDrawerEntry> pendingDrawBuffer;

	/**
	 * A scratch list that is rebuilt and cleared in every pass.
	 */
	private final LinkedList<DrawerEntry> finalDrawOrder;

	/**
	 * True only while onDraw paints; the deferring remove helpers check it to decide whether to
	 * queue.
	 */
	private boolean isInvokingOnDraw;

	/**
	 * Shared by every added drawer; turns a drawer's invalidation into View.invalidate(), which
	 * schedules a new draw pass.
	 */
	private final Action onDrawerInvalidatedResponse = new Action() {
		@Override
		public void invoke ()
		{
			invalidate();
		}
	};

	/**
	 * Removal actions queued during a pass, which are run and cleared after it.
	 */
	private final LinkedList<Action> onAfterDraw;

	// removal is postponed until after the current draw pass
	private void deferDetachEntry (final CanvasDrawerEntry entry)
	{
		if (isInvokingOnDraw) {
			onAfterDraw.addLast(new RemoveEntryAction(this, entry));
		} else {
			drawOrder.remove(entry);
		}
	}

	private void deferRemoveEntry (final CanvasDrawerEntry entry)
	{
		if (isInvokingOnDraw) {
			onAfterDraw.addLast(new RemoveEntryDirectAction(this, entry));
		} else {
			drawOrder.remove(entry);
		}
	}

	private void removeEntryNow (final CanvasDrawerEntry entry)
	{
		// LinkedList.remove(Object) matches with equals, which the entries do not override, so it
		// matches the same instance; an absent entry is a no-op, so a repeated removal does no
		// harm.
		drawOrder.remove(entry);
	}

	private void removeEntryFromOrder (final CanvasDrawerEntry entry)
	{
		drawOrder.remove(entry);
	}

	//	//////////////////////////////////////////////////////////////////////

	public CanvasFxView (final Context context, final AttributeSet attrs) {

		super(context, attrs);

	{
			final int _inst_ = OccurrenceCounter.SharedClassInstanceCounter.preIncrementCount(CanvasFxView.class);

			_Log = Logger.newDefaultInstance().setPolicy(LogPolicy.ALLOW_ALL)
					.setTagFromDisplayNameOf(CanvasFxView.class, "#" + _inst_);
		}

		drawOrder = new LinkedList();

		pendingDrawBuffer = new ArrayList();

		finalDrawOrder = new LinkedList();

		onAfterDraw = new LinkedList();
	}

	//	//////////////////////////////////////////////////////////////////////

	@Deprecated
	public void addAtDepth (final CanvasFxDrawer drawer, final int depthValue, @Nullable final IWritableProperty<Action> delegatedRemove)
	{
		final CanvasDrawerEntry entry = new CanvasDrawerEntry(depthValue, drawer);

		// addAtDepth in order
		{
			boolean placed = false;

			// Inserts the entry ahead of the first entry with a smaller depth, and ties go after
			// existing equal depths. For example, depths [5, 2] plus a new 3 give [5, 3, 2],
			// because index 0 holds 5, which is not smaller, and index 1 holds 2.
			for (int i = 0; i < drawOrder.size(); ++i) {
				if (drawOrder.get(i).DepthValue < entry.DepthValue) {
					LinkedListOps.insertBeforeIn(drawOrder, i, entry);
					placed = true;
					break;
				}
			}

			if (!placed) {
				drawOrder.addLast(entry);
			}
		}

		// Requests no redraw itself; if the drawer already has one pending, adding this callback
		// triggers the view's invalidation.
		drawer.Invalidated.addCallback(onDrawerInvalidatedResponse);

		if (delegatedRemove != null) {
			// The caller gets a DetachEntryAction that it can invoke later to take this entry out.
			delegatedRemove.set(new DetachEntryAction(this, entry));
		}
	}

	public void addAtDepth (final CanvasFxDrawer drawer, final int depthValue)
	{
		addAtDepth(drawer, depthValue, null);
	}

	public void addScopedAtDepth (final IScopeHolder scopeHolder, final CanvasFxDrawer drawer, final int depthValue)
	{
		if (scopeHolder == null) {
			throw new NullArgumentException("scopeHolder");
		}

		// Rejected because this entry's removal is tied to the scope's destroyed event.
		if (scopeHolder.__isScopeDestroyed()) {
			throw new ArgumentStateException("scopeHolder.__isScopeDestroyed()");
		}

		final CanvasDrawerEntry entry = new CanvasDrawerEntry(depthValue, drawer);

		// addAtDepth in order
		{
			boolean placed = false;

			for (int i = 0; i < drawOrder.size(); ++i) {
				if (drawOrder.get(i).DepthValue < entry.DepthValue) {
					LinkedListOps.insertBeforeIn(drawOrder, i, entry);
					placed = true;
					break;
				}
			}

			if (!placed) {
				drawOrder.addLast(entry);
			}
		}

		drawer.Invalidated.addCallback(onDrawerInvalidatedResponse);

		// When the scope ends, ScopeEndDetachAction removes the entry, deferring the removal if a
		// pass is running.
		scopeHolder.getOnScopeDestroyedEvent().addCallback(new ScopeEndDetachAction(this, entry));
	}

	public void callbackAtDepth (final int depth, final Action1<Canvas> callback)
	{
		// Not sorted yet and no redraw requested; the callback runs in the next pass only.
		pendingDrawBuffer.add(new CallbackDrawerEntry(depth, callback));
	}

	public void detachEntry (final CanvasDrawerEntry entry)
	{
		deferDetachEntry(entry);
	}

	public void detachEntryOnScopeEnd (final CanvasDrawerEntry entry)
	{
		deferRemoveEntry(entry);
	}

	public void removeEntry (final CanvasDrawerEntry entry)
	{
		removeEntryNow(entry);
	}

	public void removeEntryDirect (final CanvasDrawerEntry entry)
	{
		removeEntryFromOrder(entry);
	}

	@Override
	protected void onDraw (final Canvas canvas)
	{
		// Set before any drawer runs, so removals triggered by drawers or their callbacks are
		// queued instead of applied.
		isInvokingOnDraw = true;

		{
			// Copies drawOrder so one-shot entries can be merged without touching the persistent
			// order.
			for (int i = 0; i < drawOrder.size(); ++i) {
				finalDrawOrder.addLast(drawOrder.get(i));
			}
		}

		if (!pendingDrawBuffer.isEmpty()) {
			for (final DrawerEntry entry : pendingDrawBuffer) {
				boolean placed = false;

				for (int i = 0; i < finalDrawOrder.size(); ++i) {
					if (finalDrawOrder.get(i).DepthValue < entry.DepthValue) {
						LinkedListOps.insertBeforeIn(finalDrawOrder, i, entry);
						placed = true;
						break;
					}
				}

				if (!placed) {
					finalDrawOrder.addLast(entry);
				}
			}

			pendingDrawBuffer.clear();

			// Requests one more pass, which is drawn without the callbacks just merged.
			invalidate();
		}

		for (final DrawerEntry entry : finalDrawOrder) {
			entry.onDraw(canvas);
		}

		finalDrawOrder.clear();

		// Cleared before the queued removals run, so any removal requested from here on applies at
		// once.
		isInvokingOnDraw = false;

		for (final Action action : onAfterDraw) {
			action.invoke();
		}

		onAfterDraw.clear();
	}

}
