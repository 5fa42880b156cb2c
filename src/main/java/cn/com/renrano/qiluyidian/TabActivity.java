/*
 * Screen where the user must pick at least three of fifteen interest topics before moving on. Each
 * topic has a checkbox plus a surrounding row; tapping the row flips a per-topic flag and pushes
 * it into the checkbox. The checkbox listener then keeps a running count and a comma-terminated
 * string of numeric tags, and updates the next button's label and background. The next button
 * checks the count and either opens SexActivity with the tag string as the "tabs" extra and
 * finishes, or shows a hint toast.
 */
package cn.com.renrano.qiluyidian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.view.CustomToast;

public class TabActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Number of topic checkboxes currently checked. It is raised and lowered only in
	 * onCheckedChanged, and onClick reads it to decide whether the user may continue.
	 */
	private int tabs = 0;
	private Button go_next;
	private Drawable go_next_bg;
	private long exitTime = 0;
	/**
	 * Selected tag numbers, each followed by a comma, in the order they were checked. For example,
	 * checking topics 5, 1 and 12 gives "5,1,12,".
	 */
	private String tabs_string = "";
	private CheckBox caijing1;
	private CheckBox shehui2;
	private CheckBox lvyou3;
	private CheckBox qiche4;
	private CheckBox jiankang5;
	private CheckBox keji6;
	private CheckBox net7;
	private CheckBox junshi8;
	private CheckBox yule9;
	private CheckBox shishang10;
	private CheckBox tiyu11;
	private CheckBox fangchan12;
	private CheckBox guonei13;
	private CheckBox guoji14;
	private CheckBox jiaoyu15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		StatusBarUtil.StatusBarLightMode(this);
		instance1 = this;
		initView();
		findViewById(R.id.tab_go_next).setOnClickListener(this);

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		go_next = (Button) findViewById(R.id.tab_go_next);
		// The button's initial background is kept so onCheckedChanged can put it back once fewer
		// than three topics are checked.
		go_next_bg = go_next.getBackground();
		go_next.setOnClickListener(this);
		caijing1 = (CheckBox) findViewById(R.id.caijing1);
		caijing1.setOnCheckedChangeListener(this);
		shehui2 = (CheckBox) findViewById(R.id.shehui2);
		shehui2.setOnCheckedChangeListener(this);
		lvyou3 = (CheckBox) findViewById(R.id.lvyou3);
		lvyou3.setOnCheckedChangeListener(this);
		qiche4 = (CheckBox) findViewById(R.id.qiche4);
		qiche4.setOnCheckedChangeListener(this);
		jiankang5 = (CheckBox) findViewById(R.id.jiankang5);
		jiankang5.setOnCheckedChangeListener(this);
		keji6 = (CheckBox) findViewById(R.id.keji6);
		keji6.setOnCheckedChangeListener(this);
		net7 = (CheckBox) findViewById(R.id.net7);
		net7.setOnCheckedChangeListener(this);
		junshi8 = (CheckBox) findViewById(R.id.junshi8);
		junshi8.setOnCheckedChangeListener(this);
		yule9 = (CheckBox) findViewById(R.id.yule9);
		yule9.setOnCheckedChangeListener(this);
		shishang10 = (CheckBox) findViewById(R.id.shishang10);
		shishang10.setOnCheckedChangeListener(this);
		tiyu11 = (CheckBox) findViewById(R.id.tiyu11);
		tiyu11.setOnCheckedChangeListener(this);
		fangchan12 = (CheckBox) findViewById(R.id.fangchan12);
		fangchan12.setOnCheckedChangeListener(this);
		guonei13 = (CheckBox) findViewById(R.id.guonei13);
		guonei13.setOnCheckedChangeListener(this);
		guoji14 = (CheckBox) findViewById(R.id.guoji14);
		guoji14.setOnCheckedChangeListener(this);
		jiaoyu15 = (CheckBox) findViewById(R.id.jiaoyu15);
		jiaoyu15.setOnCheckedChangeListener(this);

		// Each topic's surrounding row is clickable as well, so tapping anywhere on the row
		// toggles that topic through onClick.
		findViewById(R.id.caijing_rl).setOnClickListener(this);
		findViewById(R.id.shehui_rl).setOnClickListener(this);
		findViewById(R.id.lvyou_rl).setOnClickListener(this);
		findViewById(R.id.qiche_rl).setOnClickListener(this);
		findViewById(R.id.jiankang_rl).setOnClickListener(this);
		findViewById(R.id.keji_rl).setOnClickListener(this);
		findViewById(R.id.net_rl).setOnClickListener(this);
		findViewById(R.id.junshi_rl).setOnClickListener(this);
		findViewById(R.id.yule_rl).setOnClickListener(this);
		findViewById(R.id.shishang_rl).setOnClickListener(this);
		findViewById(R.id.tiyu_rl).setOnClickListener(this);
		findViewById(R.id.fangchan_rl).setOnClickListener(this);
		findViewById(R.id.guonei_rl).setOnClickListener(this);
		findViewById(R.id.guoji_rl).setOnClickListener(this);
		findViewById(R.id.jiaoyu_rl).setOnClickListener(this);

	}

	private void saveDevice() {

	}

	public TabActivity instance1 = null;
	private CustomToast toast;

	@Override
	public void onClick(View v) {
		// Fifteen row cases each flip their own flag and pass it to the matching checkbox.
		// CompoundButton.setChecked notifies the listener only when the state actually changes, so
		// the count and tag string are updated in onCheckedChanged rather than here.
		switch (v.getId()) {
		case R.id.caijing_rl:
			isCheck_caijing = !isCheck_caijing;
			caijing1.setChecked(isCheck_caijing);
			break;
		case R.id.shehui_rl:
			isCheck_shehui = !isCheck_shehui;
			shehui2.setChecked(isCheck_shehui);
			break;
		case R.id.lvyou_rl:
			isCheck_lvyou = !isCheck_lvyou;
			lvyou3.setChecked(isCheck_lvyou);
			break;
		case R.id.qiche_rl:
			isCheck_qiche = !isCheck_qiche;
			qiche4.setChecked(isCheck_qiche);
			break;
		case R.id.jiankang_rl:
			isCheck_jiankang = !isCheck_jiankang;
			jiankang5.setChecked(isCheck_jiankang);
			break;
		case R.id.keji_rl:
			isCheck_keji = !isCheck_keji;
			keji6.setChecked(isCheck_keji);
			break;
		case R.id.net_rl:
			isCheck_net = !isCheck_net;
			net7.setChecked(isCheck_net);
			break;
		case R.id.junshi_rl:
			isCheck_junshi = !isCheck_junshi;
			junshi8.setChecked(isCheck_junshi);
			break;
		case R.id.yule_rl:
			isCheck_yule = !isCheck_yule;
			yule9.setChecked(isCheck_yule);
			break;
		case R.id.shishang_rl:
			isCheck_shishang = !isCheck_shishang;
			shishang10.setChecked(isCheck_shishang);
			break;
		case R.id.tiyu_rl:
			isCheck_tiyu = !isCheck_tiyu;
			tiyu11.setChecked(isCheck_tiyu);
			break;
		case R.id.fangchan_rl:
			isCheck_fangchan = !isCheck_fangchan;
			fangchan12.setChecked(isCheck_fangchan);
			break;
		case R.id.guonei_rl:
			isCheck_guonei = !isCheck_guonei;
			guonei13.setChecked(isCheck_guonei);
			break;
		case R.id.guoji_rl:
			isCheck_guoji = !isCheck_guoji;
			guoji14.setChecked(isCheck_guoji);
			break;
		case R.id.jiaoyu_rl:
			isCheck_jiaoyu = !isCheck_jiaoyu;
			jiaoyu15.setChecked(isCheck_jiaoyu);
			break;
		case R.id.tab_go_next: // 下一步完成
			// The gate uses the counter, not the checkbox states. Three or more lets the user
			// continue; the activity is finished so back navigation does not return to this
			// screen.
			if (tabs >= 3) {
				Intent intent = new Intent(this, SexActivity.class);
				// The receiver gets the raw comma-terminated string, such as "1,2,5,", including
				// the trailing comma.
				intent.putExtra("tabs", tabs_string);
				startActivity(intent);
				finish();
			} else {
				CommonUtil.showCustomToast(getApplicationContext(),
						"请选择至少3个您感兴趣的内容！");
			}
			break;

		}
	}

	/**
	 * Per-row toggle flags read and flipped only by the row cases in onClick. Each starts false,
	 * matching an initially unchecked box.
	 */
	private boolean isCheck_caijing = false;
	private boolean isCheck_shehui = false;
	private boolean isCheck_lvyou = false;
	private boolean isCheck_qiche = false;
	private boolean isCheck_jiankang = false;
	private boolean isCheck_keji = false;
	private boolean isCheck_net = false;
	private boolean isCheck_junshi = false;
	private boolean isCheck_yule = false;
	private boolean isCheck_shishang = false;
	private boolean isCheck_tiyu = false;
	private boolean isCheck_fangchan = false;
	private boolean isCheck_guonei = false;
	private boolean isCheck_guoji = false;
	private boolean isCheck_jiaoyu = false;

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the CommonUtil toast when the screen is paused, which covers the hint shown by
		// the next button in onClick.
		CommonUtil.cancleToast();

	}

	/**
	 * 从以逗号结尾的标签串中移除一个完整的标签
	 */
	private String removeTag(String tags, String tag) {
		// A comma is put in front so every tag, including the first, is enclosed in commas. Only a
		// whole ",tag," then matches, and substring(1) drops the added comma. For example,
		// removing "1" from "1,10,2," works on ",1,10,2,", gives ",10,2," and returns "10,2,", so
		// "10" is untouched. An empty string gives "," and returns "". String.replace removes
		// every occurrence.
		return ("," + tags).replace("," + tag + ",", ",").substring(1);
	}

	/**
	 * Each case appends or removes its own tag number and adjusts the count. The label switches
	 * exactly when the count crosses three: on reaching 3 when checking, and on any count below 3
	 * when unchecking. The background is handled once after the switch. For example, checking 1, 2
	 * and 3 gives "1,2,3," with count 3 and the ready label; unchecking 2 then gives "1,3," with
	 * count 2 and the minimum-selection label.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.caijing1:
			if (isChecked) {
				tabs++;
				tabs_string += "1,";
				// The equality test means the label changes only at the step from two to three. A
				// fourth or later check leaves the label as it is.
				if (tabs == 3) {
					go_next.setText("下一步");
				}
			} else {
				tabs_string = removeTag(tabs_string, "1");
				// Decrementing only when the count is above zero keeps it from ever going
				// negative, even if an uncheck event arrives while the count is 0.
				if (tabs == 0) {
					tabs = 0;
				} else {
					tabs--;
					// Below three the label goes back to the minimum-selection prompt. The
					// background is reset by the common check after the switch.
					if (tabs < 3) {
						go_next.setText("至少选择3个");
					}
				}
			}
			break;
		case R.id.shehui2:
			if (isChecked) {
				tabs_string += "2,";
				tabs++;
				if (tabs == 3) {
					go_next.setText("下一步");
					// Setting the ready background here is also done by the common check after the
					// switch, which sets it for any count of three or more.
					go_next.setBackgroundResource(R.drawable.login_bg_ok);
				}
			} else {
				tabs_string = removeTag(tabs_string, "2");
				if (tabs == 0) {
					tabs = 0;
				} else {
					tabs--;
					if (tabs < 3) {
						go_next.setText("至少选择3个");
					}
				}
			}
			break;
		case R.id.lvyou3:
			if (isChecked) {
				tabs_string += "3,";
				tabs++;
				if (tabs == 3) {
					go_next.setText("下一步");
				}
			} else {
				tabs_string = removeTag(tabs_string, "3");
				if (tabs == 0) {
					tabs = 0;
				} else {
					tabs--;
					if (tabs < 3) {
						go_next.setText("至少选择3个");
					}
				}
			}
			break;
		case R.id.qiche4:
			if (isChecked) {
				tabs_string += "4,";
				tabs++;
				if (tabs == 3) {
					go_next.setText("下一步");
				}
			} else {
				tabs_string = removeTag(tabs_string, "4");
				if (tabs == 0) {
					tabs = 0;
				} else {
					tabs--;
					if (tabs < 3) {
						go_next.setText("至少选择3个");
					}
				}
			}
			break;
		case R.id.jiankang5:
			if (isChecked) {
				tabs_string += "5,";
				tabs++;
				if (tabs == 3) {
					go_next.setText("下一步");
				}
			} else {
				tabs_string = removeTag(tabs_string, "5");
				if (tabs == 0) {
					tabs = 0;
				} else {
					tabs--;
					if (tabs < 3) {
						go_next.setText("至少选择3个");
					}
				}
			}
			break;
		case R.id.keji6:
			if (isChecked) {
				tabs_string += "6,";
				tabs++;
				if (tabs == 3) {
					go_next.setText("下一步");
				}
			} else {
				tabs_string = removeTag(tabs_string, "6");
				if (tabs == 0) {
					tabs = 0;
				} else {
					tabs--;
					if (tabs < 3) {
						go_next.setText("至少选择3个");
					}
				}
			}
			break;
		case R.id.net7:
			if (isChecked) {
				tabs_string += "7,";
				tabs++;
				if (tabs == 3) {
					go_next.setText("下一步");
				}
			} else {
				tabs_string = removeTag(tabs_string, "7");
				if (tabs == 0) {
					tabs = 0;
				} else {
					tabs--;
					if (tabs < 3) {
						go_next.setText("至少选择3个");
					}
				}
			}
			break;
		case R.id.junshi8:
			if (isChecked) {
				tabs_string += "8,";
				tabs++;
				if (tabs == 3) {
					go_next.setText("下一步");
				}
			} else {
				tabs_string = removeTag(tabs_string, "8");
				if (tabs == 0) {
					tabs = 0;
				} else {
					tabs--;
					if (tabs < 3) {
						go_next.setText("至少选择3个");
					}
				}
			}
			break;
		case R.id.yule9:
			if (isChecked) {
				tabs_string += "9,";
				tabs++;
				if (tabs == 3) {
					go_next.setText("下一步");
				}
			} else {
				tabs_string = removeTag(tabs_string, "9");
				if (tabs == 0) {
					tabs = 0;
				} else {
					tabs--;
					if (tabs < 3) {
						go_next.setText("至少选择3个");
					}
				}
			}
			break;
		case R.id.shishang10:
			if (isChecked) {
				// Topics ten to fifteen have two-digit tags. This is why removeTag matches whole
				// comma-delimited tags: a plain search for "1" would also hit "10" through "15".
				tabs_string += "10,";
				tabs++;
				if (tabs == 3) {
					go_next.setText("下一步");
				}
			} else {
				tabs_string = removeTag(tabs_string, "10");
				if (tabs == 0) {
					tabs = 0;
				} else {
					tabs--;
					if (tabs < 3) {
						go_next.setText("至少选择3个");
					}
				}
			}
			break;
		case R.id.tiyu11:
			if (isChecked) {
				tabs_string += "11,";
				tabs++;
				if (tabs == 3) {
					go_next.setText("下一步");
				}
			} else {
				tabs_string = removeTag(tabs_string, "11");
				if (tabs == 0) {
					tabs = 0;
				} else {
					tabs--;
					if (tabs < 3) {
						go_next.setText("至少选择3个");
					}
				}
			}
			break;
		case R.id.fangchan12:
			if (isChecked) {
				tabs_string += "12,";
				tabs++;
				if (tabs == 3) {
					go_next.setText("下一步");
				}
			} else {
				tabs_string = removeTag(tabs_string, "12");
				if (tabs == 0) {
					tabs = 0;
				} else {
					tabs--;
					if (tabs < 3) {
						go_next.setText("至少选择3个");
					}
				}
			}
			break;
		case R.id.guonei13:
			if (isChecked) {
				tabs_string += "13,";
				tabs++;
				if (tabs == 3) {
					go_next.setText("下一步");
				}
			} else {
				tabs_string = removeTag(tabs_string, "13");
				if (tabs == 0) {
					tabs = 0;
				} else {
					tabs--;
					if (tabs < 3) {
						go_next.setText("至少选择3个");
					}
				}
			}
			break;
		case R.id.guoji14:
			if (isChecked) {
				tabs_string += "14,";
				tabs++;
				if (tabs == 3) {
					go_next.setText("下一步");
				}
			} else {
				tabs_string = removeTag(tabs_string, "14");
				if (tabs == 0) {
					tabs = 0;
				} else {
					tabs--;
					if (tabs < 3) {
						go_next.setText("至少选择3个");
					}
				}
			}
			break;
		case R.id.jiaoyu15:
			if (isChecked) {
				tabs_string += "15,";
				tabs++;
				if (tabs == 3) {
					go_next.setText("下一步");
				}
			} else {
				tabs_string = removeTag(tabs_string, "15");
				if (tabs == 0) {
					tabs = 0;
				} else {
					tabs--;
					if (tabs < 3) {
						go_next.setText("至少选择3个");
					}
				}
			}
			break;
		default:
			break;

		}
		// The ready background shows from three checked boxes on; below that the original
		// background is restored.
		if (tabs >= 3) {
			go_next.setBackgroundResource(R.drawable.login_bg_ok);
		} else {
			// The background captured in initView is restored here, so the button looks as it did
			// at start whenever fewer than three topics are checked.
			go_next.setBackgroundDrawable(go_next_bg);
		}
		// Logs the tag string after every checkbox change, so the string can be traced as it is
		// built and trimmed.
		Logger.d("--------------标签页选择标签：" + tabs_string);
	}

}
