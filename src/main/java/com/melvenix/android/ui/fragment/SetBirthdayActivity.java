/*
 * Lets the user pick a birthday and choose whether it should count as Gregorian or lunar, then
 * returns both to the caller. onCreate reads the incoming date string and flag, parses the date
 * into year, month and day, and then draws both rows. The picker dialog writes new values back
 * into those same fields and redraws. The lunar flag only moves the check mark. The save button
 * hands back the stored year-month-day string together with the flag.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.ChineseCalendar;
import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.DialogGLC;
import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.GregorianLunarCalendarView;

import java.util.Calendar;

public class SetBirthdayActivity extends SwipeBackActivity implements View.OnClickListener{
    /**
     * Input is split on '-' into three integers, and output is written unpadded, for example
     * 1990-5-3.
     */
    public static final String EXTRA_BIRTHDAY="extra_birthday";//结果返回是黄历还是公历都是公历出
    /**
     * On input this picks which check mark starts selected; on output it reports the mark chosen
     * when saving.
     */
    public static final String EXTRA_ISLUNAR="extra_islunar";


    /**
     * Year, month and day are all 0 until parsed or picked; month is 1-based, so 5 means May.
     */
    private int year;
    private int month;
    private int day;
    private boolean lunar;

    /**
     * A null or empty value means no date; that choice sets the row text, the dialog mode and
     * whether saving returns anything.
     */
    private String birthday;

    private CommonListItem gregorianItem,lunarItem;
    private ImageView gregorianCheck,lunarCheck;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_birthday);
        this.initTitleBar();

        Intent intent=this.getIntent();
        birthday=intent.getStringExtra(EXTRA_BIRTHDAY);
        lunar=intent.getBooleanExtra(EXTRA_ISLUNAR, false);


        // These two rows open the picker in Gregorian or lunar mode, while ll_gregorian and
        // ll_lunar only toggle the flag.
        gregorianItem=(CommonListItem)findViewById(R.id.layout_gregorian_birthday);
        lunarItem=(CommonListItem)findViewById(R.id.layout_lunar_birthday);

        gregorianCheck=(ImageView)findViewById(R.id.iv_check_gregorian);
        lunarCheck=(ImageView)findViewById(R.id.iv_check_lunar);

        gregorianItem.setOnClickListener(this);
        lunarItem.setOnClickListener(this);

        findViewById(R.id.ll_gregorian).setOnClickListener(this);
        findViewById(R.id.ll_lunar).setOnClickListener(this);



        if(!StringUtils.isEmpty(birthday)){
            String [] birthdaysEx=birthday.split("-");

            // Only a value with exactly three parts is parsed, and each part must be a decimal
            // integer or parseInt throws; otherwise the fields keep 0.
            if(birthdaysEx!=null&&birthdaysEx.length==3){
                year=Integer.parseInt(birthdaysEx[0]);
                month=Integer.parseInt(birthdaysEx[1]);
                day=Integer.parseInt(birthdaysEx[2]);
            }



        }

        // This must run after parsing so the rows show the parsed values rather than the zero
        // defaults.
        refreshBirthDay();
        refreshCheckbox();



    }


    @Override
    protected void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("extfriend_save_remark",null));
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("contact_tag_set_birthday",null));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetBirthdayActivity.this.finish();
            }
        });
       
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no date, no result is set, so the caller receives the Activity default
                // RESULT_CANCELED.
                if(!StringUtils.isEmpty(birthday)){
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_BIRTHDAY, birthday);
                    intent.putExtra(EXTRA_ISLUNAR, lunar);
                    SetBirthdayActivity.this.setResult(RESULT_OK, intent);
                } 

                SetBirthdayActivity.this.finish();
            }
        });
    }


    @Override
    public void onClick(View view) {

        switch(view.getId()){

            case R.id.ll_gregorian:{
                // The flag flips only when it changes, so tapping the already selected option does
                // no redraw.
                if(lunar){
                    lunar=!lunar;
                    refreshCheckbox();
                }
                break;
            }
            case R.id.ll_lunar:{
                if(!lunar){
                    lunar=!lunar;
                    refreshCheckbox();
                }

                break;
            }
            // In either mode the picked date updates both rows but leaves the check mark as it
            // was.
            case R.id.layout_gregorian_birthday:{
                showDialogGLC(false);
                break;
            }
            case R.id.layout_lunar_birthday:{
                showDialogGLC(true);
                break;
            }

            default:
                break;

        }
    }

    /**
     * With no date, both rows show the same localized text; otherwise one row shows the Gregorian
     * date and the other shows the lunar text computed from it.
     */
    public void refreshBirthDay(){
        if(StringUtils.isEmpty(birthday)){
            gregorianItem.getSingleHolder().setValueText(FlutterMultiLangModel.getFormattedText("add_sondept_secret_dept_tv_dept_hidepersons_text",null));
            lunarItem.getSingleHolder().setValueText(FlutterMultiLangModel.getFormattedText("add_sondept_secret_dept_tv_dept_hidepersons_text",null));
        }else{
            // year 1990, month 5, day 3 gives 1990年5月3日.
            String value=year+"年"+month+"月"+day+"日";
            gregorianItem.getSingleHolder().setValueText(value);
            // month-1 turns the stored 1-based month back into the 0-based form passed here.
            ChineseCalendar chineseCalendar=new ChineseCalendar(year,month-1,day);
            value=chineseCalendar.getLunarDetailString();
            lunarItem.getSingleHolder().setValueText(value);
        }
    }

    public void refreshCheckbox(){
        if(lunar){
            lunarCheck.setImageResource(R.drawable.common_single_select);
            gregorianCheck.setImageResource(R.drawable.common_uncheck);
        }else{
            gregorianCheck.setImageResource(R.drawable.common_single_select);
            lunarCheck.setImageResource(R.drawable.common_uncheck);
        }
    }

    /**
     * showLunar chooses the picker mode; the chosen date always comes back as Gregorian fields
     * from a Calendar.
     */
    public void showDialogGLC(boolean showLunar){
        DialogGLC dialog=new DialogGLC(this);
        dialog.setOnChoicedListener(new DialogGLC.OnChoicedListener() {
            @Override
            public boolean onChoiced(boolean canChoiced, GregorianLunarCalendarView view) {
                Calendar calendar=view.getCalendarData().getCalendar();
                SetBirthdayActivity.this.year=calendar.get(Calendar.YEAR);
                // Calendar.MONTH is 0-based, so MONTH 4 is stored as month 5.
                SetBirthdayActivity.this.month=calendar.get(Calendar.MONTH)+1;
                SetBirthdayActivity.this.day=calendar.get(Calendar.DAY_OF_MONTH);
                // The date is rebuilt without padding, so 1990, 5, 3 becomes 1990-5-3, which the
                // parsing in onCreate accepts.
                SetBirthdayActivity.this.birthday=SetBirthdayActivity.this.year+"-"+SetBirthdayActivity.this.month+"-"+SetBirthdayActivity.this.day;
                refreshBirthDay();
                return true;
            }
        });

        // The dialog opens at the stored date only when one exists; otherwise it opens at its own
        // default.
        if(StringUtils.isEmpty(birthday)){
            dialog.showDefault(showLunar);
        }else{
            dialog.showWithDate(year,month,day,showLunar);
        }

        
    }
}
