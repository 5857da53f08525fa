/*
 * Runs runTask in the background and routes its integer result to a ResultHandler on the UI
 * thread. Success codes, code 997 and all other codes each get their own callback, followed by
 * onFinished; with a null handler nothing is called.
 */
package dk.taltaren.task;

import android.os.AsyncTask;

import dk.taltaren.result.ResultCode;
import dk.taltaren.result.listener.ResultHandler;

public abstract class CallbackTask extends AsyncTask<String, Void, Integer>{

	protected ResultHandler listener;
	
	abstract protected Integer runTask(String... args);

	
	@Override
	protected Integer doInBackground(String... params) {
		return runTask(params);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		handleResult(result);
	}
	
	public CallbackTask(ResultHandler listener) {
		this.listener = listener;
	}
	
	protected void handleResult(Integer result) {
		if(listener != null) {
			// runTask must not return null, since intValue is called here.
			if(ResultCode.isSuccess(result.intValue())) {
				listener.onSuccess(result);
			} else if(result.intValue() == 997) {
				listener.onConnectionError(result);
			} else {
				listener.onError(result);
			}
			listener.onFinished();
		}
	}
}
