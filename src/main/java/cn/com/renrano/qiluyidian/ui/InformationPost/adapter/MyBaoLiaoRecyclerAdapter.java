package cn.com.renrano.qiluyidian.ui.InformationPost.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.AbstractRecyclerViewFooterAdapter;
import cn.com.renrano.qiluyidian.holder.NewsLoadAllHolder;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.MybaoLiaoObj;
import cn.com.renrano.qiluyidian.ui.InformationPost.Holder.MyBaoliaoHolder;

/**
 * The user's own submitted posts: a title row on top, one row per post, and a "loaded all" footer.
 * Deletes are handed to the DelClickListener set by the screen.
 */
public class MyBaoLiaoRecyclerAdapter extends AbstractRecyclerViewFooterAdapter<RecyclerView.ViewHolder, MybaoLiaoObj,
        CommonFooterData, CommonFooterData> {

    Context context;
    LayoutInflater inflater;
    DelClickListener delClickListener;

    public MyBaoLiaoRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setDelClickListener(DelClickListener delClickListener) {
        this.delClickListener = delClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_baoliao, parent, false);
        return new MyBaoliaoHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_load_all_bottom, parent, false);
        return new NewsLoadAllHolder(view);
    }

    /**
     * The title row is static, so NewsLoadAllHolder only keeps the view.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        return new NewsLoadAllHolder(inflater.inflate(R.layout.my_baoliao_list_title, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        MybaoLiaoObj obj = getItem(position);
        MyBaoliaoHolder vh = (MyBaoliaoHolder) holder;
        vh.setDelClickListener(delClickListener);
        // Only the last row gets a plain background; the others a bottom divider.
        vh.fillData(obj, position == getLastPosition());
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public interface DelClickListener {
        void del(MybaoLiaoObj obj);
    }
}
