/*
 * Id and title with a chosen flag that stays false until set.
 */
package com.ll.flymouse.model;

public class ReasonItem {
    public String id;
    public String title;
    public boolean isChooice = false;

}
