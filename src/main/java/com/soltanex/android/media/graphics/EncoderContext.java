/*
 * Serves two field layouts chosen by constructor: the byte-array constructor fills 256-row int
 * tables, and the String constructor sets up a ZXing Data Matrix message cursor. The methods cast
 * the shared fields back to String, StringBuilder, SymbolShapeHint and SymbolInfo, so they rely on
 * the String constructor's values.
 */
package com.soltanex.android.media.graphics;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public final class EncoderContext {

    public final Serializable codewords;
    public int pos;
    public final Serializable message;
    public Serializable shapeHint;
    public Object minSize;
    public Object maxSize;
    public Object symbolInfo;
    public int symbolIndex;
    public int skipEnd;

    public EncoderContext(byte[] codewords, int width, int height) {
        this.minSize = new int[256];

        this.maxSize = new int[256];

        this.codewords = new int[256];

        this.symbolInfo = new int[32];
        this.message = codewords;
        this.symbolIndex = width;
        this.skipEnd = height;
        this.shapeHint = new int[256][];
        int i = 0;
        while (i < 256) {
            ((int[][]) this.shapeHint)[i] = new int[4];
            int[] arr = ((int[][]) this.shapeHint)[i];
            // Spreads 0..255 over 0..4095: u is i*16, so i=16 gives 256 and i=255 gives 4080,
            // copied into the first three slots while the fourth stays 0.
            int u = (i << 12) / 256;
            arr[2] = u;
            arr[1] = u;
            arr[0] = u;
            ((int[]) this.codewords)[i] = 256;
            ((int[]) this.maxSize)[i] = 0;
            i++;
        }
    }

    public EncoderContext(String message) {

        // ISO-8859-1 encoding replaces each unmappable character with '?', so a '?' byte where the
        // source has no '?' marks a character that cannot be carried.
        byte[] bytes =  message.getBytes(StandardCharsets.ISO_8859_1);
        final StringBuilder sb = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            char c = (char)(bytes[i] & 0xff);
            if (c == '?' && message.charAt(i) != '?') {
                throw new IllegalArgumentException(
                        "Message contains characters outside ISO-8859-1 encoding.");
            }
            sb.append(c);
        }
        this.message = sb.toString();
        shapeHint = SymbolShapeHint.FORCE_NONE;
        codewords = new StringBuilder(message.length());
        symbolIndex = -1;
    }

    public final int getCodewordCount() {
        return ((StringBuilder)codewords).length();
    }

    public final char getCurrentChar() {
        return ((String)message).charAt(pos);
    }

    public final boolean hasMoreCharacters() {
        return pos < ((String)message).length() - skipEnd;
    }

    public final void updateSymbolInfo(int length) {
        // A new symbol is looked up only when none is held or the current one's data capacity is
        // below length, so an existing fit is kept; with fail set to true, lookup throws rather
        // than returning null when nothing fits.
        if (symbolInfo == null || length > ((SymbolInfo)symbolInfo).getDataCapacity()) {
            symbolInfo =
                    SymbolInfo.lookup(length, (SymbolShapeHint) shapeHint, (Dimension) minSize,  (Dimension) maxSize, true);
        }
    }

    public final void appendCodeword(char codeword) {
        ((StringBuilder)codewords).append(codeword);
    }
}
