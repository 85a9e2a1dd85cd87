/*
 * Shows a dialog that lets the user pick a pause duration and confirm it. The constructor inflates
 * the layout, wires the confirm and cancel buttons, and fills the radio group with one button per
 * PauseDurationOption. Checking a button records the selection and enables confirm. Confirming
 * shows a toast, activates the selected option and dismisses. Any dismissal, including a cancel,
 * runs the caller's onClosed callback.
 */
package com.misarel.lockscreen.core.presence;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.DialogOps;
import com.misarel.mx.java.elements.primitive.Action;

public final class LockScreenPauseConfigDialog
{
    /**
     * Set only from a checked radio button, so it is non-null whenever the confirm button is
     * enabled.
     */
    private PauseDurationOption selectedOption;
    
    private final Button confirmButton;
    
    /***********************************************************************************************************************************
     ** Members.
     ***********************************************************************************************************************************/
    private final Dialog instance;
    
    private LockScreenPauseConfigDialog(final Context context, final Action onClosed)
    {
        instance = new Dialog(context);
        instance.setContentView(R.layout.lock_screen_pause_setup_dialog);
        instance.setTitle("Lock-Screen Pausing Config");
        // Dialog.cancel also dismisses, so this listener runs onClosed after confirm, the cancel
        // button and a back-press cancel alike.
        instance.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(final DialogInterface dialog)
            {
                onClosed.invoke();
            }
        });
        
        // Assigned before the radio buttons are built, since checking the default option after the
        // loop calls onToggleCheckedOf, which enables this button; it starts disabled until some
        // option is checked.
        confirmButton = (Button)DialogOps.findViewFrom(instance, R.id.confirmationButton);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View v)
            {
                Toast.makeText(context, context.getString(R.string.lock_screen_deactivated), Toast.LENGTH_SHORT).show();
                selectedOption.onActivated();
                instance.dismiss();
            }
        });
        
        DialogOps.findViewFrom(instance, R.id.cancelButton).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View v)
            {
                instance.cancel();
            }
        });
        
        {
            final RadioGroup optionList = (RadioGroup)DialogOps.findViewFrom(instance, R.id.optionList);

            for(int idx = 0 ; idx < PauseDurationOption.VALUE_COUNT ; idx++)
            {
                final PauseDurationOption eOption = PauseDurationOption.valueAt(idx);
                
                final RadioButton eButton = new RadioButton(context);
                eButton.setText(eOption.composeDisplayLabel());
                eButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
                    {
                        onToggleCheckedOf(eOption, isChecked);
                    }
                });
                
                // Inserted at idx so the child index matches the option's index in the values,
                // which the default lookup after the loop relies on. Checking that default fires
                // onToggleCheckedOf, so the dialog opens with a selection and confirm enabled.
                optionList.addView(eButton, idx);
            }

            ((RadioButton)optionList.getChildAt(PauseDurationOption.DEFAULT.getIndexInValues())).setChecked(true);
        }
    }
    
    /***********************************************************************************************************************************
     ** Helpers.
     ***********************************************************************************************************************************/
    private void onToggleCheckedOf(final PauseDurationOption eOption, final boolean isChecked)
    {
        // RadioGroup unchecks the previously checked button, which arrives here with isChecked
        // false and is ignored; for example, switching from option A to B records only B.
        if(!isChecked)
        {
            return;
        }
        
        selectedOption = eOption;
        confirmButton.setEnabled(true);
    }
    
    public static void showNewIn(final Context context, final Action onClosed)
    {
        final LockScreenPauseConfigDialog instance = new LockScreenPauseConfigDialog(context, onClosed);
        instance.instance.show();
    }
}
