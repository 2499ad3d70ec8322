/*
 * Plain id and content pair with no behaviour.
 */
package com.ll.flymouse.model;

public class QuickInputItem {
    public String id;
    public String content;
}
