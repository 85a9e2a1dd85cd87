/*
 * Hosts one shop screen chosen from its launch intent: a ProductDetailsFragment for a PRODUCT_ID
 * extra or a CouponDetailsFragment for a COUPON_ID extra, the coupon winning when both are given.
 * START_VIEW records where the screen was opened from and decides what Back does: return to that
 * list, or open the home module at a page and finish.
 */
package com.misarel.shop.core.engine.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.misarel.homeui.api.HomeUiService;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.util.ApmAppActivity;
import com.misarel.shop.core.R;

public class ShopContainerActivity extends ApmAppActivity {
    private Fragment fragment = null;
    /**
     * START_VIEW values: 1 when opened from the product list, 2 from the order list; -1 when the
     * extra is absent.
     */
    private final int PRODUCT_LIST_VIEW = 1;
    private final int ORDER_LIST_VIEW = 2;
    private int startView;

    private Fragment goToCouponDetails(int couponId, boolean isPurchase){
        Bundle bundle = new Bundle();
        bundle.putInt("COUPON_ID", couponId);
        bundle.putBoolean("PURCHASE_TAG", isPurchase );
        bundle.putString("FRAGMENT_TAG", "COUPON_DETAILS_FRAGMENT");
        Fragment coupondetailsFragment = new CouponDetailsFragment();
        coupondetailsFragment.setArguments(bundle);
        return coupondetailsFragment;
    }

    /**
     * The fragment reads the id from this activity's intent extras, which hold the same value as
     * these arguments.
     */
    private Fragment goToProductDetails(int productId){
        Bundle bundle = new Bundle();
        bundle.putInt("PRODUCT_ID", productId);
        bundle.putString("FRAGMENT_TAG", "PRODUCT_DETAILS_FRAGMENT");
        Fragment productDetailsFragment = new ProductDetailsFragment();
        productDetailsFragment.setArguments(bundle);
        return productDetailsFragment;
    }

    @Override
    public void onBackPressed(){
        System.out.println(fragment.toString());
        // Dispatches on the exact class name of the hosted fragment; any other fragment gets the
        // default back behavior.
        String fragmentName = fragment.getClass().getName();

        if(fragmentName.equals(ProductDetailsFragment.class.getName())) {
            // Product details opened from the product list go back normally; from anywhere else
            // the home module opens with arguments 1 and 0 and this activity finishes.
            if (startView == PRODUCT_LIST_VIEW) {
                super.onBackPressed();
            } else {
                MisarelSdkDefaults.getService(HomeUiService.class)
                        .startHomeModuleAtSelectedPage(
                                ShopContainerActivity.this,
                                1,
                                0
                        );
                finish();
            }
        }
        else if (fragmentName.equals(CouponDetailsFragment.class.getName())){
            // Coupon details opened from the order list go back normally; otherwise the home
            // module opens with arguments 2 and 0 and this activity finishes.
            if (startView == ORDER_LIST_VIEW){
                super.onBackPressed();

            } else {
                MisarelSdkDefaults.getService(HomeUiService.class)
                        .startHomeModuleAtSelectedPage(
                                ShopContainerActivity.this,
                                2,
                                0
                        );
                finish();
            }
        }
        else{
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_container);

        Intent intent = new Intent();
        // -1 stands for a missing extra for START_VIEW, PRODUCT_ID and COUPON_ID alike.
        startView = getIntent().getIntExtra("START_VIEW", -1);
        int productId = getIntent().getIntExtra("PRODUCT_ID", -1);
        if (productId != -1) {
            fragment = goToProductDetails(productId);
        }
        int couponId = getIntent().getIntExtra("COUPON_ID", -1);
        boolean purchaseTag = getIntent().getBooleanExtra("PURCHASE_TAG", false );

        // Checked after the product id, so a coupon id replaces any product fragment chosen above.
        if (couponId != -1){
            fragment = goToCouponDetails(couponId, purchaseTag);
        }
        // With neither id no fragment is added and the container stays empty.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.shopContainer, fragment)
                    .commit();
        }
    }
}
