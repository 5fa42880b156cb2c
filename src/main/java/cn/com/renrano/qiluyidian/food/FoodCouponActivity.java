/*
 * Shows one food coupon: it reads a coupon id from the launching Intent, posts it with the user
 * token to a coupon endpoint and fills the header, validity, first two store addresses and
 * description from the parsed model. While the request runs, a LoadingControl wraps the content
 * panel; a failure shows its retry state, and retry checks connectivity again before reloading.
 * The loaded model is kept so the two phone icons can offer each store's numbers in a pick list
 * that places a call. The action button posts the same id to a claim endpoint behind a modal
 * loading dialog and toasts the result code's message.
 */
package cn.com.renrano.qiluyidian.food;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.food.model.FoodCouponChildModel;
import cn.com.renrano.qiluyidian.food.model.FoodCouponModel;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.view.LoadingDialog;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodCouponActivity extends Activity implements View.OnClickListener{
	
	private TextView addTitle1;//地址标题1
	private TextView addTitle2;//地址标题2
	
	private TextView addTxt1;//地址1
	private TextView addTxt2;//地址2
	
	private TextView allTxt;//查看全部
	
	private TextView dateTxt;//日期
	
	private TextView detailTxt;//详情
	
	private ImageView headImg;//头图
	
	private TextView optBtn;//操作按钮
	
	private TextView titleOtherTxt;
	
	private TextView titleTxt;
	
	private ImageView telImg1;//第一个电话
	
	private ImageView telImg2;//第二个电话
	
	private RelativeLayout optLayout;//操作按钮布局
	private RelativeLayout allLayout;//查看全部 按钮布局
	
	private ImageView titleImg;
	
	private TextView topTitle;//顶部标题
	
	private ImageButton backIBtn;//返回
	
	private ImageButton shareBtn;
	
	private RelativeLayout contentView;//面板
	
	private LoadingControl loadingControl;
	
	private LoadingDialog loadingDialog;
	
	private ImageView titleLine;
	
	/**
	 * Set only by fillBean; until the coupon loads it is null, and the phone handlers then show an
	 * empty list.
	 */
	private FoodCouponModel currentModel;//当前的数据
	
	/**
	 * Coupon id taken from the "couponId" Intent extra and sent as "inner_id" by both loadData and
	 * submit; if the extra is absent, org.json drops the null value from each request.
	 */
	private String couponId;@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_coupon);
		
		// The order matters: initData builds its LoadingControl around contentView and may start
		// loading at once, so the views and the loading dialog from initUI must exist first.
		initTitle();
		initUI();
		initData();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	};
	
	protected void onResume() {
		super.onResume();
	};
	
	private void initUI(){
		contentView=(RelativeLayout)findViewById(R.id.content_layout);
		headImg=(ImageView)findViewById(R.id.head_img);
		titleTxt=(TextView)findViewById(R.id.title_txt);
		titleImg=(ImageView)findViewById(R.id.title_img);
		titleOtherTxt=(TextView)findViewById(R.id.title_other);
		dateTxt=(TextView)findViewById(R.id.date_txt);
		addTitle1=(TextView)findViewById(R.id.add_txt10);
		addTxt1= (TextView)findViewById(R.id.add_txt11);
		addTitle2=(TextView)findViewById(R.id.add_txt12);
		addTxt2= (TextView)findViewById(R.id.add_txt13);
		allTxt=(TextView)findViewById(R.id.type_all);
		allLayout=(RelativeLayout)findViewById(R.id.type_all_shop);
		// Clicks on the whole row layouts are routed to onClick, which maps each id to its action.
		allLayout.setOnClickListener(this);
		telImg1=(ImageView)findViewById(R.id.tel_img1);
		telImg2=(ImageView)findViewById(R.id.tel_img2);
		telImg1.setOnClickListener(this);
		telImg2.setOnClickListener(this);
		detailTxt=(TextView)findViewById(R.id.intr_txt);
		optBtn=(TextView)findViewById(R.id.opt_btn);
		optLayout=(RelativeLayout)findViewById(R.id.opt_layout);
		optLayout.setOnClickListener(this);
		loadingDialog = new LoadingDialog(this);
	}
	
	private  void initTitle(){
		
		topTitle=(TextView)findViewById(R.id.txt_title);
		// Fixed screen title, written straight into the shared title bar instead of being read
		// from the loaded coupon.
		topTitle.setText("饭票");
		
		backIBtn=(ImageButton)findViewById(R.id.btn_back);
		backIBtn.setOnClickListener(this);
		
		titleLine=(ImageView)findViewById(R.id.line_img);
		
		shareBtn = (ImageButton)this.findViewById(R.id.btn_right);
		
	}
	
	private  void test(){
		
		FoodCouponModel model=new FoodCouponModel();
		model.setTop_img("http://img.example/1473954348359.jpg");
		model.setName("高第街56号餐厅");
		model.setPrice("88折优惠券");
		model.setTime("有效期至：2019-09-11");
		
		ArrayList<FoodCouponChildModel> children= new ArrayList<FoodCouponChildModel>();
		FoodCouponChildModel m1=new FoodCouponChildModel();
		m1.setStorename("二环东路店");
		m1.setStoread("二环东路贵和商厦4楼");
		children.add(m1);
		
		FoodCouponChildModel m2=new FoodCouponChildModel();
		m2.setStorename("领秀城店");
		m2.setStoread("领秀城东门100米路南");
		children.add(m2);
		
		model.setContent("周末一大拨人去了荣新馆2馆，8个人给了拐角的一个16人大桌，和式房。服务还算不错，门口一直有服务员，尤其是有个瘦瘦的小伙子，年级很小，我们当中有个人后面吐了，还一直面带微笑在旁边帮忙，辛苦了。说说菜吧，三文鱼很厚很大块也很新鲜，新西兰鳌虾和北极虾都很大只，很新鲜，芥末有新鲜和牙膏状的两种，个人喜欢新鲜芥末，没有芥末膏味道那么冲。金枪鱼感觉是冷冻的，真心一般般。烤物等等的也没啥亮点，个人感觉和某岛相比还是逊色了些。哈根达斯吃到的时候被告知只有玫瑰的了，后来加了个曲奇的，总之畅销的口味是没吃到。专注于吃生冷了，其他的也没点太多，胃毕竟有限啊。点心类的各来了一点尝尝，也比较一般。总之，印象比较深还是鳌虾、甜虾、三文鱼，北极贝、象鼻蚌啥的中规中矩，金枪鱼很一般，两个人一只的小青龙刺身比较新鲜。总之，拔草了，个人还是更喜欢某岛吧。服务员演示如何剥鳌虾，挺好的。");
		
		String headImgUrl=model.getTop_img();
		Glide.with(this).load(headImgUrl).placeholder(R.mipmap.circle_deflut_f_big).into(headImg);
		
		String title=model.getName();
		titleTxt.setText(title);
		
		String other=model.getPrice();
		titleOtherTxt.setText(other);
		
		String date=model.getTime();
		dateTxt.setText(date);
		
		if(children!=null){
			if(children.size()>0){
				FoodCouponChildModel child1= children.get(0);
				String _addTitle1=child1.getStorename();
				addTitle1.setText(_addTitle1);
				String _addTxt1= child1.getStoread();
				addTxt1.setText(_addTxt1);
			}
			
			if(children.size()>1){
				FoodCouponChildModel child2= children.get(1);
				String _addTitle1=child2.getStorename();
				addTitle2.setText(_addTitle1);
				String _addTxt1=child2.getStoread();
				addTxt2.setText(_addTxt1);
			}
		}
		
		String intr =model.getContent();
		detailTxt.setText(intr);
	}
	
	private  void initData(){
		
		couponId = getIntent().getStringExtra("couponId");
		
		// The reload callback repeats the connectivity check, so a retry while offline goes
		// straight back to the failed state and sends no request.
		loadingControl=new LoadingControl(contentView, new LoadingReloadListener(){
			@Override
			public void onReload(){
				if(CommonUtil.isNetworkConnected(FoodCouponActivity.this)){
					loadData();
				}else{
					loadingControl.fail();
				}
			}
		});
		
		// The loading state shows before the first request, so the panel never displays empty
		// layout text while data is pending.
		loadingControl.show();
		
		if(!CommonUtil.isNetworkConnected(this)){
			loadingControl.fail();
		}else{
			loadData();
		}	
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
			case R.id.btn_back:
				FoodCouponActivity.this.finish();
				break;
			case R.id.type_all_shop:
			case R.id.type_all:
				goAll();
				break;
			case R.id.tel_img1:
				// Starts empty so the dialog still opens, with no items, when nothing is loaded or
				// the first store has no numbers.
				String[] arr = new String[0];
				List<FoodCouponChildModel> children = currentModel != null ? currentModel.getStorelist() : null;
				if(children!=null && children.size()>0){
					FoodCouponChildModel m1 = children.get(0);
					if(!CommonUtil.isEmpty(m1.getPhones())){
						// Phones arrive as one comma-separated string: "0531-1,0531-2" gives two
						// dialog rows, and a single number gives one row.
						arr = m1.getPhones().split(",");
					}
					
				}
				showDialog(arr);
				break;
			case R.id.tel_img2:
				String[] arr2 = new String[0];
				List<FoodCouponChildModel> children2 = currentModel != null ? currentModel.getStorelist() : null;
				// The second icon needs at least two stores; with just one store it opens an empty
				// list.
				if(children2!=null && children2.size()>1){
					FoodCouponChildModel m2 = children2.get(1);
					if(!CommonUtil.isEmpty(m2.getPhones())){
						arr2 = m2.getPhones().split(",");
					}
					
				}
				showDialog(arr2);
				break;
			case R.id.opt_layout:
			case R.id.opt_btn:
				doOp();
				break;
	
			default:
				break;
		}
	}
	
	public void loadData(){
		
		JSONObject j=new JSONObject();
		try {
			// The request carries the coupon id, the current user token and a fixed API version
			// string.
			j.put("inner_id", couponId);
			j.put("token", MyApplication.getUserToken());
			j.put("version", "5.3");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().FOOD_COUPON,j, new NetworkConnect.NetworkResoponeInterface(){

			@Override
			public void onResponse(JSONObject response) {
				Logger.d("----------------------:" + response.toString());
				// If "rc" is missing, rc stays null, TextUtils.equals returns false and the
				// response takes the failure branch.
				String rc = null;
				try {
					rc = response.getString("rc");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				if(TextUtils.equals(rc, "0")){
					loadingControl.success();
					// removeBeanInfo pulls out the JSON text that fillBean parses; an empty result
					// or an empty array "[]" leaves the screen unfilled even though loading is
					// marked successful.
					String json=	GsonTools.removeBeanInfo(response);
					// A screen already destroyed is not filled in.
					if(!CommonUtil.isEmpty(json) && !json.equals("[]") && !isDestroyed()){
						fillBean(json);
					}
				}else{
					// For a non-zero rc the server text in "des" is toasted; when "des" is missing
					// the JSONException is caught and only the failed state shows.
					loadingControl.fail();
					String errorText;
					try {
						errorText = response.getString("des");
						Toast.makeText(FoodCouponActivity.this, errorText, Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or HTTP errors from Volley only switch to the retry state; no message is
				// shown.
				loadingControl.fail();
				
			}
			
		});
	}
	
	/**
	 * Parses the JSON into a FoodCouponModel, stores it in currentModel for the phone dialogs, and
	 * copies its fields into the views.
	 */
	void fillBean(String json){
		FoodCouponModel model= GsonTools.changeGsonToBean(json, FoodCouponModel.class);
		currentModel=model;
		
		String headImgUrl=model.getTop_img();
		// Glide shows the placeholder until the header image arrives, and keeps it if the load
		// fails.
		Glide.with(this).load(headImgUrl).placeholder(R.mipmap.circle_deflut_f_big).into(headImg);
		
		String title=model.getName();
		titleTxt.setText(title);
		
		String other=model.getPrice();
		titleOtherTxt.setText(other);
		
		String date=model.getTime();
		dateTxt.setText(date);
		
		// Only the first two stores are shown; with fewer, the rows that have no store keep the
		// text they already had.
		ArrayList<FoodCouponChildModel> children=model.getStorelist();
		
		if(children!=null){
			if(children.size()>0){
				FoodCouponChildModel child1= children.get(0);
				String _addTitle1=child1.getStorename();
				addTitle1.setText(_addTitle1);
				String _addTxt1= child1.getStoread();
				addTxt1.setText(_addTxt1);
			}
			
			if(children.size()>1){
				FoodCouponChildModel child2= children.get(1);
				String _addTitle1=child2.getStorename();
				addTitle2.setText(_addTitle1);
				String _addTxt1=child2.getStoread();
				addTxt2.setText(_addTxt1);
			}
		}
		
		String intr =model.getContent();
		detailTxt.setText(intr);
	}
	
	void goAll(){
		// Opens the shop list without extras, so it gets no coupon id from this screen.
		Intent intent= new Intent(this, FoodShopListActivity.class);
		startActivity(intent);
	}
	
	void showDialog(final String[] arr){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The clicked row index i selects arr[i], the number shown on that row.
		builder.setItems(arr, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// ACTION_CALL dials at once rather than opening the dialer, which Android allows
				// only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + arr[i]));
				startActivity(intent);
			}
			
		});
		builder.create().show();
	}
	
	void doOp(){
		// The modal dialog stays up until one of submit's callbacks dismisses it.
		loadingDialog.show();
		submit();
	}
	
	
	private void submit() {

        JSONObject j=new JSONObject();
        try {
            j.put("inner_id", couponId);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "5.3");
            // The claim request adds the "from" and "wxid" fields, with fixed values, to the
            // fields loadData sends.
            j.put("from", "1");
            j.put("wxid", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().FOOD_TICKET,j, new NetworkConnect.NetworkResoponeInterface(){
            @Override
            public void onResponse(JSONObject response) {

            	loadingDialog.dismiss();
            	
                String des = null;
                try {

                    // Here rc is read as an int; 0 confirms the claim, 301 and 404 map to string
                    // resources, and any other code gives no message.
                    int rc=  response.getInt("rc");
                    if(rc==0){
                    	CommonUtil.showCustomToast(FoodCouponActivity.this, "领取成功，请在个人中心查询");
                    }else if(rc==301){
                    	CommonUtil.makeText(getApplicationContext(), FoodCouponActivity.this.getString(R.string.wrong_301), Toast.LENGTH_SHORT);
                    }else if(rc==404){
                    	CommonUtil.makeText(getApplicationContext(), FoodCouponActivity.this.getString(R.string.wrong_404), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // des is never assigned above, so this toast is passed a null text.
                    CommonUtil.makeText(getApplicationContext(), des, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                	// The dismiss and the toast share a try block, so an exception from either one
                	// is only logged.
                	loadingDialog.dismiss();
					CommonUtil.showCustomToast(getApplicationContext(), getString(R.string.volley_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });

    }
	
}
