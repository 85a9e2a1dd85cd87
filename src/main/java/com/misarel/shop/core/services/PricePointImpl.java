/*
 * Holds a point amount and an optional monetary price, filled either by JSON binding through the
 * no-argument constructor or by copying from a ServerProduct.
 */
package com.misarel.shop.core.services;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.RestObject;
import com.misarel.shop.api.PricePoint;
import com.misarel.shop.core.legacy.ServerProduct;

import java.math.BigDecimal;

public class PricePointImpl
implements PricePoint, RestObject
{
	@JsonProperty
	public Integer id;

	@JsonProperty
	public BigDecimal points;

	@JsonProperty
	public BigDecimal price;


	public PricePointImpl()
	{}


	public PricePointImpl( ServerProduct product )
	{
		this.points = product.getPrice();
		// Price stays null when the product has no pay amount; otherwise the value passes through
		// double before becoming a BigDecimal.
		if ( product.getPay() != null ) price = BigDecimal.valueOf( product.getPay().doubleValue() );
	}


	@Override
	public BigDecimal getPoints()
	{
		return points;
	}


	@Override
	public BigDecimal getPrice()
	{
		return price;
	}
}
