/*
 * Sends one IPC request to one or more recipient packages and listens for the replies, calling an
 * optional ResultHandler until a handler call or a timeout ends it. Builder checks the required
 * settings and calls the private constructor. The constructor creates the request object,
 * subscribes to the receiver's response event and starts the timeout countdown. execute() then
 * dispatches the request to each recipient. handleResponse keeps only replies whose request code
 * matches and passes them to onResponse, and handleTimeout reports the count and destroys the
 * object. Destruction calls onEnded and clears the handler, dispatcher and request.
 */
package com.misarel.sdk.androidlib.ipc.components;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.android.HandlerOps;
import com.misarel.mx.java.CollectionOps;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.refManagement.OwnableScopeObject;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.sdk.androidlib.ipc.requests.MisarelIpcRequest;
import com.misarel.sdk.androidlib.ipc.requests.MisarelIpcResponse;

import java.util.ArrayList;

/** Component used for dispatching a single IPC request to one or
    more recipient apps, and listening asynchronously for the
    responses. */
@SuppressWarnings("WeakerAccess")
public final class AsyncMisarelIpcRequest extends OwnableScopeObject
{
  //================================================================
  //
  // Public-namespace types
  //
  //================================================================

  /** A handler for the results/outcomes of an associated
      `AsyncMisarelIpcRequest`. */
  public interface ResultHandler
  {
    /**
     * Called by execute() after its once-only check and before any request is dispatched, so it
     * comes before every onResponse and onTimeout call.
     */
    default void onStarting() {}

    /** Callback handler that is invoked for each response received. If this
        method returns `true`, notifying that the handler is done handling
        responses, the associated `AsyncMisarelIpcRequest` instance is then
        destroyed. */
    boolean onResponse(int index, MisarelIpcResponse response);

    /** Callback handler that is invoked when a timeout occurs. Note that this
        method is invoked exactly once -- even if multiple responses have
        been received. After this method has been invoked, the associated
        `AsyncMisarelIpcRequest` instance is always destroyed. */
    @CallSuper default void onTimeout(int numberOfResponsesReceived)
    {
      // Splits the single timeout call by count: handleTimeout passes receivedResponseCount, so a
      // request that got two replies ends in onTimeoutWithResponses(2), and one that got none ends
      // in onTimeoutWithNoResponses(); an override that skips super loses this split.
      if (numberOfResponsesReceived > 0)
        onTimeoutWithResponses(numberOfResponsesReceived);
      else
        onTimeoutWithNoResponses();
    }

    default void onTimeoutWithNoResponses() {}
    default void onTimeoutWithResponses(int numberOfResponsesReceived) {}

    /**
     * Called from onDestroyStarting, so it runs after a final onResponse that returned true, or
     * after onTimeout, since both of those destroy the request.
     */
    default void onEnded() {}
  }

  //================================================================
  //
  // Construction
  //
  //================================================================

  public static final class Builder
  {
    /**
     * Optional; when set, the constructor parents the built request to this scope.
     */
    @Nullable private IScopeHolder scope;
    @NonNull private final ArrayList<String> recipientPackageNameList = new ArrayList<>();
    private @Nullable MisarelIpcDispatcher ipcDispatcher;
    private @Nullable MisarelIpcReceiver ipcReceiver;
    private @Nullable TimeSpan timeout;
    private @Nullable Initializer<MisarelIpcRequest> requestInitializer;
    private @Nullable ResultHandler resultHandler;

    /**
     * Checks the required settings in a fixed order and reports only the first one missing. Scope
     * and resultHandler may stay null; without a handler, the request still times out and is
     * destroyed, but no one is notified.
     */
    public AsyncMisarelIpcRequest build()
    {
      if (recipientPackageNameList.isEmpty())
        throw new InvalidOperationException("No recipient package names have been specified.");
      else if (ipcDispatcher == null)
        throw new InvalidOperationException("IPC dispatcher had not been assigned.");
      else if (ipcReceiver == null)
        throw new InvalidOperationException("IPC receiver had not been assigned.");
      else if (timeout == null)
        throw new InvalidOperationException("Timeout duration had not been specified.");
      else if (requestInitializer == null)
        throw new InvalidOperationException("IPC request-initializer had not been assigned.");
      else
        return new AsyncMisarelIpcRequest(scope, recipientPackageNameList,
            ipcDispatcher, ipcReceiver, timeout, requestInitializer, resultHandler);
    }

    /**
     * The timeout was already scheduled inside build(), so calling execute() right away here keeps
     * the full timeout for the replies.
     */
    public AsyncMisarelIpcRequest buildAndExecute()
    {
      AsyncMisarelIpcRequest result = build();
      result.execute();
      return result;
    }

    public Builder setIpcDispatcher(@Nullable MisarelIpcDispatcher value)
    {
      ipcDispatcher = value;
      return this;
    }

    public Builder setIpcReceiver(@Nullable MisarelIpcReceiver value)
    {
      ipcReceiver = value;
      return this;
    }

    /**
     * Replaces any earlier recipients rather than appending; passing null leaves the list empty,
     * which makes build() throw.
     */
    public Builder setRecipientPackageName(@Nullable String value)
    {
      recipientPackageNameList.clear();
      if (value != null)
        recipientPackageNameList.add(value);
      return this;
    }

    /**
     * Also replaces rather than appends; a null or empty iterable leaves no recipients, so build()
     * will throw.
     */
    public Builder setRecipientPackageNames(Iterable<String> value)
    {
      recipientPackageNameList.clear();
      if (value != null)
        CollectionOps.addAllTo(recipientPackageNameList, value);
      return this;
    }

