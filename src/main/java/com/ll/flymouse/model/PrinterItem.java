/*
 * Name and address pair with a selection flag that starts false.
 */
package com.ll.flymouse.model;

public class PrinterItem {

    public String name;
    public String address;
    public boolean isSelect = false;

}
