/*
 * Shows a single coupon together with the product it belongs to, inside a ShopContainerActivity
 * host. onCreateView reads the coupon id and a purchase flag from the host's intent, then starts a
 * chain of calls: downloadShop finds the coupon, getProductDetails fetches its product, and
 * initContent fills the layout and hides the progress bar. The root view, the shop service and the
 * code text view are kept in fields because those asynchronous callbacks and the consume button
 * handler read them later. Consuming a coupon goes through Coupon.consume, and on success
 * markCouponAsUsed greys out the code.
 */
package com.misarel.shop.core.engine.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.homeui.api.HomeUiService;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.UserAction;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.shop.api.Coupon;
import com.misarel.shop.api.CouponCodeType;
import com.misarel.shop.api.Filter;
import com.misarel.shop.api.Product;
import com.misarel.shop.api.Shop;
import com.misarel.shop.api.ShopService;
import com.misarel.shop.core.R;
import com.misarel.shop.core.engine.adapter.DescriptionListItem;
import com.misarel.shop.core.engine.adapter.ProductDescriptionListAdapter;
import com.misarel.shop.core.engine.adapter.ProductListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is used to show Product details.
 */
public class CouponDetailsFragment extends Fragment {

    public final String TAG = CouponDetailsFragment.class.getName();

    /**
     * Host activity cast in onCreate and used for session and APM span tagging.
     */
    private ShopContainerActivity activity;

    private TextView codeTypeText,expireDate;
    private FrameLayout couponContainer,purchaseOverviewLayout;
    private ProgressBar productListProgressBar,userBalanceProgressIndicator;
    private LinearLayout buttonLayout;

    private List<Product> productList;
    private ProductListAdapter mAdapter;
    private ShopService shopService;
    private Filter usedShopFilter;
    private RecyclerView productRecyclerView;
    /**
     * Root view inflated in onCreateView; the service callbacks and markCouponAsUsed look up their
     * views through it, so it must be set before downloadShop runs.
     */
    private View view;

    /**
     * Read from the PURCHASE_TAG intent extra; it decides where the toolbar close button
     * navigates.
     */
    private boolean isPurchased;

    /**
     * Used to download shop through defined service.
     *
     * @param couponId a coupon id
     */
    private void downloadShop(int couponId) {

        // Kept in a field because getProductDetails reuses it for the product download, so that
        // method may only run after this assignment.
        shopService = MisarelSdkDefaults.getService(ShopService.class);

        shopService.downloadShop(new LifecycleServiceCallback<Shop>() {
            @Override
            public void onFailure(ServiceFailure serviceFailure) {
                super.onFailure(serviceFailure);
            }

            @Override
            public void onSuccess(Shop shop) {
                super.onSuccess(shop);
                // The coupon is picked out of the downloaded shop by id and handed on, and its
                // product is fetched next.
                getProductDetails(shop.getCoupon(couponId));
            }
        });
    }

