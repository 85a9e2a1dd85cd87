/*
 * Base for scope objects that can take focus. It keeps the token passed to onFocusGranted, forgets
 * it on onFocusLost, and releases it when destruction starts. Each event is then handed to an
 * overridable _on hook, which does nothing by default.
 */
package com.misarel.mx.java.focusHandling;

import com.misarel.mx.java.refManagement.ScopeObject;

public abstract class FocusableScopeObject extends ScopeObject implements IFocusable
{
    private IFocusToken currentFocusToken;

    protected final boolean hasFocus()
    {
        return currentFocusToken != null;
    }

    @Override
    protected final void onDestroyStarting()
    {
        if (hasFocus())
        {
            releaseFocus();
        }
        _onDisposalStarting();
    }

    @Override
    public final void onFocusDenied()
    {
        _onFocusDenied();
    }

    @Override
    public final void onFocusGranted(IFocusToken token)
    {
        currentFocusToken = token;
        _onFocusGranted();
    }

    @Override
    public final void onFocusLost()
    {
        currentFocusToken = null;
        _onFocusLost();
    }

    protected final boolean releaseFocus()
    {
        if (hasFocus() == false)
        {
            return false;
        }
        // The field is cleared before release() because releasing can call back into onFocusLost
        // synchronously; the local copy keeps the token reachable for that call.
        final IFocusToken currentFocusToken = this.currentFocusToken;
        this.currentFocusToken = null;
        currentFocusToken.release();
        return true;
    }

    protected void _onDisposalStarting()
    {

    }

    protected void _onFocusDenied()
    {

    }

    protected void _onFocusGranted()
    {

    }

    protected void _onFocusLost()
    {

    }
}
