/*
 * Binds one IntelligenceObj post into a RecyclerView row: the text with an optional badge image,
 * time, comment count, address, distance, and either a video thumbnail or an image grid sized by
 * image count. fillData must run on every bind. It stores the item in intelligenceObj, and all
 * click listeners read that field when tapped, so they act on the most recently bound item. Status
 * 1 shows the published look and allows navigation. Status 2 shows an uploading text. Status 3
 * shows a failure text whose retry and delete taps post messages 1 and 2 to the caller's Handler.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MediaPlayActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.NewsBigActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.InfomationPostImgsAdapter;
import cn.com.renrano.qiluyidian.obj.IntelligenceListImageUrls;
import cn.com.renrano.qiluyidian.obj.IntelligenceObj;
import cn.com.renrano.qiluyidian.ui.ImageBrowser.PhotoActivity;
import cn.com.renrano.qiluyidian.ui.ImageBrowser.ThumbViewInfo;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationDetailActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.MyTouchGridView;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Views are looked up once in the constructor and reused across binds, so every visibility and
 * text set in fillData must be reset on each bind or it carries over from the previous item.
 */
public class InfomationPostHolder extends RecyclerView.ViewHolder {

    LinearLayout container_layout;
    TextView content;
    /**
     * Screen width in pixels (element 0 of Screens.getScreenSize), the base for the grid cell size
     * computed in fillData.
     */
    int width;
    ImageView videoImg;
    MyTouchGridView gridView;
    ImageView videoIcon;
    TextView tm;
    TextView comments;
    TextView local;
    TextView distan;
    ImageView icon;
    TextView status;
    ImageView del;
    ImageView mark;
    Context context;
    /**
     * Shared by the status and del listeners, so a retry tap also blocks a delete tap for the next
     * 2000 ms, and the reverse.
     */
    long lastClickTime;
    /**
     * Latest bound item; the listeners read this field at click time rather than the obj captured
     * when they were created.
     */
    IntelligenceObj intelligenceObj;
    /**
     * Reused on each image click and cleared before it is refilled, so it holds only the bounds
     * from the latest tap.
     */
    ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();
    /**
     * Placeholder text at the start of the content; an ImageSpan over its two characters draws the
     * badge in place of the letters.
     */
    private final static String TV = "TV";
    /**
     * Replaced with a fresh adapter on each image-post bind; a video-post bind leaves the previous
     * adapter in place.
     */
    InfomationPostImgsAdapter adapter = null;

