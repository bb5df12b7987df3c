/*
 * Compresses a byte array of pixel indices into GIF image data with variable-width LZW. encode
 * builds a string table keyed by prefix code plus pixel and passes each code to writeCode, which
 * packs codes into a bit buffer and emits bytes in length-prefixed sub-blocks. Both methods share
 * the code width, next free code and buffer fields, so encode sets them before its first writeCode
 * call.
 */
package com.soltanex.android.media.graphics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public final class LzwEncoder
{
    private static final int BITS = 12;
    /**
     * Larger than the 4096 entries it can hold, and since c < 256 and prefix < 4096, any start
     * index (c << 4) ^ prefix stays below 4096 and in range.
     */
    private static final int HSIZE = 5003;

    public final int minCodeSize;
    public final byte[] pixels;

    public int codeSize;
    public int clearCode;
    public int endCode;
    public int freeCode = 0;
    public boolean clearFlag = false;
    public int prefixCode;

    public int bitBuffer = 0;
    public int bitCount = 0;

    public int maxCode;

    public int initCodeSize;

    public int byteCount;

    public int hashSize;

    public final int[] masks = { 0x0000, 0x0001, 0x0003, 0x0007, 0x000F, 0x001F, 0x003F, 0x007F, 0x00FF,
            0x01FF, 0x03FF, 0x07FF, 0x0FFF, 0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF };

    /**
     * Holds one pending sub-block, flushed at 254 bytes, under the 255-byte sub-block limit.
     */
    public final byte[] accumBytes = new byte[256];
    public final int[] hashKeys = new int[HSIZE];
    public final int[] hashCodes = new int[HSIZE];

    public LzwEncoder(int width, int height, byte[] pixels, int minCodeSize)
    {
        this.pixels = pixels;
        this.minCodeSize = Math.max(2, minCodeSize);
    }

    /**
     * Writes the pixels as GIF image data: the minimum code size, the LZW codes in sub-blocks,
     * and the block terminator.
     */
    public final void encode(ByteArrayOutputStream os)
            throws IOException
    {
        os.write(this.minCodeSize);
        this.initCodeSize = this.minCodeSize + 1;
        this.codeSize = this.initCodeSize;
        // For minCodeSize 8: codeSize 9, maxCode 511, clearCode 256, endCode 257, first free code
        // 258.
        this.maxCode = (1 << this.codeSize) - 1;
        this.clearCode = 1 << this.minCodeSize;
        this.endCode = this.clearCode + 1;
        this.freeCode = this.clearCode + 2;
        this.hashSize = HSIZE;
        Arrays.fill(this.hashKeys, -1);
        writeCode(os, this.clearCode);

        // Reads pixels[0] directly, so pixels must not be empty.
        this.prefixCode = this.pixels[0] & 0xFF;
        // A string is the code of its prefix plus one more pixel, keyed (pixel << BITS) + prefix in
        // an open-addressing table; hash = (pixel << 4) ^ prefix, probing backwards on collision.
        outer:
        for (int p = 1; p < this.pixels.length; p++) {
            int c = this.pixels[p] & 0xFF;
            int key = (c << BITS) + this.prefixCode;
            int i = (c << 4) ^ this.prefixCode;
            // Probe step; a start index of 0 steps by 1, since hashSize minus 0 would be a full
            // lap.
            int disp = (i == 0) ? 1 : this.hashSize - i;
            while (this.hashKeys[i] >= 0) {
                if (this.hashKeys[i] == key) {
                    this.prefixCode = this.hashCodes[i];
                    continue outer;
                }
                if ((i -= disp) < 0)
                    i += this.hashSize;
            }
            // No entry holds prefix plus c, so the current prefix code is sent, a new string
            // starts at c, and prefix plus c is recorded under the next free code.
            writeCode(os, this.prefixCode);
            this.prefixCode = c;
            if (this.freeCode < (1 << BITS)) {
                this.hashCodes[i] = this.freeCode++;
                this.hashKeys[i] = key;
            }
            else {
                // The table is full: start over with a clear code.
                Arrays.fill(this.hashKeys, -1);
                this.freeCode = this.clearCode + 2;
                this.clearFlag = true;
                writeCode(os, this.clearCode);
            }
        }
        // Sends the last open string, then the end code, whose write drains the bit buffer; the 0
        // byte is the zero-length block terminator.
        writeCode(os, this.prefixCode);
        writeCode(os, this.endCode);
        os.write(0);
    }

    /**
     * Appends a code of the current width to the bit buffer, emitting full bytes
     * in sub-blocks of at most 254 bytes, and widens or resets the code size as needed.
     */
    public final void writeCode(ByteArrayOutputStream os, int code)
            throws IOException
    {
        // On entry bitCount is below 8, so this clears any bits above those still waiting to be
        // sent.
        this.bitBuffer &= this.masks[this.bitCount];

        if (this.bitCount > 0)
            this.bitBuffer |= code << this.bitCount;
        else
            this.bitBuffer = code;

        this.bitCount += this.codeSize;

        // The low byte goes out first, so codes are packed least significant bit first.
        while (this.bitCount >= 8) {
            byte val = (byte)(bitBuffer & 0xFF);
            this.accumBytes[this.byteCount++] = val;

            if(this.byteCount >= 254) {
                if (this.byteCount > 0) {
                    os.write(this.byteCount);
                    os.write(this.accumBytes, 0, this.byteCount);
                    this.byteCount=0;
                }
            }

            this.bitBuffer >>= 8;
            this.bitCount -= 8;
        }

        // Width changes after the code is written: with maxCode 511, a write that sees freeCode
        // 512 still uses 9 bits, then widens to 10 with maxCode 1023. At 12 bits maxCode becomes
        // 4096, which freeCode never exceeds.
        if (this.freeCode > this.maxCode || this.clearFlag) {
            if (this.clearFlag) {
                this.maxCode = (1 << (this.codeSize = this.initCodeSize)) - 1;
                this.clearFlag = false;
            }
            else {
                this.codeSize++;
                if (this.codeSize == BITS)
                    this.maxCode = 1 << BITS;
                else
                    this.maxCode = (1 << this.codeSize) - 1;
            }
        }

        if (code == this.endCode) {
            // Sends the last partial byte, whose unused high bits are zero; bitCount ends at or
            // below 0.
            while (this.bitCount > 0) {
                byte val = (byte)(this.bitBuffer & 0xFF);
                this.accumBytes[this.byteCount++] = val;
                if(this.byteCount>=254) {
                    if(this.byteCount>0) {
                        os.write(this.byteCount);
                        os.write(this.accumBytes, 0, this.byteCount);
                        this.byteCount=0;
                    }
                }
                this.bitBuffer >>= 8;
                this.bitCount -= 8;
            }
            if(this.byteCount>0) {
                os.write(this.byteCount);
                os.write(this.accumBytes, 0, this.byteCount);
                this.byteCount=0;
            }
        }
    }
}
