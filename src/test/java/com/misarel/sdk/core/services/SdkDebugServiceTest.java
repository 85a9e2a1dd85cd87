/*
 * Builds a debug options menu from items added through the debug service, then checks clicks,
 * submenus and the notification dialog. The items are added first; the service's shared builder
 * then fills a RoboMenu for the activity. The same service shows a dialog, which the test reads as
 * the latest dialog.
 */
package com.misarel.sdk.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.misarel.mx.android.uiUtil.guiBuilding.ActivityOptionsMenuItemSpecs;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.debug.SdkDebugService;
import com.misarel.testsupport.MeoAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The debug menu all activities share, fed through the debug service, and its notification dialog. */
@RunWith(MeoAppTestRunner.class)
public class SdkDebugServiceTest {

	@Test
	public void itemsAddedThroughTheServiceMakeOneSharedMenu() {
		AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		List<String> clicked = new ArrayList<>();
		// The click listener records the clicked item's title, so the list shows which item the
		// menu dispatched the click to.
		Sdk.service(SdkDebugService.class).addSharedActivityDebugMenuBuilderItem(new ActivityOptionsMenuItemSpecs()
				.setTitle("Dump state").setClickListener((host, item) -> clicked.add(item.getTitle().toString())));
		// Items passed with a title go under a submenu of that title. The check below finds the
		// submenu as Server and reads its first item.
		Sdk.service(SdkDebugService.class).addSharedActivityDebugSubMenuBuilderItems("Server",
				new ActivityOptionsMenuItemSpecs().setTitle("Greet"));

		RoboMenu menu = new RoboMenu(activity);
		Sdk.service(SdkDebugService.class).getSharedActivityDebugMenuBuilder().createOptionsMenuForActivity(activity, menu);

		menu.findMenuItem("Dump state").click();
		assertEquals(List.of("Dump state"), clicked);
		assertEquals("Greet", menu.findMenuItem("Server").getSubMenu().getItem(0).getTitle());

		// The message is read from the platform's standard message view, android.R.id.message.
		Sdk.service(SdkDebugService.class).showNotificationDialog(activity, "Debug", "All fine");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("All fine", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}
}
