/*
 * Keeps a cached copy of a shop catalog downloaded from a REST server and answers filtered, sorted
 * queries over it. The catalog holds sellers, their products, each product's coupons and a list of
 * virtual currencies. The same class also sends server calls for orders, coupons and product
 * details, each built as a RestExchange with PABBLSHOP_VERSION, user authentication and a
 * callback. Most calls wrap the caller's callback in MisarelObjectCallBack, which unwraps the
 * response body, records lastError on failure and forwards lifecycle events. refreshShop swaps in
 * the downloaded seller list while keeping the locally defined seller, relinks products and
 * coupons, serves every queued callback and notifies observers. Successful order confirmations and
 * coupon consumptions patch the cached coupons in place before observers are told.
 */
package com.misarel.shop.core.legacy;

import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.LogTag;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.androidlib.multimedia.CurrencyAmount;
import com.misarel.sdk.androidlib.multimedia.ServerVirtualCurrency;
import com.misarel.sdk.androidlib.multimedia.VirtualCurrency;
import com.misarel.sdk.androidlib.rest.RestExchange;
import com.misarel.sdk.androidlib.rest.RestExchange.State;
import com.misarel.sdk.androidlib.rest.SimpleCallback;
import com.misarel.sdk.androidlib.services.LocationService;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.events.EventService;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.data.DataObserver;
import com.misarel.sdk.javalib.exceptions.SdkException;
import com.misarel.shop.api.Filter;
import com.misarel.shop.api.OrderStatus;
import com.misarel.shop.api.Orders;
import com.misarel.shop.api.PricePoint;
import com.misarel.shop.api.Product;
import com.misarel.shop.api.Shop;
import com.misarel.shop.api.SortMode;
import com.misarel.shop.core.engine.ServerOrders;
import com.misarel.shop.core.services.OrdersImpl;
import com.misarel.shop.core.services.ProductImpl;
import com.misarel.shop.core.services.ShopImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;

import static com.misarel.shop.api.SortMode.BY_DISTANCE;
import static com.misarel.shop.api.SortMode.BY_SERVER;
import static com.misarel.shop.api.SortMode.NO_SORT;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

/**
 * Implements RestObject so the class can also be the response type of the shop download: a
 * separate instance is filled from JSON, and MisarelShopCallBack copies its companies and
 * timestamp into the instance that started the refresh.
 */
public class MisarelShop implements RestObject {

    /**
     * Codes stored in lastError; setLastError maps exchange states and HTTP statuses onto them,
     * and clearError resets to OK.
     */
    public static final int UNKNOWN = -1;
    public static final int OK = 0;
    public static final int NO_AUTH = 1;
    public static final int NO_SERVER = 2;
    public static final int SERVER_ERROR = 3;
    public static final int NO_NETWORK = 4;
    public static final int RESOURCE_NOT_FOUND = 5;
    public static final int NO_PAYMENT_METHOD = 6;

    /**
     * Passed as the version argument of every RestExchange built in this class.
     */
    public static final String PABBLSHOP_VERSION = "17.0";
    /**
     * Seller name for products made by defineLocalProduct; getLocalSeller finds the seller by this
     * name, and MisarelShopCallBack carries it over into each downloaded seller list.
     */
    private static final String LOCAL_SHOP = "AppShop";

    private static final String LOGTAG = LogTag.create(MisarelShop.class);

    /**
     * Created eagerly, so get() normally returns this instance; shop downloads build other
     * instances only as parsed response bodies.
     */
    private static MisarelShop singleton = new MisarelShop();

    public static MisarelShop get() {
        if (singleton == null) {
            singleton = new MisarelShop();
        }
        return singleton;
    }

    /**
     * Only called when sortMode is BY_DISTANCE, to compute distances just before sorting
     * companies, products or coupons.
     */
    public static Location getCurrentLocation() {
        return LocationService.getCurrentLocation(30, 2.);
    }

