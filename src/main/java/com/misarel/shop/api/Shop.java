package com.misarel.shop.api;

import androidx.fragment.app.Fragment;

import com.misarel.sdk.androidlib.multimedia.CurrencyAmount;
import com.misarel.sdk.androidlib.multimedia.VirtualCurrency;
import com.misarel.sdk.javalib.exceptions.SdkException;

import java.util.List;

/**
 * Read access to downloaded shop content plus ready-made list fragments.
 */
public interface Shop {

    /**
     * A null filter is passed on, leaving filtering to the implementation.
     */
    default List<Product> getProducts() {
        return getProducts(null);
    }

    List<Product> getProducts(Filter filter);

    Product getProduct(Integer productId);

    Product getProduct(String partnerProductId);

    /**
     * Defines a new custom product. For adding the product to the shop, or ordering it directly, you must use
     * corresponding methods in the <i>Product</i> object returned by this method@
     */
    Product defineProduct(String name, String description, CurrencyAmount currencyAmount) throws SdkException;


    VirtualCurrency getCurrency(Integer currencyId);

    List<Coupon> getCoupons(Filter filter);

    Coupon getCoupon(Integer couponId);

    Fragment getCouponListInstance();

    Fragment getProductListInstance();

    Fragment getTransactionListInstance();

}
