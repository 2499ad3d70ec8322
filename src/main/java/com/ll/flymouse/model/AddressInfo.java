/*
 * Wraps a list of AddressItem entries, which starts empty rather than null.
 */
package com.ll.flymouse.model;

import java.util.ArrayList;
import java.util.List;

public class AddressInfo {

    public List<AddressItem> list = new ArrayList<>();
}
