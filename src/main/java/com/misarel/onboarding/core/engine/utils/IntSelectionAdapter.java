/*
 * Shows a grid of Interest items where tapping one toggles its active flag, keeping the selection
 * state on the Interest objects themselves. onCreateViewHolder inflates the interest grid item
 * layout into an OriginalViewHolder. onBindViewHolder fills in title and icon and installs the
 * click handler. updateState renders the active flag as a dark overlay and a visible check icon. A
 * registered OnListItemChangedListener is told about each toggle, with the whole list and the
 * tapped position.
 */
package com.misarel.onboarding.core.engine.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.mx.android.ViewOps;
import com.misarel.onboarding.core.R;
import com.misarel.user.api.Interest;

import java.util.ArrayList;
import java.util.List;

public class IntSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context ctx;
    /**
     * The empty list is replaced by the constructor's argument, which is shared with the caller
     * rather than copied.
     */
    private List<Interest> items = new ArrayList<>();
    private OnListItemChangedListener mOnListItemChangedListener;

    public IntSelectionAdapter(Context context, List<Interest> items)
    {
        this.items = items;
        ctx = context;
    }

    private void updateState(
            final OriginalViewHolder viewHolder,
            final Interest item)
    {
        // Active items get a half-transparent black filter (alpha 127 of 255) and the check icon.
        // Inactive ones get a fully transparent filter and an invisible icon that still keeps its
        // space in the layout.
        if (item.isActive())
        {
            viewHolder.imageView.setColorFilter(Color.argb(127, 0, 0, 0));
            viewHolder.selectedIconView.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.imageView.setColorFilter(Color.argb(0, 0, 0, 0));
            viewHolder.selectedIconView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof OriginalViewHolder)
        {
            final OriginalViewHolder view = (OriginalViewHolder) holder;

            final Interest item = items.get(position);

            view.titleTextView.setText(item.getText());

            if (item.getIcon() != null)
            {
                view.imageView.setImageDrawable(item.getIcon().getDrawable());
            }

            view.itemView.setOnClickListener(
                    new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    // With no listener registered, taps do nothing at all, so the active flag
                    // cannot change.
                    if (mOnListItemChangedListener != null)
                    {
                        // The flag is flipped and redrawn before the listener runs, so the
                        // listener sees the new state in the list it receives.
                        item.setActive(!item.isActive());

                        updateState(view, item);

                        // The position passed on is the one captured when this row was bound.
                        mOnListItemChangedListener.onListItemChanged(
                                v,
                                items,
                                position);
                    }
                }
            });

            // Runs on every bind because holders are reused. It resets the overlay and icon left
            // over from the previous item.
            updateState(view, item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType)
    {
        final View view = LayoutInflater
                .from(parent.getContext())
                .inflate(
                        R.layout.profile_interest_selection_grid_item,
                        parent,
                        false);

        return new OriginalViewHolder(view);
    }

    public void setOnItemClickListener(OnListItemChangedListener mItemClickListener)
    {
        this.mOnListItemChangedListener = mItemClickListener;
    }

    public interface OnListItemChangedListener
    {
        void onListItemChanged(View v, List<Interest> obj, int position);
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView titleTextView;
        private final ImageView imageView;
        private final ImageView selectedIconView;

        public OriginalViewHolder(View v)
        {
            super(v);

            titleTextView = ViewOps.findViewFrom(
                    v,
                    R.id.interest_title);

            imageView = ViewOps.findViewFrom(
                    v,
                    R.id.interests_image);

            selectedIconView = ViewOps.findViewFrom(
                    v,
                    R.id.selectedIcon);
        }
    }
}
