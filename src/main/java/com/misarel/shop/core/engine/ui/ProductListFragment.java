/*
 * Lists the shop's products under the user's wallet balance and can run a two-step tooltip
 * tutorial over them. onViewCreated binds the views and starts two independent downloads, the shop
 * and the user's transactions, and pull-to-refresh starts both again. Either may finish first, so
 * both the balance callback and setAdapter call startShopTutorial, which runs only while the
 * tutorial property is set and the first product row exists. Tapping a product opens
 * ShopContainerActivity with PRODUCT_ID and START_VIEW 1.
 */
package com.misarel.shop.core.engine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.misarel.homeui.api.HomeUiProperties;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.sdk.androidlib.multimedia.VirtualCurrency;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.shop.api.Filter;
import com.misarel.shop.api.Product;
import com.misarel.shop.api.Shop;
import com.misarel.shop.api.ShopService;
import com.misarel.shop.core.R;
import com.misarel.shop.core.engine.adapter.ProductListAdapter;
import com.misarel.user.api.UserProfileClone;
import com.misarel.user.api.UserService;
import com.misarel.user.api.wallet.UserBalance;
import com.misarel.user.api.wallet.UserWallet;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.List;

public class ProductListFragment extends Fragment{
	private List<Product> productList;
	/**
	 * Passed to every new adapter and never changed in this class, so it is always 0.
	 */
	private int tabPos=0;
    private int tutorialCount = 1;
	private ProgressBar userBalanceProgressIndicator;
	private ProgressBar productListProgressBar;
	private RecyclerView productRecyclerView;
	private ProductListAdapter mAdapter;
	private Filter usedShopFilter;
	private TextView userBalanceText;
	private View rootview;
	private UserProfileClone userProfileClone;

