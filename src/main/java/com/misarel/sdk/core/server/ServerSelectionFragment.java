/*
 * Shows a dialog listing ServerList's rows and activates the server that was picked. It then asks,
 * in a dialog that can't be cancelled, whether to restart the application; Yes forces a full
 * restart through ContextOps and No only dismisses.
 */
package com.misarel.sdk.core.server;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.Property;
import com.misarel.sdk.core.R;

public class ServerSelectionFragment extends DialogFragment {

    private void onAfterSelectionMade() {

        // The Yes handler needs the dialog's context, but the dialog exists only after create(),
        // so the lambda captures a holder that is filled right after.
        Property<AlertDialog> dialog = Property.newNullable();

        dialog.set(new AlertDialog.Builder(requireActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
           .setTitle("Would you like to restart the application?")
           .setMessage("This will also wipe the Schedule Database. After restart, Schedules will be loaded from the selected server.")
           .setPositiveButton("Yes",
              (d, w) ->
              {
                  ContextOps.forceFullApplicationRestart(dialog.get().getContext());
              }
           )
           .setNegativeButton("No", (d, w) -> d.dismiss())
           .setCancelable(false)
           .create()
        );
        dialog.get().show();
    }

    private void onServerPicked(DialogInterface dialogInterface, int i) {

        // List position 0 activates serverId 1. This matches the row shown only while serverIds
        // run 1, 2, 3 without gaps, since getServerList orders by serverId.
        ServerList.get().activate(i + 1);
        onAfterSelectionMade();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity(),
           R.style.Theme_AppCompat_Light_Dialog_Alert
        )
           .setTitle("Select Server")
           .setItems(ServerList.get().getServerList(),
              (dialogInterface, i) -> onServerPicked(dialogInterface, i)
           ).create();
    }
}
