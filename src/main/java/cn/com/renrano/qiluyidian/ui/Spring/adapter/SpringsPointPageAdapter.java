/*
 * ViewPager adapter with one page per SpringsObj, showing its name and either its distance from a
 * reference point or an unknown-distance text, each with the address. The reference point set
 * through setLatLng changes the text, and because getItemPosition returns POSITION_NONE, every
 * notifyDataSetChanged rebuilds all pages so the distances are computed again.
 */
package cn.com.renrano.qiluyidian.ui.Spring.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ui.Spring.model.SpringsObj;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SpringsPointPageAdapter extends PagerAdapter {
    List<SpringsObj> springs = new ArrayList<>();
    Context context;
    /**
     * Reference point for distances; while it is null or at latitude 0, each page shows the
     * unknown-distance text.
     */
    LatLng ll;

    public SpringsPointPageAdapter(Context context, List<SpringsObj> springs) {
        this.context = context;
        this.springs = springs;
    }

    public void setList(List<SpringsObj> springs) {
        this.springs = springs;
        notifyDataSetChanged();
    }

    /**
     * Setting the point redraws the pages, since POSITION_NONE makes the pager call
     * instantiateItem again.
     */
    public void setLatLng(LatLng ll) {
        this.ll = ll;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison matches
        // a page to its key.
        return view == object;
    }

    @Override
    public int getCount() {
        return springs.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on each notify, so list and
        // location changes always show.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SpringsObj spring = springs.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.item_spring_point, null);

        LatLng springLatLng = new LatLng(spring.getLatitude(), spring.getLongitude());
        Logger.d("latitude == " + spring.getLatitude());
        Logger.d("longitude == " + spring.getLongitude());
        Logger.d("coor == " + spring.getCoordinate());
        // A spring latitude of 0 is treated as having no position, just like a missing or zero
        // reference point.
        if (spring.getLatitude() == 0 || ll == null || ll.latitude == 0) {
            ((TextView) view.findViewById(R.id.point_local)).setText(context.getString(R.string.spring_distance_unknow, spring.getAddress()));
        } else {
            // distance is shown in kilometres
            ((TextView) view.findViewById(R.id.point_local)).setText(context.
                    getString(R.string.spring_distance, new DecimalFormat("###0.00").format(DistanceUtil.getDistance(ll, springLatLng) / 1000.0), spring.getAddress()));
        }
        ((TextView) view.findViewById(R.id.point_name)).setText(spring.getSpringname());
        ((ViewPager) container).addView(view);
        // The view is both added to the container and returned as the key, which destroyItem later
        // removes.
        return view;
    }
}
