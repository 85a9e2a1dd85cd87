/*
 * Posts a link checker result in the background to a fixed endpoint and only logs the outcome; no
 * caller is notified. The data and identifier given at construction become the query. The reply is
 * mapped and kept in a field, and the UI-thread step logs success only when its status equals
 * success exactly.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Process;
import android.util.Log;

import com.ayetstudios.publishersdk.JsonMapper;
import com.ayetstudios.publishersdk.RequestHelper;
import com.ayetstudios.publishersdk.messages.SimpleResponseMessage;

/**
 * Sends the link checker result and logs whether it succeeded
 */
public class LinkCheckerResultTask extends AsyncTask<String, Void, Boolean> {
	private SimpleResponseMessage response;
	private Activity activity;
	private String data;
	private String identifier = "";

	/**
	 * @param activity current activity
	 * @param data value sent as the "data" parameter
	 * @param identifier value sent as the "identifier" parameter
	 */
	public LinkCheckerResultTask(Activity activity, String data, String identifier) {
		this.activity = activity;
		this.data = data;
		this.identifier = identifier;
	}

	/**
	 * Cancellation is ignored, and nothing is logged.
	 */
	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		reportResult(result);
	}

	protected void reportResult(Boolean result) {
		if (result) {
			if (response != null && "success".equals(response.getStatus())) {
				Log.d("LinkCheckerResultTask", "Execution success");
				return;
			}
		}
		Log.d("LinkCheckerResultTask", "Execution fail");
	}

	@Override
	protected Boolean doInBackground(String... parms) {
		String jsonData, endpoint, query;
		// The lowest priority lets this background report yield the CPU to other threads.
		Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
		try {
			endpoint = "Offers/sdk_linkchecker_result";
			query = "";
			query += RequestHelper.buildParam("data", this.data);
			query += RequestHelper.buildParam("identifier", this.identifier);
			jsonData = RequestHelper.request(activity, endpoint, query);
			JsonMapper jsonMapper = new JsonMapper();
			response = jsonMapper.fromJson(jsonData, SimpleResponseMessage.class);
			// True only means the request and mapping finished without an exception; reportResult
			// judges the status.
			return true;
		} catch (Exception e) {
		}
		// Exceptions are dropped without logging and end in the fail log.
		return false;
	}
}
