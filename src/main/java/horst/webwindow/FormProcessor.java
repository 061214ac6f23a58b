/*
 * Submits HTML forms: each FormProcessor holds one form's attribute table and a list of Elements
 * whose "component" attribute is the AWT control for that field. Clicks on arrow or image buttons,
 * and Enter key releases, lead to submit, except that a button whose element has type reset clears
 * the controls instead. submit walks the elements in order and encodes name=value pairs. It then
 * either POSTs them to the action URL or appends them as a query string for GET, and pane
 * listeners can cancel either path. POST responses go through loadResponse, which follows
 * redirects one by one before handing the stream to the pane.
 */
package horst.webwindow;

import horst.webwindow.controls.CheckBox;
import horst.webwindow.controls.ChoiceControl;
import horst.webwindow.controls.ImageButton;
import horst.webwindow.controls.ListBox;
import horst.webwindow.controls.RadioButton;
import horst.webwindow.controls.SizedLabel;
import horst.webwindow.controls.dropdown.ArrowButton;
import horst.webwindow.event.LinkEvent;

import java.awt.Component;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Vector;

/**
 * A FormProcessor listens for button actions and the Enter key on the components of a form
 * and submits the form's fields as form-encoded data, by GET or POST, loading the response
 * into the pane.
 */
public final class FormProcessor implements ActionListener, KeyListener {
	
	Vector formElements;
	/**
	 * Controls listed here are left out of a submission unless one of them is the control that
	 * triggered it.
	 */
	Vector excludedComponents;
	private HTMLPane pane;
	private Hashtable formAttributes;
	private PageContext pageState;

	/**
	 * Creates a new FormProcessor.
	 * @param pageState the context of the page holding the form.
	 * @param formAttributes an <code>key=value</code> attribute table describing the
	 *		attributes of a form element
	 * @param pane a reference to the HTMLPane for which this <code>FormProcessor</code> serves.
	 */
	public FormProcessor(final PageContext pageState, final Hashtable formAttributes, final HTMLPane pane) {
		
		formElements = new Vector(5);
		excludedComponents = new Vector(2);
		
		this.pageState = pageState;
		this.pane = pane;
		this.formAttributes = formAttributes;

	}

	/** Submits the form, or resets it when the source is a button of type <code>reset</code>. */

	public final void actionPerformed(final ActionEvent e) {

		final Object source = e.getSource(); 	
		
		if (source instanceof ArrowButton || source instanceof ImageButton) {
		
			final Component component = (Component) source;
			ListIterator iterator = formElements.listIterator();
			Hashtable info;

// The labelled block looks for the element whose control is the clicked one. Leaving by break
// keeps that element's attributes in info, while running off the end sets info to null.
loop:		{

				while (iterator.hasNext()) {
		
					Element element = (Element) iterator.next();
					info = element.attributes;
			
					if (component==(Component) element.getAttribute("component"))
						break loop;
					
				}

				info=null;
				
			}
	
			String temp;
			
			// A button of type reset causes all form components to be cleared
	
			if (info!= null && info.containsKey("type") && (temp=(String)info.get("type"))!=null && temp.equalsIgnoreCase("reset")) {

				iterator = formElements.listIterator();
				
				while(iterator.hasNext()) {
	
					Element element = (Element) iterator.next();

					Component c = (Component) element.getAttribute("component");
					if (c!=null)
						UtilBase.resetComponent(c);
				
				}
				
				return;
			}
			
			// Any other arrow or image button submits, including one that matches no element of
			// this form.
			submit(source);
				
			return;
		}
	}

	public final void keyPressed(KeyEvent ke) {
		
	}
	/**
	 * Enter submits on key release, passing the event's source so that control is kept even if it
	 * is in excludedComponents.
	 */
	public final void keyReleased(KeyEvent ke) {
		if (ke.getKeyCode()==KeyEvent.VK_ENTER)
			submit(ke.getSource());
	}
	public final void keyTyped(KeyEvent ke) {
		
	}

	
/**
  *  Follows up to five redirects of the connection and loads its response into the pane.
  * @param originalURL the URL sent as referer.
  * @param originalConnection the connection the form was submitted on.
  */

	private void loadResponse(URL originalURL, URLConnection originalConnection) {
	
		InputStreamReader reader;
		URL url;
		URLConnection connection;
		connection = originalConnection;
		url = originalURL;

		try {

			// redirectCount caps the loop at five followed redirects; a sixth redirect response is
			// read as the final page.
			int redirectCount=0;
			String redirect;

			boolean redirected;
			do {

				UtilBase.tryToStopFollowRedirects(connection);

				redirected = false;

				if (connection instanceof HttpURLConnection) {

					HttpURLConnection huc =
						(HttpURLConnection)connection;

					try {
						huc.setRequestProperty("Referer", url.toExternalForm());
					} catch (Throwable t) {
					}
				
					int code=200;
					try {
						code = huc.getResponseCode();
					} catch (IOException ioe) {
						if (huc.getResponseCode()==401)
							UtilBase.debugOut("HTTP ERROR 401");
					}
					
					if (code>=300 && code<=305 && code!=304 && (redirect=huc.getHeaderField("Location"))!=null && redirectCount<5) {

						redirected = true;
							
						URL redirectURL = new URL(huc.getURL(), redirect);
						connection=redirectURL.openConnection();
						UtilBase.getCookieJar().applyCookies(redirectURL, connection);

						redirectCount++;

					}

				}

			} while (redirected);
							
			// Reads from the connection the loop ended on and passes that connection's URL to the
			// pane, so a redirected response carries its final address.
			reader=new InputStreamReader(new DataInputStream(connection.getInputStream()));

			pane.loadPage(reader, connection.getURL());
			return;
					
		} catch (MalformedURLException mex) {
			 UtilBase.debugOut(mex.getMessage()); return;
		} catch (IOException iex) {
			UtilBase.debugOut("FormProcessor : "+iex);
			return;
		}

	}


/**
  *  Encodes the form's fields and submits them to the form's action URL.
  * @param source the component that triggered the submission.
  */
  