    /**
     * It is used to get section and pick description
     *
     * @param summary a product description
     * @return a list of description
     */
    private List<DescriptionListItem> findSections(String summary) {
        List<DescriptionListItem> descriptions = new ArrayList<>();

        // DOTALL lets a section span several lines, and the lazy group stops at the first closing
        // tag, so each section is a separate match. For example,
        // "<section><h1>A</h1>x</section><section><h1>B</h1>y</section>" yields the items (A, x)
        // and (B, y).
        Pattern pattern = Pattern.compile("<section>(.*?)</section>", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(summary);

        while (matcher.find()) {
            // The whole match still holds its section tags, which is why the closing tag can serve
            // as the end delimiter; substringBetween gives null when the delimiters are not found.
            String title = StringUtils.substringBetween(matcher.group(),"<h1>","</h1>");
            String description = StringUtils.substringBetween(matcher.group(),"</h1>","</section>");
            DescriptionListItem item = new DescriptionListItem(title,description);
            descriptions.add(item);
        }

        // Empty when the summary contains no section blocks.
        return descriptions;
    }

    /**
     * Used to get all product description.
     *
     * @param currentCoupon a coupon object
     */
    private void getProductDetails(final Coupon currentCoupon) {

        // Only the product id comes from the coupon; the full product, with its image, title and
        // description, is downloaded separately.
        int productId = currentCoupon.getProduct().getId();

        shopService.downloadProduct(productId, new LifecycleServiceCallback<Product>() {
            @Override
            public void onFailure(ServiceFailure serviceFailure) {
                super.onFailure(serviceFailure);
                // Hides the spinner so the screen does not keep loading after a failed product
                // download, then shows the generic error toast.
                view.findViewById(R.id.progressBar).setVisibility(View.GONE);
                MisarelSdkDefaults.getEnvironment().toast(R.string.sdk_default_error_message, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(Product product) {
                super.onSuccess(product);
                initContent(view,currentCoupon,product);
            }
        });
    }

    /**
     * It is used to initiate content of layout, button and other relative objects.
     *
     * @param currentView a current view
     * @param currentCoupon a coupon details
     * @param product  product object
     */
    private void initContent(View currentView, final Coupon currentCoupon, Product product) {

        ImageView productImageView = currentView.findViewById(R.id.productImage);

        // Prefers the product image, falls back to the icon, and keeps the layout's default image
        // when neither is available.
        if (product.hasImageDrawable() || product.hasIconDrawable()) {
            productImageView.setImageDrawable((product.hasImageDrawable() ? product.getImage() : product.getIcon()).getDrawable());
        }

        TextView productTitle = currentView.findViewById(R.id.productTitle);
        productTitle.setText(product.getTitle());

        TextView sellerName = currentView.findViewById(R.id.sellerName);
        sellerName.setText(product.getSellerName());

        LinearLayout codeTypeLayout = currentView.findViewById(R.id.codeTypeLayout);

        // Stored in fields because markCouponAsUsed dims the code text after a later consume.
        codeTypeText = currentView.findViewById(R.id.codeTypeText);
        expireDate = currentView.findViewById(R.id.expireDate);

        // Only text codes show the code and expiry line; for any other code type the whole code
        // section is hidden.
        if(currentCoupon.getCodeType() == CouponCodeType.TEXT_CODE){
            codeTypeText.setText(getDescriptionHtml(currentCoupon.getCode()));

            // The label is followed by one space and then either the expiry date's toString or " -
            // ", so a coupon with no expiry date ends with two spaces before the dash.
            String expireDateText = getString(R.string.sdk_expires_on) + " ";
            if(currentCoupon.getExpiryDate() != null){
                expireDateText += currentCoupon.getExpiryDate().toString();

            } else
                expireDateText += " - ";

            expireDate.setText(expireDateText);

        }else {
            codeTypeLayout.setVisibility(View.GONE);
        }

        // Start Used Coupon onClick Function
        Button consumeButton = currentView.findViewById(R.id.consumeButton);
        consumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consumption runs asynchronously; the views change only in onSuccess, and a
                // failure only shows a toast.
                currentCoupon.consume(new LifecycleServiceCallback<Coupon>() {
                    @Override
                    public void onFailure(ServiceFailure serviceFailure) {
                        super.onFailure(serviceFailure);
                        MisarelSdkDefaults.getEnvironment().toast(getString(R.string.sdk_default_error_message), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(Coupon coupon) {
                        super.onSuccess(coupon);

                        markCouponAsUsed();
                    }
                });
            }
        });
        // End Used Coupon onClick Function

        buttonLayout = currentView.findViewById(R.id.buttonLayout);
        // Only a coupon that is neither used nor expired can be consumed; markCouponAsUsed hides
        // the button again.
        buttonLayout.setVisibility(currentCoupon.isValid() ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = (RecyclerView) currentView.findViewById(R.id.productDescriptionList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // A vertical list of description sections whose own size does not depend on its contents.
        recyclerView.setHasFixedSize(true);

        // Sections are parsed out of the product's HTML description; this local adapter is
        // separate from the field with the same name.
        ProductDescriptionListAdapter mAdapter = new ProductDescriptionListAdapter(getContext(), findSections(product.getDescription()));
        recyclerView.setAdapter(mAdapter);

        // Stop ProgressBar
        ProgressBar progressBar = currentView.findViewById(R.id.progressBar);
        // The spinner is swapped for the content container only after every view above has been
        // filled.
        progressBar.setVisibility(View.GONE);
        FrameLayout frameLayout = currentView.findViewById(R.id.container);
        frameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * mark the used coupon
     */
    private void markCouponAsUsed() {

        // Half opacity marks the code as no longer usable, and hiding the button layout prevents a
        // second consume.
        codeTypeText.setAlpha(0.5f);
        buttonLayout.setVisibility(View.GONE);

        TextView usedCouponMarker = view.findViewById(R.id.usedCouponMarker);
        usedCouponMarker.setVisibility(View.VISIBLE);
    }

    /**
     * Used to get Html form String.
     *
     * @param htmlCode a html string
     * @return a Spanned html object
     */
    public Spanned getDescriptionHtml(String htmlCode) {
        // Returns null for a null input instead of parsing it.
        Spanned result = null;
        if (htmlCode != null)
            result = Html.fromHtml(htmlCode);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a ShopContainerActivity, otherwise this cast throws.
        activity = (ShopContainerActivity) getActivity();
        activity.createFragmentSession("Coupon Details Created");

        // Tags the current APM span with the coupon-details visit action.
        activity.addTagToSpan(ApmTag.USER_ACTION, UserAction.VISIT_COUPON_DETAILS.name());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assigned before downloadShop is called, so the callbacks always find a view to update.
        view = inflater.inflate(R.layout.fragment_coupon_details, container, false);

        Toolbar mToolbar = view.findViewById(R.id.toolbar);

        AppCompatActivity appCompatActivity = (AppCompatActivity)getActivity();
        // Makes the toolbar the action bar, which requires an AppCompatActivity host.
        appCompatActivity.setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.ic_nav_close);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a purchase, closing opens the home module at a fixed page instead of
                // returning to the previous screen.
                if(isPurchased) {
                    HomeUiService homeUiService = MisarelSdkDefaults.getService(HomeUiService.class);
                    homeUiService.startHomeModuleAtSelectedPage(getActivity(), 2, 0);
                }else{
                    ShopContainerActivity shopActivity = (ShopContainerActivity)getActivity();
                    shopActivity.onBackPressed();
                }
            }
        });

        purchaseOverviewLayout = view.findViewById(R.id.purchase_overview);

        // The extras come from the host activity's intent, not from fragment arguments; a missing
        // COUPON_ID reads as 0, and a missing PURCHASE_TAG reads as false, which selects back
        // navigation.
        Bundle bundle = getActivity().getIntent().getExtras();
        Integer couponId = bundle.getInt("COUPON_ID");
        isPurchased = bundle.getBoolean("PURCHASE_TAG");

        downloadShop(couponId);

        return view;
    }

}
