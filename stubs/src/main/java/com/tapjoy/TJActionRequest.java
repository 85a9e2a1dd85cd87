// Stand-in for the Tapjoy SDK (not served): a purchase or reward request of placement content.
package com.tapjoy;

public interface TJActionRequest {
}
