/*
 * Shows a list of picture news items, each with a title, an image, like and tread counts, a
 * comment count, a collect toggle and a share button. When the image, title or comment count is
 * tapped, an intent is built that opens either the detail screen or the comments screen. A like or
 * tread vote is allowed once per item: fillData reads local vote records from the database helper
 * to restore the highlighted state, and a click writes the record before it sends the request.
 * Tapping an image records its position and holder, so the host can later call notifyP to update
 * that item's collect state or vote counts.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.entities.NewsBeautyCheckEntity;
import cn.com.renrano.qiluyidian.fragment.NewsToolFragment;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.BeautyChannelObj;
import cn.com.renrano.qiluyidian.ui.CommentsActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyChannelAdapter extends RecyclerView.Adapter {
    /**
     * Backing data, set through setList; getItemCount treats null as empty, but notifyP calls
     * list.size() and expects a list to be set.
     */
    private List<BeautyChannelObj> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Position of the last item whose image was tapped. It starts at 0 until a tap sets it, so
     * notifyP also checks mHolder before it acts.
     */
    private int mP;
    /**
     * Holder of the last image-tapped item; it stays null until the first image tap, and notifyP
     * does nothing until then.
     */
    private BViewHolder mHolder;
    /**
     * Local store of vote records keyed by content id; a record's comment type "1" marks a like
     * and "2" marks a tread.
     */
    private DbFunction dbFunction;

    public BeautyChannelAdapter(Context context, DbFunction dbFunction) {
        this.context = context;
        this.dbFunction = dbFunction;
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<BeautyChannelObj> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_beauty_channel_layout, null);
        BViewHolder viewHolder = new BViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Listeners are attached again on every bind, so each one holds the item and position of
        // the current binding and not of an earlier recycled use.
        final BeautyChannelObj obj = list.get(position);
        final int t = position;
        final BViewHolder viewHolder = (BViewHolder) holder;
        viewHolder.fillData(obj);
        // Only the image tap saves mP and mHolder; title and comment taps open screens without
        // marking an item for notifyP.
        viewHolder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mP = t;
                mHolder = viewHolder;
                goToDetail(obj, 0);
            }
        });
        viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToDetail(obj, 0);
            }
        });
        viewHolder.tvTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToDetail(obj, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * currentItem 0 opens the detail screen with the id under "newsid"; any other value opens the
     * comments screen with the id under "id". Both intents get newstype 1 and currentItem, and
     * detailUrl is added only when it is not empty.
     */
    void goToDetail(BeautyChannelObj obj, int currentItem) {
        Intent intent = null;
        if (currentItem == 0) {
            intent = new Intent(context,
                    NewsNormalDetailActivity.class);
            intent.putExtra("newsid",
                    String.valueOf(obj.getConentid()));
        } else {
            intent = new Intent(context, CommentsActivity.class);
            intent.putExtra("id", String.valueOf(obj.getConentid()));
        }
        // Put after the branch so both target screens get the same extras.
        intent.putExtra("newstype", 1);
        intent.putExtra("currentItem", currentItem);
        if (!CommonUtil.isEmpty(obj.getDetailurl())) {
            intent.putExtra("detailUrl", obj.getDetailurl());
        }
        context.startActivity(intent);
    }

    /**
     * Sets the collect flag of the last image-tapped item to the given state as text, for example
     * 1 becomes "1", then asks for a redraw. fillData reads that flag back to choose the heart
     * icon and label.
     */
    public void notifyP(int state) {
        if (mP >= 0 && mP < list.size() && mHolder != null) {
            BeautyChannelObj obj = list.get(mP);
            obj.setIscollect(state + "");
            // notifyDataSetChanged right after also redraws every visible row, not only mP.
            notifyItemChanged(mP);
            notifyDataSetChanged();
        }
    }

    /**
     * Reads the stored vote record for the last image-tapped item and adds one to the matching
     * model count, so later binds show the vote. A like turns praisecount 4 into 5. A tread turns
     * trample sum "7" into "8" only when isNumeric accepts the string; otherwise the text is kept
     * as it is.
     */
    public void notifyP() {
        if (mP >= 0 && mP < list.size() && mHolder != null) {
            BeautyChannelObj o = list.get(mP);
            NewsBeautyCheckEntity isE = dbFunction.newsBeautyCheckIsExist(o.getConentid());

            // Without a stored record the counts are not changed, but the row is still redrawn.
            if (isE != null) {
                if ("1".equals(isE.getCommentType())) {
                    o.setIsClickLike(true);
                    int c = o.getPraisecount();
                    c = c + 1;
                    o.setPraisecount(c);

                } else if ("2".equals(isE.getCommentType())) {

                    o.setIsClickHerd(true);
                    String c = o.getTrample_sum();
                    boolean is = NewsToolFragment.isNumeric(c);

                    if (is) {
                        int trampleCount = Integer.parseInt(c);
                        o.setTrample_sum((trampleCount + 1) + "");
                    }
                }
            }

            notifyItemChanged(mP);
            notifyDataSetChanged();
        }
    }

    class BViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        ImageView ivImg;
        TextView tvUp;
        TextView tvDown;
        TextView tvTalk;
        TextView tvHeart;
        TextView tvShare;
        ImageView ivLine;

        /**
         * Sizes the image to the screen width less 32dp, and caps its height at five times that
         * width. For example, on a 1080px screen at density 3, 32dp is 96px, so the width is 984px
         * and the maximum height is 4920px.
         */
        public BViewHolder(View convertView) {
            super(convertView);
            tvTitle = (TextView) convertView.findViewById(R.id.beauty_c_title);
            ivImg = (ImageView) convertView.findViewById(R.id.beauty_c_img);
            ivLine = (ImageView) convertView.findViewById(R.id.beauty_line);
            int screenWidth = Screens.getScreenSize(context)[0];
            ViewGroup.LayoutParams lp = ivImg.getLayoutParams();
            lp.width = screenWidth - dip2px(context, 32);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ivImg.setLayoutParams(lp);
            ivImg.setMaxWidth(screenWidth - dip2px(context, 32));
            ivImg.setMaxHeight((screenWidth - dip2px(context, 32)) * 5);
            tvUp = (TextView) convertView.findViewById(R.id.beauty_c_b_favor_txt);
            tvDown = (TextView) convertView.findViewById(R.id.beauty_c_b_unfavor_txt);
            tvTalk = (TextView) convertView.findViewById(R.id.beauty_c_b_talk_txt);
            tvHeart = (TextView) convertView.findViewById(R.id.beauty_c_b_collect_txt);
            tvShare = (TextView) convertView.findViewById(R.id.beauty_c_b_share_txt);
        }


        /**
         * Binds one item. A stored vote record sets the model's like or tread flag and colours
         * that button yellow with the active icon; no record, or a type other than "1" or "2",
         * leaves both buttons grey. The model flags set here block later vote clicks on this item.
         */
        public void fillData(final BeautyChannelObj obj) {

            tvTitle.setText(obj.getConenttitle());
            ImageLoader.getInstance().displayImage(obj.getConentimg1(), ivImg);
            NewsBeautyCheckEntity isE = dbFunction.newsBeautyCheckIsExist(obj.getConentid());
            if (isE != null) {
                if ("1".equals(isE.getCommentType())) {
                    obj.setIsClickLike(true);
                    tvUp.setTextColor(context.getResources().getColor(R.color.yellow));
                    tvUp.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.btn_is_favor1), null, null, null);

                    tvDown.setTextColor(context.getResources().getColor(R.color.news_gray_tv));
                    tvDown.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.ic_unhate), null, null, null);
                } else if ("2".equals(isE.getCommentType())) {
                    obj.setIsClickHerd(true);
                    tvUp.setTextColor(context.getResources().getColor(R.color.news_gray_tv));
                    tvUp.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.btn_prase1), null, null, null);

                    tvDown.setTextColor(context.getResources().getColor(R.color.yellow));
                    tvDown.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.ic_hate), null, null, null);

                } else {
            /*
            点赞
            */
                    tvUp.setTextColor(context.getResources().getColor(R.color.news_gray_tv));
                    tvUp.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.btn_prase1), null, null, null);
            /*
            踩赞
            */
                    tvDown.setTextColor(context.getResources().getColor(R.color.news_gray_tv));
                    tvDown.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.ic_unhate), null, null, null);
                }
            } else {
            /*
            点赞
            */
                tvUp.setTextColor(context.getResources().getColor(R.color.news_gray_tv));
                tvUp.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.btn_prase1), null, null, null);
            /*
            踩赞
            */
                tvDown.setTextColor(context.getResources().getColor(R.color.news_gray_tv));
                tvDown.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.ic_unhate), null, null, null);
            }

            tvUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs a network connection; offline, a toast is shown and neither the model,
                    // the view nor the database changes.
                    if (!CommonUtil.isNetworkConnected(context)) {
                        ToastTool.showToast(context
                                .getString(R.string.network_fail_info));
                        return;
                    }

                    // A vote is accepted only while the item has neither a like nor a tread, so
                    // each item takes at most one vote of either kind.
                    if (!obj.isClickLike() && !obj.isClickHerd()) {
                        obj.setIsClickLike(true);
                        tvUp.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.btn_is_favor1), null, null, null);
                        int c = obj.getPraisecount();
                        // Only the label shows the count plus one; praisecount in the model stays
                        // the same until notifyP increments it.
                        tvUp.setText((c + 1) + "");
                        tvUp.setTextColor(context.getResources().getColor(R.color.yellow));

                /*
                存到本地字段代表已经点击
                 */
                        dbFunction.saveNewsBeautyCheckData(obj.getConentid() + "", "1");
                        doClickelike(obj.getConentid() + "");
                    }

                }
            });
            // Both branches produce the decimal text of praisecount, so zero shows as "0".
            if (obj.getPraisecount() == 0) {
                tvUp.setText("0");
            } else {
                tvUp.setText(obj.getPraisecount() + "");
            }

            tvDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtil.isNetworkConnected(context)) {
                        ToastTool.showToast(context
                                .getString(R.string.network_fail_info));
                        return;
                    }

                    if (!obj.isClickLike() && !obj.isClickHerd()) {
                        obj.setIsClickHerd(true);
                        tvDown.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.ic_hate), null, null, null);
                        String c = obj.getTrample_sum();
                        boolean is = NewsToolFragment.isNumeric(c);

                        // When the trample sum is not numeric, the icon still changes but the
                        // label text and colour stay the same.
                        if (is) {
                            int trampleCount = Integer.parseInt(c);
                            tvDown.setText((trampleCount + 1) + "");
                            tvDown.setTextColor(context.getResources().getColor(R.color.yellow));
                        }
                /*
                存到本地字段代表已经点击
                 */
                        dbFunction.saveNewsBeautyCheckData(obj.getConentid() + "", "2");
                        doClickeHerd(obj.getConentid() + "");
                    }

                }
            });
            // While obj.isClicklike() is true, this returns true and consumes every touch on the
            // tread button. tvDown's click listener then never fires, and the touch only keeps the
            // liked icon on the like button.
            tvDown.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (obj.isClicklike()) {
                        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                            tvUp.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.btn_is_favor1), null, null, null);
                        } else {
                            tvUp.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.btn_is_favor1), null, null, null);
                        }
                        return true;
                    }
                    return false;
                }
            });

            // A trample sum of the literal text "null" shows as an empty label; "0" and any other
            // value show as they are.
            tvDown.setText(obj.getTrample_sum().equals("null") ? "" : obj.getTrample_sum());
            if ("0".equals(obj.getTrample_sum())) {
                tvDown.setText("0");
            } else {
                tvDown.setText(obj.getTrample_sum().equals("null") ? "" : obj.getTrample_sum());
            }
            // A comment count of "0" hides the comment label, and with it the tap target that
            // opens the comments screen; any other value shows the count with a suffix.
            if ("0".equals(obj.getCommentcount())) {
                tvTalk.setText("");
                tvTalk.setVisibility(View.GONE);
            } else {
                tvTalk.setVisibility(View.VISIBLE);
                tvTalk.setText(obj.getCommentcount() + "条评论");
            }

            tvHeart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!CommonUtil.isNetworkConnected(context)) {
                        ToastTool.showToast(context
                                .getString(R.string.network_fail_info));
                        return;
                    }

                    // When not logged in, this starts the login flow with the context cast to
                    // Activity, and the collect state is not changed.
                    if (!CommonUtil.isLogin()) {
                        CommonUtil.login((Activity) context);
                    } else {
                        // Collect state is text: "1" means collected, and a toggle writes "2" for
                        // not collected. The view is updated at once and the request is sent
                        // after.
                        if ("1".equals(obj.getIscollect())) {
                            obj.setIscollect("2");
                            Logger.d("取消收藏---------------");
                            tvHeart.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.btn_collect), null, null, null);
                            tvHeart.setTextColor(context.getResources().getColor(R.color.news_gray_tv));
                            tvHeart.setText("收藏");

                        } else {
                            Logger.d("收藏---------------");
                            obj.setIscollect("1");
                            tvHeart.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.btn_is_collect1), null, null, null);
                            tvHeart.setTextColor(context.getResources().getColor(R.color.yellow));
                            tvHeart.setText("已收藏");
                        }
                        favorNews(obj);
                    }
                }
            });
            // Every value except "1", including "2", shows the not-collected icon and label.
            if (obj.getIscollect().equals("1")) {
                tvHeart.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.btn_is_collect1), null, null, null);
            } else {
                tvHeart.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.btn_collect), null, null, null);
            }
            tvHeart.setText(obj.getIscollect().equals("1") ? "已收藏" : "收藏");
            // Sharing needs a network connection; offline, only a toast is shown.
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtil.isNetworkConnected(context)) {
                        shareNews(obj);
                    } else {
                        ToastTool.showToast(context
                                .getString(R.string.network_fail_info));
                    }
                }
            });

        }

        /**
         * Sends a like for the given id with the user token. The listener ignores both the
         * response and errors, so the local highlight and database record written before this call
         * stay even if the request fails. The context must be an RxAppCompatActivity for the cast.
         */
        private void doClickelike(String nId) {

            final JSONObject object = new JSONObject();
            // If put throws, the exception is only printed and the request is still sent with the
            // keys added so far.
            try {
                object.put("token", MyApplication.getUserToken());
                object.put("newsid", nId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new HttpManagerUtil.Builder((RxAppCompatActivity)context)
                    .setOnNextListener(new HttpOnNextListener() {
                        @Override
                        public void onNext(JSONObject response, String url) {

                        }

                        @Override
                        public void onError(Exception e, String apiName) {
                        }

                    }).create()
                    .excute(HttpManagerUtil.createService(NewsService.class)
                            .doPariseNews(HttpUtil.getRequestBody(object)));

        }

        /**
         * Sends a tread for the given id in the same form as doClickelike and, like it, ignores
         * the response and errors.
         */
        private void doClickeHerd(String nId) {

            final JSONObject object = new JSONObject();
            try {
                object.put("token", MyApplication.getUserToken());
                object.put("newsid", nId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new HttpManagerUtil.Builder((RxAppCompatActivity)context)
                    .setOnNextListener(new HttpOnNextListener() {
                        @Override
                        public void onNext(JSONObject response, String url) {

                        }

                        @Override
                        public void onError(Exception e, String apiName) {
                        }

                    }).create()
                    .excute(HttpManagerUtil.createService(NewsService.class)
                            .doTreadNews(HttpUtil.getRequestBody(object)));

        }

        /**
         * Plain accessors for the bound views; a setter only replaces the field, and later binds
         * work on whatever view is stored.
         */
        public ImageView getIvImg() {
            return ivImg;
        }

        public void setIvImg(ImageView ivImg) {
            this.ivImg = ivImg;
        }

        public TextView getTvDown() {
            return tvDown;
        }

        public void setTvDown(TextView tvDown) {
            this.tvDown = tvDown;
        }

        public TextView getTvHeart() {
            return tvHeart;
        }

        public void setTvHeart(TextView tvHeart) {
            this.tvHeart = tvHeart;
        }

        public TextView getTvShare() {
            return tvShare;
        }

        public void setTvShare(TextView tvShare) {
            this.tvShare = tvShare;
        }

        public TextView getTvTalk() {
            return tvTalk;
        }

        public void setTvTalk(TextView tvTalk) {
            this.tvTalk = tvTalk;
        }

        public TextView getTvTitle() {
            return tvTitle;
        }

        public void setTvTitle(TextView tvTitle) {
            this.tvTitle = tvTitle;
        }

        public TextView getTvUp() {
            return tvUp;
        }

        public void setTvUp(TextView tvUp) {
            this.tvUp = tvUp;
        }
    }

    /**
     * Opens the share board at the bottom of the main screen's radio view. The item title is the
     * text, and the URL built by getShareUrl is passed as both of the next two arguments, with an
     * empty last argument.
     */
    private void shareNews(BeautyChannelObj obj) {
        // The cast needs the adapter's context to be an Activity.
        CustomShareBoardView shareView = new CustomShareBoardView((Activity) context);
        shareView.setFocusable(true);
        shareView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shareView.showAtLocation(Main.getIntance()
                .getMainRadio(), Gravity.BOTTOM, 0, 0);
        shareView.setShareContent(obj.getConenttitle(), getShareUrl(obj.getConentid()
                        + "", obj.getConenttype()),
                getShareUrl(obj.getConentid()
                        + "", obj.getConenttype()), "");
    }

    /**
     * Builds the web link for a content id from its type. The check passes when either the id or
     * the type is non-empty, and a type with no branch gives an empty string. For example, id "42"
     * with type "3" gives the base address followed by "/news/video/source/app/id/42.html", and
     * type "5" gives "/Good/Index/id/42" with no ".html".
     */
    public static String getShareUrl(String newsId, String type) {
        StringBuffer sbf = new StringBuffer();
        if ((newsId != null && !"".equals(newsId))
                || (type != null && !"".equals(type))) {
            String url = "http://www.newsportal.example";
            if ("1".equals(type)) {
                sbf.append(url).append("/news");
                sbf.append("/show/source/app");
                sbf.append("/id/").append(newsId).append(".html");
            } else if ("2".equals(type)) {
                sbf.append(url).append("/news");
                sbf.append("/images/source/app");
                sbf.append("/id/").append(newsId).append(".html");
            } else if ("3".equals(type)) {
                sbf.append(url).append("/news");
                sbf.append("/video/source/app");
                sbf.append("/id/").append(newsId).append(".html");
            } else if ("4".equals(type)) {
                sbf.append(url).append("/news");
                sbf.append("/subject/source/app");
                sbf.append("/id/").append(newsId).append(".html");
            } else if ("8".equals(type)) {
                sbf.append(url).append("/Speeding/Index/source/app");
                sbf.append("/id/").append(newsId).append(".html");
            } else if ("0".equals(type)) {
                // Type "0" puts the id in a query parameter instead of the path.
                sbf.append(url).append("/invitation/index.html?i=")
                        .append(newsId);
            } else if ("7".equals(type)) {
                // Type "7" puts the id after "/topic_id/" instead of "/id/".
                sbf.append(url).append("/hotissue");
                sbf.append("/hotissuenews");
                sbf.append("/topic_id/").append(newsId).append(".html");
            } else if ("5".equals(type)) {
                sbf.append(url).append("/Good");
                sbf.append("/Index");
                sbf.append("/id/").append(newsId);
            }
        }
        return sbf.toString();
    }

    /**
     * Sends the collect toggle with the token, the content id under "newsids", and operateid "1"
     * when getIsCollect() is true or "2" when it is not. The response and errors are ignored. When
     * not logged in, the login flow starts instead and nothing is sent.
     */
    private void favorNews(final BeautyChannelObj obj) {
        if (CommonUtil.isLogin()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", MyApplication.getUserToken());
                jsonObject.put("newsids", obj.getConentid());
                jsonObject.put("operateid", obj.getIsCollect() ? "1" : "2");
                new HttpManagerUtil.Builder((RxAppCompatActivity) context).setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {

                    }

                    @Override
                    public void onError(Exception e, String url) {

                    }
                }).create().excute(HttpManagerUtil.createService(NewsService.class).doNewsCollect(HttpUtil.getRequestBody(jsonObject)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            CommonUtil.login((Activity) context);
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest whole pixel for positive input. For example,
     * 16dp at density 2.0 is 32 + 0.5 = 32.5, which truncates to 32.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Converts pixels to dp with the same rounding. For example, 45px at density 3.0 is 15 + 0.5 =
     * 15.5, which truncates to 15.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
