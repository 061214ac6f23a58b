/*
 * Parses one Set-Cookie header into a name=value pair, an expiry, a domain, a path and a secure
 * flag, and fills in the domain and path from the request URL when the header omits them.
 * CookieJar reads the package-visible fields directly to store and match cookies, and toString
 * rebuilds a header-like line from them.
 */
package horst.webwindow.protocols.http;

import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;

public final class Cookie
{
    String nameValue;
    Date expires;
    String domain;
    String path;
    private boolean secure = false;

    private static boolean expiresSeen = false;

    public Cookie(URL url, String header)
    {
        parseSetCookie(header);
        // The default domain is host:port, with port 80 when the URL has none, e.g.
        // "example.com:80"; CookieJar looks such keys up separately from plain host names.
        if (this.domain == null)
        {
            this.domain = (url.getHost() + ":" + (url.getPort() == -1 ? 80 : url.getPort()));
        }
        if (this.path == null)
        {
            // The default path is the URL file up to but not including its last slash, so
            // "/a/b/page.html" gives "/a/b" and "/index.html" gives "".
            this.path = url.getFile();
            int i = this.path.lastIndexOf("/");
            if (i >= 0)
            {
                this.path = this.path.substring(0, i);
            }
        }
    }

    /**
     * Returns the text before the first '=' of nameValue, so "a=1" gives "a"; it returns "=" when
     * nameValue is null or holds no '='.
     */
    public final String getName()
    {
        if (this.nameValue == null)
        {
            return "=";
        }
        int index = this.nameValue.indexOf("=");
        if (index < 0)
        {
            return "=";
        }

        return this.nameValue.substring(0, index);
    }

    /**
     * A cookie without an expiry never expires here; otherwise it counts as live while its expiry
     * lies in the future.
     */
    public final boolean isNotExpired()
    {
        if ((this.expires == null) || ((this.expires != null) && (this.expires.getTime() > System.currentTimeMillis())))
        {
            return true;
        }
        return false;
    }

    private void parseSetCookie(String header)
    {
        // The first ';'-separated token is the name=value pair. Later tokens are attributes whose
        // names match case-insensitively, and unknown attributes or tokens without '=' are
        // ignored. An empty header gives nameValue "=".
        StringTokenizer tokenizer = new StringTokenizer(header, ";");
        if (!tokenizer.hasMoreTokens())
        {
            this.nameValue = "=";
            return;
        }

        this.nameValue = tokenizer.nextToken().trim();
        while (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken().trim();
            if (token.equalsIgnoreCase("secure"))
            {
                this.secure = true;
            }
            else
            {
                int j = token.indexOf("=");

                if (j >= 0)
                {
                    String attributeName = token.substring(0, j);
                    String attributeValue = token.substring(j + 1);

                    if (attributeName.equalsIgnoreCase("path"))
                    {
                        this.path = attributeValue;
                    }
                    else if (attributeName.equalsIgnoreCase("domain"))
                    {
                        // A leading dot is dropped, so ".example.com" is stored as "example.com",
                        // the same form CookieJar uses when it looks up a request host and its
                        // parent domains.
                        if (attributeValue.indexOf(".") == 0)
                        {
                            this.domain = attributeValue.substring(1);
                        }
                        else
                        {
                            this.domain = attributeValue;
                        }
                    }
                    else if (attributeName.equalsIgnoreCase("expires"))
                    {
                        if (!expiresSeen)
                        {
                            expiresSeen = true;
                        }
                        try
                        {
                            // A date that Date.parse rejects becomes the current time, so the
                            // cookie counts as expired from then on.
                            this.expires = new Date(Date.parse(attributeValue.trim()));
                        }
                        catch (IllegalArgumentException e)
                        {
                            this.expires = new Date(System.currentTimeMillis());
                        }
                    }
                }
            }
        }
    }

    /**
     * Produces, for example, "a=1; path=/x; domain=example.com:80", with each part present only
     * when its field is set.
     */
    public final String toString()
    {
        String str = this.nameValue == null ? "=" : this.nameValue;

        if (this.expires != null)
        {
            str = str + "; expires=" + this.expires;
        }
        if (this.path != null)
        {
            str = str + "; path=" + this.path;
        }
        if (this.domain != null)
        {
            str = str + "; domain=" + this.domain;
        }
        if (this.secure)
        {
            str = str + "; secure";
        }
        return str;
    }
}
