/*
 * Splits an X12 character stream into segments, one for each call to readSegment. The first call
 * reads three characters. If they are "ISA", it reads the fixed-length ISA header and takes the
 * next character as the segment terminator. Otherwise the terminator stays '~' and those three
 * characters start the first segment. CR and LF are dropped only before the first other character
 * of a segment, so line breaks between segments are skipped. Each segment is returned with its
 * terminator, and null comes back once no more than three characters were collected, for example
 * at the end of the input.
 */
package de.ei.metafile.mfmanager.common;

import java.io.IOException;
import java.io.InputStreamReader;

public class X12Reader {
  private final InputStreamReader in;
  private final char[] dirtyChars = { '\r', '\n' };
  private char segEnd = '~';
  private String tagOfFirstSegment = null;
  private boolean haveReadFirstSeg = false;

  public X12Reader(final InputStreamReader in) {
    this.in = in;
  }
  
  public void close() throws IOException {
	  if (in != null) {
		  in.close();
	  }
  }

  public String readSegment() throws IOException {
    // When no ISA header was found, the first segment keeps any leading CR and LF.
    boolean notDirty = false;
    if (!haveReadFirstSeg) {
      if (!readISA()) {
        notDirty = true;
      }
    }
    final StringBuilder sb = new StringBuilder(250);

    // After an ISA header, the first result holds the header, its terminator and a newline,
    // followed by the next segment read below.
    if (tagOfFirstSegment != null) {
      sb.append(tagOfFirstSegment);
      tagOfFirstSegment = null;
    }
    final char[] cbuf = new char[1];
    while (in.read(cbuf) != -1) {
      if (cbuf[0] == segEnd) {
        sb.append(cbuf);
        break;
      }
      if (!notDirty) {
        boolean isDirty = false;
        for (final char dirty : dirtyChars) {
          if (cbuf[0] == dirty) {
            isDirty = true;
            break;
          }
        }
        if (isDirty) {
          continue;
        }
      }
      // After the first kept character, CR and LF inside the segment are appended like any other
      // character.
      notDirty = true;
      sb.append(cbuf);
    }
    // A trailing line break after the last segment leaves this empty, so the result is null.
    if (sb.length() > 3) {
      return sb.toString();
    }
    return null;
  }

  private boolean readISA() throws IOException {
    boolean foundISA = false;
    final StringBuilder sb = new StringBuilder();
    final char[] cbuf = new char[1];

    int count = 0;

    // With fewer than three characters in the input the tag is shorter and cannot match "ISA".
    while (count < 3 && in.read(cbuf) != -1) {
      sb.append(cbuf);
      count++;
    }
    tagOfFirstSegment = sb.toString();
    if (tagOfFirstSegment.equals("ISA")) {
      /* 
       * The ISA segment has a fixed length: read the remaining 102
       * characters and take the following character as segment terminator.
       */
      readISAAfterTag(sb, cbuf);
      foundISA = true;
    }
    haveReadFirstSeg = true;
    return foundISA;
  }

  private void readISAAfterTag(final StringBuilder sb, final char[] cbuf)
          throws IOException {
    // 102 plus the 3-character tag gives 105 characters before the terminator. A reader may
    // deliver them in parts, so it reads until all 102 are there or the input ends.
    final char[] isa = new char[102];
    int length = 0;
    int read;
    while (length < isa.length && (read = in.read(isa, length, isa.length - length)) != -1) {
      length += read;
    }
    sb.append(isa);
    in.read(cbuf);
    sb.append(cbuf);
    sb.append("\n");
    // From now on every segment ends at this character instead of '~'.
    segEnd = cbuf[0];
    tagOfFirstSegment = sb.toString();
  }

}
