/*
 * Binds a caller-owned list of PartnerItem entries to inflated cards, one card per entry. A tap on
 * a card goes to the optional listener, with the item and the position the card was bound at.
 */
package com.misarel.offer.core.engine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.offer.core.R;
import com.misarel.offer.core.engine.models.PartnerItem;

import java.util.List;

/**
 * Shows one card per offer partner; a tap on a card goes to the click listener with its position.
 */
public class PartnerListAdapter extends RecyclerView.Adapter<PartnerListAdapter.OriginalViewHolder> {

    /**
     * This is the caller's list itself, so changes to it show only after the caller notifies the
     * adapter.
     */
    private final List<PartnerItem> items;

    private final Context ctx;
    /**
     * Null until set; until then, taps are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, PartnerItem obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public PartnerListAdapter(Context context, List<PartnerItem> items) {
        this.ctx = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(OriginalViewHolder holder, final int position) {
        final PartnerItem partner = items.get(position);
        holder.title.setText(partner.title);
        holder.description.setText(partner.description);
        holder.backgroundImage.setImageDrawable(partner.backgroundImage);
        // The listener is read on each tap, so a listener set after binding still receives taps.
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, partner, position);
            }
        });
    }

    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only for its layout params.
        View v = LayoutInflater.from(ctx).inflate(R.layout.list_item_img_title_desc, parent, false);
        return new OriginalViewHolder(v);
    }

    /**
     * Looks up the three views once per inflated card, so binding does not search the view tree
     * again.
     */
    public static class OriginalViewHolder extends RecyclerView.ViewHolder {

        public ImageView backgroundImage;
        public TextView title, description;

        public OriginalViewHolder(View v) {
            super(v);
            backgroundImage = v.findViewById(R.id.partnerBackgroundImage);
            title = v.findViewById(R.id.title);
            description = v.findViewById(R.id.description);
        }
    }
}
