/*
 * Each lookup asks the MisarelShop instance captured at construction and wraps any server product
 * or coupon in a fresh ProductImpl or CouponImpl, so wrappers are never reused between calls.
 * Single lookups return null when the server object is missing, while list lookups return a new,
 * possibly empty list. Each fragment getter creates a new fragment on every call.
 */
package com.misarel.shop.core.services;

import androidx.fragment.app.Fragment;

import com.misarel.sdk.androidlib.multimedia.CurrencyAmount;
import com.misarel.sdk.androidlib.multimedia.VirtualCurrency;
import com.misarel.sdk.javalib.exceptions.SdkException;
import com.misarel.shop.api.Coupon;
import com.misarel.shop.api.Filter;
import com.misarel.shop.api.Product;
import com.misarel.shop.api.Shop;
import com.misarel.shop.core.engine.ui.OrderListFragment;
import com.misarel.shop.core.engine.ui.ProductListFragment;
import com.misarel.shop.core.engine.ui.transactions.TransactionsFragment;
import com.misarel.shop.core.legacy.MisarelShop;
import com.misarel.shop.core.legacy.ServerCoupon;
import com.misarel.shop.core.legacy.ServerProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop facade over the MisarelShop singleton; every lookup wraps server objects in API adapters.
 */
public class ShopImpl
	implements Shop
{
	/**
	 * Taken once from MisarelShop.get() in the constructor, so this ShopImpl keeps using that
	 * instance even if get() later returns another.
	 */
	MisarelShop shop;


	public ShopImpl()
	{
		this.shop = MisarelShop.get();
	}


	@Override
	public Product defineProduct( String partnerProductId, String title, CurrencyAmount price )
		throws SdkException
	{
		// Any SdkException from defining the local product reaches the caller, and no wrapper is
		// created.
		return new ProductImpl( shop.defineLocalProduct( partnerProductId, title, price ) );
	}


	@Override
	public Coupon getCoupon( Integer couponId )
	{
		ServerCoupon coupon = shop.getCoupon( couponId );

		return coupon == null ? null : new CouponImpl( coupon );
	}


	@Override
	public Fragment getCouponListInstance()
	{
		return new OrderListFragment();
	}


	@Override
	public List<Coupon> getCoupons( Filter filter )
	{
		final List<ServerCoupon> couponList = shop.getCoupons( filter );
		final List<Coupon> coupons = new ArrayList<>();

		// A null list from the shop yields an empty result rather than null.
		if ( couponList != null ) for ( ServerCoupon coupon : couponList )
			coupons.add( new CouponImpl( coupon ) );

		return coupons;
	}


	@Override
	public VirtualCurrency getCurrency( Integer currencyId )
	{
		return shop.getCurrency( currencyId );
	}


	@Override
	public Product getProduct( String partnerProductId )
	{
		ServerProduct product = shop.getProduct( partnerProductId );

		return product == null ? null : new ProductImpl( product );
	}


	@Override
	public Fragment getProductListInstance()
	{
		return new ProductListFragment();
	}


	@Override
	public List<Product> getProducts()
	{
		// A null filter goes to the filtered overload; the shop's getProducts decides what a null
		// filter selects.
		return getProducts( null );
	}


	@Override
	public Fragment getTransactionListInstance()
	{
		return new TransactionsFragment();
	}


	@Override
	public List<Product> getProducts( Filter filter )
	{
		final List<ServerProduct> productList = shop.getProducts( filter );
		final List<Product> products = new ArrayList<>();

		if ( productList != null ) for ( ServerProduct product : productList )
			products.add( new ProductImpl( product ) );

		return products;
	}


	@Override
	public Product getProduct( Integer productId )
	{
		ServerProduct product = shop.getProduct( productId );

		return product == null ? null : new ProductImpl( product );
	}
}
