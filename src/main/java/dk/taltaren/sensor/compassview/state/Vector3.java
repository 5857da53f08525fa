package dk.taltaren.sensor.compassview.state;

public class Vector3
{

	private final float[] matrix = new float[9];   

    private volatile float x = 0.0f;
    private volatile float y = 0.0f;
    private volatile float z = 0.0f;

    /**
     * Components go through the synchronized set, so construction follows the same path as later
     * updates.
     */
    public Vector3( final float x, final float y, final float z)
    {
        set( x, y, z );
    }

    public Vector3()
    {
        this( 0.0f, 0.0f, 0.0f );
    }

    /**
     * Sets the components of this vector
     * 
     * @param x The value of the x component
     * @param y The value of the y component
     * @param z The value of the z component
     */
    public synchronized void set( final float x, final float y, final float z )
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * {@inheritDoc} 
     */
    @Override
	public synchronized boolean equals( final Object o )
    {
    	boolean equals = false;
    	if ( o != null )
    	{
    		final Vector3 v = (Vector3) o;
            equals = v.x == this.x && v.y == this.y && v.z == this.z;
    	}
    	return equals;
    }

    /**
     * Returns a string representation of this vector in the form
     * <code>&lt;x, y, z&gt;</code>.
     * 
     * @return A string representation of this vector
     */
    @Override
	public synchronized String toString()
    {
    	final StringBuilder builder = new StringBuilder("<");
    	
    	builder
    		.append( this.x )
    		.append( ", " )
    		.append( this.y )
    		.append( ", " )
    		.append( this.z )
    		.append( ">" );
        return builder.toString();
    }
	
}
