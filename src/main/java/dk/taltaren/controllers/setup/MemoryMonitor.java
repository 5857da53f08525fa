/*
 * Reports memory use: logMemory converts native-heap and VM runtime figures from bytes to
 * megabytes, logs them with two decimals when the application instance is in debug mode, and
 * records the VM's maximum heap in maxMemoryMb whether or not it logs.
 */
package dk.taltaren.controllers.setup;

import android.os.Debug;
import android.util.Log;

import dk.taltaren.base.NBaseApplication;

import java.text.DecimalFormat;

public class MemoryMonitor
{
	private static String TAG = MemoryMonitor.class.getName();
	
	// Log memory usage
	public static void logMemory()
	{
		Runtime info = Runtime.getRuntime();
		
		// Log native heap info.
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize())/new Double((1024*1024));
		Double available = new Double(Debug.getNativeHeapSize())/1048576.0;
		Double free = new Double(Debug.getNativeHeapFreeSize())/1048576.0;
		DecimalFormat df = new DecimalFormat();
		// Together with the minimum below, this fixes output at two decimals, so 1.5 formats as
		// 1.50.
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		if(NBaseApplication.getInstance().debugMode)
		{
			Log.d("Heap" , "Heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
			Log.d("Heap" , "Memory: allocated: " + df.format(new Double(info.totalMemory()/1048576.0)) + "MB of " + df.format(new Double(info.maxMemory()/1048576.0)) + "MB (" + df.format(new Double(info.freeMemory()/1048576.0)) + "MB free)");
		}

		// Long division truncates to whole megabytes before the float conversion, so 200,000,000
		// bytes gives 190.
		maxMemoryMb = new Float((info.maxMemory()/1048576));
	}

	private static boolean loggingEnabled = false;
	public static float maxMemoryMb = 0;
	private static int defaultSeed = 31;
}
