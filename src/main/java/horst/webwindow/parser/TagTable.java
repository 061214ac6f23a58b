package horst.webwindow.parser;

/**
 * States a TagTables functionality.
 */
public interface TagTable
{
	/**	
	 * Looks up a tag by name. 
	 */
	public Tag find(String t);
}
