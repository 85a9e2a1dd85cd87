/*
 * Builds a horizontal row of debug buttons over each lock screen overlay, shown while the
 * debug-widgets preference is on. After init, each created overlay gets toggle pads and a bar. The
 * bar's list and RecyclerView are set up lazily, the first time it becomes visible. At that point
 * the static Created event lets listeners append buttons, the static always-present buttons are
 * added, and the whole list is sorted by label and handed to the adapter. After setup the bar is
 * sealed, and pressing a button passes the owning overlay to its handler.
 */
package com.misarel.lockscreen.core.instance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.presence.LockScreenPresenceContext;
import com.misarel.lockscreen.core.uiUtil.DebugModeTogglePadBehaviour;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.uiUtil.GenericRecyclerViewAdapter;
import com.misarel.mx.android.uiUtil.GenericRecyclerViewHolder;
import com.misarel.mx.java.BoolOps;
import com.misarel.mx.java.CollectionOps;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.refManagement.ScopeObject;

import java.util.ArrayList;
import java.util.Collection;

public final class LockScreenDebugButtonBar extends ScopeObject {
    private GenericRecyclerViewAdapter buttonBarAdapter;
    /**
     * Holds the buttons gathered during setup. It is non-null only inside
     * handleInstantiationAnnouncement, which is the window in which append can add to it.
     */
    private Collection<ButtonSpecs> buttonSpecsCollection;

    /**
     * Raised once per bar, during its first show, with the bar as argument; listeners add their
     * buttons with append here.
     */
    private static final ActionEvent1<LockScreenDebugButtonBar> onCreated = new ActionEvent1<>();
    public static final IActionEvent1<LockScreenDebugButtonBar> Created = onCreated.setStaticNamespace(LockScreenDebugButtonBar.class).setDisplayName("Created");

    public final LockScreenOverlay AssociatedLockScreen;
    private ViewGroup viewGroup;
    private RecyclerView buttonBar;
    private boolean isInstantiated;
    private boolean isVisible;
    private boolean hasAnnouncedInstantiation;

    /**
     * Shared by every bar and copied in at each bar's setup, so a button added later appears only
     * in bars set up afterwards.
     */
    private static final ArrayList<ButtonSpecs> alwaysPresentButtonSpecs = new ArrayList<>();

    private LockScreenDebugButtonBar(LockScreenOverlay instance) {
        super(instance);

        this.AssociatedLockScreen = instance;

        LockScreenDebugButtonBar self = this;
        // The callback is tied to this object's scope, and each later change passes the new
        // preference value straight to setVisible.
        LockScreenAppEnv.get().LockScreenDebugPrefs.AreDebugWidgetsEnabled.addScopedOnChangedEventCallback(this, self::setVisible);

        boolean isDebugEnabled = LockScreenAppEnv.get().LockScreenDebugPrefs.AreDebugWidgetsEnabled.get();
        // The initial state also hides the bar for a test launch. Because isVisible starts false,
        // a false here returns early and setup waits until the first show.
        setVisible(isDebugEnabled && instance.PresenceHost.PresenceContext != LockScreenPresenceContext.TEST_LAUNCH);
    }

    /**
     * The viewGroup argument is unused; each holder inflates its own square button layout. onBind
     * sets the click listener on every bind, so a recycled holder always calls the spec it
     * currently shows.
     */
    private GenericRecyclerViewHolder createButtonHolder(ViewGroup viewGroup) {
        View layoutRoot = LockScreenAppEnvOps.inflateLayout(R.layout.debug_button_square);
        TextView labelView = layoutRoot.findViewById(R.id.label);

        return new GenericRecyclerViewHolder<ButtonSpecs>(layoutRoot) {
            @Override
            public void onBind(ButtonSpecs content) {
                layoutRoot.setOnClickListener((view) -> handleClick(content, view));
                labelView.setText(content.Label);
            }

            private void handleClick(ButtonSpecs self, View v) {
                // Handlers receive the overlay this bar belongs to, not the clicked view.
                self.OnPressed.invoke(LockScreenDebugButtonBar.this.AssociatedLockScreen);
            }
        };
    }

    public static void addAlwaysPresentButton(String label, Action1<LockScreenOverlay> onPressHandler) {
        var buttonSpecs = new ButtonSpecs(label, onPressHandler);
        alwaysPresentButtonSpecs.add(buttonSpecs);
    }

