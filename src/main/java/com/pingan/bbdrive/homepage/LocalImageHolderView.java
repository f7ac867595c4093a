/*
 * Declares an empty class with no fields or methods.
 */
package com.pingan.bbdrive.homepage;

public class LocalImageHolderView {
}
