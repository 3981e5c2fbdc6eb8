/*
 * Lets the user view and edit their profile, prefilling the form from the shared preferences `sp`
 * and showing the avatar from a cached head.png or, failing that, from the stored image URL.
 * Tapping the avatar opens a bottom menu: both camera and album results come back with request
 * code 1, are sent to a crop step with request code 2, and the cropped bitmap is kept in `photo`.
 * Save builds a query string on Const.Host.perfectinfo and passes it to loadData(2, ...). doInUI
 * treats any response as the result of that save; on success it writes `photo` to head.png,
 * uploads it, and closes the screen, with the upload result arriving in finnshUpdate. Every exit
 * path starts MainActivity first when the intent extra "from" equals "login".
 */
package com.dl.rice.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.dl.rice.MainActivity;
import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.bean.RootBean;
import com.dl.rice.utils.Const;
import com.dl.rice.utils.ImageTools;
import com.dl.rice.utils.RoundImageView;
import com.dl.ys_android_tool.MyDownLoadFile;
import com.dl.ys_android_tool.MyUpLoadImage;
import com.dl.ys_android_tool.YsTools;
import com.my.util.MyTools;
import com.my.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;

@SuppressLint("InflateParams")
public class UpdateInfoActivity extends RootActivity implements MyUpLoadImage {

    /**
     * Created on the first avatar tap and reused after that. The menu-button cases call dismiss on
     * it without a null check, which works because those buttons exist only inside this dialog.
     */
    private Dialog mDialog;