    /**
     * Does its work on the first show only: it builds the list, lets Created listeners fill it,
     * wires the RecyclerView, and then seals the bar.
     */
    private void handleInstantiationAnnouncement() {
        if (this.hasAnnouncedInstantiation) {
            return;
        }

        this.buttonSpecsCollection = new ArrayList<>();

        // Set before raising the event so any nested call to this method returns at once instead
        // of rebuilding.
        this.hasAnnouncedInstantiation = true;
        // Listeners may append their own buttons while this event runs
        onCreated.invoke(this);

        viewGroup = AssociatedLockScreen.findViewById(R.id.debugWidgetOverlay);

        buttonBarAdapter = new GenericRecyclerViewAdapter();

        buttonBarAdapter.declareViewHolderCreationFuncFor(ButtonSpecs.class, this::createButtonHolder);

        buttonBar = ViewOps.findViewFrom(viewGroup, R.id.debugButtonBar);
        buttonBar.setLayoutManager(new LinearLayoutManager(LockScreenAppEnv.getApplication(), LinearLayoutManager.HORIZONTAL, false));
        buttonBar.setItemAnimator(new DefaultItemAnimator());

        buttonBar.setAdapter(buttonBarAdapter);

        // Always-present buttons are added after the listener buttons, but the sort below decides
        // the final position, not the order they were added in.
        CollectionOps.addAllTo(buttonSpecsCollection, alwaysPresentButtonSpecs);

        CollectionOps.sort(buttonSpecsCollection, (a, b) -> StringOps.compare(a.Label, b.Label));

        buttonBarAdapter.replaceCurrentItemsWith(buttonSpecsCollection);

        this.isInstantiated = true;
        // Setting isInstantiated makes later append calls throw instead of editing a list the
        // adapter already shows.
        this.buttonSpecsCollection = null;
    }

    /**
     * Hooked to overlay creation in onInitLate, so every overlay gets toggle pads and its own bar.
     */
    private static void onCreated(LockScreenOverlay lockScreen) {
        DebugModeTogglePadBehaviour.createFrom(lockScreen.findViewById(R.id.debugTogglePad1), lockScreen.findViewById(R.id.debugTogglePad2));

        new LockScreenDebugButtonBar(lockScreen);
    }

    @InvokeOnInit.Early
    private static void onInitEarly() {
        // Pressing this flips the preference, and the change callback registered in the
        // constructor then hides the bar.
        addAlwaysPresentButton("(Disable Debug Widgets)", (__) -> {
            var prefs = LockScreenAppEnv.get().LockScreenDebugPrefs;

            BoolOps.toggle(prefs.AreDebugWidgetsEnabled);
        });
    }

    /**
     * Uses the Late marker, while the always-present button and Created registrations in these
     * files use Early.
     */
    @InvokeOnInit.Late
    private static void onInitLate() {
        LockScreenOverlay.Created.addCallback(LockScreenDebugButtonBar::onCreated);
    }

    /**
     * Repeated values are ignored. Setup runs before viewGroup is touched, because viewGroup is
     * only assigned there.
     */
    private void setVisible(boolean isTrue) {
        if (this.isVisible == isTrue) {
            return;
        }

        handleInstantiationAnnouncement();
        this.isVisible = isTrue;
        viewGroup.setVisibility(isTrue ? View.VISIBLE : View.GONE);
    }

    /**
     * Meant for Created listeners, which is the one window where the list exists and
     * isInstantiated is still false.
     */
    public void append(ButtonSpecs buttonSpecs) {
        if (this.isInstantiated) {
            throw new InvalidOperationException("isInstantiated");
        }

        this.buttonSpecsCollection.add(buttonSpecs);
    }

    /**
     * Immutable label and press handler; the handler receives the owning overlay.
     */
    public static final class ButtonSpecs {
        final String Label;
        final Action1<LockScreenOverlay> OnPressed;

        public ButtonSpecs(String label, Action1<LockScreenOverlay> onPressed) {
            this.OnPressed = onPressed;
            this.Label = label;
        }

        /**
         * Wraps a no-argument handler so that it ignores the overlay.
         */
        @Deprecated
        public ButtonSpecs(String label, Action onPressed) {
            this(label, (arg) -> onPressed.invoke());
        }

        /**
         * The label is transformed by labelModFunc once, at construction.
         */
        public ButtonSpecs(String label, Func1<String, String> labelModFunc, Action1<LockScreenOverlay> onPressed) {
            this(labelModFunc.invoke(label), onPressed);
        }

        @Deprecated
        public ButtonSpecs(String label, Func1<String, String> labelModFunc, Action onPressed) {
            this(labelModFunc.invoke(label), labelModFunc, (arg) -> onPressed.invoke());
        }
    }
}
