package com.my.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.my.util.MyTools;

/**
 * Adapter textView=>TextView imageView=>String<br/>
 * layout文件中ImageView不用设置图片<br/>
 * 使用方法:<br/>
 * setDef_image_id(R.drawable.defalt);<br/>
 * 
 */
public class MyCursorAdapter extends SimpleCursorAdapter {

	private int def_image_id = 0;

	public int getDef_image_id() {
		return def_image_id;
	}

	public void setDef_image_id(int def_image_id) {
		this.def_image_id = def_image_id;
	}

	/**
	 * A null bitmap, for example from a blob that does not decode, falls back to def_image_id.
	 */
	public void setViewImage(ImageView v, Bitmap value) {
		if (value != null) {
			v.setImageBitmap(value);
		} else {
			v.setImageResource(def_image_id);
		}
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		try {
			// A null or empty path shows def_image_id instead of loading.
			if (value != null && !"".equals(value)) {
				MyTools.setImageView(value, v, def_image_id);
			} else {
				v.setImageResource(def_image_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MyCursorAdapter(Context context, Cursor c, int layout, String[] from,
			int[] to) {
		super(context, layout, c, from, to);
		// Replaces default binding so an ImageView column can hold either image bytes or an image
		// path.
		this.setViewBinder(new MyCursorAdapter.MyViewBinder());
	}

	class MyViewBinder implements SimpleCursorAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			if (view instanceof ImageView) {
				Bitmap bm = null;
				try {
					// Only a blob column holds image bytes: SQLite hands a text column's bytes to getBlob.
					// A text or null column is an image path or none, and none shows def_image_id.
					byte[] arr = cursor.getType(columnIndex) == Cursor.FIELD_TYPE_BLOB ? cursor.getBlob(columnIndex) : null;
					if (arr != null) {
					bm = BitmapFactory.decodeByteArray(arr, 0, arr.length);
						setViewImage((ImageView) view, bm);
					} else {
						setViewImage((ImageView) view, cursor.getString(columnIndex));
					}
				} catch (Exception e) {
					// column is not a blob, treat it as an image path
					String imgStr = cursor.getString(columnIndex);
					setViewImage((ImageView) view, imgStr);
				}
				// Other views return false and get SimpleCursorAdapter's default binding.
				return true;
			}
			return false;
		}
	}
}
