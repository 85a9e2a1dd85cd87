/*
 * Plain JUnit tests, without the Android runner, for coupon sorting and filtering and for
 * membership entitlement. Coupons and products are parsed from JSON with a mapper that ignores
 * unknown properties. coupon builds each coupon's JSON from an id and optional expiry and
 * consumption dates, and ids reduces a result list to its ids so that order can be compared.
 */
package com.misarel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.debugUtil.SystemLogger;
import com.misarel.shop.api.Filter;
import com.misarel.shop.core.legacy.MisarelShop;
import com.misarel.shop.core.legacy.ServerCoupon;
import com.misarel.shop.core.legacy.ServerProduct;
import com.misarel.shop.core.services.ProductImpl;
import com.misarel.user.api.MemberShip;

import org.joda.time.LocalDate;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The shop's rules: which coupons count as valid, used or expired, and who may buy a product. */
public class ShopRulesTest {

	@BeforeClass
	public static void logToSystemOut() {
		// Runs once before all tests, so that any Logger use in the parsed shop classes writes to
		// system output.
		Logger.setDefaultSubclass(SystemLogger.class);
	}

	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * The id also sets the purchase day. Coupon 4 therefore has the newest purchaseDate,
	 * 2020-01-04T10:00:00. This holds for ids 1 to 9, since the day is written as 0 followed by
	 * the id. A null expiry or consumed leaves that field out of the JSON.
	 */
	private static String coupon(int id, String expiry, String consumed) {
		return "{\"id\":" + id + ",\"productId\":1,\"codeTypeId\":3,\"code\":\"C" + id + "\",\"purchaseDate\":\"2020-01-0" + id + "T10:00:00\""
				+ (expiry == null ? "" : ",\"expiryDate\":\"" + expiry + "\"")
				+ (consumed == null ? "" : ",\"consumptionDate\":\"" + consumed + "\"") + "}";
	}

	private static List<Integer> ids(List<ServerCoupon> coupons) {
		List<Integer> ids = new ArrayList<>();
		for (ServerCoupon c : coupons)
			ids.add(c.getId());
		return ids;
	}

	@Test
	public void couponsAreValidUntilTheirExpiryDayAndUntilUsed() throws Exception {
		// The dates come from the current day at run time, so coupon 1 always expires today and
		// coupon 2 always expired yesterday.
		String today = LocalDate.now().toString(), yesterday = LocalDate.now().minusDays(1).toString();
		MisarelShop shop = MAPPER.readValue("{\"companies\":[{\"id\":1,\"name\":\"S\",\"products\":[{\"id\":1,\"title\":\"P\",\"points\":10,\"coupons\":["
				+ coupon(1, today, null) + "," + coupon(2, yesterday, null) + "," + coupon(3, today, "2020-01-05T10:00:00") + ","
				+ coupon(4, null, null) + "]}]}]}", MisarelShop.class);

		// valid first (newest purchase first), then used, then expired
		assertEquals(List.of(4, 1, 3, 2), ids(shop.getCoupons(new Filter(Filter.CURRENT))));
		// Coupon 4 has no expiry and coupon 1 expires today, so both are valid, newest purchase
		// first: 4, then 1. Coupon 3 also expires today but was consumed, so it is left out.
		assertEquals(List.of(4, 1), ids(shop.getCoupons(new Filter(Filter.VALID_COUPON))));
		// Besides the consumed coupon 3, this list also takes in coupon 2, which is unused but
		// past its expiry, ordered 3 then 2.
		assertEquals(List.of(3, 2), ids(shop.getCoupons(new Filter(Filter.USED_COUPON))));
		// a used coupon does not also count as expired
		ServerCoupon used = shop.getCoupon(3);
		assertTrue(used.isConsumed());
		// Coupon 3 is consumed, and its expiry of today has not yet passed.
		assertFalse(used.isExpired());
		// Coupon 2 is unused, and its expiry day of yesterday is past.
		assertTrue(shop.getCoupon(2).isExpired());
	}

	@Test
	public void aRestrictedProductNeedsAMembershipAtOrAboveItsLevel() throws Exception {
		// A product without oemMemberShip is open to everyone, including a null membership.
		ProductImpl open = new ProductImpl(MAPPER.readValue("{\"id\":1}", ServerProduct.class));
		ProductImpl regular = new ProductImpl(MAPPER.readValue("{\"id\":2,\"oemMemberShip\":\"REGULAR\"}", ServerProduct.class));

		for (MemberShip m : new MemberShip[] {null, MemberShip.UNVERIFIED, MemberShip.NONE, MemberShip.BASIC, MemberShip.PREMIUM})
			assertTrue(open.isEntitled(m));
		assertTrue(regular.isEntitled(MemberShip.PREMIUM));
		assertTrue(regular.isEntitled(MemberShip.REGULAR));
		// REGULAR ranks between BASIC and PREMIUM. REGULAR and PREMIUM pass, while BASIC, NONE,
		// UNVERIFIED and null are refused.
		assertFalse(regular.isEntitled(MemberShip.BASIC));
		assertFalse(regular.isEntitled(MemberShip.NONE));
		assertFalse(regular.isEntitled(MemberShip.UNVERIFIED));
		assertFalse(regular.isEntitled(null));

		// the shop's filter ranks the same way, but a filter without a verified membership lets all pass
		assertTrue(new Filter(Filter.CURRENT).byMemberShip(MemberShip.PREMIUM).matchMemberShip(MemberShip.REGULAR));
		assertFalse(new Filter(Filter.CURRENT).byMemberShip(MemberShip.BASIC).matchMemberShip(MemberShip.REGULAR));
		// UNVERIFIED on the filter side lets a PREMIUM product through, whereas the product side
		// refuses UNVERIFIED.
		assertTrue(new Filter(Filter.CURRENT).byMemberShip(MemberShip.UNVERIFIED).matchMemberShip(MemberShip.PREMIUM));
	}
}
