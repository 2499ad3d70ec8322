/*
 * Takes the "answer" string of the response's "obj" object as Info.tel. Failure returns null;
 * success without "obj" returns an Info whose tel is null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("customer/selectPhone")
public class GetSelectPhone extends BaseAsyPost<GetSelectPhone.Info>{
 
	public GetSelectPhone(AsyCallBack<Info> back) {
		super(back);
	}

	public class Info{
        public String tel;    
    }    
    /**
     * id is not read by parser.
     */
    public String id;
    
	@Override
	protected Info parser(JSONObject json) throws Exception {
		Info info=null;
		if(json.optBoolean("success")){
			info=new Info();
			JSONObject obj=json.optJSONObject("obj");
			if(obj!=null){
				info.tel=obj.optString("answer");
			}
		}
		return info;
	}
	
}
