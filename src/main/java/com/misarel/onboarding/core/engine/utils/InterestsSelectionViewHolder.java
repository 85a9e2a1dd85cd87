/*
 * Displays one interest tile whose selected look comes from a shared Long bit field rather than
 * from the Interest it shows. newInstance inflates the grid item layout and hands the field to the
 * constructor. bindTo fills in title and icon, records the row position and installs a click
 * handler. updateState reads the bit at that position to choose the overlay and check icon. A
 * click flips the Interest's active flag, runs the state-changed callback, then redraws from the
 * bit field.
 */
package com.misarel.onboarding.core.engine.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.LongOps;
import com.misarel.mx.java.Property;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.onboarding.core.R;
import com.misarel.user.api.Interest;

public final class InterestsSelectionViewHolder extends
        RecyclerView.ViewHolder
{
    public static InterestsSelectionViewHolder
    newInstance(
            final Context context,
            final ViewGroup parent,
            final Property<Long> selectionBitField)
    {
        return new InterestsSelectionViewHolder(
                ContextOps.inflateFrom(
                        context,
                        R.layout.profile_interest_selection_grid_item,
                        parent,
                        false),
                selectionBitField);
    }

    private final TextView titleTextView;
    private final ImageView imageView;
    private final ImageView selectedIconView;
    private final Property<Long> selectionBitField;

    @Nullable
    private Action onStateChangedCallback;

    /**
     * The bit index into selectionBitField. It is null until the first bindTo, and updateState
     * unboxes it, so updateState must not run before binding.
     */
    private Integer position;

    private InterestsSelectionViewHolder(
            final View view,
            final Property<Long> selectionBitField)
    {
        super(view);

        if (selectionBitField == null)
        {
            throw new NullArgumentException();
        }

        this.selectionBitField = selectionBitField;

        this.titleTextView = ViewOps.findViewFrom(
                view,
                R.id.interest_title);

        this.imageView = ViewOps.findViewFrom(
                view,
                R.id.interests_image);

        this.selectedIconView = ViewOps.findViewFrom(
                view,
                R.id.selectedIcon);
    }

    private void updateState()
    {
        // Only the bit chosen by position decides the look; the Interest's own active flag is not
        // read here.
        if (LongOps.getBit(
                this.selectionBitField.get().longValue(),
                this.position))
        {
            this.imageView.setColorFilter(Color.argb(127, 0, 0, 0));
            this.selectedIconView.setVisibility(View.VISIBLE);
        }
        else
        {
            this.imageView.setColorFilter(Color.argb(0, 0, 0, 0));
            this.selectedIconView.setVisibility(View.INVISIBLE);
        }
    }

    public void bindTo(final Interest item, final int position)
    {
        this.titleTextView.setText(item.getText());

        if (item.getIcon() != null)
        {
            this.imageView.setImageDrawable(item.getIcon().getDrawable());
        }

        this.itemView.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        // Toggles the Interest's flag, which this holder never reads back for
                        // display.
                        item.setActive(!item.isActive());

                        // The callback runs before the redraw, so any change it makes to the bit
                        // field shows up in the updateState call below.
                        if (InterestsSelectionViewHolder.this.onStateChangedCallback != null)
                        {
                            InterestsSelectionViewHolder.this.onStateChangedCallback.invoke();
                        }

                        InterestsSelectionViewHolder.this.updateState();
                    }
                });

        // Stored before updateState, which needs it to pick the bit. A rebind replaces both the
        // position and the click handler.
        this.position = position;

        this.updateState();
    }

    public InterestsSelectionViewHolder setOnStateChangedCallback(final Action callback)
    {
        this.onStateChangedCallback = callback;
        return this;
    }
}
