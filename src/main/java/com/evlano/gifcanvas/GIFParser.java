package com.evlano.gifcanvas;

import java.awt.Component;
import java.awt.MediaTracker;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

/**
 * A class which parses the frames of a GIF image; only metadata relevant to gif animations is kept.
 */
public class GIFParser {
    private static final String emptyText = "";
    private static final String unusedText = "";
    /**
     * Plain Text Extension label; its data is skipped
     */
    private static final int PLAIN_TEXT = 0x01;
    /**
     * Application Extension label
     */
    private static final int APPLICATION = 0xFF;
    /**
     * Special Purpose Block to signify an Image Descriptor
     */
    private static final int IMAGE_DESCRIPTOR = 0x2C;
    /**
     * Special Purpose Block to signify an EXTENSION Block
     */
    private static final int EXTENSION = 0x21;
    /**
     * Special Purpose Block to signify an end of data block
     */
    private static final int TRAILER = 0x3B;

    /**
     * The width of the current frame in pixels
     */
    private int frameWidth;

    /**
     * The height of the current frame in pixels
     */
    private int frameHeight;

    private int colorTableSize;

    // the component used to create the frame images and track their loading
    private Component component;

    // temp data used internally to parse the gif
    private int readPos;
    private boolean interlaced;
    private byte[] frameData;
    private ColorModel colorModel;
    private int logicalScreenWidth;
    private int logicalScreenHeight;
    private int iterations;
    private int disposalMethod;
    private int frameDelay;
    private int frameLeft;
    private int frameTop;

    //local color table info
    byte[] currentColorTable;
    byte localPackedFlags;

    // some flags
    boolean isLocalTableEnabled = false;

    private MemoryImageSource decodeFrame(byte[] body) throws Exception {
        readPos = 0;

        // Get Logical Screen Descriptor
        byte[] lsd = new byte[13];
        if (readBlock(body, lsd, lsd.length) == -1)
            throw new Exception(decodeString(""));

        // read in the global color table
        int packedFields = lsd[10] & 0xFF;

        // A global color table should be present for decode to work
        if ((packedFields & 0x80) == 0)
            throw new Exception(decodeString(""));

        colorTableSize = 2 << (packedFields & 7);

        byte[] gct = new byte[colorTableSize * 3];
        if (readBlock(body, gct, gct.length) == -1)
            throw new Exception(decodeString(""));

        byte[] reds = new byte[colorTableSize];
        byte[] greens = new byte[colorTableSize];
        byte[] blues = new byte[colorTableSize];

        for (int j = 0; j < colorTableSize; j++) {
            reds[j] = gct[j * 3];
            greens[j] = gct[j * 3 + 1];
            blues[j] = gct[j * 3 + 2];
        }

        boolean transparentMaskingEnabled = false;
        int transparentPixelIndex = -1;

        // read in intro
        while (true) {
            int type = readByte(body);

            switch (type) {
                case EXTENSION: // Extension
                    switch (readByte(body)) {
                        case 0xf9: {
                            // Graphics Control Extension: read the transparency settings
                            byte[] ext = new byte[6];
                            if (readBlock(body, ext, ext.length) == -1)
                                throw new Exception(decodeString(""));
                            transparentMaskingEnabled = (ext[1] & 1) == 1;
                            transparentPixelIndex = (ext[4] & 0xff);
                            break;
                        }
                        default: //skip blocks
                            while (true) {
                                // skip the extension's sub-blocks
                                int count = readByte(body);
                                if (count == 0) //end of extension
                                    break;
                                byte[] tmp = new byte[count];
                                if (readBlock(body, tmp, tmp.length) == -1)
                                    throw new Exception(decodeString(""));
                            }
                    }
                    break;

                case IMAGE_DESCRIPTOR:
                    // start decoding the image frame data
                    try {

                        // obtain the frame data
                        int in = readPos;
                        if (in < body.length) {
                            int len = body.length - in;
                            frameData = new byte[len];
                            System.arraycopy(body, in, frameData, 0, len);

                            // Get width and height information from the image descriptor
                            frameWidth = (frameData[4] & 0xFF) | ((frameData[5] & 0xFF) << 8);
                            frameHeight = (frameData[6] & 0xFF) | ((frameData[7] & 0xFF) << 8);

                            if ((long) frameWidth * frameHeight > Integer.MAX_VALUE)
                                throw new Exception(decodeString(""));

                            if (transparentMaskingEnabled)
                                colorModel = new IndexColorModel(8,
                                        colorTableSize,
                                        reds,
                                        greens,
                                        blues,
                                        transparentPixelIndex);
                            else
                                colorModel = new IndexColorModel(8,
                                        colorTableSize,
                                        reds,
                                        greens,
                                        blues);

                            // determine if it is interlaced
                            interlaced = ((frameData[8] & 0x40) != 0);

                            // rasterize the pixels
                            byte[] pixels = new byte[frameWidth * frameHeight];
                            try {
                                // getPixels may throw an exception while decoding due to malformed gifs.
                                getPixels(pixels);
                            } catch (Exception ignore) {
                            }

                            //create the actual frame
                            return new MemoryImageSource(frameWidth, frameHeight, colorModel, pixels, 0, frameWidth);
                        }
                    }
                    // malformed frame data
                    catch (ArrayIndexOutOfBoundsException ignore) {
                        throw new Exception(decodeString(""));
                    }
                    throw new Exception(decodeString(""));

                default:
                    throw new Exception(decodeString(""));
            }
        }
    }

