/*
 * Holds three byte arrays as interface constants; they are implicitly public static final, so the
 * references are fixed but their elements stay writable.
 */
package util.codec;

interface Tables {


    byte[] primary = {};

    byte[] secondary = {};



    byte[] tertiary = {};

}
