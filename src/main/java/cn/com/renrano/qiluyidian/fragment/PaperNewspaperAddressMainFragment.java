/*
 * Loads the list of opened cities and districts from the server and shows it in a list. It appends
 * one fixed entry for other areas of the city and hands the user's choice to the hosting
 * BookNewspaperActivity. initView builds the views and shows the loading overlay, then initData
 * posts the request; the overlay's reload action runs initData again. Tapping a server entry
 * stores its city and district in static fields of BookNewspaperActivity and then asks the
 * activity for the next fragment, while the fixed entry asks for a different one without storing
 * anything.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.adapter.CityAndDistrictListAdapter;
import cn.com.renrano.qiluyidian.base.BaseFragment;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.CityAndDistrictList;
import cn.com.renrano.qiluyidian.personal.BookNewspaperActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.HttpUtil;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.view.ScrollviewListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:地入的主框架，显示已开通的城市，点击查看城市下所有区域，同时可输入其他地区。选择后进入第二个Fragment
 */
public class PaperNewspaperAddressMainFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private ScrollviewListView listView;
    private LinearLayout llBack;
    private LoadingControl loadingControl;
    /**
     * Replaced by a fresh list on each initData call and again by the parsed response, so a reload
     * never mixes old rows with new ones.
     */
    private List<CityAndDistrictList> cityAndDistrictList;
    private CityAndDistrictListAdapter cityAndDistrictListAdapter;


    @Override
    protected View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_paper_address_main,null);
        listView = (ScrollviewListView) v.findViewById(R.id.listview_city);
        // Row taps go to onItemClick below, which reads the tapped object back through the list
        // view's adapter.
        listView.setOnItemClickListener(this);
        llBack = (LinearLayout)v.findViewById(R.id.ll_background);
        // The reload callback passes null because initData never reads the bundle.
        loadingControl = new LoadingControl(llBack, new LoadingReloadListener() {
            @Override
            public void onReload() {
                initData(null);
            }
        });
        loadingControl.show();
        return v;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        cityAndDistrictList = new ArrayList<CityAndDistrictList>();
        // Each request carries a fresh random ten-character key2 and its desEncodePaper result as
        // secret.
        String key2 = CommonUtil.getRandomString(10);
        HashMap<String,String> params = new HashMap<>();
        params.put("key2",key2);
        params.put("secret",CommonUtil.desEncodePaper(key2));
        HttpUtil.newInstance().post(URLUtil.getInstance().getGET_CITYANDDISTRICTLIST(),params,new HttpUtil.HttpConnectListener() {
            @Override
            public void onSuccessResponse(String response) {
                try{
                    // The overlay is marked successful before parsing; if parsing throws, the
                    // catch block switches it to fail() instead.
                    loadingControl.success();
                    cityAndDistrictList = GsonTools.changeGsonToList(response,CityAndDistrictList.class);
                    // An empty response shows a toast and sets no adapter, so the fixed other-area
                    // entry is only added when the server returned at least one row.
                    if(cityAndDistrictList.size()>0){
                        CityAndDistrictList cityAndDistrict = new CityAndDistrictList();
                        cityAndDistrict.setCityName("济南市");
                        cityAndDistrict.setDistrictName("其他地区");
                        // This combined name is the exact string onItemClick compares against, so
                        // the two literals must stay identical for the other-area branch to be
                        // taken.
                        cityAndDistrict.setCityAndDistrictName("济南市·其他地区");
                        cityAndDistrictList.add(cityAndDistrict);
                        cityAndDistrictListAdapter = new CityAndDistrictListAdapter(cityAndDistrictList,getActivity());
                        listView.setAdapter(cityAndDistrictListAdapter);
                    }else{
                        Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    loadingControl.fail();
                }
            }

            // Only the String callback carries this request's result.
            @Override
            public void onSuccessResponse(JSONObject response) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingControl.fail();
            }
        });
    }

    @Override
    protected void disposeClick(View view) {
        switch (view.getId()){
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This local variable shadows the field of the same name and holds the tapped row's
        // object.
        CityAndDistrictList cityAndDistrictList = (CityAndDistrictList) listView.getItemAtPosition(position);
        BookNewspaperActivity bookNewspaperActivity= (BookNewspaperActivity)getActivity();
        // The entry is recognised by its combined name alone, so a server row with the same
        // combined name would also take this branch.
        if(cityAndDistrictList.getCityAndDistrictName().equals("济南市·其他地区")){
            bookNewspaperActivity.setTitleAndStartFragment(10);
        }else{
            // PaperNewspaperAddressSecondFragment sends these two static values as CityName and
            // DistrictName in its address request.
            BookNewspaperActivity.CityName = cityAndDistrictList.getCityName();
            BookNewspaperActivity.DistrictName = cityAndDistrictList.getDistrictName();
            bookNewspaperActivity.setTitleAndStartFragment(9);
        }
    }
}
