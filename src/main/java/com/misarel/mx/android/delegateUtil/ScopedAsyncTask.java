/*
 * Wraps AsyncTask so that each task owns a scope object and logger, and routes the framework
 * callbacks through final methods into overridable hooks. Either subclass it and implement
 * _doInBackground, or use constructNew, whose staged builder collects delegates and produces an
 * anonymous subclass that calls them. When the task finishes or is cancelled, its scope is
 * destroyed and _onEnded runs, then the result or cancel hook, then cleanup. Destroying the scope
 * cancels the task without interrupting it. Guard flags keep the ended and cleanup hooks to one
 * run each, even though cancellation enters two callbacks.
 */
package com.misarel.mx.android.delegateUtil;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.interfaces.IScopeParentable;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

import java.util.concurrent.Executor;

/**
 * {@link AsyncTask} with scope management.
 *
 * @param <TParams>
 * The type of the parameters sent to the task upon execution.
 * @param <TProgress>
 * The type of the progress units published during the background computation.
 * @param <TResult>
 * The type of the result of the background computation.
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public abstract class ScopedAsyncTask<TParams,TProgress,TResult>
    extends AsyncTask<TParams, TProgress, TResult> implements IScopeParentable, IScopeHolder {

  /**
   * First builder stage: the parent scope holder is required before a display name, then an
   * optional log policy, then the callbacks.
   */
  public interface IDefScope<TParams, TProgress, TResult> {
    IDefDisplayName<TParams, TProgress, TResult> setScope(IScopeHolder value);
  }

  public interface IDefDisplayName<TParams, TProgress, TResult> {
    IDefLogPolicy<TParams, TProgress, TResult> setDisplayName(String value);
  }

  /**
   * Because this stage extends IDefCallbacks, the log policy override can be skipped.
   */
  public interface IDefLogPolicy<TParams, TProgress, TResult>
      extends IDefCallbacks<TParams, TProgress, TResult> {
    IDefCallbacks<TParams, TProgress, TResult> overrideLogPolicy(LogPolicy value);
  }

  /**
   * Setters may be called in any order and repeated, and the last value wins. The two
   * setOnCancelledCallback overloads fill separate slots, and both delegates run on cancellation.
   */
  public interface IDefCallbacks<TParams,TProgress,TResult>
    extends IInstantiatable<TParams, TProgress, TResult> {

    @NonNull
    IDefCallbacks<TParams, TProgress, TResult> setOnPostConstructorCallback(
        Action1<ScopedAsyncTask<TParams, TProgress, TResult>> value);

    @NonNull
    IDefCallbacks<TParams, TProgress, TResult> setDoInBackgroundCallback(
        Func1<TParams[], TResult> value);

    @NonNull
    IDefCallbacks<TParams, TProgress, TResult> setOnCancelledCallback(
        Action value);

    @NonNull
    IDefCallbacks<TParams, TProgress, TResult> setOnCancelledCallback(
        Action1<TResult> value);

    @NonNull
    IDefCallbacks<TParams, TProgress, TResult> setOnEndedCallback(Action value);

    @NonNull
    IDefCallbacks<TParams, TProgress, TResult> setOnPostExecuteCallback(
        Action1<TResult> value);

    @NonNull
    IDefCallbacks<TParams, TProgress, TResult> setOnPreExecuteCallback(
        Action value);

    @NonNull
    IDefCallbacks<TParams, TProgress, TResult> setOnProgressUpdateCallback(
        Action1<TProgress[]> value);
  }

  public interface IInstantiatable<TParams, TProgress, TResult> {

    @NonNull
    ScopedAsyncTask<TParams, TProgress, TResult> instantiate();

    @NonNull
    ScopedAsyncTask<TParams, TProgress, TResult> instantiateAndExecuteOn(Executor executor, TParams... params);
  }

  /**
   * One object plays every stage, with each setter returning this under the next stage's
   * interface; every setter rejects null with NullArgumentException.
   */
  private static final class Builder<TParams,TProgress,TResult>
      implements IDefScope<TParams, TProgress, TResult>, IDefDisplayName<TParams, TProgress, TResult>,
      IDefLogPolicy<TParams, TProgress, TResult>, IDefCallbacks<TParams, TProgress, TResult> {

    private final DelegateRefSet<TParams, TProgress, TResult> delegateRefSet = new DelegateRefSet<>();
    private String displayName;
    @Nullable
    private Action1<ScopedAsyncTask<TParams, TProgress, TResult>> onPostConstructorCallback;
    @Nullable
    private LogPolicy overriddenLogPolicy;
    private IScopeHolder scope;

    public Builder() {}

    @NonNull
    @Override
    public ScopedAsyncTask<TParams, TProgress, TResult> instantiate() {
      // The generated _doInBackground calls this delegate without a null check, so it is required
      // here.
      if (this.delegateRefSet.doInBackground == null)
        throw new InvalidOperationException(
        "delegateRefSet.doInBackground == null");

      // Each task gets its own copy of the delegates, so later setter calls on the builder do not
      // reach tasks already made, and a task's cleanup clears only its own copy; one builder can
      // produce several tasks.
      final DelegateRefSet<TParams, TProgress, TResult> delegateRefSetCopy =
          new DelegateRefSet<>();

      delegateRefSetCopy.copyStateFrom(this.delegateRefSet);

      ScopedAsyncTask<TParams, TProgress, TResult> output = new ScopedAsyncTask<TParams, TProgress, TResult>() {

        @Override
        protected TResult _doInBackground(TParams... paramsIn) {
          return delegateRefSetCopy.doInBackground.invoke(paramsIn);
        }

        @Override
        protected void _onCancelled(TResult arg) {
          ActionOps.invokeNullSafe(delegateRefSetCopy.onCancelled1, arg);
        }

        @Override
        protected void _onCleanup() {
          delegateRefSetCopy.clearAll();
        }

        @Override
        protected void _onEnded() {
          ActionOps.invokeNullSafe(delegateRefSetCopy.onEnded);
        }

        @Override
        protected void _onPostExecute(TResult result) {
          ActionOps.invokeNullSafe(delegateRefSetCopy.onPostExecute, result);
        }

        @Override
        protected void _onPreExecute() {
          ActionOps.invokeNullSafe(delegateRefSetCopy.onPreExecute);
        }

        // Progress updates go straight to the delegate, because the base class leaves
        // onProgressUpdate overridable instead of routing it through a hook.
        @Override
        protected void onProgressUpdate(TProgress... values) {
          ActionOps.invokeNullSafe(delegateRefSetCopy.onProgressUpdate, values);
        }

        @Override
        protected void _onCancelled() {
          ActionOps.invokeNullSafe(delegateRefSetCopy.onCancelled);
        }
      };

      // The parent, display name and log policy are applied after the base constructor, so an
      // override replaces the default WARNINGS_AND_ERRORS_ONLY policy.
      output.scope.setParent(this.scope);
      output.scope.DisplayName.setValue(this.displayName);

      ScopedAsyncTask<TParams, TProgress, TResult> output1 = output;

      if (this.overriddenLogPolicy != null)
        output1.scope.getLogger().setPolicy(this.overriddenLogPolicy);

      // Runs last, on the fully configured task.
      if (this.onPostConstructorCallback != null)
        this.onPostConstructorCallback.invoke(output);

      return output;
    }

    @Override
    public ScopedAsyncTask<TParams, TProgress, TResult> instantiateAndExecuteOn(final Executor executor, TParams... params) {
      if (executor == null)
        throw new NullArgumentException("executor");

      // The task is built, including the post-constructor callback, before it is submitted to the
      // executor.
      ScopedAsyncTask<TParams, TProgress, TResult> result = this.instantiate();
      result.executeOnExecutor(executor, params);

      return result;
    }

    @NonNull
    @Override
    public IDefCallbacks<TParams, TProgress, TResult> overrideLogPolicy(LogPolicy value) {
      if (value == null)
        throw new NullArgumentException();

      this.overriddenLogPolicy = value;

      return this;
    }

    @Override
    public IDefLogPolicy<TParams, TProgress, TResult> setDisplayName(String value) {
      if (value == null)
        throw new NullArgumentException();

      this.displayName = value;

      return this;
    }

    @NonNull
    @Override
    public IDefCallbacks<TParams, TProgress, TResult> setDoInBackgroundCallback(Func1<TParams[], TResult> value) {
      if (value == null)
        throw new NullArgumentException();

      this.delegateRefSet.doInBackground = value;

      return this;
    }

    @NonNull
    public IDefCallbacks<TParams, TProgress, TResult> setOnCancelledCallback(Action value) {
      if (value == null)
        throw new NullArgumentException();

      this.delegateRefSet.onCancelled = value;

      return this;
    }

    @NonNull
    @Override
    public IDefCallbacks<TParams, TProgress, TResult> setOnCancelledCallback(Action1<TResult> value) {
      if (value == null)
        throw new NullArgumentException();

      this.delegateRefSet.onCancelled1 = value;

      return this;
    }

    @NonNull
    @Override
    public IDefCallbacks<TParams, TProgress, TResult> setOnEndedCallback(Action value) {
      if (value == null)
        throw new NullArgumentException();

      this.delegateRefSet.onEnded = value;

      return this;
    }

    @NonNull
    @Override
    public IDefCallbacks<TParams, TProgress, TResult> setOnPostConstructorCallback(
        Action1<ScopedAsyncTask<TParams, TProgress, TResult>> value) {
      if (value == null)
        throw new NullArgumentException();

      this.onPostConstructorCallback = value;

      return this;
    }

    @NonNull
    @Override
    public IDefCallbacks<TParams, TProgress, TResult> setOnPostExecuteCallback(
        Action1<TResult> value) {
      if (value == null)
        throw new NullArgumentException();

      this.delegateRefSet.onPostExecute = value;

      return this;
    }

    @NonNull
    @Override
    public IDefCallbacks<TParams, TProgress, TResult> setOnPreExecuteCallback(Action value) {
      if (value == null)
        throw new NullArgumentException();

      this.delegateRefSet.onPreExecute = value;

      return this;
    }

    @NonNull
    @Override
    public IDefCallbacks<TParams, TProgress, TResult> setOnProgressUpdateCallback(
        Action1<TProgress[]> value) {
      if (value == null)
        throw new NullArgumentException();

      this.delegateRefSet.onProgressUpdate = value;

      return this;
    }

    @NonNull
    @Override
    public IDefDisplayName<TParams, TProgress, TResult> setScope(IScopeHolder value) {
      if (value == null)
        throw new NullArgumentException();

      this.scope = value;

      return this;
    }
}

  private static final class DelegateRefSet<TParams,TProgress,TResult> {
    public Func1<TParams[], TResult> doInBackground;
    public Action onCancelled;
    public Action1<TResult> onCancelled1;
    public Action onEnded;
    public Action1<TResult> onPostExecute;
    public Action onPreExecute;
    public Action1<TProgress[]> onProgressUpdate;

    /**
     * Called from the task's cleanup so that the task stops holding the delegates once it has
     * ended.
     */
    private void clearAll() {
      this.onPreExecute = null;
      this.doInBackground = null;
      this.onPostExecute = null;
      this.onEnded = null;
      this.onProgressUpdate = null;
      this.onCancelled1 = null;
      this.onCancelled = null;
    }

    public void copyStateFrom(DelegateRefSet<TParams, TProgress, TResult> target) {
      this.onPreExecute = target.onPreExecute;
      this.doInBackground = target.doInBackground;
      this.onPostExecute = target.onPostExecute;
      this.onEnded = target.onEnded;
      this.onProgressUpdate = target.onProgressUpdate;
      this.onCancelled1 = target.onCancelled1;
      this.onCancelled = target.onCancelled;
    }
  }

  /**
   * Applied in the constructor; the builder may override it afterwards.
   */
  private static final LogPolicy DEFAULT_LOG_POLICY;

  static {
    DEFAULT_LOG_POLICY = LogPolicy.WARNINGS_AND_ERRORS_ONLY;
  }

  /**
   * Cancellation reaches onEnded twice, once through each onCancelled overload; this flag keeps
   * _onEnded to one call.
   */
  private boolean hasInvokedOnEnded;

  /**
   * Set on the first cleanup so that the hook and the delegate clearing run once per task.
   */
  private boolean hasPerformedCleanup;

  private final Logger logger;

  private final OwnableScopeObject scope;

  public ScopedAsyncTask() {
    this.scope = OwnableScopeObject.newAssociatedWith(this.getClass());

    final ScopedAsyncTask<TParams, TProgress, TResult> _this = this;

    // Destroying the scope, from elsewhere or through onEnded, requests cancel(false), which does
    // not interrupt a running background thread.
    this.scope.getOnDestroyedEvent().addCallback(new Action() {

      @Override
      public void invoke() {
        _this.cancel(false);
      }
    });

    // The logger belongs to the scope, and the default policy set here can be replaced by the
    // builder.
    this.logger = this.scope.getLogger();
    this.logger.setPolicy(DEFAULT_LOG_POLICY);
  }

  /**
   * Sets the scope's display name after the default constructor has built the scope.
   */
  public ScopedAsyncTask(String displayName) {
    this();

    this.scope.DisplayName.setValue(displayName);
  }

  /**
   * Entry point to the staged builder; the type arguments are fixed at this call.
   */
  @NonNull
  public static <TParams, TProgress, TResult> IDefScope<TParams, TProgress, TResult>
    constructNew() {
    return new Builder<>();
  }

  private void onCleanup() {
    if (this.hasPerformedCleanup)
      return;

    this.logger.d("onCleanup()");
    this.hasPerformedCleanup = true;

    this._onCleanup();
  }

  /**
   * destroySafe runs on every call and only the hook is guarded, so the scope is gone before the
   * result or cancel hooks run.
   */
  private void onEnded() {
    this.logger.d("onEnded(...)");

    this.scope.destroySafe();

    if (this.hasInvokedOnEnded)
      return;

    this.hasInvokedOnEnded = true;

    this._onEnded();
  }

  /**
   * The only required hook; it runs on the background thread with the arguments passed to execute.
   */
  protected abstract TResult _doInBackground(TParams... params);

  protected void _onCancelled() {
  }

  protected void _onCancelled(TResult result) {
  }

  protected void _onCleanup() {
  }

  protected void _onEnded() {
  }

  protected void _onPostExecute(TResult result) {
  }

  protected void _onPreExecute() {
  }

  /**
   * Parent management is delegated to the owned scope.
   */
  @Override
  public final void clearParent() {
    this.scope.clearParent();
  }

  @Nullable
  @Override
  protected final TResult doInBackground(TParams... params) {
    // A task cancelled before its background work begins returns null without calling
    // _doInBackground.
    if (this.isCancelled())
      return null;

    this.logger.d("doInBackground(...)");

    return this._doInBackground(params);
  }

  @Override
  public IScope getScope() {
    return this.scope;
  }

  @Override
  protected final void onCancelled(TResult result) {
    // On cancellation the order is onEnded, _onCancelled(result), then super.onCancelled(result).
    // Its AsyncTask default calls onCancelled(), which runs the guarded onEnded, _onCancelled()
    // and the cleanup, so the onCleanup below finds the flag set and returns.
    this.onEnded();

    this.logger.d("onCancelled(...)");

    this._onCancelled(result);

    super.onCancelled(result);

    this.onCleanup();
  }

  @Override
  protected final void onPostExecute(TResult result) {
    // The scope is destroyed and _onEnded runs before _onPostExecute receives the result; cleanup
    // then clears the delegates.
    this.onEnded();

    this.logger.d("onPostExecute(...)");

    this._onPostExecute(result);

    this.onCleanup();
  }

  @Override
  protected final void onPreExecute() {
    // Runs on the UI thread before the background work; there is no ended or cleanup step here.
    this.logger.d("onPreExecute()");

    this._onPreExecute();
  }

  @Override
  public final void overwriteParent(IScopeHolder newParent) {
    this.scope.overwriteParent(newParent);
  }

  @Override
  public final void setParent(IScopeHolder parent) {
    this.scope.setParent(parent);
  }

  @Override
  protected final void onCancelled() {
    // Reached directly or through super.onCancelled(result); either way, onEnded and onCleanup
    // keep their hooks from running twice.
    this.onEnded();

    this.logger.d("onCancelled()");

    this._onCancelled();

    this.onCleanup();
  }
}
