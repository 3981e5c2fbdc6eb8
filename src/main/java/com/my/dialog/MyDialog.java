/*
 * Builds and shows MyAlertDialog instances with up to three buttons, and every button click goes
 * to one shared listener. Each convenience overload supplies a default title or button labels and
 * delegates to a fuller one. Every show path ends in createAlertDialog, which sets only the
 * non-empty texts on a MyAlertDialog.Builder, attaches a bundle and the listener, and creates the
 * dialog. The bundle lets a caller tell one dialog's clicks from another's.
 */
package com.my.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.my.consts.MyConst;
import com.my.listener.MyDialogOnClickListener;

public class MyDialog {

	private MyDialogOnClickListener mlistener;
	private Context mContext;

	public MyDialog(Context context, MyDialogOnClickListener listener) {
		mContext = context;
		mlistener = listener;
	}

	public MyDialogOnClickListener getMyDialogOnClickListener() {
		return mlistener;
	}

	/**
	 * createAlertDialog reads the listener on each call, so a new listener affects only dialogs
	 * created after this call.
	 */
	public void setMyDialogOnClickListener(MyDialogOnClickListener mlistener) {
		this.mlistener = mlistener;
	}

	/**
	 * Puts the confirm label on button 1 and the cancel label on button 2, under the default
	 * title.
	 */
	public MyAlertDialog showNormalDialog1(String message, Bundle bundle) {
		return showAlertDialog("提示", message, "确定", "取消", null, bundle);
	}
	
	public MyAlertDialog showNormalDialog1(String title,String message, Bundle bundle) {
		return showAlertDialog(title, message, "确定", "取消", null, bundle);
	}
	
	/**
	 * Same as showNormalDialog1, but the two labels are swapped, so cancel is on button 1.
	 */
	public MyAlertDialog showNormalDialog2(String message, Bundle bundle) {
		return showAlertDialog("提示", message, "取消", "确定", null, bundle);
	}
	
	public MyAlertDialog showNormalDialog2(String title,String message, Bundle bundle) {
		return showAlertDialog(title, message, "取消", "确定", null, bundle);
	}

	/**
	 * Shows one confirm button, with no bundle, so the default bundle is used.
	 */
	public MyAlertDialog showAlertDialog(String message) {
		return showAlertDialog("提示", message, "确定", null, null, null);
	}

	public MyAlertDialog showAlertDialog(String title, String message) {
		return showAlertDialog(title, message, "确定", null, null, null);
	}

	public MyAlertDialog showAlertDialog(String title, String message,
			String button1_text) {
		return showAlertDialog(title, message, button1_text, null, null, null);
	}

	public MyAlertDialog showAlertDialog(String title, String message,
			String button1_text, String button2_text) {
		return showAlertDialog(title, message, button1_text, button2_text,
				null, null);
	}
	
	/**
	 * The third button is left out by passing null, which createAlertDialog skips.
	 */
	public MyAlertDialog showAlertDialog(String title, String message,
			String button1_text, String button2_text, Bundle bundle) {
		MyAlertDialog mad = createAlertDialog(title, message, button1_text, button2_text,
				null, bundle);
		mad.show();
		return mad;
	}

	public MyAlertDialog showAlertDialog(String title, String message,
			String button1_text, String button2_text, String button3_text, Bundle bundle) {
		MyAlertDialog mad = createAlertDialog(title, message, button1_text, button2_text,
				button3_text, bundle);
		mad.show();
		return mad;
	}

	/**
	 * An id of 0 or below leaves that part null, and createAlertDialog then omits it. For example,
	 * button3_textid 0 gives a two-button dialog, while any positive id is resolved through the
	 * context's strings.
	 */
	public MyAlertDialog showAlertDialog(int titleid, int messageid,
			int button1_textid, int button2_textid, int button3_textid, Bundle bundle) {
		String title = null, message = null, button1_text = null, button2_text = null, button3_text = null;
		if (titleid > 0) {
			title = mContext.getString(titleid);
		}
		if (messageid > 0) {
			message = mContext.getString(messageid);
		}
		if (button1_textid > 0) {
			button1_text = mContext.getString(button1_textid);
		}
		if (button2_textid > 0) {
			button2_text = mContext.getString(button2_textid);
		}
		if (button3_textid > 0) {
			button3_text = mContext.getString(button3_textid);
		}
		MyAlertDialog mad = createAlertDialog(title, message, button1_text, button2_text,
				button3_text, bundle);
		mad.show();
		return mad;
	}

	/**
	 * Only creates the dialog; the show overloads call show on the result.
	 */
	public MyAlertDialog createAlertDialog(String title, String message,
			String button1_text, String button2_text, String button3_text, Bundle bundle) {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(mContext);
		// TextUtils.isEmpty treats null and "" alike, so either one leaves that part of the
		// builder unset.
		if (!TextUtils.isEmpty(title))
			builder.setTitle(title);
		if (!TextUtils.isEmpty(message))
			builder.setMessage(message);
		if (!TextUtils.isEmpty(button1_text))
			builder.setButton1(button1_text);
		if (!TextUtils.isEmpty(button2_text))
			builder.setButton2(button2_text);
		if (!TextUtils.isEmpty(button3_text))
			builder.setButton3(button3_text);
		// With no bundle given, a fresh one tagged with ALERT_TAG 0 is used, so the builder always
		// receives a bundle.
		if(bundle  == null){
			bundle = new Bundle();
			bundle.putInt(MyConst.ALERT_TAG, 0);
		}
		builder.setButtonBundle(bundle);
		// With no listener, no click listener is attached to the builder.
		if (mlistener != null){
			builder.setButtonOnClickListener(mlistener);
		}
		return builder.create();
	}

}
