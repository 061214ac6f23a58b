/*
 * Gathers static helpers for networking and image handling. decodeBmp turns uncompressed BMP bytes
 * into an AWT Image, openConnection and openReader open URL connections that ask for gzip and add
 * proxy credentials from system properties, readToString and copyStream drain streams, and
 * getOsInfo describes the running platform. The BMP path reads the 54-byte file and info headers
 * into a BmpHeader, decodes 24-bit images inline and hands 8- and 32-bit images to their own
 * decoders. The user agent is static state set through setUserAgent and sent by connections opened
 * afterwards; instances only carry a ScaleFactors reference.
 */
package com.belvitor.belroto.utils;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ScaleFactors;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

public final class NetImageUtils {
    private final ScaleFactors client;
    private static String userAgent;

    /**
     * Builds a 32-bit little-endian integer, so bytes 16, 0, 0, 0 give 16 and bytes 0, 1, 0, 0
     * give 256.
     */
    private static int readIntLE(byte[] data, int offset) {
        return (((data[offset + 3] & 255) << 8 | data[offset + 2] & 255) << 8 | data[offset + 1] & 255) << 8 | data[offset] & 255;
    }

    // Reads three little-endian bytes as an RGB value with an opaque alpha channel.
    private static int readInt24LE(byte[] data, int offset) {
        return ((255 << 8 | data[offset + 2] & 255) << 8 | data[offset + 1] & 255) << 8 | data[offset] & 255;
    }

    public static Image decodeBmp(byte[] data) {
        int off = 0;
        Image img = null;
        BmpHeader header = new BmpHeader();
        // Input shorter than the 14-byte file header plus the 40-byte info header is rejected.
        if (data.length < 54) {
            return null;
        }

        byte[] block = new byte[14];

        for(int i = 0; i < 14; ++i) {
            block[i] = data[i + off];
        }

        off += 14;
        block = new byte[40];

        for(int i = 0; i < 40; ++i) {
            block[i] = data[i + off];
        }

        off += 40;
        // Offsets 4, 8, 14, 20 and 32 of the info header hold width, height, bit count, image size
        // and colors used.
        header.width = readIntLE(block, 4);
        header.height = readIntLE(block, 8);
        header.bitCount = (short)((short)(block[15] & 255) << 8 | (short)(block[14] & 255));
        header.imageSize = readIntLE(block, 20);
        header.colorsUsed = readIntLE(block, 32);
        // Only positive dimensions pass, so rows are read bottom-up, and the long products keep
        // width times height from overflowing before the size check.
        if (header.width <= 0 || header.height <= 0 || (long)header.width * (long)header.height > (long)data.length) {
            return null;
        }

        if (header.bitCount == 24) {
            if ((long)header.width * 3L * (long)header.height > (long)(data.length - off)) {
                return null;
            }

            // Padding comes from the stored image size. Width 5 needs 15 bytes per row, rounded to
            // 16, so an image size of 16 per row gives padding 1. An image size of zero makes
            // padding negative, and the method returns null.
            int padding = header.imageSize / header.height - header.width * 3;
            if (padding < 0 || ((long)header.width + (long)padding) * 3L * (long)header.height > (long)(data.length - off)) {
                return null;
            }

            int[] bmpData = new int[header.height * header.width];
            block = new byte[(header.width + padding) * 3 * header.height];

            int i;
            for(i = 0; i < (header.width + padding) * 3 * header.height; ++i) {
                block[i] = data[i + off];
            }

            i = 0;

            for(int iy = 0; iy < header.height; ++iy) {
                for(int ix = 0; ix < header.width; ++ix) {
                    // Stored row iy fills image row height - iy - 1, flipping the bottom-up order.
                    bmpData[header.width * (header.height - iy - 1) + ix] = readInt24LE(block, i);
                    i += 3;
                }

                i += padding;
            }

            // MemoryImageSource reads these ints as ARGB with alpha already 255.
            img = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(header.width, header.height, bmpData, 0, header.width));
        }

        if (header.bitCount == 32) {
            img = decodeBmp32(data, header);
        }

        if (header.bitCount == 8) {
            img = decodeBmp8(data, header);
        }

