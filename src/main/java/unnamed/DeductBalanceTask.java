/*
 * Sends a request to the endpoint given at construction in the background, maps the JSON reply to
 * user data, and reports the outcome to one callback on the UI thread. The callback is passed to
 * execute, not the constructor, and is stored only once doInBackground starts. The mapped reply is
 * kept in a field so deliverResult can recheck it after the background step. A successful report
 * needs both a true background result and a success status.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ayetstudios.publishersdk.JsonMapper;
import com.ayetstudios.publishersdk.RequestHelper;
import com.ayetstudios.publishersdk.interfaces.UserDataCallback;
import com.ayetstudios.publishersdk.messages.SdkUserData;

/**
 * Requests a balance deduction and passes the returned user data to the callback
 */
public class DeductBalanceTask extends AsyncTask<UserDataCallback, Void, Boolean> {
	private Context context;
	private String endpoint = "";
	private String query = "";
	private UserDataCallback callback = null;
	private SdkUserData userData;

	/**
	 * @param context current context
	 * @param endpoint endpoint to call
	 * @param query parameters to call the endpoint with
	 */
	public DeductBalanceTask(Context context, String endpoint, String query) {
		this.context = context;
		this.endpoint = endpoint;
		this.query = query;
	}

	@Override
	protected void onCancelled() {
		// callback is only set in doInBackground, so a task cancelled before that step ran reports
		// nothing.
		if (callback != null) {
			callback.onResult(false, null);
		}
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		deliverResult(result);
	}

	protected void deliverResult(Boolean result) {
		if (callback != null) {
			if (result) {
				// Rechecks the status ignoring case, but doInBackground compared it exactly, so
				// only an exact success reaches here with a true result.
				if (userData != null && userData.getStatus() != null && userData.getStatus().equalsIgnoreCase("success")) {
					callback.onResult(true, userData);
					return;
				}
			}
			// Every other outcome hands null user data to the callback.
			callback.onResult(false, null);
		}
	}

	@Override
	protected Boolean doInBackground(UserDataCallback... parms) {
		String jsonData, endpoint, query;
		// execute must be given exactly one callback; with any other count, no callback is stored
		// and nothing is reported.
		if (parms.length != 1) {
			return false;
		}
		callback = parms[0];
		try {
			endpoint = this.endpoint;
			query = this.query;
			if (query == null) query = "";
			if (query.length() == 0) query = "";
			jsonData = RequestHelper.request(this.context, endpoint, query);
			JsonMapper jsonMapper = new JsonMapper();
			userData = jsonMapper.fromJson(jsonData, SdkUserData.class);
			// A null mapped object or status throws here, which the catch below turns into false.
			if (userData.getStatus().equals("success"))
				return true;
		} catch (Exception localE) {
			Log.d("DeductBalanceTask", "RequestSimpleJSONTask::doInBackground: " + localE.getMessage());
		}
		return false;
	}
}
