/*
 * Describes a shop product: identity, texts, images, price and currency, membership requirement
 * and availability. It also lets callers order the product. The three shorter orderProduct
 * overloads all delegate to the four-argument one, which implementations supply. Where a value is
 * not given, they fill in a null description, a null price point and a quantity of 1.
 */
package com.misarel.shop.api;

import android.graphics.drawable.Drawable;

import com.misarel.sdk.androidlib.multimedia.MultiMediaFile;
import com.misarel.sdk.androidlib.multimedia.VirtualCurrency;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.user.api.MemberShip;

import java.math.BigDecimal;
import java.util.List;

public interface Product {
    String getTitle();

    Integer getId();

    String getPartnerProductId();

    String getDescription();

    String getShortDescription();

    MultiMediaFile getImage();

    List<MultiMediaFile> getImages();

    MultiMediaFile getIcon();

    Drawable getIconDrawable();

    boolean hasIconDrawable();

    boolean hasImageDrawable();

    BigDecimal getPrice();

    VirtualCurrency getCurrency();

    Integer getCurrencyId();

    String getSellerName();

    MemberShip getMemberShip();

    Integer getAvailability();

    boolean isEntitled(MemberShip memberShip);

    /**
     * Orders one unit with no description and no price point.
     */
    default void orderProduct(LifecycleServiceCallback<Order> serviceCallback) {
        orderProduct(null, null, 1, serviceCallback);
    }

    default void orderProduct(String orderDescription, LifecycleServiceCallback<Order> serviceCallback) {
        orderProduct(orderDescription, null, 1, serviceCallback);
    }

    void orderProduct(String orderDescription, PricePoint pricePoint, Integer quantity, LifecycleServiceCallback<Order> serviceCallback);

    /**
     * The quantity passes through unchanged, with no price point.
     */
    default void orderProduct(String orderDescription, Integer quantity, LifecycleServiceCallback<Order> serviceCallback) {
        orderProduct(orderDescription, null, quantity, serviceCallback);
    }
}
