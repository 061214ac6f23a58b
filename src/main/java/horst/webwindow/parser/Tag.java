package horst.webwindow.parser;

import horst.webwindow.Messages;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A Tag holds a html-Tags data.<p>
 *
 * A Tag holds an integers index-value and booleans indicating whether the tag
 * is start- and/or endable. A static Hashtable shared by all Tags serves
 * as a registry.<p>
 */
public final class Tag
{
	/**
	 * Integer-value that can be make use of in an array.
	 */
	private int index;

	/**
	 * Indicator whether a tag is used to signalize a start-tag.
	 */
	private boolean startable;

	/**
	 * Indicator whether a tag is used to signalize an end-tag.
	 */
	private boolean endable;

	/**
	 * Set by the four-argument constructor.
	 */
	private boolean flagged;

	/**
	 * Registry shared by all tags.
	 */
	private static Hashtable registry = new Hashtable();

	/**
	 * Creates a Tag of given index which is neither start- nor endable.
	 * @param i the index of the Tag to create.
	 */
	public Tag(int i)
	{
		// Same as Tag(i, false, false).
		this(i, false, false);
	}

	/**
	 * Creates a Tag.
	 * @param i the index of the Tag to create.
	 */
	public Tag(int i, boolean starting, boolean ending)
	{
		index = i;
		startable = starting;
		endable = ending;
		flagged = false;
	}

	/**
	 * Creates an endable Tag of given index which is flagged.
	 * @param i the index of the Tag to create.
	 */
	public Tag(int i, boolean starting, boolean ending, boolean flag)
	{
		// True is passed for ending whatever the caller gave, and flag is never read, so every tag
		// built here is endable and flagged.
		this(i, starting, true);
		flagged = true;
	}

	/**
	 * Returns startable state.
	 */
	public final boolean isStartable()
	{
		return startable;
	}

	/**
	 * Removes all registered objects.
	 */
	public static void clearRegistry()
	{
		// The registry is static, so this empties it for all tags at once. TagTable2.find calls it
		// on every successful lookup.
		registry.clear();
	}

	/**
	 * Returns the object registered under key.
	 */
		public static Object lookup(Object key)
	{
		return registry.get(key);
	}

	/**
	 * Returns the registry.
	 */
	public static Hashtable getRegistry()
	{
		// Returns the live table, not a copy, so changes made through it reach every caller.
		return registry;
	}

	/**
	 * Copies the registry.
	 */
	public static Hashtable copyRegistry()
	{
		// The copy is shallow: keys and values are the same objects as in the registry.
		int size = Math.max(1, registry.size());
		Hashtable table = new Hashtable(size);

		Enumeration e = registry.keys();
		while (e.hasMoreElements()) {
			Object i = e.nextElement();
			table.put(i, registry.get(i));
		}

		return table;
	}

	/**
	 * Returns the unique integer-value that identifies the tag.
	 */
	public final int getIndex()
	{
		return index;
	}

	/**
	 * Returns the name of the tag.
	 */
	public final String getName()
	{
		return Messages.tagName(index);
	}

	/**
	 * Looks for given key and returns result (true if key exists).
	 */
	public static boolean isRegistered(Object key)
	{
		return registry.containsKey(key);
	}

	/**
	 * Returns endable state.
	 */
	public final boolean isEndable()
	{
		return endable;
	}

	/**
	 * Returns flagged state.
	 */
	public final boolean isFlagged()
	{
		return flagged;
	}

	/**
	 * Registers an object under key.
	 */
	public static void register(Object key, Object program)
	{
		// Hashtable throws NullPointerException for a null key or value.
		registry.put(key, program);
	}

	/**
	 * Produces String representation of Tag.
	 */
	public final String toString()
	{
		// Appends the whole registry, so the string grows with the number of registered entries.
		StringBuffer buffer = new StringBuffer(Messages.tagName(index) + ":" + registry);
		return buffer.toString();
	}
}