    /**
     * Holds the cropped, scaled, rounded avatar from request 2. It stays null until a crop yields
     * a bitmap, and doInUI saves and uploads it only when it is non-null.
     */
    private Bitmap photo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_update_info);
        setTitle("修改资料");
        showRightButton().setText("保存");
        setOnclickListener(R.id.info_head_iv, R.id.info_time_btn);
        final RoundImageView image = (RoundImageView) findViewById(R.id.info_head_iv);
        EditText name = (EditText) findViewById(R.id.info_name_edt);
        EditText moblie = (EditText) findViewById(R.id.info_mobile_edt);
        EditText school = (EditText) findViewById(R.id.info_school_edt);
        EditText collage = (EditText) findViewById(R.id.info_college_edt);
        EditText code = (EditText) findViewById(R.id.info_code_edt);
        EditText cardid = (EditText) findViewById(R.id.info_cardid_edt);
        // The local file takes precedence. The stored URL is used only when no cached file exists,
        // so after one download later visits read from disk.
        if (new File(MyTools.getDataPath() + "/head.png").exists()) {
            Bitmap bitmap = BitmapFactory
                    .decodeFile(MyTools.getDataPath() + "/head.png");
            image.setImageBitmap(bitmap);
        } else {
            if (sp.getString(Const.SPKEY.USER_IMAGE, "") != null
                    && !sp.getString(Const.SPKEY.USER_IMAGE, "").equals("")) {
                // The fetched bytes are written to head.png first, so the next visit takes the
                // local branch, and then decoded into the view. A null result leaves the layout's
                // default image in place.
                YsTools.downImage(sp.getString(Const.SPKEY.USER_IMAGE, ""), 30000,
                        new MyDownLoadFile() {

                            @Override
                            public void fileHavdDown(byte[] data) {
                                if (data == null) {
                                    return;
                                }
                                MyTools.writeFile(MyTools.getDataPath() + "/head.png", data);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                image.setImageBitmap(bitmap);
                            }
                        });
            }
        }
        // Only the exact stored value "女" selects the female button. Any other value, including
        // the empty default, selects the male button.
        if (sp.getString(Const.SPKEY.USER_SEX, "").equals("女")) {
            ((RadioGroup) findViewById(R.id.info_sex_rg)).check(R.id.info_nv_rb);
        } else {
            ((RadioGroup) findViewById(R.id.info_sex_rg)).check(R.id.info_nan_rb);
        }
        name.setText(sp.getString(Const.SPKEY.USER_TRUE_NAME, ""));
        moblie.setText(sp.getString(Const.SPKEY.USER_MOBILE, ""));
        school.setText(sp.getString(Const.SPKEY.USER_SCHOOL, ""));
        collage.setText(sp.getString(Const.SPKEY.USER_COLLEGE, ""));
        code.setText(sp.getString(Const.SPKEY.USER_INVITATION, ""));
        cardid.setText(sp.getString(Const.SPKEY.USER_CARDID, ""));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Opened with from=login, the screen starts MainActivity before closing. A missing or
        // different "from" just closes it. The left_btn case and doInUI repeat this same exit.
        if (getIntent().getStringExtra("from") != null
                && getIntent().getStringExtra("from").equals("login")) {
            startActivity(new Intent(UpdateInfoActivity.this, MainActivity.class));
        }
        finish();
        overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_head_iv:
                if (mDialog == null) {
                    mDialog = new Dialog(this, R.style.selectorDialog);
                    mDialog.setContentView(getLayoutInflater().inflate(R.layout.add_menu, null));
                    Window window = mDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.dialog_anim_style);
                    WindowManager.LayoutParams lp = mDialog.getWindow()
                            .getAttributes();
                    lp.width = w;
                    mDialog.getWindow().setAttributes(lp);
                    // Registers the three menu buttons so that their taps come back into this same
                    // onClick.
                    setOnclickListener((View) mDialog.findViewById(R.id.menu_paizhao_btn),
                            mDialog.findViewById(R.id.menu_cancel_btn),
                            mDialog.findViewById(R.id.menu_xiangce_btn));
                }
                mDialog.show();
                break;
            case R.id.menu_paizhao_btn:
                mDialog.dismiss();
                // "tempName" holds the previous capture's file name. Deleting that file before
                // creating a new one keeps at most one temporary capture in the data directory.
                String p_name = sp.getString("tempName", null);
                if (p_name != null) {
                    MyTools.clearFile(new File(MyTools.getDataPath(), p_name));
                }
                String fileName = System.currentTimeMillis() + ".jpg";
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("tempName", fileName);
                // commit writes synchronously, so the name is stored before the camera starts and
                // onActivityResult can rebuild the file URI from it.
                editor.commit();
                Uri imageUri = Uri.fromFile(new File(MyTools.getDataPath(), fileName));

                // 启动拍照
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Camera and album share request code 1, and onActivityResult tells them apart
                // only by whether the result carries a data URI.
                startActivityForResult(openCameraIntent, 1);
                break;
            case R.id.menu_xiangce_btn:
                mDialog.dismiss();
                // 启动相册
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(openAlbumIntent, 1);
                break;
            case R.id.menu_cancel_btn:
                mDialog.dismiss();
                break;
            case R.id.left_btn:
                if (getIntent().getStringExtra("from") != null
                        && getIntent().getStringExtra("from").equals("login")) {
                    startActivity(new Intent(UpdateInfoActivity.this, MainActivity.class));
                }
                finish();
                overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
                break;
            case R.id.right_btn:
                String name = getEditStr(R.id.info_name_edt);
                String phone = getEditStr(R.id.info_mobile_edt);
                String school = getEditStr(R.id.info_school_edt);
                String college = getEditStr(R.id.info_college_edt);
                String code = getEditStr(R.id.info_code_edt);
                String cardid = getEditStr(R.id.info_cardid_edt);
                String sex;
                if (((RadioGroup) findViewById(R.id.info_sex_rg)).getCheckedRadioButtonId() == R.id.info_nv_rb) {
                    sex = "女";
                } else {
                    sex = "男";
                }
                // Every key is always appended, with an empty value when its field is blank.
                // Free-text fields go through Uri.encode, while mobile and sex are appended raw.
                // For example, name "Li Lei" with no phone yields
                // "truename=Li%20Lei&mobile=&sex=男&school=...".
                String path = Const.Host.perfectinfo;
                if (name != null && !name.equals("")) {
                    path += "truename=" + Uri.encode(name);
                } else {
                    path += "truename=";
                }
                if (phone != null && !"".equals(phone)) {
                    if (!StringUtil.checkPhoneNum(phone)) {
                        showAlertDialog("手机号格式不正确,请重新填写");
                        // Leaves the switch before loadData, so nothing is sent and the user's
                        // edits stay in the form.
                        break;
                    } else {
                        path += "&mobile=" + phone;
                    }
                } else {
                    path += "&mobile=";
                }
                if (sex != null && !sex.equals("")) {
                    path += "&sex=" + sex;
                } else {
                    path += "&sex=";
                }
                if (school != null && !school.equals("")) {
                    path += "&school=" + Uri.encode(school);
                } else {
                    path += "&school=";
                }
                if (college != null && !college.equals("")) {
                    path += "&college=" + Uri.encode(college);
                } else {
                    path += "&college=";
                }
                if (code != null && !code.equals("")) {
                    path += "&invitationcode=" + Uri.encode(code);
                } else {
                    path += "&invitationcode=";
                }
                if (cardid != null && !"".equals(cardid)) {
                    // The ID is accepted only if it is exactly 18 characters and isAllNumer passes
                    // on the first 17. The last character is not checked, so 17 digits plus "X"
                    // pass, while a 17-character entry fails.
                    if (cardid.length() != 18
                            || !StringUtil.isAllNumer(cardid.substring(0, 17))) {
                        showAlertDialog("证件号格式不正确,请重新填写");
                        break;
                    } else {
                        path += "&cardid=" + Uri.encode(cardid);
                    }
                } else {
                    path += "&cardid=";
                }
                // Request code 2 identifies the save request. The result is handled in doInUI.
                loadData(2, path);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, so `photo` keeps whatever value it had
        // before.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:// 去截取图片
                    Uri uri;
                    // The album returns its picked image as a data URI. The camera, given
                    // EXTRA_OUTPUT, usually returns no data, so the code falls back to the file
                    // named in "tempName".
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                    } else {
                        String fileName = sp.getString("tempName", "");
                        uri = Uri.fromFile(new File(MyTools.getDataPath(), fileName));
                    }
                    MyTools.writeLog("====uri:" + uri);
                    // Asks for a 1:1 crop at 200x200. Its result returns under request code 2.
                    cropImage(uri, 200, 200, 2);
                    break;
                case 2:// 获取截取的图片
                    MyTools.writeLog("截取头像成功");
                    // Clearing `photo` first means a failed crop leaves it null rather than
                    // holding an older image. The code first decodes the file at the returned
                    // URI's path, then tries the "data" extra bitmap, which cropImage requests
                    // with return-data.
                    photo = null;
                    uri = data.getData();
                    if (uri != null) {
                        MyTools.writeLog("截取头像成功========" + uri.getPath());
                        photo = BitmapFactory.decodeFile(uri.getPath());
                    }
                    if (photo == null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            photo = (Bitmap) bundle.get("data");
                        }
                    }
                    if (photo == null) {
                        break;
                    }
                    // The bitmap is scaled to hpx2otherpx(100) square with corner radius
                    // hpx2otherpx(5) and only shown here. It is written to disk only after a
                    // successful save in doInUI.
                    photo = ImageTools.zoomBitmap(photo, MyTools.hpx2otherpx(100),
                            MyTools.hpx2otherpx(100));
                    photo = ImageTools.getRoundedCornerBitmap(photo, MyTools.hpx2otherpx(5));
                    ImageView iv = (ImageView) findViewById(R.id.info_head_iv);
                    iv.setImageBitmap(photo);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void finnshUpdate(Bundle res) {
        // Callback for the avatar upload started in doInUI. It parses "response_data" into a
        // RootBean and shows a toast only when checkBean accepts it.
        RootBean bean = MyTools.getJsonDataToBean(res.getString("response_data"), RootBean.class);
        complete(bean);
    }

    @Override
    public void doInUI(int requestCode, Bundle response) {
        super.doInUI(requestCode, response);
        // A rejected save returns early and leaves the activity open, so no image is uploaded and
        // the user can correct the form.
        if (checkBean(getBeanData(response, RootBean.class))) {
            showToast("资料保存成功！");
        } else {
            return;
        }
        // The image is saved to the same head.png that onCreate reads, so the new avatar appears
        // on later visits. If the write fails, the upload is skipped and the screen still closes.
        if (photo != null && saveHeadImage(photo)) {
            String path = Const.Host.Upimg;
            // Sends head.png as form field "file" with a "userid" parameter taken from the stored
            // user ID. This activity is its listener, and finnshUpdate receives the result.
            YsTools.upLoadImageOnePost(this, path, MyTools.getDataPath() + "/head.png", "file",
                    "userid=" + sp.getString(Const.SPKEY.USER_ID, ""), this, new Bundle());
        }
        if (getIntent().getStringExtra("from") != null
                && getIntent().getStringExtra("from").equals("login")) {
            startActivity(new Intent(UpdateInfoActivity.this, MainActivity.class));
        }
        finish();
        overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
    }

    /**
     * Shows the upload success toast only when checkBean accepts the bean. Nothing is shown
     * otherwise.
     */
    private void complete(RootBean bean) {
        if (checkBean(bean)) {
            showToast("头像上传成功！");
        }
    }

    /**
     * Builds a crop intent with a 1:1 aspect ratio, the given output size and JPEG output.
     * return-data asks for the bitmap in the result extras, which is the second source checked in
     * request 2.
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Overwrites head.png with the bitmap as JPEG at quality 100. It returns true only after flush
     * and close succeed, and on any exception it logs it and returns false.
     */
    private boolean saveHeadImage(Bitmap bm) {
        try {
            FileOutputStream fos = new FileOutputStream(MyTools.getDataPath()
                    + "/head.png");
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            MyTools.writeLog(e);
            return false;
        }
    }

}
