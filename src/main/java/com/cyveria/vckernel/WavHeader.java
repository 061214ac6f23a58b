/*
 * Builds and checks a 58-byte little-endian mono WAV header whose format code, block align and bit
 * depth come from the static CurrentAudioFormat and AudioBlockAlign. The constructor fills the
 * fields and writes them into header in RIFF, fmt, fact, data order. parseHeader reads a buffer
 * back with readInt and readShort, compares each field to a fresh WavHeader(0, 0), then
 * isMalformed checks totals and sample rate. Both paths also update shared state in
 * Messages.enabled and NativeAudio.checkFlag.
 */
package com.cyveria.vckernel;

final class WavHeader
{
    /**
     * Example: dataSize 1000 at 8000 Hz with AudioBlockAlign 1 gives byteRate 8000, bitsPerSample
     * 8, headerSize 58 and riffSize 1000 + 58 - 8 = 1050.
     */
    public WavHeader(int dataSize, int samplingFrequency)
    {
        super();

        int flag = NativeAudio.checkFlag;

        this.dataTag = 0x61746164;
        this.dataSize = 0;

        this.riffTag = 0x46464952; 
        this.riffSize = 0;

        this.waveTag = 0x45564157;
 
        this.fmtTag = 0x20746d66;
        this.fmtSize = 18;
    
        this.audioFormat = (short) CurrentAudioFormat;

        this.channels = 1;
        this.sampleRate = 8000;
        this.byteRate = 8000 * AudioBlockAlign;
        this.blockAlign = (short) AudioBlockAlign;
        this.bitsPerSample = (short) (AudioBlockAlign * 8);
   
        this.factTag = 0x74636166;
        this.factSize = 4;                

        this.header = new byte[DEFAULTHEADERSIZE];
        this.headerReady = false;

        this.headerSize = 0;

        this.headerSize += DEFAULTHEADERSIZE;
        // The argument replaces the 8000 default, so byteRate is recomputed from it.
        this.sampleRate = samplingFrequency;
        this.byteRate = samplingFrequency * blockAlign;
        
        // The same value is used as the fact chunk's sample count and the data chunk's byte size;
        // with block align 1 a sample is one byte.
        this.sampleCount = dataSize;
        this.dataSize = sampleCount;
        this.riffSize = (dataSize + headerSize) - 8;

        int offset = 0;

        offset += writeInt(riffTag, header, offset);
        offset += writeInt(riffSize, header, offset);
        offset += writeInt(waveTag, header, offset);

        offset += writeInt(fmtTag, header, offset);
        offset += writeInt(fmtSize, header, offset);      
        offset += writeShort(audioFormat, header, offset);
        offset += writeShort((short) 1, header, offset);
    
        offset += writeInt(sampleRate, header, offset);
        offset += writeInt(byteRate, header, offset);

        offset += writeShort(blockAlign, header, offset);
        // bitsPerSample is written as four bytes, its two low bytes then two zero bytes for a
        // non-negative value, filling the 18 bytes declared by fmtSize (2+2+4+4+2+4).
        offset += writeInt(bitsPerSample, header, offset);

        offset += writeInt(factTag, header, offset);
        offset += writeInt(factSize, header, offset);
        
        offset += writeInt(sampleCount, header, offset);

        offset += writeInt(dataTag, header, offset);
        // Offsets end at 12 + 26 + 12 + 8 = 58, exactly DEFAULTHEADERSIZE, so the buffer is filled
        // with no room to spare.
        offset += writeInt(dataSize, header, offset);

        headerReady = true;

        // When checkFlag is nonzero each construction flips Messages.enabled, including the one
        // inside parseHeader.
        if (flag != 0)
            Messages.enabled = !Messages.enabled;
    }

    /**
     * Stores value little-endian at offset through offset+3, e.g. 0x12345678 becomes 78 56 34 12,
     * and the & 0xFF drops sign-extended bits. Returns the byte count so callers can advance
     * offset; a buffer without room throws ArrayIndexOutOfBoundsException.
     */
    public static byte writeInt(int value, byte[] buffer, int offset)
    {
        buffer[3 + offset] = (byte) ((((0xFF000000 & value) >> 16) >> 8) & 0xFF);       
        buffer[2 + offset] = (byte) ((((0xFF0000 & value) >> 8) >> 8) & 0xFF);
        buffer[1 + offset] = (byte) (((0xFF00 & value) >> 8) & 0xFF);
        buffer[0 + offset] = (byte) (value & 0xFF);

        return 4;
    }

