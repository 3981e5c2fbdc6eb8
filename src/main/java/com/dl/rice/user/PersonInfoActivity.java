/*
 * Shows and edits the user's profile: values cached in shared preferences fill the views first,
 * then a server fetch (flag 1) refreshes those preferences and redraws the views. The user edits
 * fields through one shared text-entry dialog or through picker activities started for a result.
 * Edits live only in the views and in a few fields (image paths, industry and status ids) until
 * the right button submits them. Submitting sends every view's text plus any chosen images in one
 * multipart post; if isLaw is set, the confirmation dialog with id 1001 must be accepted first. A
 * successful response closes the screen.
 */
package com.dl.rice.user;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.GetmyinfoBean;
import com.dl.rice.bean.RootBean;
import com.dl.rice.utils.AndroidIDUtils;
import com.dl.rice.utils.Const;
import com.dl.rice.utils.RiceUtils;
import com.dl.ys_android_tool.MyDownLoadFile;
import com.dl.ys_android_tool.MyUpLoadImage;
import com.dl.ys_android_tool.YsTools;
import com.my.util.MyTools;
import com.my.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PersonInfoActivity extends RootActivity implements
        MyUpLoadImage {
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, so each must
     * stay distinct and must match the code passed when the picker was started.
     */
    private static final int RESSULT_FOR_HEAD = 101,RESSULT_FOR_CARD = 102,RESSULT_FOR_STU = 103,RESSULT_FOR_SCHOOL = 104,RESSULT_FOR_COLLEGE = 105,RESSULT_FOR_DATE = 106,RESSULT_FOR_INDUSTRY = 107,RESSULT_FOR_STATUS =108;
    private ImageView head;
    private TextView name, tel, school, collage, date, stuid, card, industry,
            state, bank, bankname, bankcode,cardpic,stupic,title;
    private Spinner sex;
    /**
     * mDialog is the reusable text-entry dialog built once in initDialog; myAlDialog holds the
     * confirmation dialog from onClick so OnDialog_button2 can dismiss it.
     */
    private Dialog mDialog,myAlDialog;
    private EditText mEditText;
    /**
     * Selects which view checkInfoText writes the dialog text into: 1 name, 2 bank, 3 bank account
     * name, 4 phone, 5 ID card, 6 bank card number, 7 student id. It must be set in the same click
     * that opens the dialog.
     */
    private int edtType;
    /**
     * Local file paths returned by GetImageActivity; upLoadInfo attaches only the non-empty ones
     * as file parts, so unpicked images are not sent.
     */
    private String headPath, cardPath, stuPath;
    /**
     * Becomes true once a field needing re-review changes (name, sex, ID card, student id, school,
     * college, either document image). It is never reset, so once set every later submit asks for
     * confirmation.
     */
    private boolean isLaw;
    /**
     * Server ids of the chosen industry and status; null until a pick returns, and upLoadInfo then
     * omits those parameters.
     */
    private String industryID,statusID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initView reads views out of mDialog, so initDialog must run
        // first, and updateData needs every view bound before it fills them from cached
        // preferences.
        super.onCreate(savedInstanceState);
        addContentView(R.layout.person_info);
        setTitle("我的资料");
        showRightButton().setText("提交审核");
        getLeftButton().setBackgroundResource(R.drawable.btn_back_sel);
        setOnclickListener(R.id.info_name_ly, R.id.info_sex_ly,R.id.info_tel_ly, R.id.info_school_ly,
                R.id.info_collage_ly, R.id.info_date_ly,R.id.info_card_ly, R.id.info_cardpic_ly,
                R.id.info_stuid_ly, R.id.info_stupic_ly,R.id.info_industry_ly, R.id.info_state_ly,R.id.info_bank_ly, R.id.info_bankcode_ly,
                R.id.info_bankname_ly, R.id.info_head_iv);
        initDialog();
        initView();
        updateData();
        // Flag 1 is the key doInUI switches on when this request's reply arrives on the UI thread.
        loadData(1, Const.Host.getmyinfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initDialog() {
        // The dialog content is inflated once and reused for every text field; showMyDialog only
        // swaps the hint, title and input type.
        mDialog = new Dialog(this, R.style.add_info_Dialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.add_info_dialog);
        WindowManager.LayoutParams params = mDialog.getWindow()
                .getAttributes();
        // Integer division happens before the multiply, so the result is truncated: with w = 1080,
        // 1080 / 7 = 154 and 154 * 6 = 924.
        params.width = w / 7 * 6;
        params.gravity = Gravity.CENTER;
        mDialog.getWindow().setAttributes(params);
    }

    private void initView() {

        mEditText = (EditText) mDialog.findViewById(R.id.addinfo_content_edt);
        title = (TextView) mDialog.findViewById(R.id.addinfo_title_tv);
        // The dialog's confirm, cancel and clear buttons are routed to this activity's onClick
        // like the row layouts.
        setOnclickListener((View) mDialog.findViewById(R.id.addinfo_button1),
                mDialog.findViewById(R.id.addinfo_button2),
                mDialog.findViewById(R.id.addinfo_clear_btn));
        head = (ImageView) findViewById(R.id.info_head_iv);
        // Sizes the avatar as a w / 4 square, e.g. 270 by 270 when w is 1080.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w / 4, w / 4);
        p.setMargins(20, 20, 20, 20);
        p.gravity = Gravity.CENTER_HORIZONTAL;
        head.setLayoutParams(p);
        name = (TextView) findViewById(R.id.info_name_tv);
        sex = (Spinner) findViewById(R.id.info_sex_tv);
        sex.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item,
                new String[]{"男", "女", "未填写"}));
        tel = (TextView) findViewById(R.id.info_tel_tv);
        school = (TextView) findViewById(R.id.info_school_tv);
        collage = (TextView) findViewById(R.id.info_collage_tv);
        date = (TextView) findViewById(R.id.info_enterdate_tv);
        stuid = (TextView) findViewById(R.id.info_stuid_tv);
        stupic = (TextView) findViewById(R.id.info_stupic_tv);
        card = (TextView) findViewById(R.id.info_card_tv);
        cardpic = (TextView) findViewById(R.id.info_cardpic_tv);
        industry = (TextView) findViewById(R.id.info_industry_tv);
        state = (TextView) findViewById(R.id.info_state_tv);
        bankcode = (TextView) findViewById(R.id.info_bankcode_tv);
        bank = (TextView) findViewById(R.id.info_bank_tv);
        bankname = (TextView) findViewById(R.id.info_bankname_tv);
    }

    /**
     * Fills every view from shared preferences, using 未填写 when a key is missing. It runs on create
     * and again after doInUI saves fresh server data, so it must only read preferences and never
     * write profile fields.
     */
    private void updateData() {
        File f = new File(MyTools.getDataPath() + "/cache/head.a");
        // The cached head image is reused only if the image URL now stored equals the URL recorded
        // when that file was written. The differing defaults mean two missing keys never count as
        // a match, so a first run always downloads.
        if (f.exists() && sp.getString(Const.SPKEY.USER_IMAGE, "").equals(sp.getString(Const.SPKEY.USER_IMAGE_BEFORE, "q"))) {
            Bitmap bitmap = BitmapFactory.decodeFile(MyTools.getDataPath() + "/cache/head.a");
            head.setImageBitmap(bitmap);
        } else {
            if (sp.getString(Const.SPKEY.USER_IMAGE, "") != null
                    && !sp.getString(Const.SPKEY.USER_IMAGE, "").equals("")) {
                // Downloads with a 30000 timeout value. On success the bytes are written to the
                // cache file and the current URL is recorded as USER_IMAGE_BEFORE, which makes the
                // next call take the cached branch. A null result leaves the view and the cache
                // unchanged.
                YsTools.downImage(sp.getString(Const.SPKEY.USER_IMAGE, ""), 30000,
                        new MyDownLoadFile() {
                            public void fileHavdDown(byte[] file) {
                                if (file != null) {
                                    MyTools.writeFile(
                                            MyTools.getDataPath() + "/cache/head.a",
                                            file);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(
                                            file, 0, file.length);
                                    head.setImageBitmap(bitmap);
                                    sp.edit().putString(Const.SPKEY.USER_IMAGE_BEFORE, sp.getString(Const.SPKEY.USER_IMAGE,"")).commit();
                                }
                            }
                        });
            }
        }
        name.setText(sp.getString(Const.SPKEY.USER_TRUE_NAME, "未填写"));
        String s = sp.getString(Const.SPKEY.USER_SEX, "未填写");
        // Any stored value other than 未填写 or 男 selects index 1.
        sex.setSelection(s.equals("未填写") ? 2 : s.equals("男") ? 0 : 1);
        tel.setText(sp.getString(Const.SPKEY.USER_MOBILE, "未填写"));
        school.setText(sp.getString(Const.SPKEY.USER_SCHOOL, "未填写"));
        collage.setText(sp.getString(Const.SPKEY.USER_COLLEGE, "未填写"));
        // Entry date and degree share one view, joined by a single space; upLoadInfo splits this
        // text on the space, so both parts must be present.
        date.setText(sp.getString(Const.SPKEY.USER_ENTERDATE, "未填写") + " "
                + sp.getString(Const.SPKEY.USER_EDUCATION, "未填写"));
        stuid.setText(sp.getString(Const.SPKEY.USER_STUDENTID, "未填写"));
        // The image URLs are never shown; the views only report uploaded versus not uploaded, by
        // comparing against the placeholder default.
        stupic.setText(sp.getString(Const.SPKEY.USER_STUDENTPICURL, "未填写").equals("未填写")?"未上传":"已上传");
        card.setText(sp.getString(Const.SPKEY.USER_CARDID, "未填写"));
        cardpic.setText(sp.getString(Const.SPKEY.USER_CARIDPICURL, "未填写").equals("未填写")?"未上传":"已上传");
        industry.setText(sp.getString(Const.SPKEY.USER_INDUSTRY, "未填写"));
        state.setText(sp.getString(Const.SPKEY.USER_CURRSTATUS, "未填写"));
        bankcode.setText(sp.getString(Const.SPKEY.USER_BANKCODE, "未填写"));
        bank.setText(sp.getString(Const.SPKEY.USER_BANK, "未填写"));
        bankname.setText(sp.getString(Const.SPKEY.USER_BANKCARDNAME, "未填写"));
    }

    @Override
    public void doInUI(int flag, Bundle b) {
        // Only flag 1, the profile fetch, is handled; other flags fall through to the default
        // branch.
        super.doInUI(flag, b);
        GetmyinfoBean ib;
        switch (flag) {
            case 1:
                ib = getBeanData(b, GetmyinfoBean.class);
                dismissProgressDialog();
                // Each server field is saved only when it is non-null, non-empty and not the
                // placeholder. Fields that fail this keep their older cached value instead of
                // being cleared. count tallies the saved fields and is stored as USER_PROGRESS.
                if (checkBean(ib)) {
                    int count = 0;
                    SharedPreferences.Editor editor = sp.edit();
                    Bundle bb = new Bundle();
                    if (ib.getHeadpicurl() != null
                            && !ib.getHeadpicurl().equals("")&&!ib.getHeadpicurl().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_IMAGE, ib.getHeadpicurl());
                        count++;
                    }
                    if (ib.getSex() != null && !ib.getSex().equals("")&& !ib.getSex().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_SEX, ib.getSex());
                        count++;
                    }
                    if (ib.getTruename() != null
                            && !ib.getTruename().equals("")&& !ib.getTruename().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_TRUE_NAME, ib.getTruename());
                        count++;
                    }
                    if (ib.getTelephone() != null
                            && !ib.getTelephone().equals("")&& !ib.getTelephone().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_MOBILE, ib.getTelephone());
                        bb.putString("usermobile", ib.getTelephone());
                        count++;
                    }
                    if (ib.getSchool() != null
                            && !ib.getSchool().equals("")&& !ib.getSchool().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_SCHOOL, ib.getSchool());
                        count++;
                    }
                    if (ib.getCollege() != null
                            && !ib.getCollege().equals("")&& !ib.getCollege().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_COLLEGE, ib.getCollege());
                        count++;
                    }
                    if (ib.getCardid() != null
                            && !ib.getCardid().equals("")&& !ib.getCardid().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_CARDID, ib.getCardid());
                        count++;
                    }
                    if (ib.getEducation() != null
                            && !ib.getEducation().equals("")&& !ib.getEducation().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_EDUCATION, ib.getEducation());
                        count++;
                    }
                    if (ib.getEnterdate() != null
                            && !ib.getEnterdate().equals("")&& !ib.getEnterdate().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_ENTERDATE, ib.getEnterdate());
                        count++;
                    }
                    if (ib.getStudentid() != null
                            && !ib.getStudentid().equals("")&& !ib.getStudentid().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_STUDENTID, ib.getStudentid());
                        count++;
                    }
                    if (ib.getIndustry() != null
                            && !ib.getIndustry().equals("")&& !ib.getIndustry().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_INDUSTRY, ib.getIndustry());
                        count++;
                    }
                    if (ib.getCurrstatus() != null
                            && !ib.getCurrstatus().equals("")&& !ib.getCurrstatus().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_CURRSTATUS, ib.getCurrstatus());
                        count++;
                    }
                    if (ib.getBankcode() != null
                            && !ib.getBankcode().equals("")&& !ib.getBankcode().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_BANKCODE, ib.getBankcode());
                        count++;
                    }
                    if (ib.getBank() != null
                            && !ib.getBank().equals("")&& !ib.getBank().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_BANK, ib.getBank());
                        count++;
                    }
                    if (ib.getBankcardname() != null
                            && !ib.getBankcardname().equals("")&& !ib.getBankcardname().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_BANKCARDNAME,
                                ib.getBankcardname());
                        count++;
                    }
                    // from and status are saved but not counted, so USER_PROGRESS ranges from 0 to
                    // 17 (the other 17 fields); a reply with every field filled stores 17.
                    if (ib.getFrom() != null
                            && !ib.getFrom().equals("")&& !ib.getFrom().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_FROM, ib.getFrom());
                    }
                    if (ib.getStudentpicurl() != null
                            && !ib.getStudentpicurl().equals("")&& !ib.getStudentpicurl().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_STUDENTPICURL,
                                ib.getStudentpicurl());
                        count++;
                    }
                    if (ib.getCardidpicurl() != null
                            && !ib.getCardidpicurl().equals("")&& !ib.getCardidpicurl().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_CARIDPICURL,
                                ib.getCardidpicurl());
                        count++;
                    }
                    if (ib.getStatus() != null
                            && !ib.getStatus().equals("")&& !ib.getStatus().equals("未填写")) {
                        editor.putString(Const.SPKEY.USER_STATUS,
                                ib.getStatus());
                    }
                    editor.putInt(Const.SPKEY.USER_PROGRESS, count);
                    // commit writes synchronously, so updateData below reads the values just
                    // saved.
                    editor.commit();
                    updateData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the text, input type, hint and title on every open, because the single dialog is
     * shared by all seven text fields.
     */
    private void showMyDialog(int type, String title) {
        mEditText.setText("");
        mEditText.setInputType(type);
        mEditText.setHint(title);
        this.title.setText(title);
        mDialog.show();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_back_enter,
                R.anim.activity_back_exit);
    }

    @Override
    public void OnDialog_button1(Bundle b) {
        super.OnDialog_button1(b);
        switch (b.getInt("id")) {
            case 101:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void OnDialog_button2(Bundle b) {
        super.OnDialog_button2(b);
        // Id 1001 is the review-confirmation dialog from onClick; its second button dismisses it
        // and starts the upload.
        switch (b.getInt("id")) {
            case 1001:
                myAlDialog.dismiss();
                upLoadInfo();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_btn:
                String s = sp.getString(Const.SPKEY.USER_SEX, "未填写");
                int sexPos= s.equals("未填写") ? 2 : s.equals("男") ? 0 : 1;
                if(sex.getSelectedItemPosition()!=sexPos){
                    isLaw = true;
                }
                // Changes to reviewed fields need confirmation before submitting
                if(isLaw){
                    Bundle bb = new Bundle();
                    bb.putInt("id", 1001);
                    myAlDialog = showAlertDialog("提示", "因您修改的资料需要大米后台再次审核，学生勋章将暂时取消，通过审核后将再次获取学生勋章，是否确认修改并提交审核？", "取消",
                            "提交审核", bb);
                } else {
                    upLoadInfo();
                }
                break;
            case R.id.info_head_iv:
                // The head image is not treated as a reviewed field: onActivityResult leaves isLaw
                // untouched for this request.
                startActivityForResult(
                        new Intent(this, GetImageActivity.class).putExtra(
                                "type", GetImageActivity.HEAD), RESSULT_FOR_HEAD);
                overridePendingTransition(R.anim.activity_to_left,
                        R.anim.activity_to_right);
                break;
            case R.id.addinfo_clear_btn:
                mEditText.setText("");
                break;
            case R.id.addinfo_button1:
                mDialog.dismiss();
                break;
            case R.id.addinfo_button2:
                // The dialog stays open when validation fails, so the user can correct the text
                // without retyping it.
                if (checkInfoText())
                    mDialog.dismiss();
                break;
            case R.id.info_name_ly:
                // Here edtType is set after the dialog is shown, which still works because it is
                // only read later, when the confirm button is clicked.
                showMyDialog(InputType.TYPE_CLASS_TEXT, "真实姓名");
                edtType = 1;
                break;
            case R.id.info_tel_ly:
                edtType = 4;
                showMyDialog(InputType.TYPE_CLASS_NUMBER, "手机号");
                break;
            case R.id.info_school_ly:
                startActivityForResult(new Intent(this, SchoolActivity.class),
                        RESSULT_FOR_SCHOOL);
                overridePendingTransition(R.anim.activity_to_left,
                        R.anim.activity_to_right);
                break;
            case R.id.info_collage_ly:
                // College depends on school, so with no school chosen the school picker opens
                // instead, under the school request code.
                if (school.getText() == null
                        || school.getText().equals("")
                        || school.getText().toString().equals("未填写")) {
                    startActivityForResult(
                            new Intent(this, SchoolActivity.class),
                            RESSULT_FOR_SCHOOL);
                } else {
                    startActivityForResult(
                            new Intent(this, CollegeActivity.class).putExtra(
                                    "name", school.getText().toString()),
                            RESSULT_FOR_COLLEGE);
                }
                overridePendingTransition(R.anim.activity_to_left,
                        R.anim.activity_to_right);
                break;
            case R.id.info_date_ly:
                // Entry date and degree are picked after a college; otherwise the school picker
                // runs, and its result can fill school, college and date together.
                if (collage.getText() == null
                        || collage.getText().equals("") || collage.getText().equals("未填写")) {
                    startActivityForResult(new Intent(this, SchoolActivity.class),
                            RESSULT_FOR_SCHOOL);
                } else {
                    startActivityForResult(new Intent(this, EducationActivity.class),
                            RESSULT_FOR_DATE);
                }
                overridePendingTransition(R.anim.activity_to_left,
                        R.anim.activity_to_right);
                break;
            case R.id.info_stuid_ly:
                edtType = 7;
                showMyDialog(InputType.TYPE_CLASS_NUMBER, "学生证号");
                break;
            case R.id.info_stupic_ly:
                startActivityForResult(new Intent(this, GetImageActivity.class)
                        .putExtra("type", GetImageActivity.STU_PIC), RESSULT_FOR_STU);
                overridePendingTransition(R.anim.activity_to_left,
                        R.anim.activity_to_right);
                break;
            case R.id.info_card_ly:
                edtType = 5;
                showMyDialog(InputType.TYPE_CLASS_TEXT, "身份证号");
                break;
            case R.id.info_cardpic_ly:
                startActivityForResult(new Intent(this, GetImageActivity.class)
                        .putExtra("type", GetImageActivity.CARD_PIC), RESSULT_FOR_CARD);
                overridePendingTransition(R.anim.activity_to_left,
                        R.anim.activity_to_right);
                break;
            case R.id.info_industry_ly:
                startActivityForResult(new Intent(this, ChooseListActivity.class)
                        .putExtra("type", ChooseListActivity.INDUSTRY), RESSULT_FOR_INDUSTRY);
                overridePendingTransition(R.anim.activity_to_left,
                        R.anim.activity_to_right);
                break;
            case R.id.info_state_ly:
                startActivityForResult(new Intent(this, ChooseListActivity.class)
                        .putExtra("type", ChooseListActivity.STATE), RESSULT_FOR_STATUS);
                overridePendingTransition(R.anim.activity_to_left,
                        R.anim.activity_to_right);
                break;
            case R.id.info_bankcode_ly:
                edtType = 6;
                showMyDialog(InputType.TYPE_CLASS_NUMBER, "银行卡号");
                break;
            case R.id.info_bank_ly:
                edtType = 2;
                showMyDialog(InputType.TYPE_CLASS_TEXT, "开户行");
                break;
            case R.id.info_bankname_ly:
                edtType = 3;
                showMyDialog(InputType.TYPE_CLASS_TEXT, "开户姓名");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks change nothing. Because of this return, each case below can
        // read data's extras directly.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case RESSULT_FOR_HEAD:
                // The picked head image is shown at once, but it is uploaded only on submit,
                // through headPath.
                if (data.getStringExtra("data") != null) {
                    headPath = data.getStringExtra("data");
                    head.setImageBitmap(BitmapFactory.decodeFile(headPath));
                }
                break;
            case RESSULT_FOR_CARD:
                // isLaw is set even if the returned path is null, so opening the picker and
                // returning OK counts as a reviewed change.
                isLaw = true;
                if (data.getStringExtra("data") != null) {
                    cardPath = data.getStringExtra("data");
                    cardpic.setText("已选择");
                }
                break;
            case RESSULT_FOR_STU:
                isLaw = true;
                if (data.getStringExtra("data") != null) {
                    stuPath = data.getStringExtra("data");
                    stupic.setText("已选择");
                }
                break;
            case RESSULT_FOR_SCHOOL:
                isLaw = true;
                // Each extra is applied independently: a school-only result updates the school and
                // leaves college and date as they were. The date is updated only when both year
                // and degree are present.
                if (data.getStringExtra("school") != null) {
                    school.setText(data.getStringExtra("school"));
                }
                if (data.getStringExtra("DepName") != null) {
                    collage.setText(data.getStringExtra("DepName"));
                }
                if (data.getStringExtra("year") != null&&data.getStringExtra("degree")!=null) {
                    date.setText(data.getStringExtra("year")+" "+data.getStringExtra("degree"));
                }
                break;
            case RESSULT_FOR_COLLEGE:
                isLaw = true;
                if (data.getStringExtra("DepName") != null) {
                    collage.setText(data.getStringExtra("DepName"));
                }
                break;
            case RESSULT_FOR_DATE:
                if (data.getStringExtra("year") != null&&data.getStringExtra("degree")!=null) {
                    date.setText(data.getStringExtra("year")+" "+data.getStringExtra("degree"));
                }
                break;
            case RESSULT_FOR_INDUSTRY:
                if (data.getStringExtra("name") != null) {
                    industry.setText(data.getStringExtra("name"));
                    // The display name goes into the view and the id into a field; upLoadInfo
                    // sends only the id for industry and status.
                    industryID = data.getStringExtra("id");
                }
                break;
            case RESSULT_FOR_STATUS:
                if (data.getStringExtra("name") != null) {
                    state.setText(data.getStringExtra("name"));
                    statusID = data.getStringExtra("id");
                }
                break;

            default:
                break;
        }
    }

    // Maps the degree name to the id the server expects
    private String getDegreeID(String d){
        // Exact string matches only, with every other text mapping to "2": "大学生" gives "0",
        // "硕士研究生" gives "1", and the placeholder 未填写 also gives "2".
        return d.equals("大学生")?"0":d.equals("硕士研究生")?"1":"2";
    }

    /**
     * Builds the submit request from the views' current text, not from preferences, so unedited
     * rows send whatever they show, including the placeholder. signature collects the same values
     * in the same order as they are put into strPars.
     */
    private void upLoadInfo() {
        String path = Const.Host.perfectinfo;
        Map<String, String> strPars = new HashMap<String, String>();
        Map<String, String> filePars = new HashMap<String, String>();
        String userid = sp.getString(Const.SPKEY.USER_ID, "");
        String appid = sp.getString(Const.SPKEY.BAIDU_APPID, "");
        String channelid = sp.getString(Const.SPKEY.BAIDU_CHANNELID, "");
        String buserid = sp.getString(Const.SPKEY.BAIDU_USERID, "");
        strPars.put("userid", userid);
        strPars.put("baidu_appid", appid);
        strPars.put("baidu_userid", buserid);
        strPars.put("baidu_channelid", channelid);
        StringBuilder signature = new StringBuilder().append(userid).append(appid).append(channelid).append(buserid);
        strPars.put("token", AndroidIDUtils.ANDROID_ID);
        signature.append(AndroidIDUtils.ANDROID_ID);
        strPars.put("os", "android");
        signature.append("android");
        strPars.put("version", RiceUtils.version + "");
        signature.append(RiceUtils.version);
        strPars.put("os_version", Build.VERSION.RELEASE);
        signature.append(Build.VERSION.RELEASE);
        strPars.put("truename", name.getText().toString());
        signature.append(name.getText().toString());
        strPars.put("sex", new String[]{"男", "女", "未填写"}[sex.getSelectedItemPosition()]);
        signature.append(new String[]{"男", "女", "未填写"}[sex.getSelectedItemPosition()]);
        strPars.put("telephone", tel.getText().toString());
        signature.append(tel.getText().toString());
        strPars.put("school", school.getText().toString());
        signature.append(school.getText().toString());
        strPars.put("college", collage.getText().toString());
        signature.append(collage.getText().toString());
        String edate = date.getText().toString();
        strPars.put("enterdate", edate.split(" ")[0]);
        signature.append(edate.split(" ")[0]);
        strPars.put("education", getDegreeID(edate.split(" ")[1]));
        signature.append(edate.split(" ")[1]);
        strPars.put("studentid", stuid.getText().toString());
        signature.append(stuid.getText().toString());
        strPars.put("cardid", card.getText().toString());
        signature.append(card.getText().toString());
        strPars.put("bankcode", bankcode.getText().toString());
        signature.append(bankcode.getText().toString());
        strPars.put("bank", bank.getText().toString());
        signature.append(bank.getText().toString());
        strPars.put("bankcardname", bankname.getText().toString());
        signature.append(bankname.getText().toString());
        // Optional parameters are added only when set, both to strPars and to signature, so the
        // two stay aligned.
        if (industryID != null && !industryID.equals("")) {
            strPars.put("industryid", industryID);
            signature.append(industryID);
        }
        if (statusID != null && !statusID.equals("")) {
            strPars.put("currstatus", statusID);
            signature.append(statusID);
        }
        // File parts are keyed filehead, filestudent and fileid, and only images picked in this
        // session are included.
        if (headPath != null && !headPath.equals("")) {
            filePars.put("filehead", headPath);
        }
        if (stuPath != null && !stuPath.equals("")) {
            filePars.put("filestudent", stuPath);
        }
        if (cardPath != null && !cardPath.equals("")) {
            filePars.put("fileid", cardPath);
        }
        signature.append("YOUR_SIGNING_KEY");
        MyTools.getMd5(signature.toString()).toUpperCase(Locale.getDefault());
        Bundle b = new Bundle();
        // The Bundle is passed through to postFileToPHP, and this activity is given as the
        // callback, so the reply arrives in finnshUpdate.
        b.putBoolean("dialog", true);
        YsTools.postFileToPHP(this, path, "YOUR_SIGNING_KEY","signature", strPars, filePars,
                this, b);
    }

    /**
     * Validates the dialog text for the field chosen by edtType and writes it into that view. It
     * returns false to keep the dialog open.
     */
    private boolean checkInfoText() {
        String edtStr = mEditText.getText().toString();
        boolean close = true;
        if (mEditText.getText() == null || edtStr.equals("")) {
            showToast("内容不可为空！");
            close = false;
        } else if (edtStr.contains("&") || edtStr.contains("?")
                || edtStr.contains("=")) {
            showToast("内容包含非法字符！");
            close = false;
        } else {
            switch (edtType) {
                case 1:
                    name.setText(edtStr);
                    isLaw = true;
                    break;
                case 2:
                    bank.setText(edtStr);
                    break;
                case 3:
                    bankname.setText(edtStr);
                    break;
                case 4:
                    // On a valid phone number, the EditText's own text is copied into the phone
                    // view.
                    if (StringUtil.checkPhoneNum(edtStr)) {
                        tel.setText(mEditText.getText());
                    } else {
                        close = false;
                        showToast("手机号格式不正确！");
                    }
                    break;
                case 5:
                    // Accepts exactly 18 characters that are either all digits or 17 digits
                    // followed by X or x. For example, 12345678901234567X passes, while a
                    // 17-character value or an X in any other position fails.
                    if (edtStr.length() == 18
                            && (StringUtil.isAllNumer(edtStr) || (StringUtil
                            .isAllNumer(edtStr.substring(0, 17))
                            && (edtStr.substring(17, 18).equals("X")||edtStr.substring(17, 18).equals("x"))))) {
                        card.setText(edtStr);
                        isLaw = true;
                    } else {
                        close = false;
                        showToast("证件号格式不正确,请重新填写");
                    }
                    break;
                case 6:
                    // Accepts 16 to 19 digits only: a 15-digit number is rejected, and a 19-digit
                    // number is accepted.
                    if (edtStr.length() >= 16 && edtStr.length() <= 19
                            && StringUtil.isAllNumer(edtStr)) {
                        bankcode.setText(edtStr);
                    } else {
                        close = false;
                        showToast("卡号格式不正确!");
                    }
                    break;
                case 7:
                    // Any all-digit student id is accepted here, with no length rule.
                    if (StringUtil.isAllNumer(edtStr)) {
                        stuid.setText(edtStr);
                        isLaw = true;
                    } else {
                        close = false;
                        showToast("学生证号格式不正确!");
                    }
                    break;
            }
        }
        return close;
    }

    @Override
    public void finnshUpdate(Bundle b) {
        // Parses the upload reply from response_data. Only when checkBean accepts it does the
        // screen close, with the back animation; otherwise it stays open with its edits intact.
        RootBean rb = MyTools.getJsonDataToBean(
                b.getString("response_data"), RootBean.class);
        if (checkBean(rb)) {
            finish();
            overridePendingTransition(R.anim.activity_back_enter,
                    R.anim.activity_back_exit);
        }
    }
}
