// Stand-in for the Tapjoy SDK (not served): a placement whose content is the offers fed to Tapjoy.
package com.tapjoy;

import android.app.AlertDialog;

import java.util.Collections;
import java.util.List;

public class TJPlacement {

	private final String name;
	private final TJPlacementListener listener;
	private TJPlacementVideoListener videoListener;
	private List<String> content = Collections.emptyList();

	TJPlacement(String name, TJPlacementListener listener) {
		this.name = name;
		this.listener = listener;
	}

	/**
	 * The video listener is stored but never called in this stub, unlike Tapjoy, which reports a
	 * video's start, error and completion to it.
	 */
	public void setVideoListener(TJPlacementVideoListener videoListener) {
		this.videoListener = videoListener;
	}

	/** Requests the placement's content. */
	public void requestContent() {
		if (!Tapjoy.connected) {
			listener.onRequestFailure(this, new TJError("Tapjoy is not connected"));
			return;
		}
		content = Tapjoy.offers();
		listener.onRequestSuccess(this);
		if (isContentAvailable())
			listener.onContentReady(this);
	}

	/** True when the request brought content. */
	public boolean isContentAvailable() {
		return !content.isEmpty();
	}

	/** Shows the content over Tapjoy's activity. */
	public void showContent() {
		if (!isContentAvailable() || Tapjoy.activity == null)
			return;
		new AlertDialog.Builder(Tapjoy.activity).setTitle(name).setItems(content.toArray(new String[0]), null)
				.setOnDismissListener(d -> listener.onContentDismiss(this)).show();
		listener.onContentShow(this);
	}

	/** The placement's name. */
	public String getName() {
		return name;
	}
}
