/*
 * Links each overlay's parallax toggle button to the parallaxing preference, but only when the
 * resource flag enables layer parallaxing. A press flips the preference, and the label follows the
 * preference's change event rather than the click, so a change made anywhere keeps the label in
 * sync. The same preference change is what makes OrientationBasedParallaxing fade its offsets in
 * or out.
 */
package com.misarel.lockscreen.core.instance;

import android.view.View;
import android.widget.TextView;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.LockScreenPrefs;
import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.BoolOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.refManagement.ScopeObject;

final class ParallaxToggleButtonBehaviour extends ScopeObject {

    private final View button;
    private final TextView buttonLabel;


    @InvokeOnInit.Late
    private static void onInit() {
        if (LockScreenAppEnvOps.getBoolRes(R.bool.LockScreen_IsLayerParallaxingAvailable)) {
            LockScreenOverlay.Created.addCallback(new Action1<LockScreenOverlay>() {
                @Override
                public void invoke(LockScreenOverlay arg) { new ParallaxToggleButtonBehaviour(arg); }
            });
        }
    }


    /**
     * Does nothing while the app preference marks widgets as not interactable, so the preference
     * and the label stay unchanged.
     */
    private void onPressed() {
        if (!LockScreenAppEnv.get().LockScreenAppPrefs.AreWidgetsInteractable.get()) { return; }
        BoolOps.toggle(LockScreenPrefs.IsParallaxingEnabled);
    }


    private void updateLabel() {
        buttonLabel.setText(
                LockScreenPrefs.IsParallaxingEnabled.get() ? "3D" : "2D");
    }


    /**
     * Removes the click listener as disposal begins, so presses after that point no longer toggle
     * the preference.
     */
    @Override
    protected void onDestroyStarting() { button.setOnClickListener(null); }


    /**
     * Shows the button, hooks up its click and sets the initial label before subscribing to
     * preference changes.
     */
    private ParallaxToggleButtonBehaviour(LockScreenOverlay lockScreen) {
        super(lockScreen);

        button = ViewOps.findViewFrom(lockScreen.getRootPanel(), R.id.parallaxToggleButton);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onPressed(); }
        });

        buttonLabel = (TextView)ViewOps.findViewFrom(button, R.id.label);
        updateLabel();

        LockScreenPrefs.IsParallaxingEnabled.getOnChangedEvent().addScopedCallback(this, new Action1<Boolean>() {
            @Override
            public void invoke(Boolean arg) { updateLabel(); }
        });
    }

}
