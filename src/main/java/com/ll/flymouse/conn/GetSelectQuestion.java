/*
 * Prepares a customer service chat: on success Info.list starts with one fixed greeting message,
 * and Info.itemList holds a question and answer for each "data" element, taken from its title and
 * content. The questions stay in their own list and are never added to the message list. A failed
 * response returns null.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.KeFuItem;
import com.ll.flymouse.model.KeFuQuestionItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("basedata/selectQuestion")
public class GetSelectQuestion extends BaseAsyPost<GetSelectQuestion.Info>{
 
	public GetSelectQuestion(AsyCallBack<Info> back) {
		super(back);
	}

	public class Info{
      public List<KeFuItem> list=new ArrayList<>();   
      public List<KeFuQuestionItem> itemList=new ArrayList<>();   
    }    
    
    /**
     * str is not read by parser.
     */
    public String str;
    
	@Override
	protected Info parser(JSONObject json) throws Exception {
		Info info=null;
		if(json.optBoolean("success")){
			info=new Info();
			
			KeFuItem keFuItem=new KeFuItem();
			// The greeting has indexPo, direction and status all set to 0.
			keFuItem.indexPo=0;
			keFuItem.direction=0;
			keFuItem.status=0;
			keFuItem.content="Hi~请问您是遇到以下问题吗？";
			info.list.add(keFuItem);

			JSONArray array=json.optJSONArray("data");
			if(array!=null){
				for(int i=0;i<array.length();i++){
					JSONObject obj=array.optJSONObject(i);
					KeFuQuestionItem item=new KeFuQuestionItem();
					item.question=obj.optString("title");
					item.answer=obj.optString("content");
					info.itemList.add(item);
				}
			}
		}
		return info;
	}
	
}
