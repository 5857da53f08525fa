/*
 * Runs a CodeSource's fetch in the background through BaseLoadTask and routes the resulting
 * integer code to a ResultHandler as success, a special result or failure.
 */
package dk.taltaren.base.splashactivity;

import dk.taltaren.result.listener.ResultHandler;
import dk.taltaren.result.ResultCode;
import dk.taltaren.task.BaseLoadTask;

public class SplashLoadTask extends BaseLoadTask
{
	private ResultHandler callback;
	private CodeSource loader;

	public SplashLoadTask(ResultHandler callback, CodeSource loader)
	{
		this.callback = callback;
		this.loader = loader;
	}

	@Override
	protected void onPreExecute()
	{

	}

	@Override
	protected Integer runTask(String... params)
	{
		return loader.fetchCode();
	}

	@Override
	protected void onCancelled()
	{
	}

	@Override
	protected void onProgress(Void... values)
	{
	}

	@Override
	protected void onResult(Integer result)
	{
		// A zero code counts as success even when ResultCode.isSuccess rejects it, so zero never
		// reaches onFailure.
		if (ResultCode.isSuccess(result) || result == 0)
		{
			callback.onSuccess(result);
		}
		// code 997 is reported through its own callback
		else if(result == 997){
			callback.onSpecialResult(result);
		}
		else
		{
			callback.onFailure(result);
		}
	}

	/**
	 * Supplies the integer result code that runTask returns.
	 */
	public interface CodeSource{
		public int fetchCode();
	}
}
