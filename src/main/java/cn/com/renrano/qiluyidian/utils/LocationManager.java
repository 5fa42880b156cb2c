/*
 * Wraps a Baidu LocationClient, set up once in the constructor for high-accuracy, bd09ll,
 * repeating fixes with address. startLocation stores a caller listener and starts the client. The
 * inner listener forwards a GPS, network or offline fix with its city and then stops the client,
 * so each start gives one success report. Callbacks read the listener field when they fire, so
 * replacing or removing it redirects or silences reports already in flight.
 */
package cn.com.renrano.qiluyidian.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationManager {

    private Context mContext; 
    public interface ILocationLister { 
    	
        public void onLocationError(String errorMsg);
        
        public void onLocationSuccess(BDLocation location,String city);
    }
    
    
    //声明LocationClient类
    private LocationClient mLocationClient = null;

    private BDLocationListener myListener = new MyLocationListener();
    
    private ILocationLister onLocationLister;
    
    public LocationManager( Context activity ){
    	this.mContext = activity;
    	mLocationClient = new LocationClient(mContext);
    	mLocationClient.registerLocationListener(myListener);
    	initLocation();
    }
   
	//设置定位模式为高精度
	private void initLocation(){
		LocationClientOption option = new LocationClientOption();
    	option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
    	option.setCoorType("bd09ll");
    	// A 5000 ms scan span makes the client repeat; the stop after each successful fix is what
    	// ends it.
    	option.setScanSpan(5 * 1000);
    	option.setIsNeedAddress(true);
    	option.setOpenGps(true);
    	mLocationClient.setLocOption(option);
	}
	
	/**
	 * 开启定位
	 */
	public void startLocation(ILocationLister onLocationLister){ 
		int connect = CommonUtil.isNetworkAvailable(mContext);  
		// With no network this only shows a toast; the client is still started when a listener is
		// given.
		if(connect  ==0){    
			CommonUtil.showCustomToast(mContext, "请检查网络连接"); 	 
		}
		// With a null listener nothing starts, so the no-argument form does nothing after
		// removeListener().
		if(onLocationLister!=null){ 
		this.onLocationLister=onLocationLister; 
    	mLocationClient.start();
    	}
    } 
    
	/**
	 * 设置定位监听
	 */
	public void setLocationListener(ILocationLister onLocationLister){
		if(onLocationLister!=null){ 
			this.onLocationLister=onLocationLister; 
			}
    }  
	/**
	 * 开启定位
	 */
	public void startLocation(){ 
		startLocation(onLocationLister);
    }
	
	public void removeListener(){
		this.onLocationLister = null ;
	}
	
	/**
	 * 关闭定位
	 */
	public void stopLocation(){
		if(mLocationClient!=null&&mLocationClient.isStarted()){
    		mLocationClient.stop();
    	}
	}
	
	/**
	 * 重新定位
	 */
	public void reStartLocation(){
		stopLocation();
		startLocation();
	}
    
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location.getLocType() ==  BDLocation.TypeGpsLocation){ 
				// GPS定位结果
				if(onLocationLister!=null){
					onLocationLister.onLocationSuccess(location, location.getCity());
				}
				stopLocation();
				
			} else if (location.getLocType() ==  BDLocation.TypeNetWorkLocation){
				if(onLocationLister!=null){
					onLocationLister.onLocationSuccess(location, location.getCity());
				}
				stopLocation();
				
			} else if (location.getLocType() ==  BDLocation.TypeOffLineLocation){
				if(onLocationLister!=null){
					onLocationLister.onLocationSuccess(location, location.getCity());
				}
				stopLocation();
				
			} else if (location.getLocType() ==  BDLocation.TypeNetWorkException){
				if(onLocationLister!=null){
					onLocationLister.onLocationError("定位失败");
				}
			}
		}
		
	}
		
	
}
