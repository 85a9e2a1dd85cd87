/*
 * Displays products as cards with an image, title, seller, short description and a price in
 * points. Taps on each card's buy button go to an optional OnItemClickListener. Alongside normal
 * binding, the adapter records which holder currently shows each position in
 * positionViewHolderBindings, so callers can reach a row's views through getViewHolderAt.
 * onDataSetChanged refills the held list and refreshes every row.
 */
package com.misarel.shop.core.engine.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.misarel.mx.java.CollectionOps;
import com.misarel.sdk.androidlib.util.PreventDoubleClickListener;
import com.misarel.shop.api.Product;
import com.misarel.shop.core.R;
import com.misarel.user.api.MemberShip;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Product> items = new ArrayList<>();
    private Context ctx;

    // Used to retain the holders based on their position to fetch them faster
    private final Hashtable<Integer, OriginalViewHolder> positionViewHolderBindings;

    /**
     * Stays null until setOnItemClickListener is called, and buy-button taps are ignored while it
     * is null.
     */
    private OnItemClickListener mOnItemClickListener;
    private MemberShip memberShip;

    private int animation_type = 1;
    private int lastPosition = -1;
    private boolean on_attach = true;

    public interface OnItemClickListener {
        void onItemClick(View view, Product obj, int pos);
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name, points, companyName, shortDesc;
        public MaterialRippleLayout lyt_parent, buyButton;
        public TextView productStatus;

        public OriginalViewHolder(View v) {
            super(v);

            image = (ImageView) v.findViewById(R.id.image);
            name = (TextView) v.findViewById(R.id.title);
            companyName = (TextView) v.findViewById(R.id.companyName);
            points = (TextView) v.findViewById(R.id.price);
            shortDesc = (TextView) v.findViewById(R.id.shortDescription);
            productStatus = (TextView) v.findViewById(R.id.product_status);
            buyButton = (MaterialRippleLayout) v.findViewById(R.id.buyButton);
        }
    }

    /**
     * The passed list is kept as given, so onDataSetChanged later clears and refills that same
     * list object.
     */
    public ProductListAdapter(Context ctx, List<Product> items, int animation_type) {
        this.items = items;
        this.ctx = ctx;
        this.animation_type = animation_type;
        this.positionViewHolderBindings = new Hashtable<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Nullable
    public OriginalViewHolder getViewHolderAt(int position) {
        if (items.size() == 0 || position >= items.size()) {
            return null;
        }
        return positionViewHolderBindings.get(position);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Any change in scroll state sets on_attach to false.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                on_attach = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Log.e("onBindViewHolder", "onBindViewHolder : " + position);
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder view = (OriginalViewHolder) holder;

            // A recycled holder is still mapped under its old position. Removing it from the
            // values view first keeps each holder under a single key; for example, a holder moving
            // from 0 to 12 leaves no stale entry at 0.
            positionViewHolderBindings.values().remove(view);
            positionViewHolderBindings.put(position, view);

            Product p = items.get(position);
            // Fields with null values are cleared so a recycled holder shows nothing from its
            // previous product.
            if (p.getTitle() != null) {
                view.name.setText(p.getTitle());
            } else {
                view.name.setText(null);
            }
            if (p.getSellerName() != null) {
                view.companyName.setText(p.getSellerName());
            } else {
                view.companyName.setText(null);
            }
            if (p.getShortDescription() != null) {
                view.shortDesc.setText(p.getShortDescription());
            } else {
                view.shortDesc.setText(null);
            }
            if (p.getIcon() != null) {
                view.image.setImageDrawable(p.getIcon().getDrawable());
            } else {
                view.image.setImageDrawable(null);
            }
            // The price is cut to an int before formatting, so a price of 149.9 shows as 149
            // followed by a space and the points label.
            view.points.setText(Integer.toString(p.getPrice().intValue()) + " " + ctx.getString(R.string.sdk_tag_points));
            if (p.getShortDescription() != null) {
                view.shortDesc.setText(p.getShortDescription());
            }


            // PreventDoubleClickListener passes taps to onSingleClick. The position is the one
            // captured at bind time, and items.get reads the product at that index when the tap
            // happens.
            view.buyButton.setOnClickListener(new PreventDoubleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, items.get(position), position);

                    }
                }
            });

        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // Only one row type exists, so every holder inflates the same large horizontal layout
        // whatever the viewType.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product_item_large_horizontal, parent, false);
        RecyclerView.ViewHolder vh = new OriginalViewHolder(v);
        return vh;
    }


    /**
     * Clears the held list, copies products into it, and redraws all rows. Because that list is
     * the one given to the constructor, the caller's list changes as well.
     */
    public void onDataSetChanged(Iterable<Product> products) {
        items.clear();
        CollectionOps.addAllTo(items, products);
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(final ProductListAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }
}
