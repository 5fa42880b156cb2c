/*
 * Screen for picking one of four text sizes (16, 18, 20 or 22) with a seek bar, saving the chosen
 * level as 0 to 3 in shared preferences. seekbar2 is the bar the user drags, and seekbar1 only
 * mirrors it. While dragging, textMove slides the labels rl_text1 to rl_text4 and sizeChange
 * previews the size. On release, progress snaps to 0, 33, 66 or 99, and reSetText raises the
 * matching label, applies the size and saves the level.
 */
package cn.com.renrano.qiluyidian;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.view.MySeeakBar;

public class TextSizeActivity extends BottomAnimBaseActivity implements View.OnClickListener {

    private RelativeLayout rl_text1;
    private RelativeLayout rl_text2;
    private RelativeLayout rl_text3;
    private RelativeLayout rl_text4;
    private TextView tv_content;

    private MySeeakBar seekbar1;
    private MySeeakBar seekbar2;

    private ImageButton back;

    /**
     * The saved level, from 0 to 3; reSetText takes this value plus one.
     */
    private int state = 0;
    private int currentProgress;
    private int lastProgress = 20;
    private float lastDistance1 = 0;
    private float lastDistance2 = 0;
    private float lastDistance3 = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_size);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Two keys hold the level. When they disagree, the txt_font_size value wins. reSetText
        // writes the same level to both, so they normally match.
        state=SharePrefUtil.getInt(this,"txt_size_state",0);
        int size=SharePrefUtil.getInt(this,"txt_font_size",0);
        if(size!=state){
            state=size;
        }
        initView();
        // initView must run first so the bars and labels exist. Then both bars are placed at the
        // saved stop, and reSetText(state+1) raises the label, sets the size and writes the level
        // back.
        initSeekBarPosition(state);
        reSetText(state+1);

    }

    /**
     * Maps a level to its stop on the 0 to 99 scale, 33 units apart. Values outside 0 to 3 fall
     * back to stop 0. For example, level 2 puts both bars at 66.
     */
    private void initSeekBarPosition(int state) {
        switch (state) {
            case 0:
                seekbar1.setProgress(0);
                seekbar2.setProgress(0);
                break;
            case 1:
                seekbar1.setProgress(33);
                seekbar2.setProgress(33);
                break;
            case 2:
                seekbar1.setProgress(66);
                seekbar2.setProgress(66);
                break;
            case 3:
                seekbar1.setProgress(99);
                seekbar2.setProgress(99);
                break;
            default:
                seekbar1.setProgress(0);
                seekbar2.setProgress(0);
                break;

        }
    }

    private void initView() {
        tv_content = (TextView) findViewById(R.id.tv_content);
        rl_text1 = (RelativeLayout) findViewById(R.id.rl_text1);
        rl_text2 = (RelativeLayout) findViewById(R.id.rl_text2);
        rl_text3 = (RelativeLayout) findViewById(R.id.rl_text3);
        rl_text4 = (RelativeLayout) findViewById(R.id.rl_text4);

        // The first label starts raised by dp_33, the same lift reSetText gives the selected
        // level.
        rl_text1.setTranslationY(-getResources().getDimension(R.dimen.dp_33));


        seekbar1 = (MySeeakBar) findViewById(R.id.seekbar1);
        // seekbar1 is display only: clicks and drags are banned, and it follows seekbar2 through
        // seekbar2's listener.
        seekbar1.banClick(true);
        seekbar1.banDrag(true);
        seekbar1.setProgress(0);
        seekbar2 = (MySeeakBar) findViewById(R.id.seekbar2);
        // Click is banned but drag is not, so the level changes only by dragging seekbar2.
        seekbar2.banClick(true);
        seekbar2.setProgress(0);
        seekbar2.setOnBanSeekBarChangeListener(new MySeeakBar.OnBanSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stored because onStopTrackingTouch and sizeChange read this field rather than a
                // progress argument.
                currentProgress = progress;
                seekbar1.setProgress(progress);
                textMove(progress);
                sizeChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps to one of four stops using the cut points 16, 49 and 78. For example, a
                // release at 50 lands in the 50 to 78 band, so both bars jump to 66 and level 3
                // (size 20) is applied and saved.
                if (currentProgress<=16){
                    seekbar1.setProgress(0);
                    seekbar2.setProgress(0);
                    reSetText(1);
                }else if (currentProgress>16&&currentProgress<=49){
                    seekbar1.setProgress(33);
                    seekbar2.setProgress(33);
                    reSetText(2);
                }else if (currentProgress>49&&currentProgress<=78) {
                    seekbar1.setProgress(66);
                    seekbar2.setProgress(66);
                    reSetText(3);
                }else {
                    seekbar1.setProgress(99);
                    seekbar2.setProgress(99);
                    reSetText(4);
                }
            }
        });
        back = (ImageButton) findViewById(R.id.btn_back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through the same onClick path as the back button, which finishes
            // the activity. The event is still passed on to the default handling afterwards.
            back.performClick();// 模拟点击事件
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Slides the two labels next to the current band, one dp_1 per progress unit. In the 0 to 33
     * band, label 1 moves from -33 toward 0 units while label 2 moves from 0 toward -33. For
     * example, progress 10 gives label 1 an offset of -23 units and label 2 an offset of -10. The
     * last branch is reached only above 66, because the branch before it takes 34 to 66.
     */
    private void textMove(int progress) {
        int temp = progress - lastProgress;
        if (progress <= 33) {
            lastDistance1 = progress * getResources().getDimension(R.dimen.dp_1);
            rl_text1.setTranslationY(-(33 - progress) * getResources().getDimension(R.dimen.dp_1));
            rl_text2.setTranslationY(-lastDistance1);

        } else if (progress > 33 && progress <= 66) {
            lastDistance2 = (progress - 33) * getResources().getDimension(R.dimen.dp_1);
            rl_text2.setTranslationY(-(66 - progress) * getResources().getDimension(R.dimen.dp_1));
            rl_text3.setTranslationY(-lastDistance2);
        } else if (progress > 33 && progress <= 99) {
            lastDistance3 = (progress - 66) * getResources().getDimension(R.dimen.dp_1);
            rl_text3.setTranslationY(-(99 - progress) * getResources().getDimension(R.dimen.dp_1));
            rl_text4.setTranslationY(-lastDistance3);
        }
        lastProgress = progress;

    }

    /**
     * Uses the same cut points as onStopTrackingTouch, so the size shown while dragging matches
     * what release applies. It reads currentProgress, not its argument.
     */
    private void sizeChange(int progress) {
        if (currentProgress<=16){
            tv_content.setTextSize(16);
        }else if (currentProgress>16&&currentProgress<=49){
             tv_content.setTextSize(18);
        }else if (currentProgress>49&&currentProgress<=78) {
            tv_content.setTextSize(20);
        }else {
            tv_content.setTextSize(22);
        }

    }
    /**
     * The level is 1-based. All offsets are cleared first so that only one label stays raised. Any
     * other level gets the level 1 look, but level minus one is still saved under both keys.
     */
    private void reSetText(int level) {
        rl_text1.setTranslationY(0);
        rl_text2.setTranslationY(0);
        rl_text3. setTranslationY(0);
        rl_text4.setTranslationY(0);
        switch (level) {
            case 1:
                rl_text1.setTranslationY(-getResources().getDimension(R.dimen.dp_33));
                tv_content.setTextSize(16);
                break;
            case 2:
                rl_text2.setTranslationY(-getResources().getDimension(R.dimen.dp_33));
                tv_content.setTextSize(18);
                break;
            case 3:
                rl_text3.setTranslationY(-getResources().getDimension(R.dimen.dp_33));
                tv_content.setTextSize(20);
                break;
            case 4:
                rl_text4.setTranslationY(-getResources().getDimension(R.dimen.dp_33));
                tv_content.setTextSize(22);
                break;
            default:
                rl_text1.setTranslationY(-getResources().getDimension(R.dimen.dp_33));
                tv_content.setTextSize(16);
                break;

        }
        SharePrefUtil.saveInt(this,"txt_size_state",level-1);
        SharePrefUtil.saveInt(this,"txt_font_size",level-1);
    }
}
