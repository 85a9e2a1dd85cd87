/*
 * A debug layout whose text view shows the content type of the featured ad each time a featured-ad
 * transition is committed. Its visibility follows the debug-widgets preference through the base
 * class. The text view reference is resolved from this layout's styleable attribute while the base
 * layout runs its attribute initialization, so it must be set before any commit arrives.
 */
package com.misarel.lockscreen.core.debugUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenFeaturedAdListener;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.mx.android.uiUtil.AttrViewRef;
import com.misarel.mx.android.uiUtil.StyledLayoutBase;
import com.misarel.mx.java.EnumOps;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;

public final class ActiveContentItemDebugInfoLayout extends LockScreenDebugComponentLayout
        implements LockScreenFeaturedAdListener
{
        public ActiveContentItemDebugInfoLayout(Context context) {
            super(context);
        }

        public ActiveContentItemDebugInfoLayout(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public ActiveContentItemDebugInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Set during styleable initialization and read on every featured-ad commit.
         */
        private AttrViewRef<TextView> infoTextViewRef;


        /**
         * Resolves the info text view reference from this layout's own styleable attribute.
         */
        private void loadFeedbackButtonPositioningAttr(AttrViewRef.StyleableAttrInitializer attrInit) {
            infoTextViewRef = attrInit.getViewRef(R.styleable.ActiveContentItemDebugInfoLayout_activeContentItemDebugInfoTextView);
        }
        @Override
        protected IChangeNotifyingReadableProperty<Boolean> declareAssociatedToggleProperty() {
            // Ties this layout's visibility to the shared debug-widgets preference.
            return LockScreenAppEnv.get().LockScreenDebugPrefs.AreDebugWidgetsEnabled;
        }

        @Override
        public void onLockScreenFeaturedAdTransitionCommit(LockScreenSignal.FeaturedAdTransitionCommit changeArgs, boolean isAnimated) {
            // Updates are skipped while not visible, so the text shows only the last commit seen
            // while visible.
            if (this.getVisibility() != VISIBLE) return;

            // A null subject shows "N/A"; a subject whose content type is null shows "null"
            // through the fallback name.
            if (changeArgs.Subject != null) {
                infoTextViewRef.value().setText(
                        "Content Type: "
                        + EnumOps.tryGetName(changeArgs.Subject.getContentType(), "null")
                );
            } else {
                infoTextViewRef.value().setText("Content Type: N/A");
            }
        }

        @Override
        protected void onStyleableAttrInit(StyledLayoutBase.StyleableInitializer baseAttrInit) {
            super.onStyleableAttrInit(baseAttrInit);
            // Calls super first so base attributes are initialized, then registers this class's
            // styleable set with its own initializer.
            baseAttrInit.initStyleable(
                    R.styleable.ActiveContentItemDebugInfoLayout,
                    ownAttrInit -> loadFeedbackButtonPositioningAttr(ownAttrInit)
            );
        }
    }
