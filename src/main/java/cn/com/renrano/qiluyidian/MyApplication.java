/*
 * Application object that sets up the app's shared services when the process starts. onCreate runs
 * the setup steps in a fixed order: analytics, file storage, shared objects (network queue, saved
 * user, city channel, database, starting network state), image loading, crash reporting, location,
 * the video-recording SDK, hot patching, share platforms and the map SDK. Other code reaches the
 * instance through the static getInstance, which is set inside onCreate and returns null before
 * then. User info and the city channel are saved as JSON in shared preferences and read back on
 * the next start.
 */
package cn.com.renrano.qiluyidian;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.obj.Channel;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.obj.UserScreenSize;
import cn.com.renrano.qiluyidian.observer.LocationObserver;
import cn.com.renrano.qiluyidian.qupai.Contant;
import cn.com.renrano.qiluyidian.qupai.InitAuth;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LocationManager;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.download.FileUtils;

import com.alipay.euler.andfix.patch.PatchManager;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.bugtags.library.Bugtags;
import com.bugtags.library.BugtagsCallback;
import com.bugtags.library.BugtagsOptions;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.ThumbnailExportOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.mcxiaoke.packer.helper.PackerNg;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.litepal.LitePalApplication;

/**
 * Extends LitePalApplication, so super.onCreate must run before the setup steps that follow it.
 */
public class MyApplication extends LitePalApplication {
	
	/**
	 * Static Volley queue; it is created in initUninqe and is null until onCreate has run.
	 */
	public static RequestQueue queue;
	private static MyApplication app;
	
	/**
	 * Stays null when QupaiManager returns no service; onCreate then shows a toast and skips
	 * recording setup.
	 */
	public static QupaiService qupaiService;
	
	private UserScreenSize screenSize;
	private ArrayList<Channel> channels;
	private UserInfo userInfo;
	private Channel currentCityChannel;
	/**
	 * Written only by setUserToken; getUserToken reads the "TOKEN" preference instead of this
	 * field.
	 */
	private static String userToken = "";
	/**
	 * Null until the first location success or a setter call; each getter then substitutes a fixed
	 * default and stores it.
	 */
	private String province, city, district, street, streetNumber;
	/**
	 * Holds one of the NetState constants; initUninqe seeds it and the network receiver keeps
	 * replacing it.
	 */
	private short netState;//网络监听 
	private DbUtils dbUtils;
	
	public DbUtils getDbUtils(){
		return dbUtils;
	}
	
	public boolean isShowAd = false;//是否显示广告 
	public boolean isCityChanged = false;
	/**
	 * Starting coordinates; a location success replaces them and a location error sets both to
	 * 0.0.
	 */
	private Double lo = 117.043326, la = 36.665701;
	
	public static MyApplication getInstance() {
		return app;
	}
	
	@Override  
    protected void attachBaseContext(Context base) {  
        super.attachBaseContext(base);  
        // Runs in attachBaseContext so classes from secondary dex files can load before onCreate
        // uses them.
        MultiDex.install(this);//解决65535方法数限制问题
  
    }  
	
	@Override
	public void onCreate() {
		super.onCreate();
		UMShareAPI.get(this);
		initUM();
		Config.get().init();
		// Must run before initAndFix, because addApatch scans FileUtils.getDownDir for patch
		// files.
		FileUtils.init("qlyd", getApplicationContext());
		Logger.d("FileUtils.init()");
		// Sets the static instance first, so code that calls getInstance later in this method gets
		// a non-null value.
		initUninqe();	//初始化唯一对象
		initImageLoader();//初始化图片加载器 
		initBugtags();//bugs统计
		autoLocation();//定位
		InitAuth.getInstance().initAuth(getApplicationContext(), 
		        "YOUR_QUPAI_APP_KEY",
		        "YOUR_QUPAI_APP_SECRET",
		        Contant.space);
		// Works only after initAuth above has registered the key and secret.
		qupaiService = QupaiManager.getQupaiService(getApplicationContext()) ;
		if (qupaiService == null) {
		    Toast.makeText(getApplicationContext(), "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
		} else {
		    initQuPai(qupaiService);//初始化趣拍 
		}
		    // Runs whether or not the recording service was found.
		    initAndFix(); 
		    PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		    PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET","http://sns.whalecloud.com");
	        SDKInitializer.initialize(this);
		
	}
	
	/**
	 * Assigned only on the API 23 and lower path of initAndFix; addApatch uses it.
	 */
	PatchManager patch;
	
	/**
	 * Empty until initUM reads the market from the package.
	 */
	private String _market = "";
	
	public String getMarket() {
		return _market;
	}
	
	private void initUM() {//初始化友盟
		// The market name read from the APK is passed to analytics as its channel, and getMarket
		// returns the same value.
		_market = PackerNg.getMarket(this);
		
		String umeng_appkey = "YOUR_UMENG_APP_KEY";
		
		MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this, umeng_appkey, _market);
		MobclickAgent.startWithConfigure(config);
	}
	
