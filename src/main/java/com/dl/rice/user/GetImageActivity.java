/*
 * Lets the user view and replace one of three images, chosen by the "type" extra, which indexes
 * the parallel arrays title, imgPath, key and bkey. On start it shows a cached copy when the URL
 * stored under key matches the URL recorded under bkey at the last download; otherwise it
 * downloads that URL and records it. Picking from the gallery or taking a photo leads to a system
 * crop with a per-type shape. The cropped bitmap is saved as a JPEG and its file path kept in
 * path. The save button returns that path as "data".
 */
package com.dl.rice.user;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.dl.rice.R;
import com.dl.rice.RootActivity;
import com.dl.rice.utils.Const;
import com.dl.ys_android_tool.MyDownLoadFile;
import com.dl.ys_android_tool.YsTools;
import com.my.util.MyTools;

import java.io.File;
import java.io.FileOutputStream;

public class GetImageActivity extends RootActivity {

	/**
	 * Values of the "type" extra; they double as indexes into the four arrays below, so those
	 * arrays must keep this order.
	 */
	public static final int HEAD = 0;
	public static final int STU_PIC = 1;
	public static final int CARD_PIC = 2;

	private ImageView iView;

	private String path;

	private String[] title = { "头像", "学生证", "身份证" };

	/**
	 * Cache files for downloaded images, relative to MyTools.getDataPath().
	 */
	private String[] imgPath = { "/cache/head.a", "/cache/student.a",
			"/cache/card.a" };

	/**
	 * Preference keys holding each image's current URL.
	 */
	private String[] key = { Const.SPKEY.USER_IMAGE, Const.SPKEY.USER_STUDENTPICURL,
			Const.SPKEY.USER_CARIDPICURL };

	/**
	 * Preference keys recording which URL the cached file was downloaded from.
	 */
	private String[] bkey = { Const.SPKEY.USER_IMAGE_BEFORE,
			Const.SPKEY.USER_STUDENTPICURL_BEFORE, Const.SPKEY.USER_CARIDPICURL_BEFORE };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addContentView(R.layout.get_image);

		setTitle(title[getIntent().getIntExtra("type", 0)]);

		showLeftButton();

		showRightButton().setText("保存");

		setOnclickListener(R.id.getimage_photo_btn, R.id.getimage_take_btn);

		iView = (ImageView) findViewById(R.id.getimage_iv);

