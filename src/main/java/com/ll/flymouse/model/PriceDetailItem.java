/*
 * Title and price pair, with the price kept as text rather than a number.
 */
package com.ll.flymouse.model;

public class PriceDetailItem {
    public String title;
    public String price;
}
