/*
 * Shared icon-button setup for an ad's feedback menu. The button is available only for ads that
 * have a menu, shows one lazily loaded cross icon, and on click opens a dialog that lists the
 * menu's answers as checkboxes. Each AnswerListItem wraps an inflated row holding a CheckBox. A
 * row is seeded from the menu's current selection with its change callback muted; after that,
 * every user toggle writes straight back to the menu through setAnswerSelectedAt. The dialog's
 * only button dismisses it, so there is no separate confirm or undo step.
 */
package com.misarel.lockscreen.core.content.layout;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.api.IQAMenu;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.uiUtil.abstraction.IActivityProxy;
import com.misarel.mx.android.uiUtil.dialogs.DialogButtonSpecs;
import com.misarel.mx.java.LazyInit;
import com.misarel.mx.java.elements.primitive.Action1;

public
final class StandardFeedbackButtonSetup
	extends AdLayoutIconButtonSetup<IAdBase> {

/**
 * Single shared instance; the private constructor keeps it the only one.
 */
public static final
AdLayoutIconButtonSetup<IAdBase> SHARED_INSTANCE = new StandardFeedbackButtonSetup();

private StandardFeedbackButtonSetup(){
    super();
}

@Override
protected
boolean _isAvailable(IAdBase subjectAd) {
    // Ads whose getMenu returns null are reported as unavailable.
    return subjectAd.getMenu() != null;
}

/**
 * Loaded on first use and then reused, so every ad gets the same Drawable object.
 */
private static final LazyInit<Drawable> sharedIconDrawable = new LazyInit<Drawable>() {
    @Override
    protected Drawable onInitialize() {
        return LockScreenAppEnvOps.getDrawableRes(R.drawable.ic_x_cross);
    }
};

@Override
protected
Drawable _getImageObj(IActivityProxy activity, IAdBase subjectAd) {
    return sharedIconDrawable.get();
}

@Override
protected
void _onClicked(
		IActivityProxy activity,
		IAdBase subjectAd
) {
	// Fetch menu ref
	final IQAMenu menu = subjectAd.getMenu();
	
	// Show dialog
    activity.tryShowNewDialog(
            activity.createNewDialogBuilder()
                    .setTitleText(menu.getQuestionText())
                    .setBodyViewInstantiationFunc((context, dialogRef) -> {
                        // Init the root view
                        final ViewGroup rootView = LockScreenAppEnvOps.inflateLayout(R.layout.standard_ad_feedback_dialog_body);
    
                        // Init list container
                        final ViewGroup listContainer = ViewOps.findViewFrom(rootView, R.id.itemGroup);
                        // Removes any children the inflated layout placed in the container, so it
                        // holds only the answer rows added below.
                        listContainer.removeAllViews();
    
                        // Create a list item for each answer
                        for(int i = 0; i < menu.getAnswerCount(); ++i) {
                            // Create a list item
                            final AnswerListItem item = new AnswerListItem();
                            // Final copy of the loop index for the lambdas, so each row reads and
                            // writes its own answer.
                            final int answerIndex = i;
    
                            // Seeded through setIsCheckedValue, so setting the initial state is
                            // not reported back to the menu as a selection change.
                            item.setIsCheckedValue(menu.isAnswerSelectedAt(answerIndex)); //< Update from current state
                            item.setLabelText(menu.getAnswerTextAt(answerIndex));
                            // Each toggle updates the menu immediately, and closing the dialog
                            // does not roll it back.
                            item.setOnCheckedHandler((isChecked) -> {
                                menu.setAnswerSelectedAt(answerIndex, isChecked);
                            });
    
                            // Add to list container
                            listContainer.addView(
                                    item.getRootView(),
                                    new FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.WRAP_CONTENT
                                    )
                            );
                        }
                        
                        return rootView;
                    })
                    // Add neutral button
                    .setNeutralButtonSpecs(
                            new DialogButtonSpecs(
                                    LockScreenAppEnvOps.getStringRes(R.string.ok),
                                    (dialogRef) -> {
                                        // OK only dismisses the dialog; each answer was already
                                        // written to the menu when it was toggled.
                                        dialogRef.dismiss();
                                    }
                            )
                    )
                    .setCancelable(true)
    );
}

/**
 * One checkbox row in the feedback dialog; its handler receives only changes that do not come from
 * setIsCheckedValue.
 */
private
static final class AnswerListItem {
	
	//region Properties
	private final View rootView;
		public View getRootView() { return this.rootView; }
	
	@Nullable
	private Action1<Boolean> onCheckedChangedHandler;
			/**
			 * Returns this for chaining. With a null handler, a toggle changes only the checkbox
			 * itself.
			 */
			public AnswerListItem setOnCheckedHandler(@Nullable Action1<Boolean> onCheckedChangedHandler) { this.onCheckedChangedHandler = onCheckedChangedHandler; return this; }
	
	/**
	 * True only during setIsCheckedValue, which tells onCheckBoxChecked to ignore the change that
	 * results.
	 */
	private boolean ignoreOnCheckedChangeCallback;
	//endregion
	
	//region Framework Element Refs
	private final CheckBox checkBoxView;
	//endregion
	
	//region Constructors
	public
	AnswerListItem() {
		this.rootView = LockScreenAppEnvOps.inflateLayout(R.layout.lock_screen_feedback_dialog_item);
		this.checkBoxView = ViewOps.findViewFrom(rootView, R.id.checkBox);
		
		// CompoundButton calls this listener from inside setChecked when the state changes, which
		// is why the flag must be set around that call.
		this.checkBoxView.setOnCheckedChangeListener((buttonView, isChecked) -> {
			onCheckBoxChecked(buttonView, isChecked);
		});
	}
	//endregion
	
	//region Methods
    public AnswerListItem setBackgroundColor(@ColorInt int colorInt) {
		this.rootView.setBackgroundColor(colorInt);
		
		return this;
	}
	
	public void setIsCheckedValue(boolean newIsCheckedValue) {
	    // The finally block clears the flag even if setChecked throws, so later user toggles are
	    // not dropped.
	    try {
            this.ignoreOnCheckedChangeCallback = true;
			this.checkBoxView.setChecked(newIsCheckedValue);
        } finally {
            this.ignoreOnCheckedChangeCallback = false;
        }
	}
	
	public AnswerListItem setLabelText(String labelText) {
		this.checkBoxView.setText(labelText);
		
		return this;
	}
	//endregion
	
	//region Callbacks
	private void onCheckBoxChecked(CompoundButton buttonView, boolean isChecked) {
		if(
			this.ignoreOnCheckedChangeCallback //< Suppressed while the value is set via setIsCheckedValue(...)
		) {
			return;
		}
		
		final Action1<Boolean> callback = this.onCheckedChangedHandler;
		if(callback != null) {
			callback.invoke(isChecked);
		}
	}
	//endregion
}

}
