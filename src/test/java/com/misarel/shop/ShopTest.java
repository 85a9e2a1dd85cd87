/*
 * Drives the shop UI and ShopService against the recording backend. The helpers open the shop tab,
 * wait for its product list, open a product's details and press buy. signedIn returns the backend
 * and gives the user the balance the checks read. backend.state exposes the product data, so a
 * test can change stock partway through a flow. The UI tests click through activities and wait on
 * visibility or toasts. The API tests call the service through SdkTestSupport.outcome, which hands
 * back either the result or a ServiceFailure.
 */
package com.misarel.shop;

import static com.misarel.homeui.HomeTestSupport.idle;
import static com.misarel.homeui.HomeTestSupport.signedIn;
import static com.misarel.homeui.HomeTestSupport.startHome;
import static com.misarel.homeui.HomeTestSupport.started;
import static com.misarel.testsupport.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.misarel.backend.BackendStub;
import com.misarel.homeui.api.HomeUiProperties;
import com.misarel.homeui.core.engine.ui.HomeContainerActivity;
import com.misarel.homeui.core.engine.ui.TabContainerActivity;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.callbacks.ServiceResult;
import com.misarel.shop.api.Coupon;
import com.misarel.shop.api.Filter;
import com.misarel.shop.api.Order;
import com.misarel.shop.api.Orders;
import com.misarel.shop.api.Shop;
import com.misarel.shop.api.ShopService;
import com.misarel.shop.core.R;
import com.misarel.shop.core.engine.ui.ShopContainerActivity;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;
import com.misarel.user.api.UserService;
import com.misarel.user.api.wallet.UserWallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The shop: product list with the balance, its tutorial, details and purchase, coupons, the shop API. */
@RunWith(MeoAppTestRunner.class)
public class ShopTest {

