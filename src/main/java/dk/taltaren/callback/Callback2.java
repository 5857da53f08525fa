package dk.taltaren.callback;

/**
 * A callback listener that doesn't return anything except onComplete at task completion
 */
public interface Callback2
{
	/**
	 * Called upon task completion
	 */
	public void onComplete();
}
