package horst.webwindow.css;

import horst.webwindow.parser.TagTable;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

/**
    The StyleSheet represents a collection of CSS (Cascading
    Style Sheets) parsed into rules.
*/
public class StyleSheet
{

    /**
	constructor.
    */
    public StyleSheet(TagTable table)
    {

    }

    /**
	removes everything from the stylesheet.
    */
    public void clear()
    {
	rules.clear();
    }

    /**
	Returns a set of HTML attributes that should be used to
	display a string of content with the given tag and set
	of attributes.
	@see computeStyle
    */
    public Hashtable mergeStyles(String tag, Hashtable attr)
    {

	// given style of tag...
	Hashtable tagStyle = (Hashtable)rules.get(tag);
	// clone style
	if (tagStyle != null)
	{
	    // The stored rule is cloned so the class properties merged in below never write into it.
	    // The clone is shallow, so the values are shared.
	    tagStyle = (Hashtable)tagStyle.clone();
	}

	// class specification
	String clazz = null;
	if (attr != null)
	{
	    clazz = (String)attr.get("class");
	}

	// if there's a class spec, its attributes override those of the tag
	Hashtable classStyle = null;
	if (clazz != null)
	{
	    // Class selectors are looked up in lower case with a leading '.', the same form parse
	    // stores them in. The tag is not lowercased, so it must already be lower case to match.
	    classStyle = (Hashtable)rules.get("."+clazz.toLowerCase());
	}
	if (classStyle != null)
	{
	    if (tagStyle == null)
	    {
		tagStyle = new Hashtable();
	    }
	    for (Enumeration en = classStyle.keys(); en.hasMoreElements();)
	    {
		Object key = en.nextElement();
		Object value = classStyle.get(key);
		tagStyle.put(key,value);
	    }
	}

	// Null comes back when there is neither a tag rule nor a class rule.
	return tagStyle;
    }

    /**
	Returns a set of HTML attributes that should be used to
	display a string of content with the given tag and set
	of attributes.
	The result is remembered as the most recently inspected style.
    */
    public Hashtable computeStyle(String tag, Hashtable attr)
    {
	lastStyle=mergeStyles(tag,attr);
	return lastStyle;
    }

    /**
	parses CSS rules from the reader and adds them to the stylesheet.
    */
    public void parse(Reader in) throws IOException
    {
	Hashtable styles = null;
	String key = "";
	StringBuffer sb = new StringBuffer();
	// Any exception, including an IOException from the reader, ends parsing quietly, and the rules
	// read so far stay.
	try
	{
	    // This start value matches none of the characters tested for last below.
	    char last = (char)-1;
	    int ch;
	    // Reading stops at end of input and also at a NUL character, because the test is > 0.
	    while ((ch = in.read()) > 0)
	    {
		char c = (char)ch;
		if (Character.isWhitespace(c))
		{
		    continue;
		}
		switch (c)
		{
		    // ignore html comments
		    case '!':
		    case '<':
			break;

		    // check end of comment in C - style /* */ comments
		    case '/':
			if (sb.length() > 0 && sb.charAt(0) == '/' && sb.length() > 1 && sb.charAt(1) == '*' && sb.charAt(sb.length()-1) == '*')
			{
			    sb.setLength(0);
			}
			else
			{
			    sb.append(c);
			}
			break;

		    // property-value look for name of property
		    case ':':
			if (sb.length() > 0)
			{
			    key = sb.toString().trim();
			    sb.setLength(0);
			}
			break;

		    // add attribute to rule set
		    case ';':
		    case '}':
			// A value seen before any '{' is dropped, because styles is still null.
			if (sb.length() > 0 && styles != null)
			{
			    String value = sb.toString().trim();
			    sb.setLength(0);
			    if (key.length() > 0)
			    {
				styles.put(key, value);
			    }
			    key = "";
			}
			break;

		    // got selector.. start a property-value rule set
		    case '{':
			if (sb.length() > 0)
			{
			    String selector = sb.toString().trim();
			    String hSelector = selector.toLowerCase();
			    // A repeated selector adds to its existing rule set, and later values replace
			    // earlier ones for the same property.
			    if (! rules.containsKey(hSelector))
			    {
				styles = new Hashtable(1);
				rules.put(hSelector, styles);
			    }
			    else
			    {
				styles = (Hashtable)rules.get(hSelector);
			    }
			    sb.setLength(0);
			}
			break;

		    // discard the dashes of html comment markers
		    case '-':
			// Continue skips the update of last, so every dash in a run after '<', '!' or '-' is
			// dropped. "<!--" loses both dashes, while "a--b" keeps only the first.
			if ((last != '-') && (last != '<') && (last != '!'))
			{
			    sb.append(c);
			    break;
			}
			continue;

		    default:
			sb.append(c);
			break;
		}
		last = c;
	    }
	}
	catch (Exception e)
	{
	}
    }

    // stores the rules in the stylesheet
    private Hashtable rules = new Hashtable();

    // holds most recently inspected style
    private Hashtable lastStyle;

}