	private void initAndFix() {
		// Hot patching runs only on API 23 and below; on newer systems patch stays null.
		if(Build.VERSION.SDK_INT <= 23) {
            try {
                patch = new PatchManager(getApplicationContext());
                // Patches are keyed by version name; loadPatch then applies those already stored
                // for this version.
                patch.init(CommonUtil.getVersionName(getApplicationContext()));
                patch.loadPatch();
                // The handler is created in onCreate on the main thread, so addApatch runs there
                // about 300 ms later.
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        addApatch();
                        return false;
                    }
                }).sendEmptyMessageDelayed(0,300);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
	/**
	 * Adds every .apatch file in the download directory to the patch manager. listFiles returns
	 * null when the directory is missing, and then nothing happens.
	 */
	public void addApatch(){
        File rootFile = new File(FileUtils.getDownDir());
        File[] listFiles = rootFile.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            for(int i =0;i<listFiles.length;i++){
                File file = listFiles[i];
                if(file!=null && file.exists()&&file.isFile()&&file.getName().endsWith(".apatch")){
                    try {
                        patch.addPatch(file.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The file is deleted even when addPatch threw, so each downloaded patch gets
                    // exactly one attempt.
                    file.delete();
                }
            }
        }
    }
	
	public void initQuPai(QupaiService qupaiService) {
       // Recorder UI with no editor or guide, but with import and skin beautifying enabled.
       UISettings _UISettings = new UISettings() {
           @Override
           public boolean hasEditor() {
               return false;
           }

           @Override
           public boolean hasImporter() {
               return true;
           }

           @Override
           public boolean hasGuide() {
               return false;
           }

           @Override
           public boolean hasSkinBeautifer() {
               return true;
           }

       };
       // The faststart muxer flag places the MP4 index at the front of the file.
       MovieExportOptions movie_options = new MovieExportOptions.Builder().setVideoBitrate(Contant.DEFAULT_BITRATE)
               .configureMuxer("movflags", "+faststart")
               .build();
       // Square 480x480 clips at 30 fps, from 2 to 10 seconds long.
       ProjectOptions projectOptions = new ProjectOptions.Builder()
               .setVideoSize(480, 480)
               .setVideoFrameRate(30)
               .setDurationRange(2.0f, 10.0f)
               .get();
       ThumbnailExportOptions thumbnailExportOptions = new ThumbnailExportOptions.Builder()
               .setCount(10).get();
       VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
               .setCameraFacing(0)//0后置摄像头  1前置
               .setBeautyProgress(80)//美颜
               .setBeautySkinOn(true)//美肤
               .setMovieExportOptions(movie_options)
               .setThumbnailExportOptions(thumbnailExportOptions)
               .build();
       qupaiService.initRecord(info, projectOptions, _UISettings);

	}
	
	/**
	 * Builds the singletons and loads the saved state that the getters return.
	 */
	private void initUninqe() {
		app = this;
		queue = Volley.newRequestQueue(this);
		
		//初始化用户登录信息
		String info = SharePrefUtil.getString(this, "user_info", "");
		// With no saved user_info, a blank UserInfo is used instead of parsing.
		if(!info.isEmpty())
			userInfo = GsonTools.changeGsonToBean(info, UserInfo.class);
		else
			userInfo = new UserInfo();
		
		channels = new ArrayList<Channel>();
		
		// Fallback JSON for channel id 34 when no city has been saved yet.
		String cityStr = SharePrefUtil.getString(this, "city_channel", 
				"{\"channelid\":\"34\",\"channelname\":\"济南\"}");
		currentCityChannel = GsonTools.changeGsonToBean(cityStr, Channel.class);
		
		createDB();
		
		 // Starting state for NetStateChangeReceiver, which seeds itself from this value on its
		 // first broadcast.
		 if(CommonUtil.isNetworkConnected(getApplicationContext())){
		 	netState = NetState.HAS_CONNECTED;
	     }else{
	     	netState = NetState.NO_CONNECTION;
	     }
	}
	
	private void initImageLoader() {
		
		 // Shows a stub image while loading, separate fallbacks for an empty URI and for a failed
		 // load, and caches in memory and on disk.
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
		 	.showStubImage(R.mipmap.life_shop_image_default)
		 	.showImageForEmptyUri(R.mipmap.image_default)
		 	.showImageOnFail(R.mipmap.qlyd_default_c)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
		 
        // 创建配置ImageLoader，设置为全局的配置参数
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
        		.defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()) // 设置当前的缓存文件为md5
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Starts crash reporting with the installed package's version name and code.
	 */
	private void initBugtags() {
		//设置bugtags
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = info.versionName; // 版本名
		int code = info.versionCode; // 版本号
		
		BugtagsOptions boOptions = new BugtagsOptions.Builder().
			trackingLocation(true).//是否获取位置
			trackingCrashLog(true).//是否收集闪退
			trackingConsoleLog(true).//是否收集 console log
			trackingUserSteps(true).//是否收集用户操作步骤
			crashWithScreenshot(true).//收集闪退是否带截图
			versionName(version).versionCode(code).//自定义版本号
			build();
			
		Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 0,boOptions);
		// The callbacks only log markers before and after a report is sent.
		Bugtags.setBeforeSendingCallback(new BugtagsCallback() {
			@Override
			public void run() {
				Bugtags.log("before");
			}
		});
		
		Bugtags.setAfterSendingCallback(new BugtagsCallback() {
			@Override
			public void run() {
				Bugtags.log("after");
			}
		});
	}
	
