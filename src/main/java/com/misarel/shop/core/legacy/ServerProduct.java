/*
 * Holds one shop product as bound from JSON by Jackson and answers questions about it: which
 * images to show, its rounded price, how far its nearest address is and whether it passes a search
 * filter. Distance work flows from calcDistances over a list, through calcDistance on each
 * product, into ShopAddress.calcDistances, which stores the result in nearestAddress. getDistance
 * and the distance comparator read that stored state afterwards, so distances must be calculated
 * before sorting by distance, or every product is compared at the ShopAddress default distance.
 * isAvailable combines verifyShop, the filter's own matches, verifyDates and the coupon list into
 * one yes or no.
 */
package com.misarel.shop.core.legacy;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.datatype.joda.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.joda.deser.LocalDateTimeDeserializer;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.androidlib.multimedia.MultiMediaFile;
import com.misarel.sdk.androidlib.multimedia.ServerVirtualCurrency;
import com.misarel.shop.api.Filter;
import com.misarel.shop.api.SortMode;
import com.misarel.shop.core.services.PricePointImpl;
import com.misarel.user.api.MemberShip;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class ServerProduct implements RestObject {

  /**
   * Bit masks tested by acceptPointTypes; 3 sets the two low bits and 4 the third, so the two
   * constants share no bit.
   */
  public static final int POINTTYPE_POINTS = 3;
  public static final int POINTTYPE_COINS = 4;

  @JsonProperty
  private List<ShopAddress> addresses = new ArrayList<>();

  @JsonProperty
  private Integer allowance;

  @JsonProperty
  private Attributes attributes;

  @JsonProperty
  private Integer branchId;

  @JsonProperty
  private Boolean canBuy;

  @JsonProperty
  private Integer categoryId;

  @JsonProperty
  private Integer companyId;

  private ServerVirtualCurrency currency;

  @JsonProperty
  private Integer currencyId;

  @JsonProperty
  private String description;

  @JsonProperty
  @JsonDeserialize(using = LocalDateDeserializer.class)
  private LocalDate endDate;

  @JsonProperty
  @JsonDeserialize(using = LocalDateTimeDeserializer.class)
  private LocalDateTime endOfWaiting;

  @JsonProperty
  private MultiMediaFile icon;

  @JsonProperty
  private Integer iconId;

  @JsonProperty
  private Integer id;

  @JsonProperty
  private MultiMediaFile image;
  @JsonProperty
  private Integer imageId;

  @JsonProperty
  private List<ShopImage> images;

  @JsonProperty
  private Integer interests;

  @JsonProperty
  private Integer maxQuantity;

  @JsonProperty("oemMemberShip")
  private MemberShip memberShip;

  @JsonProperty
  private Double pay;

  @JsonProperty
  private List<PricePointImpl> pricePoints;

  @JsonProperty
  private BigDecimal points;

  @JsonProperty
  private String supplierProductId;

  @JsonProperty
  private Integer shopId;

  @JsonProperty
  private String sellerName;

  @JsonProperty
  private Integer sort;

  @JsonProperty
  @JsonDeserialize(using = LocalDateDeserializer.class)
  private LocalDate startDate;

  @JsonProperty
  private String shortDescription;

  @JsonProperty
  private String stockText;

  @JsonProperty
  private Integer stock;

  @JsonProperty
  private Integer waitingDays;

  @JsonProperty
  private List<ServerCoupon> coupons = new ArrayList<>();

  @JsonProperty
  private Seller company;

  @JsonProperty
  private String partnerProductId;

  @JsonProperty
  @Loggable
  private String title;

  /**
   * Set only by calcDistance(Location) and null until then, a state that getNearestAddress and
   * getDistance both handle.
   */
  private ShopAddress nearestAddress;

  @JsonProperty
  private Boolean shippable;

  public ServerProduct() {
  }

  /**
   * The price is kept in the points field, so getPrice returns it unchanged and getPoints returns
   * it rounded up to a whole number.
   */
  public ServerProduct(Seller seller, String partnerProductId, String title, BigDecimal price, Integer currencyId) {
    this.company = seller;
    this.partnerProductId = partnerProductId;
    this.title = title;
    this.currencyId = currencyId;
    this.points = price;
  }

  /**
   * Works on a copy so the caller's list keeps its order, but each product's nearestAddress is
   * overwritten. Returns the product whose nearest address is closest, or null for a null or empty
   * list; products with no located address rank as if 25 km away.
   */
  static ServerProduct calcDistances(List<ServerProduct> serverProducts, Location currentLocation) {
    final List<ServerProduct> workList = new ArrayList<>();
    if ((serverProducts == null) || (serverProducts.size() == 0)) {
      return null;
    }
    workList.addAll(serverProducts);
    for (ServerProduct product : workList) {
      product.calcDistance(currentLocation);
    }
    sort(workList, SortMode.BY_DISTANCE);
    return workList.get(0);
  }

  static int compareByDistance(ServerProduct p1, ServerProduct p2) {
    // getNearestAddress never returns null: a product without a calculated address yields a fresh
    // ShopAddress, whose null distance the address comparator replaces with its default.
    return ShopAddress.compareByDistance(p1.getNearestAddress(), p2.getNearestAddress());
  }

  private static Comparator<? super ServerProduct> getComparator(SortMode sortMode) {
    switch (sortMode) {
      case BY_DISTANCE:
        return new Comparator<ServerProduct>() {
          @Override
          public int compare(ServerProduct o1, ServerProduct o2) {
            return compareByDistance(o1, o2);
          }
        };
      // Any mode other than BY_DISTANCE compares everything as equal; Collections.sort is stable,
      // so the list keeps its current order.
      default:
        return new Comparator<ServerProduct>() {
          @Override
          public int compare(ServerProduct o1, ServerProduct o2) {
            return 0;
          }
        };

    }

  }

  static void sort(List<ServerProduct> productList, SortMode sortMode) {
    Collections.sort(productList, getComparator(sortMode));
  }

  private boolean verifyDates() {
    // check dates, start date and end date.
    LocalDate now = LocalDateTime.now().toLocalDate();
    // && binds tighter than ||, so this returns false when the start date is after today, the end
    // date is before today, or canBuy is explicitly false. Both dates are inclusive, so a product
    // starting or ending today passes, and null dates or a null canBuy never block it.
    return (startDate != null && startDate.isAfter(now)) || (endDate != null && endDate.isBefore(now)) || (canBuy != null) && !canBuy
        ? false : true;
  }

  private Boolean verifyShop(@Nullable Filter filter) {
    boolean shop = true, location = true;
    // A null filter passes both the location and the shop check.
    if (filter != null) {
      location = true;
      // if a location is in the filter, check it.
      if (filter.getLocationId() != null) {
        // The location matches if any address belongs to the filtered location id, falling back to
        // the product's own shopId when none does.
        location = false;
        for (ShopAddress address : addresses) {
          if (address.getShopId().equals(filter.getLocationId())) {
            location = true;
            break;
          }
        }
        if (!location) {
          location = shopId.equals(filter.getLocationId());
        }
      }
      // if a shop is in the filter, check it.
      shop = true;
      if (filter.getShopId() != null) {
        Integer shopId = filter.getShopId();
        // The shop id in the filter may name the product's shop, branch or company; matching any
        // one of them is enough.
        shop = (this.shopId.equals(shopId) || branchId.equals(shopId) || companyId.equals(shopId));
      }
    }
    return (location && shop) ? true : false;
  }

  public Boolean acceptPointTypes(Integer pointTypes) {
    if (pointTypes == null)
      return false;
    // A null currencyId accepts every type; otherwise at least one bit must be shared. Example:
    // currencyId 4 with POINTTYPE_POINTS (3) gives 4 & 3 = 0, so false; with POINTTYPE_COINS (4)
    // it gives 4, so true.
    return currencyId == null || (currencyId & pointTypes) != 0;
  }

  public Double calcDistance() {
    // Uses the location held by MisarelShop and updates nearestAddress as a side effect.
    return calcDistance(MisarelShop.getCurrentLocation());
  }

  public List<ShopAddress> getAddresses() {
    // Sorted by the shop-wide sort mode; getAddresses(SortMode) returns a sorted copy, not the
    // stored list.
    return this.getAddresses(MisarelShop.get().getSortMode());
  }

  public Integer getAllowance() {
    return allowance;
  }

  @Nullable
  public Object getAttribute(String attrib) {
    return (attributes != null ? attributes.get(attrib) : null);
  }

  public Seller getCompany() {
    return company;
  }

  public Integer getCompanyId() {
    return companyId;
  }

  public List<ServerCoupon> getCoupons() {
    return coupons;
  }

  public ServerVirtualCurrency getCurrency() {
    return currency;
  }

  public Integer getCurrencyId() {
    return currencyId;
  }

  public String getDescription() {
    return description;
  }

  public Spanned getDescriptionHtml() {
    return (description != null ? Html.fromHtml(description) : null);
  }

  public Double getDistance() {
    return nearestAddress == null ? null : nearestAddress.getDistance();
  }

  public @Nullable MultiMediaFile getIcon() {
    return icon;
  }

  @Nullable
  public Drawable getIconDrawable() {
    return (icon != null ? icon.getDrawable() : null);
  }

  public @Nullable byte[] getIconImageData() {
    MultiMediaFile iconFile = getIcon();
    return (iconFile != null ? iconFile.getImageData() : null);
  }

  public Integer getId() {
    return id;
  }

  @Nullable
  public MultiMediaFile getImage() {
    return getImage(0);
  }

  public int getImageCount() {
    // A non-null images list wins even when empty, so the single image then counts as zero; with
    // images null, a set image gives a count of 1.
    return (images != null ? images.size() : (image != null ? 1 : 0));
  }

  public List<MultiMediaFile> getImages() {
    List<MultiMediaFile> list = new ArrayList<>();
    int c = getImageCount();
    for (int i = 0; i < c; i++) {
      // getImage falls back to the single image field when no ShopImage exists at position i.
      list.add(getImage(i));
    }
    return list;
  }

  public Integer getInterests() {
    return interests;
  }

  public MemberShip getMemberShip() {
    return memberShip;
  }

  /**
   * @return The nearest address, or an empty address if none has been calculated.
   */
  public ShopAddress getNearestAddress() {
    // Returning a new empty address spares callers such as compareByDistance a null check; the new
    // instance is not stored.
    return nearestAddress != null ? nearestAddress : new ShopAddress();
  }

  public HashMap<String, Object> getNotice() {
    // Yields null when attributes is null.
    return (HashMap<String, Object>) getAttribute("notice");
  }

  public String getPartnerProductId() {
    return partnerProductId;
  }

  public Double getPay() {
    return pay;
  }

  public Integer getPoints() {
    // RoundingMode.UP rounds away from zero: 12.10 becomes 13, 12.00 stays 12 and -1.2 becomes -2.
    return points == null ? null : points.setScale(0, RoundingMode.UP).intValue();
  }

  @Nullable
  public String getPointsAsString() {
    Integer points = getPoints();
    return points == null ? null : points.toString();
  }

  public BigDecimal getPrice() {
    return points;
  }

  public List<PricePointImpl> getPricePoints() {
    return pricePoints;
  }

  public String getSellerName() {
    // Prefers the explicit sellerName, then the company's name, else null.
    return (sellerName != null ? sellerName : (company != null ? company.getName() : null));
  }

  public Integer getShopId() {
    return shopId;
  }

  @Nullable public ShopImage getShopImage(Integer pos) {
    if (images == null)
      return null;
    // Positions past the end of the list give null rather than an exception.
    return (pos < images.size() ? images.get(pos) : null);
  }

  @Nullable public List<ShopImage> getShopImages() {
    return images;
  }

  public String getShortDescription() {
    return shortDescription;
  }

  public String getStockText() {
    return stockText;
  }

  public String getTitle() {
    return title;
  }

  public boolean hasIconDrawable() {
    return icon != null && icon.hasImage();
  }

  public boolean hasMultiplePricePoints() {
    // True whenever pricePoints is non-null and holds at least one entry.
    return pricePoints != null && pricePoints.size() > 0;
  }

  public boolean isAvailable() {
    return isAvailable(null);
  }

  public Boolean isDeliveredThroughShipping() {
    return shippable;
  }

  public Integer maxOrder() {
    // A null allowance means no cap, so the stock alone limits the order; example: stock 7 and
    // allowance 3 give 3.
    int n = Math.min(stock, (allowance != null ? allowance : Integer.MAX_VALUE));
    return n;
  }

  public void setCompany(Seller seller) {
    this.company = seller;
  }

  @Override
  public String toString() {
    // Distance prints as null until calcDistance has run; each address is then appended on its own
    // indented line.
    String s = String.format(Locale.getDefault(), "\n  |-->%s (%d), shopId: %d, sort: %d, dist: %.3f km", title, id, shopId, sort, getDistance());
    for (ShopAddress pa : addresses) {
      s += pa.toString();
    }
    return s;
  }

  public Boolean webOnly() {
    // An odd categoryId gives true, an even or null one false; example: 5 & 1 = 1, so true, while
    // 4 & 1 = 0, so false.
    return (categoryId != null && (((categoryId & 1) == 1) ? Boolean.TRUE : Boolean.FALSE));
  }

  /**
   * @param location The location with respect to which the distance is calculated.
   * @return The distance between the product's nearest address and location.
   */
  Double calcDistance(Location location) {
    // addresses may not have a location
    nearestAddress = ShopAddress.calcDistances(addresses, location);
    // nearestAddress becomes null when there are no addresses, so the result is null; with a null
    // location the nearest address is still stored but its distance is null.
    return getDistance();
  }

  public List<ShopAddress> getAddresses(SortMode sortMode) {
    // Copies first so sorting never reorders the product's own address list.
    List<ShopAddress> list = new ArrayList<>();
    list.addAll(addresses);
    ShopAddress.sort(list, sortMode);
    return list;
  }

  @Nullable
  public MultiMediaFile getImage(Integer pos) {
    ShopImage shopImage = getShopImage(pos);
    // An existing ShopImage is used even when its image is null; only a missing entry falls back
    // to the single image field.
    return (shopImage != null ? shopImage.getImage() : image);
  }

  /**
   * Check if the product passes the filter:
   * 1. shop and location match
   * 2. interests, currency and membership match
   * 3. dates and coupons match, depending on the filter type
   *
   * @param filter the search parameters.
   * @return true if the product passes the Filter.
   */
  public boolean isAvailable(@Nullable Filter filter) {
    // The shop and location checks run first for every call, including one with a null filter.
    if (!verifyShop(filter)) {
      return false;
    }
    boolean result = false;
    if (filter == null) {
      // Without a filter, only the date and canBuy rules apply.
      result = verifyDates();
    } else {
      // check if interests match with interest of filter
      if (!filter.matchInterests(interests)) {
        return false;
      }
      // check if currency matches
      if (!filter.matchCurrency(currencyId)) {
        return false;
      }
      // if a membership is in the filter, check it.
      if (!filter.matchMemberShip(memberShip)) {
        return false;
      }
      boolean datesValid = verifyDates();
      // The two coupon flags are set independently, so one coupon can set both.
      boolean hasUsableCoupons = false, hasConsumedCoupons = false;
      for (ServerCoupon coupon : coupons) {
        if (coupon.isValid()) {
          hasUsableCoupons = true;
        }
        if (coupon.isConsumed() || coupon.isExpired()) {
          hasConsumedCoupons = true;
        }
      }

      // Each filter type picks a different combination of the coupon and date results, and unknown
      // types fall back to the date check alone. Example: type 3 with one valid coupon gives false
      // even when the dates are valid.
      switch (filter.type()) {
      case 2:
        result = hasUsableCoupons;
        break;
      case 3:
        result = !hasUsableCoupons && datesValid;
        break;
      case 4:
        result = hasConsumedCoupons;
        break;
      case 5:
        result = hasUsableCoupons || datesValid;
        break;
      default:
        result = datesValid;
      }

    }
    return result;
  }

}
