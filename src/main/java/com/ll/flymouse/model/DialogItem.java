/*
 * Plain id and title pair with a selection flag that Java defaults to false.
 */
package com.ll.flymouse.model;

public class DialogItem {
    public String id;
    public String title;
    public boolean isSelect;
}
