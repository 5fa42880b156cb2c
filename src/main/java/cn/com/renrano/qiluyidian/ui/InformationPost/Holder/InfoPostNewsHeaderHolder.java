/*
 * Builds the top carousel of an information-post list from its top-news items and opens the right
 * detail screen when a page is tapped. fillData sets up the pager and an ImagePagerAdapter fed by
 * two parallel lists, image URLs and titles, built from the same item list. A tap first reports a
 * click count, then picks a target activity from the item's numeric content type. Live items whose
 * status is "1" or "4" first go through a live-info request, and that request's reply picks
 * between the live and replay screens. Both network calls cast the holder's context to
 * RxAppCompatActivity, so the row must sit inside such an activity.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost.Holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SubjectActivity;
import cn.com.renrano.qiluyidian.TopicDetailActivity;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.ui.InformationPost.model.InfoPostHeaderData;
import cn.com.renrano.qiluyidian.ui.InformationPost.model.InfoPostTopNews;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.AutoScrollViewPager.AutoScrollViewPager;
import cn.com.renrano.qiluyidian.view.AutoScrollViewPager.ListUtils;
import cn.com.renrano.qiluyidian.view.AutoScrollViewPager.ZoomOutPageTransformer;
import cn.com.renrano.qiluyidian.view.AutoScrollViewPager.adapter.ImagePagerAdapter;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the carousel views and the item view's context, which later starts every detail activity
 * and network call.
 */
public class InfoPostNewsHeaderHolder extends RecyclerView.ViewHolder {
    RelativeLayout viewPagerContainer;
    AutoScrollViewPager viewPager;
    Context context;

    public InfoPostNewsHeaderHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        viewPagerContainer = (RelativeLayout) itemView.findViewById(R.id.viewPagerContainer);
        viewPager = (AutoScrollViewPager) itemView.findViewById(R.id.view_pager);
        if (viewPagerContainer != null) {
            // Sizes the container to the full screen width, with a height of one third of (screen
            // width minus 32dp) plus 16dp; for example, on a 1080px screen where 32dp is 96px and
            // 16dp is 48px, the height is 984 / 3 + 48 = 376px.
            int width = Screens.getScreenSize(context)[0] - CommonUtil.dip2px(context, 32);
            viewPagerContainer.getLayoutParams().width = Screens.getScreenSize(context)[0];
            viewPagerContainer.getLayoutParams().height = width / 3 + CommonUtil.dip2px(context, 16);
        }
    }

    public void fillData(final InfoPostHeaderData infoPostHeaderData) {
        // Keeps three pages on each side of the current one alive, so the zoom-out transform has
        // neighbours to draw.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        //自动滚动的时间间隔
        viewPager.setPageMargin(0);
        viewPager.setInterval(2000);
        //调用startAutoScroll的前提是已调用setInterval函数
        viewPager.stopAutoScroll();
        // Image and title lists come from the same top-news list in the same order, so adapter
        // page i and getTopNewsList().get(i) describe the same item.
        ImagePagerAdapter adapter = new ImagePagerAdapter(context, getImageStrList(infoPostHeaderData.getTopNewsList()),
                getTitleStrList(infoPostHeaderData.getTopNewsList())).setInfiniteLoop(true).setShowTitle(false);
        viewPager.setAdapter(adapter);
        // With three or more items, starts near the middle of the int range at a multiple of the
        // item count, so the loop can be swiped both ways; with 5 items, 1073741823 % 5 = 3,
        // giving 1073741820. With one or two items it starts at page 0, and with none it leaves
        // the position unset.
        if (ListUtils.getSize(infoPostHeaderData.getTopNewsList()) >= 3) {//无限轮播
            viewPager.setCurrentItem(((Integer.MAX_VALUE / 2) - ((Integer.MAX_VALUE / 2) % (ListUtils.getSize(infoPostHeaderData.getTopNewsList())))));
        } else if (ListUtils.getSize(infoPostHeaderData.getTopNewsList()) >= 1) {
            viewPager.setCurrentItem(0);
        }
        adapter.setOnPagerClickCallback(new ImagePagerAdapter.OnPagerClickCallback() {
            @Override
            public void onPagerClick(int position) {
                // The callback's position is used directly as an index into the top-news list.
                InfoPostTopNews infoPostTopNews = infoPostHeaderData.getTopNewsList().get(position);
                Intent intent = null;
                final String type = infoPostTopNews.getContenttype();
                // The content type must be an integer string, because Integer.parseInt throws
                // NumberFormatException otherwise.
                int intType = Integer.parseInt(type);
                // Falls back to an empty string, so the detail screens never receive a null or
                // empty URL extra.
                String detailUrl = "";
                if (!CommonUtil.isEmpty(infoPostTopNews.getDetailurl())) {
                    detailUrl = infoPostTopNews.getDetailurl();
                }
                // Reported before dispatch, so every tap is counted, including types with no
                // matching case and live taps that stop at the network check.
                countClickNum(String.valueOf(infoPostTopNews.getContentid()));
                switch (intType) {
                    case 1:
                        intent = new Intent(context, NewsNormalDetailActivity.class);
                        intent.putExtra("newsid", String.valueOf(infoPostTopNews.getContentid()));
                        intent.putExtra("newstype", intType);
                        intent.putExtra("detailUrl", detailUrl);
                        break;
                    case 2:
                        intent = new Intent(context, NewsImageDetailActivity.class);
                        intent.putExtra("newsid", String.valueOf(infoPostTopNews.getContentid()));
                        break;
                    case 3://视频
                        intent = new Intent(context, VideoDetailActivity.class);
                        intent.putExtra("newsid", String.valueOf(infoPostTopNews.getContentid()));
                        intent.putExtra("newstype", intType);
                        intent.putExtra("detailUrl", detailUrl);
                        break;
                    case 4:
                        intent = new Intent(context, SubjectActivity.class);
                        intent.putExtra("newsid", String.valueOf(infoPostTopNews.getContentid()));
                        break;
                    case 5://跳转到商品详情
                        intent = new Intent(context, GoodsDetailActivity.class);
                        intent.putExtra("newsid", String.valueOf(infoPostTopNews.getContentid()));
                        break;
                    case 6:
                        intent = new Intent(context, ActivitesDetailActivity.class);
                        // Activities pass the item's source id rather than its content id as
                        // "newsid".
                        intent.putExtra("newsid", String.valueOf(infoPostTopNews.getSource_id()));
                        break;
                    case 7://贴子
                        intent = new Intent(context, TopicDetailActivity.class);
                        intent.putExtra("newsid", String.valueOf(infoPostTopNews.getContentid()));
                        break;
                    case 8://直播图文
                        intent = new Intent(context, LiveImageTextActivity.class);
                        intent.putExtra("newsid", String.valueOf(infoPostTopNews.getContentid()));
                        intent.putExtra("newstype", intType);
                        break;
                    case 9:
                        intent = new Intent(context, NewsImageDetailActivity.class);
                        intent.putExtra("newsid", String.valueOf(infoPostTopNews.getContentid()));
                        break;
                    case 10://直播
                        //判断当前直播是否结束
                        if (infoPostTopNews.getStatus().equals("1") || infoPostTopNews.getStatus().equals("4")) {
                            if (!CommonUtil.isNetworkConnected(context)) {
                                ToastTool.showToast("网络异常，请检查网络");
                                return;
                            }
                            // The content id is passed as both the live id and the contact id.
                            confirmLiveStatus(String.valueOf(infoPostTopNews.getContentid()), String.valueOf(infoPostTopNews.getContentid()));
                            return;
                        } else {//跳转到回看
                            intent = new Intent(context, LiveBackPlayActivity.class);
                            // "live_id" carries the raw content id value, while "contentid"
                            // carries its string form.
                            intent.putExtra("live_id", infoPostTopNews.getContentid());
                            intent.putExtra("contentid", String.valueOf(infoPostTopNews.getContentid()));
                        }

                        break;
                    case 12:
                        intent = new Intent(context, AdActivity.class);
                        // Uses the raw detail URL, not the empty-string fallback built above.
                        intent.putExtra("url", infoPostTopNews.getDetailurl());
                        intent.putExtra("title", infoPostTopNews.getContenttitle());
                        intent.putExtra("backtomain", false);
                        break;
                    default:
                        break;
                }
                // A type with no case (for example 11) leaves intent null and opens nothing.
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 直播信息
     */
    public void confirmLiveStatus(final String liveId, final String contactId) {
        // The request body carries an empty token, the live id and the contact id.
        JSONObject j = new JSONObject();
        try {
            j.put("token", "");
            j.put("live_id", liveId);
            j.put("contactid", contactId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpOnNextListener listener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String attach) {
                Logger.d("直播信息----------------------:" + response.toString());
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only rc "0" is treated as success. If "rc" is missing, rc stays null,
                // TextUtils.equals returns false, and the branch below shows "des" instead.
                if (TextUtils.equals(rc, "0")) {
                    String data = GsonTools.removeBeanInfo(response);
                    Live result = GsonTools.changeGsonToBean(data, Live.class);
                    String status = result.getStatus();
                    // The server's current status decides again here, so a live that has ended
                    // since the list loaded opens as a replay. Note the extras are crossed:
                    // "live_id" gets contactId and "contentid" gets liveId.
                    if (status.equals("1") || status.equals("4")) {
                        context.startActivity(new Intent(context, LivePlayActivity.class).putExtra("live_id", contactId).putExtra("contentid", liveId));
                    } else {
                        context.startActivity(new Intent(context, LiveBackPlayActivity.class).putExtra("live_id", contactId).putExtra("contentid", liveId));
                    }
                } else {
                    try {
                        ToastTool.showToast(response.getString("des"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e, String msg) {
                ToastTool.showToast("网络异常，请检查网络");
            }
        };
        // The builder ties the request to the activity's lifecycle through the RxAppCompatActivity
        // cast. It throws ClassCastException if the context is any other kind.
        HttpManagerUtil builder = new HttpManagerUtil.Builder((RxAppCompatActivity) context)
                .setOnNextListener(listener)
                .create();
        NewsService myBaoLiaoService = HttpManagerUtil.createService(NewsService.class);
        builder.excute(myBaoLiaoService.getLiveInfo(HttpUtil.getRequestBody(j)));
    }

    /**
     * Fire-and-forget click report: an empty id sends nothing, a reply is only logged, and errors
     * are ignored.
     */
    public void countClickNum(String contendId) {
        if (!TextUtils.isEmpty(contendId)) {
            JSONObject j = new JSONObject();
            try {
                j.put("token", "");
                // The key is spelled "conentid" as the request sends it, and "fromid" is fixed at
                // "1".
                j.put("conentid", contendId);
                j.put("fromid", "1");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            HttpOnNextListener listener = new HttpOnNextListener() {
                @Override
                public void onNext(JSONObject response, String attach) {
                    try {
                        String des = response.getString("des");
                        Logger.d("福彩及情报站点击统计 -- " + des);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception e, String msg) {
                }
            };
            HttpManagerUtil builder = new HttpManagerUtil.Builder((RxAppCompatActivity) context)
                    .setOnNextListener(listener)
                    .create();
            NewsService myBaoLiaoService = HttpManagerUtil.createService(NewsService.class);
            builder.excute(myBaoLiaoService.countClickNum(HttpUtil.getRequestBody(j)));
        }
    }


    /**
     * Builds one image URL per item in list order; the list must be non-null.
     */
    public List<String> getImageStrList(List<InfoPostTopNews> list) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            result.add(list.get(i).getContentimg());
        }
        return result;
    }

    /**
     * Builds one title per item in list order, parallel to getImageStrList.
     */
    public List<String> getTitleStrList(List<InfoPostTopNews> list) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            result.add(list.get(i).getContenttitle());
        }
        return result;
    }
}
