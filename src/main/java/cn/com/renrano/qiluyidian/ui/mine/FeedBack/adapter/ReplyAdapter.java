/*
 * Shows a feedback conversation as a header followed by messages. Each message picks one of two
 * layouts from its is_official field. getItemViewType maps the header to -2, an is_official of "1"
 * to REPLY_TYPE (custom_fb_user_reply with ReplyHolder), and anything else to FEEDBACK_TYPE
 * (custom_fb_dev_reply with FeedHolder). onCreateItemViewHolder and onBindItemViewHolder switch on
 * the same values, so a holder is always cast to the class it was created as. No footer holder is
 * provided.
 */
package cn.com.renrano.qiluyidian.ui.mine.FeedBack.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.AbstractRecyclerViewFooterAdapter;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.holder.FeedHolder;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.holder.ReplyHolder;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.model.FeedBackObj;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends AbstractRecyclerViewFooterAdapter<RecyclerView.ViewHolder, FeedBackObj, FeedBackObj,FeedBackObj> {

    /**
     * Kept from the constructor, but the shown methods read messages through the base class's
     * getItem.
     */
    List<FeedBackObj> list = new ArrayList<>();
    Context context;
    /**
     * These two codes must differ from each other and from the -2 used for the header, because all
     * three are used to choose a layout and holder.
     */
    public  final  int REPLY_TYPE = 170 ;
    public  final int FEEDBACK_TYPE = 187 ;

    LayoutInflater inflater;

    public ReplyAdapter(List<FeedBackObj> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // An unmatched view type leaves this null.
        RecyclerView.ViewHolder holder = null ;
        switch (viewType){
            case REPLY_TYPE://回复的holder
                View view = inflater.inflate(R.layout.custom_fb_user_reply,parent,false);
                holder = new ReplyHolder(view);
                break;
            case FEEDBACK_TYPE:
                View view2 = inflater.inflate(R.layout.custom_fb_dev_reply,parent,false) ;
                holder = new FeedHolder(view2) ;
                break;
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        // The header uses the FeedHolder class only to wrap its layout, and onBindTopViewHolder
        // binds nothing to it.
        return new FeedHolder(inflater.inflate(R.layout.view_list_header_feedback,parent,false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position so that the cast below matches the holder
        // class created for that type.
        int viewType = getItemViewType(position);
        FeedBackObj obj = getItem(position);
        switch (viewType){
            case REPLY_TYPE://回复的holder
                ReplyHolder vh = (ReplyHolder) holder;
                vh.fillData(obj);
                break;
            case FEEDBACK_TYPE:
                FeedHolder vHolder = (FeedHolder) holder;
                vHolder.fillData(obj);
                break;
        }
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
    @Override
    public int getItemViewType(int position) {//转成viewType
        // Example: a message with is_official "1" returns 170, which inflates custom_fb_user_reply
        // into a ReplyHolder. A message with "0" returns 187 and gets a FeedHolder.
        if (isTopPosition(position)) {
            return -2;
        } else {
            FeedBackObj obj = getItem(position) ;
            if (obj.getIs_official().equals("1")){
                return REPLY_TYPE ;
            }else {
                return  FEEDBACK_TYPE ;
            }
        }
    }
}
