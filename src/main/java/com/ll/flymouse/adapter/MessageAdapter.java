/*
 * Binds MessageItem records to rows of the helper recycler adapter, showing the title, the time
 * and HTML-rendered content. Row taps are reported through a listener stored on the adapter. Each
 * Holder keeps a reference to its adapter and reads the listener only when a tap happens, so the
 * listener can be set before or after rows are bound.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.MessageItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

public class MessageAdapter extends AppRecyclerAdapter {
    private Context context;
    /**
     * Each MessageAdapter has its own listener.
     */
    private OnItemClickListener onItemClickListener;
    public MessageAdapter(Context cxt) {
        super(cxt);
        addItemHolder(MessageItem.class,Holder.class);
    }

    public static class Holder extends ViewHolder<MessageItem>{
        @BoundView(R.id.item_message_title_tv)
        private TextView itemMessageTitleTv;
        @BoundView(R.id.item_message_time_tv)
        private TextView itemMessageTimeTv;
        @BoundView(R.id.item_message_content_tv)
        private TextView itemMessageContentTv;
        @BoundView(R.id.item_message_rl)
        private RelativeLayout itemMessageRl;

        /**
         * Set from the adapter passed to the constructor. The cast requires that only a
         * MessageAdapter creates this holder; any other adapter type throws ClassCastException.
         */
        private final MessageAdapter owner;

        public Holder(AppRecyclerAdapter adapter, Context cxt, View convertView) {
            super(adapter, cxt, convertView);
            owner = (MessageAdapter) adapter;
        }

        @Override
        public int resourceId() {
            return R.layout.item_message;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(final int i, MessageItem item) {
            itemMessageTitleTv.setText(item.title);
            itemMessageTimeTv.setText(item.createTime);
            // The content is parsed as HTML, so markup in it shows as styled text rather than as
            // raw tags.
            itemMessageContentTv.setText(Html.fromHtml(item.content));

            // A new listener is attached on each bind, so the captured i is the current item's
            // position. If no listener has been set when the tap happens, the tap does nothing.
            itemMessageRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (owner.onItemClickListener!=null)
                        owner.onItemClickListener.onItemClick(i);
                }
            });
        }
    }
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
}