        // Bit counts other than 8, 24 and 32 leave img null.
        return img;
    }

    private static Image decodeBmp32(byte[] data, BmpHeader header) {
        byte[] block = null;
        // Pixels start at offset 54 with four bytes each and no padding, since a 32-bit row is
        // always a multiple of four bytes.
        if (((long)header.width << 2) * (long)header.height > (long)(data.length - 54)) {
            return null;
        }

        int[] bmpData = new int[header.height * header.width];
        block = new byte[(header.width << 2) * header.height];

        int i;
        for(i = 0; i < (header.width << 2) * header.height; ++i) {
            block[i] = data[i + 54];
        }

        i = 0;

        for(int iy = 0; iy < header.height; ++iy) {
            for(int ix = 0; ix < header.width; ++ix) {
                // Only the first three bytes of each pixel are used, so the image is opaque
                // whatever the fourth byte holds.
                bmpData[header.width * (header.height - iy - 1) + ix] = readInt24LE(block, i);
                i += 4;
            }
        }

        return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(header.width, header.height, bmpData, 0, header.width));
    }

    private static Image decodeBmp8(byte[] data, BmpHeader header) {
        int numberOfColors = 0;
        // A colorsUsed of zero means a full table of 1 << 8 = 256 entries.
        if (header.colorsUsed > 0) {
            numberOfColors = header.colorsUsed;
        } else {
            numberOfColors = 1 << header.bitCount;
        }

        // The palette starts at offset 54, with four bytes per entry.
        if ((long)numberOfColors << 2 > (long)(data.length - 54)) {
            return null;
        }

        if (header.imageSize == 0) {
            // A missing image size is rebuilt from rows padded to 32 bits: width 5 gives 40 bits,
            // rounded up to 64, so 8 bytes per row.
            header.imageSize = (header.width * header.bitCount + 31 & -32) >> 3;
            header.imageSize *= header.height;
        }

        // At least 256 entries, so any pixel byte is in range; entries past the table stay 0,
        // which reads as transparent black.
        int[] colorPalette = new int[Math.max(numberOfColors, 256)];
        byte[] block = new byte[numberOfColors << 2];

        int i;
        for(i = 0; i < numberOfColors << 2; ++i) {
            block[i] = data[i + 54];
        }

        i = 0;

        int iy;
        for(iy = 0; iy < numberOfColors; ++iy) {
            // Each entry is blue, green, red and a skipped fourth byte, read as an opaque color.
            colorPalette[iy] = readInt24LE(block, i);
            i += 4;
        }

        // With width 5 and 8-byte rows, padding is 3.
        int padding = header.imageSize / header.height - header.width;
        if (padding < 0 || ((long)header.width + (long)padding) * (long)header.height > (long)(data.length - 54 - (numberOfColors << 2))) {
            return null;
        }

        int[] bmpData = new int[header.width * header.height];
        block = new byte[(header.width + padding) * header.height];

        for(i = 0; i < (header.width + padding) * header.height; ++i) {
            block[i] = data[i + 54 + (numberOfColors << 2)];
        }

        i = 0;

        for(iy = 0; iy < header.height; ++iy) {
            for(int ix = 0; ix < header.width; ++ix) {
                bmpData[header.width * (header.height - iy - 1) + ix] = colorPalette[block[i] & 255];
                ++i;
            }

            i += padding;
        }

        return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(header.width, header.height, bmpData, 0, header.width));
    }

    public NetImageUtils(ScaleFactors client) {
        this.client = client;
    }

    public final ScaleFactors getClient() {
        return this.client;
    }

    public static void setUserAgent(String userAgent) {
        NetImageUtils.userAgent = userAgent;
    }

    /**
     * The public overload opens the connection with output enabled.
     */
    public static URLConnection openConnection(URL url) {
        return openConnection(url, true);
    }

    private static URLConnection openConnection(URL url, boolean includeFormData) {
        try {
            URLConnection connection = url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(includeFormData);
            // Connect and read timeouts are both two minutes.
            connection.setConnectTimeout(120000);
            connection.setReadTimeout(120000);
            connection.setRequestProperty("HTTP-Version", "HTTP/1.1");
            // Bodies may arrive compressed: openReader handles that, but callers of getInputStream
            // must check Content-Encoding themselves.
            connection.setRequestProperty("Accept-Encoding", "gzip");
            if (userAgent != null) {
                StringBuffer buf = new StringBuffer(512);
                buf.append(userAgent);
                connection.setRequestProperty("User-Agent", buf.toString());
            }

            // If reading the proxy properties throws a SecurityException, it is swallowed and the
            // connection goes ahead without the proxy header.
            try {
                // Credentials are sent only when proxySet is the string true and proxyUserName
                // exists; the name and password are joined with a colon and Base64-encoded for
                // Basic auth.
                boolean proxySet = System.getProperty("proxySet") != null && System.getProperty("proxySet").equals("true");
                if (proxySet) {
                    String proxyUserName = System.getProperty("proxyUserName");
                    if (proxyUserName != null) {
                        String proxyUserPwd = System.getProperty("proxyPassword");
                        String proxyHeaderUserPwd = proxyUserName + ":" + proxyUserPwd;
                        String encoded = Base64Codec.encode(proxyHeaderUserPwd.getBytes()).trim();
                        connection.setRequestProperty("Proxy-Authorization", "Basic " + encoded);
                    }
                }
            } catch (SecurityException e) {
            }

            connection.connect();
            return connection;
        } catch (Throwable t) {
            // Any failure, including a checked IOException, is rethrown unchanged, so callers get
            // the original type without a throws clause.
            throw sneakyThrow(t);
        }
    }

    public static Reader openReader(URL url) throws IOException {
        boolean includeFormData = false;
        URLConnection connection = openConnection(url, includeFormData);
        InputStream inputStream = connection.getInputStream();
        String contentEncoding;
        // Only a Content-Encoding of exactly gzip selects the GZIP stream, and the reader uses the
        // platform default charset.
        return (contentEncoding = connection.getHeaderField("Content-Encoding")) != null && contentEncoding.equals("gzip") ? new InputStreamReader(new GZIPInputStream(new BufferedInputStream(inputStream))) : new InputStreamReader(new BufferedInputStream(inputStream));
    }

    public static String readToString(Reader in) throws IOException {
        StringBuffer buf = new StringBuffer();
        char[] tempBuffer = new char[8096];

        int bytesRead;
        // Stops when read returns -1 at end of stream, and also if a read returns 0.
        while((bytesRead = in.read(tempBuffer)) > 0) {
            buf.append(tempBuffer, 0, bytesRead);
        }

        return buf.toString();
    }

    /**
     * Copies in 8096-byte chunks and returns the total. The listener is called after every chunk
     * with the running total, so it must not be null.
     */
    public static long copyStream(InputStream in, OutputStream out, ProgressListener progressListener) throws IOException {
        byte[] buf = new byte[8096];
        long bytesProcessed = 0L;
        ProgressListener listener = progressListener;
        byte[] tempBuffer = buf;
        OutputStream o = out;
        InputStream i = in;

        int bytesRead;
        while(-1 != (bytesRead = i.read(tempBuffer))) {
            o.write(tempBuffer, 0, bytesRead);
            bytesProcessed += (long)bytesRead;
            listener.onProgress(bytesProcessed);
        }

        return bytesProcessed;
    }

    public static ClientInfo getOsInfo() {
        ClientInfo info = null;

        try {
            String clientType = "4166";
            String osName = System.getProperty("os.name");
            byte osType = (byte)Utilities.indexOfIgnoreCase(osName, ClientInfo.osNames);
            // An index of -1 from the lookup falls back to type 9.
            if (osType == -1) {
                osType = 9;
            }

            String osFamily = null;
            // The family is Windows or Mac by substring match, and stays null for other systems.
            if (osName.indexOf("Windows") >= 0) {
                osFamily = "Windows";
            } else if (osName.indexOf("Mac") >= 0) {
                osFamily = "Mac";
            }

            String osVersion = System.getProperty("os.version");
            String javaVersion = System.getProperty("java.version");
            String javaVendor = System.getProperty("java.vendor");
            info = new ClientInfo(null, osType, osVersion, clientType, javaVersion, javaVendor);
            info.osFamily = osFamily;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * The unchecked cast lets a checked Throwable escape undeclared; the return type only lets
     * callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }
}
