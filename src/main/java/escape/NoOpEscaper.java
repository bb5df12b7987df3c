/*
 * Escaper that changes nothing: strings come back as given, and no character gets a replacement.
 */
package escape;

import com.google.common.base.Preconditions;
import com.google.common.escape.CharEscaper;

public final class NoOpEscaper extends CharEscaper {

  @Override public final String escape(final String s) {
      return Preconditions.checkNotNull(s);
  }

  /**
   * A null result means no replacement, so every character passes through.
   */
  @Override public final char[] escape(final char c) {
    return null;
  }
}
