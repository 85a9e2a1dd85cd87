package com.misarel.shop.core.services;

import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.data.DataObserver;
import com.misarel.shop.api.Order;
import com.misarel.shop.api.Orders;
import com.misarel.shop.core.engine.ServerOrders;

import java.util.ArrayList;
import java.util.Objects;

/**
 * List of orders that is also the Orders API; a null ServerOrders source yields an empty list.
 */
public class OrdersImpl
	extends ArrayList<Order>
	implements Orders
{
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
			}

			private void removeSelfObserver()
			{ Sdk.conf().removeObserver( ServerOrders.class, this ); }

			@Override public void update( ServerOrders data )
			{ dataObserver.update( new OrdersImpl( data ) ); }
		} );

		Sdk.conf().addObserver( Orders.class, observer );
	}

	/**
	 * Only removes the Orders registration; the ServerOrders bridge stays until the observer's
	 * remover is called.
	 */
	@Override
	public void removeObserver( DataObserver<Orders> observer )
	{ Sdk.conf().removeObserver( Orders.class, observer ); }
}
