package com.misarel.shop.core.services;

import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.data.DataObserver;
import com.misarel.shop.api.Order;
import com.misarel.shop.api.Orders;
import com.misarel.shop.core.engine.ServerOrders;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * List of orders that is also the Orders API; a null ServerOrders source yields an empty list.
 */
public class OrdersImpl
	extends ArrayList<Order>
	implements Orders
{
	// Bridge observer registered for each caller observer, so removeObserver can detach it.
	private static final Map<DataObserver<Orders>, DataObserver<ServerOrders>> bridges = new ConcurrentHashMap<>();

	public OrdersImpl()
	{}


	public OrdersImpl( ServerOrders orders )
	{ super( orders == null ? new ArrayList<Order>() : orders ); }


	/**
	 * Linear scan returning the first order whose id matches, or null; a null id matches orders
	 * with a null id.
	 */
	@Override
	public Order getOrder( Integer id )
	{
		for ( Order order : this )
			if ( Objects.equals( order.getId(), id ) ) return order;
		return null;
	}

	@Override
	public Order getOrder( String partnerOrderId )
	{
		for ( Order order : this )
			if ( Objects.equals( order.getPartnerOrderId(), partnerOrderId ) ) return order;
		return null;
	}


	/**
	 * Add an observer to this class by which data updates can be responded.
	 *
	 * Pass a DataObserver for the Orders class. It will also subscribe to
	 * updates of ServerOrders objects
	 *
	 * @param observer DataObserver<Orders>. To handle update notification
	 */
	@Override
	public void addObserver( DataObserver<Orders> observer )
	{
		final DataObserver<Orders> dataObserver = observer;

		// Registers a bridge so that ServerOrders updates reach the observer converted to a fresh
		// OrdersImpl.
		Sdk.conf().addObserver( ServerOrders.class, new DataObserver<ServerOrders>()
		{
			{
				// Lets the caller's observer detach the bridge, since the bridge is anonymous and
				// cannot be removed by reference elsewhere.
				dataObserver.setRemover( () -> removeSelfObserver() );
				bridges.put( dataObserver, this );
			}

			private void removeSelfObserver()
			{
				Sdk.conf().removeObserver( ServerOrders.class, this );
				bridges.remove( dataObserver, this );
			}

			@Override public void update( ServerOrders data )
			{ dataObserver.update( new OrdersImpl( data ) ); }
		} );

		Sdk.conf().addObserver( Orders.class, observer );
	}

	/**
	 * Removes the Orders registration and the ServerOrders bridge registered for the observer.
	 */
	@Override
	public void removeObserver( DataObserver<Orders> observer )
	{
		DataObserver<ServerOrders> bridge = bridges.remove( observer );
		if ( bridge != null )
			Sdk.conf().removeObserver( ServerOrders.class, bridge );
		Sdk.conf().removeObserver( Orders.class, observer );
	}
}
