package dk.taltaren.sensor.compassview.state;

import android.location.Location;

import dk.taltaren.utils.Logger;

abstract public class CompassState
{

	private static final String TAG = CompassState.class.getName().toString();

	
	public static final Location DEFAULT_LOCATION;
	
	static
	{
		// Fallback position held until setCurrentLocation is first called, so getCurrentLocation
		// and getBearingTo always have a location to use.
		DEFAULT_LOCATION = new Location("NAR");
		DEFAULT_LOCATION.setLatitude(57.6661);
		DEFAULT_LOCATION.setLongitude(12.5819);
		DEFAULT_LOCATION.setAltitude(1);
	}
	
	private static volatile Location currentLocation = DEFAULT_LOCATION;
	
	private static RotationState orientation = new RotationState();
	
	private static final Object azimuthLock = new Object();
	private static float azimuth = 0;
	
	private static final Object pitchLock = new Object();
	private static float pitch = 0;
	
	private static final Object rollLock = new Object();
	private static float roll = 0;

	
	/**
	 * Updates the single location information held by this state
	 * 
	 * @param location The new location
	 */
	public static void setCurrentLocation( Location location )
	{
		// Null is rejected so currentLocation is never null.
		if ( location == null )
		{
			throw new NullPointerException();
		}
		Logger.info( TAG, "current location. location=" + location.toString() );
		synchronized ( location )
		{
			currentLocation = location;
		}
	}
	
	/**
	 * @return the current location
	 */
	public static Location getCurrentLocation()
	{
		Location location = null;
		synchronized ( currentLocation )
		{
			location = currentLocation;
		}
		return location;
	}
	
	/**
	 * @return the bearing from the current location to the destination location
	 */
	public static double getBearingTo( final Location destination )
	{
		final double bearingTo = currentLocation.bearingTo(destination);
		// azimuth is in radians, bearing in degrees
		final double bearingFrom = bearingTo - ( 180.0d / Math.PI * getAzimuth() );
		// Only one 360 is added on wrap. Example: bearingTo 10°, azimuth π/2 rad (90°) gives 10 -
		// 90 = -80, returned as 280.
		double calculated = bearingFrom < 0 ? bearingFrom + 360 : bearingFrom;
		return calculated;
	}	
	
	//-----------------------------------------------
	// Setters and getters
	//-----------------------------------------------

	public static float getAzimuth()
	{
		synchronized ( azimuthLock )
		{
			return azimuth;
		}
	}
	
}
