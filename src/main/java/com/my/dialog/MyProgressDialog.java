package com.my.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.R;
import com.my.util.MyTools;

/**
 * 创建ProgressDialog指南 
 * 1:需要在values/styles.xml 中创建一个样式,style模板如下: <!-- progress dialog style --> 
 * <style name="progressDialog" parent="android:Theme.Dialog">
        <item name="android:windowNoTitle">true</item>
        <item name="android:windowIsTranslucent">false</item>
        <item name="android:windowBackground">@android:color/transparent</item>
    </style>
*     2:在layout目录下创建progress_load_page.xml文件,至少包含以下控件: 
*     <ImageView
        android:id="@+id/progress_image_id"
        android:layout_width="wrap_content"
        android:layout_height="wrap_content"
        android:gravity="top"
        android:layout_gravity="center"
        android:src="@anim/load"
        />
        
        <TextView
        android:id="@+id/progress_message_id"
        android:layout_width="wrap_content"
        android:layout_height="wrap_content"
        android:textSize="15px"
        android:gravity="center"
        android:padding="15dp"
        android:background="@drawable/dlg_normal_bkg" />
*     3:其中ImageView 需要对ImageView写一个动画图,如:在anim目录下创建load.xml元文件 :
*      <?xml version="1.0" encoding="utf-8"?>
				<animation-list xmlns:android="http://schemas.android.com/apk/res/android"
				android:oneshot="false">
				<item android:drawable="@drawable/progress_00" android:duration="150" />
				<item android:drawable="@drawable/progress_01" android:duration="150" />
				<item android:drawable="@drawable/progress_02" android:duration="150" />
				<item android:drawable="@drawable/progress_03" android:duration="150" />
				<item android:drawable="@drawable/progress_04" android:duration="150" />
				</animation-list>
* 4 : create progressDialog 
* MyProgressDialog progressDialog = MyProgressDialog.createDialog(context, R.style.progressDialog, R.layout.progress_load_page);
* (传入-1则使用默认的样式和布局)
 * 
 */
public class MyProgressDialog extends Dialog {

	/**
	 * Each dialog's own views, set by createDialog.
	 */
	private TextView textView;

	private ImageView imageView;

	private String message = "数据加载中,请稍候...";

	private MyProgressDialog(Context context) {
		super(context);
	}

	private MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MyProgressDialog createDialog(Context context, int theme,
			int contentView) {
		// A value of -1 selects the built-in layout or style, and each argument is checked on its
		// own.
		if (contentView == -1) {
			contentView = R.layout.my_progressdialog;
		}

		if (theme == -1) {
			theme = R.style.myProgressDialog;
		}

		MyProgressDialog progressDialog = new MyProgressDialog(context, theme);
		// Inflated with no parent, so layout_ attributes on the root element are not applied at
		// inflation.
		View v = progressDialog.getLayoutInflater().inflate(contentView, null);

		progressDialog.textView = (TextView) v.findViewById(R.id.progress_message_id);
		progressDialog.imageView = (ImageView) v.findViewById(R.id.progress_image_id);

		progressDialog.setContentView(v);
		// Touches outside do not cancel the dialog. Cancelling with the back key keeps Dialog's
		// default.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return progressDialog;
	}

	/**
	 * The new text appears only at the next window focus change, since onWindowFocusChanged is
	 * where it is set.
	 */
	public void setProgressDialogMessage(String msg) {
		this.message = msg;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		try {
			textView.setText(message);
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView
					.getDrawable();
			animationDrawable.start();
		} catch (NullPointerException e) {
			MyTools.writeLog(e);
		} catch (ClassCastException e) {
			MyTools.writeLog("加载框图片资源必须是动画资源");
			MyTools.writeLog(e);
		}
	}
}
