/*
 * Takes a free-form address typed by the user for an area outside the listed ones. On confirm it
 * prefixes the fixed city name, stores the result in static fields of BookNewspaperActivity and
 * asks the activity for the next fragment.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.BaseFragment;
import cn.com.renrano.qiluyidian.personal.BookNewspaperActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

/**
 * Description:选择其他地区收报纸（除了已开通的城市）
 */
public class PaperNewspaperAddressOtherFragment extends BaseFragment {

    private EditText etAddress;
    private Button btSure;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_paper_address_other,null);
        etAddress = (EditText)view.findViewById(R.id.input_paper_address_other);
        btSure = (Button)view.findViewById(R.id.btn_sure);
        btSure.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void disposeClick(View view) {
        switch (view.getId()){
            case R.id.btn_sure:
                // Whitespace-only input trims to empty and only triggers the shake animation, so
                // nothing is stored.
                String address = etAddress.getText().toString().trim();
                if(CommonUtil.isEmpty(address)){
                    CommonUtil.startShakeAnim(getActivity(), etAddress);
                }else{
                    CommonUtil.hideSoftKeybord(getActivity());
                    BookNewspaperActivity bookNewspaperActivity = (BookNewspaperActivity)getActivity();
                    // The stored address has no district part, unlike the road-list path, which
                    // joins city, district and road.
                    BookNewspaperActivity.ADDRESSALl = "济南市"+address;
                    // Cleared so that delivery values left by an earlier road-list choice are not
                    // kept for a typed address.
                    BookNewspaperActivity.DeliverySection = null;
                    BookNewspaperActivity.DeliveryState = null;
                    bookNewspaperActivity.setTitleAndStartFragment(6);
                }
                break;
            default:
                break;
        }
    }
}
