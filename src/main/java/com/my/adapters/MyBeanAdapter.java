/*
 * Binds a list of beans to list row views using annotations. The constructor reads the row layout
 * from the AdapterAnnotation on the first element's class, and pairs each annotated declared field
 * with the view id it names. On a new row, getView inflates that layout, finds the target views
 * once and stores them as a View array in the row's tag. bindView then reads each field by
 * reflection and pushes its value into the matching view according to the view's type. A special
 * listener can take over any single view first, and setDifferentBG alternates row backgrounds.
 */
package com.my.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.my.annotation.AdapterAnnotation;
import com.my.bean.AdapterBean;
import com.my.listener.BeanAdapterSpecialListener;
import com.my.util.MyTools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyBeanAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<? extends AdapterBean> mData;
	/**
	 * mFrom and mTo are parallel lists: the field at index i fills the view whose id is
	 * mTo.get(i). Both stay null until an annotated field is found.
	 */
	private ArrayList<Field> mFrom;
	private ArrayList<Integer> mTo;
	private int mResource;
	/**
	 * Drawable used by setViewImage for a null or empty image value; 0 means there is none, which
	 * clears the image instead.
	 */
	private int defulatDrawableId = 0;
	/**
	 * Row background resources set by setDifferentBG; -1 means unset, and both must be set before
	 * any background is applied.
	 */
	private int odd = -1;
	private int even = -1;

	private BeanAdapterSpecialListener specialListener;

	public MyBeanAdapter(Context context, List<? extends AdapterBean> data) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list is rejected here, since getCount and getItem read it directly.
		if (data == null) {
			throw new RuntimeException("listView adapter 的数据不能为空.");
		}
		mData = data;

		// Layout and field mapping are read only from the first element's class, so every element
		// must be of that class. An empty list leaves mResource at 0 and builds no mapping until getView.
		if (mData.size() > 0) {
			AdapterBean adapterBean = mData.get(0);
			Class<? extends AdapterBean> adapterClazz = adapterBean.getClass();
			if (adapterClazz.isAnnotationPresent(AdapterAnnotation.class)) {
				AdapterAnnotation annotation = adapterClazz
						.getAnnotation(AdapterAnnotation.class);
				mResource = annotation.itemLayout();
			} else {
				MyTools.writeLog("请给" + adapterClazz + "加上AdapterAnnotation注解");
			}
			// Only fields declared on the bean's own class are scanned, not inherited ones; each
			// field is added together with its id, so mFrom and mTo stay aligned whatever order
			// the fields come in.
			Field[] fields = adapterBean.getClass().getDeclaredFields();
			AdapterAnnotation annotation;
			for (Field field : fields) {
				if (field.isAnnotationPresent(AdapterAnnotation.class)) {
					annotation = field.getAnnotation(AdapterAnnotation.class);
					if (mFrom == null) {
						mFrom = new ArrayList<Field>();
					}
					if (mTo == null) {
						mTo = new ArrayList<Integer>();
					}
					mFrom.add(field);
					mTo.add(annotation.toID());
				}
			}
		}
	}

	public void setPeculiarListener(BeanAdapterSpecialListener apl) {
		specialListener = apl;
	}

	public int getDefulatDrawableId() {
		return defulatDrawableId;
	}

	public void setDefulatDrawableId(int defulatDrawableId) {
		this.defulatDrawableId = defulatDrawableId;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public AdapterBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mTo == null) {
			// the list was empty at construction and has been filled since: map its first element now
			MyBeanAdapter filled = new MyBeanAdapter(mInflater.getContext(), mData);
			mResource = filled.mResource;
			mFrom = filled.mFrom;
			mTo = filled.mTo;
		}
		return createViewFromResource(position, convertView, parent, mResource);
	}

	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		View v;
		// The holder array is built only when a row is inflated, and recycled rows reuse their
		// tag. This relies on every row sharing one layout and one mapping.
		if (convertView == null) {
			v = mInflater.inflate(resource, parent, false);
			final int count = mTo.size();
			View[] holder = new View[count];
			for (int i = 0; i < count; i++) {
				holder[i] = (View) v.findViewById(mTo.get(i));
			}
			v.setTag(holder);
		} else {
			v = convertView;
		}
		bindView(position, v);
		// Even positions get the even resource and odd ones the odd resource, e.g. position 0 gets
		// even and position 3 gets odd.
		if (odd != -1 && even != -1) {
			v.setBackgroundResource(position % 2 == 0 ? even : odd);
		}
		return v;
	}

	private void bindView(int position, View view) {
		final AdapterBean bean = getItem(position);
		// A null element skips binding entirely.
		if (bean == null) {
			return;
		}

		// Index i of the holder matches index i of mTo and mFrom, as built in
		// createViewFromResource.
		final View[] holder = (View[]) view.getTag();
		final int count = mTo.size();
		for (int i = 0; i < count; i++) {
			final View v = holder[i];
			if (v != null) {
				Object data = null;
				try {
					Field field = mFrom.get(i);
					field.setAccessible(true);
					data = field.get(bean);
					// When the listener returns true, it has handled this view itself, and the
					// default binding below is skipped.
					if (specialListener.handleSpecialView(v, data, view, bean,
							position)) {
						continue;
					}
				} catch (Exception e) {
					// If reading the field fails, data stays null, so the view binds as empty text
					// or the default image.
					MyTools.writeLog(e);
				}

				String text = data == null ? "" : data.toString();
				// toString may itself return null, so text is kept non-null.
				if (text == null) {
					text = "";
				}

				// Checkable is tested before TextView because a CheckBox is both; this order makes
				// it get setChecked, not setText.
				if (v instanceof Checkable) {
					if (data instanceof Boolean) {
						((Checkable) v).setChecked(((Boolean) data)
								.booleanValue());
					} else {
						try {
							((Checkable) v).setChecked(Boolean
									.parseBoolean(text));
						} catch (Exception e) {
							MyTools.writeLog(e);
						}
					}
				} else if (v instanceof TextView) {
					setViewText((TextView) v, text);
				} else if (v instanceof ImageView) {
					setViewImage((ImageView) v, data);
				} else if (v instanceof RatingBar) {
					// The text must parse as a float, e.g. "3.5" gives 3.5 stars; empty or
					// non-numeric text is logged and leaves the rating as it was.
					try {
						((RatingBar) v).setRating(Float.parseFloat(text));
					} catch (NumberFormatException e) {
						MyTools.writeLog(e);
					}
				} else {
					// Any other view type stops binding with an exception.
					throw new IllegalStateException(v.getClass().getName()
							+ " is not a "
							+ " view that can be bounds by this SimpleAdapter");
				}
			}
		}
	}

	/**
	 * The even resource comes first in the parameters, the reverse of the field order.
	 */
	public void setDifferentBG(int even, int odd) {
		this.even = even;
		this.odd = odd;
	}

	/**
	 * Picks the image source by the value's type: an Integer is a drawable resource id, and a Uri
	 * or Bitmap is set directly. Null or "" shows the default drawable. Any other value is cast to
	 * String and passed with the default id to MyTools.setImageView.
	 */
	public void setViewImage(ImageView v, Object value) {
		if (value instanceof Integer) {
			v.setImageResource((Integer) value);
		} else if (value instanceof Uri) {
			v.setImageURI((Uri) value);
		} else if (value instanceof Bitmap) {
			v.setImageBitmap((Bitmap) value);
		} else if (value == null || "".equals(value)) {
			if (defulatDrawableId != 0) {
				v.setImageResource(defulatDrawableId);
			} else {
				v.setImageBitmap(null);
			}
		} else {
			MyTools.setImageView((String) value, v, defulatDrawableId);
		}
	}

	public void setViewText(TextView v, String text) {
		v.setText(text);
	}

}
