/*
 * Produces a value and unit pair whose toString joins them without a space, as in 1.5KB.
 */
package com.jaldano.core;

import java.util.Locale;

/**
 * Byte counts in the largest unit that keeps the number below 1024; GB is the largest unit.
 */
public final class SizeFormatter {
    private SizeFormatter() {
    }

    public enum Unit {
        B("B"), KB("KB"), MB("MB"), GB("GB");

        public final String label;

        Unit(String label) {
            this.label = label;
        }
    }

    public static final class FileSize {
        public final String value;
        public final Unit unit;

        FileSize(String value, Unit unit) {
            this.value = value;
            this.unit = unit;
        }

        @Override
        public String toString() {
            return value + unit.label;
        }
    }

    public static FileSize formatSize(long size) {
        if (size < 1024) {
            // Counts under 1024 stay whole bytes; negative counts show as 0B.
            return new FileSize(String.valueOf(Math.max(size, 0)), Unit.B);
        }
        double value = size;
        int index = 0;
        // For example, 1536 gives 1.5 at KB, and 5 TB stops at GB as 5120.0GB.
        while (value >= 1024 && index < Unit.GB.ordinal()) {
            value /= 1024;
            index++;
        }
        // One decimal with a dot in every locale; for example, 1024 gives 1.0KB.
        return new FileSize(String.format(Locale.US, "%.1f", value), Unit.values()[index]);
    }
}
