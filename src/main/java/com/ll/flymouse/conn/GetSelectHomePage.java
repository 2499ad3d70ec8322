/*
 * Builds the home page data in two parts: a TakeOutHeaderInfo filled from the response's
 * "banners", "categoryParents", "categorys", "tejia" and "tuijian" entries, and a
 * TakeoutSuspensionInfo holding a fixed first tab plus one tab per "categorys" element. Both go
 * into Info.list, header first. The same tab objects are also added to Info.typeItemList, so
 * changing isSelect on one is seen through both lists. A failed response returns null.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.Banner;
import com.ll.flymouse.model.CategoryParentsItem;
import com.ll.flymouse.model.ModelHomeEntrance;
import com.ll.flymouse.model.SuspensionTypeItem;
import com.ll.flymouse.model.TakeOutHeaderInfo;
import com.ll.flymouse.model.TakeoutSuspensionInfo;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("basedata/selectHomepage")
public class GetSelectHomePage extends BaseAsyGet<GetSelectHomePage.Info>{
 
	public GetSelectHomePage(AsyCallBack<Info> back) {
		super(back);
	}

	public class Info{
        public List<AppRecyclerAdapter.Item> list=new ArrayList<>();
        public List<SuspensionTypeItem> typeItemList=new ArrayList<>();
    }    

	@Override
	protected Info parser(JSONObject json) throws Exception {
		Info info=null;
		if(json.optBoolean("success")){
			info=new Info();  
			TakeOutHeaderInfo headerInfo=new TakeOutHeaderInfo();
			JSONArray bannerArray=json.optJSONArray("banners");
			if(bannerArray!=null){
				for(int i=0;i<bannerArray.length();i++){
					JSONObject bannerJson=bannerArray.optJSONObject(i);
					Banner banner=new Banner();
					banner.img=bannerJson.optString("img");
					banner.id=bannerJson.optString("id");
					banner.name=bannerJson.optString("name");
					banner.linkurl=bannerJson.optString("url");
					// The banner type comes from the key status and is 2 when that key is absent.
					banner.type=bannerJson.optInt("status",2);
					headerInfo.list.add(banner);
				}
			}
			
			JSONArray parentsArray=json.optJSONArray("categoryParents");
			if(parentsArray!=null){
				for(int i=0;i<parentsArray.length();i++){
					JSONObject parentJson=parentsArray.optJSONObject(i);
					CategoryParentsItem item=new CategoryParentsItem();
					item.id=parentJson.optString("id");
					// The parent item's title is read from the key oneContent.
					item.title=parentJson.optString("oneContent");
				    item.img=parentJson.optString("img");
					item.color=parentJson.optString("color");
					headerInfo.parentsItemList.add(item);
				}
			}
			
			// Each "categorys" element becomes a ModelHomeEntrance here and is read again below as
			// a tab, so both views list the same categories in the same order.
			JSONArray categoryArray=json.optJSONArray("categorys");
			if(categoryArray!=null){
				for(int i=0;i<categoryArray.length();i++){
					JSONObject categoryJson=categoryArray.optJSONObject(i);
					ModelHomeEntrance homeEntrance=new ModelHomeEntrance();
					homeEntrance.setOneId(categoryJson.optString("oneId"));
					homeEntrance.setTwoId(categoryJson.optString("twoId"));
					homeEntrance.setOneContent(categoryJson.optString("oneContent"));
					homeEntrance.setTwoContent(categoryJson.optString("twoContent"));
					homeEntrance.setImg(categoryJson.optString("img"));
					headerInfo.homeEntrances.add(homeEntrance);
				}								
			}
			
			// tejia and tuijian are single optional objects; when one is absent its header fields
			// are left unset here.
			JSONObject tejiaJson=json.optJSONObject("tejia");
			if(tejiaJson!=null){
				headerInfo.tejiaImg=tejiaJson.optString("goodsImage");
				headerInfo.tejiaName=tejiaJson.optString("goodsName");
				// Prices here are kept as strings, not parsed into numbers.
				headerInfo.tejiaPrice=tejiaJson.optString("goodsPrice");
				headerInfo.tejiaBusinessId=tejiaJson.optString("businessId");
				headerInfo.tejiaGoodsId=tejiaJson.optString("id");
			}
			
			JSONObject tuijianJson=json.optJSONObject("tuijian");
			if(tuijianJson!=null){
				headerInfo.tuijianImg=tuijianJson.optString("goodsImage");
				headerInfo.tuijianName=tuijianJson.optString("goodsName");
				headerInfo.tuijianPrice=tuijianJson.optString("goodsPrice");
				headerInfo.tuijianBusinessId=tuijianJson.optString("businessId");
				headerInfo.tuijianGoodsId=tuijianJson.optString("id");
			}
		 
			TakeoutSuspensionInfo suspensionInfo=new TakeoutSuspensionInfo();
				// The fixed first tab has twoId "0" and starts selected; it comes before the
				// category tabs, so with three categories the tab list holds four entries with
				// index 0 selected.
				SuspensionTypeItem item=new SuspensionTypeItem();
				item.twoContent="附近推荐";
				item.twoId="0";
				item.isSelect=true;
				suspensionInfo.list.add(item);
			    info.typeItemList.add(item);
				
			JSONArray categoryArray2=json.optJSONArray("categorys");
			if(categoryArray2!=null){
					for(int i=0;i<categoryArray2.length();i++){
						JSONObject categoryJson=categoryArray2.optJSONObject(i);
						SuspensionTypeItem suspendItem=new SuspensionTypeItem();
						suspendItem.oneId=categoryJson.optString("oneId");
						suspendItem.twoId=categoryJson.optString("twoId");
						suspendItem.oneContent=categoryJson.optString("oneContent");
						suspendItem.twoContent=categoryJson.optString("twoContent");
						suspendItem.img=categoryJson.optString("img");
						// Every category tab starts unselected, leaving the fixed tab as the only
						// selected one.
						suspendItem.isSelect=false;
						suspensionInfo.list.add(suspendItem);
						info.typeItemList.add(suspendItem);
					}
			}
			// Order matters: the header goes in before the tab bar, so it sits at index 0 and the
			// tabs at index 1.
			info.list.add(headerInfo);
			info.list.add(suspensionInfo);
		}
		return info;
	}
	
}
