/*
 * Stores cookies in a single static table shared by every CookieJar instance, keyed by lowercase
 * domain (a host name or host:port), with a list of cookies under each key. addCookie stores,
 * replaces or deletes cookies as responses deliver them. applyCookies gathers the cookies that
 * match a request's host, its parent domains, its port and its path, and sends them as one Cookie
 * request header, with deeper paths first for each domain.
 */
package horst.webwindow.protocols.http;

import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sun.net.www.protocol.http.HttpURLConnection;

public final class CookieJar
{
    private static Hashtable cookies;
    private static boolean initialized = false;

    /**
     * The first construction creates the table, and later instances share it, so cookies persist
     * across jars for as long as the class stays loaded.
     */
    public CookieJar()
    {
        if (!initialized)
        {
            cookies = new Hashtable();
            initialized = true;
        }
    }

    /**
     * A cookie replaces the entry with the same path and name, and an expired one deletes that
     * entry instead, which is how a server removes a cookie. A new cookie that is already expired
     * is not added. Paths are compared exactly, so "/a" and "/a/" are separate entries.
     */
    private static void updateList(Vector cookieList, Cookie cookie)
    {
        int cookieListSize = cookieList.size();
        String newCookiePath = cookie.path;
        String newCookieName = cookie.getName();
        Cookie foundCookie = null;
        int foundCookieIndex = -1;
        for (int i = 0; i < cookieListSize; i++)
        {
            Cookie testCookie = (Cookie)cookieList.elementAt(i);
            if ((newCookiePath.equals(testCookie.path)) &&
                    (newCookieName.equals(testCookie.getName())))
            {
                foundCookie = testCookie;
                foundCookieIndex = i;
                break;
            }
        }
        if (foundCookie != null)
        {
            if (cookie.isNotExpired())
            {
                cookieList.setElementAt(cookie, foundCookieIndex);
            }
            else
            {
                cookieList.removeElementAt(foundCookieIndex);
            }
        }
        else if (cookie.isNotExpired())
        {
            cookieList.addElement(cookie);
        }
    }

    public final void applyCookies(URL url, URLConnection connection)
    {
        // Only connections of the JDK's internal HTTP connection class get the header; any other
        // connection is left untouched.
        if (!(connection instanceof HttpURLConnection))
        {
            return;
        }
        HttpURLConnection httpConnection = (HttpURLConnection)connection;
        String host = url.getHost();
        Vector matchingCookies = null;
        // collect the cookies of the host and of each of its parent domains
        while (host != null)
        {
            Vector hostCookies = getCookiesFor(host, url);
            if (hostCookies != null)
            {
                Enumeration cookieEnumeration = hostCookies.elements();
                while (cookieEnumeration.hasMoreElements())
                {
                    if (matchingCookies == null)
                    {
                        matchingCookies = new Vector(2);
                    }
                    Cookie cookie = (Cookie)cookieEnumeration.nextElement();
                    matchingCookies.addElement(cookie);
                }
            }

            int i = host.indexOf('.', 1);
            if (i < 0)
            {
                break;
            }
            host = host.substring(i + 1);
        }

        // Values are joined with "; " in the order found, with the exact host's cookies first,
        // e.g. "a=1; b=2". When nothing matches, no header is set.
        String s1 = null;
        if (matchingCookies != null)
        {
            Enumeration cookieEnumeration = matchingCookies.elements();
            while (cookieEnumeration.hasMoreElements())
            {
                Cookie cookie = (Cookie)cookieEnumeration.nextElement();
                if (s1 == null)
                {
                    s1 = cookie.nameValue;
                }
                else
                {
                    s1 = s1 + "; " + cookie.nameValue;
                }
            }
            if (s1 != null)
            {
                httpConnection.setRequestProperty("Cookie", s1);
            }
        }
    }

    /**
     * Returns the live cookies under one host, merged with those stored under host:port, whose
     * path is a prefix of the request path. Returns null only when neither key has a list.
     */
    private static Vector getCookiesFor(String host, URL url)
    {
        Vector hostCookies = (Vector)cookies.get(host);
        Vector portCookies = (Vector)cookies.get(host + ":" + (url.getPort() == -1 ? 80 : url.getPort()));
        if (portCookies != null)
        {
            // merge into a copy so that the stored list stays unchanged
            hostCookies = hostCookies == null ? new Vector(10) : new Vector(hostCookies);

            Enumeration cookieEnumeration = portCookies.elements();
            while (cookieEnumeration.hasMoreElements())
            {
                hostCookies.addElement(cookieEnumeration.nextElement());
            }

        }
        if (hostCookies == null)
        {
            return null;
        }

        // The query is cut off before prefix matching. Matching is a plain startsWith, so the path
        // "/a" also matches "/ab".
        String str = url.getFile();
        int i = str.indexOf('?');
        if (i > 0)
        {
            str = str.substring(0, i);
        }
        Enumeration cookieEnumeration = hostCookies.elements();
        Vector matchingCookies = new Vector(10);

        while (cookieEnumeration.hasMoreElements())
        {
            Cookie cookie = (Cookie)cookieEnumeration.nextElement();
            if ((str.startsWith(cookie.path)) && (cookie.isNotExpired()))
            {
                matchingCookies.addElement(cookie);
            }
        }
        // cookies with deeper paths are moved to the front
        if (matchingCookies.size() > 1)
        {
            // Orders cookies by the number of '/' in their path once a trailing slash is added:
            // "/a/b" counts 3 and "/a" counts 2, so "/a/b" ends up ahead of "/a".
            for (i = 0; i < matchingCookies.size() - 1; i++)
            {
                Cookie outerCookie = (Cookie)matchingCookies.elementAt(i);
                String str1 = outerCookie.path;
                if (!str1.endsWith("/"))
                {
                    str1 = str1 + "/";
                }
                for (int j = i + 1; j < matchingCookies.size(); j++)
                {
                    Cookie innerCookie = (Cookie)matchingCookies.elementAt(j);
                    String str2 = innerCookie.path;
                    if (!str2.endsWith("/"))
                    {
                        str2 = str2 + "/";
                    }
                    int k = 0;
                    int m = -1;
                    while ((m = str1.indexOf('/', m + 1)) != -1)
                    {
                        k++;
                    }
                    int n = -1;
                    int innerDepth = 0;
                    while ((n = str2.indexOf('/', n + 1)) != -1)
                    {
                        innerDepth++;
                    }
                    // After a swap the outer cookie and its path are updated, so later inner
                    // cookies are compared against the new deepest one.
                    if (innerDepth > k)
                    {
                        matchingCookies.setElementAt(outerCookie, j);
                        matchingCookies.setElementAt(innerCookie, i);
                        outerCookie = innerCookie;
                        str1 = str2;
                    }
                }
            }
        }
        return matchingCookies;
    }

    public final void addCookie(Cookie cookie)
    {
        // Locking the shared table keeps concurrent responses from losing list updates. The list
        // is always put back, and a list emptied by deletions stays under its key.
        synchronized (cookies)
        {
            String str = cookie.domain.toLowerCase();
            Vector cookieList = (Vector)cookies.get(str);
            if (cookieList == null)
            {
                cookieList = new Vector();
            }

            updateList(cookieList, cookie);
            cookies.put(str, cookieList);
        }
    }
}
