package com.dravaza.frmcommon.util;

import java.lang.reflect.Array;

/**
 * Array Utility
 */
public class ArrayUtil {

    private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";

    /**
     * Only static helpers, so no instances.
     */
    private ArrayUtil() {
    }

    /**
     * merge two Objects arrays to one
     * @param array1 the first Objects array
     * @param array2 the second Objects array
     * @return the new array, the other array if one side is null, or null for both sides are null
     */
    public static Object[] mergeArray(Object[] array1 , Object[] array2) {
        // The merged result is always a new Object[], even when both inputs are of a narrower type
        // such as String[].
        if (array1 != null && array2 != null) {

           Object newArray[] = new Object[array1.length + array2.length];
           System.arraycopy(array1, 0, newArray, 0, array1.length);
           System.arraycopy(array2, 0, newArray, array1.length, array2.length);
           return newArray;
        }
        else if (array1 == null) {
            // This also covers both arrays being null, so null is returned from here. The non-null
            // array itself is returned, not a copy.
            return array2;
        }
        else if (array2 == null) {
            return array1;
        }
        else {
            return null;
        }
    }

    /**
     * Divide Array into Array with {count} element in every row,
     * if the {array1} could be divided into {n} parts plus {l} elements ({l} is ranged between 1 and {count} ), then
     * we could get the result of {n}+1 Array which every Array ground the Object.
     * @param array1 the Object Array
     * @param componentType the class of array components
     * @param count count of every part.
     * @return Object[][] the new array,or null for {array1} array is null
     */
    public static Object[][] divideArray(Object[] array1, Class componentType, int count) {
    	if(array1 == null) {
    		return null;
    	}
        int part = (int)ArithUtil.div(array1.length, count);
        // A nonzero remainder adds one more part for the leftover elements. count must be
        // positive, and an empty array1 yields an empty Object[][].
        if(array1.length%count != 0) part++;
        Object[][] objs = new Object[part][];
        for (int i = 0; i < objs.length; i++) {
            int start = (int)ArithUtil.mul(i, count);
            int length = count;
            if(i == (objs.length-1)){
            	// The last part takes whatever remains after the earlier full parts. With 10
            	// elements and count 4 it holds the last 2 elements.
            	length = array1.length - start;
            }
           // Every element must be assignable to componentType, or Array.set throws
           // IllegalArgumentException.
           Object o = Array.newInstance(componentType,length);
            for(int j=0; j<length; j++){
            	Array.set(o, j, array1[start + j]);
            }
            // componentType must be a reference type for this cast to succeed. A primitive type
            // such as int.class throws ClassCastException here.
            objs[i] = (Object[])o;
        }
        return objs;
    }

    /**
     * Boxing int Array to Integer[] Array 
     * @param array1 int Array
     * @return Integer[]
     */
    public static Integer[] boxingArray(int[] array1) {
        // null in gives null out, the same for every boxing and unboxing overload.
        if(array1 == null){
            return null;
        }
        Integer[] num = new Integer[array1.length];
        for(int i=0;i<num.length;i++){
            num[i] = array1[i];
        }
        return num;
    }
    /**
     * Boxing long Array to Long[] Array 
     * @param array1 long Array
     * @return Long[]
     */
    public static Long[] boxingArray(long[] array1) {
        if(array1 == null){
            return null;
        }
        Long[] num = new Long[array1.length];
        for(int i=0;i<num.length;i++){
            num[i] = array1[i];
        }
        return num;
    }
    /**
     * Boxing double Array to Double[] Array 
     * @param array1 double Array
     * @return Double[]
     */
    public static Double[] boxingArray(double[] array1) {
        if(array1 == null){
            return null;
        }
        Double[] d = new Double[array1.length];
        for(int i=0;i<d.length;i++){
            d[i] = array1[i];
        }
        return d;
    }
    /**
     * Unboxing Integer[] Array to int Array 
     * @param array1 Integer Array
     * @return int[]
     */
    public static int[] unBoxingArray(Integer[] array1) {
        if(array1 == null){
            return null;
        }
        int[] num = new int[array1.length];
        for(int i=0;i<num.length;i++){
            // Auto-unboxing throws NullPointerException on any null element, and the same holds
            // for the Long and Double overloads.
            num[i] = array1[i];
        }
        return num;
    }
    /**
     * Unboxing Long[] Array to long Array 
     * @param array1 Long Array
     * @return long[]
     */
    public static long[] unBoxingArray(Long[] array1) {
        if(array1 == null){
            return null;
        }
        long[] num = new long[array1.length];
        for(int i=0;i<num.length;i++){
            num[i] = array1[i];
        }
        return num;
    }
    /**
     * Unboxing Double[] Array to double Array 
     * @param array1 Double Array
     * @return double[]
     */
    public static double[] unBoxingArray(Double[] array1) {
        if(array1 == null){
            return null;
        }
        double[] d = new double[array1.length];
        for(int i=0;i<d.length;i++){
            d[i] = array1[i];
        }
        return d;
    }
    
}
