/*
 * Shows the digital newspaper only after two checks pass: the user must have a bound mobile
 * number, and a server call must report that the paper was bought. Otherwise the user is sent to
 * binding or to the order screen, and backing out finishes with result 1. Once allowed, a radio
 * group swaps a face fragment and a contents fragment inside one container, hiding whichever is
 * not selected. A date dialog stores the chosen day as a year-month-day digit string under the
 * "CALENDAR" preference and pushes it to the visible fragment through a small observer subject. A
 * pending flag makes sure the other fragment is told the next time it is shown.
 */
package cn.com.renrano.qiluyidian;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.base.BaseDetailActivity;
import cn.com.renrano.qiluyidian.fragment.NewsPagerBaseFragment;
import cn.com.renrano.qiluyidian.fragment.NewsPagerContentsFragment;
import cn.com.renrano.qiluyidian.fragment.NewsPagerFaceNewFragment;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.login.MobileInputActivity;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.FragmentHelper;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.Obsever;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.Subject;

import com.android.volley.VolleyError;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsPaperActivity extends BaseDetailActivity {
    private RadioGroup nespager_rg;
    private RadioButton newspager_face_rb;
    private RadioButton newspager_contents_rb;
    private NewsPagerFaceNewFragment faceFragment;
    private NewsPagerContentsFragment contentsFragment;
    /**
     * Working selection from the date dialog; month is zero-based as Calendar and DatePicker
     * return it, so it gets +1 before being written to the preference.
     */
    private int year ;
    private int month ;
    private int date ;
    
    /**
     * Last confirmed date; the picker opens at these values and Cancel copies them back into the
     * working fields.
     */
    private int year_save ;
    private int month_save ;
    private int date_save ;
    /**
     * Today's digits built from the zero-based month, without the +1 used for the preference
     * string.
     */
    private String currentDate1;
    private MyApplication app;
    private boolean ok;
    private String seleteDate;
    /**
     * Recreated on every showFragment call, so it holds only the fragment shown most recently.
     */
    private ConcreteSubjet concreteSubjet;
    /**
     * Last confirmed date string; while isChange is set it is delivered once to the next fragment
     * that is shown again.
     */
    private String s;
    /**
     * Set by OK in the date dialog and cleared when showFragment delivers s to a fragment being
     * shown again.
     */
    private boolean isChange;
    /**
     * Builds the views and seeds "CALENDAR" with today, month shifted to one-based, so fragments
     * have a date before the user picks one. No fragment is shown here; that waits for the
     * purchase check started in initData.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_news_paper);
        app = (MyApplication) getApplication();
        nespager_rg = (RadioGroup)findViewById(R.id.newspager_radio_group);
        newspager_face_rb = (RadioButton)findViewById(R.id.newspager_face_rb);
        newspager_contents_rb = (RadioButton)findViewById(R.id.newspager_contents_rb);
        findViewById(R.id.newspager_calendars_lr).setOnClickListener(this);
        changeRadioGroup(nespager_rg);
        initDate();
        String calendar_str = formateDate(year, month+1, date);
        SharePrefUtil.saveString(this, "CALENDAR", calendar_str);
    }
    private void changeRadioGroup(RadioGroup nespager_rg){
        
        // Each branch checks its button, makes its text white and the other button's text the
        // dialog colour, then shows fragment 1 (face) or 2 (contents).
        nespager_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            private NewsPagerBaseFragment targetFragment;
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.newspager_face_rb:
                    newspager_face_rb.setChecked(true);
                    newspager_face_rb.setTextColor(Color.WHITE);
                    newspager_contents_rb.setTextColor(getResources().getColor(R.color.dialog_text_color));
                    showFragment(1);
                    break;
                case R.id.newspager_contents_rb:
                    newspager_contents_rb.setChecked(true);
                    newspager_face_rb.setTextColor(getResources().getColor(R.color.dialog_text_color));
                    newspager_contents_rb.setTextColor(Color.WHITE);
                    showFragment(2);
                    break;
                default:
                    break;
                }
                
            }
        });
    }
    
    /**
     * 显示指定的fragment
     * @param targetFragment
     */
    private void showFragment(int targetFragment){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A new subject per call drops earlier observers, so a later notify from the date dialog
        // reaches only the fragment shown here.
        concreteSubjet = new ConcreteSubjet();
        // Hiding both first leaves only the target visible after the commit.
        hideFragment(fragmentTransaction);
        switch (targetFragment) {
        case 1:
            // The first display adds the fragment without notifying, even when isChange is set;
            // the flag then stays set for a later reshow.
            if (faceFragment == null) {
                faceFragment = new NewsPagerFaceNewFragment();
                concreteSubjet.addObsever(faceFragment);
                fragmentTransaction.add(R.id.linear_fragment, faceFragment);
            }else {
                
                fragmentTransaction.show(faceFragment);
                concreteSubjet.addObsever(faceFragment);
                // A date confirmed while this fragment was hidden is delivered now, and clearing
                // the flag stops it from being sent again on later switches.
                if (isChange) {
                    concreteSubjet.notifyChange(s);
                    isChange = false;
                }
            }
            break;
        case 2:
            if (contentsFragment == null) {
                contentsFragment = new NewsPagerContentsFragment();
                concreteSubjet.addObsever(contentsFragment);
                fragmentTransaction.add(R.id.linear_fragment, contentsFragment);
            }else {
                fragmentTransaction.show(contentsFragment);
                concreteSubjet.addObsever(contentsFragment);
                if (isChange ) {
                    concreteSubjet.notifyChange(s);
                    isChange = false;
                }
            }
            break;
        }
        
        //使用 commitAllowingStateLoss() 避免activity状态保存之后提交事务时抛出异常
        fragmentTransaction.commitAllowingStateLoss();
    }
    
    /**
     * 隐藏fragment
     * @param fragmentTransaction 
     */
    private void hideFragment(FragmentTransaction fragmentTransaction ){
        
        if (faceFragment != null) {
            fragmentTransaction.hide(faceFragment);
        }
        if (contentsFragment != null) {
            fragmentTransaction.hide(contentsFragment);
        }
    }
    
    /**
     * 把整形的日期转化为字符串,并进行格式化
     * @param year
     * @param month
     * @param date
     * @return
     */
    private String formateDate(int year,int month,int date){
        String month_str = Integer.toString(month);
        String date_str = Integer.toString(date);
        if (month < 10) {
            month_str = "0"+month;
        }
        if (date < 10) {
            date_str = "0"+date;
        }
        return year+month_str+date_str;
    }
    
    /**
     * 获取当前日期
     */
    private void initDate() {
        // Calendar.MONTH is zero-based, so January yields 0 here.
        Calendar c = Calendar.getInstance(Locale.CANADA);
        Date date_now = new Date();//当前时间
        //给日历设置时间
        c.setTime(date_now);
        year = c.get(Calendar.YEAR); // 获取当前年份
        month = c.get(Calendar.MONTH);// 获取当前月份
        date = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        //保存datepicker的值,当前日期
        this.year_save = year;
        this.month_save = month;
        this.date_save = date;
        //把日期装换为自定义格式
        currentDate1 = formateDate(year, month, date);
    }
    
    /**
     * An empty mobile number brings up a prompt to bind one; cancelling shows an error toast and
     * finishes. Otherwise the purchase check runs at once. Binding reports back through
     * onActivityResult with BIND_MOBILE.
     */
    @Override
    protected void initData() {
        //判断用户是否已有手机号码
        String mobile = app.getUserInfo().getMobile();
        if (mobile.isEmpty()) {
            CommonUtil.showAlertDialog(NewsPaperActivity.this, getString(R.string.paperorder_binding_alert),
                    new IAlertDialogListener() {
                        @Override
                        public void onSubmit() {
                            bindMobile();
                        }

                        @Override
                        public void onCancel() {
                            Toast.makeText(NewsPaperActivity.this, getString(R.string.binding_error),
                                    Toast.LENGTH_SHORT).show();
                            setFinish();
                        }
                    });
        } else {
            Logger.d("--------------验证是否购买");
            checkHavePermission(mobile);
        }
    }
    
    /**
     * 用户绑定手机号
     */
    private void bindMobile() {
        Intent intent = new Intent(this, MobileInputActivity.class);
        startActivityForResult(intent, ActivityRequestCode.BIND_MOBILE);       
    }
    /**
     * 验证用户是否有购买数字报的权限,已经购买,显示数字报,否则弹出对话框提示购买
     */
    private void checkHavePermission(String mobile) {
        // The body is {"mobile": ...}; a JSONException here is only printed and the request is
        // still sent.
        JSONObject nObject = new JSONObject();
        try {
            nObject.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getPAPER_CHECK(), nObject,new NetworkConnect.NetworkResoponeInterface() {
            
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("------------验证是否购买过数字报---------------"+response.toString());
                try {
                    // rc 0 is success: isorder 1 shows the face fragment and 2 asks the user to
                    // buy, while any other isorder leaves the container empty. A nonzero rc shows
                    // the server's "des" text.
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        int isOrder = response.getInt("isorder");
                        if (isOrder == 1) {
                            showFragment(1);
                        }else if (isOrder == 2) {
                            buyNewsPager();
                        }
                    }else {
                        Toast.makeText(NewsPaperActivity.this, response.getString("des"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, so no fragment appears.
                Logger.d("--------------------------网络超时");
            }
        });
    }
    /**
     * 提示未购买,点击确定购买
     */
    private void buyNewsPager() {
        // Confirming opens the order screen with request code 12, handled in onActivityResult.
        // Declining finishes with result 1.
        CommonUtil.showAlertDialog(this, getString(R.string.buy_newpaper), new IAlertDialogListener() {
            @Override
            public void onSubmit() {
                Intent intent = new Intent(NewsPaperActivity.this, NewsPaperOrderActivity.class);
                startActivityForResult(intent, 12);
            }

            @Override
            public void onCancel() {
                setFinish();
            }
            
        }, false);
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // After binding, the mobile number is read again from the application's user info. A bound
        // number reruns the purchase check; an empty one finishes the screen.
        case ActivityRequestCode.BIND_MOBILE:
            //判断用户是否有已有手机号
            String mobile = app.getUserInfo().getMobile();
            if (!mobile.isEmpty()) {
                checkHavePermission(mobile);
            }else {
                setFinish();
            }
            break;
        // Request 12 comes from the order screen, which returns an "ispay" extra. False finishes
        // this screen, while true or a missing intent leaves it open.
        case 12:
            if (data!=null) {
                boolean isPay = data.getBooleanExtra("ispay", false);
                if (!isPay) {
                    setFinish();
                }
            }
            break;
        default:
            break;
        }
        
    }

    /**
     * Handles clicks on views that use this activity as listener, such as the calendar row. The
     * back key also lands here through onKeyDown's performClick.
     */
    @Override
    protected void disposeClick(View view) {
        switch (view.getId()) {
        case R.id.newsPager_back:
            setFinish();
            break;
        case R.id.newspager_calendars_lr:
            changeDate();
            break;
        default:
            break;
        }
    }
    
    /**
     * 弹出dialog,并可以选择日期
     */
    private void changeDate() {
        // Opens a dialog with a spinner-style DatePicker capped at now and started at the
        // confirmed date. Every change is written to "CALENDAR" at once. Cancel rolls the working
        // fields and the preference back to the confirmed date, and OK makes the working date the
        // confirmed one and notifies.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.datepicker_layout, null);
        builder.setView(view);
        //显示日期
        final TextView date_dialog = (TextView) view.findViewById(R.id.dialog_date);
        // The header shows the month one-based.
        date_dialog.setText(year+"年"+(month+1)+"月"+date+"日");
        // 引用datepicker控件，设置可以显示的最大时间
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        setDatePickerDividerColor(datePicker);
        datePicker.setCalendarViewShown(false);
        // The current time is the upper bound, so future days cannot be picked.
        datePicker.setMaxDate(new Date().getTime());
        
        // 用保存的日期初始化DatePicker
        datePicker.init(year_save, month_save, date_save,
                new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year_dialog,
                            int monthOfYear, int dayOfMonth) {
                        // The working fields follow every scroll and only become confirmed when OK
                        // is pressed.
                        year = year_dialog;
                        month = monthOfYear;
                        date = dayOfMonth;
                        
                        seleteDate = formateDate(year_dialog, monthOfYear, dayOfMonth);
                        int chioceDate_int = Integer.valueOf(seleteDate);
                        int currentDate_int = Integer.valueOf(currentDate1);
                        date_dialog.setText(year_dialog+"年"+(monthOfYear+1)+"月"+dayOfMonth+"日");
                        //把时间保存起来作为fragment的传递消息
                        SharePrefUtil.saveString(NewsPaperActivity.this, "CALENDAR",
                                formateDate(year_dialog, monthOfYear+1, dayOfMonth));
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.show();
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Adds 1 to the saved zero-based month so the restored preference has the same
                // format as the one written on change.
                year = year_save;
                month = month_save;
                date = date_save;
                SharePrefUtil.saveString(NewsPaperActivity.this, "CALENDAR",
                        formateDate(year_save, month_save+1, date_save));
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                year_save = year;
                month_save = month;
                date_save = date;
                // OK acts only when the preference holds a non-empty date; with an empty one the
                // dialog stays open. Otherwise the subject of the last shown fragment is notified
                // right away, and isChange makes the other fragment receive the date on its next
                // show.
                if (!CommonUtil.isEmpty(SharePrefUtil.getString(NewsPaperActivity.this, "CALENDAR", ""))) {
                    s = SharePrefUtil.getString(NewsPaperActivity.this, "CALENDAR", "");
                    isChange = true;
                    // concreteSubjet stays null until a fragment has been shown, for example while
                    // the purchase check is still pending.
                    if (concreteSubjet != null) {
                        concreteSubjet.notifyChange(s);
                    }
                    dialog.dismiss();
                    
                }
            }
        });
    }
    
    /**
     * 设置datepicker分割线的颜色
     * @param datePicker
     */
    private void setDatePickerDividerColor(DatePicker datePicker) {
        // Walks the DatePicker's internal layout: the first child LinearLayout, its first child,
        // then one NumberPicker per child. For each picker, reflection finds the private
        // mSelectionDivider field and replaces it with a ColorDrawable. Errors from setting the
        // field are printed, and the loop moves on to the next picker.
        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);  
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);     
        NumberPicker picker;  
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();  
        for(int i=0; i<mSpinners.getChildCount(); i++){  
            picker = (NumberPicker) mSpinners.getChildAt(i);  
            for(Field pf : pickerFields){  
                if(pf.getName().equals("mSelectionDivider")){  
                    pf.setAccessible(true);  
                    try {  
                        pf.set(picker, new ColorDrawable(getResources().getColor(R.color.dialog_date_bg)));  
                    } catch (IllegalArgumentException e) {  
                        e.printStackTrace();  
                    } catch (Resources.NotFoundException e) {  
                        e.printStackTrace();  
                    } catch (IllegalAccessException e) {  
                        e.printStackTrace();  
                    }  
                    // Stops scanning fields once the divider has been set for this picker.
                    break;  
                }  
            }
            
        }
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Turns back into a click on the back view, so disposeClick handles it like the on-screen
        // button; false is returned afterwards.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            findViewById(R.id.newsPager_back).performClick();
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    private void setFinish(){
        // Gives result code 1 on every exit that goes through this method.
        setResult(1);
        finish();
    }
    
    /**
     * 为了实现fragment的切换的回退设置.
     * @param changeFragmentUtils
     */
    public void changeFragment(FragmentHelper changeFragmentUtils) {
        // Lets a caller swap in another fragment. With clearBackStack, popBackStack(null,
        // POP_BACK_STACK_INCLUSIVE) first removes every back stack entry, then the target is added
        // to the same container and shown. This uses commit() rather than
        // commitAllowingStateLoss(), so calling it after state is saved throws.
        Fragment targetFragment = changeFragmentUtils.getTargetFragment();
        boolean clearBackStack = changeFragmentUtils.isClearBackStack();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (clearBackStack)
            manager.popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (targetFragment != null) {
            transaction.add(R.id.linear_fragment, targetFragment);
            transaction.show(targetFragment);
        }
        transaction.commit();
    }
    
    /**
     * Holds the observers for date notifications. notifyChange calls update on each one in
     * insertion order, addObsever accepts duplicates, and deletObsever removes the first equal
     * entry.
     */
    public class ConcreteSubjet implements Subject{
        ArrayList<Obsever> list ;
        public ConcreteSubjet(){
            list = new ArrayList<Obsever>();
        }
        @Override
        public void notifyChange(String result) {
            if (list!=null && list.size()>0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).update(result);
                }
            }
        }

        @Override
        public void addObsever(Obsever obsever) {
            list.add(obsever);
        }
        @Override
        public void deletObsever(Obsever obsever) {
            list.remove(obsever);            
        }
        
    }

}
