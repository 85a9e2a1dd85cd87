/*
 * Fires its callbacks once enough time has accumulated, driven by a delayed task that reposts
 * itself on a message queue. Each tick adds the fixed update interval to an accumulator, compares
 * the sum with the invocation threshold, posts the next tick and then fires if due. The handler
 * and update interval must be set before setInvocationInterval, and all three values before resume
 * or restart, or InvalidOperationException is thrown. Pausing or starting disposal stops the
 * reposting at the next tick.
 */
package com.misarel.mx.android.delegateUtil;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.misarel.mx.android.messagingUtil.HandlerWrapper;
import com.misarel.mx.android.messagingUtil.MessageQueueInteractor;
import com.misarel.mx.java.LongOps;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventUtil.AbstractEvent;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.time.TimeSpan;

public final class RecurringEvent extends AbstractEvent<RecurringEvent, Action>
  implements IActionEvent {

  /**
   * Handed to onInvoked; it simply runs any Action it is applied to.
   */
  private final Action1<Action> callbackInvocationHandler = new Action1<Action>() {

    @Override
    public void invoke(Action value) {
      value.invoke();
    }
  };

  private final Runnable handlerCallback = new Runnable() {

    @Override
    public void run() {
      // The pending value is cleared before onUpdate so that onUpdate can post the next tick. Once
      // disposal has started, the tick ends here and nothing is reposted.
      long deltaTimeInMs = RecurringEvent.this.pendingFixedIntervalInMillis;

      RecurringEvent.this.pendingFixedIntervalInMillis = null;
      if (RecurringEvent.this.hasDisposalStarted())
        return;
      RecurringEvent.this.onUpdate(deltaTimeInMs);
    }

  };

  private long accumulatedIntervalInMillis;

  private Long fixedIntervalInMillis;

  private MessageQueueInteractor handler;

  private boolean isRunning;

  /**
   * Non-null exactly while a tick is posted and not yet run; it holds the delay that tick was
   * posted with.
   */
  private Long pendingFixedIntervalInMillis;

  private Long thresholdIntervalInMillis;

  private void assertFullyInitialized() {
    if (this.handler == null)
      throw new InvalidOperationException(
          "Assertion failed: 'Handler assigned.'");

    if (this.thresholdIntervalInMillis == null)
      throw new InvalidOperationException(
          "Assertion failed: 'Threshold interval assigned.'");

    if (this.fixedIntervalInMillis == null)
      throw new InvalidOperationException(
          "Assertion failed: 'Fixed interval assigned.'");
  }

  private boolean isUpdatePending() {
    return this.pendingFixedIntervalInMillis != null;
  }

  private void onUpdate(long deltaTimeInMillis) {
    this._assertDisposalNotStarted();
    this.assertFullyInitialized();

    // A paused event returns before rescheduling, which is what ends the tick loop after pause.
    if (!this.isRunning)
      return;

    // The comparison uses the sum before reduction: with a 1000 ms threshold and 300 ms ticks the
    // sums run 300, 600, 900, 1200, so the fourth tick fires.
    boolean shouldInvoke = (this.accumulatedIntervalInMillis += deltaTimeInMillis)
        >= this.thresholdIntervalInMillis;

    this.accumulatedIntervalInMillis =
        LongOps.fracExc(this.accumulatedIntervalInMillis, 0L, this.thresholdIntervalInMillis);

    // Zero-delta calls from resume and setInvocationInterval reach this point while a tick may
    // already be posted; the check keeps a single tick in flight.
    if (!this.isUpdatePending())
      this.scheduleNextUpdate();

    if (!shouldInvoke)
      return;

    this.onInvoked(this.callbackInvocationHandler);
  }

  private void scheduleNextUpdate() {
    if (this.isUpdatePending())
      throw new InvalidOperationException(
          "Assertion failed: 'Update not pending.'");

    this.pendingFixedIntervalInMillis = this.fixedIntervalInMillis;
    this.handler.postDelayed(this.handlerCallback,
        this.pendingFixedIntervalInMillis);
  }

  /**
   * These state setters are skipped quietly while disposal is under way and throw once it has
   * ended.
   */
  public RecurringEvent clearProgress() {
    this._assertDisposalNotEnded();
    if (this.hasDisposalStarted())
      return this;

    this.accumulatedIntervalInMillis = 0;

    return this;
  }


  public boolean isFiring() {
    this._assertDisposalNotStarted();

    return this.isBeingInvoked();
  }

  public RecurringEvent pause() {
    this._assertDisposalNotEnded();
    if (this.hasDisposalStarted())
      return this;

    this.isRunning = false;

    return this;
  }

  /**
   * Stops the event and zeroes the accumulator; restart then resumes, which posts a tick if none
   * is pending.
   */
  public RecurringEvent reset() {
    this._assertDisposalNotEnded();
    if (this.hasDisposalStarted())
      return this;

    this.isRunning = false;
    this.clearProgress();

    return this;
  }

  public RecurringEvent restart() {
    this._assertDisposalNotStarted();
    this.assertFullyInitialized();

    this.reset();
    this.resume();

    return this;
  }

  public RecurringEvent resume() {
    this._assertDisposalNotStarted();
    this.assertFullyInitialized();

    // onUpdate(0) posts the first tick without adding time; a tick still pending from before a
    // pause is reused instead of posting a second one.
    this.isRunning = true;
    this.onUpdate(0);

    return this;
  }

  public RecurringEvent setHandler(
      @NonNull MessageQueueInteractor value) {
    this._assertDisposalNotStarted();

    if (value == null)
      throw new NullArgumentException();

    this.handler = value;

    return this;
  }


  public RecurringEvent setInvocationInterval(long durationInMillis) {
    this._assertDisposalNotStarted();

    this.thresholdIntervalInMillis = durationInMillis;
    // When the event is running, a smaller threshold can fire at once if the accumulator already
    // reaches it.
    this.onUpdate(0);

    return this;
  }

  public RecurringEvent setTimerUpdateInterval(@NonNull TimeSpan value) {
    this._assertDisposalNotStarted();

    this.fixedIntervalInMillis = value.toLong(TimeUnit.MILLISECONDS);

    return this;
  }

  @NonNull
  public RecurringEvent setHandler(@NonNull Handler value) {

    this._assertDisposalNotStarted();

    if (value == null)
      throw new NullArgumentException();

    // A plain Handler is wrapped in HandlerWrapper, so both overloads store the same type.
    this.handler = new HandlerWrapper(value);

    return this;
  }

  public RecurringEvent setInvocationInterval(@NonNull TimeSpan duration) {
    return this.setInvocationInterval(duration.toLong(TimeUnit.MILLISECONDS));
  }
}
