/*
 * Binds one post's detail header into a RecyclerView row: the constructor looks up the row's child
 * views once, and fillData copies an IntelligenceDetailTop into them on each bind. fillData styles
 * the author name and avatar by user_flag, and shows a distance only for nonzero coordinates with
 * show_distance "1". It then shows either a tappable video cover or an image grid, chosen by
 * whether videourl is empty. Tapping a grid image fills mThumbViewInfoList with every thumbnail's
 * URL and screen bounds and opens PhotoActivity at the tapped index.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost.Holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MediaPlayActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.NewsBigActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.obj.IntelligenceDetailTop;
import cn.com.renrano.qiluyidian.ui.ImageBrowser.PhotoActivity;
import cn.com.renrano.qiluyidian.ui.ImageBrowser.ThumbViewInfo;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationDetailActivity;
import cn.com.renrano.qiluyidian.ui.InformationPost.adapter.ImageGridAdapter;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.MyGridView;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;

public class InfoDetailTopHolder extends RecyclerView.ViewHolder {
    /**
     * Taken from the item view; the grid click handler casts it to InformationDetailActivity, so
     * this holder must be inflated inside that activity.
     */
    Context context;
    ImageView videoImg;
    TextView userName;
    TextView time;
    CircleImageView avtar;
    TextView content;
    TextView local;
    TextView distan;
    GridView gridView;
    FrameLayout videoframe;
    TextView tvTitle;

    /**
     * Reused across taps and cleared at the start of each one, so it holds only the current tap's
     * thumbnails, in image-list order.
     */
    ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();

    public InfoDetailTopHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        avtar = (CircleImageView) itemView.findViewById(R.id.info_post_detail_usratvtar);
        userName = (TextView) itemView.findViewById(R.id.info_post_detail_user_name);
        time = (TextView) itemView.findViewById(R.id.info_post_detail_user_time);
        content = (TextView) itemView.findViewById(R.id.info_post_detail_story);
        // The layout view is a MyGridView but is kept in a plain GridView field.
        gridView = (MyGridView) itemView.findViewById(R.id.info_post_detail_gridview);
        videoImg = (ImageView) itemView.findViewById(R.id.info_post_detail_video_img);
        local = (TextView) itemView.findViewById(R.id.info_post_detail_location_tv);
        distan = (TextView) itemView.findViewById(R.id.info_post_detail_location_distan);
        videoframe = (FrameLayout) itemView.findViewById(R.id.info_post_frame);
        tvTitle = (TextView) itemView.findViewById(R.id.info_post_title);

        Logger.i("tvTitle.getTop -- " + tvTitle.getTop());
    }

    /**
     * user_flag and show_distance are compared with equals, so both must be non-null on the data
     * passed in.
     */
    public void fillData(IntelligenceDetailTop data) {
        Glide.with(context).load(data.getUser_img()).into(avtar);
        userName.setText(data.getUser_name());
        time.setText(data.getTimestr());
        content.setText(data.getContent());
        local.setText(data.getAddress());

        // "-1" gets the info_g_v badge and a yellow name, "1" the info_q_v badge and a blue name,
        // and any other value no badge and a blue name; clearing the drawables in the last branch
        // removes a badge a recycled row may still hold.
        if (data.getUser_flag().equals("-1")) {

            userName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.info_g_v), null);
            userName.setTextColor(context.getResources().getColor(R.color.yellow));

        } else if (data.getUser_flag().equals("1")) {
            userName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.info_q_v), null);
            userName.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            userName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            userName.setTextColor(context.getResources().getColor(R.color.blue));

        }
        // For "-1" the pending Glide request on avtar is cancelled before the fixed yidian image
        // is set, so an earlier load cannot land on top of it; other flags load the user image
        // through a SimpleTarget that sets the drawable once it is ready.
        if (data.getUser_flag().equals("-1")) {
            Glide.clear(avtar);
            avtar.setImageResource(R.mipmap.yidian);
        } else {
            Glide.with(context).load(data.getUser_img()).placeholder(R.mipmap.user_mine_default).into(
                    new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            avtar.setImageDrawable(resource);
                        }
                    });
        }
        // The && chain short-circuits, so parseDouble runs only on strings isPositiveDecimal has
        // accepted; a coordinate parsing to 0.0 still skips the distance, and the distance is
        // measured from the app's stored la and lo to the post's point.
        if (CommonUtil.isPositiveDecimal(data.getUser_latitude()) && CommonUtil.isPositiveDecimal(
                data.getUser_longitude()) && Double.parseDouble(data.getUser_latitude()) != 0.0 &&
                Double.parseDouble(data.getUser_longitude()) != 0.0 && data.getShow_distance().equals("1")) {
            LatLng latLng2 = new LatLng(Double.parseDouble(data.getUser_latitude()), Double.parseDouble(data.getUser_longitude()));
            LatLng ll = new LatLng(MyApplication.getInstance().getLa(), MyApplication.getInstance().getLo());
            String distance = CommonUtil.getDistance(ll, latLng2);
            // An empty distance leaves distan's text as it was.
            if (!TextUtils.isEmpty(distance)) {
                distan.setText(context.getString(R.string.info_distance, CommonUtil.getDistance(ll, latLng2)));
            }

        }
        // A non-empty videourl hides the grid and shows the video frame; tapping the cover passes
        // the URL as "urlPlay" to MediaPlayActivity.
        if (!CommonUtil.isEmpty(data.getVideourl())) {
            gridView.setVisibility(View.GONE);
            videoframe.setVisibility(View.VISIBLE);
            Glide.with(context).load(data.getVideoimg()).into(videoImg);
            videoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MediaPlayActivity.class);
                    intent.putExtra("urlPlay", data.getVideourl());
                    context.startActivity(intent);
                }
            });
        } else {
            gridView.setVisibility(View.VISIBLE);
            videoframe.setVisibility(View.GONE);
            // Columns follow the image count: 1 image gives 1 column, 2 or 4 give 2 columns (4
            // forms a 2x2 block), and 0, 3 or 5 and up give 3, so 5 images lay out as rows of 3
            // and 2.
            if (data.getImagelist().size() == 1) {
                gridView.setNumColumns(1);
            } else if (data.getImagelist().size() == 2 || data.getImagelist().size() == 4) {
                gridView.setNumColumns(2);
            } else {
                gridView.setNumColumns(3);
            }

            // A new adapter is made on each bind, so the grid never shows the images of a previous
            // post.
            ImageGridAdapter adapter = new ImageGridAdapter(context, data.getImagelist());
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();


            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mThumbViewInfoList.clear();

                    // Collect each thumbnail's on-screen bounds for the photo browser transition
                    for (int i = 0; i < data.getImagelist().size(); i++) {
                        Rect bounds = new Rect();
                        // Relies on the grid having one attached child per image, in list order;
                        // getChildAt returns null for an index with no attached child.
                        ImageView thumbView = (ImageView) gridView.getChildAt(i).findViewById(R.id.iv_item_topic_comment_images);

                        // Fills bounds with the thumbnail's visible area in screen coordinates,
                        // which PhotoActivity receives together with the image URL.
                        thumbView.getGlobalVisibleRect(bounds);

                        String imgUrl = data.getImagelist().get(i).getImgurl();

                        mThumbViewInfoList.add(new ThumbViewInfo(data.getImagelist().get(i).getImgurl(), bounds));
                    }
                    // position is the tapped grid index, which matches the list index because
                    // thumbnails were added in image order.
                    PhotoActivity.startActivity((InformationDetailActivity) context, mThumbViewInfoList, position);

                }
            });
        }

    }

    /**
     * Starts NewsBigActivity with urls2 under "list" and position under "index"; both branches put
     * the same index whatever the list size.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent();
        intent.setClass(context, NewsBigActivity.class);
        if (urls2.size() == 1) {
            intent.putExtra("index", position);
        } else {
            intent.putExtra("index", position);
        }
        intent.putStringArrayListExtra("list", urls2);
        context.startActivity(intent);
    }

    protected void imageBrower2(int position, ArrayList<String> urls2) {
        Intent intent = new Intent();
        intent.setClass(context, NewsBigActivity.class);
        if (urls2.size() == 1) {
            intent.putExtra("index", position);
        } else {
            intent.putExtra("index", position);
        }
        intent.putStringArrayListExtra("list", urls2);
        context.startActivity(intent);
    }


}
