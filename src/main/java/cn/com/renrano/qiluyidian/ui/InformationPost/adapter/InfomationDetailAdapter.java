package cn.com.renrano.qiluyidian.ui.InformationPost.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.CommentsAdapter;
import cn.com.renrano.qiluyidian.base.HeaderRecyclerViewAdapter;
import cn.com.renrano.qiluyidian.holder.NewsLoadAllHolder;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.IntelligenceDetailListObj;
import cn.com.renrano.qiluyidian.obj.IntelligenceDetailTop;
import cn.com.renrano.qiluyidian.ui.InformationPost.Holder.InfoDetailHeaderHolder;
import cn.com.renrano.qiluyidian.ui.InformationPost.Holder.InfoDetailItemHolder;
import cn.com.renrano.qiluyidian.ui.InformationPost.Holder.InfoDetailTopHolder;

/**
 * Detail page of a reader post: the post itself on top, a "n条答复" header, the replies, and a
 * footer that is either "loaded all" or, built with true, the no-reply picture.
 */
public class InfomationDetailAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, IntelligenceDetailTop,
        String, IntelligenceDetailListObj, CommonFooterData> {

    Context context;
    LayoutInflater inflater;
    CommentsAdapter.OnPushCommentBtnListener onPushCommentBtnListener;

    public InfomationDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Reply rows pass the listener the row's reply index and the popup choice.
     */
    public void setOnPushCommentBtnListener(CommentsAdapter.OnPushCommentBtnListener listener) {
        this.onPushCommentBtnListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_info_detail_top, parent, false);
        return new InfoDetailTopHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_info_detail_header, parent, false);
        return new InfoDetailHeaderHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_load_all_bottom, parent, false);
        return new NewsLoadAllHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_info_detail_reply, parent, false);
        return new InfoDetailItemHolder(view);
    }

    @Override
    protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {
        IntelligenceDetailTop top = getTop();
        InfoDetailTopHolder topHolder = (InfoDetailTopHolder) holder;
        // The top row holds the post's media views, so it is kept out of the recycle pool.
        topHolder.setIsRecyclable(false);
        topHolder.fillData(top);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        InfoDetailHeaderHolder headerHolder = (InfoDetailHeaderHolder) holder;
        headerHolder.fillData(getHeader());
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonFooterData footer = getFooter();
        NewsLoadAllHolder footerHolder = (NewsLoadAllHolder) holder;
        footerHolder.fillData(footer != null && footer.isEmpty());
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        IntelligenceDetailListObj obj = getItem(position);
        InfoDetailItemHolder itemHolder = (InfoDetailItemHolder) holder;
        // The listener gets the reply's index in the activity's list, not the adapter position.
        itemHolder.setListener(onPushCommentBtnListener, getItemPosition(position));
        itemHolder.fillData(obj);
    }
}