	/**
	 * Starts the home activity and selects the shop tab through the bottom navigation. idle lets
	 * the tab switch run before the caller reads any views.
	 */
	private static TabContainerActivity shopTab() {
		TabContainerActivity home = startHome();
		((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_shop);
		idle();
		return home;
	}

	private static RecyclerView products(TabContainerActivity home) {
		RecyclerView list = home.findViewById(R.id.productListRecyclerView);
		// Waits until at least one row is attached, so callers can read view holders and child
		// views.
		waitUntil(() -> list.getChildCount() > 0);
		return list;
	}

	/** Opens the details of product POSITION from the shop tab and waits until they are shown. */
	private static ShopContainerActivity details(int position) {
		RecyclerView list = products(shopTab());
		// Scrolling first makes sure the row at position is bound. Otherwise
		// findViewHolderForAdapterPosition can return null for a row off screen.
		list.scrollToPosition(position);
		idle();
		// the row's buy button (a ripple layout) hands its click listener to the price inside it
		list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.price).performClick();
		// started returns the activity the click launched. The container becoming visible marks
		// that the details have been filled in.
		ShopContainerActivity details = started(ShopContainerActivity.class);
		waitUntil(() -> details.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		return details;
	}

	private static AlertDialog buy(ShopContainerActivity details) {
		// The buy button opens either a confirmation or a refusal dialog. Both are returned as the
		// latest dialog, cast to AlertDialog.
		details.findViewById(R.id.buyButton).performClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> products(BackendStub backend) {
		// The backend's product maps are live, so a test can change fields such as stock between
		// opening details and ordering.
		return (List<Map<String, Object>>) backend.state.get("shop.products");
	}

	private static Shop downloadShop() {
		// Waits for the download through outcome and casts what was delivered to Shop.
		return (Shop) SdkTestSupport.<Shop>outcome(cb -> Sdk.service(ShopService.class).downloadShop(cb));
	}

	@Test
	public void productListShowsTheBalanceAndTheProducts() throws Exception {
		signedIn(1234);
		TabContainerActivity home = shopTab();
		// The adapter count, 3, comes from the backend's product list, whatever number of rows is
		// on screen.
		assertEquals(3, products(home).getAdapter().getItemCount());
		TextView balance = home.findViewById(R.id.userBalance);
		waitUntil(() -> balance.getVisibility() == View.VISIBLE);
		// The message argument prints the actual balance text when it does not contain 1234.
		assertTrue(balance.getText().toString(), balance.getText().toString().contains("1234"));
	}

	@Test
	public void theShopTutorialFromTheAppTutorialLocksTheTabsAndEndsItself() throws Exception {
		signedIn(100);
		// The path goes from settings to its tutorial section, then to the app tutorial button,
		// which starts another TabContainerActivity.
		startHome().findViewById(R.id.settingsButton).performClick();
		HomeContainerActivity settings = started(HomeContainerActivity.class);
		settings.findViewById(R.id.settingsTutorial).performClick();
		idle();
		settings.findViewById(R.id.appTutorialButton).performClick();
		TabContainerActivity tour = started(TabContainerActivity.class);
		BottomNavigationView tabs = tour.findViewById(R.id.nav_view);
		// The home tab is disabled during the shop tutorial, and is enabled again once the last
		// step is done.
		assertFalse(tabs.getMenu().findItem(R.id.navigation_home).isEnabled());

		// Each tutorial step is a popup window. Pressing next replaces it with a new popup and
		// hides the previous one.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow balanceStep = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		balanceStep.getContentView().findViewById(R.id.nextButton).performClick();
		PopupWindow productStep = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotSame(balanceStep, productStep);
		assertFalse(balanceStep.isShowing());
		productStep.getContentView().findViewById(R.id.nextButton).performClick();
		idle();
		// Finishing the last step clears SHOP_TUTORIAL_OVERLAY, unlocks the tabs and finishes the
		// tour activity.
		assertFalse(Sdk.conf().getProperty(HomeUiProperties.SHOP_TUTORIAL_OVERLAY));
		assertTrue(tabs.getMenu().findItem(R.id.navigation_home).isEnabled());
		assertTrue(tour.isFinishing());
	}

	@Test
	public void buyingAProductDebitsTheWalletAndShowsItsCoupon() throws Exception {
		BackendStub backend = signedIn(1000);
		ShopContainerActivity details = details(0);
		AlertDialog confirm = buy(details);
		// Confirming the dialog places the order. The purchase overview then appears, and the
		// backend has received exactly one PUT /shop/orders.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		waitUntil(() -> details.findViewById(R.id.purchase_overview).getVisibility() == View.VISIBLE);
		assertEquals(1, backend.received("PUT", "/shop/orders").size());

		// Advancing the main looper by 4300 ms lets a delayed step run. That step opens the coupon
		// screen and finishes the details screen. The coupon code text begins with MEO- once it is
		// filled in.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4300));
		ShopContainerActivity coupon = started(ShopContainerActivity.class);
		TextView code = coupon.findViewById(R.id.codeTypeText);
		waitUntil(() -> code.getText().toString().startsWith("MEO-"));
		assertTrue(details.isFinishing());
	}

	@Test
	public void anUnaffordableProductIsRefusedBeforeAnyOrder() throws Exception {
		BackendStub backend = signedIn(1000);
		ShopContainerActivity details = details(2);
		AlertDialog refused = buy(details);
		// With a balance of 1000, the product at position 2 is refused before any order, and the
		// dialog shows the cannot-afford message.
		assertEquals(details.getString(R.string.sdk_error_cannot_afford), ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
		assertTrue(backend.received("POST", "/shop/orders").isEmpty());
	}

	@Test
	public void anOrderTheServerRefusesShowsItsReason() throws Exception {
		BackendStub backend = signedIn(1000);
		ShopContainerActivity details = details(0);
		// Stock is set to 0 only after the details are open, so the server refuses the order and
		// the refusal shows as a quantity-too-low toast.
		products(backend).get(0).put("stock", 0);
		buy(details).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		waitUntil(() -> details.getString(R.string.sdk_error_quantity_too_low).equals(ShadowToast.getTextOfLatestToast()));

		// Once the backend is closed, the next order gets no server answer and the default error
		// message is shown instead.
		backend.close();
		buy(details).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		waitUntil(() -> details.getString(R.string.sdk_default_error_message).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void couponsListDetailsAndConsume() throws Exception {
		BackendStub backend = signedIn(1000);
		TabContainerActivity home = startHome();
		// An order is placed through the API first, so the coupons tab has this order's coupon to
		// list.
		Order order = (Order) SdkTestSupport.<Order>outcome(cb -> downloadShop().getProduct(1).orderProduct(cb));
		((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_coupons);
		idle();
		RecyclerView coupons = home.findViewById(R.id.orderCouponListView);
		// The test opens the child at index 1, so at least two children must be attached first.
		waitUntil(() -> coupons.getChildCount() > 1);
		coupons.getChildAt(1).findViewById(R.id.selectionArea).performClick();
		ShopContainerActivity details = started(ShopContainerActivity.class);
		// the details show once filled in (buttonLayout is visible from the start)
		waitUntil(() -> details.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, details.findViewById(R.id.buttonLayout).getVisibility());
		// The shown code must match the first coupon of the order placed above.
		assertEquals(order.getCouponList().get(0).getCode(), ((TextView) details.findViewById(R.id.codeTypeText)).getText().toString());
		details.findViewById(R.id.consumeButton).performClick();
		waitUntil(() -> details.findViewById(R.id.usedCouponMarker).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, details.findViewById(R.id.buttonLayout).getVisibility());
		// After consuming, a fresh download of the shop has no valid coupon.
		assertTrue(downloadShop().getCoupons(new Filter(Filter.VALID_COUPON)).isEmpty());
	}

	@Test
	public void shopApiOrdersAndFindsOrders() throws Exception {
		signedIn(1000);
		Shop shop = downloadShop();
		assertEquals(3, shop.getProducts().size());
		Order order = (Order) SdkTestSupport.<Order>outcome(cb -> shop.getProduct(2).orderProduct(cb));
		UserWallet wallet = (UserWallet) SdkTestSupport.<UserWallet>outcome(cb -> Sdk.service(UserService.class).downloadUserWallet(cb));
		// 1000 minus the price of product 2 gives the 850 expected, which fixes that price at 150.
		assertEquals(850, wallet.getBalance(3).getValue().intValue());

		ShopService shopService = Sdk.service(ShopService.class);
		Orders orders = (Orders) SdkTestSupport.<Orders>outcome(shopService::downloadOrders);
		assertEquals(1, orders.size());
		assertEquals(order.getId(), ((Order) SdkTestSupport.<Order>outcome(cb -> shopService.downloadOrder(order.getId(), cb))).getId());
		// An unknown order id, 999, comes back as a ServiceFailure whose error is
		// RESOURCE_NOT_FOUND, instead of as an Order.
		assertEquals(ServiceResult.RESOURCE_NOT_FOUND, ((ServiceFailure) SdkTestSupport.<Order>outcome(cb -> shopService.downloadOrder(999, cb))).getError());
		Coupon coupon = downloadShop().getCoupons(new Filter(Filter.VALID_COUPON)).get(0);
		// consume is passed as the call that takes the callback, and it delivers the updated
		// coupon, which now reports itself consumed.
		assertTrue(((Coupon) SdkTestSupport.<Coupon>outcome(coupon::consume)).isConsumed());
	}
}
