/*
 * Parses a "Format:" line into the column positions of the start, end, style and text fields and
 * the total field count. Parsing yields null when a required column is absent.
 */
package subtitle;

import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Assertions;
import com.google.common.base.Ascii;

/** Represents a SSA/ASS event line format. */
public final class SsaEventFormat {
	public static SsaEventFormat parse(String formatLine) {
		// The substring(7) below depends on this check, since "Format:" is seven characters long.
		Assertions.checkArgument(formatLine.startsWith("Format:"));
		// Skip the "Format:" prefix.
		String[] items = TextUtils.split(formatLine.substring(7), ",");

		int startIndex = C.INDEX_UNSET;
		int endIndex = C.INDEX_UNSET;
		int styleIndex = C.INDEX_UNSET;
		int textIndex = C.INDEX_UNSET;
		for (int i = 0; i < items.length; i++) {
			// Names match after trimming and ignoring case, so " Start" and "START" both count,
			// and if a name repeats, the later column wins.
			switch (Ascii.toLowerCase(items[i].trim())) {
				case "start":
					startIndex = i;
					break;
				case "end":
					endIndex = i;
					break;
				case "style":
					styleIndex = i;
					break;
				case "text":
					textIndex = i;
					break;
				default:
					break;
			}
		}
		// Style is optional, but start, end and text are required. For example, "Format: Layer,
		// Start, End, Style, Text" gives start 1, end 2, style 3, text 4 and a count of 5.
		return (startIndex != C.INDEX_UNSET && endIndex != C.INDEX_UNSET && textIndex != C.INDEX_UNSET)
				? new SsaEventFormat(startIndex, endIndex, styleIndex, textIndex, items.length)
				: null;
	}

	public final int startIndex;
	public final int endIndex;
	public final int styleIndex;
	public final int textIndex;
	public final int fieldCount;

	public SsaEventFormat(
			int startIndex, int endIndex, int styleIndex, int textIndex, int fieldCount) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.styleIndex = styleIndex;
		this.textIndex = textIndex;
		this.fieldCount = fieldCount;
	}
}
