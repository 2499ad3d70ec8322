/*
 * Loads one page of notices: parser copies pageNum, total and pageSize from the top level of a
 * successful response, derives the page count, and turns each "data" element into a MessageItem. A
 * failed response returns null.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.MessageItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("basedata/selectNotice")
public class GetSelectNotice extends BaseAsyPost<GetSelectNotice.Info>{
 
	public GetSelectNotice(AsyCallBack<Info> back) {
		super(back);
	}

	public class Info{  
		 public int total, current_page, total_page, per_page;
        public List<MessageItem> list=new ArrayList<>();
    }    
    
    /**
     * pageNo is not read by parser.
     */
    public int pageNo;
    

	@Override
	protected Info parser(JSONObject json) throws Exception {
		Info info=null;
		if(json.optBoolean("success")){
			info=new Info();
			info.current_page=json.optInt("pageNum");
			info.total=json.optInt("total");
			info.per_page=json.optInt("pageSize");
			// Rounds up: total 25 with pageSize 10 gives 24/10+1 = 3; total 0 gives -1/10+1 = 1
			// because integer division truncates toward zero. A pageSize that is 0 or absent
			// throws ArithmeticException.
			info.total_page =( info.total-1)/info.per_page+1;
			JSONArray array=json.optJSONArray("data");
			if(array!=null){
				for(int i=0;i<array.length();i++){
					JSONObject obj=array.optJSONObject(i);
					MessageItem item=new MessageItem();
					item.id=obj.optString("id");
					item.title=obj.optString("title");
					item.content=obj.optString("content");
					item.createTime=obj.optString("createTime");
					info.list.add(item);
				}
			}
		}
		return info;
	}
	
}