	private void submit(Object source) {
		Element element=null;
		ListIterator iterator;

		// method may be null; any value other than POST, compared case-insensitively, is sent as
		// GET.
		String method = (String) formAttributes.get("method");

		String urlString;
		
		if ((urlString=(String) formAttributes.get("action"))!=null ) {

			final Object component = source;

			StringBuffer request = new StringBuffer(); //-- buffer the form data
			String value, name;
			
			boolean first=true;
			iterator=formElements.listIterator();

			while(iterator.hasNext()) {
				
				element = (Element)iterator.next();
			
				Component c = (Component) element.getAttribute("component");
				
				// A control is skipped only when it is in excludedComponents and is not the
				// trigger. Elements without a control are kept and send their value attribute.
				if (c == null || c == component || !excludedComponents.contains(c)) {
				
					element.getAttribute("type");
					value=null;
					name = (String)element.getAttribute("name");

					if (c instanceof SizedLabel)
							value=((SizedLabel)c).getText();						
					else if (c instanceof ListBox) {
					
						// A list box adds one pair per selected value under the same name: name
						// size with S and M selected gives size=S&size=M. continue skips the
						// shared append below.
						String encValue[] = ((ListBox) c).getSelectedValues();
						for (int i=0; i < encValue.length; i++) {
							encValue[i] = URLEncoder.encode(encValue[i].trim());
							if (first) {
								request.append(name+"="+encValue[i]);
								first=false;
							} else
								request.append("&"+name+"="+encValue[i]);						
						}
						continue;
						
					} else if (c instanceof ChoiceControl) 	{
							value=((ChoiceControl)c).getValue();			
					} else if (c instanceof CheckBox) {
						
						CheckBox check=((CheckBox)c);
			 			// An unchecked box sends nothing, and a checked box without a value
			 			// attribute sends true.
			 			if (check.isChecked())							
							if ((value=(String)element.getAttribute("value"))==null)
								value="true";
								
					} else if (c instanceof RadioButton) {
		
							RadioButton radio=((RadioButton)c);
			 				if (radio.isChecked())
								value=(String)element.getAttribute("value");
								
					} else if (c instanceof TextArea) {
						
						value=((TextArea)c).getText();

					} else
							value=(String)element.getAttribute("value");
				
					// Pairs lacking a name or a value are dropped. Values are trimmed and then
					// form-encoded, so "a b&c " becomes a+b%26c, while names are appended as they
					// are.
					if (value!=null && name!=null) {
						
						value = URLEncoder.encode(value.trim());

						if (first) { 
							request.append(name+"="+value);
							first=false;
						} else
							request.append("&"+name+"="+value);
						
					}
				}

			}

			String query = request.toString();
			URL url;
			
			if (method != null && method.equalsIgnoreCase("POST")) {

				// The action is tried first as an absolute URL, then resolved against the page's
				// base URL.
				url=UtilBase.getURL(urlString);

				if (url==null) {

					if (pageState != null) {
						url=UtilBase.getURL(pageState.baseURL, urlString);
					}
				}
				
				if ( url==null) {
					pane.fireLinkClicked(new LinkEvent(pane, urlString));
					return;
				}

				// Either listener returning false cancels the post before any connection is
				// opened.
				if (!pane.fireStatusWithForm(HTMLPane.HTMLPaneStatus.FORM_POST_SUBMITTED,this,url, query))
					return;
					
				if (!pane.fireLinkClicked(new LinkEvent(pane, url.toString())))
					return;

				URLConnection connection = null;
				PrintWriter out=null;

				try {

					connection = url.openConnection();
					UtilBase.getCookieJar().applyCookies(url, connection);
					URL referer;
					if ((referer=pageState.baseURL)!=null) {
						connection.setRequestProperty("Referer", referer.toExternalForm());
					}

					// setDoOutput(true) has to come before getOutputStream is requested.
					connection.setDoOutput(true);	
					out = new PrintWriter(new OutputStreamWriter(connection.getOutputStream()));
	
					out.print(query);
					out.flush();

				} catch (IOException iex) {
					
				} finally {
				
					if ( out != null )
						out.close();
									
				}	

				loadResponse(pageState.baseURL, connection);
				
			} else {

				// For GET the pairs follow a question mark after the action: action search with
				// q=x gives search?q=x. The whole string is tried as absolute first, then against
				// the base URL.
				query="?"+query;
				
				url=UtilBase.getURL(urlString+query);

				if (url==null && pane!=null) {
					url=UtilBase.getURL(pageState.baseURL, urlString+query);
				}
				
				String encValue=urlString+query;

				if (url!=null)
					encValue=url.toString();
					
				if (!pane.fireStatusWithForm(HTMLPane.HTMLPaneStatus.FORM_GET_SUBMITTED, this, url, query))
					return;

				if (pane.fireLinkClicked(new LinkEvent(pane, encValue)))
					pane.loadPage(url);
				return;
				
			}
		}
	}


}