		initData();

	}

	private void initData() {

		final String p = imgPath[getIntent().getIntExtra("type", 0)];

		final String k = key[getIntent().getIntExtra("type", 0)];

		final String bk = bkey[getIntent().getIntExtra("type", 0)];

		// The cache is used only when the file exists and its recorded URL equals the current one;
		// the "q" default makes an unrecorded bk differ from any stored URL other than "q".
		if (new File(MyTools.getDataPath() + imgPath[getIntent().getIntExtra(
				"type", 0)]).exists()
				&& sp.getString(k, "").equals(sp.getString(bk, "q"))) {
			Bitmap bitmap = BitmapFactory.decodeFile(MyTools.getDataPath()
					+ imgPath[getIntent().getIntExtra("type", 0)]);
			iView.setImageBitmap(bitmap);
		} else if (sp.getString(k, "") == null || sp.getString(k, "").equals("")) {
			// No URL stored: the image view is left empty.
			return;
		} else {
			// Downloads the URL; on success the bytes are cached to the file and shown, and the
			// URL is written under bk so the next visit takes the cache branch.
			YsTools.downImage(sp.getString(k, ""), 30 * 1000,
					new MyDownLoadFile() {

						@Override
						public void fileHavdDown(byte[] data) {
							// Null data leaves the view, the cache file and the preferences as
							// they were.
							if (data != null) {
								MyTools.writeFile(MyTools.getDataPath() + p,
										data);
								Bitmap bitmap = BitmapFactory
										.decodeByteArray(data, 0, data.length);
								iView.setImageBitmap(bitmap);
								sp.edit().putString(bk, sp.getString(k, ""))
										.commit();
							}
						}
					});
		}
	}

	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.getimage_photo_btn:

			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			intent.putExtra("return-data", true);
			// Request 1 returns a content URI that onActivityResult then sends to the crop.
			startActivityForResult(intent, 1);
			break;
		case R.id.getimage_take_btn:

			Intent i = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full photo to temp.jpg, which request 2 then crops and
			// onDestroy deletes.
			i.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(MyTools.getDataPath()
							+ "/temp.jpg")));
			startActivityForResult(i, 2);
			break;
		case R.id.right_btn:
			// path is set only by a successful saveImage, so pressing save before any crop shows a
			// prompt instead.
			if (path != null && !path.equals("")) {
				Intent in = new Intent();
				// Returns the local file path, not the image data.
				in.putExtra("data", path);
				setResult(RESULT_OK, in);
				overridePendingTransition(R.anim.activity_back_enter,
						R.anim.activity_back_exit);
				finish();
			} else {
				showAlertDialog("请先选择图片后保存");
			}

			break;
		}
	}

	/**
	 * dp转换为px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px转换为dp
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction; for example, 5px at density 1.5 gives 3.33 + 0.5 =
		// 3.83, so 3.
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				// Both image sources feed the crop under request code 3.
				cropImage(uri, 3);
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				cropImage(
						Uri.fromFile(new File(MyTools.getDataPath()
								+ "/temp.jpg")), 3);
			}
			break;

		case 3:
			if (resultCode == RESULT_OK) {
				// The crop returns the bitmap inline because cropImage asks for return-data.
				Bundle extras = data.getExtras();
				if (extras != null && extras.getParcelable("data") != null) {
					Bitmap bitmap = extras.getParcelable("data");
					MyTools.writeLog(bitmap.getWidth() + "");
					MyTools.writeLog(bitmap.getHeight() + "");
					saveImage(bitmap);
					iView.setImageBitmap(bitmap);
				}
			}
			break;
		}
	}

	public void saveImage(Bitmap bm) {
		// Saved file names differ from the cache names in imgPath, so a new crop does not
		// overwrite the downloaded copy.
		String name = "/head.jpg";

		switch (getIntent().getIntExtra("type", 0)) {
		case HEAD:
			name = "/head.jpg";
			break;
		case STU_PIC:
			name = "/stu_pic.jpg";
			break;
		case CARD_PIC:
			name = "/card_pic.jpg";
			break;
		}

		try {
			File saveFile = new File(MyTools.getDataPath() + name);
			// Creates any missing parent directories before the stream is opened.
			if (!saveFile.exists()) {
				if (saveFile.getParentFile() != null
						&& !saveFile.getParentFile().exists()) {
					saveFile.getParentFile().mkdirs();
				}
			}
			FileOutputStream fos = new FileOutputStream(saveFile);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// Set only after the write completes; if anything throws, path keeps its previous
			// value.
			path = MyTools.getDataPath() + name;
		} catch (Exception e) {
			MyTools.writeLog(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			new File(MyTools.getDataPath() + "/temp.jpg").delete();
		} catch (Exception e) {
		}
	}

	/**
	 * Resolves a content URI to a file path through the media DATA column, read from the first row
	 * of the query.
	 */
	public static String getPath(Uri uri, Context context) {

		String[] proj = { MediaStore.Images.Media.DATA };
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, proj, null, null, null);
		cursor.moveToFirst();

		int actual_image_column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		String path = cursor.getString(actual_image_column_index);
		cursor.close();
		return path;
	}

	public void cropImage(Uri uri, int requestCode) {
		int outputX = 300;
		int outputY = 300;
		int aspectX = 1;
		int aspectY = 1;

		// Crop shape per type: head 1:1 at 300x300, student card 3:2 at 300x200, ID card 5:3 at
		// 330x200; an unknown type keeps the head settings.
		switch (getIntent().getIntExtra("type", 0)) {
		case HEAD:
			outputX = 300;
			outputY = 300;
			aspectX = 1;
			aspectY = 1;
			break;
		case STU_PIC:
			outputX = 300;
			outputY = 200;
			aspectX = 3;
			aspectY = 2;
			break;
		case CARD_PIC:
			outputX = 330;
			outputY = 200;
			aspectX = 5;
			aspectY = 3;
			break;
		}

		// Starts the system crop action; its result arrives in onActivityResult under requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED, null);
		overridePendingTransition(R.anim.activity_back_enter,R.anim.activity_back_exit);
		finish();
	}
}
