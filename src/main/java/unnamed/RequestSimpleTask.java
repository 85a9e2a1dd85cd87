/*
 * Sends a request to the endpoint and query given at construction, maps the JSON reply to a status
 * and message, and hands both to one callback on the UI thread. The callback arrives through
 * execute and is stored only once doInBackground starts. The mapped reply is kept in a field for
 * deliverResult. Success requires a status of exactly success; otherwise the callback still gets
 * the server's message when there is one.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ayetstudios.publishersdk.JsonMapper;
import com.ayetstudios.publishersdk.RequestHelper;
import com.ayetstudios.publishersdk.interfaces.SimpleResultCallback;
import com.ayetstudios.publishersdk.messages.SimpleResponseMessage;

/**
 * Performs a simple request and reports its status and message to the callback
 */
public class RequestSimpleTask extends AsyncTask<SimpleResultCallback, Void, Boolean> {
	private Context context;
	private String endpoint = "";
	private String query = "";
	private SimpleResultCallback callback = null;
	private SimpleResponseMessage response;

	/**
	 * @param context current context
	 * @param endpoint endpoint to call
	 * @param query parameters to call the endpoint with
	 */
	public RequestSimpleTask(Context context, String endpoint, String query) {
		this.context = context;
		this.endpoint = endpoint;
		this.query = query;
	}

	@Override
	protected void onCancelled() {
		if (callback != null) {
			// Reports the fixed text canceled; if cancellation came before doInBackground ran,
			// callback is still null and nothing is reported.
			callback.onResult(false, "canceled");
		}
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		deliverResult(result);
	}

	protected void deliverResult(Boolean result) {
		if (callback != null) {
			if (result) {
				if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("success")) {
					// An empty message is passed as null, so callers see either text or null.
					callback.onResult(true, (response.getMessage() != null && response.getMessage().length() > 0) ? response.getMessage() : null);
					return;
				}
			}
			// On failure the message is still forwarded when a reply was mapped, for example
			// status error with message X gives false and X. A request that threw before mapping
			// gives false and null.
			callback.onResult(false, (response != null && response.getMessage() != null && response.getMessage().length() > 0) ? response.getMessage() : null);
		}
	}

	@Override
	protected Boolean doInBackground(SimpleResultCallback... parms) {
		String jsonData, endpoint, query;
		// Any callback count other than one returns false with no callback stored, so nothing is
		// reported.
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
			response = jsonMapper.fromJson(jsonData, SimpleResponseMessage.class);
			// Rejects a missing or empty status before comparing, so an unmapped reply returns
			// false instead of throwing.
			if (response == null || response.getStatus() == null || response.getStatus().length() < 1)
				return false;
			return (response.getStatus().equals("success"));
		} catch (Exception e) {
			Log.d("RequestSimpleTask", "RequestSimpleJSONTask::doInBackground: " + e.getMessage());
		}
		return false;
	}
}
