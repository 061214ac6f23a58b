/*
 * Extends the JDK's internal HTTP connection so that each request gets extra headers. When this
 * class manages cookies itself, it attaches cookies from the shared CookieJar to the request and
 * stores Set-Cookie responses back into the jar. The static block decides once per class load
 * whether cookies are left to a java.net.CookieManager installed as the default CookieHandler or
 * handled here. connect adds headers only before the connection is made, and getInputStream reads
 * the response headers after opening the stream, so cookies are recorded on the first
 * getInputStream call only.
 */
package horst.webwindow.protocols.http;

import com.belvitor.belroto.utils.base64.Base64Encoder;
import horst.webwindow.HTMLPane;
import horst.webwindow.UtilBase;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import sun.net.www.protocol.http.Handler;
import sun.net.www.protocol.http.HttpURLConnection;

public class HttpURLConnectionCookie extends HttpURLConnection
{
    /**
     * Reference versions that the running Java version is compared with: from the first one on a
     * CookieManager is tried, and from the second one on headers are added once per instance.
     */
    private static final Version java6Version = new Version("1.6.0");

    private static final Version java8Version = new Version("1.8.0");

    private InputStream inputStream = null;
    private static boolean manageCookies;
    private boolean inputStreamOpened;

    private boolean requestPrepared = false;
    private static CookieJar cookieJar;
    private static Version javaVersion;

    static
    {
        String s = System.getProperty("java.version");
        manageCookies = true;
        javaVersion = new Version(s);
        // cookies are handled here only where no java.net.CookieManager could be installed
        if (javaVersion.isAtLeast(java6Version))
        {
            // Reflection keeps the class loadable where these classes are absent.
            // CookieHandler.setDefault replaces the default handler for the whole JVM. Any failure
            // is printed and leaves manageCookies true.
            try
            {
                Class<?> cls = Class.forName("java.net.CookieHandler");
                Method method = cls.getMethod("setDefault", new Class[]
                {
                    cls
                });
                method.invoke(null, new Object[]
                {
                        Class.forName("java.net.CookieManager").newInstance()
                });
                manageCookies = false;
            }
            catch (SecurityException ex)
            {
                ex.printStackTrace();
            }
            catch (IllegalArgumentException ex)
            {
                ex.printStackTrace();
            }
            catch (ClassNotFoundException ex)
            {
                ex.printStackTrace();
            }
            catch (NoSuchMethodException ex)
            {
                ex.printStackTrace();
            }
            catch (IllegalAccessException ex)
            {
                ex.printStackTrace();
            }
            catch (InvocationTargetException ex)
            {
                ex.printStackTrace();
            }
            catch (InstantiationException ex)
            {
                ex.printStackTrace();
            }
        }
        // The jar comes from UtilBase and may be null, and both cookie paths check for that.
        cookieJar = UtilBase.getCookieJar();
    }

    protected HttpURLConnectionCookie(URL url, Handler handler)
            throws IOException
    {
        super(url, handler);
        this.inputStreamOpened = false;
    }

    public HttpURLConnectionCookie(URL url, String host, int port)
            throws IOException
    {
        super(url, host, port);
        this.inputStreamOpened = false;
    }

    public synchronized void connect()
            throws IOException
    {
        if (!this.connected)
        {
            // Request properties can only be set before the connection is made, so headers are
            // added only while unconnected. On Java 8 or later they are added once per instance;
            // on older versions every unconnected connect call adds them again.
            if ((!javaVersion.isAtLeast(java8Version)) || (!this.requestPrepared))
            {
                this.inputStreamOpened = false;
                // The value of the system property named Authorization, when set, is sent verbatim
                // as the Authorization header.
                String authorisationUserName = System.getProperty("Authorization");
                if (authorisationUserName != null)
                {
                    setRequestProperty("Authorization", authorisationUserName);
                }
                String userAgent = (String)HTMLPane.getProperties().get("http.agent");
                // Failures while setting headers, applying cookies or encoding proxy credentials
                // are swallowed, so the request still goes out with whatever headers were set.
                try
                {
                    setRequestProperty("User-Agent", userAgent);
                    if ((manageCookies) && (cookieJar != null))
                    {
                        cookieJar.applyCookies(this.url, this);
                    }
                    boolean usingProxy = false;

                    // Proxy credentials are sent only when proxySet is "true" and proxyUserName is
                    // set. The header is "Basic " followed by the Base64 of "user:password", so
                    // user "u" and password "p" give "Basic dTpw".
                    if ((System.getProperty("proxySet") != null) && (System.getProperty("proxySet").equals("true")))
                    {
                        usingProxy = true;
                    }
                    if (usingProxy)
                    {
                        String username = System.getProperty("proxyUserName");
                        if (username != null)
                        {
                            String password = System.getProperty("proxyPassword");
                            final String uname = username;
                            final String pword = password;
                            String hdrvalue = uname + ":" + pword;
                            String hdrkey = Base64Encoder.encode(hdrvalue.getBytes());
                            setRequestProperty("Proxy-Authorization", "Basic " + hdrkey);
                        }
                    }
                }
                catch (Exception e)
                {
                }
                // The request is marked prepared even when header setup failed part way.
                this.requestPrepared = true;
            }
        }
        super.connect();
    }

