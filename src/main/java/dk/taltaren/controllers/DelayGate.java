package dk.taltaren.controllers;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Blocks singular until/for certain period
 */
public class DelayGate
{
	private static DelayGate instance;
	public static DelayGate getInstance()
	{
		if(instance == null) instance = new DelayGate();
		return instance;
	}

	@Deprecated
	public DelayGate()
	{
	}

	public void blockFor(long ms)
	{
		// Cancelling the previous timer keeps an earlier, shorter block from reopening the gate
		// early.
		if(timer != null) timer.cancel();
		timer = new Timer();
		TimerTask timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				ready = true;
			}
		};
		ready = false;
		timer.schedule(timerTask, new Date(System.currentTimeMillis() + ms));
	}

	/**
	 * Checks if delay is ready
	 *
	 * @return true if is ready, false if still waiting
	 */
	public boolean isReady()
	{
		return ready;
	}

	/**
	 * The gate is open until the first blockFor call.
	 */
	private volatile boolean ready = true;
	private HashMap<String, Boolean> flags = new HashMap<String, Boolean>();
	private Timer timer;

}
