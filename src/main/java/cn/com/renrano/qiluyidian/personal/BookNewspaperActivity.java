/*
 * Runs a multi-step newspaper-order screen inside one frame, switching steps by integer code
 * through setTitleAndStartFragment. Each code sets the title, shows or hides the other button, and
 * replaces the framed fragment under a fixed tag. replaceFragment records that tag in
 * curFragmentTag. The on-screen back button and the hardware back key both use it to pick the
 * previous step. Order details live in public static fields, so they outlive this instance until
 * setEmpty or the back handling clears them.
 */
package cn.com.renrano.qiluyidian.personal;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.BaseDetailActivity;
import cn.com.renrano.qiluyidian.fragment.PaperNewspaperAddressMainFragment;
import cn.com.renrano.qiluyidian.fragment.PaperNewspaperAddressOtherFragment;
import cn.com.renrano.qiluyidian.fragment.PaperNewspaperAddressSecondFragment;
import cn.com.renrano.qiluyidian.fragment.PaperNewspaperInstruction;
import cn.com.renrano.qiluyidian.fragment.PaperNewspaperOrderFragment;
import cn.com.renrano.qiluyidian.fragment.PaperNewspaperSubmitFragment;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

public class BookNewspaperActivity extends BaseDetailActivity {

	/**
	 * Holds the last code passed to setTitleAndStartFragment. It starts at 4, the same step
	 * initView opens with.
	 */
	private int op_type = 4;

	private TextView texTitle;

