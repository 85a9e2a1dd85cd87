/*
 * Builds a sectioned coupon list on top of GenericRecyclerViewAdapter, registering one view-holder
 * factory for String items shown as headers and one for Coupon items shown as cards.
 * setContentFrom clears the adapter's item buffer, adds a header string and then the coupons a
 * Filter(2) query returns, and commits the buffer. setAsAdapterTo hands the wrapped adapter to a
 * RecyclerView. Taps on a card go to the abstract onCouponItemClick, which a subclass must supply.
 */
package com.misarel.shop.core.engine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.uiUtil.GenericRecyclerViewAdapter;
import com.misarel.mx.android.uiUtil.GenericRecyclerViewHolder;
import com.misarel.mx.java.ObjectOps;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.shop.api.Coupon;
import com.misarel.shop.api.Filter;
import com.misarel.shop.api.Product;
import com.misarel.shop.api.Shop;
import com.misarel.shop.core.R;

import java.util.List;

public abstract class OrderListAdapter {
    /**
     * Alpha for consumed or expired coupons; the cast happens before the division, so the value is
     * about 0.333 rather than the integer result 0.
     */
    private static final float UNAVAILABLE_COUPON_ITEM_ALPHA = (float) 1 / 3;
    private final GenericRecyclerViewAdapter instance = new GenericRecyclerViewAdapter();


    /**
     * Both factories capture ctx, so every header and card layout is inflated with the context
     * given here.
     */
    public OrderListAdapter(Context ctx) {
        instance.declareViewHolderCreationFuncFor(String.class, p -> createHeaderViewHolder(ctx, p));
        instance.declareViewHolderCreationFuncFor(Coupon.class, p -> createCouponViewHolder(ctx, p));
    }

    // HEADER VIEW HOLDER
    private GenericRecyclerViewHolder createHeaderViewHolder(final Context ctx, ViewGroup parent) {
        View view = ContextOps.inflateFrom(ctx, R.layout.order_list_header, parent, false);

        final TextView textView = (TextView) view.findViewById(R.id.order_header);
        return new GenericRecyclerViewHolder<String>(view) {
            @Override
            public void onBind(final String content) {
                textView.setText(content);
            }
        };
    }


    // COUPON VIEW HOLDER
    private GenericRecyclerViewHolder createCouponViewHolder(final Context ctx, ViewGroup parent) {
        View view = ContextOps.inflateFrom(ctx, R.layout.shop_order_list_item, parent, false);

        // Views are looked up once per holder and captured by the onBind closure, so rebinding a
        // recycled card only updates their contents.
        final CardView cardView = (CardView) view.findViewById(R.id.cv);
        final TextView title = (TextView) view.findViewById(R.id.title);
        final TextView seller = (TextView) view.findViewById(R.id.seller_name);
        final TextView purchaseDate = (TextView) view.findViewById(R.id.purchaseDateTextView);
        final View selectionArea = view.findViewById(R.id.selectionArea);
        final View opacityArea = view.findViewById(R.id.opacityArea);
        final ImageView image = (ImageView) view.findViewById(R.id.orderIcon);
        final TextView usedCouponTextView = (TextView) view.findViewById(R.id.used_coupon_layout);

        return new GenericRecyclerViewHolder<Coupon>(view) {
            @Override
            public void onBind(final Coupon coupon) {
                Product product = coupon.getProduct();
                // The image is cleared when the product has no icon, so a recycled card does not
                // keep the previous coupon's picture.
                image.setImageDrawable(product.hasIconDrawable() ? product.getIconDrawable() : null);
                title.setText(ObjectOps.tryToString(product.getTitle(), ""));
                seller.setText(product.getSellerName());


                // The listener is replaced on every bind, so a tap reports the coupon now shown
                // rather than the first coupon bound to this holder.
                selectionArea.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onCouponItemClick(coupon, image, cardView);
                    }
                });

                // Without an expiry date the label reads the expires-on text followed by a dash.
                if (coupon.getExpiryDate() != null) {
                    purchaseDate.setText(MisarelSdkDefaults.getEnvironment().getContext().getString(R.string.sdk_expires_on) + " " + coupon.getExpiryDate());
                } else {
                    purchaseDate.setText(MisarelSdkDefaults.getEnvironment().getContext().getString(R.string.sdk_expires_on) + " -");

                }
                // Consumed is tested before expired, so a coupon that is both gets the used label.
                // The final branch resets alpha to 1 and hides the label, undoing the dimming a
                // recycled card may carry.
                if (coupon.isConsumed()) {
                    opacityArea.setAlpha(UNAVAILABLE_COUPON_ITEM_ALPHA);
                    usedCouponTextView.setVisibility(View.VISIBLE);
                    usedCouponTextView.setText(MisarelSdkDefaults.getEnvironment().getContext().getString(R.string.sdk_used).toUpperCase());

                } else if (coupon.isExpired()) {
                    opacityArea.setAlpha(UNAVAILABLE_COUPON_ITEM_ALPHA);
                    usedCouponTextView.setVisibility(View.VISIBLE);
                    usedCouponTextView.setText(MisarelSdkDefaults.getEnvironment().getContext().getString(R.string.sdk_expired).toUpperCase());
                } else {
                    opacityArea.setAlpha(1);
                    usedCouponTextView.setVisibility(View.GONE);
                }

            }
        };

    }

    public void setAsAdapterTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(instance);
    }

    /**
     * Rebuilds the whole list each call: the buffer is emptied, one header and the Filter(2)
     * coupons are added in that order, and commitBufferedItems publishes them.
     */
    public void setContentFrom(Shop shop) {
        shop.getCoupons(new Filter(2));
        shop.getCoupons(new Filter(4));
        instance.ItemBuffer.clear();

        // AVAILABLE COUPONS
        List<Coupon> availableCoupons = shop.getCoupons(new Filter(2));
        instance.ItemBuffer.add(MisarelSdkDefaults.getEnvironment().getContext().getString(R.string.sdk_available_coupons));
        instance.ItemBuffer.addAll(availableCoupons);

        instance.commitBufferedItems();
    }



    // CALLBACK HANDLING METHODS

    protected abstract void onCouponItemClick(Coupon coupon, ImageView imageView, CardView cardView);


}