    public static void enableCookies(boolean enable)
    {
    }

    /**
     * A content type ending in "x-x509-ca-cert" has all its hyphens replaced by underscores, so
     * "application/x-x509-ca-cert" becomes "application/x_x509_ca_cert". Other values pass through
     * unchanged, and so does null when the header is absent.
     */
    public String getContentType()
    {
        String str = getHeaderField("content-type");
        if ((str != null) &&
                (str.endsWith("x-x509-ca-cert")))
        {
            str = str.replace('-', '_');
        }

        return str;
    }

    public InputStream getInputStream()
            throws IOException
    {
        // The first call connects, opens the stream and records cookies, and later calls return
        // the same stream without reading the headers again.
        if (!this.inputStreamOpened)
        {
            synchronized (this)
            {
                connect();
                this.inputStream = super.getInputStream();
                this.inputStreamOpened = true;
                if ((manageCookies) && (cookieJar != null))
                {
                    CookieJar jar = cookieJar;
                    Object self = this;
                    if ((self instanceof HttpURLConnection))
                    {
                        HttpURLConnection connection = (HttpURLConnection)self;
                        // Index 0 holds the status line, whose key is null, so keys are read from
                        // 1 until getHeaderFieldKey returns null.
                        for (int i = 1; ; i++)
                        {
                            String key = connection.getHeaderFieldKey(i);
                            if (key == null)
                            {
                                break;
                            }
                            if (key.equalsIgnoreCase("set-cookie"))
                            {
                                String header = connection.getHeaderField(i);
                                Cookie cookie = new Cookie(connection.getURL(), header);
                                String[] tlds =
                                        {
                                                "com", "edu", "net", "org", "gov", "mil", "int"
                                        };
                                String cookieHost = cookie.domain;
                                if (cookieHost != null)
                                {
                                    // A host:port domain, the form Cookie builds when the header
                                    // gives no domain, is kept only when its port equals the
                                    // request port, with 80 used when the URL has no port. A port
                                    // that fails to parse also skips the cookie.
                                    int j = cookieHost.indexOf(':');
                                    int requestPort;
                                    if (j != -1)
                                    {
                                        try
                                        {
                                            Integer cookiePortInteger = Integer.valueOf(cookieHost.substring(j + 1, cookieHost.length()));
                                            requestPort = connection.getURL().getPort();
                                            if (requestPort == -1)
                                            {
                                                requestPort = 80;
                                            }
                                            int cookiePort = cookiePortInteger.intValue() == -1 ? 80 : cookiePortInteger.intValue();
                                            if (cookiePort != requestPort)
                                            {
                                                continue;
                                            }
                                            cookieHost = cookieHost.substring(0, j);
                                        }
                                        catch (Exception ignoreParseError)
                                        {
                                            continue;
                                        }
                                    }
                                    cookieHost = cookieHost.toLowerCase();
                                    String requestHost = connection.getURL().getHost();
                                    requestHost = requestHost.toLowerCase();
                                    // A domain equal to the request host is accepted outright, a
                                    // parent domain of the request host only after the dot check
                                    // below, and any other domain is ignored.
                                    boolean isEqual = requestHost.equals(cookieHost);
                                    if ((!isEqual) && (requestHost.endsWith("." + cookieHost)))
                                    {
                                        // a cookie domain needs one dot under a generic top-level domain, two otherwise
                                        int requiredMatches = 2;
                                        for (int k = 0; k < 7; k++)
                                        {
                                            if (cookieHost.endsWith(tlds[k]))
                                            {
                                                requiredMatches = 1;
                                            }
                                        }
                                        // Dots are searched from the end. For "example.com" one
                                        // dot is required and found at 7, and 7 > 0 accepts it.
                                        // For "co.uk" two are required: the first is at 2 and the
                                        // second search returns -1, so it is rejected.
                                        // "example.co.uk" finds dots at 10 and 7 and is accepted.
                                        int dotIndex = cookieHost.length();
                                        while ((dotIndex > 0) && (requiredMatches > 0))
                                        {
                                            dotIndex = cookieHost.lastIndexOf('.', dotIndex - 1);
                                            requiredMatches--;
                                        }
                                        if (dotIndex > 0)
                                        {
                                            isEqual = true;
                                        }
                                    }
                                    if (isEqual)
                                    {
                                        // The cookie is stored under its own domain, which keeps
                                        // any :port suffix; the stripped host was used only for
                                        // the checks above.
                                        jar.addCookie(cookie);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return this.inputStream;
    }
}
