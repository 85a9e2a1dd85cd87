/*
 * Seller read by Jackson with its products, attributes, icon and address, plus helpers for
 * filtering, counting and ordering those products. Distance is not read from JSON: calcDistances
 * asks ServerProduct.calcDistances for each seller's nearest product and stores it in
 * nearestProduct. getDistance, toString and distance sorting read that stored product. Before
 * calcDistances runs, getDistance returns null, and distance comparison uses an empty
 * ServerProduct.
 */
package com.misarel.shop.core.legacy;

import android.graphics.drawable.Drawable;
import android.location.Location;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.sdk.androidlib.multimedia.MultiMediaFile;
import com.misarel.shop.api.Filter;
import com.misarel.shop.api.SortMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Seller {

    @JsonProperty private String name;
    @JsonProperty private Integer id;
    @JsonProperty private Integer iconId;
    @JsonProperty private Integer sort;
    @JsonProperty private Attributes attributes;
    @JsonProperty private MultiMediaFile icon;
    @JsonProperty private ShopAddress address;
    @JsonProperty private List<ServerProduct> products = new ArrayList<>();
    /**
     * Not serialized; set only by calcDistance and read by getDistance and getNearestProduct.
     */
    private ServerProduct nearestProduct;

    public Seller() {}

    /**
     * A seller made from a name alone has id 0 and an empty product list.
     */
    public Seller(String name) {
        this.name = name;
        this.id = 0;
    }

    public ShopAddress getAddress() {
        return address;
    }

    /**
     * Delegates to Attributes.get, so the key may reach into nested maps; null when the seller has
     * no attributes.
     */
    @Nullable
    public Object getAttribute(String key){
        if(attributes != null)
            return attributes.get(key);
        return null;
    }

    private Double calcDistance(Location location) {
        nearestProduct = ServerProduct.calcDistances(products, location);
        return getDistance();
    }

    /**
     * A null list is ignored; each seller is updated in place and the returned distances are
     * discarded.
     */
    public static void calcDistances(List<Seller> sellers, Location location) {
        if(sellers==null)
            return;
        for (Seller seller : sellers)
            seller.calcDistance(location);
    }

    public Double getDistance() {
        return nearestProduct == null
                ? null
                : nearestProduct.getDistance();
    }

    public MultiMediaFile getIcon() {
        return icon;
    }

    @Nullable
    public Drawable getIconDrawable() {
        return icon != null
                ? icon.getDrawable()
                : null;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Counts available products whose notice level is "top" or "shop".
     */
    public int getNoticeCount(Filter filter) {
        return getNoticeCount(filter, "top", "shop");
    }

    /**
     * Counts products that pass the filter and whose "notice.level" attribute equals any of the
     * given levels; the break counts a product at most once. With levels top and shop and products
     * marked top, shop and other, the result is 2. A non-String attribute makes the cast throw.
     */
    public int getNoticeCount(Filter filter, String... noticeFilter) {
        int count = 0;
        for(ServerProduct p : products){
            if(p.isAvailable(filter)){
                String noticeLevel = (String)p.getAttribute("notice.level");
                if(noticeLevel != null){
                    for(String l : noticeFilter){
                        if(noticeLevel.equals(l)) {
                            count++;
                            break;
                        }
                    }
                }
            }
        }
        return count;
    }

    public List<ServerProduct> getProducts() {
        return products;
    }

    public Integer getSort() {
        return sort;
    }

    public boolean hasIconDrawable() {
        return icon != null && icon.hasImage();
    }

    /**
     * Stops at the first product that passes the filter; an empty product list gives false.
     */
    public boolean hasProduct(Filter filter) {
        for(ServerProduct p : products){
            if(p.isAvailable(filter))
                return true;
        }
        return false;
    }

    /**
     * Falls back to a new ServerProduct so compareByDistance is never handed null.
     */
    private ServerProduct getNearestProduct() {
        return nearestProduct != null
                ? nearestProduct
                : new ServerProduct();
    }

    /**
     * Returns the products available for the filter, sorted by the sort mode.
     */
    public List<ServerProduct> getProducts(@Nullable Filter filter, SortMode sortMode) {
        // Collects into a new list, so sorting never reorders the seller's own products.
        List<ServerProduct> result = new ArrayList<>();
        for(ServerProduct p : products){
            if(p.isAvailable(filter))
                result.add(p);
        }
        ServerProduct.sort(result, sortMode);
        return result;
    }
    
    @Override
    public String toString() {
        // Before calcDistances runs, the distance is null and prints as "null".
        return String.format(
                Locale.getDefault(),
                "\n\n%s (%d), icon: %d, sort: %d, dist: %.3f km",
                name,
                id,
                iconId,
                sort,
                getDistance());
    }

    // sorting

    static int compareByDistance(Seller a, Seller b) {
        return ServerProduct.compareByDistance(a.getNearestProduct(), b.getNearestProduct());
    }

    /**
     * Only BY_DISTANCE orders sellers. Every other mode returns a comparator that treats all
     * sellers as equal, and the stable Collections.sort then leaves the list in its current order.
     */
    static Comparator<? super Seller> getComparator(SortMode mode) {
        switch (mode) {
            case BY_DISTANCE:
                return Seller::compareByDistance;
            default:
                return (a, b) -> 0;
        }
    }

    /**
     * Sorts the given list in place.
     */
    static void sort(List<Seller> data, SortMode mode) {
        Collections.sort(data, getComparator(mode));
    }

}
