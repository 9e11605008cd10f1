/*
 * Holds a start and end character offset and compares by value; HighlightText stores end as start
 * plus the key length, so end is exclusive there.
 */
package com.zenranor.android.sdk.view.span;

import app.sdk.main.Strings;

import java.io.Serializable;

public class Range implements Serializable {
    public int start;
    public int end;

    private Range(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static Range of(int start, int end) {
        return new Range(start, end);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match means a subclass instance never equals a Range.
        if (obj == null || Range.class != obj.getClass()) {
            return false;
        }
        Range range = (Range) obj;
        return start == range.start && end == range.end;
    }

    @Override
    public int hashCode() {
        // For example, start 2 and end 5 give 31 * 2 + 5 = 67; equal ranges always produce equal
        // hashes.
        int result = start;
        result = 31 * result + end;
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder(Strings.decode(""))
                .append(Strings.decode(""))
                .append(start)
                .append(Strings.decode(""))
                .append(end)
                .append('}')
                .toString();
    }
}
