/*
 * Holds one product image entry bound from JSON, namely the media file, its key and a title, which
 * ServerProduct reads when it lists or picks images by position.
 */
package com.misarel.shop.core.legacy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.sdk.androidlib.multimedia.MultiMediaFile;

public class ShopImage {

  @JsonProperty
  private MultiMediaFile image;

  @JsonProperty
  private Integer imageKey;

  @JsonProperty
  private String title;

  public MultiMediaFile getImage() {
    return image;
  }

  public Integer getImageKey() {
    return imageKey;
  }

  public String getTitle() {
    return title;
  }

}
