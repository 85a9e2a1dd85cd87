/*
 * Shows the coupons tab by nesting the shop service's coupon list fragment inside its own layout.
 * onResume looks up the hosting TabContainerActivity, opens a fragment session and tags it as a
 * coupons-page visit. onPause closes the span, so each visible period is measured once.
 */
package com.misarel.homeui.core.engine.ui.coupons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.misarel.homeui.core.R;
import com.misarel.homeui.core.engine.ui.TabContainerActivity;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.UserAction;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.shop.api.ShopService;

public class CouponListFragment extends Fragment {

    private TabContainerActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_coupon_list, container, false);

        // A coupon list instance is added once, inside this fragment's couponListContainer;
        // later view recreations reattach the existing child.
        if (getChildFragmentManager().findFragmentById(R.id.couponListContainer) == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            Fragment couponsList = MisarelSdkDefaults.getService(ShopService.class)
                    .getShop().getCouponListInstance();
            fragmentTransaction.add(R.id.couponListContainer, couponsList);
            fragmentTransaction.commit();
        }

        return rootView;
    }

    @Override
    public void onPause() {
        activity.closeSpan();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The cast requires this fragment to be hosted by TabContainerActivity. The field set here
        // is what onPause uses, which works because onResume always runs before onPause.
        this.activity = (TabContainerActivity) getActivity();
        activity.createFragmentSession("Coupon List Page Created");
        activity.addTagToSpan(ApmTag.USER_ACTION, UserAction.VISIT_COUPONS_PAGE.name());
        super.onResume();
    }
}
