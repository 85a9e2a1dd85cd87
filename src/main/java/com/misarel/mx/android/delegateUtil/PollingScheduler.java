/*
 * Keeps an ordered list of timed callbacks that form one repeating cycle, plus a position in
 * seconds within that cycle. invokeAtInterval appends an entry and returns it as the disposable.
 * Disposing the entry removes it, and if its span lay before the position, the position moves
 * back. Start times are summed from list order on demand rather than stored.
 */
package com.misarel.mx.android.delegateUtil;

import androidx.annotation.NonNull;

import com.misarel.mx.java.ProcessState;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.interfaces.IDisposable;
import com.misarel.mx.java.refManagement.ScopeObject;
import com.misarel.mx.java.time.TimeSpan;

import java.util.ArrayList;

public final class PollingScheduler extends ScopeObject {
  /**
   * List order is cycle order: each entry's span starts where the previous one ends.
   */
  private final ArrayList<Entry> cycleElements = new ArrayList<>();

  private double currentTimeInCycle;

  /**
   * Sums the intervals of the entries ahead of the given one; with 1 s, 2 s and 3 s, the third
   * entry starts at 3.0. An entry not in the list throws FailsafeException.
   */
  private double computeCycleStartTimeOf(@NonNull PollingScheduler.Entry methodArg) {
    boolean __isVisitedNoMatch = false;
    double output = 0.0;

    for (PollingScheduler.Entry item : this.cycleElements) {
      if (item == methodArg) {
        __isVisitedNoMatch = true;
        break;
      }

      output += item.getInterval().toSecondsDouble();
    }
    if (!__isVisitedNoMatch)
      throw new FailsafeException();
    return output;
  }

  private double computeTotalCycleDuration() {
    double output = 0.0;

    for (PollingScheduler.Entry item : this.cycleElements)
      output += item.getInterval().toSecondsDouble();

    return output;
  }

  public PollingScheduler() {
    super(null, ScopeObject.ExplicitArg.NO_PARENT);
  }

  @NonNull
  public IDisposable invokeAtInterval(TimeSpan intervalDuration, Action callback) {
    final PollingScheduler.Entry output = new PollingScheduler.Entry(
        intervalDuration, callback);

    // Runs inside Entry.dispose while the state is IN_PROGRESS, so getInterval still works here;
    // once dispose finishes, the interval is cleared.
    output.setOnDisposalCallback(new Action() {

      @Override
      public void invoke() {
        // Subtracting the removed span keeps the position on the same point of the remaining
        // entries. The start is looked up before removal because the lookup throws for an entry
        // that is no longer listed.
        if (PollingScheduler.this.currentTimeInCycle > PollingScheduler.this.computeCycleStartTimeOf(output))
          PollingScheduler.this.currentTimeInCycle -= output.getInterval().toSecondsDouble();

        PollingScheduler.this.cycleElements.remove(output);
      }
    });

    this.cycleElements.add(output);

    return output;
  }

  /**
   * Disposal moves from null to IN_PROGRESS to ENDED. getInterval works until ENDED, while invoke
   * and setOnDisposalCallback work only before disposal begins.
   */
  private static final class Entry implements IDisposable {
    private ProcessState disposalState;

    private TimeSpan interval;

    private Action callback;

    private Action onDisposalCallback;

    public Entry(TimeSpan interval, Action callback) {
      this.interval = interval;
      this.callback = callback;
    }

    private void assertDisposalNotEnded() {
      if (this.disposalState == ProcessState.ENDED)
        throw new InvalidPostDisposalOperationException();
    }

    private void assertDisposalNotStarted() {
      // A null state means disposal has not begun yet.
      if (this.disposalState != null && this.disposalState.impliesHasStarted())
        throw new InvalidPostDisposalOperationException();
    }

    @Override
    public void dispose() {
      if (this.disposalState != null && this.disposalState.impliesHasStarted())
        return;

      this.disposalState = ProcessState.IN_PROGRESS;

      try {
        if (this.onDisposalCallback != null)
          this.onDisposalCallback.invoke();
      } finally {
        this.disposalState = ProcessState.ENDED;
        this.interval = null;
        this.callback = null;
        this.onDisposalCallback = null;
      }
    }

    @NonNull
    public TimeSpan getInterval() {
      this.assertDisposalNotEnded();
      return this.interval;
    }

    public void invoke() {
      this.assertDisposalNotStarted();

      this.callback.invoke();
    }

    public void setOnDisposalCallback(Action value) {
      this.assertDisposalNotStarted();

      this.onDisposalCallback = value;
    }
  }
}