    private byte writeShort(short value, byte[] buffer, int offset)
    {
        buffer[1 + offset] = (byte) (((0xFF00 & value) >> 8) & 0xFF);
        buffer[0 + offset] = (byte) (value & 0xFF);
    
        return 2;
    }

    public byte[] getHeader()
    {
        // Non-null once the constructor finishes; a header from parseHeader returns the bytes
        // built for WavHeader(0, 0), not the parsed buffer.
        return (headerReady ? this.header : null);
    }

    public int getSamingFrequency()
    {
        return this.sampleRate;
    }

    public int getHeaderSize()
    {
        return this.headerSize;
    }

    /**
     * Inverse of writeInt; when fewer than four bytes remain at offset it returns 0, which then
     * fails any tag comparison instead of throwing.
     */
    public static int readInt(byte[] buffer, int offset)
    {
        if (offset > buffer.length - 4)
            return 0;

        byte d = buffer[offset + 0];
        byte c = buffer[offset + 1];
        byte b = buffer[offset + 2];
        byte a = buffer[offset + 3];
    
        int result = 0;

        result |= a & 0xFF;
        result <<= 8;
        result |= b & 0xFF;
        result <<= 8;
        result |= c & 0xFF;
        result <<= 8;
        result |= d & 0xFF;
    
        return result;
    }
  
    /**
     * Like readInt for two bytes; the cast makes values 0x8000 and above negative.
     */
    public static short readShort(byte[] buffer, int offset)
    {
        if (offset > buffer.length - 2)
            return 0;
    
        byte b = buffer[offset];
        byte a = buffer[offset + 1];
    
        int result = 0;

        result |= a & 0xFF;
        result <<= 8;
        result |= b & 0xFF;
    
        return (short) result;
    }

    /**
     * Keeps reading after a field fails so every check runs, and returns null if any failed.
     */
    public static WavHeader parseHeader(byte[] buffer)
    {
        int flag = NativeAudio.checkFlag;
        WavHeader wavHeader = null;
        boolean malformed = false;

        wavHeader = new WavHeader(0, 0);

        int offset = 0;

        int Tag_RIFF = readInt(buffer, offset);
        offset += 4;

        if (Tag_RIFF != wavHeader.riffTag)
            malformed = true;

        int RIFF_Size = readInt(buffer, offset);
        offset += 4;

        wavHeader.riffSize = RIFF_Size;

        int Tag_WAVE = readInt(buffer, offset);
        offset += 4;

        if (Tag_WAVE != wavHeader.waveTag)
            malformed = true;

        wavHeader.headerSize = 12;
   
        int Tag_FMT = readInt(buffer, offset);
        offset += 4;
    
        if (Tag_FMT != wavHeader.fmtTag)
            malformed = true;
        
        int FMT_Size = readInt(buffer, offset);
        offset += 4;
       
        wavHeader.fmtSize = FMT_Size;

        if (FMT_Size > buffer.length - 4)
            malformed = true;

        boolean isExtensionNoDefault = FMT_Size == 18;
        int Audio_Format = readShort(buffer, offset);
        offset += 2;

        if (Audio_Format != wavHeader.audioFormat)
            malformed = true;

        int Channels = readShort(buffer, offset);
        offset += 2;

        if (Channels != wavHeader.channels)
            malformed = true;
    
        int Sample_Rate = readInt(buffer, offset);
        offset += 4;

        wavHeader.sampleRate = Sample_Rate;

        int Byte_Rate = readInt(buffer, offset);
        offset += 4;

        wavHeader.byteRate = Byte_Rate;

        int Block_Align = readShort(buffer, offset);
        offset += 2;

        if (Block_Align != wavHeader.blockAlign)
            malformed = true;

        short Bit_Per_Sample = 0;
    
        if (isExtensionNoDefault)
        {
            // The cast keeps the same low two bytes that readShort would give, but yields 0 when
            // fewer than four bytes remain.
            Bit_Per_Sample = (short) readInt(buffer, offset); 

            if (flag != 0)
                Bit_Per_Sample = readShort(buffer, offset);
        }
        else
        {
            Bit_Per_Sample = readShort(buffer, offset);
        }

        if (Bit_Per_Sample != wavHeader.bitsPerSample)
            malformed = true;

        wavHeader.headerSize += 8 + FMT_Size;
        // The offset is reset from the declared fmt size, skipping any fmt bytes not read above;
        // for FMT_Size 18 this is 38.
        offset = 12 + 8 + FMT_Size;

        if (offset > (buffer.length - 4))
            malformed = true;

        int TAG_Ex = readInt(buffer, offset);
        offset += 4;
    
        if (TAG_Ex == wavHeader.factTag)
        {   
            int FactTagSize = readInt(buffer, offset);
            offset += 4;
    
            // The fact body is skipped; its sample count is not stored.
            offset += FactTagSize;
        
            wavHeader.factSize = FactTagSize;
            wavHeader.headerSize += 8 + FactTagSize;

            int Tag_DATA = readInt(buffer, offset);
            offset += 4;

            if (Tag_DATA != wavHeader.dataTag)
                malformed = true;
        }
        else if (TAG_Ex == wavHeader.dataTag)
        {
            // No Fact-Tag
        }
        else
        {
            malformed = true;
        }

        int DATA_Size = readInt(buffer, offset);
        offset += 4;
   
        wavHeader.dataSize = DATA_Size;
        wavHeader.headerSize += 8;
   
        // a header is rejected when a field above or the consistency check below fails
        malformed |= isMalformed(wavHeader);

        if (malformed)
            wavHeader = null;
        else if (Messages.enabled)
            NativeAudio.checkFlag = ++flag;

        return wavHeader;
    }

