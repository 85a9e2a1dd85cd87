package com.misarel.shop.core.engine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.misarel.mx.android.ViewOps;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.shop.api.Coupon;
import com.misarel.shop.api.Filter;
import com.misarel.shop.api.Shop;
import com.misarel.shop.api.ShopService;
import com.misarel.shop.core.R;
import com.misarel.shop.core.engine.adapter.OrderListAdapter;

/**
 * This class is {@link Fragment} which is used to show list of Order's product coupons list.
 */
public class OrderListFragment extends Fragment {

    private RecyclerView contentItemList;
    private OrderListAdapter orderListAdapter;
    private ProgressBar refreshIndicator;
    private View refreshFailedMessage;
    private View noContentMessage;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * 2 matches neither NO_COUPONS nor SERVER_ERROR.
     */
    private int state = 2;
    private final int NO_COUPONS = 0, SERVER_ERROR = 1;
    private boolean wasLastRefreshTriggeredBySwipe;

    private View rootView;

    /**
     * Call service which is used to download shop and initialize shop data.
     */
    private void downloadOrders() {

        ShopService sSdkShopService = MisarelSdkDefaults.getService(ShopService.class);
        sSdkShopService.downloadShop(new LifecycleServiceCallback<Shop>() {
            @Override
            public void onFailure(@Nullable ServiceFailure failure) {
                super.onFailure(failure);

                // Only NO_COUPONS shows a layout, so a server error just hides the indicator and
                // leaves the list as it was.
                setNoContentLayout(SERVER_ERROR);
                refreshIndicator.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess(Shop shop) {
                super.onSuccess(shop);

                // Coupons are checked through Filter(2), but the adapter receives the whole shop.
                orderListAdapter.setContentFrom(shop);
                if (!shop.getCoupons(new Filter(2)).isEmpty()) {
                    ViewOps.findViewFrom(rootView, R.id.noCouponsLayout).setVisibility(View.GONE);

                } else {
                    // The no-coupons layout is made visible here, and hidden again once coupons
                    // arrive.
                    setNoContentLayout(NO_COUPONS);
                }

                refreshIndicator.setVisibility(View.GONE);

            }
        });
    }


    /**
     * Called when a swipe gesture triggers a refresh.
     */
    private void onSwipeRefresh() {
        wasLastRefreshTriggeredBySwipe = true;
        downloadOrders();
        // The spinner is cleared at once, not when the download ends; refreshIndicator covers
        // progress.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Called when an item is selected from list item.
     *
     * @param coupon     is Coupon object.
     * @param sharedItem is a image to be shared beteen fragments.
     * @param root       is a root view object.
     */
    private void onCouponItemClickCallback(Coupon coupon, ImageView sharedItem, CardView root) {

        try {
            Intent intent = new Intent(getContext(), ShopContainerActivity.class);
            intent.putExtra("COUPON_ID", coupon.getId());
            // START_VIEW 2 and COUPON_ID are read by the container activity; CouponDetailsFragment
            // reads COUPON_ID from the intent.
            intent.putExtra("START_VIEW", 2);

            // The result comes back to the host activity under request code 1111, not to this
            // fragment; any exception from starting it is swallowed.
            getActivity().startActivityForResult(intent, 1111);
        } catch (Exception e) {

        }
    }

    /**
     * This is used to set layout for no content.
     *
     * @param errorId is a error code.
     */
    private void setNoContentLayout(int errorId) {

        if (errorId == NO_COUPONS) {
            View noContentView = ViewOps.findViewFrom(rootView, R.id.noCouponsLayout);
            noContentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.order_list_fragment, container, false);
        rootView = view;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("OrderList", "Refresh order list");
        // Together with the call in onViewCreated, the first display triggers two downloads.
        downloadOrders();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentItemList = (RecyclerView) ViewOps.findViewFrom(view, R.id.orderCouponListView);

        contentItemList.setLayoutManager(new LinearLayoutManager(getContext()));
        contentItemList.setItemAnimator(new DefaultItemAnimator());

        // The anonymous subclass routes item clicks back into this fragment.
        orderListAdapter = new OrderListAdapter(getContext()) {
            // Override onCouponItemClick() to make coupon items clickable.
            @Override
            protected void onCouponItemClick(Coupon selectedCouponId, ImageView sharedItem, CardView root) {
                onCouponItemClickCallback(selectedCouponId, sharedItem, root);
            }
        };

        orderListAdapter.setAsAdapterTo(contentItemList);

        refreshIndicator = (ProgressBar) ViewOps.findViewFrom(view, R.id.ordersRefreshIndicator);
        refreshFailedMessage = ViewOps.findViewFrom(view, R.id.ordersRefreshFailed);
        noContentMessage = ViewOps.findViewFrom(view, R.id.ordersNoContentMessage);
        swipeRefreshLayout = (SwipeRefreshLayout) ViewOps.findViewFrom(view, R.id.swipeRefreshLayout);

        // refresh the list when user slides down.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            onSwipeRefresh();
        });

        downloadOrders();
    }
}
