package unnamed;

import javax.microedition.lcdui.Font;

public final class TextUtil {

	/**
	 * Empty parts are kept, including a trailing one. With ',' as separator, "a,,b" gives ["a",
	 * "", "b"] and "a," gives ["a", ""]. If no separator occurs, a one-element array holding value
	 * itself is returned.
	 */
	public static String[] split(final String value, final char separator) {
		final char[] charArray = value.toCharArray();

		PointList list = null;

		int lastMatchPosition = 0;
		for (int i = 0; i < charArray.length; i++) {
			final char c = charArray[i];

			if (c == separator) {
				if (list == null) {
					list = new PointList();
				}

				final String part = new String(charArray, lastMatchPosition, i
						- lastMatchPosition);
				list.add(part);

				lastMatchPosition = i + 1;
			}
		}

		if (list == null) {
			return new String[] { value };
		}

		final String remaining = new String(charArray, lastMatchPosition,
				charArray.length - lastMatchPosition);
		list.add(remaining);

		return (String[]) list.toArray( new String[list.size()]);
	}

	/**
	 * Wraps along the spaces of values. A word that exceeds the line width
	 * and contains no space is split.
	 * 
	 * @param value
	 *            The long string of text to wrap.
	 * @param font
	 *            The requested font.
	 * @param firstLineAvailableWidth
	 *            The maximum width of the first line.
	 * @param otherLinesAvailableWidth
	 *            The maximum width of all other lines.
	 * @return An array of strings, which are approximately not longer than
	 *         width. At least one line is returned.
	 */
	public static String[] wrapText(String value, final Font font,
			int firstLineAvailableWidth, final int otherLinesAvailableWidth) {
		// Non-positive widths cannot be wrapped to, so the text is returned whole.
		if ((firstLineAvailableWidth <= 0) || (otherLinesAvailableWidth <= 0)) {
			return new String[] { value };
		}

		boolean hasNewLines = value.indexOf('\n') != -1;
		int textWidth = font.stringWidth(value);

		// Text that fits and has no breaks skips the per-line work.
		if ((textWidth <= firstLineAvailableWidth) && !hasNewLines) {
			return new String[] { value };
		}

		final PointList list = new PointList();

		if (!hasNewLines) {
			wrapSegment(value, font, textWidth, firstLineAvailableWidth,
					otherLinesAvailableWidth, list);
		} else {
			char lastMatch = ' ';

			final char[] charArray = value.toCharArray();
			int lastMatchPosition = 0;
			int linesDetected = 0;
			for (int i = 0; i < charArray.length; i++) {
				final char c = charArray[i];
				boolean newLine = false;
				// The last character also closes a segment, so the tail is emitted even without a
				// trailing newline.
				if ((c == '\n') || (i == (charArray.length - 1))) {
					newLine = true;

					linesDetected++;

					final String segmentValue;
					if ((i == (charArray.length - 1)) && (c != '\n')) {
						segmentValue = new String(charArray, lastMatchPosition,
								(i + 1) - lastMatchPosition);
					} else {
						segmentValue = new String(charArray, lastMatchPosition,
								i - lastMatchPosition);
					}
					textWidth = font.stringWidth(segmentValue);
					if (textWidth <= firstLineAvailableWidth) {
						list.add(segmentValue);
					} else {
						wrapSegment(segmentValue, font, textWidth,
								firstLineAvailableWidth,
								otherLinesAvailableWidth, list);
					}

				} else if (c == '\r') {
					// Only a "\r\n" pair breaks the line. A lone '\r' stays inside the segment.
					if ((i < (charArray.length - 1))
							&& (charArray[i + 1] == '\n')) {
						newLine = true;
					}

					if (newLine) {
						linesDetected++;

						// the segment ends before the "\r\n" pair
						final String segmentValue = new String(charArray,
								lastMatchPosition, i - lastMatchPosition);
						
						textWidth = font.stringWidth(segmentValue);
						if (textWidth <= firstLineAvailableWidth) {
							list.add(segmentValue);
						} else {
							wrapSegment(segmentValue, font, textWidth,
									firstLineAvailableWidth,
									otherLinesAvailableWidth, list);
						}
						// Skips the '\n' of the pair so it does not produce a second, empty line.
						i++;
					}
				}

				// set values for next iteration of outer loop
				if (newLine) {
					lastMatch = c;
					lastMatchPosition = i + 1;
					// Only the first line gets the wider or narrower first-line width. Every later
					// line uses otherLinesAvailableWidth.
					firstLineAvailableWidth = otherLinesAvailableWidth;
				}
			}
			
			if ((linesDetected > 1)
					&& ((lastMatch == '\r') || (lastMatch == '\n'))) {
				list.add("");
			}
		}

		return (String[]) list.toArray( new String[list.size()]);
	}