    /**
     * Each registered observer gets a freshly built ShopImpl on every notifyListeners call.
     */
    private final List<DataObserver<Shop>> observers = new ArrayList<>();
    /**
     * Default order used by getCompanies and getProducts, and by getCoupons whenever the filter
     * itself asks for NO_SORT or no filter is given.
     */
    private SortMode sortMode = BY_SERVER;
    /**
     * Only getCompanies checks this flag, logging its result list at info level.
     */
    private boolean logCalls = false;
    /**
     * In a downloaded instance Jackson fills this list; MisarelShopCallBack then assigns that list
     * object to the shared instance, replacing the old one entirely.
     */
    @JsonProperty
    private List<Seller> companies = new ArrayList<>();
    /**
     * Server-supplied time copied on each successful refresh; the freshness check uses
     * localTimestamp instead, which is the device clock when the refresh finished.
     */
    @JsonProperty
    private Long timestamp;
    private Long localTimestamp;
    @JsonProperty
    private List<ServerVirtualCurrency> currencies;
    /**
     * Excluded from JSON mapping; set by setLastError when a wrapped call fails, read by
     * getLastError and reset by clearError.
     */
    @JsonIgnore
    private int lastError = OK;

    // download helpers
    private RestExchange<?, ?> refreshShopThread;
    /**
     * Callbacks waiting for the shop download in progress; MisarelShopCallBack serves them all and
     * empties the list on both success and failure.
     */
    private final List<SimpleCallback<MisarelShop>> shopCallbackList = new ArrayList<>();

    /**
     * A null listener is ignored; adding the same listener twice means it is notified twice.
     */
    public void addListener(final DataObserver<Shop> listener) {
        if (listener != null) {
            observers.add(listener);
        }
    }

    /**
     * Sends a PUT with cancel=true for the given order id; the response order goes straight to the
     * caller through MisarelObjectCallBack, and the cached catalog is left unchanged.
     */
    public void cancelOrder(final int orderId, final SimpleCallback<ServerOrder> callback) {
        new RestExchange<>(ServerOrder.class, PABBLSHOP_VERSION)
                .addPath("/shop/orders").setHttpMethod(PUT)
                .addParameter("orderId", orderId)
                .addParameter("cancel", true)
                .setUserAuthentication()
                .setCallback(new MisarelObjectCallBack<>(callback))
                .execute();
    }

    /**
     * Only resets the stored code; it sends nothing to the server.
     */
    public void clearError() {
        lastError = OK;
    }

    /**
     * PUTs the order id and the order's user address id as parameters, with paymentInfo as the
     * body; on success ConfirmOrderCallBack merges the order's coupons into the cache before the
     * caller is told.
     */
    public void confirmOrder(final ServerOrder order,
            final PaymentInfo paymentInfo,
            final SimpleCallback<ServerOrder> callback) {
        new RestExchange<>(ServerOrder.class, PABBLSHOP_VERSION)
                .addPath("/shop/orders").setHttpMethod(PUT)
                .addParameter("orderId", order.getId())
                .addParameter("userAddressId", order.getUserAddressId())
                .setRequestBody(paymentInfo)
                .setUserAuthentication()
                .setCallback(new MisarelObjectCallBack<>(new ConfirmOrderCallBack(callback)))
                .execute();
    }

    /**
     * Delegates with a null shopId, so no shopId parameter is sent.
     */
    public void consumeCoupon(final int couponId, final SimpleCallback<ServerCoupon> callback) {
        consumeCoupon(couponId, null, callback);
    }

    public void consumeCoupon(final int couponId,
            @Nullable final Integer shopId,
            final SimpleCallback<ServerCoupon> callback) {
        // The exchange is kept in a variable instead of executed in the chain so the optional
        // shopId can be added before execute().
        final RestExchange<?, ServerCoupon> exchange
                = new RestExchange<>(ServerCoupon.class, PABBLSHOP_VERSION)
                .addPath("/shop/coupons").setHttpMethod(PUT)
                .addParameter("id", couponId)
                .addParameter("consume", true)
                .setUserAuthentication()
                .setCallback(new MisarelObjectCallBack<>(new ConsumeCouponCallBack(callback)));
        // Only a non-null shopId is added to the request.
        if (shopId != null) {
            exchange.addParameter("shopId", shopId);
        }
        exchange.execute();
    }

