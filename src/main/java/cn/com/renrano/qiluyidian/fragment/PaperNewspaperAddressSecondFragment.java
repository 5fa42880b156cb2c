/*
 * Fetches the road addresses for the city and district stored in BookNewspaperActivity and lists
 * them. It filters the list as the user types Chinese text or pinyin letters into the search box.
 * initData posts the request and, on a non-empty result, builds the adapter and shows the search
 * bar. The TextWatcher callbacks then call setSearchAddress, which uses getWordType to choose how
 * each road name is matched. Tapping a road writes the road name, the full address and its
 * delivery fields into static fields of BookNewspaperActivity before asking the activity for the
 * next fragment.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.adapter.AddressListAdapter;
import cn.com.renrano.qiluyidian.base.BaseFragment;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.AddressListObj;
import cn.com.renrano.qiluyidian.personal.BookNewspaperActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.HttpUtil;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.PingYinUtil;
import cn.com.renrano.qiluyidian.view.ScrollviewListView;
import cn.com.renrano.qiluyidian.view.SearchEditText;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:显示所选城市区域下的地址列表，可按名称或拼音搜索
 */
public class PaperNewspaperAddressSecondFragment extends BaseFragment implements AdapterView.OnItemClickListener,TextWatcher{

    private ScrollviewListView listView;
    private LinearLayout llBack;
    private LoadingControl loadingControl;
    private SearchEditText searchEditText;
    private String startText = null;//输入的搜索文字（改变文字前）
    private String endText = null;//输入的搜索文字（改变文字后）
    /**
     * Full server result, which filtering never modifies, so a deletion can search every row
     * again.
     */
    private List<AddressListObj> addressList;
    private AddressListAdapter addressListAdapter;
    /**
     * Made visible only after a non-empty result has built the adapter, and hidden again on a
     * request error.
     */
    private LinearLayout llSearch;