	/**
	 * Breaks at the last space or tab seen on the current line. Without one, the word is cut.
	 * Lines are appended to list in order, and the remainder always becomes the last entry, even
	 * if empty.
	 */
	public static void wrapSegment(final String segment, final Font font,
			final int segmentWidth, int firstLineAvailableWidth,
			final int otherLinesAvailableWidth, final PointList list) {
		final char[] charArray = segment.toCharArray();
		int lastMatchPosition = 0;
		int lastSpaceMatch = -1;
		int lastSpaceWidthPosition = 0;
		int width = 0;
		for (int i = 0; i < charArray.length; i++) {
			final char c = charArray[i];
			final int charWidth = font.charWidth(c);
			width += charWidth;
			if (c == '\n') {
				list.add(new String(charArray, lastMatchPosition, i
						- lastMatchPosition));
				lastSpaceMatch = -1;
				lastMatchPosition = i + 1;
				width = 0;
				firstLineAvailableWidth = otherLinesAvailableWidth;
				i = lastMatchPosition;
			} else if ((width >= firstLineAvailableWidth) && (i > 0)) {
				// width exceeded...
				if (lastSpaceMatch == -1) {
					// no space found, need to split the word...
					list.add(new String(charArray, lastMatchPosition, --i
							- lastMatchPosition));
					lastMatchPosition = i;
					width = 0;
				} else {
					// space found, reuse that one:
					width -= lastSpaceWidthPosition;
					list.add(new String(charArray, lastMatchPosition,
							lastSpaceMatch - lastMatchPosition));
					lastMatchPosition = lastSpaceMatch + 1;
					lastSpaceMatch = -1;
				}
				firstLineAvailableWidth = otherLinesAvailableWidth;
			} else if ((c == ' ') || (c == '\t')) {
				// Remember where the line may break and how wide it was at that point.
				lastSpaceMatch = i;
				lastSpaceWidthPosition = width;
			}
		}
		list.add(new String(charArray, lastMatchPosition, charArray.length
				- lastMatchPosition));
	}

	/**
	 * Replaces occurrences of the given text within the source string.
	 * 
	 * @param source
	 *            the source string in which fragments of the text should be
	 *            replaced
	 * @param text
	 *            the text to replace
	 * @param replacement
	 *            the replacement string
	 * @return the result, the source string with all occurrences replaced.
	 *         Returns the source when the text is not included.
	 */
	public static String replace(String source, final String text,
			final String replacement) {
		// Matches are found left to right and do not overlap: replacing "aa" with "b" in "aaa"
		// gives "ba".
		int textPos = source.indexOf(text);
		if (textPos == -1) {
			return source;
		}

		final StringBuffer buffer = new StringBuffer();
		int lastPos = 0;
		do {
			buffer.append(source.substring(lastPos, textPos));
			buffer.append(replacement);

			lastPos = textPos + text.length();
			textPos = source.indexOf(text, lastPos);
		} while (textPos != -1);
		buffer.append(source.substring(lastPos));

		source = buffer.toString();

		return source;
	}

}
