/*
 * Holds a purchased coupon as received from the server through Jackson, and works out its state
 * from its dates. A coupon is consumed when it has both an id and a consumption date. It is
 * expired when it is unconsumed and its expiry date lies before today, and valid otherwise. These
 * states drive compare, which getComparator and sort wrap to order lists with valid coupons first.
 * Distances come from the attached product, and the consumption date is kept internally two hours
 * earlier than the value the getter and setter expose.
 */
package com.misarel.shop.core.legacy;

import android.location.Location;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.datatype.joda.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.joda.deser.LocalDateTimeDeserializer;
import com.misarel.mx.java.LongOps;
import com.misarel.mx.java.data.RestObject;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.interfaces.IInvokableActionEvent1;
import com.misarel.shop.api.CouponCodeType;
import com.misarel.shop.api.SortMode;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class ServerCoupon
	implements RestObject
{

	/**
	 * Any of these may stay null after deserialization; codeTypeId becomes a CouponCodeType only
	 * on request, and shopId is used only through its accessors.
	 */
	@JsonProperty private Integer id, productId, codeTypeId, shopId;
	@JsonProperty private String  code;

	//dates
	@JsonDeserialize(using = LocalDateTimeDeserializer.class) @JsonProperty private LocalDateTime purchaseDate, consumptionDate;
	@JsonDeserialize(using = LocalDateDeserializer.class) @JsonProperty private LocalDate expiryDate;

	@JsonProperty private ServerProduct product;

	/**
	 * Shared static event with an Integer payload, one instance for every coupon; nothing in this
	 * class raises it.
	 */
	public static final IInvokableActionEvent1<Integer> ConsumptionConfirmed = new ActionEvent1<Integer>()
		.setStaticNamespace(ServerCoupon.class).setDisplayName("ConsumptionConfirmed");

	/*this ctor is necessary for deserialization*/
	public ServerCoupon()
	{
	}


	public ServerCoupon( Integer id, Integer productId, Integer codeTypeId, String code )
	{
		this.id = id;
		this.productId = productId;
		this.codeTypeId = codeTypeId;
		this.code = code;
	}

	public ServerCoupon setProduct( ServerProduct product )
	{
		this.product = product;
		return this;
	}

	public Integer getShopId()
	{
		return shopId;
	}

	public ServerCoupon setShopId( Integer shopId )
	{
		this.shopId = shopId;
		return this;
	}

	public LocalDate getExpiryDate()
	{
		return expiryDate;
	}

	public ServerCoupon setExpiryDate( LocalDate expiryDate )
	{
		this.expiryDate = expiryDate;
		return this;
	}

	public Boolean isConsumed()
	{
		// A consumption date alone is not enough: a coupon without an id never counts as consumed,
		// so it can still be valid or expired.
		return id != null && consumptionDate != null;
	}

	public Boolean isExpired()
	{
		// Consumed coupons are never reported as expired, so the two states exclude each other,
		// which compare relies on. The check compares calendar dates with today in the default
		// time zone, so a coupon expiring today is still unexpired and becomes expired the next
		// day.
		if ( !isConsumed() && expiryDate != null )
		{
			//todo: expiry of midnight or lunchtime or etc?
			return expiryDate.isBefore( new LocalDate( System.currentTimeMillis() ) );
		}
		return false;
	}

	public Boolean isValid()
	{
		return !isConsumed() && !isExpired();
	}

	public LocalDateTime getConsumptionDate()
	{
		// Worked example: setConsumptionDate with 14:00 stores 12:00, and this getter gives 14:00
		// back. compare reads the raw field, which leaves the order unchanged because both sides
		// carry the same shift.
		return consumptionDate != null
			? consumptionDate.plusHours( 2 ) //stored value is shifted back by two hours
			: consumptionDate;
	}

	public ServerCoupon setConsumptionDate( LocalDateTime consumptionDate )
	{
		this.consumptionDate = consumptionDate != null
			? consumptionDate.minusHours( 2 ) //stored shifted back by two hours, see getConsumptionDate
			: null;
		return this;
	}

	public LocalDateTime getPurchaseDate()
	{
		return purchaseDate;
	}

	public Integer getId()
	{
		return id;
	}

	public String getCode()
	{
		return code;
	}

	public ServerCoupon setCode( String code )
	{
		this.code = code;
		return this;
	}

	public CouponCodeType getCodeType()
	{
		return CouponCodeType.fromId( codeTypeId );
	}

	public ServerCoupon setCodeTypeId( Integer codeTypeId )
	{
		this.codeTypeId = codeTypeId;
		return this;
	}

	/**
	 * The list must not be null; the returned distances are dropped, so this loop matters only
	 * through whatever ServerProduct.calcDistance does besides returning.
	 */
	public static void calcDistances(List<ServerCoupon>coupons, Location position)
	{
		for( ServerCoupon coupon : coupons )
		{
			coupon.calcDistance( position );
		}
	}

	/**
	 * Uses the location MisarelShop holds at call time; gives null when no product is attached.
	 */
	public Double calcDistance()
	{
		return calcDistance( MisarelShop.getCurrentLocation() );
	}

	public Double calcDistance( Location position )
	{
		return product != null
			? product.calcDistance( position )
			: null;
	}

	public ServerProduct getProduct()
	{
		return product;
	}

	///distance can be null if product or its distance are null
	public Double getDistance()
	{
		return product == null
			? null
			: product != null
				? product.getDistance()
				: null;
	}


	/**
	 * Every mode other than BY_DISTANCE falls back to BY_SERVER ordering; a null sortMode makes
	 * the switch throw a NullPointerException.
	 */
	public static Comparator<? super ServerCoupon> getComparator( final SortMode sortMode )
	{
		switch( sortMode )
		{
			case BY_DISTANCE:
				return new Comparator<ServerCoupon>()
				{
					@Override
					public int compare( ServerCoupon x, ServerCoupon y )
					{
						return ServerCoupon.compare( x,y, SortMode.BY_DISTANCE );
					}
				};
			default:
				return new Comparator<ServerCoupon>()
				{
					@Override
					public int compare( ServerCoupon x, ServerCoupon y )
					{
						return ServerCoupon.compare( x,y, SortMode.BY_SERVER );
					}
				};
		}
	}

	/**
	 * A negative result puts x first. Two valid coupons are ordered by product distance when
	 * asked, then by newest purchase; if either purchase date is missing they count as equal. Any
	 * valid coupon comes before an invalid one.
	 */
	public static int compare( ServerCoupon x, ServerCoupon y, SortMode sortMode )
	{
		final int greaterLeft = 1;
		final int greaterRight = -1;
		if( x.isValid()&&y.isValid() )
		{
			int i = 0;
			if( sortMode == SortMode.BY_DISTANCE )
				i = ServerProduct.compareByDistance( x.getProduct(), y.getProduct() );
			if( i != 0 ) return i;
			if( x.purchaseDate == null ) return i;
			if( y.purchaseDate == null ) return i;
			return -x.purchaseDate.compareTo( y.purchaseDate );
		}
		if( x.isValid() || y.isValid() )
			return x.isValid() ? greaterRight : greaterLeft;
		// Both invalid: consumed pairs go by latest consumption first and expired pairs by latest
		// expiry first. The remaining case is one consumed and one expired, since invalid means
		// one of the two, and the expired one sorts last.
		if( x.isConsumed() && y.isConsumed() )
			return -x.consumptionDate.compareTo( y.consumptionDate );
		if( x.isExpired() && y.isExpired() )
			return -x.expiryDate.compareTo( y.expiryDate );
		return x.isExpired() ? greaterLeft: greaterRight;
	}

	static void sort( List<ServerCoupon> coupons, SortMode sortMode )
	{
		// Sorts the given list in place.
		Collections.sort( coupons, getComparator( sortMode ) );
	}
	// legacy
	public static ServerCoupon debug_createFrom( ServerProduct product, int awsCouponCodeTypeId )
	{
		// product must not be null because its id is read; the code type id is passed through
		// unchecked.
		return new ServerCoupon(
			(int) - LongOps.fracExc( ( long) System.nanoTime(), 0l, 1000000l ),
			product.getId(),
			awsCouponCodeTypeId,
			"created through debug_createFrom"
		);
	}
}
