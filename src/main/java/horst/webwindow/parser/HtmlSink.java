package horst.webwindow.parser;

import java.net.URL;

/**
 * A HtmlSink accepts HTML-Content.
 */
public interface HtmlSink
{
	/**		
	 * Removes all content and states.
	 */
	public void reset();

	/**	
	 * Finishes the content received so far.
	 */
	public void finish();

	/**	
	 * Asks the sink to load the given url.
	 * @param url the url to load.
	 */
	public void loadUrl(URL url);

	/**	
	 * Tells the sink about the loading state of a tag.
	 * @param urlTag the tag concerned.
	 * @param isBeingLoaded the loading state.
	 */
	public void setTagState(Tag urlTag, boolean isBeingLoaded);

	/**	
	 * Inserts characters into the HTML-Element stream.
	 */
	public void insert(CharBuffer chars);

	/**	
	 * Inserts characters into the HTML-Element stream.
	 */
	public void insertAt(CharBuffer chars, int start, int model);


}
