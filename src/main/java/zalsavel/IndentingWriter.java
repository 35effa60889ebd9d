/*
 * Writes text and decimal numbers through the single abstract writeChar, inserting indent spaces
 * lazily before the first character of each line. Every newline sets atLineStart and writeIndent
 * clears it, so a change to indent takes effect at the next line start.
 */
package zalsavel;

/**
 * A class used to write simple text with an indentation.
 */
abstract class IndentingWriter {
  boolean atLineStart = true;
  int indent = 0;

  abstract void writeChar(char c);

  /**
   * Writes {@code indent} spaces iff at the start of a line.
   */
  final void writeIndent() {
    if (atLineStart) {
      atLineStart = false;
      for (int i = indent; --i >= 0;) {
        writeChar(' ');
      }
    }
  }

  /**
   * Write a string after indentation if needed.
   *
   * @param s {@link String} to write.
   */
  final void writeString(String s) {
    final int length = s.length();
    for (int i = 0; i < length; ++i) {
      char charAt = s.charAt(i);
      if (atLineStart) {
        writeIndent();
      }
      writeChar(charAt);
      // The newline itself is written after any pending indent, so with indent 2 an empty line
      // comes out as two spaces then '\n'.
      if ('\n' == charAt) {
        atLineStart = true;
      }
    }
  }

  /**
   * Write a long integer after indentation if needed.
   *
   * @param v    long value to write.
   */
  final void writeLong(long v) {
    if (atLineStart) {
      writeIndent();
    }
    if (0L == v) {
      writeChar('0');
    } else if (v == -v) {  /* smallest 64-bit value special case */
      writeString("-9223372036854775808");
    } else if (v < 0L) {
      writeChar('-');
      writeLong(-v);
    } else if (0 != v) {
      // Writes the most significant digit first by recursing on v / 10 before writing v % 10; e.g.
      // 305 recurses through 30 and 3, writing '3', '0', then '5'.
      writeLongDigits(v / 10L);
      writeChar((char)(0 + '0' + (v % 10L)));
    }
  }

  private void writeLongDigits(long v) {
    // Stops at zero, so no leading zeros are written.
    if (0 == v) {
      return;
    }
    writeLongDigits(v / 10L);
    writeChar((char)(0 + '0' + (v % 10L)));
  }

  /**
   * Write a string after indentation if needed and append newline character.
   *
   * @param s {@link String} to write.
   */
  final void writeLine(String s) {
    writeString(s);

    if (atLineStart) {
      writeIndent();
    }
    final char c = '\n';
    writeChar(c);

    if ('\n' == c) {
      atLineStart = true;
    }
  }

  final void writeNewLine() {
    if (atLineStart) {
      writeIndent();
    }
    final char c = '\n';
    writeChar(c);

    if ('\n' == c) {
      atLineStart = true;
    }
  }

}
