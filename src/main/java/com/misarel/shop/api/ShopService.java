/*
 * Public SDK service for the shop. Synchronous get methods return the Shop, an order or the order
 * list directly, while download methods deliver the shop, a product, an order or all orders
 * through a lifecycle callback. Products and orders can be addressed either by numeric id or by
 * partner id string.
 */
package com.misarel.shop.api;

import com.misarel.sdk.androidlib.multimedia.CurrencyAmount;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.init.SdkService;

@SdkService
public interface ShopService extends SdkPublicService {

    Shop getShop();

    void downloadShop(LifecycleServiceCallback<Shop> serviceCallback);

    void downloadProduct(Integer productId, LifecycleServiceCallback<Product> serviceCallback);

    void downloadProduct(String partnerProductId, LifecycleServiceCallback<Product> serviceCallback);

    Order getOrder(Integer id);

    Order getOrder(String partnerOrderId);

    Orders getOrders();

    void downloadOrder(Integer orderId, LifecycleServiceCallback<Order> serviceCallback);

    void downloadOrder(String partnerOrderId, LifecycleServiceCallback<Order> serviceCallback);

    void downloadOrders(LifecycleServiceCallback<Orders> serviceCallback);

    /**
     * Orders a product defined on the fly from these texts and a price, with the order returned
     * through the callback.
     */
    void orderCustomProduct(String productDescription, String shortDescription, String orderDescription, CurrencyAmount price, Integer quantity, LifecycleServiceCallback<Order> serviceCallback);

}
