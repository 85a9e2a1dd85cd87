package com.misarel.backend;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Backend stand-in: the shop, its orders and coupons. The catalogue is a list of products (maps with
 * the fields the app reads) under {@link #PRODUCTS} in {@code backend.state}; a test or the start
 * command may change it. POST /shop/orders places an order after checking availability, quantity and
 * the user's balance; PUT /shop/orders confirms it: the wallet the user endpoints hold is debited and
 * the order's coupon is created. PUT /shop/coupons consumes a coupon.
 */
final class ShopEndpoints {

	/** State keys: the catalogue, the orders and the coupons (each map holds its "user"). */
	static final String PRODUCTS = "shop.products";
	static final String ORDERS = "shop.orders";
	static final String COUPONS = "shop.coupons";

	static final String SELLER = "Meo Shop";
	/** Error ids of an order (ServerOrder.errorId), as the app maps them. */
	static final int NO_ERROR = 0, QUANTITY_TOOHIGH = 1002, QUANTITY_TOOLOW = 1003, STOCK_TOOLOW = 1004,
			PRODUCT_UNAVAILABLE = 1005, ORDER_NOT_FOUND = 1006, CANNOT_AFFORD = 1007;
	static final int RESERVED = 1, PAID = 3;
	static final int TEXT_CODE = 3;
	static final int COUPON_DAYS = 30;

	private static final AtomicInteger IDS = new AtomicInteger(100);

	private ShopEndpoints() {
	}

	static void register(BackendStub backend) {
		List<Map<String, Object>> products = new CopyOnWriteArrayList<>();
		products.add(product(1, "Cinema ticket", "One cinema ticket of your choice.", 500, 100));
		products.add(product(2, "Coffee", "A coffee at a coffee bar near you.", 150, 100));
		products.add(product(3, "Concert ticket", "A ticket for a concert of your choice.", 5000, 10));
		backend.state.put(PRODUCTS, products);
		backend.state.put(ORDERS, new CopyOnWriteArrayList<Map<String, Object>>());
		backend.state.put(COUPONS, new CopyOnWriteArrayList<Map<String, Object>>());

		backend.route("GET", "/shop", r -> UserEndpoints.withUser(backend, r, u -> shop(backend, String.valueOf(u.key), r.query)));
		backend.route("POST", "/shop/orders", r -> UserEndpoints.withUser(backend, r, u -> BackendStub.Response.json(
				placeOrder(backend, String.valueOf(u.key), r.query))));
		backend.route("PUT", "/shop/orders", r -> UserEndpoints.withUser(backend, r, u -> BackendStub.Response.json(
				confirmOrder(backend, String.valueOf(u.key), r.query))));
		backend.route("GET", "/shop/orders", r -> UserEndpoints.withUser(backend, r, u -> BackendStub.Response.json(
				orders(backend, String.valueOf(u.key), r.query))));
		backend.route("PUT", "/shop/coupons", r -> UserEndpoints.withUser(backend, r, u -> consume(backend, String.valueOf(u.key), r.query)));
	}

	/** A catalogue product: its description has the sections the app shows one by one. */
	static Map<String, Object> product(int id, String title, String text, int points, int stock) {
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("id", id);
		p.put("title", title);
		p.put("shortDescription", text);
		p.put("description", "<section><h1>About</h1>" + text + "</section><section><h1>How to use</h1>Show the code of your coupon at the counter.</section>");
		p.put("points", points);
		p.put("currencyId", UserEndpoints.POINTS_CURRENCY);
		p.put("stock", stock);
		p.put("maxQuantity", 5);
		p.put("canBuy", true);
		p.put("sellerName", SELLER);
		return p;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> products(BackendStub backend) {
		return (List<Map<String, Object>>) backend.state.get(PRODUCTS);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> orders(BackendStub backend) {
		return (List<Map<String, Object>>) backend.state.get(ORDERS);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> coupons(BackendStub backend) {
		return (List<Map<String, Object>>) backend.state.get(COUPONS);
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, Object id) {
		for (Map<String, Object> m : list)
			if (String.valueOf(m.get("id")).equals(String.valueOf(id)))
				return m;
		return null;
	}

	/** What the app is sent of a map: all but the fields named in HIDDEN. */
	private static Map<String, Object> sent(Map<String, Object> m, String... hidden) {
		Map<String, Object> copy = new LinkedHashMap<>(m);
		for (String h : hidden)
			copy.remove(h);
		return copy;
	}

	/** A product as the app sees it: with its icon and the user's coupons of it. */
	private static Map<String, Object> productFor(BackendStub backend, String user, Map<String, Object> product) throws IOException {
		Map<String, Object> p = sent(product);
		p.put("icon", Map.of("id", product.get("id"), "mimeType", "image/png", "image", icon((Integer) product.get("id"))));
		List<Map<String, Object>> own = new ArrayList<>();
		for (Map<String, Object> c : coupons(backend))
			if (user.equals(c.get("user")) && Objects.equals(c.get("productId"), product.get("id")))
				own.add(sent(c, "user"));
		p.put("coupons", own);
		return p;
	}

	/** GET /shop: the whole shop, or one product (productId), or the product of a coupon (couponId). */
	private static BackendStub.Response shop(BackendStub backend, String user, Map<String, String> query) throws IOException {
		if (query.containsKey("productId") || query.containsKey("partnerProductId")) {
			for (Map<String, Object> p : products(backend))
				if (String.valueOf(p.get("id")).equals(query.get("productId"))
						|| (query.get("partnerProductId") != null && query.get("partnerProductId").equals(p.get("partnerProductId"))))
					return BackendStub.Response.json(productFor(backend, user, p));
			return BackendStub.Response.status(404);
		}
		List<Map<String, Object>> products = new ArrayList<>();
		for (Map<String, Object> p : products(backend))
			products.add(productFor(backend, user, p));
		Map<String, Object> seller = new LinkedHashMap<>();
		seller.put("id", 1);
		seller.put("name", SELLER);
		seller.put("sort", 1);
		seller.put("products", products);
		Map<String, Object> shop = new LinkedHashMap<>();
		shop.put("companies", List.of(seller));
		shop.put("timestamp", System.currentTimeMillis());
		return BackendStub.Response.json(shop);
	}

	private static Map<String, Object> refused(Map<String, Object> order, int errorId, String message) {
		order.put("errorId", errorId);
		order.put("errorMessage", message);
		return order;
	}

	/** The error of ordering QUANTITY of PRODUCT for USER, or NO_ERROR. */
	private static int check(BackendStub backend, String user, Map<String, Object> product, int quantity) {
		if (product == null || !Boolean.TRUE.equals(product.get("canBuy")))
			return PRODUCT_UNAVAILABLE;
		if (quantity < 1)
			return QUANTITY_TOOLOW;
		if (quantity > (Integer) product.get("maxQuantity"))
			return QUANTITY_TOOHIGH;
		if (quantity > (Integer) product.get("stock"))
			return STOCK_TOOLOW;
		if (UserEndpoints.balance(backend, user) < (Integer) product.get("points") * quantity)
			return CANNOT_AFFORD;
		return NO_ERROR;
	}

	/** POST /shop/orders: places (reserves) an order, or answers it with the error that refuses it. */
	private static Map<String, Object> placeOrder(BackendStub backend, String user, Map<String, String> query) {
		Map<String, Object> product = find(products(backend), query.get("productId"));
		int quantity = query.get("quantity") == null ? 1 : Integer.parseInt(query.get("quantity"));
		Map<String, Object> order = new LinkedHashMap<>();
		order.put("id", IDS.incrementAndGet());
		order.put("partnerOrderId", query.get("partnerOrderId"));
		order.put("productId", product == null ? null : product.get("id"));
		order.put("productName", product == null ? null : product.get("title"));
		order.put("quantity", quantity);
		order.put("points", product == null ? null : (Integer) product.get("points") * quantity);
		order.put("currencyId", UserEndpoints.POINTS_CURRENCY);
		order.put("statusId", RESERVED);
		order.put("orderDate", now());
		int error = check(backend, user, product, quantity);
		if (error != NO_ERROR)
			return refused(order, error, "order refused");
		order.put("errorId", NO_ERROR);
		order.put("user", user);
		orders(backend).add(order);
		return sent(order, "user");
	}

	/** PUT /shop/orders: confirms a placed order: debits the wallet, takes the stock, creates the coupon. */
	private static Map<String, Object> confirmOrder(BackendStub backend, String user, Map<String, String> query) {
		Map<String, Object> order = find(orders(backend), query.get("orderId"));
		if (order == null || !user.equals(order.get("user")))
			return refused(new LinkedHashMap<>(), ORDER_NOT_FOUND, "no such order");
		synchronized (order) {
			if (!Objects.equals(order.get("statusId"), PAID)) {
				Map<String, Object> product = find(products(backend), order.get("productId"));
				int quantity = (Integer) order.get("quantity");
				int error = check(backend, user, product, quantity);
				if (error != NO_ERROR)
					return refused(sent(order, "user"), error, "order refused");
				product.put("stock", (Integer) product.get("stock") - quantity);
				UserEndpoints.credit(backend, user, -(Integer) order.get("points"), "Shop: " + product.get("title"));
				Map<String, Object> coupon = new LinkedHashMap<>();
				coupon.put("id", IDS.incrementAndGet());
				coupon.put("productId", product.get("id"));
				coupon.put("codeTypeId", TEXT_CODE);
				coupon.put("code", "MEO-" + order.get("id") + "-" + coupon.get("id"));
				coupon.put("purchaseDate", now());
				coupon.put("expiryDate", LocalDate.now().plusDays(COUPON_DAYS).toString());
				coupon.put("user", user);
				coupons(backend).add(coupon);
				order.put("coupons", List.of(sent(coupon, "user")));
				order.put("statusId", PAID);
				order.put("balance", UserEndpoints.balance(backend, user));
			}
			return sent(order, "user");
		}
	}

	/** GET /shop/orders: the user's orders, filtered by orderId, partnerOrderId and statusId when given. */
	private static List<Map<String, Object>> orders(BackendStub backend, String user, Map<String, String> query) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> o : orders(backend))
			if (user.equals(o.get("user"))
					&& (query.get("orderId") == null || query.get("orderId").equals(String.valueOf(o.get("id"))))
					&& (query.get("partnerOrderId") == null || query.get("partnerOrderId").equals(o.get("partnerOrderId")))
					&& (query.get("statusId") == null || query.get("statusId").equals(String.valueOf(o.get("statusId")))))
				found.add(sent(o, "user"));
		return found;
	}

	/** PUT /shop/coupons?id&consume=true[&shopId]: marks the user's coupon used. */
	private static BackendStub.Response consume(BackendStub backend, String user, Map<String, String> query) {
		Map<String, Object> coupon = find(coupons(backend), query.get("id"));
		if (coupon == null || !user.equals(coupon.get("user")))
			return BackendStub.Response.status(404);
		if ("true".equals(query.get("consume")) && coupon.get("consumptionDate") == null) {
			coupon.put("consumptionDate", now());
			if (query.get("shopId") != null)
				coupon.put("shopId", Integer.valueOf(query.get("shopId")));
		}
		return BackendStub.Response.json(sent(coupon, "user"));
	}

	/** The time as the app reads it (ISO, to the second). */
	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}

	/** A product's icon: a PNG of one colour per product. */
	private static byte[] icon(int id) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.getHSBColor((id * 0.27f) % 1f, 0.6f, 0.9f));
		g.fillRect(0, 0, 16, 16);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