    /**
     * Registers a product only in the local cache, with no server call. If any cached product,
     * downloaded or local, already has this partner id, it is returned when title, price (by
     * compareTo) and currency id all match, and an SdkException is thrown otherwise. Example: an
     * existing "Gold" at 10 is returned for ("Gold", 10, same currency) but a call with price 12
     * throws.
     */
    public ServerProduct defineLocalProduct(final String partnerProductId, final String name,
            final CurrencyAmount price) throws SdkException {
        final ServerProduct product = getProduct(partnerProductId);
        if (product != null) {
            if (!Objects.equals(product.getTitle(), name)
                    || product.getPrice().compareTo(price.getValue()) != 0
                    || !product.getCurrencyId().equals(price.getCurrency().getCurrencyId())) {
                throw new SdkException("Product already exists with different properties");
            }
            return product;
        }
        // The local seller is created on first use and appended to companies, so it is last in the
        // list until a refresh re-adds it.
        Seller company = getLocalSeller();
        if (company == null) {
            company = new Seller(LOCAL_SHOP);
            companies.add(company);
        }
        final ServerProduct newProduct = new ServerProduct(company, partnerProductId, name,
                price.getValue(), price.getCurrency().getCurrencyId());
        // Appended to the seller's own product list, so queries like getProducts see it right
        // away.
        company.getProducts().add(newProduct);
        return newProduct;
    }

    /**
     * Fetches orders, optionally narrowed by id, partner id and status, and stores them in the SDK
     * configuration under ServerOrders.class. This call does not go through MisarelObjectCallBack,
     * so failures reach the caller as a ServiceFailure without touching lastError.
     */
    public void downloadOrders(final Integer orderId, final String partnerOrderId,
            final OrderStatus orderStatus, final Boolean withIcons,
            @Nullable final LifecycleServiceCallback<Orders> callback) {
        new RestExchange<>(ServerOrders.class, PABBLSHOP_VERSION).addPath("/shop/orders")
                .setHttpMethod(GET)
                .addParameter("orderId", orderId)
                .addParameter("partnerOrderId", partnerOrderId)
                .addParameter("statusId", orderStatus == null ? null : orderStatus.getId())
                .addParameter("withIcons", withIcons)
                .setUserAuthentication()
                .setCallback(new SimpleCallback<RestExchange<?, ServerOrders>>() {
                    @Override
                    public void onSuccess(final RestExchange<?, ServerOrders> packet) {
                        final ServerOrders received = packet.getResponseBody();
                        // With neither id given the reply is treated as the full order list and
                        // replaces the stored one; a narrowed query only updates the matching
                        // entries in what is stored.
                        if (orderId == null && partnerOrderId == null) {
                            // overwrite eventually obsolete server orders
                            Sdk.conf().setProperty(ServerOrders.class, received);
                        } else {
                            // merge downloaded orders into the existing set (if any)
                            ServerOrders stored = Sdk.conf().getProperty(ServerOrders.class);
                            // An empty ServerOrders is stored first so the merge below always has
                            // a target.
                            if (stored == null) Sdk.conf().setProperty(ServerOrders.class, stored = new ServerOrders());
                            stored.update(received);
                            Sdk.conf().notifyObservers(ServerOrders.class);
                        }
                        if (callback != null) {
                            // The caller gets only the orders from this reply, not the merged
                            // stored set.
                            callback.onSuccess(new OrdersImpl(received));
                        }
                    }

                    @Override
                    public void onFailure(final Object packet) {
                        if (callback != null) {
                            callback.onFailure(State.getServiceFailure((RestExchange) packet));
                        }
                    }
                }).execute();
    }

    /**
     * Fetches one product by id or partner id, with icons and image, and hands it to the caller
     * wrapped in ProductImpl; the result is not added to the cached catalog and failures do not
     * change lastError.
     */
    public void downloadProduct(final Integer id, final String partnerProductId,
            final LifecycleServiceCallback<Product> callback) {
        new RestExchange<>(ServerProduct.class, PABBLSHOP_VERSION)
                .addPath("/shop")
                .addParameter("productId", id)
                .addParameter("partnerProductId", partnerProductId)
                .addParameter("withIcons", true)
                .addParameter("withImage", true)
                .setHttpMethod(GET)
                .setUserAuthentication()
                .setCallback(new SimpleCallback<RestExchange<?, ServerProduct>>() {
                    @Override
                    public void onFailure(final Object object) {
                        if (callback != null) {
                            callback.onFailure(State.getServiceFailure((RestExchange) object));
                        }
                    }

                    @Override
                    public void onSuccess(final RestExchange<?, ServerProduct> packet) {
                        final ServerProduct received = packet.getResponseBody();
                        if (callback != null) {
                            callback.onSuccess(new ProductImpl(received));
                        }
                    }
                }).execute();
    }

    public void enableCallLog(final boolean enable) {
        logCalls = enable;
    }

