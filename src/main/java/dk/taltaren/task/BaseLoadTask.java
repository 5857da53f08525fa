/*
 * Maps AsyncTask's callbacks onto abstract hooks: runTask runs on the worker thread, while
 * onResult and onProgress receive its result and progress on the UI thread.
 */
package dk.taltaren.task;

import android.os.AsyncTask;

public abstract class BaseLoadTask extends AsyncTask<String, Void, Integer> {
	protected abstract Integer runTask(String... args);
	protected abstract void onResult(Integer result);
	protected abstract void onProgress(Void... progress);
	@Override
	protected abstract void onCancelled();
	@Override
	protected abstract void onPreExecute();
	
	@Override
	protected Integer doInBackground(String... args) {
		return runTask(args);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		onResult(result);
	}
	
	@Override
	protected void onProgressUpdate(Void... progress) {
		onProgress(progress);
	}
}