    public InfomationPostHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        container_layout = (LinearLayout) itemView.findViewById(R.id.container_layout);
        content = (TextView) itemView.findViewById(R.id.info_post_content);
        width = Screens.getScreenSize(context)[0];
        videoImg = (ImageView) itemView.findViewById(R.id.info_post_video_img);
        gridView = (MyTouchGridView) itemView.findViewById(R.id.info_post_gridview);
        gridView.setFocusable(false);
        videoIcon = (ImageView) itemView.findViewById(R.id.info_post_video_icon);
        tm = (TextView) itemView.findViewById(R.id.info_post_tm);
        comments = (TextView) itemView.findViewById(R.id.info_post_comment);
        local = (TextView) itemView.findViewById(R.id.info_post_local);
        distan = (TextView) itemView.findViewById(R.id.info_post_distan);
        icon = (ImageView) itemView.findViewById(R.id.info_post_icon);
        status = (TextView) itemView.findViewById(R.id.info_post_status);
        del = (ImageView) itemView.findViewById(R.id.info_post_del);
        mark = (ImageView) itemView.findViewById(R.id.info_post_mark);
    }

    /**
     * A null obj returns at once and leaves the row showing the previous item. The handler
     * receives message what=1 for a retry and what=2 for a delete, each carrying the item.
     */
    public void fillData(final IntelligenceObj obj, final Handler handler) {
        if (obj != null) {
            intelligenceObj = obj;
            int padding = CommonUtil.dip2px(context, 2);
            // Side of one grid cell: three cells across with two gaps and a margin. For example,
            // if width is 1080 and dip2px returns 6 and 96, _w = (1080 - 12 - 96) / 3 = 324.
            int _w = (width - padding * 2 - CommonUtil.dip2px(context, 32)) / 3;

            // The regex " " removes only plain space characters; other whitespace stays.
            String cnt = obj.getSource_content().replaceAll(" ", "");
            SpannableString spannableString = new SpannableString(cnt);
            Drawable drawable = null;
            // A user_flag of "1" or "-1" prefixes "TV " and picks one of two badges; any other
            // value keeps the plain text and leaves drawable null, so no span is added.
            if (obj.getUser_flag().equals("1")) {
                spannableString = new SpannableString(TV + " " + cnt);
                drawable = context.getResources().getDrawable(R.mipmap.info_q_v);
            } else if (obj.getUser_flag().equals("-1")) {
                spannableString = new SpannableString(TV + " " + cnt);
                drawable = context.getResources().getDrawable(R.mipmap.info_g_v);
            }
            if (drawable != null) {
                // ImageSpan draws the drawable within its bounds, so without setBounds the badge
                // would be sized zero and not show.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                // Covers indices 0 to 2, just the "TV" letters; the following space keeps the
                // badge apart from the text.
                spannableString.setSpan(imageSpan, 0, TV.length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            content.setText(spannableString);
            tm.setText(obj.getTimestr());
            comments.setText(context.getString(R.string.comment_count,obj.getCommentcount()));
            local.setText(obj.getAddress());

            // Distance is shown only when both coordinates pass isPositiveDecimal and are nonzero
            // and show_distance is "1"; every other path clears the text so a recycled row never
            // keeps an old distance.
            if (CommonUtil.isPositiveDecimal(obj.getUser_latitude())
                    && CommonUtil.isPositiveDecimal(obj.getUser_longitude())
                    && Double.parseDouble(obj.getUser_latitude()) != 0
                    && Double.parseDouble(obj.getUser_longitude()) != 0
                    && obj.getShow_distance().equals("1")) {
                LatLng latLng2 = new LatLng(Double.parseDouble(obj.getUser_latitude()),
                        Double.parseDouble(obj.getUser_longitude()));
                // The device position is read from the MyApplication singleton at bind time, so
                // the distance reflects where the user was when the row was bound.
                LatLng ll = new LatLng(MyApplication.getInstance().getLa(), MyApplication.getInstance()
                        .getLo());
                // getDistance is called twice; an empty result clears the field instead of
                // formatting an empty distance string.
                if (!TextUtils.isEmpty(CommonUtil.getDistance(ll, latLng2))) {
                    distan.setText(context.getString(R.string.info_distance,
                            CommonUtil.getDistance(ll, latLng2)));
                } else {
                    distan.setText("");
                }
            } else {
                distan.setText("");
            }

            // An empty is_top keeps top at 0, which shows the icon; a non-empty value must be an
            // integer string for parseInt.
            int top = 0;
            if (!TextUtils.isEmpty(obj.getIs_top())) {
                top = Integer.parseInt(obj.getIs_top());
            }

            // Any value up to 10 shows the icon, including 0 and negatives; only values above 10
            // hide it.
            if (top <= 10) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            if ("1".equals(obj.getIs_video())) {
                videoImg.setVisibility(View.VISIBLE);
                videoIcon.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                // The thumbnail fills a two-cell square plus one gap; with _w 324 and padding 6
                // that is 324*2+6 = 654 px each side.
                videoImg.getLayoutParams().width = _w * 2 + padding;
                videoImg.getLayoutParams().height = _w * 2 + padding;
                videoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(obj.getVideoimg()).placeholder(R.mipmap.qlyd_default_z)
                        .error(R.mipmap.qlyd_default_z).into(videoImg);
            } else {
                videoImg.setVisibility(View.GONE);
                videoIcon.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                ArrayList<IntelligenceListImageUrls> imgelist = new ArrayList<>();
                // Server images take priority; only when that list is empty are local paths
                // wrapped as IntelligenceListImageUrls, for example while the post is still
                // uploading.
                if (obj.getImagelist().size() == 0){
                    if (obj.getLocalImageList().size()>0) {
                        for (String imgUrl : obj.getLocalImageList()){
                            IntelligenceListImageUrls imageUrls = new IntelligenceListImageUrls(imgUrl);
                            imgelist.add(imageUrls);
                        }
                    }
                }else {
                    imgelist.addAll(obj.getImagelist());
                }
                int size = imgelist.size();
                // One image gets a single 654 px cell; two or four get a 2x2 grid of the same
                // size; any other count, zero included, gets three columns at 324*3+12 = 984 px.
                if (size == 1) {
                    gridView.setLayoutParams(new FrameLayout.LayoutParams(_w * 2 + padding, _w * 2 + padding));
                    gridView.setNumColumns(1);
                } else if (size == 4 || size == 2) {
                    gridView.setLayoutParams(new FrameLayout.LayoutParams(_w * 2 + padding, _w * 2 + padding));
                    gridView.setNumColumns(2);
                } else {
                    gridView.setLayoutParams(new FrameLayout.LayoutParams(_w * 3 + padding * 2,
                            _w * 3 + padding * 2));
                    gridView.setNumColumns(3);
                }
                gridView.setHorizontalSpacing(padding);
                gridView.setVerticalSpacing(padding);
                // A new adapter is built on each bind, so the grid never shows images from the
                // row's previous item.
                adapter = new InfomationPostImgsAdapter(context, imgelist);
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // A tap on the grid's empty area opens the detail page like the rest of the item
                gridView.setOnTouchBlankPositionListener(new MyTouchGridView.OnTouchBlankPositionListener() {
                    @Override
                    public void onTouchBlank(MotionEvent event) {
                        // Only a published item (status 1) opens the detail page; uploading and
                        // failed items ignore the tap.
                        if (intelligenceObj.getStatus() ==1){
                            Intent intent = new Intent(context, InformationDetailActivity.class);
                            intent.putExtra("contentid", intelligenceObj.getSource_id());
                            intent.putExtra("is_video", intelligenceObj.getIs_video());
                            context.startActivity(intent);
                        }
                    }
                });
            }
            // Status values other than 1, 2 or 3 change none of these views, so they keep the
            // visibilities set by the previous bind.
            if (obj.getStatus() ==1){
                tm.setVisibility(View.VISIBLE);
                comments.setVisibility(View.VISIBLE);
                local.setVisibility(View.VISIBLE);
                status.setVisibility(View.GONE);
                del.setVisibility(View.GONE);
                distan.setVisibility(View.VISIBLE);
            }else if (obj.getStatus() ==2){
                tm.setVisibility(View.GONE);
                comments.setVisibility(View.GONE);
                local.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                status.setText("上传中.......");
                del.setVisibility(View.GONE);
                distan.setVisibility(View.GONE);
            }else if (obj.getStatus() ==3){
                tm.setVisibility(View.GONE);
                comments.setVisibility(View.GONE);
                local.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                status.setText("上传失败， 点击重试!");
                del.setVisibility(View.VISIBLE);
                distan.setVisibility(View.GONE);
            }

            // The whole row opens InformationDetailActivity with the item's source id and is_video
            // flag, again only for status 1.
            container_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (intelligenceObj.getStatus() ==1){
                        Intent intent = new Intent(context, InformationDetailActivity.class);
                        intent.putExtra("contentid", intelligenceObj.getSource_id());
                        intent.putExtra("is_video", intelligenceObj.getIs_video());
                        context.startActivity(intent);
                    }
                }
            });

            videoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (intelligenceObj.getStatus() ==1){
                        // Playback needs the network, so an offline tap shows a toast instead of
                        // starting MediaPlayActivity.
                        if (CommonUtil.isNetworkConnected(context)) {
                            Intent intent = new Intent(context, MediaPlayActivity.class);
                            intent.putExtra("urlPlay", intelligenceObj.getVideourl());
                            context.startActivity(intent);
                        } else {
                            ToastTool.showToast("网络异常，请检查网络");
                        }
                    }

                }
            });

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (intelligenceObj.getStatus() ==1){
                        // The viewer opens only when the tapped image reports isLoaded, so a tap
                        // on a cell still loading does nothing.
                        if (adapter != null && adapter.getImgelist().get(position).isLoaded()) {
                            Logger.d("Glide   imageUrl -- "+adapter.getImgelist().get(position).getImgurl()+"-squarelistsmall");
                            mThumbViewInfoList.clear();
                            for (int i = 0; i < adapter.getImgelist().size(); i++) {
                                Rect bounds = new Rect();
                                // Each cell's on-screen rectangle is collected with its URL so
                                // PhotoActivity receives the thumbnail positions along with the
                                // tapped index.
                                ImageView thumbView = (ImageView) gridView.getChildAt(i).findViewById(R.id.iv_item_topic_comment_images);
                                thumbView.getGlobalVisibleRect(bounds);
                                adapter.getImgelist().get(i).getImgurl();
                                mThumbViewInfoList.add(new ThumbViewInfo(adapter.getImgelist().get(i).getImgurl(), bounds));
                            }
                            // The cast means the row's context must be a Main activity for the
                            // viewer to open.
                            PhotoActivity.startActivity((Main) context, mThumbViewInfoList, position);
                        }
                    }
                }
            });

            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (intelligenceObj.getStatus() ==3){
                        // Ignores taps within 2000 ms of the last retry or delete.
                        if ((System.currentTimeMillis() - lastClickTime) > 2000) {
                            // The item is marked uploading and the label changed before message 1
                            // is sent; the other views keep the failed layout until the row is
                            // bound again.
                            intelligenceObj.setStatus(2);
                            status.setText("上传中...");
                            handler.obtainMessage(1, intelligenceObj).sendToTarget();
                            lastClickTime = System.currentTimeMillis();
                        }
                    }
                }
            });

            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (intelligenceObj.getStatus() ==3){
                        if ((System.currentTimeMillis() - lastClickTime) > 2000) {
                            // Message 2 asks the handler to delete the failed item; its status is
                            // left at 3 here.
                            handler.obtainMessage(2, intelligenceObj).sendToTarget();
                            lastClickTime = System.currentTimeMillis();
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens NewsBigActivity at the given index with the URL list; both branches put the same index
     * extra, so the list size does not change the result.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent();
        intent.setClass(context, NewsBigActivity.class);
        if (urls2.size() == 1) {
            intent.putExtra("index", position);
        } else {
            intent.putExtra("index", position);
        }
        // 保存要进行图片查看的url
        intent.putStringArrayListExtra("list", urls2);
        context.startActivity(intent);
    }
}
