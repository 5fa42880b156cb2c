/*
 * Shows one day's digital newspaper as page images on two levels: numbered big pages, each holding
 * a list of small pages that carry an image and clickable block regions. Big pages come from a
 * server request or from a cache read through SharePrefUtil. firstLoad, update and the swipe
 * handlers move pageNo and prePageCounter. setPreData loads a big page's list into
 * newsPagerSubInfoObjs, while soCountMap remembers how many small pages each big page seen so far
 * held. dealDate renders one small page, and the touch listener maps taps onto block rectangles,
 * highlights them through FaceSub and opens the detail screen for the tapped block's id.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.DitigalDetailActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.BlockObj;
import cn.com.renrano.qiluyidian.obj.NewsPagerFaceObj;
import cn.com.renrano.qiluyidian.obj.NewsPagerSubInfoObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.ObserArray;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.SubArray;
import cn.com.renrano.qiluyidian.view.CustomImageView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsPagerFaceFragment extends NewsPagerBaseFragment {

    /**
     * 数字报查询的pagesize
     */
    private static final int ONE_R_SIZE = 3;

    /**
     * Shows the current small page's image; its measured size is the base for all block
     * coordinates.
     */
    private ImageView imageView;
    /**
     * block位置信息；黑图
     */
    private CustomImageView customImageView;
    /**
     * Drives the loading, success and failure states over the frame layout; its reload callback
     * issues requestDate again.
     */
    private LoadingControl loadingControl;

    /**
     * 当前的大分页号
     */
    private int pageNo = 1;
    /**
     * 预加载分页中数字报数量的计数器
     */
    private int prePageCounter = 0;
    /**
     * 预加载的当前分页的数字报数量
     */
    private int preTotalPageNum = 0;
    /**
     * 用于查询后台；查询时候的日期
     */
    private String date;
    /**
     * 服务器返回的此天数字报的subcount
     */
    private int subCount;
    private int soCount;
    /**
     * 存储，查询后台服务器返回且有效的分页，key=分页号
     */
    private HashMap<Integer, Integer> soCountMap = new HashMap<>();
    /**
     * 用于判断是否已是数字报最后一版
     */
    private boolean isEnd = false;
    /**
     * 是否按下了某个黑图区域，抬起时可以打开
     */
    private boolean isOpen = false;
    /**
     * 黑图内容；
     */
    private ArrayList<BlockObj> blocklist;

    /**
     * Shown when the chosen date has no newspaper (rc 1, or an empty list for page 1) and hidden
     * on rc 0 or 404.
     */
    private RelativeLayout noNewsPager;
    private boolean isHas = false;
    
    /**
     * 图片显示的高和宽，用于计算黑图位置
     */
    private int[] imagViewSize;
    /**
     * 通知所有黑图的观察者
     */
    private FaceSub faceSub;

    public NewsPagerFaceFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_pager_face, container, false);
        initView(view);
        return view;
    }

    /**
     * Every cache key and request is built from date, so it must be read before firstLoad; faceSub
     * must register customImageView before gestures can notify it, and loadingControl must exist
     * before firstLoad may call show.
     */
    private void initView(View view) {
        //初始化时间
        date = SharePrefUtil.getString(getActivity(), "CALENDAR", "");

        imageView = (ImageView) view.findViewById(R.id.newspager_face_iv);
        noNewsPager = (RelativeLayout) view.findViewById(R.id.no_newspager_rl);
        faceSub = new FaceSub();
        customImageView = (CustomImageView) view.findViewById(R.id.newspager_custom_iv);
        faceSub.addObsever(customImageView);//CustomImageView 加入观察者
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.newspager_face_framelayout);
        loadingControl = new LoadingControl(frameLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                requestDate();
            }
        });

        dealGesture(customImageView);
        firstLoad();
    }

    /**
     * 首次加载：优先读取第一分页的缓存，否则请求服务器
     */
    void firstLoad() {
        // Resets the paging position and forgets page counts but keeps isEnd, unlike update.
        pageNo = 1;
        prePageCounter = 0;
        preTotalPageNum = 0;
        soCountMap.clear();
        // The cache key is the date string with the big page number appended; a hit shows page 1
        // without the loading view or any network call.
        String cache_first = SharePrefUtil.getString(getActivity(), date + pageNo, "");
        if (!CommonUtil.isEmpty(cache_first)) {
            if (setPreData(cache_first, true)) {
                dealDate(dealDateString(prePageCounter));
            }
        } else {
            loadingControl.show();
            requestDate();
        }

    }
    /**
     * Imagview显示的图片宽高
     * @param imageView
     * @return
     */
    private int[] getImagViewSize(final ImageView imageView){
        // Index 0 holds height and index 1 width, taken from the current measurement, which may
        // still be zero before the first layout pass.
        final int[] heightAndWidth = new int[]{imageView.getMeasuredHeight(), imageView.getMeasuredWidth()};
        ViewTreeObserver vo = imageView.getViewTreeObserver();
        // The same array object is returned and later filled by the listener, so the imagViewSize
        // reference the fragment keeps sees the real size once layout completes.
        vo.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                int h = imageView.getMeasuredHeight();
                int w = imageView.getMeasuredWidth();
                heightAndWidth[0] = h;
                heightAndWidth[1] = w;
                // Resets the overlay to the full view, ordered left, top, right, bottom.
                customImageView.update("rest", new int[]{0, 0, w, h});
                customImageView.invalidate();
                // Removes itself after the first callback, so each dealDate registration fires
                // once; this removal method needs API 16, which the TargetApi annotation marks.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return heightAndWidth;
    }

    /**
     * 手势：点击，上下滑动预览
     *
     * @param customImageView
     */
    private void dealGesture(final CustomImageView customImageView) {

        // Press coordinates live in the listener's own fields across events; id and arr describe
        // the last block pressed.
        customImageView.setOnTouchListener(new View.OnTouchListener() {
            float x_down;
            float x_up;
            float y_down;
            float y_up;
            private String id = "";
            private int[] arr;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下
                        x_down = event.getX();
                        y_down = event.getY();
                        // Block fields are percentage strings of the image size. Example: with
                        // imagViewSize {1000, 600} and a block top 10, height 20, left 50, width
                        // 25, the rect is x 300..450 and y 100..300. Multiplying before dividing
                        // keeps integer precision; a non-numeric field makes Integer.valueOf throw
                        // NumberFormatException.
                        if (blocklist != null && blocklist.size() > 0) {
                            for (int i = 0; i < blocklist.size(); i++) {
                                int height = Integer.valueOf(blocklist.get(i).getHeight());
                                int width = Integer.valueOf(blocklist.get(i).getWidth());
                                int left = Integer.valueOf(blocklist.get(i).getLeft());
                                int top = Integer.valueOf(blocklist.get(i).getTop());
                                int y = imagViewSize[0] * top/100;
                                int y1 = y + imagViewSize[0] * height/100;// 正常黑图
                                int x = imagViewSize[1] * left/100;
                                int x1 = x + imagViewSize[1] * width/100;
                                int[] rect = new int[]{x, x1, y, y1};

                                // The loop does not stop on a hit, so when blocks overlap the last
                                // matching one supplies arr and id.
                                if (x_down >= x && x_down <= x1
                                        && y_down >= y && y_down <= y1) {
                                    arr = rect;
                                    id = blocklist.get(i).getBlockid();
                                    faceSub.notifyChange("down", arr);//通知所有自己注册的观察者
                                    customImageView.invalidate();//UI更新状态
                                    isOpen = true;// 可以点击打开，在up中设置false，不能重复打开
                                }
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP://抬起
                        x_up = event.getX();
                        y_up = event.getY();
                        float distance_y = y_up -y_down;
                        float distance_x = x_up -x_down;
                        // A tap needs both deltas strictly inside plus or minus 5 pixels; arr is
                        // never cleared, so it still holds the last pressed block's rect.
                        if (distance_y > -5 && distance_y < 5&& distance_x<5 && distance_x>-5) {//点击
                            if (arr != null && arr.length > 0) {
                                faceSub.notifyChange("up", arr);
                                customImageView.invalidate();

                                //跳转
                                if (isOpen) {
                                    if (!CommonUtil.isEmpty(id)) {
                                        final Intent intent = new Intent(getActivity(), DitigalDetailActivity.class);
                                        intent.putExtra("contentid", id);
                                        id = "";
                                        getActivity().startActivity(intent);
                                    }
                                    isOpen = false;
                                }
                            }
                        }

                        // A vertical swipe of more than 200 pixels turns pages: down goes back, up
                        // goes forward, and forward paging is ignored while the loading view is
                        // showing.
                        if (distance_y > 200) {//向下
                            prePage();
                        }
                        if (distance_y < -200) {//向上
                            if (!loadingControl.isShow()) {
                                nextPage();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        float x_move = event.getX();
                        float y_move = event.getY();
                        float dis_x = x_move - x_down;
                        float dis_y = y_move - y_down;

                        // Once the finger drifts more than 5 pixels from the press on either axis,
                        // the highlight is released and id emptied, so the later ACTION_UP cannot
                        // open the block.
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
                }
                // Consuming every event keeps the move and up events of the gesture coming to this
                // listener.
                return true;
            }
        });
    }

    /**
     * 已记录分页中数字报数量的总和
     */
    int processCount() {

        // Sums the stored counts, e.g. {1=3, 2=3, 3=1} gives 7; nextPage only logs the result.
        int result = 0;
        Iterator it = soCountMap.keySet().iterator();
        while (it.hasNext()) {
            Integer key = (Integer) it.next();
            Integer value = soCountMap.get(key);
            result += value;

        }
        return result;
    }

    /**
     * 向后时分页号加一；向前时退到上一个已记录的分页，没有则返回0
     *
     * @param add
     * @return
     */
    int setPreProcess(boolean add) {
        if (!add) {
            // Walks down to the nearest recorded page. If none is found, pageNo is restored and
            // 0 is returned, so the cache lookup that follows finds nothing and the first-page
            // toast is shown.
            int current = pageNo;
            while (--pageNo >= 0) {
                if (soCountMap.containsKey(pageNo)) {
                    return pageNo;
                }
            }
            pageNo = current;
        } else {
            // Moving forward only advances pageNo; whether that page exists is decided by the
            // caller's cache lookup or request.
            return ++pageNo;
        }
        return 0;
    }

    /**
     * 此天数字报中有效的大分页 的最后一页
     */
    int forSet() {
        // Keys {1, 2, 3} give 3, and an empty map leaves pageNo at 0; used to pull pageNo back to
        // the last valid big page after running past the end.
        int result = 0;
        Iterator it = soCountMap.keySet().iterator();
        while (it.hasNext()) {
            Integer key = (Integer) it.next();
            if (result < key) {
                result = key;
            }
        }
        pageNo = result;
        return pageNo;
    }

    /**
     * 已记录的最大分页号的下一页
     *
     * @return
     */
    int getNextPro() {
        // Works from the map rather than from pageNo, so the requested page is always one past the
        // largest recorded page, whatever pageNo held before. Keys {1, 2} give 3; an empty map
        // gives 1, which is how firstLoad and update request page 1.
        int result = 0;
        Iterator it = soCountMap.keySet().iterator();
        while (it.hasNext()) {
            Integer key = (Integer) it.next();
            if (result < key) {
                result = key;
            }
        }
        pageNo = result;
        return ++pageNo;
    }

    /**
     * 在当前有效大分页下 是否有下一个小分页，如果没有则请求更大分页
     */

    private synchronized void nextPage() {

        // Stays inside the current big page while a later small page exists; with preTotalPageNum
        // 3, counters 0 and 1 advance and counter 2 moves on to the next big page.
        if (prePageCounter + 1 < preTotalPageNum) {
            dealDate(dealDateString(++prePageCounter));
        } else {
            //预加载中查看下一分页
            setPreProcess(true);
            // A cached "[]" counts as no data, so an empty page falls through to the server
            // request or the end check.
            String cache_data = SharePrefUtil.getString(getActivity(), date + pageNo, "");
            if (!CommonUtil.isEmpty(cache_data) && !cache_data.equals("[]")) {
                if (setPreData(cache_data, true)) {
                    dealDate(dealDateString(prePageCounter));
                }
            } else {
                int c = processCount();
                Logger.e("processCount" + c);
                // isEnd is set only when the server returned an empty list for a page after the
                // first; forSet then undoes the increment made above.
                if (!isEnd) {//服务器请求
                    loadingControl.show();
                    requestDate();
                } else {//最后一版
                    forSet();
                    Toast.makeText(getActivity(), "这已经是最后一版了", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 在当前大分页下，上一个小分页
     */
    private synchronized void prePage() {

        // Steps back inside the current big page; at its first small page it moves to the nearest
        // recorded earlier big page and, through setPreData with add false, lands on that page's
        // last small page.
        if (prePageCounter - 1 >= 0) {
            dealDate(dealDateString(--prePageCounter));
        } else {
            int prePageNo = setPreProcess(false);
            String cache_data = SharePrefUtil.getString(getActivity(), date + prePageNo, "");
            if (!CommonUtil.isEmpty(cache_data) && !cache_data.equals("[]")) {
                if (setPreData(cache_data, false)) {
                    dealDate(dealDateString(prePageCounter));
                }
            } else {
                Toast.makeText(getActivity(), "这已经是第一版了", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 根据以下几个条件请求大分页数字报
     */
    private void requestDate() {
        // getNextPro also moves pageNo to the requested page, so the response handler's cache key
        // and setPreData use that same number.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("paperdate", date);//日期
            jsonObject.put("pageno", getNextPro());//大分页号
            jsonObject.put("pagesize", ONE_R_SIZE);//该分页查询默认的size是3
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWSPAGER_SEARCH(),
                jsonObject, new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loading state is cleared for every response code, before rc is
                        // checked.
                        loadingControl.success();
                        try {
                            int rc = response.getInt("rc");
                            Logger.d("数字报 版面信息：" + response.toString());
                            if (rc == 0) {
                                noNewsPager.setVisibility(View.GONE);
                                NewsPagerFaceObj newsPagerFaceObj = GsonTools.changeGsonToBean(response.getString("data"), NewsPagerFaceObj.class);

                                if (newsPagerFaceObj != null) {
                                    String _subcount = newsPagerFaceObj.getSubcount();
                                    if (_subcount != null && !_subcount.equals("")) {
                                        subCount = Integer.valueOf(_subcount);
                                    }

                                    String newspagerList = GsonTools.removeServerInfo(response, "newspaperlist");
                                    // Only a non-empty list is cached, so a cache entry exists
                                    // only for big pages that had content; the list is then shown
                                    // from its first small page.
                                    if (newspagerList != null && !newspagerList.equals("[]")) {//pageno中有数据，且有效
                                        SharePrefUtil.saveString(getActivity(), date + pageNo, newspagerList);// 必须是有效的才存储
                                        if (setPreData(newspagerList, true)) {
                                            dealDate(dealDateString(prePageCounter));// 展示第一版信息；分页首版
                                        }
                                    } else {//数字报最后一版
                                        // An empty list for page 1 means the date has no
                                        // newspaper; for a later page it marks the end, and forSet
                                        // moves pageNo back to the last recorded page.
                                        if (pageNo == 1) {
                                            noNewsPager.setVisibility(View.VISIBLE);
                                        } else {
                                            isEnd = true;
                                            forSet();
                                        }
                                    }
                                }
                            } else if (rc == 1) {
                                noNewsPager.setVisibility(View.VISIBLE);
                                CommonUtil.showCustomToast(getActivity(),
                                        getActivity().getResources().getString(R.string.newspager_no_exit));
                            } else if (rc == 404) {
                                noNewsPager.setVisibility(View.GONE);
                                CommonUtil.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.wrong_404));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The failure state offers reload, which calls requestDate again with a
                        // page derived from soCountMap; the toast is skipped when the fragment is
                        // detached.
                        loadingControl.fail();
                        if (getActivity() != null) {
                            CommonUtil.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.volley_error));
                        }
                    }
                });
    }

    /**
     * @param newspagerList 有效数字报
     * @param add           是否是向后预加载
     * @return 是否预加载成功
     */
    boolean setPreData(String newspagerList, boolean add) {
        // Replaces newsPagerSubInfoObjs with the parsed list; a null or empty parse returns false
        // and leaves counters and map untouched. Forward entry starts at small page 0, backward
        // entry at the last one. The count is stored under the current pageNo only the first time,
        // so callers must set pageNo before calling.
        boolean res = false;
        newsPagerSubInfoObjs = GsonTools.changeGsonToList(newspagerList, NewsPagerSubInfoObj.class);
        if (newsPagerSubInfoObjs != null && newsPagerSubInfoObjs.size() > 0) {
            if (add) {
                prePageCounter = 0;
            } else {
                prePageCounter = newsPagerSubInfoObjs.size() - 1;
            }
            preTotalPageNum = newsPagerSubInfoObjs.size();
            if (!soCountMap.containsKey(pageNo)) {
                soCountMap.put(pageNo, preTotalPageNum);
            }
            res = true;
        }
        return res;
    }

    /**
     * Returns the small page at index s, or null when the list is missing, empty or too short;
     * dealDate ignores null.
     */
    private NewsPagerSubInfoObj dealDateString(int s) {

        if (newsPagerSubInfoObjs != null && newsPagerSubInfoObjs.size() > 0) {
            if (newsPagerSubInfoObjs.size() > s) {
                return newsPagerSubInfoObjs.get(s);
            }
        }
        return null;
    }

    /**
     * Small pages of the big page currently loaded; written by setPreData and read by
     * dealDateString.
     */
    List<NewsPagerSubInfoObj> newsPagerSubInfoObjs;

    /**
     * 处理每一个小分页
     *
     * @param data
     */
    private void dealDate(NewsPagerSubInfoObj data) {
        // blocklist and imagViewSize are replaced together, so touch handling scales the current
        // page's blocks; the overlay is reset now with the size known so far, and again by the
        // layout listener once measured.
        if (data != null) {
            blocklist = data.getBlocklist();//黑图内容
            String img = data.getImg();
            Glide.with(getActivity()).load(img).crossFade().into(imageView);
            customImageView.invalidate();
            imagViewSize = getImagViewSize(imageView);// 图片显示的大小
                int[] arr1 = {0, 0, imagViewSize[1], imagViewSize[0]};//left ,top ,right,down
                customImageView.update("rest", arr1);
        }
    }

    /**
     * 日期改变
     *
     * @param s
     */
    @Override
    public void update(String s) {
        // Unlike firstLoad, also clears isEnd and always goes to the server, showing the loading
        // view first; page 1 of the new date is requested because the map is empty.
        date = s;
        pageNo = 1;
        prePageCounter = 0;
        preTotalPageNum = 0;
        soCountMap.clear();
        isEnd = false;
        loadingControl.show();
        requestDate();
    }


    /**
     * Passes each notifyChange tag and rectangle to every registered observer in registration
     * order; here customImageView is the only one, getting down to highlight and up to release a
     * block.
     */
    public class FaceSub implements SubArray{
        ArrayList<ObserArray> arrayList = new ArrayList<ObserArray>();

        @Override
        public void addObsever(ObserArray obserArray) {
            arrayList.add(obserArray);
        }

        @Override
        public void removeObsever(ObserArray obserArray) {
                arrayList.remove(obserArray);
        }
        @Override
        public void notifyChange(String tag, int[] array) {
            if(arrayList !=null && arrayList.size() >0){
                for(int i=0;i<arrayList.size();i++){
                    arrayList.get(i).update(tag,array);
                }
            }
        }
    }
}
