/*
 * Loads the area tree with GET and builds three shapes of the same data: ProvinceItem objects
 * holding CityItem objects, a list of city names per province, and a list of district lists per
 * city per province. Every province and every city adds exactly one entry to each shape, even when
 * its list key is missing, so the indexes stay aligned.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.CityItem;
import com.ll.flymouse.model.ProvinceItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet(Conn.GETADDRESS)
public class GetAgencyAddress extends BaseAsyGet<GetAgencyAddress.Info> {

    public GetAgencyAddress(AsyCallBack<Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject jobj) throws Exception {
        if (jobj.optBoolean("success")){
            Info info = new Info();
            JSONArray array = jobj.optJSONArray("data");
            if (array != null){
                // For example, data [{name P, list [{name C1, list [a, b]}, {name C2}]}] gives
                // options2Items [[C1, C2]] and options3Items [[[a, b], []]].
                for (int i = 0;i < array.length();i++){
                    JSONObject o1 = array.optJSONObject(i);
                    ProvinceItem item1 = new ProvinceItem();
                    item1.name = o1.optString("name");

                    ArrayList<String> options2 = new ArrayList<String>();
                    ArrayList<ArrayList<String>> options3 = new ArrayList<ArrayList<String>>();

                    JSONArray list = o1.optJSONArray("list");
                    if (list != null){
                        for (int j = 0;j < list.length();j++){
                            JSONObject o2 = list.optJSONObject(j);
                            CityItem item2 = new CityItem();
                            item2.name = o2.optString("name");

                            ArrayList<String> ops = new ArrayList<String>();
                            JSONArray list2 = o2.optJSONArray("list");
                            if (list2 != null){
                                for (int k = 0;k < list2.length();k++){
                                    item2.list.add(list2.optString(k));
                                }
                            }

                            // Appended in the same step as item1.list, so the city names line up
                            // with the CityItem order.
                            options2.add(o2.optString("name"));
                            item1.list.add(item2);
                            // ops is a new list, so options3Items does not share its list object
                            // with the CityItem; later changes to one list do not show up in the
                            // other.
                            ops.addAll(item2.list);
                            options3.add(ops);
                        }

                    }

                    info.options2Items.add(options2);
                    info.options3Items.add(options3);
                    info.list.add(item1);
                }
            }
            return info;

        }else {
            return null;
        }
    }

    /**
     * Non-static inner class, so each instance is tied to the GetAgencyAddress that built it.
     */
    public class Info{
        public List<ProvinceItem> list = new ArrayList<ProvinceItem>();
        public ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
        public ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
    }
}
