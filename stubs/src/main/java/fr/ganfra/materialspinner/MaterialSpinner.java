// Stand-in for the fr.ganfra MaterialSpinner library (not served): a spinner that can show an error.
package fr.ganfra.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

public class MaterialSpinner extends AppCompatSpinner {

	public MaterialSpinner(Context context) {
		super(context);
	}

	public MaterialSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Shows the string ERRORRESID as the error of the selected item's text. */
	public void setError(int errorResId) {
		View selected = getSelectedView();
		// The library draws the error below the spinner instead.
		if (selected instanceof TextView)
			((TextView) selected).setError(getContext().getString(errorResId));
	}
}
