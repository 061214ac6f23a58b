package horst.webwindow.protocols.http;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WebWindowURLStreamHandlerFactory implements URLStreamHandlerFactory
{
    private static Hashtable handlerCache = new Hashtable();

    /**
     * Each package in the '|'-separated list is tried as <package>.<protocol>.Handler, which needs
     * a public no-argument constructor. When none loads, null is returned and the search runs
     * again on the next call, because only found handlers are cached.
     */
    private static synchronized URLStreamHandler loadHandler(String protocol)
    {
        URLStreamHandler handler = (URLStreamHandler)handlerCache.get(protocol);
        if (handler == null)
        {
            String packages = System.getProperty("java.protocol.handler.pkgs", "");
            if (packages != "")
            {
                packages = packages + "|";
            }
            packages = packages + "sun.net.www.protocol";

            StringTokenizer tokenizer = new StringTokenizer(packages, "|");
            while ((handler == null) && (tokenizer.hasMoreTokens()))
            {
                String packageName = tokenizer.nextToken().trim();
                try
                {
                    Class handlerClass = Class.forName(packageName + "." + protocol + ".Handler");
                    handler = (URLStreamHandler)handlerClass.newInstance();
                }
                catch (Exception ignored)
                {
                }
            }
            if (handler != null)
            {
                handlerCache.put(protocol, handler);
            }
        }
        return handler;
    }


    public URLStreamHandler createURLStreamHandler(String protocol)
    {
        // Returning null, which also happens when the class cannot be loaded or instantiated,
        // makes java.net.URL fall back to its own handler lookup.
        if ("http".equalsIgnoreCase(protocol))
        {
            String className = "horst.webwindow.protocols." + protocol + ".Handler";
            try
            {
                Class handlerClass = Class.forName(className);
                if (handlerClass == null)
                {
                    return null;
                }

                return (URLStreamHandler)handlerClass.newInstance();
            }
            catch (Exception ignored)
            {
                return null;
            }
        }

        return loadHandler(protocol);
    }
}
