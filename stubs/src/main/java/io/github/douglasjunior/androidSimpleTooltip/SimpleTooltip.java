// Stand-in for the SimpleTooltip library (not served): a PopupWindow beside an anchor view, with only the members this project calls, under the names it calls them by.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A tooltip: the content layout shown in a popup next to its anchor, on the side its gravity names.
 */
public class SimpleTooltip {

	public interface OnShowListener {
		void onShow(SimpleTooltip tooltip);
	}

	public static class Builder {
		private final Context context;
		private View anchorView;
		private int contentLayoutId;
		private int gravity = Gravity.BOTTOM;
		private int color = Color.WHITE;
		private boolean modal;
		private boolean dismissOnInsideTouch = true;
		private boolean dismissOnOutsideTouch = true;
		private OnShowListener onShowListener;

		public Builder(Context context) {
			this.context = context;
		}

		/** The anchor view. */
		public Builder anchorView(View anchorView) {
			this.anchorView = anchorView;
			return this;
		}

		/** The content layout. */
		public Builder contentView(int layoutId) {
			this.contentLayoutId = layoutId;
			return this;
		}

		/** The side of the anchor the tooltip shows on (a Gravity). */
		public Builder gravity(int gravity) {
			this.gravity = gravity;
			return this;
		}

		/** The arrow's colour (drawn as the popup's background here). */
		public Builder arrowColor(int color) {
			this.color = color;
			return this;
		}

		/** Modal: the tooltip takes the focus (and the back key). */
		public Builder modal(boolean modal) {
			this.modal = modal;
			return this;
		}

		/** Whether a touch on the tooltip dismisses it. */
		public Builder dismissOnInsideTouch(boolean dismiss) {
			this.dismissOnInsideTouch = dismiss;
			return this;
		}

		/** Whether a touch outside the tooltip dismisses it. */
		public Builder dismissOnOutsideTouch(boolean dismiss) {
			this.dismissOnOutsideTouch = dismiss;
			return this;
		}

		/** Called once the tooltip shows, when its views can be looked up. */
		public Builder onShowListener(OnShowListener listener) {
			this.onShowListener = listener;
			return this;
		}

		/** Drawing styles (arrow, sizes, animation) this stand-in does not draw. */
		public Builder W(int style) {
			return this;
		}

		public Builder L(float size) {
			return this;
		}

		public Builder K(float size) {
			return this;
		}

		public Builder C(boolean animated) {
			return this;
		}

		/** Builds the tooltip. */
		public SimpleTooltip build() {
			return new SimpleTooltip(this);
		}
	}

	private final Builder builder;
	private final View contentView;
	private final PopupWindow popupWindow;

	private SimpleTooltip(Builder builder) {
		this.builder = builder;
		contentView = LayoutInflater.from(builder.context).inflate(builder.contentLayoutId, null, false);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.modal);
		popupWindow.setBackgroundDrawable(new ColorDrawable(builder.color));
		popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
		popupWindow.setTouchInterceptor((v, event) -> {
			if (builder.dismissOnInsideTouch && event.getAction() == MotionEvent.ACTION_UP)
				dismiss();
			return false;
		});
	}

	/** The view with this id in the tooltip's content, or null. */
	public View findViewById(int id) {
		return contentView.findViewById(id);
	}

	/** Shows the tooltip beside its anchor. */
	public void show() {
		View anchor = builder.anchorView;
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = contentView.getMeasuredWidth(), height = contentView.getMeasuredHeight();
		int x = location[0] + (anchor.getWidth() - width) / 2, y = location[1] + (anchor.getHeight() - height) / 2;
		switch (Gravity.getAbsoluteGravity(builder.gravity, anchor.getLayoutDirection())) {
			case Gravity.TOP:
				y = location[1] - height;
				break;
			case Gravity.LEFT:
				x = location[0] - width;
				break;
			case Gravity.RIGHT:
				x = location[0] + anchor.getWidth();
				break;
			default:
				y = location[1] + anchor.getHeight();
		}
		// The popup sits flush against the anchor with no arrow or margin between them, unlike
		// SimpleTooltip, which draws an arrow pointing at the anchor.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
		if (builder.onShowListener != null)
			builder.onShowListener.onShow(this);
	}

	/** Dismisses the tooltip. */
	public void dismiss() {
		popupWindow.dismiss();
	}
}
