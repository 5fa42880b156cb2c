/*
 * Shows one page of a digital newspaper for a chosen date and lets the reader switch pages and
 * open articles. requestDate fetches a page for the current date and PAGENO, and caches it in map
 * under that page number. dealDate then loads its image, keeps its clickable blocks and resets the
 * overlay. Touches on the overlay are turned into taps that open an article by block id, or into
 * vertical swipes that call nextPage or prePage. update, the selector dialog and both swipe
 * methods change PAGENO first and then either reuse the cached page or request it again.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.DitigalDetailActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.BlockObj;
import cn.com.renrano.qiluyidian.obj.NewsPagerFaceNameObj;
import cn.com.renrano.qiluyidian.obj.NewsPagerFaceObj;
import cn.com.renrano.qiluyidian.obj.NewsPagerSubInfoObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ObserArray;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.SubArray;
import cn.com.renrano.qiluyidian.view.CustomImageView;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsPagerFaceNewFragment extends NewsPagerBaseFragment implements View.OnClickListener {

    /**
     * Kept from onCreateView. Glide and dealDate use it, so image loading is skipped while it is
     * null.
     */
    private Activity mActivity;
    private TextView seleteFace;
    /**
     * Paper date sent with both requests. It is read from the "CALENDAR" preference and replaced
     * by update.
     */
    private String date;
    /**
     * Current page, counted from 1. It is sent to the server, used as the key into map, and minus
     * one gives the index into newsPagerFaceNameObjs.
     */
    private int PAGENO = 1;
    /**
     * Total number of pages from the last parsed response. nextPage uses it as the upper bound,
     * and it keeps its old value when a response has an empty count.
     */
    private int subCount_int;
    private ImageView imageView;
    private CustomImageView customImageView;
    private List<NewsPagerFaceNameObj> newsPagerFaceNameObjs;
    private ArrayList<BlockObj> blocklist;
    private ArrayList<NewsPagerFaceObj> newsPagerFaceObjArrayList;
    /**
     * Pages already loaded for the current date, keyed by page number. update clears it because
     * the keys carry no date.
     */
    private Map<Integer, NewsPagerFaceObj> map;
    private FrameLayout frameLayout;
    private LoadingControl loadingControl;
    private RelativeLayout noNewsPager;
    /**
     * Set when a press lands on a block and cleared after the tap is handled on ACTION_UP, so only
     * a press that began on a block opens an article.
     */
    private boolean isOpen = false;
    /**
     * Page number centred in the selector dialog's list. onScroll sets it, and the OK button
     * copies it into PAGENO.
     */
    private int face;
    private FaceSub faceSub;
    /**
     * Size of imageView as {height, width}, filled in after layout by getImagViewSize. The touch
     * hit test scales block percentages by it.
     */
    private int imagViewSize[];

    /**
     * Used to post the list selection until after the padded adapter has been refreshed.
     */
    Handler handler = new Handler();

    /**
     * Replaced in onCreateView once the fragment has an activity. Both requests pass it to the
     * HTTP builder.
     */
    protected RxAppCompatActivity act = (RxAppCompatActivity)getActivity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_pager_face, container, false);
        mActivity = getActivity();
        act = (RxAppCompatActivity) getActivity();
        // initView starts both requests, so the activity must be set on the line above first.
        initView(view);
        return view;
    }

    private void initView(View view) {
        date = SharePrefUtil.getString(getActivity(), "CALENDAR", "");
        newsPagerFaceObjArrayList = new ArrayList<NewsPagerFaceObj>();
        map = new HashMap<>();
        imageView = (ImageView) view.findViewById(R.id.newspager_face_iv);
        seleteFace = (TextView) view.findViewById(R.id.selete_face);
        seleteFace.setOnClickListener(this);
        noNewsPager = (RelativeLayout) view.findViewById(R.id.no_newspager_rl);
        faceSub = new FaceSub();
        customImageView = (CustomImageView) view.findViewById(R.id.newspager_custom_iv);
        // customImageView is the only observer, so every FaceSub notification reaches that
        // overlay.
        faceSub.addObsever(customImageView);
        frameLayout = (FrameLayout) view.findViewById(R.id.newspager_face_framelayout);
        // When loading fails the reload action only asks for the page again. It does not ask for
        // the page names.
        loadingControl = new LoadingControl(frameLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                requestDate();
            }
        });
        requestDate();
        requestFaceName();

        dealGesture(customImageView);

    }

    //根据日期加载服务器数据
    private void requestDate() {
        // The body carries the date and page number. A JSONException here would leave a key out,
        // and it is ignored.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("paperdate", date);
            jsonObject.put("pageno", PAGENO);
        } catch (JSONException e1) {

        }
        // Copies are taken now because the response comes later, when PAGENO or date may have
        // changed. update clears map on a date change, so a late response for the old date is not
        // stored.
        final int reqPageNo = PAGENO;
        final String reqDate = date;
        new HttpManagerUtil.Builder(act)
                .setUrl("newspapersearch_start.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String tag) {
                        Logger.d("数字报版面：" + response.toString());
                        try {
                            int rc = response.getInt("rc");
                            // rc 0 means the page exists. rc 1 means no paper for the date, so the
                            // empty view shows and the page selector is hidden. rc 404 hides both
                            // and shows a toast.
                            if (rc == 0) {
                                //进行处理
                                String result = GsonTools.removeBeanInfo(response);
                                NewsPagerFaceObj newsPagerFaceObj = GsonTools.changeGsonToBean(result, NewsPagerFaceObj.class);
                                // The page is cached under the page number and date current when
                                // the request was sent.
                                if (TextUtils.equals(reqDate, date)) {
                                    map.put(reqPageNo, newsPagerFaceObj);
                                }
                                Logger.d("数字报：" + newsPagerFaceObj.toString());
                                noNewsPager.setVisibility(View.GONE);
                                seleteFace.setVisibility(View.VISIBLE);
                                dealDate(newsPagerFaceObj);
                            } else if (rc == 1) {
                                loadingControl.success();
                                noNewsPager.setVisibility(View.VISIBLE);
                                seleteFace.setVisibility(View.GONE);
                            } else if (rc == 404) {
                                loadingControl.success();
                                noNewsPager.setVisibility(View.GONE);
                                seleteFace.setVisibility(View.GONE);
                                CommonUtil.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.wrong_404));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, String tag) {
                        // Only the loading view is switched to its failure state, and the page
                        // shown stays as it was.
                        loadingControl.fail();
                        if (getActivity() != null) {
                            CommonUtil.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.volley_error));
                        }
                    }
                }).create()
                .excute(HttpManagerUtil
                        .createService(MineService.class)
                        .getNewsPager(HttpUtil.getRequestBody(jsonObject)));
    }
    //获取版面名称
    private void requestFaceName(){
        // Only the date is sent, because the name list covers every page of that paper.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("paperdate", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setUrl("getnewspaperpagenolist.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String tag) {
                        Logger.d("数字报版面名字---：" + response.toString());
                        try {
                            int rc = response.getInt("rc");
                            if (rc == 0) {
                                String result = GsonTools.removeBeanInfo(response);
                                JSONObject js = new JSONObject(result);
                                String s = js.getString("pagenolist");
                                // The list is in page order, so the name for page n sits at index
                                // n - 1. The selector label and the dialog both rely on this.
                                newsPagerFaceNameObjs = GsonTools.changeGsonToList(s,NewsPagerFaceNameObj.class);
                                if(newsPagerFaceNameObjs!=null && newsPagerFaceNameObjs.size()>0){
                                    seleteFace.setText("版面 "+newsPagerFaceNameObjs.get(PAGENO-1).getPagename()+"版");
                                }

                            } else if (rc == 404) {
                                CommonUtil.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.volley_error));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // On failure the list and the label keep their previous values.
                    @Override
                    public void onError(Exception e, String tag) {


                    }
                }).create()
                .excute(HttpManagerUtil
                        .createService(MineService.class)
                        .getNewsPagerFaceName(HttpUtil.getRequestBody(jsonObject)));
    }

    //对返回的数据进行处理
    private void dealDate(NewsPagerFaceObj newsPagerFaceObj) {
        // The count is a string. For example "8" lets nextPage go up to page 8, and an empty value
        // keeps the previous total.
        String subCount = newsPagerFaceObj.getSubcount();//获取总版号
        if (!CommonUtil.isEmpty(subCount)) {
            subCount_int = Integer.valueOf(subCount);
        }
        NewsPagerSubInfoObj newsPagerSubInfoObj = newsPagerFaceObj.getSubinfo();
        // Set before imagViewSize is assigned below. So when blocklist is non-null in the touch
        // handler, imagViewSize has already been assigned.
        blocklist = newsPagerSubInfoObj.getBlocklist();
        String img_url = newsPagerSubInfoObj.getImg(); //获取图片
        // Called before the image loads, so the loading view goes away as soon as the data is
        // parsed and Glide fills the image in later.
        loadingControl.success();
        if (!CommonUtil.isEmpty(img_url)) {
            if (mActivity != null) {
                Glide.with(mActivity.getApplicationContext()).load(img_url).crossFade()
                        .into(imageView);
            }
        }

        customImageView.invalidate();
        // Width is passed before height.
        int arr[] = new int[]{0, 0, imageView.getMeasuredWidth(), imageView.getMeasuredHeight()};
        // Sent straight to the overlay, not through faceSub, with the tag "rest" and a rectangle
        // that covers the whole image view.
        customImageView.update("rest", arr);
        // A new array is made for each page. It stays {0, 0} until the next layout pass, and until
        // then every block scales to a zero-size rectangle at the origin.
        imagViewSize = getImagViewSize(imageView);
    }


    /**
     * Each touch is sorted by how far it moves from the press point. A move of 5 pixels or less on
     * both axes counts as a tap, and a vertical move of more than 200 pixels turns the page.
     */
    private void dealGesture(CustomImageView customImageView) {
        customImageView.setOnTouchListener(new View.OnTouchListener() {
            private float x_down;
            private float y_down;
            private float x_up;
            private float y_up;
            // Block id of the press that is waiting to become a tap. It is cleared once the finger
            // moves away or the article is opened.
            private String id = "";
            private int arr[];
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x_down = event.getX();
                        y_down = event.getY();
                        if (blocklist != null && blocklist.size() > 0) {//处理位置信息
                            // Block positions are percentages of the image. With imagViewSize
                            // {1000, 600} and top 10, height 20, left 5, width 50, the block
                            // covers x 30 to 330 and y 100 to 300, so a press at (100, 200) hits
                            // it. When blocks overlap, the last match wins.
                            for (int i = 0; i < blocklist.size(); i++) {
                                int height = Integer.valueOf(blocklist.get(i).getHeight());
                                int width = Integer.valueOf(blocklist.get(i).getWidth());
                                int left = Integer.valueOf(blocklist.get(i).getLeft());
                                int top = Integer.valueOf(blocklist.get(i).getTop());
                                int y_top = imagViewSize[0] * top / 100;
                                int y_bottom = y_top + imagViewSize[0] * height / 100;
                                int x_left = imagViewSize[1] * left / 100;
                                int x_right = x_left + imagViewSize[1] * width / 100;
                                // Stored as {left, right, top, bottom} and sent to the overlay
                                // with "down" to highlight the block.
                                int rect[] = new int[]{x_left, x_right, y_top, y_bottom};
                                if (x_down >= x_left && x_down <= x_right && y_down >= y_top && y_down <= y_bottom) {
                                    id = blocklist.get(i).getBlockid();
                                    arr = rect;
                                    faceSub.notifyChange("down", arr);
                                    customImageView.invalidate();
                                    isOpen = true;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x_move = event.getX();
                        float y_move = event.getY();
                        float dis_x = x_move - x_down;
                        float dis_y = y_move - y_down;
                        // arr keeps the last hit rectangle. Moving more than 5 pixels on either
                        // axis turns the press into a drag, so the highlight is taken off with
                        // "up" and the id is cleared so no article opens.
                        if (arr != null && arr.length > 0) {
                            if (dis_y > 5 || dis_y < -5) {
                                id = "";
                                faceSub.notifyChange("up", arr);
                                customImageView.invalidate();
                            } else if (dis_x > 5 || dis_x < -5) {
                                id = "";
                                faceSub.notifyChange("up", arr);
                                customImageView.invalidate();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        x_up = event.getX();
                        y_up = event.getY();
                        float distance_y = y_up - y_down;
                        float distance_x = x_up - x_down;
                        // A tap always takes the highlight off. It opens the article only if the
                        // press began on a block and no drag has cleared the id.
                        if (distance_y > -5 && distance_y < 5 && distance_x < 5 && distance_x > -5) {
                            if (arr != null && arr.length > 0) {
                                faceSub.notifyChange("up", arr);
                                customImageView.invalidate();
                                if (isOpen) {//跳转到新闻详情
                                    if (!CommonUtil.isEmpty(id)) {
                                        Intent intent = new Intent(getActivity(), DitigalDetailActivity.class);
                                        intent.putExtra("contentid", id);
                                        id = "";
                                        getActivity().startActivity(intent);
                                    }
                                    isOpen = false;
                                }
                            }
                        }
                        // Pulling down more than 200 pixels goes to the previous page. Pushing up
                        // more than 200 pixels goes to the next one, but not while a load is still
                        // showing.
                        if (distance_y > 200) {
                            prePage();
                        }
                        if (distance_y < -200) {
                            if(!loadingControl.isShow()){
                                nextPage();
                            }
                        }
                        break;
                }
                // Returning true claims the whole gesture, so this listener gets the MOVE and UP
                // events after DOWN.
                return true;
            }
        });
    }

    //下一版


    private void nextPage() {

        // The page number goes up first and is rolled back at the end. With subCount_int 8 and
        // PAGENO 8, it becomes 9, then 8 again, and a toast says this is the last page.
        PAGENO++;
        if (PAGENO > subCount_int) {
            PAGENO--;
            CommonUtil.showCustomToast(getActivity(), "当前已是最后一版");
        } else {
            // A cached page is drawn at once. Otherwise the loading view stays up until
            // requestDate's response calls dealDate.
            if (map.get(PAGENO) != null) {
                NewsPagerFaceObj newsPagerFaceObj = map.get(PAGENO);
                dealDate(newsPagerFaceObj);

            } else {
                requestDate();
                loadingControl.show();
            }
            //版面名称
            if(newsPagerFaceNameObjs != null && newsPagerFaceNameObjs.size()>0){
                int page = PAGENO-1;
                String pageName = "N";
                // The index is checked so that a name list shorter than subCount_int makes the
                // label show "N" instead of a name.
                if(page >= 0 && newsPagerFaceNameObjs.size()> page) {
                    pageName = newsPagerFaceNameObjs.get(page).getPagename();
                }
                seleteFace.setText("版面 "+pageName+"版");
            }

        }
    }

    //上一版
    private void prePage() {
        // Same as nextPage, but with 1 as the lowest page. At PAGENO 1 it becomes 0, is restored
        // to 1, and a toast says this is the first page.
        PAGENO--;
        if (PAGENO <= 0) {
            PAGENO++;
            CommonUtil.showCustomToast(getActivity(), "当前已是第一版");
        } else {
            if (map.get(PAGENO) != null) {
                NewsPagerFaceObj newsPagerFaceObj = map.get(PAGENO);
                dealDate(newsPagerFaceObj);
            } else {
                requestDate();
                loadingControl.show();
            }
            //版面名称
            if(newsPagerFaceNameObjs != null && newsPagerFaceNameObjs.size()>0){
                seleteFace.setText("版面 "+newsPagerFaceNameObjs.get(PAGENO-1).getPagename()+"版");
            }
        }
    }

    //初始化控件的宽高
    private int[] getImagViewSize(final ImageView imageView) {
        // Gives back the array at once, and it is filled in on the next global layout. The
        // listener removes itself after the first call, so the size is read once for each
        // dealDate. removeOnGlobalLayoutListener needs API 16, hence the annotation.
        final int[] heightAndWidth = new int[2];
        ViewTreeObserver vo = imageView.getViewTreeObserver();
        vo.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                int h = imageView.getMeasuredHeight();
                int w = imageView.getMeasuredWidth();
                // Height goes first. The touch handler uses index 0 for vertical and index 1 for
                // horizontal scaling.
                heightAndWidth[0] = h;
                heightAndWidth[1] = w;
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return heightAndWidth;

    }

    //更新日期
    @Override
    public void update(String s) {
        // Called with a new date. The page goes back to 1 and the cache is emptied because its
        // keys are only page numbers.
        date = s;
        PAGENO = 1;
        map.clear();
        loadingControl.show();
        //版面名称
        if(newsPagerFaceNameObjs != null && newsPagerFaceNameObjs.size()>0){
            // The label uses the old date's name list until the requestFaceName response below
            // replaces it.
            seleteFace.setText("版面 "+newsPagerFaceNameObjs.get(PAGENO-1).getPagename()+"版");
        }
        requestDate();
        requestFaceName();

    }

    /**
     * A small observer list. Each notifyChange passes the tag and rectangle to every registered
     * observer in the order they were added.
     */
    public class FaceSub implements SubArray{
        ArrayList<ObserArray> arrayList = new ArrayList<ObserArray>();
        public void addObsever(ObserArray obserArray) {
            arrayList.add(obserArray);
        }
        public void removeObsever(ObserArray obserArray) {
            arrayList.remove(obserArray);
        }
        public void notifyChange(String tag, int arr[]) {
            if (arrayList != null && arrayList.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    arrayList.get(i).update(tag, arr);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the page selector label is handled, and it opens the page dialog.
        switch (v.getId()){
            case R.id.selete_face:
                showDialog();
                break;
        }
    }
    //选择版面弹窗
    private void showDialog(){
        // A page picker whose list is padded with blank rows so that any real page can scroll to
        // the middle. OK jumps to the centred page through the same cache-or-request path as the
        // swipes.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.selete_face, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        view.findViewById(R.id.face_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // face is 0 until the list has scrolled once, so OK only gives a valid page after
                // onScroll has run.
                PAGENO = face;
                if(newsPagerFaceNameObjs!=null && newsPagerFaceNameObjs.size()>0){
                    seleteFace.setText("版面 "+newsPagerFaceNameObjs.get(PAGENO-1).getPagename()+"版");
                }
                if (map.get(PAGENO) != null) {
                    NewsPagerFaceObj newsPagerFaceObj = map.get(PAGENO);
                    dealDate(newsPagerFaceObj);
                } else {
                    requestDate();
                    loadingControl.show();
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.face_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final TextView tv_num = (TextView) view.findViewById(R.id.face_num);

        // One row per page name, in page order. Blank rows are added later in onScroll, once the
        // number of visible rows is known.
        final ArrayList<Map<String,String>> mapArrayList = new ArrayList<>();
        if(newsPagerFaceNameObjs!=null && newsPagerFaceNameObjs.size()>0){
            for (int i = 0;i<newsPagerFaceNameObjs.size();i++){
                Map<String,String> map = new HashMap<>();
                map.put("key",newsPagerFaceNameObjs.get(i).getPagename());
                mapArrayList.add(map);
            }
        }

        final ListView listView = (ListView) view.findViewById(R.id.lv);
        final SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),mapArrayList,R.layout.item,new String[]{"key"},new int[]{R.id.tv_item});
        listView.setAdapter(simpleAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int firstVisiblePosition = 0;// 首次可见项因此初始化为0
            int lastVisiblePosition = 0; // 最终可见项因此初始化为0
            boolean isInit = false;
            int  c_p = 0;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://当前处于空闲状态
                        int indexF = listView.getFirstVisiblePosition();
                        if(firstVisiblePosition<indexF){
                            listView.setSelection(face+2-c_p);
                        }else if(firstVisiblePosition>indexF){
                            listView.setSelection(face+1-c_p);
                        }
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://当前正在滚动屏幕
                        firstVisiblePosition = listView.getFirstVisiblePosition();// 记录首次可见项
                        break;


                    default:
                        break;
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Runs only once, on the first scroll callback that has visible rows. With 5
                // visible rows, p is 2, so two blank rows go before and after the names and the
                // middle row lines up with real item firstVisibleItem.
                if(!isInit && visibleItemCount>0){
                    isInit = true;
                    int p = visibleItemCount / 2;
                    c_p = p;
                    for (int i =0;i<p;i++){
                        Map<String,String> map = new HashMap<String,String>();
                        map.put("key","");
                        mapArrayList.add(0,map);
                        mapArrayList.add(map);
                    }
                    // Posted so the selection is made after the padded data has been applied.
                    // Selecting row PAGENO - 1 puts page PAGENO in the middle.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(PAGENO-1);
                        }
                    });
                    simpleAdapter.notifyDataSetChanged();
                    Logger.e("************  "+PAGENO+",,"+firstVisibleItem+","+visibleItemCount+","+totalItemCount);
                }
                if(mapArrayList.size()>0) {
                    // Thanks to the padding, the middle row is the name at index firstVisibleItem.
                    // For example, first visible row 3 gives face 4, and tv_num shows page 4's
                    // name.
                    face = firstVisibleItem + 1;
                    tv_num.setText(newsPagerFaceNameObjs.get(face - 1).getPagename());
                }
            }

        });
    }
}
