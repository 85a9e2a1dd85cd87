/*
 * Grants focus to one IFocusable at a time. requestFocusTo ignores or denies requests while a live
 * FocusHandler exists; otherwise it sets isFocusAssigned to true, creates a handler and activates
 * it, which passes the subject a token. Releasing that token, calling forceReleaseFocus or
 * destroying the module disposes the handler. Disposal sets the property back to false and then
 * calls the subject's onFocusLost.
 */
package com.misarel.mx.java.focusHandling;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.InvalidCyclicInvocationException;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IDisposable;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.refManagement.ScopeObject;

public final class FocusProviderModule extends ScopeObject implements IFocusProvider
{
    /**
     * Set only while requestFocusTo is setting up a handler; a nested request during that time
     * throws InvalidCyclicInvocationException.
     */
    private boolean isAssigningNewHandler;
    /**
     * Starts false; set true just before a handler is made, and false again by that handler's
     * onDisposed callback.
     */
    private final ChangeNotifyingProperty<Boolean> isFocusAssigned = new ChangeNotifyingProperty<>(false).setParent(this).setDisplayName("isFocusAssigned");

    private FocusProviderModule(@Nullable IScopeHolder parent, @Nullable String displayName, ExplicitArg... explicitArgs)
    {
        super(parent, displayName, explicitArgs);
    }

    public static FocusProviderModule newInstance(@Nullable String displayName)
    {
        return new FocusProviderModule(null, displayName, ScopeObject.ExplicitArg.NO_PARENT);
    }

    public static FocusProviderModule newScopedInstance(IScopeHolder scope, @Nullable String displayName)
    {
        return new FocusProviderModule(scope, displayName);
    }

    /**
     * True only when a live handler was disposed here. False during the module's own disposal or
     * when no focus is held. Throws after full disposal.
     */
    public boolean forceReleaseFocus()
    {
        if (isFullyDisposed())
        {
            throw new InvalidPostDisposalOperationException();
        }
        if (hasDisposalStarted())
        {
            logger.w("forceReleaseFocus() --> hasDisposalStarted() == true");
            return false;
        }
        if (hasActiveFocusHandler() == false)
        {
            return false;
        }
        activeFocusHandler.dispose();
        return true;
    }

    @Override
    public IChangeNotifyingReadableProperty<Boolean> getIsFocusAssignedProperty()
    {
        return isFocusAssigned;
    }

    @Override
    public boolean isFocusAssigned()
    {
        return FocusProviderDefaults.isFocusAssigned(this);
    }

    @Override
    protected void onDestroyStarting()
    {
        // dispose is a no-op on a handler that is already disposing or disposed.
        if (activeFocusHandler != null)
        {
            activeFocusHandler.dispose();
        }
    }

    @Override
    public void requestFocusTo(final IFocusable subject)
    {
        if (hasDisposalStarted())
        {
            throw new InvalidPostDisposalOperationException();
        }
        // Catches calls made back into this method during setup, e.g. from the subject's
        // onFocusGranted, which activate() runs synchronously.
        if (isAssigningNewHandler)
        {
            throw new InvalidCyclicInvocationException();
        }
        if (subject == null)
        {
            throw new NullArgumentException();
        }
        // An INITIAL or ACTIVE handler blocks new grants: a repeat request from its own subject is
        // ignored, and any other subject gets onFocusDenied.
        if (hasActiveFocusHandler())
        {
            if (activeFocusHandler.getSubject() == subject)
            {
                logger.w("'" + subject + "' already has focus; request ignored.");
            }
            else
            {
                logger.w("Denied focus to '" + subject + "'; current focus token has not (yet) been released.");
                subject.onFocusDenied();
            }
            return;
        }
        try
        {
            isAssigningNewHandler = true;
            isFocusAssigned.set(true);
            activeFocusHandler = new FocusHandler(subject, new Action()
            {
                @Override
                public void invoke()
                {
                    isFocusAssigned.set(false);
                }
            });
            // The subject may release its token inside onFocusGranted, which disposes the handler
            // before this method returns.
            activeFocusHandler.activate();
        }
        finally
        {
            // Cleared in finally so that a throwing activate does not block later requests.
            isAssigningNewHandler = false;
        }
    }

    /**
     * Kept after disposal, so liveness is checked with hasActiveFocusHandler rather than a null
     * test.
     */
    private FocusHandler activeFocusHandler;

    private boolean hasActiveFocusHandler()
    {
        // A disposing handler counts as inactive, so a request made from the subject's onFocusLost
        // can already succeed.
        return (activeFocusHandler != null && activeFocusHandler.getState().impliesDisposal() == false);
    }

    /**
     * One grant whose state only moves forward in the order INITIAL, ACTIVE, DISPOSING, DISPOSED;
     * its token's release() calls dispose().
     */
    private static final class FocusHandler implements IDisposable
    {
        @Override
        public void dispose()
        {
            switch (state)
            {
                case DISPOSING:
                case DISPOSED:
                    break;
                default:
                    // Set first so that a dispose or release reached again from the callbacks
                    // below hits the no-op branch.
                    state = State.DISPOSING;

                    // onDisposed runs first, so the provider already reports no focus when the
                    // subject hears of the loss.
                    onDisposed.invoke();
                    onDisposed = null;

                    subject.onFocusLost();
                    subject = null;

                    state = State.DISPOSED;
                    break;
            }
        }

        public enum State
        {
            INITIAL,
            ACTIVE,
            DISPOSING,
            DISPOSED;

            /**
             * Any constant not listed here throws NotImplementedException, so a new state needs
             * its own case.
             */
            public boolean impliesDisposal()
            {
                switch (this)
                {
                    case DISPOSING:
                    case DISPOSED:
                        return true;
                    case ACTIVE:
                    case INITIAL:
                        return false;
                    default:
                        throw new NotImplementedException(this);
                }
            }
        }

        public FocusHandler(IFocusable subject, Action onDisposed)
        {
            if (subject == null)
            {
                throw new NullArgumentException("subject");
            }
            if (onDisposed == null)
            {
                throw new NullArgumentException("onDisposed");
            }
            this.subject = subject;
            this.onDisposed = onDisposed;
            this.state = State.INITIAL;
        }

        private Action onDisposed;

        private State state;

        private IFocusable subject;

        public void activate()
        {
            switch (state)
            {
                case ACTIVE:
                    Logger.DIRECT.d(FocusHandler.class, "Instance already active!");
                    return;
                case DISPOSED:
                case DISPOSING:
                    throw new InvalidPostDisposalOperationException();
                default:
                    // ACTIVE is set before the callback so that a release() inside onFocusGranted
                    // disposes through the normal path.
                    state = State.ACTIVE;

                    subject.onFocusGranted(new IFocusToken()
                    {
                        @Override
                        public void release()
                        {
                            dispose();
                        }
                    });
            }
        }

        public State getState()
        {
            return state;
        }

        /**
         * Throws once disposal begins, because dispose clears the subject.
         */
        public IFocusable getSubject()
        {
            switch (state)
            {
                case DISPOSING:
                case DISPOSED:
                    throw new InvalidPostDisposalOperationException();
                default:
                    return subject;
            }
        }
    }
}
