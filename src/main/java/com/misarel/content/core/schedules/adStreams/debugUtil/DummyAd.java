/*
 * Abstract base for debug dummy ads: it extends DummyAdBase and implements IAd, but every IAd
 * override here except debugOnly_setLink throws NotImplementedException. A concrete dummy must
 * therefore override whichever of these methods its layout path actually calls, or it fails at
 * runtime rather than at compile time. The one piece of working state is the action link, which
 * setLink stores and debugOnly_setLink forwards to.
 */
package com.misarel.content.core.schedules.adStreams.debugUtil;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.misarel.content.core.schedules.adStreams.ActionButton;
import com.misarel.content.core.schedules.adStreams.AdChoices;
import com.misarel.content.core.schedules.adStreams.IAd;
import com.misarel.content.core.schedules.adStreams.MotionEventRecorder;
import com.misarel.content.core.schedules.model.v60.ActionLink;
import com.misarel.content.core.schedules.model.v60.Heart;
import com.misarel.lockscreen.core.content.util.DummyAdBase;
import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.sdk.androidlib.rest.SimpleCallback;

import java.util.List;

public abstract class DummyAd extends DummyAdBase implements IAd{

    /**
     * Written through setLink; being private, subclasses cannot read it directly and have to go
     * through setLink to change it.
     */
    private ActionLink link;

    /**
     * The throwing stubs compile against IAd, so a caller that reaches one on a dummy fails when
     * it runs, with NotImplementedException.
     */
    @Override
    public Int2d getDimensions() { throw new NotImplementedException();}

    //----------------------------------------------------

    @Override
    public View getView(final ViewGroup viewParent_option)  { throw new NotImplementedException(); }

    @Override
    public void setActionView(final View actionView, final List<View> secondaryActionViews) { throw new NotImplementedException();}

    @Override
    public void clearActionView() { throw new NotImplementedException(); }

    @Override
    public void setAdClicked() { throw new NotImplementedException(); }

    /**
     * Both lock overloads and unLock throw, so a lock/unlock flow can't be exercised with a
     * subclass that doesn't override all three.
     */
    @Override
    public void lock(final SimpleCallback<MotionEvent> unLockHandler) { throw new NotImplementedException(); }

    @Override
    public void lock(final SimpleCallback<MotionEvent> unLockHandler, final ActionButton button) { throw new NotImplementedException(); }

    @Override
    public void unLock() { throw new NotImplementedException(); }

    //----------------------------------------------------

    @Override
    public boolean hasAdChoices() { throw new NotImplementedException(); }

    /**
     * The whole AdChoices group throws, hasAdChoices included, so code that checks hasAdChoices
     * before calling getAdChoices still fails.
     */
    @Override
    public AdChoices getAdChoices() { throw new NotImplementedException(); }

    @Override
    public void clickAdChoices() { throw new NotImplementedException(); }

    @Override
    public void setAdChoicesClicked() { throw new NotImplementedException(); }

    @Override
    public void click(final Context context_option, final MotionEventRecorder motionEventRecorder_option) { throw new NotImplementedException(); }

    //----------------------------------------------------

    @Override
    @Nullable
    public BitmapDrawable getBitmapDrawable()  { throw new NotImplementedException(); }

    @Override
    public BitmapDrawable getIconBitmapDrawable()  { throw new NotImplementedException(); }

    //----------------------------------------------------

    @Override
    @Nullable
    public Drawable getIconDrawable() { throw new NotImplementedException(); }

    //----------------------------------------------------

    @Nullable
    @Override
    public Heart getHeart() { throw new NotImplementedException(); }

    //----------------------------------------------------

    protected final void setLink(final ActionLink link){
        // The setter is protected final, so subclasses can assign the link but cannot change how
        // it is stored.
        this.link = link;
    }

    @Override
    public void debugOnly_setLink(final ActionLink link){
        // Delegating here means the IAd debug hook and the subclass path share a single assignment
        // point.
        setLink(link);
    }

}
