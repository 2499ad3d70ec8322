/*
 * Sends an upload request bound to the "files/upload" path. On success it turns the reply into an
 * Info that holds the raw "data" string plus its comma-separated pieces. A reply whose "success"
 * flag is false or absent yields null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@HttpInlet(value="files/upload")
public class GetFilesUpload extends BaseAsyPost<GetFilesUpload.Info>{

    public List<File> files;

    public GetFilesUpload(AsyCallBack<Info> cb) {
        super(cb);
    }

    @Override
    protected Info parser(JSONObject json) throws Exception {
        if(json.optBoolean("success")){
            Info info=new Info();
            info.data=json.optString("data");
            // the returned paths are comma separated
            String[] split = json.optString("data").split(",");
            if(split!=null){
                for(int i=0;i<split.length;i++){
                    // Each piece is kept as it is, so "a.png,b.png" gives two entries and an empty
                    // "data" gives one empty string.
                    info.list.add(split[i]);
                }
            }else{
                info.list.add(json.optString("data"));
            }
            return info;
        }
        return null;
    }

    public class Info{

        public String data;

        public List<String> list=new ArrayList<>();
    }
}
