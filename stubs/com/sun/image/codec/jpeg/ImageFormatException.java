/*
 * Stand-in for the unchecked exception of the removed com.sun.image.codec.jpeg package.
 */
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException {
    public ImageFormatException(String message) {
        super(message);
    }
}