	private Button btnOther;
	/**
	 * These fields are static, so any class can read or write them and they keep their values
	 * across activity instances until cleared.
	 */
	public static String NAME = null;
	public static String PAPERTYPE = null;
	public static String PHONE = null;
	public static String TEL = null;
	public static String CityName = null;
	public static String DistrictName = null;
	public static String ADDRESS = null;
	public static String ADDRESSES = null;
	public static String ADDRESSALl = null;
	public static String Card_Num = null;
	public static String Card_Psw = null;
	public static String DeliverySection = null;
	public static String DeliveryState = null;
	/**
	 * Each step code maps to one of these tags, and disposeClick compares curFragmentTag against
	 * them to choose where back leads.
	 */
	private final String bookTag = "book";
	private final String paper_mainTag = "paper_main";
	private final String paper_instructionTag = "paper_instruction";
	private final String paper_nextTag = "paper_next";
	private final String paper_addressmainTag = "paper_addressmain";
	private final String paper_addressnextTag = "paper_addressnext";
	private final String paper_addressotherTag = "paper_addressother";
	/**
	 * Stays null until the first replaceFragment. initView fills it through step 4, which keeps
	 * the equals calls in disposeClick from hitting null.
	 */
	private String curFragmentTag;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_book_newspaper);
		texTitle = (TextView) findViewById(R.id.txt_title);
		findViewById(R.id.btn_back).setOnClickListener(this);
		btnOther = (Button) findViewById(R.id.other_btn);
		btnOther.setOnClickListener(this);
		// Opening step 4 here also sets curFragmentTag before any click can arrive.
		setTitleAndStartFragment(4);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void disposeClick(View view) {
		// Back routing works as follows: 6 and 7 lead to 4, 8 leads to 6, and 9 and 10 lead to 8.
		// At 4 the screen finishes with result code 1. For example, from step 10 it takes four
		// presses to close: 10→8→6→4→finish.
		switch (view.getId()) {
		case R.id.btn_back:
			CommonUtil.hideSoftKeybord(BookNewspaperActivity.this);
			if (curFragmentTag.equals(bookTag)) {
				setResult(1);
				finish();
			} else if (curFragmentTag.equals(paper_mainTag)) {
				setTitleAndStartFragment(4);
				Card_Num = null;
				Card_Psw = null;
			} else if (curFragmentTag.equals(paper_instructionTag)) {
				setTitleAndStartFragment(4);
			} else if (curFragmentTag.equals(paper_nextTag)) {
				setTitleAndStartFragment(4);
				setEmpty();
			} else if (curFragmentTag.equals(paper_addressmainTag)) {
				setTitleAndStartFragment(6);
			} else if (curFragmentTag.equals(paper_addressnextTag)) {
				setTitleAndStartFragment(8);
			} else if (curFragmentTag.equals(paper_addressotherTag)) {
				setTitleAndStartFragment(8);
			}
			break;
		case R.id.other_btn:
			// The other button is made visible only by step 9, so this jump to step 10 starts from
			// there.
			CommonUtil.hideSoftKeybord(BookNewspaperActivity.this);
			setTitleAndStartFragment(10);
			break;
		default:
			break;
		}
	}

	public void setEmpty() {
		NAME = null;
		PAPERTYPE = null;
		PHONE = null;
		TEL = null;
		CityName = null;
		DistrictName = null;
		ADDRESS = null;
		ADDRESSES = null;
		ADDRESSALl = null;
		Card_Num = null;
		Card_Psw = null;
		DeliverySection = null;
		DeliveryState = null;
	}


	/**
	 * Codes outside 4–10 only record op_type and change nothing on screen.
	 */
	public void setTitleAndStartFragment(int op_type) {
		this.op_type = op_type;
		switch (op_type) {
		case 4:
			texTitle.setText(getString(R.string.look_news_paper));
			btnOther.setVisibility(View.GONE);
			PaperNewspaperOrderFragment paperNewspaperOrderFragment = new PaperNewspaperOrderFragment();
			replaceFragment(paperNewspaperOrderFragment, bookTag);
			break;
		case 5:
			// Step 5 starts a separate activity and leaves the title, button and curFragmentTag
			// unchanged. Back here therefore still follows the step shown before.
			Intent intent = new Intent(ctx, AdActivity.class);
			intent.putExtra("url",
					"http://203.0.113.15/drpmobileols/PaperTicket.aspx");
			intent.putExtra("title", getString(R.string.book_news_paper));
			intent.putExtra("backtomain", false);
			ctx.startActivity(intent);
			break;
		case 6:
			texTitle.setText(getString(R.string.book_news_paper));
			btnOther.setVisibility(View.GONE);
			PaperNewspaperSubmitFragment paperNewspaperSubmitFragment = new PaperNewspaperSubmitFragment();
			replaceFragment(paperNewspaperSubmitFragment, paper_nextTag);
			break;
		case 7:
			texTitle.setText(getString(R.string.paper_newspaper_instruction_title));
			btnOther.setVisibility(View.GONE);
			PaperNewspaperInstruction paperNewspaperInstruction = new PaperNewspaperInstruction();
			replaceFragment(paperNewspaperInstruction, paper_instructionTag);
			break;
		case 8:
			texTitle.setText(getString(R.string.paper_newspaper_select_addresses_main));
			btnOther.setVisibility(View.GONE);
			PaperNewspaperAddressMainFragment paperNewspaperAddressMainFragment = new PaperNewspaperAddressMainFragment();
			replaceFragment(paperNewspaperAddressMainFragment,
					paper_addressmainTag);
			break;
		case 9:
			texTitle.setText(getString(R.string.paper_newspaper_select_addresses_next));
			btnOther.setVisibility(View.VISIBLE);
			PaperNewspaperAddressSecondFragment paperNewspaperAddressSecondFragment = new PaperNewspaperAddressSecondFragment();
			replaceFragment(paperNewspaperAddressSecondFragment,
					paper_addressnextTag);
			break;
		case 10:
			texTitle.setText(getString(R.string.paper_newspaper_select_address_ohter));
			btnOther.setVisibility(View.GONE);
			PaperNewspaperAddressOtherFragment paperNewspaperAddressOtherFragment = new PaperNewspaperAddressOtherFragment();
			replaceFragment(paperNewspaperAddressOtherFragment,
					paper_addressotherTag);
			break;
		default:
			break;
		}
	}

	private void replaceFragment(Fragment fragment, String tag) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The tag is stored before commit, which only schedules the change, so curFragmentTag
		// reflects the requested step even before its fragment appears.
		curFragmentTag = tag;
		// The replacement is not added to the back stack. All back navigation comes from the tag
		// mapping in disposeClick.
		transaction.replace(R.id.cen_frame, fragment, tag);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is sent to the same click handler. Returning false without calling super
		// stops the default handling from closing the activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			findViewById(R.id.btn_back).performClick();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
