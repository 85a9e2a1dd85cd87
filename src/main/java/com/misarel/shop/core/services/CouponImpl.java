/*
 * Adapts a server-side coupon record to the Coupon API by forwarding every getter to the wrapped
 * ServerCoupon. Consuming goes through the shared MisarelShop instance and yields a new adapter
 * around the coupon the server returns, so an existing instance keeps its earlier state.
 */
package com.misarel.shop.core.services;

import androidx.annotation.Nullable;

import com.misarel.sdk.androidlib.rest.SimpleCallback;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.shop.api.Coupon;
import com.misarel.shop.api.CouponCodeType;
import com.misarel.shop.api.Product;
import com.misarel.shop.core.legacy.MisarelShop;
import com.misarel.shop.core.legacy.ServerCoupon;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class CouponImpl
	implements Coupon
{
	/**
	 * Set once by the constructor and never replaced; each read goes straight to it, so results
	 * change only if the ServerCoupon itself changes.
	 */
	ServerCoupon coupon;


	public CouponImpl( ServerCoupon coupon )
	{
		this.coupon = coupon;
	}


	@Override
	public void consume( @Nullable LifecycleServiceCallback<Coupon> callback )
	{
		// The callback may be null, and both branches check it, so consuming without listening
		// still sends the request. On failure the untyped failure object is cast to
		// ServiceFailure.
		MisarelShop.get().consumeCoupon( getId(), coupon.getShopId(), new SimpleCallback<ServerCoupon>()
		{
			@Override
			public void onFailure( Object failure )
			{
				if ( callback != null ) callback.onFailure( (ServiceFailure)failure );
			}

			@Override
			public void onSuccess( ServerCoupon result )
			{
				if ( callback != null ) callback.onSuccess( new CouponImpl( result ) );
			}
		} );
	}


	@Override
	public String getCode()
	{
		return coupon.getCode();
	}


	@Override
	public CouponCodeType getCodeType()
	{
		return coupon.getCodeType();
	}


	@Override
	public LocalDateTime getConsumptionDate()
	{
		return coupon.getConsumptionDate();
	}


	@Override
	public LocalDate getExpiryDate()
	{
		return coupon.getExpiryDate();
	}


	@Override
	public Integer getId()
	{
		return coupon.getId();
	}


	@Override
	public Product getProduct()
	{
		return new ProductImpl( coupon.getProduct() );
	}


	@Override
	public LocalDateTime getPurchaseDate()
	{
		return coupon.getPurchaseDate();
	}


	@Override
	public Boolean isConsumed()
	{
		return coupon.isConsumed();
	}


	@Override
	public Boolean isExpired()
	{
		return coupon.isExpired();
	}


	@Override
	public Boolean isValid()
	{
		return coupon.isValid();
	}
}
