/*
 * Keeps nine volatile floats that toString prints as three rows of three, and allocates static
 * vectors, value arrays and one shared instance when the class loads. Every RotationState made
 * with new shares those statics.
 */
package dk.taltaren.sensor.compassview.state;

public class RotationState
{

	/**
	 * Components are (0, 1, 0), a unit vector along the y axis.
	 */
	private static final Vector3 NORTH_VECTOR = new Vector3(0.0f, 1.0f, 0.0f);
	
	private static final Vector3 ACCEL_VECTOR = new Vector3();
	
	private static final Vector3 MAG_VECTOR = new Vector3();
	
	private static final Vector3 ORIENTATION_VECTOR = new Vector3();
	
	/**
	 * Created during class initialisation, so it exists before any caller uses the class, and it
	 * is a different object from any instance made with new.
	 */
	private static final RotationState INSTANCE = new RotationState();
	
	private static final float[] ACCEL_VALUES = new float[3];
	
	private static final float[] MAG_VALUES = new float[3];
	
	private static final float[] ORIENTATION_VALUES = new float[3];
	
    /**
     * Volatile makes each single write visible to other threads, but the nine values are only read
     * as one consistent set when writers also hold this object's lock, as the synchronized
     * toString does.
     */
    private volatile float r00 = 0.0f;
    private volatile float r01 = 0.0f;
    private volatile float r02 = 0.0f;
    private volatile float r10 = 0.0f;
    private volatile float r11 = 0.0f;
    private volatile float r12 = 0.0f;
    private volatile float r20 = 0.0f;
    private volatile float r21 = 0.0f;
    private volatile float r22 = 0.0f;

    
    /**
     * {@inheritDoc}
     */
    @Override
	public synchronized String toString()
	{
		// With all fields at zero the output is "[ (0.0,0.0,0.0) (0.0,0.0,0.0) (0.0,0.0,0.0) ]",
		// and each row is followed by a space before the closing bracket.
		final StringBuilder builder = new StringBuilder("[ ");
		
		builder
			.append( '(' )
			.append( this.r00 )
			.append( ',' )
			.append( this.r01 )
			.append( ',' )
			.append( this.r02 )
			.append( ") " );
		
		builder
			.append( '(' )
			.append( this.r10 )
			.append( ',' )
			.append( this.r11 )
			.append( ',' )
			.append( this.r12 )
			.append( ") " );
		
		builder
			.append( '(' )
			.append( this.r20 )
			.append( ',' )
			.append( this.r21 )
			.append( ',' )
			.append( this.r22 )
			.append( ") " );
		
		builder.append( "]" );
		return builder.toString();
	}
    
}
