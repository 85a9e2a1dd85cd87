/*
 * Builds a two-section coupon history on GenericRecyclerViewAdapter: available coupons from
 * Filter(2) and used coupons from Filter(4), each under a String header row. The constructor
 * registers holder factories for String headers and CouponImpl items. setContentFrom queries the
 * shop, rebuilds the item buffer and commits it, and setAsAdapterTo attaches the wrapped adapter
 * to a RecyclerView. Card binding dims consumed or expired coupons and shows a status label, and
 * taps go to the abstract onCouponItemClick.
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
import com.misarel.shop.core.services.CouponImpl;

import java.util.List;

public abstract class TransactionsListAdapter {

    /**
     * Alpha for unavailable coupons; casting before the division gives about 0.333 instead of the
     * integer 0.
     */
    private static final float UNAVAILABLE_COUPON_ITEM_ALPHA = (float) 1 / 3;
    private final GenericRecyclerViewAdapter instance = new GenericRecyclerViewAdapter();


    /**
     * Both factories capture ctx, which inflates every header and card layout; card rows are
     * registered under CouponImpl.
     */
    public TransactionsListAdapter(Context ctx) {
        instance.declareViewHolderCreationFuncFor(String.class, p -> createHeaderViewHolder(ctx, p));
        instance.declareViewHolderCreationFuncFor(CouponImpl.class, p -> createCouponViewHolder(ctx, p));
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

        // Views are found once per holder and captured by the onBind closure, so a recycled card
        // only has its contents reset.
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
                // The icon is cleared when missing, so no picture from a previously bound coupon
                // remains.
                image.setImageDrawable(product.hasIconDrawable() ? product.getIconDrawable() : null);
                title.setText(ObjectOps.tryToString(product.getTitle(), ""));
                seller.setText(product.getSellerName());


                // The listener is set again on each bind, so a tap reports the coupon currently
                // displayed.
                selectionArea.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onCouponItemClick(coupon, image, cardView);
                    }
                });

                // Without an expiry date the label shows the expires-on text followed by a dash.
                if (coupon.getExpiryDate() != null) {
                    purchaseDate.setText(MisarelSdkDefaults.getEnvironment().getContext().getString(R.string.sdk_expires_on) + " " + coupon.getExpiryDate());
                } else {
                    purchaseDate.setText(MisarelSdkDefaults.getEnvironment().getContext().getString(R.string.sdk_expires_on) + " -");

                }
                // Consumed wins over expired, so a coupon that is both is labelled used. The final
                // branch restores full alpha and hides the label for cards reused from dimmed
                // rows.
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
     * Both queries run before the buffer is cleared. Rows are then added in a fixed order: the
     * available header, the available coupons, the used header, and the used coupons.
     */
    public void setContentFrom(Shop shop) {

        List<Coupon> availableCoupons = shop.getCoupons(new Filter(2));
        List<Coupon> usedCoupons = shop.getCoupons(new Filter(4));

        instance.ItemBuffer.clear();

        // AVAILABLE COUPONS
        if (availableCoupons != null) {
            // The header carries the count; for example, three available coupons give the header
            // text followed by " (3)", and an empty list still gets " (0)".
            instance.ItemBuffer.add(MisarelSdkDefaults.getEnvironment().getContext().getString(R.string.sdk_available_coupons) + " (" + availableCoupons.size() + ")");
            instance.ItemBuffer.addAll(availableCoupons);
        } else {
            // SHOW EMPTY HEADER
            instance.ItemBuffer.add(MisarelSdkDefaults.getEnvironment().getContext().getString(R.string.sdk_available_coupons));
        }


        // USED COUPONS
        if (usedCoupons != null) {
            // This section is added after the available one, so its header always follows the last
            // available coupon.
            instance.ItemBuffer.add(MisarelSdkDefaults.getEnvironment().getContext().getString(R.string.sdk_used) + " (" + usedCoupons.size() + ")");
            instance.ItemBuffer.addAll(usedCoupons);
        } else {
            // SHOW EMPTY HEADER
            instance.ItemBuffer.add(MisarelSdkDefaults.getEnvironment().getContext().getString(R.string.sdk_used));
        }


        // Nothing in the buffer is shown until this commit publishes it to the adapter.
        instance.commitBufferedItems();
    }



    // CALLBACK HANDLING METHODS
    protected abstract void onCouponItemClick(final Coupon coupon, final ImageView imageView, final CardView cardView);


}