    /**
     * audioFormat and channels still hold constructor values here, since parseHeader compares but
     * does not store them, and the riff check needs headerSize to include every chunk header.
     * Example: 16000 Hz with blockAlign 1 passes only if byteRate is 16000.
     */
    private static boolean isMalformed(WavHeader wavHeader)
    {   
        int flag = NativeAudio.checkFlag;
        boolean malformed = false;

        if (wavHeader.sampleRate * wavHeader.blockAlign != wavHeader.byteRate)
            malformed = true;
    
        if (wavHeader.audioFormat != CurrentAudioFormat)
            malformed = true;

        if (wavHeader.channels != 1)
            malformed = true;
 
        if (wavHeader.riffSize != wavHeader.dataSize + wavHeader.getHeaderSize() - 8)
            malformed = true;
    
        boolean found = false;
        int n = 0;

        if (flag == 0)
        {
            for (; n < freq.length; n++)
            {
                if (freq[n] == wavHeader.sampleRate)
                {
                    found = true;
                    break;
                }
            }
        }
        else
        {
            // every entry is compared, the first one without a bounds check
            do
            {
                if (freq[n] == wavHeader.sampleRate)
                    found = true;

                n++;
            }
            while (n < freq.length);
        }

        if (!found)
            malformed = true;

        return malformed;
    }

    /**
     * The only sample rates isMalformed accepts.
     */
    public static final int[] freq = new int[] {8000, 16000};

    /**
     * Read at construction, so changing it alters both new headers and what parseHeader expects.
     */
    public static int CurrentAudioFormat = 7;

    final int riffTag;
    int riffSize;
    final int waveTag;
    final int fmtTag;
    int fmtSize;
    short audioFormat;
    final short channels;
    int sampleRate;
    int byteRate;
    short blockAlign;
    short bitsPerSample;
    final int factTag;
    int factSize;
    int sampleCount;
    final int dataTag;
    int dataSize;
    byte[] header;
    int headerSize;
    boolean headerReady;

    public static final int DEFAULTHEADERSIZE = 58; 
    /**
     * Bytes per sample; sets blockAlign, byteRate and bitsPerSample (8 per byte) at construction.
     */
    public static short AudioBlockAlign = 1;
}
