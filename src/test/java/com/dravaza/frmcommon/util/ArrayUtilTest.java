/*
 * Checks ArrayUtil's joining of two arrays, its splitting of one array into parts of a fixed size,
 * and its conversion of int, long and double arrays to wrapper objects and back.
 */
package com.dravaza.frmcommon.util;

import java.util.Arrays;

import junit.framework.TestCase;

public class ArrayUtilTest extends TestCase {

    public void testMergeArray() {
        String[] a = { "a", "b" };
        String[] b = { "c" };
        assertTrue(Arrays.equals(new Object[] { "a", "b", "c" }, ArrayUtil.mergeArray(a, b)));
        // When one side is null, the other array itself comes back, as assertSame checks, and two
        // nulls give null.
        assertSame(a, ArrayUtil.mergeArray(a, null));
        assertSame(b, ArrayUtil.mergeArray(null, b));
        assertNull(ArrayUtil.mergeArray(null, null));
    }

    public void testDivideArrayIntoParts() {
        String[] ten = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        // Ten elements in parts of 4 make ceil(10/4) = 3 parts, with the two left over in the last
        // one, and each part is created as an array of the class given.
        Object[][] parts = ArrayUtil.divideArray(ten, String.class, 4);
        assertEquals(3, parts.length);
        assertTrue(Arrays.equals(new String[] { "4", "5", "6", "7" }, parts[1]));
        assertTrue(Arrays.equals(new String[] { "8", "9" }, parts[2]));
        assertTrue(parts[0] instanceof String[]);

        // Eight elements divide evenly, so no empty trailing part is made.
        assertEquals(2, ArrayUtil.divideArray(Arrays.copyOf(ten, 8), String.class, 4).length);
        assertNull(ArrayUtil.divideArray(null, String.class, 4));
    }

    public void testBoxingRoundTrips() {
        int[] ints = { 1, -2 };
        assertTrue(Arrays.equals(ints, ArrayUtil.unBoxingArray(ArrayUtil.boxingArray(ints))));
        // 1L << 40 lies outside the int range, so the round trip has to keep all 64 bits.
        long[] longs = { 1L << 40 };
        assertTrue(Arrays.equals(longs, ArrayUtil.unBoxingArray(ArrayUtil.boxingArray(longs))));
        double[] doubles = { 0.5, -1.25 };
        assertTrue(Arrays.equals(doubles, ArrayUtil.unBoxingArray(ArrayUtil.boxingArray(doubles))));
        assertNull(ArrayUtil.boxingArray((int[]) null));
    }
}
