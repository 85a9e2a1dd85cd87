/*
 * Runs ImageFile.download for one URL on AsyncTask's background thread and reports to a
 * SimpleCallback on the main thread. A null result from any download error becomes
 * onFailure(null).
 */
package com.misarel.content.core.schedules.model.v60;

import android.os.AsyncTask;

import com.misarel.sdk.androidlib.rest.SimpleCallback;

import java.net.URL;

class AsyncImageDownloader extends AsyncTask<URL, Void,
        ImageFile>
{
    private SimpleCallback<ImageFile> callback;

    AsyncImageDownloader(URL imageFile, final SimpleCallback<ImageFile> callback)
    {
        this.callback= callback;
        // Execution starts in the constructor, so creating the object is enough to start the
        // download.
        execute(imageFile);
    }

    protected ImageFile doInBackground(URL... imageFile)
    {
        return ImageFile.download(imageFile[0]);
    }

    protected void onPostExecute(ImageFile result)
    {
        if (result != null)
            this.callback.onSuccess(result);
        else
            this.callback.onFailure(null);
    }
}
