/*
 * Holds one shop address bound from JSON together with its distance to the user, which
 * calcDistance fills in kilometres from an Android Location. calcDistances computes distances for
 * a whole list and returns the closest address, using the same comparator that sort applies for
 * BY_DISTANCE. Distance is transient state, so comparing addresses before it is calculated treats
 * every address as DEFAULT_DISTANCE away.
 */
package com.misarel.shop.core.legacy;

import android.location.Location;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.shop.api.SortMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ShopAddress {

  /**
   * Kilometres assumed for an address whose distance is unknown, so located addresses nearer than
   * this sort before unlocated ones.
   */
  private static final double DEFAULT_DISTANCE = 25.0;

  @JsonProperty
  private String address;

  @JsonProperty
  private String address_ext;

  @JsonProperty
  private String city;

  /**
   * Not bound from JSON; set only by calcDistance, and null when either location is missing.
   */
  private Double distance;

  @JsonProperty
  private String houseNumber;
  @JsonProperty
  private String houseNumber_ext;

  @JsonProperty
  private String isoCountryCode;

  @JsonProperty
  private Double latitude;

  @JsonProperty
  private Double longitude;

  @JsonProperty
  private String name;

  @JsonProperty
  private String postCode;

  @JsonProperty
  private Integer productId;

  @JsonProperty
  private Boolean regionMatch;

  @JsonProperty
  private Integer shopId;

  @JsonProperty
  private Integer sort;

  public static ShopAddress calcDistances(List<ShopAddress> shopAddresses, Location currentLocation) {
    final List<ShopAddress> workList = new ArrayList<>();
    // Returns null for null or empty input; otherwise the caller's list keeps its order while each
    // address's distance is updated, and the nearest one is returned.
    if ((shopAddresses == null) || (shopAddresses.size() == 0)) {
      return null;
    }
    workList.addAll(shopAddresses);
    for (ShopAddress pa : workList) {
      pa.calcDistance(currentLocation);
    }
    sort(workList, SortMode.BY_DISTANCE);
    return workList.get(0);
  }

  static int compareByDistance(ShopAddress pa1, ShopAddress pa2) {
    Double d1 = (pa1.distance != null ? pa1.distance : DEFAULT_DISTANCE);
    Double d2 = (pa2.distance != null ? pa2.distance : DEFAULT_DISTANCE);
    // difference in metres
    int d = (int) ((d1 - d2) * 1000.0);
    // On a tie, an address with regionMatch true sorts first; two matching or two non-matching
    // addresses stay equal.
    if (d == 0) {
      if (pa1.regionMatch != null && pa1.regionMatch) {
        if (pa2.regionMatch == null || !pa2.regionMatch) {
          d = -1;
        }
      }
      if (pa2.regionMatch != null && pa2.regionMatch) {
        if (pa1.regionMatch == null || !pa1.regionMatch) {
          d = 1;
        }
      }
    }
    return d;
  }

  private static Comparator<? super ShopAddress> getComparator(SortMode sortMode) {
    switch (sortMode) {
      case BY_DISTANCE:
        return new Comparator<ShopAddress>() {
          @Override
          public int compare(ShopAddress o1, ShopAddress o2) {
            return compareByDistance(o1, o2);
          }
        };
      // All other modes compare as equal, and the stable Collections.sort leaves the order
      // unchanged.
      default:
        return new Comparator<ShopAddress>() {
          @Override
          public int compare(ShopAddress o1, ShopAddress o2) {
            return 0;
          }
        };

    }

  }

  static void sort(List<ShopAddress> addressList, SortMode sortMode) {
    Collections.sort(addressList, getComparator(sortMode));
  }

  public String getAddress() {
    return address;
  }

  public String getAddress_ext() {
    return address_ext;
  }

  public String getCity() {
    return city;
  }

  public Double getDistance() {
    return distance;
  }

  public String getHouseNumber() {
    return houseNumber;
  }

  public String getHouseNumber_ext() {
    return houseNumber_ext;
  }

  public String getIsoCountryCode() {
    return isoCountryCode;
  }

  public Double getLatitude() {
    return latitude;
  }

  public Double getLongitude() {
    return longitude;
  }

  public String getName() {
    return name;
  }

  public String getPostCode() {
    return postCode;
  }

  public Integer getProductId() {
    return productId;
  }

  public Boolean getRegionMatch() {
    return regionMatch;
  }

  public Integer getShopId() {
    return shopId;
  }

  public boolean isValid() {
    // Valid only when both coordinates and the address, post code and city are all present.
    return !(latitude == null || longitude == null || address == null || postCode == null || city == null);
  }

  @Override
  public String toString() {
    String s = String.format(Locale.getDefault(), "\n        |-->%s (%d), city: %s, sort: %d, lat: %.5f, lon: %.5f, dist: %.3f km, region: %b",
        name, shopId, city, sort, latitude, longitude, getDistance(), regionMatch);
    return s;
  }

  private Double calcDistance(Location currentLocation) {
    if (currentLocation == null || latitude == null || longitude == null) {
      // no distance without both locations
      distance = null;
    } else {
      // the address has a location.
      Location pl = new Location("");
      pl.setLatitude(latitude);
      pl.setLongitude(longitude);

      // Location.distanceTo gives metres; dividing by 1000 stores kilometres, so 1500 m becomes
      // 1.5.
      float fd = pl.distanceTo(currentLocation); // in meters
      distance = (double) (fd / 1000.0F); // in km
    }
    return distance;
  }

}
