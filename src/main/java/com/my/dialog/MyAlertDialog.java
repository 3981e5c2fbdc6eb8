/*
 * A dialog whose text views and buttons are filled by the nested Builder: setters store the title,
 * message, up to three button texts, a Bundle and a listener, and create() inflates the layout and
 * applies them in one pass. Any part left null is hidden. Each button's click handler first
 * dismisses the dialog and then calls the listener method for that button position, passing the
 * same Bundle to all three.
 */
package com.my.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.my.R;
import com.my.listener.MyDialogOnClickListener;

/**
 * 布局R.layout.my_alert_dialog的提示框，没有文字的按钮不显示；点击按钮关闭提示框并带着bundle回调监听器
 */
public class MyAlertDialog extends Dialog
{
	/**
	 * Private, so dialogs are built only through Builder.create(), which also sets the content
	 * view.
	 */
	private MyAlertDialog(Context context)
	{
		super(context, R.style.my_dlg_sty);
	}

	public static class Builder
	{
		private Context context;
		private String title, message;
		/**
		 * Index 0 to 2 matches button1 to button3 in create(); a slot left null hides that button.
		 */
		private String[] buttonTexts = new String[3];
		private Bundle bundle;
		private MyDialogOnClickListener listener;

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder setTitle(String title)
		{
			this.title = title;
			return this;
		}

		public Builder setMessage(String message)
		{
			this.message = message;
			return this;
		}

		public Builder setButton1(String text)
		{
			buttonTexts[0] = text;
			return this;
		}

		public Builder setButton2(String text)
		{
			buttonTexts[1] = text;
			return this;
		}

		public Builder setButton3(String text)
		{
			buttonTexts[2] = text;
			return this;
		}

		public Builder setButtonBundle(Bundle bundle)
		{
			this.bundle = bundle;
			return this;
		}

		public Builder setButtonOnClickListener(MyDialogOnClickListener listener)
		{
			this.listener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog from the Builder's current values, so one Builder can
		 * produce several dialogs.
		 */
		public MyAlertDialog create()
		{
			final MyAlertDialog dialog = new MyAlertDialog(context);
			dialog.setContentView(R.layout.my_alert_dialog);
			setText((TextView) dialog.findViewById(R.id.alertTitle), title);
			setText((TextView) dialog.findViewById(R.id.message), message);
			int[] ids = { R.id.button1, R.id.button2, R.id.button3 };
			for (int i = 0; i < ids.length; i++)
			{
				// Copies the loop index into a final local so each anonymous listener keeps its
				// own button position.
				final int which = i;
				Button button = (Button) dialog.findViewById(ids[i]);
				setText(button, buttonTexts[i]);
				button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Dismisses before the callback, so the listener can show another dialog
						// without this one still open.
						dialog.dismiss();
						if (listener == null)
						{
							return;
						}
						if (which == 0)
						{
							listener.OnDialog_button1(bundle);
						} else if (which == 1)
						{
							listener.OnDialog_button2(bundle);
						} else
						{
							listener.onDialog_button3(bundle);
						}
					}
				});
			}
			return dialog;
		}

		private void setText(TextView view, String text)
		{
			view.setText(text);
			// Null hides the view with GONE, so it takes no layout space; an empty string still
			// counts as shown.
			view.setVisibility(text == null ? View.GONE : View.VISIBLE);
		}
	}
}
