/*
 * Binds one subscription search result: a logo loaded through Universal Image Loader, a title and
 * a text body. The subscribe button is always hidden in this row. ImageLoader.getInstance() must
 * have been initialised before fillData runs, or displayImage fails.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.view.XCRoundRectImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchSubScribeItemViewHolder extends RecyclerView.ViewHolder {

    public XCRoundRectImageView subLogo;

    public TextView subTitle;
    public TextView subContext;
    public ImageButton subOrder;

    private Context context;

    public SearchSubScribeItemViewHolder(View itemView) {
        super(itemView);
        subLogo = (XCRoundRectImageView) itemView.findViewById(R.id.iv_item_logo);
        subTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
        subContext = (TextView) itemView.findViewById(R.id.tv_item_content);
        subOrder = (ImageButton) itemView.findViewById(R.id.tv_item_sub);
        context = itemView.getContext();

    }

    /**
     * Hides the subscribe button on every bind, so a row recycled from another view type cannot
     * keep it visible.
     */
    public void fillData(SubscribeObject subObject) {

        String imgUrl = subObject.getPic();
        ImageLoader.getInstance().displayImage(imgUrl, subLogo);
        subTitle.setText(subObject.getSubTitle());
        subContext.setText(subObject.getContent());

        subOrder.setVisibility(View.GONE);
    }


}
