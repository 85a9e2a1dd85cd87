package com.misarel.shop.core.services;

import androidx.annotation.Nullable;

import com.misarel.sdk.androidlib.multimedia.CurrencyAmount;
import com.misarel.sdk.androidlib.rest.SimpleCallback;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.callbacks.ServiceResult;
import com.misarel.sdk.javalib.init.SdkConfigurable;
import com.misarel.sdk.javalib.init.SdkServiceProvider;
import com.misarel.shop.api.Order;
import com.misarel.shop.api.OrderStatus;
import com.misarel.shop.api.Orders;
import com.misarel.shop.api.Product;
import com.misarel.shop.api.Shop;
import com.misarel.shop.api.ShopService;
import com.misarel.shop.core.engine.ServerOrders;
import com.misarel.shop.core.legacy.MisarelShop;

/**
 * Entry point of the shop service, discovered as an SDK service provider.
 */
@SdkServiceProvider
public class ShopServiceImpl
	extends SdkConfigurable
	implements ShopService
{
	@Override
	public void downloadOrder( Integer orderId, LifecycleServiceCallback<Order> callback )
	{
		downloadOrder( orderId, null, callback );
	}


	@Override
	public void downloadOrder( String orderId, LifecycleServiceCallback<Order> callback )
	{
		downloadOrder( null, orderId, callback );
	}


	/**
	 * Exactly one of id or orderNumber is set by the public overloads.
	 */
	private void downloadOrder( Integer id, String orderNumber, final LifecycleServiceCallback<Order> callback )
	{
		downloadOrders( id, orderNumber, null, null, new LifecycleServiceCallback<Orders>()
		{
			@Override
			public void onSuccess( Orders orders )
			{
				// Takes the first downloaded order; an empty result means no such order.
				if ( orders.isEmpty() ) callback.onFailure( new ServiceFailure( ServiceResult.RESOURCE_NOT_FOUND ) );
				else callback.onSuccess( orders.get( 0 ) );
			}


			@Override
			public void onFailure( ServiceFailure failure )
			{
				callback.onFailure( failure );
			}
		} );
	}


	@Override
	public void downloadOrders( LifecycleServiceCallback<Orders> callback )
	{
		downloadOrders( null, null, null, null, callback );
	}


	@Override
	public void downloadProduct( Integer productId, LifecycleServiceCallback<Product> callback )
	{
		MisarelShop.get().downloadProduct( productId, null, callback );
	}


	@Override
	public void downloadProduct( String partnerProductId, LifecycleServiceCallback<Product> callback )
	{
		MisarelShop.get().downloadProduct( null, partnerProductId, callback );
	}


	/** Refresh all shop data */
	@Override
	public void downloadShop( final LifecycleServiceCallback<Shop> callback )
	{
		// Refreshes the shared MisarelShop and hands back a new ShopImpl that reads its refreshed
		// data.
		MisarelShop.get().refreshShop( new SimpleCallback<MisarelShop>()
		{

			@Override
			public void onFailure( Object failure )
			{ callback.onFailure( (ServiceFailure) failure ); }

			@Override
			public void onSuccess( MisarelShop result )
			{ callback.onSuccess( new ShopImpl() ); }
		} );
	}


	@Override
	public Order getOrder( Integer recordId )
	{
		return getOrders().getOrder( recordId );
	}


	@Override
	public Order getOrder( String partnerOrderId )
	{
		return getOrders().getOrder( partnerOrderId );
	}


	/**
	 * Builds a snapshot from the cached ServerOrders property each call, empty when none is
	 * cached.
	 */
	@Override
	public Orders getOrders()
	{
		return new OrdersImpl( Sdk.conf().getProperty( ServerOrders.class ) );
	}


	@Override
	public Shop getShop()
	{
		return new ShopImpl();
	}


	/**
	 * Order a product that is not present inside the shop.
	 *
	 * @param partnerProductId id of the product for the partner
	 * @param productName new product name
	 * @param pricePoint price of the product
	 * @param callback receives the result of the order
	 */
	@Override
	public void orderCustomProduct( String partnerProductId, String partnerOrderId, String productName,
			CurrencyAmount pricePoint, Integer quantity, LifecycleServiceCallback<Order> callback )
	{
		// Any exception while defining or ordering, not only an invalid product, is reported as
		// RESOURCE_NOT_FOUND.
		try
		{
			new ProductImpl( MisarelShop.get().defineLocalProduct( partnerProductId, productName, pricePoint ) )
					.orderProduct( partnerOrderId, quantity, callback );
		}
		catch ( Exception e )
		{ callback.onFailure( new ServiceFailure( ServiceResult.RESOURCE_NOT_FOUND, "Product not valid" ) ); }
	}


	/**
	 * Retrieve orders from server.
	 *
	 * @param id - optional: filter on order record ID
	 * @param partnerOrderId - optional: filter on partner order ID
	 * @param withIcons - optional: request icon details
	 * @param callback - optional: will be invoked if the download has finished and succeeded
	 */
	private void downloadOrders(Integer id, String partnerOrderId, OrderStatus status, Boolean withIcons,
	                            @Nullable LifecycleServiceCallback<Orders> callback)
	{
		// Null arguments mean no filter; the callback may be null.
		MisarelShop.get().downloadOrders( id, partnerOrderId, status, withIcons, callback );
	}
}