    @Nullable
    public List<Seller> getCompanies() {
        // The no-argument form always queries with a Filter built from type 1.
        return getCompanies(new Filter(1));
    }

    @Nullable
    public List<Seller> getCompanies(@Nullable final Filter filter) {
        List<Seller> availableCompanies = new ArrayList<>();
        for (final Seller c : companies) {
            if (c.hasProduct(filter)) {
                availableCompanies.add(c);
            }
        }
        if (sortMode == BY_DISTANCE) {
            Seller.calcDistances(availableCompanies, getCurrentLocation());
        }
        Seller.sort(availableCompanies, sortMode);
        if (logCalls) {
            Log.i(LOGTAG + " getCompanies()", availableCompanies.toString());
        }
        return availableCompanies;
    }

    /**
     * Walks sellers in list order and returns the name of the first one that has a product
     * available under the filter, or null when none does.
     */
    public String getCompanyName(final Filter filter) {
        for (final Seller c : companies) {
            for (final ServerProduct p : c.getProducts()) {
                if (p.isAvailable(filter)) {
                    return c.getName();
                }
            }
        }
        return null;
    }

    /**
     * Linear search through every seller, product and coupon; returns the first coupon whose id
     * equals couponId, or null.
     */
    public ServerCoupon getCoupon(final Integer couponId) {
        for (final Seller c : companies) {
            for (final ServerProduct p : c.getProducts()) {
                for (final ServerCoupon couponPcc : p.getCoupons()) {
                    if (couponPcc.getId().equals(couponId)) {
                        return couponPcc;
                    }
                }
            }
        }
        return null;
    }

    public void getCouponDetails(final Integer couponId, final SimpleCallback<ServerCoupon> callback) {
        new RestExchange<>(ServerCoupon.class, PABBLSHOP_VERSION)
                .addPath("/shop")
                .addParameter("couponId", couponId)
                .addParameter("withIcons", true)
                .addParameter("withImage", true)
                .setHttpMethod(GET)
                .setUserAuthentication()
                .setCallback(new MisarelObjectCallBack<>(new CouponDetailsCallBack(callback)))
                .execute();
    }

    /**
     * Collects coupons of products available under the filter and sets each coupon's product
     * back-reference along the way. Filter type 2 keeps only valid coupons, type 4 only invalid
     * ones, any other type keeps all, and a null filter keeps all. Distances are computed only
     * when the shop's own sortMode is BY_DISTANCE.
     */
    @Nullable
    public List<ServerCoupon> getCoupons(@Nullable final Filter filter) {
        // Returns null only when no companies list is set; an empty catalog yields an empty list.
        if (companies == null) {
            return null;
        }
        final List<ServerCoupon> allCouponsPcc = new ArrayList<>();
        for (final Seller c : companies) {
            for (final ServerProduct p : c.getProducts()) {
                if (p.isAvailable(filter)) {
                    for (final ServerCoupon couponPcc : p.getCoupons()) {
                        couponPcc.setProduct(p);
                        if (filter == null) {
                            allCouponsPcc.add(couponPcc);
                        } else {
                            switch (filter.type()) {
                                case 2:
                                    // valid coupons only
                                    if (couponPcc.isValid()) {
                                        allCouponsPcc.add(couponPcc);
                                    }
                                    break;
                                case 4:
                                    // invalid coupons only
                                    if (!couponPcc.isValid()) {
                                        allCouponsPcc.add(couponPcc);
                                    }
                                    break;
                                default:
                                    allCouponsPcc.add(couponPcc);
                            }
                        }
                    }
                }
            }
        }
        if (sortMode == BY_DISTANCE) {
            ServerCoupon.calcDistances(allCouponsPcc, getCurrentLocation());
        }
        // The filter's sort mode wins unless it is NO_SORT or there is no filter; for example a
        // filter with NO_SORT in a shop set to BY_DISTANCE sorts by distance.
        ServerCoupon.sort(allCouponsPcc, filter != null && !filter.getSortMode().equals(NO_SORT) ?
                filter.getSortMode() : sortMode);
        return allCouponsPcc;
    }

    /**
     * Searches the downloaded currency list by id; returns null before any currencies are loaded
     * or when no id matches.
     */
    public VirtualCurrency getCurrency(final Integer currencyId) {
        if (currencies != null) {
            for (final VirtualCurrency c : currencies) {
                if (c.getCurrencyId().equals(currencyId)) {
                    return c;
                }
            }
        }
        return null;
    }

