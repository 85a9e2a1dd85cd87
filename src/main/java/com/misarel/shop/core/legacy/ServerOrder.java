/*
 * Holds one order as delivered by the server through Jackson and exposes it through the Order
 * interface with small derived views. The status and error enums are looked up from their numeric
 * ids, and affordability compares the balance with the order's points. The coupon list is wrapped
 * into CouponImpl objects. The nested ShippingAddress is a read-only holder of the delivery
 * address fields. Apart from the id constructor and userAddressId, nothing is set after
 * construction.
 */
package com.misarel.shop.core.legacy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.datatype.joda.deser.LocalDateTimeDeserializer;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.androidlib.multimedia.MultiMediaFile;
import com.misarel.shop.api.Coupon;
import com.misarel.shop.api.Order;
import com.misarel.shop.api.OrderError;
import com.misarel.shop.api.OrderStatus;
import com.misarel.shop.core.services.CouponImpl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;

public class ServerOrder
	implements Serializable, RestObject, Order
{

	@JsonProperty private Integer        id;
	@JsonProperty private String         partnerOrderId;
	@JsonProperty private Integer        productId;
	@JsonProperty private String         productName;
	@JsonProperty private Integer        quantity;
	@JsonProperty private BigDecimal     points;
	@JsonProperty private Integer        currencyId;
	@JsonProperty private Double         pay;
	@JsonProperty private Integer        statusId;
	@JsonProperty @JsonDeserialize(using = LocalDateTimeDeserializer.class) private LocalDateTime orderDate;
	/**
	 * Unlike the other fields this one has no JsonProperty annotation, and it is the only field
	 * with a public setter.
	 */
	private Integer        userAddressId;
	@JsonProperty private Boolean        shippable;
	@JsonProperty private ShippingAddress shippingAddress;
	@JsonProperty private List<ServerCoupon> coupons;
	@JsonProperty private AydenPaymentSession paymentSession;
	@JsonProperty private Integer    errorId;
	@JsonProperty private String     errorMessage;
	@JsonProperty @JsonDeserialize(using = LocalDateTimeDeserializer.class) private LocalDateTime deliveryDate;
	@JsonProperty @JsonDeserialize(using = LocalDateTimeDeserializer.class) private LocalDateTime confirmationDate;
	/**
	 * Compared with points in isAffordable; toString prints it under the label wallet.
	 */
	@JsonProperty private BigDecimal     balance;

	@JsonProperty private MultiMediaFile icon;


	/*this ctor is necessary for deserialization*/
	public ServerOrder()
	{
	}

	public ServerOrder( Integer id )
	{
		this.id = id;
	}

	@Override
	public String toString()
	{
		// Not every field appears here; the partner order id, currency, shipping data, payment
		// session and confirmation date are left out.
		return "Order{" +
			"id=" + id +
			", productId=" + productId +
			", quantity=" + quantity +
			", points=" + points +
			", pay=" + pay +
			", statusId=" + statusId +
			", wallet=" + balance +
			", orderDate=" + orderDate +
			", deliveryDate=" + deliveryDate +
			", productName='" + productName + '\'' +
			", coupons=" + coupons +
			", icon=" + icon +
			", errorId=" + errorId +
			", errorMessage='" + errorMessage + '\'' +
			'}';
	}

	public Integer getId()
	{
		return id;
	}

	public Integer getProductId()
	{
		return productId;
	}

	public OrderStatus getStatus()
	{
		return OrderStatus.get( statusId );
	}

	public Boolean isAffordable()
	{
		// Either value missing means not affordable. Otherwise equality counts: balance 100
		// against points 100 gives true, and balance 99 gives false. compareTo ignores scale, so
		// 100 and 100.00 compare equal.
		return balance == null || points == null
			? Boolean.FALSE
			: Boolean.valueOf( balance.compareTo( points ) >= 0 );
	}

	public AydenPaymentSession getPaymentSession()
	{
		return paymentSession;
	}

	public List<Coupon> getCouponList()
	{
		// A fresh list is built on every call, empty when the server sent no coupons, so changes
		// to it do not reach this order.
		final List<Coupon> couponList = new ArrayList<>();
		if (coupons != null)
			for ( final ServerCoupon coupon : coupons )
				couponList.add( new CouponImpl( coupon ) );
		return couponList;
	}

	public List<ServerCoupon> getCoupons()
	{
		// Returns the field itself, possibly null, the same list that getServerCoupons returns.
		return coupons;
	}

	public String dateToString()
	{
		// A null order date gives null, not the string "null".
		return this.orderDate == null ? null : this.orderDate.toString();
	}

	public String getDescription()
	{
		return productName;
	}


	public static class ShippingAddress
		implements Serializable
	{
		/**
		 * Any address field may be null when absent from the payload; with no setters, values come
		 * only from deserialization.
		 */
		@JsonProperty private String name, lastName, firstName, address, houseNumber, houseNumber_ext, postCode, city, phoneNumber, isoCountryCode, trackingCode;
		/**
		 * Primitive, so a payload without it reads as false.
		 */
		@JsonProperty private boolean verified;

		public String getName()
		{
			return name;
		}

		public String getLastName()
		{
			return lastName;
		}

		public String getFirstName()
		{
			return firstName;
		}

		public String getAddress()
		{
			return address;
		}

		public String getHouseNumber()
		{
			return houseNumber;
		}

		public String getHouseNumber_ext()
		{
			return houseNumber_ext;
		}

		public String getPostCode()
		{
			return postCode;
		}

		public String getCity()
		{
			return city;
		}

		public String getPhoneNumber()
		{
			return phoneNumber;
		}

		public String getIsoCountryCode()
		{
			return isoCountryCode;
		}

		public String getTrackingCode()
		{
			return trackingCode;
		}

		public boolean isVerified()
		{
			return verified;
		}
	}

	public Integer getUserAddressId()
	{
		return userAddressId;
	}

	public void setUserAddressId( Integer userAddressId )
	{
		this.userAddressId = userAddressId;
	}

	public OrderError getError()
	{
		// A missing error id is looked up as 0.
		return OrderError.get( this.errorId == null ? 0 : this.errorId );
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}
	public MultiMediaFile getIcon()
	{
		return icon;
	}
	public String getPartnerOrderId()
	{
		return partnerOrderId;
	}

	public Double getPay()
	{
		return pay;
	}

	public List<ServerCoupon> getServerCoupons()
	{
		return coupons;
	}
}
