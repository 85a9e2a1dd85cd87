/*
 * Adapts a ServerProduct to the Product API by forwarding most getters, and adds drawable checks,
 * a membership entitlement rule and an ordering flow. Ordering runs two asynchronous server steps
 * through the shared MisarelShop: it places the order, then confirms it. An APM span records the
 * outcome.
 */
package com.misarel.shop.core.services;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.misarel.mx.java.apm.ApmSpan;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.sdk.androidlib.multimedia.MultiMediaFile;
import com.misarel.sdk.androidlib.multimedia.VirtualCurrency;
import com.misarel.sdk.androidlib.rest.SimpleCallback;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.callbacks.ServiceResult;
import com.misarel.shop.api.Order;
import com.misarel.shop.api.OrderError;
import com.misarel.shop.api.OrderFailure;
import com.misarel.shop.api.PricePoint;
import com.misarel.shop.api.Product;
import com.misarel.shop.core.legacy.MisarelShop;
import com.misarel.shop.core.legacy.ServerOrder;
import com.misarel.shop.core.legacy.ServerProduct;
import com.misarel.user.api.MemberShip;

import java.math.BigDecimal;
import java.util.List;

public class ProductImpl
	implements Product
{
	ServerProduct product;


	public ProductImpl( ServerProduct product )
	{
		this.product = product;
	}


	@Override
	public Integer getAvailability()
	{
		return product.getAllowance();
	}


	@Override
	public VirtualCurrency getCurrency()
	{
		return product.getCurrency();
	}


	@Override
	public Integer getCurrencyId()
	{
		return product.getCurrencyId();
	}


	@Override
	public String getDescription()
	{
		return product.getDescription();
	}


	@Override
	public MultiMediaFile getIcon()
	{
		return product.getIcon();
	}


	@Override @Nullable
	public Drawable getIconDrawable()
	{
		return product.getIcon() != null ? product.getIcon().getDrawable() : null;
	}


	@Override
	public Integer getId()
	{
		return product.getId();
	}


	@Override
	public MultiMediaFile getImage()
	{
		return product.getImage();
	}


	@Override
	public List<MultiMediaFile> getImages()
	{
		return product.getImages();
	}


	@Override
	public MemberShip getMemberShip()
	{
		return product.getMemberShip();
	}


	@Override
	public String getPartnerProductId()
	{
		return product.getPartnerProductId();
	}


	@Override
	public BigDecimal getPrice()
	{
		return product.getPrice();
	}


	@Override
	public String getSellerName()
	{
		return product.getSellerName();
	}


	@Override
	public String getShortDescription()
	{
		return product.getShortDescription();
	}


	@Override
	public String getTitle()
	{
		return product.getTitle();
	}


	@Override
	public boolean hasIconDrawable()
	{
		// True only when an icon exists and reports an image; hasImageDrawable below applies the
		// same check to the main image.
		return product.getIcon() != null && product.getIcon().hasImage();
	}


	@Override
	public boolean hasImageDrawable()
	{
		return product.getImage() != null && product.getImage().hasImage();
	}


	@Override
	public boolean isEntitled( MemberShip memberShip )
	{
		// A product with no membership, UNVERIFIED or NONE is open to anyone, even a caller whose
		// membership is null.
		final MemberShip productMembership = product.getMemberShip();

		if ( productMembership == null
			|| productMembership == MemberShip.UNVERIFIED
			|| productMembership == MemberShip.NONE ) return true;

		// From here on the product requires some other membership, so a missing or unverified
		// caller is refused.
		if ( memberShip == null || memberShip == MemberShip.UNVERIFIED ) return false;

		// Higher memberships fall through to the lower levels they include
		switch ( memberShip )
		{
			case UNVERIFIED: return false;
			case NONE: return false;

			// The cases have no breaks, so a PREMIUM caller checks PREMIUM, then REGULAR, then
			// BASIC, while a BASIC caller checks only BASIC. Example: a PREMIUM caller with a
			// REGULAR product fails here, falls into the REGULAR case and gets true. A BASIC
			// caller with a PREMIUM product matches nothing and reaches the final false.
			case PREMIUM: if ( productMembership == MemberShip.PREMIUM ) return true;

			case REGULAR: if ( productMembership == MemberShip.REGULAR ) return true;

			case BASIC: if ( productMembership == MemberShip.BASIC ) return true;
		}

		return false;
	}


	@Override
	public void orderProduct( String orderNumber, PricePoint pricePoint, Integer availability,
	                          final LifecycleServiceCallback<Order> callback )
	{
		// The span label and message tag both carry the order number, and the price point is
		// tagged as the value. The callback must be non-null, because no branch checks it.
		final ApmSpan span = Sdk.events().addSpan( ApmSpanType.SHOP, "Order product: " + orderNumber );
		span.addTags( ApmTag.MESSAGE.tag( orderNumber ), ApmTag.VALUE.tag( pricePoint ) );

		MisarelShop.get().orderProduct( product, orderNumber, availability, pricePoint,
			new SimpleCallback<ServerOrder>()
			{
				@Override
				public void onFailure( Object failure )
				{
					callback.onFailure( (ServiceFailure) failure );
					span.failure( ((ServiceFailure)failure).getMessage() );
				}

				@Override
				public void onSuccess( ServerOrder order )
				{
					// Every placement reply goes to onProgress first, even one that carries an
					// order error, before the confirm step or the failure report.
					callback.onProgress( order );

					if ( order.getError() == OrderError.NO_ERROR )
					{
						// Only an order placed without error is sent on to confirmation.
						MisarelShop.get().confirmOrder( order, null, new SimpleCallback<ServerOrder>()
						{
							@Override
							public void onFailure( Object failure )
							{
								callback.onFailure( (ServiceFailure)failure );
								span.failure( ((ServiceFailure)failure).getMessage() );
							}

							@Override
							public void onSuccess( ServerOrder order )
							{
								// Confirmation can still return an order error, and that becomes
								// an OrderFailure with OPERATION_FAILED.
								if ( order.getError() == OrderError.NO_ERROR ) callback.onSuccess( order );
								else callback.onFailure( new OrderFailure( ServiceResult.OPERATION_FAILED,
									order.getError() ) );

								span.addTag( ApmTag.STATE, order.getStatus() );
								// The span ends as a success whenever the server answered, tagged
								// with the order status and the error name, NO_ERROR included;
								// only service failures mark it failed.
								span.success( order.getError().name() );
							}
						} );
					}
					else
					{
						// A placement error skips confirmation and is reported the same way as a
						// confirmation error.
						callback.onFailure( new OrderFailure( ServiceResult.OPERATION_FAILED,
							order.getError() ) );

						span.addTag( ApmTag.STATE, order.getStatus() );
						span.success( order.getError().name() );
					}
				}
			} );
	}
}
