/*
 * Serializable pairing of an image string and a title string.
 */
package com.ll.flymouse.model;

import java.io.Serializable;

public class ImgIcon implements Serializable {
    public String img;
    public String title;
}