    @Override
    protected View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_paper_address_next,null);
        listView = (ScrollviewListView) v.findViewById(R.id.listview_address);
        listView.setOnItemClickListener(this);
        searchEditText = (SearchEditText) v.findViewById(R.id.m_search);
        searchEditText.addTextChangedListener(this);
        llBack = (LinearLayout)v.findViewById(R.id.ll_background);
        llSearch = (LinearLayout)v.findViewById(R.id.ll_search);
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
        addressList = new ArrayList<>();
        String key2 = CommonUtil.getRandomString(10);
        HashMap<String,String> params = new HashMap<>();
        params.put("key2",key2);
        params.put("secret",CommonUtil.desEncodePaper(key2));
        // Both values come from the static fields filled when a row is tapped in
        // PaperNewspaperAddressMainFragment.
        params.put("CityName",BookNewspaperActivity.CityName);
        params.put("DistrictName",BookNewspaperActivity.DistrictName);
        HttpUtil.newInstance().post(URLUtil.getInstance().getGET_PAPERADDRESSLIST(),params,new HttpUtil.HttpConnectListener() {
            @Override
            public void onSuccessResponse(String response) {
                try{
                    // Marked successful before parsing; a parse exception switches the overlay to
                    // fail() in the catch block.
                    loadingControl.success();
                    addressList = GsonTools.changeGsonToList(response,AddressListObj.class);
                    if(addressList.size()>0){
                        addressListAdapter = new AddressListAdapter(addressList,getActivity());
                        listView.setAdapter(addressListAdapter);
                        llSearch.setVisibility(View.VISIBLE);
                    }else{
                        Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    loadingControl.fail();
                }
            }

            @Override
            public void onSuccessResponse(JSONObject response) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingControl.fail();
                llSearch.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void disposeClick(View view) {
        switch (view.getId()){
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyboard is hidden first because a tap can follow typing in the search box.
        CommonUtil.hideSoftKeybord(getActivity());
        // The item comes from the adapter, so after filtering the position refers to the filtered
        // rows, not to addressList.
        AddressListObj addressListObj = (AddressListObj)listView.getItemAtPosition(position);
        BookNewspaperActivity bookNewspaperActivity = (BookNewspaperActivity) getActivity();
        BookNewspaperActivity.ADDRESS = addressListObj.getRoadName();
        // The full address joins city, district and road name with no separator.
        BookNewspaperActivity.ADDRESSALl  = BookNewspaperActivity.CityName+BookNewspaperActivity.DistrictName+BookNewspaperActivity.ADDRESS;
        BookNewspaperActivity.DeliveryState = addressListObj.getDeliveryState();
        BookNewspaperActivity.DeliverySection = addressListObj.getDeliverySection();
        bookNewspaperActivity.setTitleAndStartFragment(6);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records the text before the edit so onTextChanged can tell typing from deleting.
        startText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        endText = s.toString();
        // An edit that leaves the text unchanged skips filtering altogether.
        if (!endText.equals(startText)) {
            // When the new text extends the old one, for example jin to jing, matches can only
            // shrink, so only the rows the adapter shows now are searched. Any other edit searches
            // the full list again.
            if (endText.startsWith(startText)) { // 增加
                setSearchAddress(endText, true);
            } else { // 删除
                setSearchAddress(endText, false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(searchEditText.getText() != null && "".equals(searchEditText.getText().toString())){
        }
    }

    /**
     * Description:设置搜索结果
     * @param param
     * @param isAppend
     */
    public void setSearchAddress(String param,boolean isAppend){
        List<AddressListObj> contactsShow;//用于判断搜索的源数据
        // Appending searches the adapter's current rows; otherwise the full addressList is the
        // source.
        if(isAppend){
            contactsShow = addressListAdapter.getAddress();
        }else{
            contactsShow = addressList;
        }
        List<AddressListObj> contactsTemp = new ArrayList<>();
        int workType = getWordType(param);
        if(workType == 0){
            // Blank input hands the source list itself, not a copy, to the adapter, so deleting
            // back to empty restores every row.
            contactsTemp = contactsShow;
        }else{
            param = param.trim();
            // The input's pinyin is computed once, outside the loop, from the already trimmed
            // text.
            String pinyinParam = PingYinUtil.getPingYin(param).toUpperCase();//测试源数据匹配到输入的拼音
            for(int i=0;i<contactsShow.size();i++){
                String name = contactsShow.get(i).getRoadName();//测试源数据匹配到输入的汉字
                String pinyinName = PingYinUtil.getPingYin(name).toUpperCase();//保证区域名转全拼后为大写
                boolean flag_s = false, flag_c = false, flag_d = false;
                //如果首字符不是字母
                if (workType == 1) {
                    // Input starting with a non-letter uses a plain substring match on the road
                    // name.
                    if (name.contains(param)) {
                        flag_s = true;
                    }
                }
                //如果为字母(拼音)
                if (workType == 2) {
                    // An all-letter query matches when the road name's full pinyin starts with the
                    // query's pinyin, or when its first-letter abbreviation contains the query
                    // anywhere, both compared in upper case.
                    if (pinyinName.startsWith(pinyinParam) //测试源数据匹配到输入的拼音
                            || PingYinUtil.getFirstSpell(name).toUpperCase().contains(param.toUpperCase())) { //测试源数据匹配到输入的简拼
                        flag_c = true;
                    }
                }
                //如果字母开头但含有其他字符
                if (workType == 3) {
                    // Letter-first mixed input such as a1 falls back to a case-sensitive substring
                    // match on the road name.
                    if (name.contains(param)) {
                        flag_d = true;
                    }
                }

                if (flag_s || flag_c || flag_d) {
                    contactsTemp.add(contactsShow.get(i));
                }
            }
        }
        // The adapter's data is replaced with the filtered rows and redrawn, while addressList
        // stays intact.
        addressListAdapter.setAddress(contactsTemp);
        addressListAdapter.notifyDataSetChanged();
    }

    /**
     * Description:判断搜索条件的类型
     * @param word
     * @return 0：word为null或""；1：word首字符不是字母；2：word全为字母；3：word以字母开头但含有其他字符
     */
    private int getWordType(String word){
        int type = 0;
        // Null or whitespace-only input is type 0, which setSearchAddress treats as no filter.
        if(word == null || CommonUtil.isEmpty(word.trim())){
            type = 0;
        }else{
            // The type is decided on the trimmed, upper-cased copy, and the caller also matches
            // with the trimmed text.
            word = word.trim().toUpperCase();
            //判断是否是字母
            if((word.charAt(0)>=65) && (word.charAt(0)<91)){
                // Codes 65 to 90 are the letters A to Z, so after upper-casing a leading letter of
                // either case starts as type 2.
                type = 2;
                // Any later character outside that range changes the type to 3. For example, jn
                // becomes JN and stays 2, while jn1 reaches the digit 1 (code 49) and becomes 3.
                for(int j=0;j<word.length();j++){
                    char temp = word.charAt(j);
                    //判断是否全为字母
                    if(temp < 65 || temp > 90){
                        type = 3;
                        break;
                    }
                }
            }else{
                // A leading non-letter, such as a Chinese character or a digit, gives type 1.
                type = 1;
            }
        }
        return type;
    }
}
