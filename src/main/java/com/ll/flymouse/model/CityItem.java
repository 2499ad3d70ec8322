/*
 * City entry holding a name and a list of strings, empty by default.
 */
package com.ll.flymouse.model;

import java.util.ArrayList;
import java.util.List;

public class CityItem {

    public String name;
    public List<String> list = new ArrayList<>();
}
