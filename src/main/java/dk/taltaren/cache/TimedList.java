package dk.taltaren.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A list containing data that has a timed validity
 *
 * @param <T>
 *            type of the list elements
 */
public class TimedList<T> extends ArrayList<T> implements Serializable {
	/**
	 * The long value of when the list was last touched
	 */
	private long lastUpdate;
	/**
	 * The timeout of the list, set to 300000 millis (= 5 mins)
	 */
	private long timeout = 300000;
	
	public TimedList()
	{
	}
	
	/**
	 * Touches the list, updates the last touched millis
	 */
	public void touch()
	{
		lastUpdate = System.currentTimeMillis();
	}
	
	@Override
	public void add(int location, T object) {
		// Every insertion path stamps the current time before delegating; removals and set leave
		// the time unchanged.
		touch();
		super.add(location, object);
	}
	
	@Override
	public boolean add(T object) {
		touch();
		return super.add(object);
	}
	
	@Override
	public boolean addAll(Collection<? extends T> collection) {
		touch();
		return super.addAll(collection);
	}
	
	@Override
	public boolean addAll(int location, Collection<? extends T> collection) {
		touch();
		return super.addAll(location, collection);
	}
	
	@Override
	public void clear() {
		super.clear();
		// Zero marks a cleared list as having no update time.
		lastUpdate = 0;
	}
	
	/**
	 * Clear, then add to list.
	 */
	public void replaceContents(Collection<? extends T> replacementList)
	{
		// Clearing resets the time to zero, then addAll stamps it again, even when the replacement
		// collection is empty.
		clear();
		addAll(replacementList);
	}
	
}
