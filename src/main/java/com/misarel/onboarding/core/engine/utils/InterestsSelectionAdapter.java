/*
 * Binds a list of Interest items to InterestsSelectionViewHolder instances that all share one
 * Property<Long> selection bit field. Each holder created here gets a state-change callback that
 * forwards to the adapter's own optional callback. As a result, one listener set on the adapter
 * hears taps from every row.
 */
package com.misarel.onboarding.core.engine.utils;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.mx.java.Property;
import com.misarel.mx.java.RefOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.user.api.Interest;

import java.util.List;

public final class InterestsSelectionAdapter extends
        RecyclerView.Adapter<InterestsSelectionViewHolder>
{
    private final Context context;
    private final List<Interest> selectables;
    private final Property<Long> selectionBitField;

    @Nullable
    private Action onSelectionChangedCallback;

    public InterestsSelectionAdapter(
            final Context context,
            final List<Interest> selectables,
            final Property<Long> selectionBitField)
    {
        // selectionBitField is not checked here. If it is null, the view holder constructor throws
        // NullArgumentException when the first row is created.
        if (RefOps.isAnyNull(context, selectables))
        {
            throw new NullArgumentException();
        }

        this.context = context;
        this.selectables = selectables;
        this.selectionBitField = selectionBitField;
    }

    @Override
    public int getItemCount()
    {
        return this.selectables.size();
    }

    public void setOnSelectionChangedCallback(@Nullable final Action callback)
    {
        this.onSelectionChangedCallback = callback;
    }

    @Override
    public void onBindViewHolder(
            final InterestsSelectionViewHolder holder,
            final int position)
    {
        holder.bindTo(
                this.selectables.get(position),
                position);
    }

    @Override
    public InterestsSelectionViewHolder onCreateViewHolder(
            final ViewGroup parent,
            final int viewType)
    {
        return InterestsSelectionViewHolder
                .newInstance(
                        this.context,
                        parent,
                        this.selectionBitField)
                .setOnStateChangedCallback(
                        new Action()
                        {
                            @Override
                            public void invoke()
                            {
                                // The field is read at tap time, so a callback set or cleared
                                // after holders exist still takes effect. With null, the tap still
                                // toggles the item, but no listener is told.
                                if (InterestsSelectionAdapter.this.onSelectionChangedCallback != null)
                                {
                                    InterestsSelectionAdapter.this.onSelectionChangedCallback.invoke();
                                }
                            }
                        });
    }
}
