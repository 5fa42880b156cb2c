/*
 * Plots the springs passed in the launching Intent as numbered markers on a Baidu map, paired with
 * a ViewPager over the same springs, and tracks the device location for centring and navigation.
 * mCurrentIndex is the zero-based index of the selected spring; showInfo and onPageSelected keep
 * markers and pager in step, each swapping the previous marker back to its plain numbered icon and
 * giving the new one the highlighted icon. Each marker's title holds its index as text so a click
 * maps back to the list. The navigation button routes from the latest location fix to the selected
 * spring.
 */
package cn.com.renrano.qiluyidian.ui.Spring;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ui.Spring.adapter.SpringsPointPageAdapter;
import cn.com.renrano.qiluyidian.ui.Spring.model.SpringsObj;
import cn.com.renrano.qiluyidian.ui.Spring.util.BaiduUtil;
import cn.com.renrano.qiluyidian.ui.Spring.util.DrawableUtil;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;

import java.util.ArrayList;
import java.util.List;

public class ShowSpringOnMap extends BaseActivity implements BaiduMap.OnMarkerClickListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    private BaiduMap mBaiduMap;
    private MapView mMapView = null;

    ViewPager pager;

    SpringsPointPageAdapter adapter;

    private List<SpringsObj> springsObjs = new ArrayList<>();

    /**
     * Latest device position; null until the first location callback, and passed to the pager
     * adapter for each fix.
     */
    private LatLng ll;

    private String current_loc_name = "";

    int mCurrentIndex;  //当前marker序号

    /**
     * Markers in the same order as springsObjs, so list index, marker index and pager page all
     * match.
     */
    List<Marker> markers = new ArrayList<>();

    /**
     * Ensures the map recentres on the user only for the first fix, leaving later panning to the
     * user.
     */
    boolean isFirst = true;

    String share_url = "";

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBack();
        setTitle(R.string.spring_map);
        setRight(R.drawable.btn_share_selector);
        if (getIntent().hasExtra("share_url")) {
            share_url = getIntent().getExtras().getString("share_url");
        }
        pager = findViewById(R.id.viewpager);
        // The spring list arrives as a Parcelable list under the SpringsObj class's simple name.
        springsObjs = getIntent().getParcelableArrayListExtra(SpringsObj.class.getSimpleName());
        adapter = new SpringsPointPageAdapter(this, springsObjs);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Starts at zoom level 14 before any markers or location are applied.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,true,null));
        initOverlay(springsObjs);
        BaiduUtil.get().startLocation(this, BaiduUtil.get().new BDListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    // 构造定位数据
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(location.getDirection()).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    // 设置定位数据
                    mBaiduMap.setMyLocationData(locData);
                    ll = new LatLng(location.getLatitude(), location.getLongitude());
                    // Stores street plus street number as the start label later given to
                    // navigation.
                    current_loc_name = location.getAddress().street + location.getAddress().streetNumber;
                    Logger.d("current_loc_name == " + current_loc_name);
                    if (isFirst) {
                        isFirst = false;
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                        try {
                            // Any exception from the camera animation is swallowed so the location
                            // update still reaches the adapter below.
                            mBaiduMap.animateMapStatus(u);
                        } catch (Exception e) {

                        }
                    }
                    adapter.setLatLng(ll);

                }
            }
        });
        findViewById(R.id.btn_navi).setOnClickListener(this);
        findViewById(R.id.btn_detail).setOnClickListener(this);
    }

    @Override
    protected void doRightButtonEvent() {
        super.doRightButtonEvent();
        shareNews(getString(R.string.spring_share_title),getShareUrl(share_url),getShareUrl(share_url),4);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_spring_show_on_map;
    }

    //初始化覆盖物
    public void initOverlay(List<SpringsObj> objs) {
        // Clears old overlays and selection so the method can rebuild from any list; the pager
        // adapter gets the same list at the end.
        mBaiduMap.clear();
        mCurrentIndex = 0;
        markers.clear();
        // Icons are numbered from 1 while titles and list indexes start at 0, e.g. the third
        // spring shows icon 3 and has title "2".
        int index = 1;
        for (SpringsObj obj : objs) {
            LatLng llA = new LatLng(obj.getLatitude(), obj.getLongitude());
            OverlayOptions ooA = new MarkerOptions().position(llA).
                    icon(BitmapDescriptorFactory
                            .fromBitmap(DrawableUtil.getDrawable(this, index)))
                    .zIndex(9);  //生成Marker
            Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));  //添加到地图
            // 第一个marker默认选中
            if (index == 1) {
                mMarkerA.setIcon(BitmapDescriptorFactory
                        .fromBitmap(DrawableUtil.getMarkerDrawable(this, index)));
            }
            markers.add(mMarkerA);
            // The title stores the zero-based list index that showInfo parses back on click.
            mMarkerA.setTitle(String.valueOf(index - 1));
            index++;

        }
        adapter.setList(objs);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        showInfo(marker);
        return false;
    }

    void showInfo(Marker marker) {
        // Resets the previously selected marker, selects the clicked one and moves the pager; e.g.
        // title "2" selects index 2 with highlighted icon 3 and shows page 2.
        markers.get(mCurrentIndex).setIcon(BitmapDescriptorFactory
                .fromBitmap(DrawableUtil.getDrawable(this, mCurrentIndex + 1)));
        mCurrentIndex = Integer.parseInt(marker.getTitle());
        marker.setIcon(BitmapDescriptorFactory
                .fromBitmap(DrawableUtil.getMarkerDrawable(this, mCurrentIndex + 1)));
        // Changing the page also fires onPageSelected, which repeats the same swap on the already
        // updated index, leaving the clicked marker highlighted.
        pager.setCurrentItem(mCurrentIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swiping the pager highlights the matching marker; mCurrentIndex is updated last so the
        // old index is still known for the reset.
        markers.get(mCurrentIndex).setIcon(BitmapDescriptorFactory
                .fromBitmap(DrawableUtil.getDrawable(this, mCurrentIndex + 1)));
        markers.get(position).setIcon(BitmapDescriptorFactory
                .fromBitmap(DrawableUtil.getMarkerDrawable(this, position + 1)));
        mCurrentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates before the map view is destroyed so no callback touches the
        // destroyed map.
        BaiduUtil.get().stop();
        mMapView.onDestroy();
        BaiduMapNavigation.finish(this);
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navi:
                // Destination is the currently selected spring; the start is ll, the last fix,
                // which may still be null if no location has arrived.
                LatLng latLng = new LatLng(springsObjs.get(mCurrentIndex).getLatitude(),
                        springsObjs.get(mCurrentIndex).getLongitude());
                BaiduUtil.get().startNavi(this, ll, latLng, current_loc_name,
                        springsObjs.get(mCurrentIndex).getSpringname());
                break;
            case R.id.btn_detail:
                // The detail button simply closes this screen.
                finish();
                break;
        }

    }
}
