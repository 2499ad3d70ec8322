/*
 * Province name with its CityItem list, which together with CityItem forms a two-level tree.
 */
package com.ll.flymouse.model;

import java.util.ArrayList;
import java.util.List;

public class ProvinceItem {

    public String name;
    public List<CityItem> list = new ArrayList<>();
}
