package com.belvitor.belroto.utils;

import java.util.Properties;

/**
 * The settings read from the properties files, before a command-line file or URL is laid over
 * them.
 */
public final class ProxyProperties extends Properties {
}
