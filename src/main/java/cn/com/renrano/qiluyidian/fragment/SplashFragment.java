/*
 * Shows one page of an advertisement grid holding four slots taken from the shared
 * LifePage.areaList, and opens a screen chosen by the tapped entry's type code. The page number
 * comes in the "id" argument, and onCreate copies that page's slice into list. The inner
 * ImageAdapter reads list for its count, its items and the image URLs, so list must be filled
 * before onCreateView attaches the adapter. The click listener reads the tapped ADInfo back
 * through the grid and maps type codes 1 to 6 to target activities.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.LifePage;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.obj.ADInfo;
import cn.com.renrano.qiluyidian.ui.CreditShopActivity;
import cn.com.renrano.qiluyidian.ui.LifeServerActivity;
import cn.com.renrano.qiluyidian.ui.RushPurchaseListActivity;
import cn.com.renrano.qiluyidian.ui.ShopActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.MyGridView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SplashFragment extends Fragment implements View.OnClickListener{
	private MyGridView gridView;
	private List<ADInfo> list;
	private String id;
	
	/**
	 * Builds a separate fragment carrying the page number under "id"; the instance it is called on
	 * is left untouched.
	 */
	public SplashFragment newInstance(String id) {
		SplashFragment splashFragment = new SplashFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
        splashFragment.setArguments(bundle);
        return splashFragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing argument falls back to "0", the first page; a non-numeric value makes parseInt
		// throw here.
		id = getArguments().getString("id","0");
		// The page index times four is the first slot, so page 2 covers areaList indexes 8 to 11.
		int idint = Integer.parseInt(id) * 4;
		list = new ArrayList<ADInfo>();
		// each page shows four entries, padded with empty ones
		for(int i = idint;i < idint + 4 && LifePage.areaList != null;i++){
			if(i < LifePage.areaList.size()){
				list.add(LifePage.areaList.get(i));
			}else{
				// Padding entries carry an empty type, so tapping one returns early in the click
				// listener without navigating.
				ADInfo adInfo = new ADInfo();
				adInfo.setAdv_title("");
				adInfo.setAdv_url("");
				adInfo.setImg_url("");
				adInfo.setProduct_id("");
				adInfo.setType("");
				list.add(adInfo);
			}
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_splash, null);
		
		gridView = (MyGridView)v.findViewById(R.id.gridview);
		gridView.setAdapter(new ImageAdapter(getActivity()));
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				try {
					// This returns the adapter's getItem result, the ADInfo stored in list at that
					// position.
					ADInfo adInfo = (ADInfo) gridView.getItemAtPosition(position);
					if(CommonUtil.isEmpty(adInfo.getType())){
						return;
					}
					// A non-numeric type throws here; the catch below only prints the stack trace,
					// so nothing opens.
					int type = Integer.parseInt(adInfo.getType());
					Intent intent = new Intent();
					switch (type) {
					case 1:
						intent.setClass(getActivity(), LifeServerActivity.class);
						break;
					case 2:
						intent.putExtra("need", true);
						intent.setClass(getActivity(), CreditShopActivity.class);
						break;
					case 3:
						intent.setClass(getActivity(), RushPurchaseListActivity.class);
						break;
					case 4:
						intent.setClass(getActivity(), ShopActivity.class);
						break;
					case 5:
						intent.putExtra("newsid", adInfo.getProduct_id());
						intent.setClass(getActivity(), GoodsDetailActivity.class);
						break;
					// For one specific advertisement URL a logged-out user is sent to login
					// instead of the advertisement page; other URLs open directly in AdActivity.
					case 6:
						if (adInfo.getAdv_url().equals("http://ds.zdlife.net/thirdLogin/1234")) {
							if(!CommonUtil.isLogin()){
								CommonUtil.login(getActivity());
								break;
							}else{
								intent.setClass(getActivity(), AdActivity.class);
								intent.putExtra("url", adInfo.getAdv_url());
								intent.putExtra("title", adInfo.getAdv_title());
								intent.putExtra("backtomain", true);
							}
						}else{
							intent.setClass(getActivity(), AdActivity.class);
							intent.putExtra("url", adInfo.getAdv_url());
							intent.putExtra("title", adInfo.getAdv_title());
							intent.putExtra("backtomain", true);
						}
						
						break;

					default:
						break;
					}
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	
	/**
	 * Serves the outer list, so its size always equals the number of entries prepared in onCreate;
	 * item ids are all 0.
	 */
	private class ImageAdapter extends BaseAdapter{
		private Context mContext;
		
		public ImageAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
		    // Only a freshly created cell gets its size, scaling and padding; a recycled cell
		    // keeps them and just receives a new image.
		    if (convertView == null) {
		        imageView = new ImageView(mContext);
		        // Despite its name, h holds the screen width, and a quarter of it becomes the cell
		        // height, e.g. a 1080-pixel-wide screen gives 270-pixel cells.
		        int h = CommonUtil.getWidthPixels(getActivity());
		        Logger.w("屏幕宽度："+h);
		        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h/4));
		        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		        int padding = CommonUtil.dip2px(getActivity(), 5);
		        imageView.setPadding(padding, padding, padding, padding);
		    } else {
		        imageView = (ImageView) convertView;
		    }

		    ImageLoader.getInstance().displayImage(list.get(position).getImg_url(), imageView);
		    return imageView;
	    }
		
	}
	
	
}