    /**
     * Step 1 anchors to the balance text and step 2 to the first product row. The tooltip is not
     * modal and ignores touches inside and outside it, so only its back and next buttons close it
     * or move between steps.
     */
    private void createTooltip(int tutorialCount){
        SimpleTooltip.Builder builder = new SimpleTooltip.Builder(getView().getContext());
        if (tutorialCount == 1){
            builder.anchorView(userBalanceText);
            builder.contentView(R.layout.shop_tooltip_tutorial_overlay_1);
            builder.W(0);
        }
        if (tutorialCount == 2){
            builder.anchorView(getProductListViewHolder());
            builder.contentView(R.layout.shop_tooltip_tutorial_overlay_2);
            builder.W(1);
        }
        builder.arrowColor(getResources().getColor(R.color.white));
        builder.gravity(Gravity.BOTTOM);
        builder.modal(false);
        builder.dismissOnInsideTouch(false);
        builder.dismissOnOutsideTouch(false);

        builder.onShowListener(new SimpleTooltip.OnShowListener() {
            @Override
            public void onShow(SimpleTooltip s) {
                View backButton = s.findViewById(R.id.backButton);
                // The back button is looked up with a null check, while the next button must exist
                // in each tooltip layout or setOnClickListener throws NullPointerException.
                if(backButton!=null){
                    backButton.setOnClickListener(v -> goBack(s, tutorialCount, v));
                }
                View nextButton = s.findViewById(R.id.nextButton);
                nextButton.setOnClickListener(v -> goNext(s, tutorialCount, v));



            }

            // Back from step 2 reopens step 1; back from step 1 only closes the tooltip.
            private void goBack(final SimpleTooltip s, final int tutorialCount, View v) {
                s.dismiss();
                if(tutorialCount == 2){
                    createTooltip(1);
                }
            }
            // Next from step 1 opens step 2; next from step 2 clears SHOP_TUTORIAL_OVERLAY, so
            // later startShopTutorial calls return early, and then finishes the hosting activity.
            private void goNext(final SimpleTooltip s, final int tutorialCount, View v) {
                s.dismiss();

                if(tutorialCount == 1){
                    createTooltip(2);
                }

                if (tutorialCount == 2){
                    Sdk.conf().setProperty(HomeUiProperties.SHOP_TUTORIAL_OVERLAY,false);
                    requireActivity().finish();
                }
            }


        });

        SimpleTooltip tooltip = builder.build();
        tooltip.show();
    }
	/**
	 * A failed download only hides the progress bar and keeps the current adapter; success
	 * replaces it through setAdapter.
	 */
	private void getProductList() {
		ShopService shopService = MisarelSdkDefaults.getService(ShopService.class);
		shopService.downloadShop(new LifecycleServiceCallback<Shop>() {
			@Override
			public void onFailure(ServiceFailure failure) {
				super.onFailure(failure);
				productListProgressBar.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(Shop model) {
				super.onSuccess(model);
				setAdapter(model);
			}
		});
	}

	private void getUserBalance() {
		UserService userService = MisarelSdkDefaults.getService(UserService.class);
		userProfileClone = userService.getUserProfile().getClone();
		userService.downloadUserTransactions(new LifecycleServiceCallback<UserWallet>() {

			// Joins each balance's NORMAL display text with no separator, so two currencies appear
			// side by side; a wallet with no balances gives an empty string.
			private String getBalance(UserWallet wallet){
				StringBuilder balanceStringBuilder = new StringBuilder();
				for (UserBalance balance : wallet.getBalances()){
					balanceStringBuilder.append(balance.toString(VirtualCurrency.DisplayMode.NORMAL));
				}
				return balanceStringBuilder.toString();
			}


			@Override
			public void onFailure(ServiceFailure failure) {
				super.onFailure(failure);
				userBalanceProgressIndicator.setVisibility(View.GONE);
				userBalanceText.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(UserWallet model) {
				super.onSuccess(model);
				userBalanceProgressIndicator.setVisibility(View.GONE);
				userBalanceText.setText(getBalance(model));
				userBalanceText.setVisibility(View.VISIBLE);
				// Starts the tutorial only if product rows already exist; otherwise the check
				// posted in setAdapter starts it once the rows are laid out.
				startShopTutorial();
			}

		});
	}
	private void setAdapter(Shop shop) {
		productList=shop.getProducts();
		// Every successful download builds a new adapter, so refreshing resets the list and its
		// click listener.
		mAdapter = new ProductListAdapter(getContext(), this.productList, tabPos);
		productRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new ProductListAdapter.OnItemClickListener() {
			@Override public void onItemClick(View view, Product obj, int position) {
				Intent intent = new Intent(getContext(), ShopContainerActivity.class);
				intent.putExtra("PRODUCT_ID", obj.getId());
				intent.putExtra("START_VIEW", 1);
				// The activity, not this fragment, starts the details screen, so any result with
				// request code 10001 arrives at the activity.
				requireActivity().startActivityForResult(intent, 10001);
			}
		});
		productListProgressBar.setVisibility(View.GONE);
		// When the balance came first, the tutorial starts once the rows are laid out.
		productRecyclerView.post(() -> {
			if (userBalanceText.getVisibility() == View.VISIBLE) startShopTutorial();
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.fragment_product_list, container, false);
		return rootview;
	}
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		userBalanceProgressIndicator = view.findViewById(R.id.userBalanceProgressIndicator);
		productListProgressBar = view.findViewById(R.id.transactionsRefreshIndicator);
		userBalanceText = view.findViewById(R.id.userBalance);
		productRecyclerView = view.findViewById(R.id.productListRecyclerView);
		productRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		productRecyclerView.setVisibility(View.VISIBLE);
		final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Both indicators show again and both downloads restart; setRefreshing(false)
				// hides the swipe spinner at once, leaving progress to the two bars.
				productListProgressBar.setVisibility(View.VISIBLE);
				userBalanceProgressIndicator.setVisibility(View.VISIBLE);
				getUserBalance();
				getProductList();
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		getProductList();
		getUserBalance();

	}
	private void startShopTutorial() {

        boolean showIntro = Sdk.conf().getProperty(HomeUiProperties.SHOP_TUTORIAL_OVERLAY);

        if (!showIntro) {
            return;
        }

		// Step 2 needs the first row as anchor, so without it the tutorial waits for the other
		// download's callback.
		if(getProductListViewHolder() == null) {
			return;
		}
		createTooltip(1);

	}
    /**
     * Returns the item view of the row at position 0, or null when there is no adapter yet or no
     * holder at that position.
     */
    public View getProductListViewHolder() {
        if (mAdapter == null || mAdapter.getViewHolderAt(0) == null) {
            return null;
        }

        return mAdapter.getViewHolderAt(0).itemView;
    }
    public View getTutorialOverlayBalanceView() {
        return userBalanceText;
    }
}
