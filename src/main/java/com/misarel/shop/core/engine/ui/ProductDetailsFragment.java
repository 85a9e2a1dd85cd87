/*
 * Shows one shop product and lets the user buy it with points. onCreateView inflates the layout,
 * wires the toolbar arrow to the activity's back handling, and downloads the product whose id is
 * the PRODUCT_ID extra of the hosting activity's intent. Only a successful download runs
 * initContent, which fills the image, texts, buy button and the section list that findSections
 * parses from the description HTML. A buy click compares price and balance and opens either a
 * confirm dialog or a not-enough-points dialog; confirming runs orderProduct, whose success starts
 * startPurchaseAnimation, which relaunches the activity on the bought coupon 4.2 seconds later
 * unless onPause cancels it first.
 */
package com.misarel.shop.core.engine.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.UserAction;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.shop.api.Coupon;
import com.misarel.shop.api.Filter;
import com.misarel.shop.api.Order;
import com.misarel.shop.api.OrderFailure;
import com.misarel.shop.api.Product;
import com.misarel.shop.api.ShopService;
import com.misarel.shop.core.R;
import com.misarel.shop.core.engine.adapter.DescriptionListItem;
import com.misarel.shop.core.engine.adapter.ProductDescriptionListAdapter;
import com.misarel.user.api.UserService;
import com.misarel.user.api.wallet.UserBalance;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class ProductDetailsFragment extends Fragment  {
	public final String TAG = ProductDetailsFragment.class.getName();
	private ShopService shopService;
	private List<Product> productList;
	/**
	 * Set only in the download success callback; initContent, the buy click, orderProduct and
	 * startPurchaseAnimation all read it, and none of them can run before that callback because
	 * the buy button is wired inside initContent.
	 */
	private Product product;
	private Filter usedShopFilter;
	private TextView userBalanceText;
	private ProgressBar userBalanceProgressIndicator;
	private RecyclerView productRecyclerView;

	private ProgressBar productListProgressBar;

	/**
	 * Both texts are built in initContent and turned into styled text by getDescriptionHtml when a
	 * dialog opens.
	 */
	private String htmlSureBuyText;
	private String htmlNotEnoughPointsText;

	/**
	 * Set by startPurchaseAnimation and read by onPause to cancel the delayed relaunch; both stay
	 * null until a purchase succeeds.
	 */
	private Handler handler;
	private Runnable runnable;

	/**
	 * Cast in onCreate, so hosting this fragment in any activity other than ShopContainerActivity
	 * throws ClassCastException there.
	 */
	private ShopContainerActivity activity;
	/**
	 * Kept so the download callback and startPurchaseAnimation can find views after onCreateView
	 * has returned.
	 */
	private View view;



	/**
	 * Turns description HTML into one list item per section block, in document order. The lazy
	 * group with DOTALL stops at the first closing tag and may span line breaks, so two sections
	 * give two items instead of one. Example: "<section><h1>Use</h1><p>Show at till</p></section>"
	 * gives title "Use" and content "<p>Show at till</p>". substringBetween returns null when a
	 * tag is missing, so a section without an h1 yields null title and content; a description
	 * without sections yields an empty list.
	 */
	private List<DescriptionListItem> findSections (String productDescription) {

		List<DescriptionListItem> sectionList = new ArrayList<DescriptionListItem>();

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<section>(.*?)</section>");
		Pattern pattern = Pattern.compile(stringBuilder.toString(), Pattern.DOTALL);
		Matcher matcher = pattern.matcher(productDescription);
		while (matcher.find()) {
			String title = org.apache.commons.lang3.StringUtils.substringBetween(matcher.group(), "<h1>", "</h1>");
			String content = org.apache.commons.lang3.StringUtils.substringBetween(matcher.group(), "</h1>","</section>");

			DescriptionListItem item = new DescriptionListItem(title, content);
			sectionList.add(item);
		}
		return sectionList;
	}


	/**
	 * Positive-button handler of the confirm dialog; the dialog and button id are not used, it
	 * only places the order.
	 */
	private void onBuyConfirmed(DialogInterface dialog, int id){
		orderProduct();
	}
	private boolean cancelDialog = false;

	private void initContent(View view) {


		ImageView productImage = view.findViewById(R.id.productImage);
		// The product's image is preferred; the icon is the fallback when it has none.
		productImage .setImageDrawable((product.hasImageDrawable() ? product.getImage() : product.getIcon()).getDrawable());

		TextView productTitle = view.findViewById(R.id.productTitle);
		productTitle.setText(product.getTitle());

		TextView sellerName = view.findViewById(R.id.sellerName);
		String productSellerName =  product.getSellerName();
		sellerName.setText(productSellerName);

		// intValue drops the fraction, so a price of 150.75 shows as 150 in the label, the button
		// and the confirm text, while the click check below compares the full BigDecimal.
		String productPointsText = Integer.toString(product.getPrice().intValue());

		TextView productPoints = view.findViewById(R.id.productPoints);
		productPoints.setText(productPointsText+ " " +getString(R.string.sdk_tag_points));

		TextView productDescription = view.findViewById(R.id.productDescription);

		String buyButtontext =  getString(R.string.sdk_tag_buy_now_for) + " " +productPointsText+ " " +getString(R.string.sdk_tag_points);
		// Title and price are wrapped in bold tags; the whole string is parsed as HTML when the
		// dialog opens, so markup inside the title is parsed too.
		htmlSureBuyText = getString(R.string.sdk_sure_buy) + " " + "<b> " +  product.getTitle() + "</b> " + getString(R.string.sdk_for)  + " " + "<b> " +  Integer.toString(product.getPrice().intValue()) + " " + getString(R.string.sdk_tag_points) + " </b>";
		htmlNotEnoughPointsText =  getString(R.string.sdk_error_cannot_afford);


		 Button buy_button = view.findViewById(R.id.buyButton);
		 buy_button.setText(buyButtontext);

		buy_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.addTagToSpan(ApmTag.USER_ACTION, UserAction.CLICK_BUY_PRODUCT.name());
				// A missing balance counts as not enough points, and compareTo <= 0 lets an exact
				// match through: price 100 with balance 100 opens the confirm dialog, price 100
				// with 99 opens the error dialog.
				BigDecimal productPrice = product.getPrice();
				UserBalance userBalance = Sdk.service(UserService.class).getUserWallet().getBalance(product.getCurrencyId());
				// if user has enough points a confimation dialog is shown
				if (userBalance != null && productPrice.compareTo(userBalance.getValue()) <=0) showBuyConfirmationDialog(requireActivity(),getDescriptionHtml(htmlSureBuyText));
				// else a dialog with an errormessage regards the not enough points
				else showNotEnoughPointsDialog(requireActivity(),getDescriptionHtml(htmlNotEnoughPointsText));
			}
		});

		RecyclerView recyclerView = view.findViewById(R.id.productDescriptionList);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setHasFixedSize(true);
		// The list shows the sections from findSections; setHasFixedSize tells the RecyclerView
		// that item changes do not change its own size.
		recyclerView.setAdapter(new ProductDescriptionListAdapter(getContext(), findSections(product.getDescription())));


		// The progress bar and the content container swap only here, so the content stays hidden
		// while loading and after a failed download.
		ProgressBar progressBar = view.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);

		FrameLayout container = view.findViewById(R.id.container);
		container.setVisibility(View.VISIBLE);
	}

	// if coupon has been bought the coupon details are shown
	private void returnToCouponDetails(final int couponId)
	{
		// Starts a new ShopContainerActivity with COUPON_ID and PURCHASE_TAG true, which its
		// onCreate turns into a coupon-details fragment, then finishes the current one;
		// FLAG_ACTIVITY_NO_HISTORY keeps the new activity out of the history once the user leaves
		// it.
		Intent intent = new Intent(getContext(), ShopContainerActivity.class);
		intent.putExtra("COUPON_ID", couponId);
		intent.putExtra("PURCHASE_TAG", true );
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
		requireActivity().startActivity(intent);
		requireActivity().finish();
	}


	private void orderProduct() {
		product.orderProduct(new LifecycleServiceCallback<Order>() {
			@Override
			public void onFailure(ServiceFailure failure) {
				super.onFailure(failure);
				// An order the server refused carries its OrderError; other failures (network,
				// server) get the default message.
				int message = failure instanceof OrderFailure ? ((OrderFailure) failure).getOrderErrorMessageId() : R.string.sdk_default_error_message;
				MisarelSdkDefaults.getEnvironment().toast(getString(message), Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(Order model) {
				super.onSuccess(model);
				// Only the first coupon of the order is used, so a successful order must carry at
				// least one coupon or get(0) throws IndexOutOfBoundsException.
				Coupon coupon = model.getCouponList().get(0);
				startPurchaseAnimation(coupon.getId());
			}
		});
	}
	// shows  a dialog after clicking buy button with an confirmationquestion
	private void showBuyConfirmationDialog(Activity activity, Spanned textMessage) {
		// Non-cancelable, so only the two buttons close it. The cancel button is recolored after
		// show, because getButton only returns the button once the dialog has been shown.
		MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(getContext(), R.style.MaterialAlertDialog_Rounded);
		materialAlertDialogBuilder
				.setMessage(textMessage)
				.setCancelable(false)
				.setNegativeButton(getString(R.string.sdk_cancel).toUpperCase(), (dialog, which) -> {
					dialog.dismiss();
				})
				.setPositiveButton(getString(R.string.sdk_confirm).toUpperCase(), (dialog, which) -> {
					onBuyConfirmed(dialog, which);
				});
		AlertDialog alertDialog = materialAlertDialogBuilder.create();
		alertDialog.show();
		Button cancel_button = (Button) alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		cancel_button.setTextColor(getContext().getResources().getColor(R.color.black));
	}

	//shows a dialog with an errormessage regards not enough points
	private void showNotEnoughPointsDialog(Activity activity, Spanned textMessage) {
		// Non-cancelable with a single OK button, so OK is the only way out.
		MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(getContext(), R.style.MaterialAlertDialog_Rounded);
		materialAlertDialogBuilder
				.setMessage(textMessage)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.sdk_ok).toUpperCase(), (dialog, which) -> {
					dialog.dismiss();
				});
		AlertDialog alertDialog = materialAlertDialogBuilder.create();
		alertDialog.show();
		Button  btn_neutral = (Button) alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		btn_neutral.setTextColor(getContext().getResources().getColor(R.color.black));
	}
	private void startPurchaseAnimation(int couponId) {
		// The overlay is hidden before its content is set and only becomes visible together with
		// the slide-in animation further down.
		final FrameLayout thankYouLayout = view.findViewById(R.id.purchase_overview);
		thankYouLayout.setVisibility(View.INVISIBLE);
		final ImageView productImageView = ViewOps.findViewFrom(view, R.id.productImageOverview);
		final TextView productTitleTextView = ViewOps.findViewFrom(view, R.id.productTitleOverview);
		final TextView productDescriptionTextView = ViewOps.findViewFrom(view, R.id.productDesctiptionOverview);
		productImageView.setImageDrawable((product.hasImageDrawable() ? product.getImage() : product.getIcon()).getDrawable());
		productTitleTextView.setText(product.getTitle());
		String bought = getString(R.string.sdk_congrats_with_purchase);
		String highlightedName = " <b>" + product.getTitle() + "</b>.";
		productDescriptionTextView.setText(Html.fromHtml(bought + highlightedName));

		// Alle animationen
		thankYouLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_right_d400));
		thankYouLayout.setVisibility(View.VISIBLE);


		KonfettiView konfettiView = view.findViewById(R.id.konfettiView);
		// Confetti in four colors leaves in every direction from a strip just above the top edge,
		// from x 50 to the root width plus 50; it streams 200 particles per second for 1000 ms and
		// each particle fades out within 2000 ms.
		konfettiView.build()
				.addColors(getContext().getResources().getColor(R.color.lt_pink), getContext().getResources().getColor(R.color.lt_yellow), getContext().getResources().getColor(R.color.dk_cyan), getContext().getResources().getColor(R.color.lt_purple))
				.setDirection(0.0, 359.0)
				.setSpeed(4f, 7f)
				.setFadeOutEnabled(true)
				.setTimeToLive(2000L)
				.addShapes(Shape.RECT, Shape.CIRCLE)
				.addSizes(new Size(12, 5f))
				.setPosition(50f, view.getRootView().getWidth() + 50f, -50f, -50f)
				.streamFor(200, 1000L);


		// new Handler() uses the looper of the thread calling this method.
		handler = new Handler();
		runnable = () -> returnToCouponDetails(couponId);

		// 4200 ms is longer than the 1000 ms stream plus the 2000 ms particle life, so the
		// confetti has faded before the relaunch.
		handler.postDelayed(runnable, 4200L);
	}
	/**
	 * Null in gives null out; any other string is parsed as HTML into styled text.
	 */
	public Spanned getDescriptionHtml(String descriptionHtml) {
		return descriptionHtml != null ? Html.fromHtml(descriptionHtml) : null;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requireActivity is usable here because a fragment's onCreate runs after it is attached;
		// the APM session and visit tag are opened on the host activity.
		super.onCreate(savedInstanceState);
		activity = (ShopContainerActivity) requireActivity();
		activity.createFragmentSession("Product Details Created");
		activity.addTagToSpan(ApmTag.USER_ACTION, UserAction.VISIT_PRODUCT_DETAILS.name());
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_product_details, container, false);
		Toolbar myToolbar = (Toolbar) view.findViewById(R.id.toolbar);
		((AppCompatActivity) requireActivity()).setSupportActionBar(myToolbar);
		myToolbar.setNavigationIcon(R.drawable.ic_nav_arrow_back);
		myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ShopContainerActivity) ProductDetailsFragment.this.requireActivity()).onBackPressed();
			}
		});

		// The id comes from the hosting activity's intent extras; getInt returns 0 when the key is
		// absent, and getExtras must not be null.
		int productId = requireActivity().getIntent().getExtras().getInt("PRODUCT_ID");

		shopService=  MisarelSdkDefaults.getService(ShopService.class);
		shopService.downloadProduct(productId, new LifecycleServiceCallback<Product>() {
			@Override
			public void onFailure(ServiceFailure failure) {
				super.onFailure(failure);
				// A failed download hides the spinner but never shows the container.
				view.findViewById(R.id.progressBar).setVisibility(View.GONE);
				MisarelSdkDefaults.getEnvironment().toast(R.string.sdk_default_error_message, Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(Product model) {
				super.onSuccess(model);
				product = model;
				// The view is filled in only after the download succeeds. A failed download hides
				// the progress bar and shows the default error message.
				initContent(view);
			}
		});


		return view;
	}
	// stops the pending switch to the coupon details
	@Override
	public void onPause() {
		super.onPause();
		// Removing the callback means a pause during the 4.2 s wait leaves the user on the
		// thank-you overlay, since nothing reschedules the relaunch.
		if (handler != null)
			if (runnable != null)
				handler.removeCallbacks(runnable);
	}

}
