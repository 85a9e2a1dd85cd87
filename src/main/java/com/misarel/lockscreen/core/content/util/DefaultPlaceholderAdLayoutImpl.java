/*
 * Layout implementation for DefaultPlaceholderAd: a late-init hook registers one instance in
 * AdLayoutImpl.AdSubclassBindings keyed by that ad class. Its declarations give a fixed two-thirds
 * vignette opacity, no interaction widget and no feedback button, and each view is wrapped in a
 * new SimpleImageAdLayoutEntity.
 */
package com.misarel.lockscreen.core.content.util;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.content.layout.AdInteractionWidgetSetup;
import com.misarel.lockscreen.core.content.layout.AdLayoutIconButtonSetup;
import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.mx.java.init.InvokeOnInit;

final class DefaultPlaceholderAdLayoutImpl extends AdLayoutImpl<DefaultPlaceholderAd,
            SimpleImageAdLayoutEntity<DefaultPlaceholderAd>>
    {
        /**
         * Registration happens only here, so the binding exists only after this InvokeOnInit.Late
         * method has been invoked.
         */
        @InvokeOnInit.Late
        private static void onInit()
        {
            AdLayoutImpl
                    .AdSubclassBindings
                    .registerImplInstanceFor(DefaultPlaceholderAd.class, new DefaultPlaceholderAdLayoutImpl());
        }

        @Nullable
        @Override
        protected Float declareFixedVignetteOpacity()
        {
            return 0.66666667f;
        }

        @Nullable
        @Override
        protected AdInteractionWidgetSetup<? super DummyAdBase> declareInteractionWidgetSetup()
        {
            // Null declares no interaction widget for this ad type.
            return null;
        }

        @Nullable
        @Override
        protected AdLayoutIconButtonSetup<? super DummyAdBase> declareFeedbackButtonSetup()
        {
            // Null declares no feedback button either.
            return null;
        }

        @Override
        public SimpleImageAdLayoutEntity<DefaultPlaceholderAd> instantiateNewViewWrapper(IAdLayoutEnvironment layoutEnv)
        {
            // Each call creates a new wrapper bound to the given environment.
            return new SimpleImageAdLayoutEntity<>(layoutEnv);
        }
    }