    public Builder setRequest(@Nullable Initializer<MisarelIpcRequest> value)
    {
      requestInitializer = value;
      return this;
    }

    public Builder setResultHandler(@Nullable ResultHandler value)
    {
      resultHandler = value;
      return this;
    }

    public Builder setScope(@Nullable IScopeHolder value)
    {
      scope = value;
      return this;
    }

    public Builder setTimeout(@Nullable TimeSpan value)
    {
      timeout = value;
      return this;
    }

    /**
     * Converts through nanoseconds, e.g. Duration.ofSeconds(5) becomes 5,000,000,000 ns; toNanos
     * throws ArithmeticException when a duration is too long to fit in a long.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public Builder setTimeout(@Nullable java.time.Duration value)
    {
      return this.setTimeout(value == null ? null :
          TimeSpan.fromUnit(TimeUnit.NANOSECONDS, value.toNanos()));
    }
  }

  //================================================================
  //
  // Private-interior fields
  //
  //================================================================

  @NonNull private final ArrayList<String> recipientPackageNameList;
  @Nullable private MisarelIpcDispatcher ipcDispatcher;
  /**
   * Created once in the constructor, so its request code is fixed before execute(); handleResponse
   * compares each incoming reply's code with it.
   */
  @Nullable private MisarelIpcRequest associatedRequestObj;

  private ResultHandler resultHandler;
  private boolean hasExecuted;
  /**
   * Gives each reply passed to onResponse its zero-based index; it is not incremented while no
   * result handler is set.
   */
  private int receivedResponseCount;

  //================================================================
  //
  // Private-interior methods
  //
  //================================================================

  private void handleResponse(MisarelIpcResponse receivedResponse)
  {
    // Replies that arrive before execute() are ignored, even if their request code matches.
    if (!hasExecuted)
      return;
    else if (!receivedResponse.requestCodeEquals(associatedRequestObj.getRequestCode()))
      return;

    ResultHandler _resultHandler = this.resultHandler;
    if (_resultHandler == null)
      return;

    // The post-increment gives the first reply index 0 and the second index 1; returning true
    // destroys the request, which clears the result handler.
    if (_resultHandler.onResponse(receivedResponseCount++, receivedResponse))
      this.destroySafe();
  }

  private void handleTimeout()
  {
    ResultHandler _resultHandler = this.resultHandler;
    if (_resultHandler != null)
      _resultHandler.onTimeout(receivedResponseCount);
    // Destroys whether or not a handler is set, so a request without a handler still ends at its
    // deadline.
    this.destroySafe();
  }

  //================================================================
  //
  // Public-interface methods
  //
  //================================================================

  public void execute()
  {
    // Throws once destruction has begun, for example after a timeout that fired before execute()
    // was called.
    this._assertDisposalNotStarted();

    if (hasExecuted)
    {
      throw new InvalidOperationException("Had already been executed.");
    }
    hasExecuted = true;

    ResultHandler _resultHandler = this.resultHandler;
    if (_resultHandler != null)
    {
      _resultHandler.onStarting();
    }

    for (String recipientPackageName : recipientPackageNameList)
    {
      // Sends the same request object to each recipient in list order; handleResponse matches the
      // replies by its request code.
      ipcDispatcher.dispatchRequest(recipientPackageName, associatedRequestObj);
    }
  }

  //================
  // Overridable helpers
  //================

  @Override
  protected void onDestroyStarting()
  {
    // onEnded runs at most once here, because the handler field is cleared right after it; nulling
    // the dispatcher and request lets a finished object drop them.
    ResultHandler _resultHandler = resultHandler;
    if (_resultHandler != null)
    {
      _resultHandler.onEnded();
      resultHandler = null;
    }

    ipcDispatcher = null;
    associatedRequestObj = null;
  }

  //================
  // Assignment-chaining helpers
  //================

  public AsyncMisarelIpcRequest setResultHandler(ResultHandler resultHandler)
  {
    this._assertDisposalNotStarted();

    // Allowed only before execute(), so the handler that got onStarting is the one that gets every
    // later callback.
    if (hasExecuted)
    {
      throw new InvalidOperationException("Cannot assign result handler after execution "
          + "had already been initiated.");
    }

    this.resultHandler = resultHandler;
    return this;
  }

  //================
  // Constructor
  //================

  private AsyncMisarelIpcRequest(@Nullable IScopeHolder scope,
      Iterable<String> recipientPackageNames,
      MisarelIpcDispatcher ipcDispatcher,
      MisarelIpcReceiver ipcReceiver,
      TimeSpan timeout,
      Initializer<MisarelIpcRequest> requestInitializer,
      ResultHandler resultHandler)
  {
    if (scope != null)
      this.setParent(scope);

    this.recipientPackageNameList = IterableOps.toArrayList(recipientPackageNames);
    this.ipcDispatcher = ipcDispatcher;
    // The initializer goes to the dispatcher, which builds the request now rather than at
    // execute().
    this.associatedRequestObj = ipcDispatcher.instantiateNewRequest(requestInitializer);

    // Passes this as the scope; every reply the receiver publishes reaches handleResponse, which
    // filters it by request code.
    ipcReceiver.OnResponseReceived.addScopedCallback(this,
        (Action1<MisarelIpcResponse>) (MisarelIpcResponse receivedResponse) ->
        {
          this.handleResponse(receivedResponse);
        });

    // The countdown starts here at construction, not at execute(), so any time between build() and
    // execute() counts against the timeout; when it fires on the main thread, handleTimeout
    // reports and destroys.
    HandlerOps.invokeScopedOnMainThreadAfterDelay(this, timeout, () -> this.handleTimeout());
  }
}
