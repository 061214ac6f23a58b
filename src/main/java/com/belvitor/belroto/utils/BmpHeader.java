/*
 * Holds the BMP info-header fields that the decoders read and share.
 */
package com.belvitor.belroto.utils;

final class BmpHeader {
    public int width;
    public int height;
    public int bitCount;
    public int imageSize;
    public int colorsUsed;
}