	/**
	 * Database "qiluyidian" at version 1; the upgrade listener is empty, so a version bump runs no
	 * migration here.
	 */
	private void createDB() {
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(getApplicationContext());
		config.setDbVersion(1);
		config.setDbName("qiluyidian");
		config.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {
			@Override
			public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
			}
		});
		
		dbUtils = DbUtils.create(config);
	}
	
	private void autoLocation() {
		LocationManager manager= new LocationManager(getApplicationContext());
		manager.startLocation(new LocationManager.ILocationLister() {
			@Override
			public void onLocationSuccess(BDLocation location, String _city) {
				// Observers are notified before this object's coordinates and address fields are
				// updated.
				LocationObserver.updateLocationStateSuccess(location,_city);
				lo = location.getLongitude();
				la = location.getLatitude();
				//定位后组装地址
				province = location.getProvince();
				city = location.getCity();
				district = location.getDistrict();
				street = location.getStreet();
				streetNumber = location.getStreetNumber();
		        
		        Logger.i("lo == " + lo + "  la == " + la);
			}
			@Override
			public void onLocationError(String error) {
				LocationObserver.updateLocationStateError(error);
				// After a failure, getLa and getLo return 0.0 instead of the starting coordinates.
				MyApplication.this.lo = 0.0;
				MyApplication.this.la = 0.0;
				
			}
		});
	}
	
	/**
	 * Unboxes the Double field.
	 */
	public double getLa() {
		return la;
	}
	
	public double getLo() {
		return lo;
	}
	
	
	/**
	 * Stores the default on first use, so later calls return it until setCity or a location
	 * success replaces it.
	 */
	public String getCity() {
		if(city == null) {
			city = "济南";
		}
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
	
	public String getDistrict() {
		if(district == null) {
			district = "历下区";
		}
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
	
	public String getStreet() {
		if(street == null) {
			street = "泺源大街";
		}
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}
	
	public String getStreetNumber() {
		if(streetNumber == null) {
			streetNumber = "0";
		}
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}
	
	public String getProvince() {
		if(province == null) {
			province = "山东";
		}
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public static RequestQueue getQueue() {
		return queue;
	}
	
	public ArrayList<Channel> getChannels() {
		return channels;
	}

	public void setChannels(ArrayList<Channel> channels) {
		this.channels = channels;
	}
	
	/**
	 * Reads the "TOKEN" preference each call, so it reflects whatever was last saved there, not
	 * setUserToken.
	 */
	public static String getUserToken(){
		return SharePrefUtil.getString(MyApplication.getInstance().getApplicationContext(), "TOKEN", "");
	}
	
	/**
	 * Updates only the static field; no preference is written.
	 */
	public static void setUserToken(String userToken){
		MyApplication.userToken = userToken;
		
	}
	public static String getUserMobile(){
		return SharePrefUtil.getString(MyApplication.getInstance().getApplicationContext(), "mobile", "");
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	/**
	 * Saves the user as JSON under user_info, which initUninqe reads back at the next start. A
	 * null user throws at getToken.
	 */
	public void setUserInfo(UserInfo user){
		String userStr = GsonTools.createGsonString(user);
		setUserToken(user.getToken());
		SharePrefUtil.saveString(getApplicationContext(), "user_info", userStr);
		userInfo = user;
	}

	public Channel getCurrentCityChannel() {
		return currentCityChannel;
	}
	

	/**
	 * Saves the channel under city_channel, replacing the default read in initUninqe.
	 */
	public void setCurrentCityChannel(Channel currentCityChannel) {
		this.currentCityChannel = currentCityChannel;
		String channelStr = GsonTools.createGsonString(currentCityChannel);
		SharePrefUtil.saveString(this, "city_channel", channelStr);
	}

	public UserScreenSize getScreenSize() {
		return screenSize;
	}

	public void setScreenSize(UserScreenSize screenSize) {
		this.screenSize = screenSize;
	}

	public boolean isCityChanged() {
		return isCityChanged;
	}

	public void setIsCityChanged(boolean isCityChanged) {
		this.isCityChanged = isCityChanged;
	}

	public short getNetState() {
		return netState;
	}

	public void setNetState(short netState) {
		this.netState = netState;
	}
	
}
