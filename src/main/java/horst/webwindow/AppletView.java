/*
 * Embeds a Java applet in the rendered page and serves as both its stub and its applet context.
 * initComponent reads the width, height and align attributes. waitForLayout then gathers parameter
 * children, resolves the codebase, loads any archives and the applet class through the shared
 * class loader, and initialises the applet hidden inside the pane. It then posts this view to the
 * event queue so that run invalidates it and requests a new layout. layout sizes and shows the
 * component and starts the applet once, and dispose stops and destroys it.
 */
package horst.webwindow;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public final class AppletView extends ComponentView implements
		AppletContext, AppletStub, Runnable
{

	/**
	 * Set by waitForLayout from the codebase attribute resolved against the document base; while
	 * it is null, getCodeBase falls back to the document base.
	 */
	private URL codeBase;
	/**
	 * Width in pixels, or -1 when the width was given as a valid percentage held in widthPercent.
	 */
	private int width;
	/**
	 * Height in pixels, or -1 after a valid percentage height, which getSize and waitForLayout
	 * then treat as 100.
	 */
	private int height;
	/**
	 * Fraction of the available width from 0.01 to 1, or -1 when the width is absolute; layout
	 * checks this before falling back to getSize.
	 */
	private float widthPercent;
	/**
	 * Built in waitForLayout from child elements with tag id 44 that carry both a name and a
	 * value; it stays null until then, including when applet loading is off.
	 */
	private Hashtable parameters;
	/**
	 * Guards layout so the applet is resized and started only on the first pass that has a
	 * component.
	 */
	private boolean started;

	public AppletView(Element element, ViewNode viewnode, PageContext	boxinsets, ViewFactory viewfactory, HTMLPane htmlpane)
	{
		super(element, viewnode, boxinsets, viewfactory, htmlpane);
	}

	/**
	 * Does nothing before the applet exists, or when both requested dimensions are negative.
	 */
	public final void appletResize(int i, int j)
	{
		if(
		component != null && (i >= 0 || j >= 0)
			)
		{
			component.setSize(i, j);
		}
	}

	@Override
	protected final void dispose()
	{
		// Stops before destroying, as the applet lifecycle expects, then drops the component so
		// paint falls back to the placeholder box.
		if(component != null)
		{
			((Applet) component).stop();
			((Applet) component).destroy();
			component = null;
		}
	}

	public final Applet getApplet(String s)
	{
		return null;
	}

	public final AppletContext getAppletContext()
	{
		return this;
	}

	public final Enumeration getApplets()
	{
		// The enumeration holds this view object, the only entry.
		Vector vector;
		(vector = new Vector()).addElement(this);
		return vector.elements();
	}

	public final AudioClip getAudioClip(URL url)
	{
		return null;
	}

	public final URL getCodeBase()
	{
		if(codeBase != null)
		{
			return codeBase;
		} else
		{
			return getDocumentBase();
		}
	}

	public final URL getDocumentBase()
	{
		PageContext boxinsets;
		URL url = (boxinsets = content).baseURL;
		return url;
	}

	public final Image getImage(URL url)
	{
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	@Override
	protected final int getPreferredSize(int i)
	{
		return getSize(i);
	}

	public final String getParameter(String s)
	{
		return (String) parameters.get(s);
	}

	/**
	 * Axis 1 is width and axis 0 is height; a -1 (percentage) value on either axis, or any other
	 * axis number, yields 100.
	 */
	@Override
	protected final int getSize(int i)
	{
		switch(i)
		{
		case 1: // '\001'
			if(width != -1)
			{
				return width;
			} else
			{
				return 100;
			}

		case 0: // '\0'
			if(height != -1)
			{
				return height;
			} else
			{
				return 100;
			}
		}
		return 100;
	}

	@Override
	protected final void initComponent()
	{
		// Starts from a 100 by 100 default. For example "50%" gives widthPercent 0.5 and width -1,
		// "abc" keeps 100, and "0%" or "150%" leave the default untouched.
		width = 100;
		widthPercent = -1F;
		String s;
		if((s = (String) element.getAttribute("width")) != null)
		{
			int i;
			// indexOf must be greater than 0, so a bare "%" with no digits before it is ignored.
			if((i = s.indexOf("%")) > 0)
			{
				Integer integer;
				if((integer = UtilBase.getInteger(s.substring(0, i))) !=

						null && integer.intValue() > 0 && integer.intValue
						() <= 100)
				{
					widthPercent = (float) integer.intValue() / 100F;
					width = -1;
				}
			} else
			{
				Integer integer = UtilBase.getInteger(s);
				width = integer != null ? integer.intValue() : width;
			}
		}
		height = 100;
		s = (String) element.getAttribute("height");
		// Align is parsed before the height checks, so it is set even when there is no height
		// attribute.
		flags = UtilBase.parseAlign(false, 1, "align", element.attributes);
		if(s == null)
		{
			return;
		}
		int k;
		// A valid percentage height only sets height to -1, which later reads as 100; out-of-range
		// percentages keep the default.
		if((k = s.indexOf("%")) > 0)
		{
			Integer integer1;
			if((integer1 = UtilBase.getInteger(s.substring(0, k))) !=

					null && integer1.intValue() > 0 && integer1.intValue() <=
					100)
			{
				integer1.intValue();
				height = -1;
				return;
			} else
			{
				return;
			}
		} else
		{
			Integer integer1 = UtilBase.getInteger(s);
			height = integer1 != null ? integer1.intValue() : height;
			return;
		}
	}

	public final boolean isActive()
	{
		return true;
	}

	@Override
	protected final Rectangle layout(int i, int j, int k,
			FloatManager floatmanager)
	{
		// Width is a share of the available width k when a percentage was given; for example k 600
		// with widthPercent 0.5 gives 300.
		int l = getSize(0);
		int i1;
		if(widthPercent != -1F)
		{
			i1 = (int) ((float) k * widthPercent);
		} else
		{
			i1 = getSize(1);
		}
		bounds.setBounds(i, j, i1, l);
		if(component != null)
		{
			component.setBounds(bounds);
			if(!component.isVisible())
			{
				component.setVisible(true);
			}
			// On the first pass started is set, and the applet is resized to the laid-out size
			// before start; later passes only revalidate it against the pane.
			if(!started)
			{
				Applet applet = (Applet) component;
				started = true;
				applet.resize(i1, l);
				applet.start();
				WebWindowUtil.invalidAndValidate(applet, pane);
			} else
			{
				WebWindowUtil.invalidAndValidate((Applet) component, pane);
			}
		}
		return bounds;
	}

	@Override
	protected final void waitForLayout()
	{
		try
		{
			// With applet loading disabled or no shared class loader, nothing is created,
			// component stays null and paint draws the placeholder.
			if(!pane.getLoadApplets() || UtilBase.classLoader == null)
			{
				return;
			}
			int count = element.children == null ? 0 : element.children.size();
			parameters = new Hashtable(Math.max(1, count));
			for(int i = 0; i < count; i++)
			{
				Element child = element.children == null ? null : (Element) element.children.elementAt(i);
				if(child.tagId == 44)
				{
					String name = (String) child.getAttribute("name");
					String value = (String) child.getAttribute("value");
					if(name != null && value != null)
					{
						parameters.put(name, value);
					}
				}
			}
			String code;
			if((code = (String) element.getAttribute("code")) == null)
			{
				return;
			}
			String className = code;
			int index;
			// Drops a ".class" suffix, so "pkg/Main.class" becomes "pkg/Main", and the replace
			// below turns it into "pkg.Main".
			if((index = code.indexOf(".class")) != -1)
			{
				className = className.substring(0, index);
			}
			URL documentBase = content.baseURL;
			String codebaseAttribute = (String) element.getAttribute("codebase");
			URL url = documentBase;
			// The codebase attribute is resolved relative to the document base; the resulting URL
			// becomes both codeBase and the string the loader uses.
			if(codebaseAttribute != null)
			{
				url = UtilBase.getURL(documentBase, codebaseAttribute);
			}
			String codeBaseString = url.toString();
			codeBase = url;
			String archive;
			if((archive = (String) element.getAttribute("archive")) != null)
			{
				// In a list, tokens are split on commas and spaces, and only names ending in .jar
				// or .zip (any case) are loaded. Any failed load reports an error status and
				// abandons the applet.
				if(archive.indexOf(',') >= 0)
				{
					StringTokenizer tokenizer = new StringTokenizer(archive, ", ", false);
					while(tokenizer.hasMoreTokens())
					{
						String jar = tokenizer.nextToken();
						String extension = jar.substring(Math.max(0, jar.length() - 4));
						if(!extension.equalsIgnoreCase(".jar") && !extension.equalsIgnoreCase(".zip"))
						{
							continue;
						}
						try
						{
							URL jarURL = new URL(url, jar.trim());
							pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.RESOURCE_LOADING_BEGIN, jarURL);
							UtilBase.classLoader.loadJAR(codeBaseString, jar);
							pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.RESOURCE_LOADING_COMPLETE, new URL(url, jar.trim()));
						}
						catch(Exception exception)
						{
							exception.printStackTrace();
							pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.RESOURCE_LOADING_ERROR, exception.getMessage());
							return;
						}
					}
				} else
				{
					try
					{
						URL jarURL = new URL(url, archive.trim());
						pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.RESOURCE_LOADING_BEGIN, jarURL);
						UtilBase.classLoader.loadJAR(codeBaseString, archive.trim());
						pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.RESOURCE_LOADING_COMPLETE, jarURL);
					}
					catch(Exception exception)
					{
						exception.printStackTrace();
						pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.RESOURCE_LOADING_ERROR, exception.getMessage());
						return;
					}
				}
			}
			// An interrupted loading thread stops here, before any class is loaded.
			if(Thread.currentThread().isInterrupted())
			{
				return;
			}
			String appletClassName = className.replace('/', '.');
			showStatus("Loading applet " + appletClassName + "...");
			Class appletClass;
			try
			{
				// The loader's URL string is set right before loadClass so the class resolves
				// against this applet's codebase.
				UtilBase.classLoader.setURLString(codeBaseString);
				appletClass = UtilBase.classLoader.loadClass(appletClassName);
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
				return;
			}
			try
			{
				// The stub is set before init so getParameter and getCodeBase work during init.
				// The applet stays hidden until layout shows it, and percentage dimensions use 100
				// until then.
				component = (Component) appletClass.newInstance();
				pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.APPLET_STARTED, component);
				Applet applet = (Applet) component;
				applet.setStub(this);
				applet.setVisible(false);
				pane.add(applet);
				int appletWidth = width == -1 ? 100 : width;
				int appletHeight = height == -1 ? 100 : height;
				applet.setSize(appletWidth, appletHeight);
				applet.init();
				applet.resize(appletWidth, appletHeight);
				pane.validate();
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
			finally
			{
				// Once an instance exists, this view is queued even if init threw, so run relays
				// it out at its real size.
				if(component != null)
				{
					UtilBase.postToEventQueue(this);
				}
			}
		} catch(Throwable throwable)
		{
			throwable.printStackTrace();
		}
	}

	@Override
	public final void paint(Graphics graphics, Rectangle rectangle)
	{
		// With no applet, a blue outline is drawn, and "Applet missing!" is drawn horizontally
		// centred only if it fits the bounds in both width and height; the caller's colour is then
		// restored.
		if(component == null)
		{
			Color color = graphics.getColor();
			graphics.setColor(Color.blue);
			graphics.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
			String s = "Applet missing!";
			FontMetrics fontmetrics;
			int i;
			if((i = (fontmetrics = Toolkit.getDefaultToolkit().getFontMetrics(graphics.getFont())).stringWidth(s)) <= bounds.width && fontmetrics.getHeight() <= bounds.height)
			{
				int j = (bounds.width - i) / 2;
				graphics.drawString(s, bounds.x + j, bounds.y + fontmetrics.getHeight());
			}
			graphics.setColor(color);
		} else
		{
			// The component paints into a graphics context clipped and translated to this view's
			// bounds.
			graphics = graphics.create(bounds.x, bounds.y, bounds.width, bounds.height);
			component.paint(graphics);
			graphics.drawRect(bounds.x - 1, bounds.y - 1, bounds.width + 1, bounds.height + 1);
		}
	}

	public final void run()
	{
		invalidate();
		requestLayout();
	}

	public final void showDocument(URL url)
	{
		pane.loadPage(url);
	}

	/**
	 * The named frame loads the page only when frames are enabled and the name is found; otherwise
	 * this pane loads it.
	 */
	public final void showDocument(URL url, String s)
	{
		if(pane.props.framesEnabled)
		{
			HTMLPane htmlpane;
			if((htmlpane = pane.findFrame(s)) != null)
			{
				htmlpane.loadPage(url);
				return;
			}
		}
		pane.loadPage(url);
	}

	public final void showStatus(String s)
	{
		// All applet status text is reported as APPLET_LOADING_STARTED together with the message.
		pane.fireStatusWithData(HTMLPane.HTMLPaneStatus.APPLET_LOADING_STARTED, s);
	}

	public final InputStream getStream(String s)
	{
		return null;
	}

	public final Iterator getStreamKeys()
	{
		return null;
	}

	public final void setStream(String s, InputStream inputstream)
	{
	}
}
