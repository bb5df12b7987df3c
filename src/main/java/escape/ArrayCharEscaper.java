package escape;

import com.google.common.escape.CharEscaper;

/**
* A {@link com.google.common.escape.CharEscaper} instance backed by an array of replacements.
*/
public final class ArrayCharEscaper extends CharEscaper {
  public final char[][] replacements;
  public final int replacementCount;


  public ArrayCharEscaper(final char[][] charToStringArray) {
    this.replacements = charToStringArray;
    this.replacementCount = charToStringArray.length;
  }

  /**
  * {@inheritDoc}
  *
  * <p>Returns the input unchanged when no character has a replacement.
  */
  @Override
  public final String escape(final String string) {
    final int slen = string.length();
    for (int index = 0; index < slen; index++) {
      final char c = string.charAt(index);
      // Characters at or past the table length, or with a null entry, pass through unchanged; the
      // first replaceable one switches to escapeSlow from that index.
      if (c < this.replacements.length && this.replacements[c] != null) {
        return escapeSlow(string, index);
      }
    }
    return string;
  }

  @Override
  public final char[] escape(final char charAt) {
    // Null tells CharEscaper the character needs no replacement.
    return charAt < this.replacementCount ? this.replacements[charAt] : null;
  }

}
