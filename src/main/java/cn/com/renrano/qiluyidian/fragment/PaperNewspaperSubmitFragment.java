/*
 * Collects a newspaper subscriber's name, phone numbers, paper type and address, then posts the
 * order to the server. initData fills the form from static fields on BookNewspaperActivity, which
 * carry values between this fragment and the address picker. Tapping the address row writes the
 * current entries back into those fields before the activity switches to fragment 8, so the
 * entries survive the round trip. The submit button checks the required fields in order, then
 * submit() builds a JSON order and posts it with a random key and its encoded secret. A reply of
 * exactly "true" calls setEmpty on the activity and finishes it.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.base.BaseFragment;
import cn.com.renrano.qiluyidian.personal.BookNewspaperActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.HttpUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.LoadingDialog;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报纸订购，提交页面
 * 
 */
public class PaperNewspaperSubmitFragment extends BaseFragment {

	private Button btn_submit;
	private EditText input_submit_name, input_submit_phone,
			input_paper_submit_tel, input_paper_submit_addresses;
	private TextView input_paper_submit_typeselect, input_paper_submit_address;
	private RelativeLayout rl_address;
	/**
	 * Working copies of the form values; submit() reads name, phone, tel and type from these
	 * fields rather than from the views.
	 */
	private String name, phone, type, address, addresses, tel;
	/**
	 * Shown while the order request is in flight and dismissed in both network callbacks.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected View initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_papernewspaper_submit, null);
		input_submit_name = (EditText) v.findViewById(R.id.input_submit_name);
		input_submit_phone = (EditText) v.findViewById(R.id.input_submit_phone);
		input_paper_submit_tel = (EditText) v
				.findViewById(R.id.input_paper_submit_tel);
		input_paper_submit_addresses = (EditText) v
				.findViewById(R.id.input_paper_submit_addresses);
		input_paper_submit_typeselect = (TextView) v
				.findViewById(R.id.input_paper_submit_typeselect);
		input_paper_submit_address = (TextView) v
				.findViewById(R.id.input_paper_submit_address);

		rl_address = (RelativeLayout) v.findViewById(R.id.rl__address);
		// The fragment itself listens for clicks on the address row and on the submit button.
		rl_address.setOnClickListener(this);

		btn_submit = (Button) v.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		// One dialog is created per inflated view and reused for every submit.
		loadingDialog = new LoadingDialog(getActivity());
		return v;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Only non-empty stored values overwrite the views, so an empty field keeps whatever text
		// the layout gives it.
		name = BookNewspaperActivity.NAME;
		if (!CommonUtil.isEmpty(name)) {
			input_submit_name.setText(name);
		}
		type = BookNewspaperActivity.PAPERTYPE;
		if (!CommonUtil.isEmpty(type)) {
			input_paper_submit_typeselect.setText(type);
		}
		phone = BookNewspaperActivity.PHONE;
		if (!CommonUtil.isEmpty(phone)) {
			input_submit_phone.setText(phone);
		}
		tel = BookNewspaperActivity.TEL;
		if (!CommonUtil.isEmpty(tel)) {
			input_paper_submit_tel.setText(tel);
		}
		address = BookNewspaperActivity.ADDRESSALl;
		if (!CommonUtil.isEmpty(address)) {
			input_paper_submit_address.setText(address);
			// A stored address is shown in black; with no stored address the layout's own text and
			// colour stay.
			input_paper_submit_address.setTextColor(getResources().getColor(R.color.black));
		}
		addresses = BookNewspaperActivity.ADDRESSES;
		if (!CommonUtil.isEmpty(addresses)) {
			input_paper_submit_addresses.setText(addresses);
		}
	}

	@Override
	protected void disposeClick(View view) {
		switch (view.getId()) {

		// Checks run in order: name, phone, phone format, area address, then door plate. The first
		// empty field is shaken and the break stops the rest. If judgePhoneNums returns false,
		// nothing further happens here.
		case R.id.btn_submit:
			name = input_submit_name.getText().toString();
			if (CommonUtil.isEmpty(name)) {
				CommonUtil.startShakeAnim(getActivity(), input_submit_name);
				break;
			}

			phone = input_submit_phone.getText().toString();
			if (CommonUtil.isEmpty(phone)) {
				CommonUtil.startShakeAnim(getActivity(), input_submit_phone);
				break;
			}
			if (CommonUtil.judgePhoneNums(getActivity(), phone)) {
				
				address = input_paper_submit_address.getText().toString();
				if (CommonUtil.isEmpty(address)) {
					CommonUtil.startShakeAnim(getActivity(),
							input_paper_submit_address);
					break;
				}
				addresses = input_paper_submit_addresses.getText().toString();
				if (CommonUtil.isEmpty(addresses)) {
					CommonUtil.startShakeAnim(getActivity(),
							input_paper_submit_addresses);
					break;
				}
				
				// The static field is updated because submit() sends
				// BookNewspaperActivity.ADDRESSES as DoorPlate, not the local copy.
				BookNewspaperActivity.ADDRESSES=addresses;
				// When ADDRESS is empty, the area text is put in front of the typed text. For
				// example, area "A" and typed "12" are sent as "A12".
				if(CommonUtil.isEmpty(BookNewspaperActivity.ADDRESS)){
				
					BookNewspaperActivity.ADDRESSES=BookNewspaperActivity.ADDRESSALl+BookNewspaperActivity.ADDRESSES;
				
				}
				
				submit();
			}
			break;
		// Hides the keyboard and saves all six entries to the static fields that initData reads
		// back, then asks the activity to show fragment 8.
		case R.id.rl__address:
			CommonUtil.hideSoftKeybord(getActivity());
			name = input_submit_name.getText().toString();
			BookNewspaperActivity.NAME = name;
			type = input_paper_submit_typeselect.getText().toString();
			BookNewspaperActivity.PAPERTYPE = type;
			phone = input_submit_phone.getText().toString();
			BookNewspaperActivity.PHONE = phone;
			tel = input_paper_submit_tel.getText().toString();
			BookNewspaperActivity.TEL = tel;
			address = input_paper_submit_address.getText().toString();
			BookNewspaperActivity.ADDRESSALl = address;
			addresses = input_paper_submit_addresses.getText().toString();
			BookNewspaperActivity.ADDRESSES = addresses;

			((BookNewspaperActivity) getActivity())
					.setTitleAndStartFragment(8);
			break;
		default:
			break;
		}
	}

	/**
	 * 网络请求，提交订单
	 */
	private void submit() {
		// 隐藏键盘
		CommonUtil.hideSoftKeybord(getActivity());

		// When offline, only a toast is shown: no dialog and no request.
		if (!CommonUtil.isNetworkConnected(getActivity())) {
			ToastTool.showToast(getString(R.string.network_fail_check));
		} else {
			if (loadingDialog != null)
				loadingDialog.show();

			// Several order fields are sent as empty strings. Prefixing "" turns each value into a
			// string, so a null field is sent as the text "null".
			JSONObject jo = new JSONObject();
			try {
				jo.put("OrderID", "");
				jo.put("PaperCardID", "" + BookNewspaperActivity.Card_Num);
				jo.put("OrderType", "");
				jo.put("UserID", "");
				jo.put("OrderDatetime", ""
						+ CommonUtil.getStringDateYMD());
				jo.put("CustomerName", "" + name);
				jo.put("PhoneNum", ""+phone);
				jo.put("TelNum", ""+tel);
				jo.put("CityName", ""+BookNewspaperActivity.CityName);
				jo.put("DistrictName", ""+BookNewspaperActivity.DistrictName);
				jo.put("RoadName", ""+BookNewspaperActivity.ADDRESS);
				jo.put("DoorPlate", ""+BookNewspaperActivity.ADDRESSES);
				jo.put("SubscribeType", "");
				jo.put("PaperCategory", "" + type);
				// The start and end dates are both today's date string, with count and amount
				// fixed at "1".
				jo.put("StartDate", "" + CommonUtil.getStringDateYMD());
				jo.put("EndDate", "" + CommonUtil.getStringDateYMD());
				jo.put("Number", "1");
				jo.put("OffType", "");
				jo.put("Amount", "1");
				jo.put("DeliveryState",""+BookNewspaperActivity.DeliveryState);
				jo.put("DeliverySection",""+BookNewspaperActivity.DeliverySection);
				jo.put("DeliveryMode", "");
				jo.put("DeliveryType", "");
				jo.put("Note", "");
				jo.put("Flag", "0");

			} catch (JSONException e) {
				// On a JSON error the stack trace is printed and the request is still sent with
				// whatever fields were put before the failure.
				e.printStackTrace();
			}

			String key2 = CommonUtil.getRandomString(10);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("key2", key2);// 随机生成的十位密码
			params.put("secret", CommonUtil.desEncodePaper(key2));// 十位密码的DES加密
			params.put("PaperOrder", jo.toString());

			// The server is asked to save the order with three form parameters: the random key,
			// its encoded secret, and the order JSON as text.
			HttpUtil.newInstance().post(URLUtil.getInstance().getSAVE_PAPER_ORDER(), params,
					new HttpUtil.HttpConnectListener() {

						@Override
						public void onSuccessResponse(String response) {
							// The dialog is dismissed before the isAdded check, so it closes even
							// when the fragment has been detached.
							loadingDialog.dismiss();
							if (!isAdded()) {
								return;
							}
							// Only the exact body "true" counts as success; any other text shows
							// the failure toast.
							if (response.equals("true")) {
								Toast.makeText(
										getActivity(),
										getString(R.string.paper_newspaper_submit_success),
										Toast.LENGTH_LONG).show();

								BookNewspaperActivity acti = ((BookNewspaperActivity) getActivity());
								acti.setEmpty();
								acti.finish();

							} else {
								Toast.makeText(getActivity(), getString(R.string.paper_newspaper_sibmit_fail), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onSuccessResponse(JSONObject response) {

						}

						@Override
						public void onErrorResponse(VolleyError error) {
							// A network error closes the dialog and, if the fragment is still
							// attached, shows a generic error toast.
							loadingDialog.dismiss();
							if (!isAdded()) {
								return;
							}
							Toast.makeText(getActivity(),
									getString(R.string.volley_error),
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
}
