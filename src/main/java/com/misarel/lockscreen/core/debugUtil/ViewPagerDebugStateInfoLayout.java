/*
 * Debug widget that shows the content view pager's latest scroll state as text. Styleable init
 * resolves the info TextView reference; on attaching to the lock screen the text becomes "N/A" and
 * a handler for ContentViewPagerScrollStateChangeSignal is registered, which writes the new
 * state's name while the layout is visible. AreDebugWidgetsEnabled is its toggle property.
 */
package com.misarel.lockscreen.core.debugUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.ContentViewPagerScrollStateChangeSignal;
import com.misarel.lockscreen.core.instance.LockScreenFeaturedAdListener;
import com.misarel.mx.android.uiUtil.AttrViewRef;
import com.misarel.mx.android.uiUtil.StyledLayoutBase;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;

// The featured ad transition callbacks keep the listener interface's default behaviour.
public final class ViewPagerDebugStateInfoLayout
        extends LockScreenDebugComponentLayout
        implements LockScreenFeaturedAdListener {

    /**
     * Set only in styleable init; if that has not run before attachment or a signal, it is still
     * null there.
     */
    private AttrViewRef<TextView> infoTextViewRef;

    @Override
    protected IChangeNotifyingReadableProperty<Boolean> declareAssociatedToggleProperty() {
        return LockScreenAppEnv.get().LockScreenDebugPrefs.AreDebugWidgetsEnabled;
    }

    public ViewPagerDebugStateInfoLayout(Context context) {
        super(context);
    }

    public ViewPagerDebugStateInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerDebugStateInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the info TextView reference from this layout's styleable attribute.
     */
    private void loadFeedbackButtonPositioningAttr(
            AttrViewRef.StyleableAttrInitializer init) {
        infoTextViewRef = init.<TextView>getViewRef(R.styleable.ViewPagerDebugStateInfoLayout_viewPagerStateDebugInfoTextView);
    }

    @Override
    protected void onStyleableAttrInit(StyledLayoutBase.StyleableInitializer init) {
        // Super runs first so the base layout's attributes are set up before this layout's own
        // styleable.
        super.onStyleableAttrInit(init);
        init.initStyleable(R.styleable.ViewPagerDebugStateInfoLayout,
                theInit -> loadFeedbackButtonPositioningAttr(theInit));
    }

    @Override
    protected void onAttachedToLockScreen() {
        super.onAttachedToLockScreen();
        // Placeholder until the first scroll state signal arrives.
        infoTextViewRef.value().setText("N/A");
        addParentLockScreenSignalHandler(
                ContentViewPagerScrollStateChangeSignal.class,
                s -> showScrollState(s));
    }

    private void showScrollState(ContentViewPagerScrollStateChangeSignal signal) {
        // Signals arriving while hidden are dropped, so after becoming visible the text may show
        // an older state until the next signal.
        if (getVisibility() != VISIBLE)
            return;
        infoTextViewRef.value().setText(signal.newScrollState.name());
    }

}