    // --------------------------------------
    //           Static Utility Methods
    // --------------------------------------

    /**
     * Utility method widely used within the library for getting the contents of the image.
     *
     * @param file the image File
     * @return byte array containing the contents of the file
     * @throws IOException on a an I/O exception
     */
    public static byte[] getBytes(File file) throws IOException {
        return getBytes(new DataInputStream(new FileInputStream(file)));
    }

    /**
     * Utility method widely used within the library for getting binary data form an InputStream.
     *
     * @param in the DataInputStream to convert to a byte array
     * @return byte array containing the binary data within the DataInputStream
     * @throws IOException on a an I/O exception
     */
    public static byte[] getBytes(DataInputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            while (true)
                bos.write(in.readByte());
        } catch (IOException e) {
            if (e instanceof EOFException) {
                in.close();
                return bos.toByteArray();
            } else {
                throw e;
            }
        }
    }

    /**
     * Utility method widely used within the library for getting the contents of the image.
     *
     * @param url the image URL
     * @return byte array containing the contents of the URL image
     * @throws IOException on a an I/O exception
     */
    public static byte[] getBytes(URL url) throws IOException {
        return getBytes(new DataInputStream(url.openStream()));
    }

    /**
     * When a GIF is a looping animation, this represents the number of loops the animation should perform.  0 === Loops forever.
     *
     * @return the total loops the animation should undergo; 0 loops forever.
     */
    public int getIterations() {
        return iterations;
    }

    /**
     * Returns the screen height of the image as specified by the GIF header.
     *
     * @return the screen height
     */
    public int getLogicalScreenHeight() {
        return logicalScreenHeight;
    }

    /**
     * Returns the actual screen width of the image as specified by the GIF animation header.
     *
     * @return the screen width
     */
    public int getLogicalScreenWidth() {
        return logicalScreenWidth;
    }

    /**
     * Decodes the LZW-compressed pixel data of the current frame into the given array,
     * placing the rows of interlaced frames in display order.
     *
     * @param pixels the pixel array to fill.
     */
    public void getPixels(byte[] pixels) throws Exception {
        final short[] tablePrefix = new short[4096];
        final byte[] tableSuffix = new byte[4096];
        final byte[] pixelWord = new byte[1025];

        int in = 10;

        // declare and initialize variables
        int initCodeSize = frameData[9] & 0xff;
        int clearCode = 1 << initCodeSize;
        int eoiCode = clearCode + 1;
        int maxLiteral = colorTableSize - 1;

        int count = 0;
        // bytes left in the current data sub-block
        int e = 0;
        // number of bits in the queue
        int bi = 0;
        int bitQueue = 0;

        {
            int data_size = initCodeSize + 1;
            int code_mask = (1 << data_size) - 1;
            int available = clearCode + 2;
            int old_code = 0;
            int start = 0;
            int ypos = 0;
            int max = frameWidth;
            int pass = 0;
            int inc = 8;
            byte first_byte = 0;

            byte[] frameData = this.frameData;

            // Loop start
            while (true) {
                if (bi < data_size) {
                    for (int i = 0; i < 2; i++) {
                        if (e <= 0) {
                            if (frameData.length < ++in)
                                return;
                            e += frameData[in - 1] & 0xff;
                        }

                        if (frameData.length < ++in)
                            return;

                        //decode byte.
                        bitQueue += (frameData[in - 1] & 0xff) << bi;
                        bi += 8;

                        e--;
                    }
                }

                //extract the word from the queue.
                int code = bitQueue & code_mask;
                bitQueue >>= data_size;
                bi -= data_size;
                int i;


                if (code == clearCode) {
                    available = clearCode + 1;
                    data_size = initCodeSize + 1;
                    code_mask = (1 << data_size) - 1;
                    if (count < pixels.length)
                        continue;
                    code = eoiCode;
                }

                if (code == eoiCode)
                    return;

                i = code;
                int j = pixelWord.length; //current

                // code not yet in the table: repeat the previous word plus its first byte
                if (i >= available) {
                    i = old_code;
                    pixelWord[--j] = first_byte;
                }

                // base case: suffix
                while (i > maxLiteral) {
                    pixelWord[--j] = tableSuffix[i];
                    i = tablePrefix[i];
                }

                first_byte = (byte) i;
                pixelWord[--j] = first_byte;

                int pixelSize = (pixelWord.length - j);

                // Range Check
                if (pixelSize <= 2 || pixelSize >= max) {
                    while (--pixelSize >= 0) {
                        byte pixel = pixelWord[j++];
                        if (count >= pixels.length)
                            return;
                        pixels[count++] = pixel;
                        switch (--max) {
                            case 0: {
                                max = frameWidth;
                                start++;
                                if (interlaced) {
                                    switch (pass) {
                                        case 0: {
                                            ypos += inc;
                                            if (ypos >= frameHeight) {
                                                pass++;
                                                ypos = 4;
                                            }
                                            break;
                                        }
                                        case 1: {
                                            ypos += inc;
                                            if (ypos >= frameHeight) {
                                                pass++;
                                                ypos = 2;
                                            }
                                            break;
                                        }
                                        case 2: {
                                            ypos += inc = 4;
                                            if (ypos >= frameHeight) {
                                                pass++;
                                                ypos = 1;
                                            }
                                            break;
                                        }
                                        case 3: {
                                            ypos += 2;
                                            break;
                                        }
                                    }
                                    count = ypos * frameWidth;
                                }
                                break;
                            }
                        }
                    }
                } else {
                    max -= pixelSize;
                    System.arraycopy(pixelWord, j, pixels, count, pixelSize);
                    count += pixelSize;
                }

                tablePrefix[available] = (short) old_code;
                tableSuffix[available] = first_byte;
                old_code = code;
                available++;
                if (available >= (i = code_mask + 1) && data_size < 12) {
                    data_size++;
                    code_mask = (i << 1) - 1;
                }
            }
        }
    }

    public GIFParser(Component component) {
        this.component = component;

        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
        System.out.println(decodeString(""));
    }

    /**
     * Parses the frames of the GIF89a.  This method should only be invoked once.
     *
     * @param data the contents of the file given as a buffer
     * @return the frames, if any, of the GIF89a in the data buffer
     * @throws Exception if there is a problem loading the GIF89a as a series of frames
     */
    public Vector parse(byte[] data) throws Exception {
        int frameCount = 0;

        byte[] globalColorTable = null;
        byte[] graphicControl = null;

        Vector frames = new Vector();

        int pos = 0;

        MediaTracker tracker = new MediaTracker(component);
        if (!(new String(data, 0, 0, 6).startsWith(decodeString(""))))
            throw new Exception(decodeString(""));
        pos += 6;

        logicalScreenWidth = (data[6] & 0xff) + ((data[7] << 8) & 0xff00);
        logicalScreenHeight = (data[8] & 0xff) + ((data[9] << 8) & 0xff00);

        pos += 4;

        boolean isGlobalColorEnabled = (data[pos] & 0x80) == 0x80;
        int globalRGBToSize = 7 & ((data[pos] & 0xFF));
        int globalRGBTableSize = (int) Math.pow(2, globalRGBToSize + 1);

        pos++;
        pos++;
        pos++;
        if (isGlobalColorEnabled) {
            globalColorTable = new byte[globalRGBTableSize * 3];
            for (int i = 0; i < globalColorTable.length; i++) {
                globalColorTable[i] = data[pos++];
            }
        }

        // copy of the header and logical screen descriptor, reused for every frame
        byte[] animationInfo = new byte[13];
        for (int i = 0; i < animationInfo.length; i++) {
            animationInfo[i] = data[i];
        }

        while ((data[pos] & 0xff) != TRAILER) {
            int start = pos;
            if (data[pos] == EXTENSION) {
                pos++;
                byte type = data[pos++];
                switch (type & 0xff) {
                    case PLAIN_TEXT:
                        pos = skipPlainText(data, pos);
                        break;

                    case APPLICATION:
                        pos = readAppExtension(data, pos);
                        break;

                    case 0xf9: {
                        pos = readGraphicControl(data, pos);

                        // keep the whole graphic control extension for the next frame
                        graphicControl = new byte[pos - start];
                        int k_i = start;
                        int k_j = 0;
                        while (k_j < graphicControl.length) {
                            graphicControl[k_j++] = data[k_i++];
                        }
                        break;
                    }
                    case 0xfe:
                        // comment extension
                        pos = skipSubBlocks(data, pos);
                        break;

                    default:
                        break;
                }
            } else if (data[pos] == IMAGE_DESCRIPTOR) {
                frameCount++;


                pos = readImageDescriptor(data, pos);
                int end = pos;

                byte[] outByte;

                if (isLocalTableEnabled) {
                    // copy the descriptor without its local color table and clear its local table flags
                    outByte = new byte[end - start - currentColorTable.length];
                    int i = 0;
                    int j = 0;

                    while (i < 9) {
                        outByte[j++] = data[start++];
                        i++;
                    }

                    outByte[j++] = (byte) (data[start] & 0x40); // keep the interlace flag
                    start++;
                    i = start + currentColorTable.length;
                    while (j < outByte.length) {
                        outByte[j++] = data[i++];
                    }
                } else { //if there is no local table, we keep it all. :)
                    outByte = new byte[end - start];

                    int k_j = 0;
                    while (k_j < outByte.length) {
                        outByte[k_j++] = data[start++];
                    }
                }

                // build a single-frame gif: header with the frame's color table as global table
                int size;

                byte[] mark;
                if (isLocalTableEnabled) {
                    size = animationInfo.length + currentColorTable.length;
                    mark = new byte[size];
                    for (int i_0 = 0; i_0 < animationInfo.length; i_0++) {
                        mark[i_0] = animationInfo[i_0];
                    }
                    mark[10] = localPackedFlags; //set the local_color flag and size
                    int k_i_0 = 0;
                    int k_j_0 = animationInfo.length;
                    while (k_i_0 < currentColorTable.length) {
                        mark[k_j_0] = currentColorTable[k_i_0++];
                        k_j_0++;
                    }
                } else {
                    size = animationInfo.length + globalColorTable.length;
                    mark = new byte[size];
                    for (int i_0 = 0; i_0 < animationInfo.length; i_0++) {
                        mark[i_0] = animationInfo[i_0];
                    }

                    int k_j_0 = animationInfo.length;
                    for (int i_0 = 0; i_0 < globalColorTable.length; i_0++) {
                        mark[k_j_0++] = globalColorTable[i_0];
                    }
                }

                if (graphicControl != null)
                    size += graphicControl.length;

                byte[] outMark = new byte[size + outByte.length + 1];

                // copy static information to out gif
                for (int i_0 = 0; i_0 < mark.length; i_0++) {
                    outMark[i_0] = mark[i_0];
                }

                // copy graphic control
                if (graphicControl != null) {
                    System.arraycopy(graphicControl, 0, outMark, mark.length, graphicControl.length);
                }

                // append the frame data to the out gif
                int i_1 = 0;
                int k_j_1 = graphicControl == null ? mark.length : mark.length + graphicControl.length;
                while (i_1 < outByte.length) {
                    outMark[k_j_1] = outByte[i_1];
                    i_1++;
                    k_j_1++;
                }

                outMark[outMark.length - 1] = TRAILER;

                // the graphic control only applies to this frame
                graphicControl = null;

                GIFFrame frame = new GIFFrame();
                frame.image = component.getToolkit().createImage(decodeFrame(outMark));
                tracker.addImage(frame.image, 0);

                frame.left = frameLeft;
                frame.top = frameTop;

                frame.delay = frameDelay;
                frame.disposalMethod = disposalMethod;

                frames.addElement(frame);

                // after parsing frame, set everything to default
                disposalMethod = 0;
                frameDelay = 0;
                frameTop = frameLeft = 0;
            } else {
                pos++;
                if (pos > data.length)
                    break;
            }
        }

        if (frames.size() == 0) {
            throw new Exception(decodeString(""));
        }

        try {
            tracker.waitForAll();
        } catch (InterruptedException ignore) {
        }

        return frames;
    }

    private int readAppExtension(byte[] data, int pos) {
        int len;
        pos++;
        String appName = new String(data, 0, pos, 8);

        pos += 8; // skip app id

        pos += 3; // skip authentication code
        len = data[pos++] & 0xff;

        if (appName.toLowerCase().equals(decodeString(""))) {
            pos++;
            this.iterations = (data[pos] & 0xff) + ((data[pos + 1] << 8) & 0xff00);
            pos += 2;
        } else {
            // skip this sub-block and the ones after it; the terminator is stepped over below
            pos = skipSubBlocks(data, pos + len) - 1;
        }

        pos++;
        return pos;
    }

    private int readGraphicControl(byte[] data, int pos) {
        pos++;
        disposalMethod = (data[pos] & 0x1c) >> 2;

        pos++;
        frameDelay = (data[pos] & 0xff) + ((data[pos + 1] << 8) & 0xff00);

        pos += 2;
        pos++; //transparent color

        pos++; //block terminator
        return pos;
    }

    private int readByte(byte[] data) {
        if (data.length < readPos + 1)
            return -1;
        else
            return data[readPos++] & 0xff;
    }

    private int readBlock(byte[] data, byte[] b, int len) {
        if (data.length < (readPos + len))
            return -1;
        else {
            System.arraycopy(data, readPos, b, 0, len);
            readPos += len;
            return len;
        }


    }

    private int skipSubBlocks(byte[] data, int pos) {
        while (data[pos] != 0x00) {
            int len = data[pos] & 0xff;
            pos += len;
            pos++;
        }
        pos++;
        return pos;
    }

    private int readImageDescriptor(byte[] data, int pos) {
        frameLeft = (data[pos + 1] & 0xff) + ((data[pos + 2] << 8) & 0xff00);
        frameTop = (data[pos + 3] & 0xff) + ((data[pos + 4] << 8) & 0xff00);

        pos += 9;

        isLocalTableEnabled = (data[pos] & 0x80) == 0x80;

        if (isLocalTableEnabled) {
            localPackedFlags = data[pos];

            int localRGBToSize = 7 & ((data[pos] & 0xFF));
            int localRGBTableSize = (int) Math.pow(2, localRGBToSize + 1);
            pos++;
            currentColorTable = new byte[localRGBTableSize * 3];
            for (int i = 0; i < localRGBTableSize * 3; i++) {
                currentColorTable[i] = data[pos++];
            }
            pos++;
        } else {
            pos++; //flag
            pos++; //block terminator
            currentColorTable = null;
        }

        while (data[pos] != 0) {
            int len = (data[pos] & 0xff);
            pos += len;
            pos++;
        }

        pos++;
        return pos;
    }

    private int skipPlainText(byte[] data, int pos) {
        pos += 13; // block size and the 12 bytes of text grid, cell size and colors
        int len;
        while (data[pos] != 0x00) {
            len = (data[pos] & 0xff);
            pos += len;
            pos++;
        }

        pos++;
        return pos;
    }

    private static String decodeString(String string) {
        char[] chars = string.toCharArray();
        int keyIndex = 0;
        for (int startIndex = 0, length = chars.length; startIndex < length; startIndex++) {
            switch (keyIndex) {
                case 0:
                    chars[startIndex] = (char) ('[' ^ chars[startIndex]);
                    keyIndex++;
                    break;
                case 1:
                    chars[startIndex] = (char) (21 ^ chars[startIndex]);
                    keyIndex++;
                    break;
                case 2:
                    chars[startIndex] = (char) (120 ^ chars[startIndex]);
                    keyIndex++;
                    break;
                case 3:
                    chars[startIndex] = (char) (7 ^ chars[startIndex]);
                    keyIndex++;
                    break;
                case 4:
                    chars[startIndex] = (char) (58 ^ chars[startIndex]);
                    keyIndex = 0;
                    break;
            }
        }
        return new String(chars);
    }
}
