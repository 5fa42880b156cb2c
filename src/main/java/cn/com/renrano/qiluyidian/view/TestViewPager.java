/*
 * A ViewPager of network images that shares touch handling with a scrollable parent and reports
 * taps on a page. On the first move, dispatchTouchEvent decides whether the gesture is vertical,
 * and if so the parent may take it. MyOnTouchListener on each page refines this at the first and
 * last page and detects taps. The caller sets the image list with setUriList and then calls
 * setUpData to attach the adapter and page listener, and notifyDataChange only works after that.
 * currentItem, kept by the page listener, is the position passed to OnPagerClickCallback.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.graphics.PointF;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.NewsImagePageObject;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 类名：TestViewPager
 * 描述：自定义viewpager
 */

public class TestViewPager extends ViewPager {
    private ArrayList<NewsImagePageObject> uriList;
    private PagerAdapter adapter;
    private Context context;
    /**
     * Updated in onPageSelected; it is 0 before any page change.
     */
    private int currentItem;
    private OnPagerClickCallback onPagerClickCallback;

    public MyOnTouchListener myOnTouchListener;

    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * The down point and latest point of the current touch on a page, shared with
     * MyOnTouchListener.
     */
    PointF downP = new PointF();
    PointF curP = new PointF();

    /**
     * 1 while the direction of the current gesture is still undecided, and 0 once it has been
     * judged vertical.
     */
    private int checkDirection = 1;

    public TestViewPager(Context context, OnPagerClickCallback onPagerClickCallback) {
        super(context);
        this.context = context;
        this.onPagerClickCallback = onPagerClickCallback;
        myOnTouchListener = new MyOnTouchListener();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Blocks parent interception at the start of every gesture until the direction is
                // known.
                getParent().requestDisallowInterceptTouchEvent(true);
                checkDirection = 1;
                mLastMotionX = x;
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkDirection == 1) {
                    // A move of 5 px across and 20 px down counts as vertical: the parent may then
                    // intercept, and no later move re-checks until the next down.
                    if ((Math.abs(x - mLastMotionX)) < (Math.abs(y - mLastMotionY))) {
                        checkDirection = 0;
                        getParent().requestDisallowInterceptTouchEvent(false);
                        Logger.d("in listview");
                    } else {
                        // When horizontal travel is greater or equal, the check repeats on each
                        // move and the pager keeps the gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setUriList(ArrayList<NewsImagePageObject> uri) {
        this.uriList = uri;
    }

    public void notifyDataChange() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Requires setUriList first, since getCount reads uriList.size().
     */
    public void setUpData() {
        addOnPageChangeListener(new MyOnPageChangeListener());
        adapter = new ViewPagerAdapter();
        setAdapter(adapter);
    }

    class MyOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            currentItem = arg0;
        }

    }

    class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return uriList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Each position gets a freshly inflated page that is added to the pager and returned
            // as its key. That is why isViewFromObject compares identity and destroyItem removes
            // that same view.
            View view = View.inflate(context, R.layout.viewpager_item, null);
            ((ViewPager) container).addView(view);
            view.setOnTouchListener(myOnTouchListener);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_custom_pager);
            Glide.with(context)
                    .load(uriList.get(position).getUrl())
                    .into(imageView);
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

    }

    public interface OnPagerClickCallback {
        void onPagerClick(int position);
    }

    /**
     * Time of the last down on a page, used to spot taps.
     */
    private long start = 0;
    public class MyOnTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            curP.x = event.getX();
            curP.y = event.getY();

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    start = System.currentTimeMillis();

                    downP.x = event.getX();
                    downP.y = event.getY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:

                    Logger.i(curP.x - downP.x+"----"+(curP.y - downP.y));
                    // On the first or last page, a horizontal drag hands the gesture back to the
                    // parent; elsewhere the parent is blocked exactly when horizontal travel
                    // exceeds vertical. On page 0, a drag of 30 px across and 4 px down lets the
                    // parent intercept.
                    if((Math.abs(curP.x - downP.x)>Math.abs(curP.y - downP.y))&&(getCurrentItem()==0||getCurrentItem()==getAdapter().getCount()-1)){
                                getParent().requestDisallowInterceptTouchEvent(false);
                    }else{
                        getParent().requestDisallowInterceptTouchEvent(Math.abs(curP.x - downP.x)>Math.abs(curP.y - downP.y));
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // A tap needs at most 500 ms and an up x equal to the down x, so any sideways
                    // move, however small, is not a tap.
                    if (System.currentTimeMillis()-start<=500 && downP.x==curP.x){
                        // onPagerClickCallback is used without a null check, so it must be
                        // supplied in the constructor.
                        onPagerClickCallback.onPagerClick(currentItem);
                    }
                    downP.x = event.getX();
                    downP.y = event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:

                    break;
            }

            // Consuming every event keeps this page view receiving the move and up events this
            // logic needs.
            return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