    public int getLastError() {
        return lastError;
    }

    /**
     * @return the company that contains locally created products.
     */
    public Seller getLocalSeller() {
        // Returns the first seller named LOCAL_SHOP, or null if defineLocalProduct has not created
        // one yet.
        Seller localSeller = null;
        for (final Seller c : companies) {
            if (Objects.equals(c.getName(), LOCAL_SHOP)) {
                localSeller = c;
                break;
            }
        }
        return localSeller;
    }

    /**
     * Adds up Seller.getNoticeCount over all sellers, using the same filter and key for each.
     */
    public int getNoticeCount(final Filter filter) {
        int noticeCount = 0;
        for (final Seller c : companies) {
            noticeCount += c.getNoticeCount(filter, "top");
        }
        return noticeCount;
    }

    /**
     * Uses Objects.equals, so a null partnerProductId matches the first product whose partner id
     * is also null.
     */
    public ServerProduct getProduct(final String partnerProductId) {
        for (final Seller c : companies) {
            for (final ServerProduct p : c.getProducts()) {
                if (Objects.equals(p.getPartnerProductId(), partnerProductId)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first cached product in seller order whose id equals the given id, or null.
     */
    public ServerProduct getProduct(final Integer id) {
        for (final Seller c : companies) {
            for (final ServerProduct p : c.getProducts()) {
                if (p.getId().equals(id)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Delegates with a null imageCount.
     */
    public void getProductDetails(final Integer productId, final SimpleCallback<ServerProduct> callback) {
        getProductDetails(productId, null, callback);
    }

    /**
     * Requests a product with icons and image; the result is not merged into the cache but gets
     * its distance computed in ProductDetailsCallBack.
     */
    public void getProductDetails(final Integer productId, final Integer imageCount,
            final SimpleCallback<ServerProduct> callback) {
        new RestExchange<>(ServerProduct.class, PABBLSHOP_VERSION)
                .addPath("/shop")
                .addParameter("productId", productId)
                .addParameter("withIcons", true)
                .addParameter("withImage", true)
                .addParameter("imageCount", imageCount)
                .setHttpMethod(GET)
                .setUserAuthentication()
                .setCallback(new MisarelObjectCallBack<>(new ProductDetailsCallBack(callback)))
                .execute();
    }

    @Nullable
    public List<ServerProduct> getProducts() {
        // Same as getProducts with a null filter.
        return getProducts(null);
    }

    @Nullable
    public List<ServerProduct> getProducts(@Nullable final Filter filter) {
        // Null only when no companies list is set.
        if (companies == null) {
            return null;
        }
        final List<ServerProduct> products = new ArrayList<>();
        for (final Seller c : companies) {
            // Each seller returns its own filtered and sorted products; the combined list is
            // sorted again below so the order runs across sellers.
            products.addAll(c.getProducts(filter, sortMode));
        }
        if (sortMode == BY_DISTANCE) {
            ServerProduct.calcDistances(products, getCurrentLocation());
        }
        ServerProduct.sort(products, sortMode);
        return products;
    }

    public SortMode getSortMode() {
        return sortMode;
    }

    /**
     * True when no refresh has finished yet or the last one is older than the given seconds. The
     * 1000L turns the multiplication into long arithmetic so large second counts cannot overflow
     * int. Example: last refresh at 1,000,000 ms with seconds 60 becomes stale once the clock
     * passes 1,060,000.
     */
    public boolean needsRefresh(final int seconds) {
        return localTimestamp == null
                || (localTimestamp + seconds * 1000L) < System.currentTimeMillis();
    }

    public void orderProduct(final ServerProduct product, final String partnerOrderId,
            final Integer count, @Nullable final PricePoint priceAndPoints,
            final SimpleCallback<ServerOrder> callback) {
        // A null count orders one item.
        final Integer quantity = count != null ? count : 1;
        // POSTs a new order; without a PricePoint the price parameter comes from product.getPay()
        // and the points parameter from product.getPrice(). The result goes straight to the caller
        // and the cache is unchanged.
        new RestExchange<>(ServerOrder.class, PABBLSHOP_VERSION).addPath("/shop/orders")
                .setHttpMethod(POST)
                .addParameter("productId", product.getId())
                .addParameter("partnerProductId", product.getPartnerProductId())
                .addParameter("partnerOrderId", partnerOrderId)
                .addParameter("quantity", quantity)
                .addParameter("currencyId", product.getCurrencyId())
                .addParameter("price", priceAndPoints != null ?
                        priceAndPoints.getPrice() : product.getPay())
                .addParameter("points", priceAndPoints != null ?
                        priceAndPoints.getPoints() : product.getPrice())
                .setUserAuthentication()
                .setCallback(new MisarelObjectCallBack<>(callback)).execute();
    }

    /**
     * When the cache is still fresh it returns at once and the callback is never called.
     */
    public void refreshShop(@Nullable final SimpleCallback<MisarelShop> callback, final int seconds) {
        if (!needsRefresh(seconds)) {
            return;
        }
        refreshShop(callback);
    }

    /**
     * Modifies the order of companies and products.
     */
    public void setSortMode(final SortMode sortMode) {
        // Affects only later queries; nothing is re-sorted now and observers are not notified.
        this.sortMode = sortMode;
    }

    @NonNull
    @Override
    public String toString() {
        // Appends each seller's own string after a header line.
        final StringBuilder sb = new StringBuilder("\nContents of MisarelShop:");
        for (final Seller c : companies) {
            sb.append(c.toString());
        }
        return sb.toString();
    }

    @Override
    public String toLogString() {
        return RestObject.super.toLogString();
    }

    /**
     * Builds a new ShopImpl for each observer instead of sharing one.
     */
    private void notifyListeners() {
        for (final DataObserver<Shop> observer : observers) {
            observer.update(new ShopImpl());
        }
    }

    public void refreshShop(@Nullable final SimpleCallback<MisarelShop> callback) {
        if (callback != null) {
            // The callback is queued before the running-download check, so a call made during a
            // download still gets that download's result.
            shopCallbackList.add(callback);
        }
        // Only one shop download runs at a time: while refreshShopThread is set, further calls
        // just queue their callback, and all queued callbacks are served by the single response in
        // MisarelShopCallBack.
        if (refreshShopThread == null) {
            // Holds the running exchange until MisarelShopCallBack sets it back to null, which
            // lets the next call start a new download.
            refreshShopThread = new RestExchange<>(MisarelShop.class, PABBLSHOP_VERSION)
                    .addPath("/shop")
                    .addParameter("withIcons", true)
                    .setHttpMethod(GET)
                    .setUserAuthentication()
                    .setCallback(new MisarelObjectCallBack<>(new MisarelShopCallBack()))
                    .execute();
        }
    }

    /**
     * Maps a failed exchange to a lastError code. HTTP_ERROR reads the status from the exception:
     * 401 gives NO_AUTH, 404 gives RESOURCE_NOT_FOUND, and any other status, such as 500, gives
     * SERVER_ERROR. All timeouts count as NO_SERVER, and any state not listed gives SERVER_ERROR.
     */
    private void setLastError(final RestExchange<?, ?> packet) {
        final HttpStatus statusCode;
        switch (packet.getState()) {
            case NO_AUTH:
                lastError = NO_AUTH;
                break;
            case TIMEOUT_NO_ANSWER:
            case TIMEOUT_NO_SERVER:
            case NO_SERVER:
                lastError = NO_SERVER;
                break;
            case HTTP_ERROR:
                statusCode = ((HttpStatusCodeException) packet.getException()).getStatusCode();
                switch (statusCode) {
                    case UNAUTHORIZED:
                        lastError = NO_AUTH;
                        break;
                    case NOT_FOUND:
                        lastError = RESOURCE_NOT_FOUND;
                        break;
                    default:
                        lastError = SERVER_ERROR;
                        break;
                }
                break;
            case NO_INTERNET:
                lastError = NO_NETWORK;
                break;
            default:
                lastError = SERVER_ERROR;
                break;
        }
    }

    /**
     * An inner class, not static, so that onSuccess can patch the shop's companies and call
     * notifyListeners. Lifecycle events go to the wrapped callback first, then to the base class.
     */
    private class ConfirmOrderCallBack extends SimpleCallback<ServerOrder> {

        private final SimpleCallback<ServerOrder> callback;

        private ConfirmOrderCallBack(final SimpleCallback<ServerOrder> callback) {
            this.callback = callback;
        }

        @Override
        public void invoke(final ServerOrder object) {
            if (callback != null) {
                callback.invoke(object);
            }
            super.invoke(object);
        }

        @Override
        public void onCleanup() {
            if (callback != null) {
                callback.onCleanup();
            }
            super.onCleanup();
        }

        @Override
        public void onFailure(final Object failure) {
            // Callers are given invoke(null) before onFailure, matching the invoke-then-result
            // order used on success.
            callback.invoke(null);
            callback.onFailure(failure);
        }

        @Override
        public void onRequest() {
            if (callback != null) {
                callback.onRequest();
            }
            super.onRequest();
        }

        @Override
        public void onResponse() {
            if (callback != null) {
                callback.onResponse();
            }
            super.onResponse();
        }

        /**
         * Invokes the callback and notifies observers with the shop contents updated by the
         * given order.
         */
        @Override
        public void onSuccess(final ServerOrder order) {
            // Finds the product this order is for and adds the order's coupons that are not yet
            // cached, matched by id. Coupons already cached are left as they are. The search stops
            // at the first product with a matching id.
            try {
                serverProductLoop:
                for (final Seller seller : companies) {
                    for (final ServerProduct serverProduct : seller.getProducts()) {
                        if (Objects.equals(serverProduct.getId(), order.getProductId())) {
                            if (order.getServerCoupons() != null) {
                                for (final ServerCoupon serverCoupon : order.getServerCoupons()) {
                                    boolean updated = false;
                                    for (final ServerCoupon existingServerCoupon : serverProduct
                                            .getCoupons()) {
                                        if (existingServerCoupon.getId().equals(serverCoupon.getId()
                                        )) {
                                            updated = true;
                                            break;
                                        }
                                    }
                                    if (!updated) {
                                        serverCoupon.setProduct(serverProduct);
                                        // Inserted at index 0 so newly received coupons come first
                                        // in the product's list.
                                        serverProduct.getCoupons().add(0, serverCoupon);
                                    }
                                }
                            }
                            break serverProductLoop;
                        }
                    }
                }
            } catch (Exception e) {
                // Errors while merging are only logged; the finally block still calls the caller
                // and the observers.
                Sdk.service(EventService.class).logException(e);
            } finally {
                callback.invoke(order);
                callback.onSuccess(order);
                notifyListeners();
            }
        }
    }

    /**
     * Static because it uses no shop state; the coupon gets its distance computed but is not
     * merged into the cache.
     */
    private static class CouponDetailsCallBack extends SimpleCallback<ServerCoupon> {

        private final SimpleCallback<ServerCoupon> callback;

        private CouponDetailsCallBack(final SimpleCallback<ServerCoupon> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(final ServerCoupon serverCoupon) {
            if (serverCoupon != null) {
                serverCoupon.calcDistance();
            }
            callback.invoke(serverCoupon);
            callback.onSuccess(serverCoupon);
        }

        @Override
        public void onFailure(final Object failure) {
            callback.invoke(null);
            callback.onFailure(failure);
        }
    }

    /**
     * Manages all callbacks triggered by server calls, wrapping and delegating the callback given
     * in the client call.
     */
    private class MisarelObjectCallBack<T extends RestObject> extends SimpleCallback<RestExchange<?, T>> {

        /**
         * The caller's callback, typed for the response body instead of the exchange.
         */
        private final SimpleCallback<T> callback;

        private MisarelObjectCallBack(final SimpleCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void invoke(final RestExchange<?, T> object) {
            if (callback != null) {
                // Forwards only the parsed body, so the wrapped callback never sees the exchange.
                callback.invoke(object.getResponseBody());
            }
            super.invoke(object);
        }

        @Override
        public void onCleanup() {
            if (callback != null) {
                callback.onCleanup();
            }
            super.onCleanup();
        }

        @Override
        public void onFailure(final Object failure) {
            // The failure is cast to the exchange to log it and set lastError; the wrapped
            // callback then gets a ServiceFailure, which is what the inner callbacks' onFailure
            // methods receive.
            final RestExchange<?, T> exchange = (RestExchange) failure;
            final ServiceFailure error = State.getServiceFailure(exchange);
            Log.i(LOGTAG, exchange.getResponseClass().getSimpleName()
                    + ": download failed: " + error.getDescription());
            setLastError(exchange);
            callback.onFailure(error);
        }

        @Override
        public void onRequest() {
            if (callback != null) {
                callback.onRequest();
            }
            super.onRequest();
        }

        @Override
        public void onResponse() {
            if (callback != null) {
                callback.onResponse();
            }
            super.onResponse();
        }

        @Override
        public void onSuccess(final RestExchange<?, T> packet) {
            final T received = packet.getResponseBody();
            // Unwraps the body and passes it on; shop updates happen in the wrapped callback's
            // onSuccess.
            callback.onSuccess(received);
        }
    }

    /**
     * After a coupon is consumed on the server, the cached coupon with the same id gets the new
     * consumption date and shop id.
     */
    private class ConsumeCouponCallBack extends SimpleCallback<ServerCoupon> {
        private final SimpleCallback<ServerCoupon> callback;

        private ConsumeCouponCallBack(final SimpleCallback<ServerCoupon> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(final ServerCoupon couponDcc) {
            // When the coupon is cached, the caller receives the cached object rather than the
            // server copy, so views holding that object see the change.
            if (couponDcc != null) {
                for (final Seller s : companies) {
                    for (final ServerProduct p : s.getProducts()) {
                        for (final ServerCoupon c : p.getCoupons()) {
                            if (c.getId().equals(couponDcc.getId())) {
                                c.setConsumptionDate(couponDcc.getConsumptionDate());
                                c.setShopId(couponDcc.getShopId());
                                callback.invoke(c);
                                callback.onSuccess(c);
                                notifyListeners();
                                return;
                            }
                        }
                    }
                }
            }
            // Reached for a null reply or a coupon not in the cache; the server copy is passed on
            // as is and observers are still notified.
            callback.invoke(couponDcc);
            callback.onSuccess(couponDcc);
            notifyListeners();
        }

        @Override
        public void onFailure(final Object failure) {
            callback.invoke(null);
            callback.onFailure(failure);
        }
    }

    /**
     * Static because it uses no shop state; only computes the product's distance before forwarding
     * it.
     */
    private static class ProductDetailsCallBack extends SimpleCallback<ServerProduct> {

        private final SimpleCallback<ServerProduct> callback;

        private ProductDetailsCallBack(final SimpleCallback<ServerProduct> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(final ServerProduct product) {
            if (product != null) {
                product.calcDistance();
            }
            callback.invoke(product);
            callback.onSuccess(product);
        }

        @Override
        public void onFailure(final Object failure) {
            callback.invoke(null);
            callback.onFailure(failure);
        }
    }

    /**
     * Applies a downloaded shop to this instance and settles every callback queued by refreshShop.
     */
    private class MisarelShopCallBack extends SimpleCallback<MisarelShop> {

        @Override
        public void onSuccess(final MisarelShop received) {
            // The local seller is read from the old list before it is replaced, then appended to
            // the new one, so defineLocalProduct entries survive each refresh.
            final Seller locallyCreated = getLocalSeller();
            if (locallyCreated != null) {
                received.companies.add(locallyCreated);
            }
            companies = received.companies;
            for (final Seller seller : companies) {
                for (final ServerProduct product : seller.getProducts()) {
                    // A product's seller reference is filled only when missing, and every coupon
                    // is relinked to its product, so later queries and updates can walk from a
                    // coupon back to its seller.
                    if (product.getCompany() == null) {
                        product.setCompany(seller);
                    }
                    for (final ServerCoupon coupon : product.getCoupons()) {
                        coupon.setProduct(product);
                    }
                }
            }
            timestamp = received.timestamp;
            // Device time of this refresh, which needsRefresh compares against.
            localTimestamp = System.currentTimeMillis();
            // Each queued caller gets onResponse, invoke and onSuccess in that order, all with
            // this shared instance.
            for (final SimpleCallback<MisarelShop> callback : shopCallbackList) {
                callback.onResponse();
                callback.invoke(MisarelShop.this);
                callback.onSuccess(MisarelShop.this);
            }
            shopCallbackList.clear();
            // Cleared before observers are notified, so an observer may start a new refresh right
            // away.
            refreshShopThread = null;
            notifyListeners();
        }

        @Override
        public void onFailure(final Object failure) {
            // The cache stays as it was; lastError has already been set by MisarelObjectCallBack
            // before this runs.
            for (final SimpleCallback<MisarelShop> callback : shopCallbackList) {
                callback.onResponse();
                callback.invoke(null);
                callback.onFailure(failure);
            }
            shopCallbackList.clear();
            refreshShopThread = null;
        }
    }
}
