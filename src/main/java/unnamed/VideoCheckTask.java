/*
 * Calls the video check endpoint, whose path is built from the two ids given at construction, and
 * passes the mapped reply to one callback on the UI thread. Unlike the other request tasks, it
 * forwards the background result and whatever reply was mapped without checking any status field,
 * so the callback decides what the reply means.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ayetstudios.publishersdk.JsonMapper;
import com.ayetstudios.publishersdk.RequestHelper;
import com.ayetstudios.publishersdk.interfaces.VideoCheckCallback;
import com.ayetstudios.publishersdk.messages.VideoCheckResponseMessage;

/**
 * Used to perform the videoCheck request
 */
public class VideoCheckTask extends AsyncTask<VideoCheckCallback, Void, Boolean> {
	private static final String TAG = VideoCheckTask.class.getSimpleName();
	private Context context;
	private VideoCheckResponseMessage response = null;
	private VideoCheckCallback callback = null;
	private String primaryId = "", secondaryId = "";

	/**
	 * @param context current context
	 * @param subId first path segment of the request
	 * @param offerId second path segment of the request
	 */
	public VideoCheckTask(Context context, String subId, String offerId) {
		this.context = context;
		primaryId = subId;
		secondaryId = offerId;
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		deliverResult(result);
	}

	protected void deliverResult(Boolean result) {
		// response is still null when the request returned nothing or threw, so the callback can
		// receive false with a null reply.
		if (callback != null)
			callback.onResult(result, response);
	}

	@Override
	protected Boolean doInBackground(VideoCheckCallback... parms) {
		String endpoint, query;
		// Any callback count other than one returns false before a callback is stored, so nothing
		// is reported.
		if (parms.length != 1) {
			return false;
		}
		callback = parms[0];
		try {
			// For ids 12 and 34 the path becomes Video/videoCheck/12/34; the ids are joined as
			// given.
			endpoint = "Video/videoCheck/" + primaryId + "/" + secondaryId;
			query = "";
			String jsonData = RequestHelper.request(context, endpoint, query);
			Log.d(TAG, "doInBackground =>  Url: " + "Video/videoCheck/" + primaryId);
			// A null reply is treated as failure before mapping is tried.
			if (jsonData == null) {
				return false;
			}
			JsonMapper jsonMapper = new JsonMapper();
			response = jsonMapper.fromJson(jsonData, VideoCheckResponseMessage.class);
			return true;
		} catch (Exception e) {
			Log.d(TAG, "doInBackground  =>  Exception: " + e.getMessage());
			return false;
		}
	}
}
