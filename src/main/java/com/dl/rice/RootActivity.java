/*
 * A base screen for the app's activities. It inflates the shared root layout, which has a title
 * bar with left, right and second right buttons, and caches the default preferences and the screen
 * size. Subclasses call addContentView after super.onCreate to put their own view below the title
 * bar. It also offers local table read/write through YsTools, title and button helpers, a popup
 * factory, and checks of server response beans. Request paths are rewritten with the stored
 * preferences before loading, and response text is cut to start at its first brace.
 */
package com.dl.rice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dl.rice.bean.RootBean;
import com.dl.rice.user.LoginActivity;
import com.dl.rice.utils.Const;
import com.dl.rice.utils.RiceUtils;
import com.dl.ys_android_tool.YsTools;
import com.my.BaseActivity;
import com.my.consts.MyConst;
import com.my.util.MyTools;

import java.util.List;
import java.util.Map;

public class RootActivity extends BaseActivity {
	/**
	 * Default shared preferences, set in onCreate; loadData needs it to rewrite request paths, so
	 * it must be set before any load.
	 */
	protected SharedPreferences sp;
	/**
	 * Display width and height in pixels, read once in onCreate and not updated on rotation.
	 */
	protected int w,h;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp=PreferenceManager.getDefaultSharedPreferences(this);
		Display display = getWindowManager().getDefaultDisplay(); 
		w = display.getWidth(); 
		h = display.getHeight();
		setContentView(R.layout.root);
		// The root layout must already be set here, because registering listeners looks up these
		// three button views.
		setOnclickListener(R.id.left_btn,R.id.right_btn,R.id.right2_btn);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	public SharedPreferences getSP(){
		return sp;
	}
	public int getW(){
		return w;
	}
	public int getH(){
		return h;
	}
	@Override
	public void OnDialog_button1(Bundle b) {
		super.OnDialog_button1(b);
	}
	/**
	 * Builds a focusable, wrap-content popup from popLayoutId. An animId of -1 keeps the default
	 * animation; any other value is used as the animation style.
	 */
	public PopupWindow getPopupWindow(Context c,int popLayoutId,int animId) {
		@SuppressWarnings("static-access")
		PopupWindow mPop = new PopupWindow(((LayoutInflater)c.getSystemService(c.LAYOUT_INFLATER_SERVICE)).inflate(popLayoutId, null), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		if(animId!=-1)
			mPop.setAnimationStyle(animId);
		mPop.setBackgroundDrawable(new BitmapDrawable());
		return mPop;
	}
	@Override
	public void loadData(Bundle bundle) {
		// Replaces "my_path" with the URL that RiceUtils.getCommonurl builds from it and the
		// preferences, then lets the base class perform the load.
		bundle.putString("my_path", RiceUtils.getCommonurl(bundle.getString("my_path"),sp));
		super.loadData(bundle);
	}
	/**加载子activity的view*/
	protected void addContentView(int layoutId){
		// base_RL comes from R.layout.root, so this only works after onCreate has set the content
		// view.
		RelativeLayout mLayout=(RelativeLayout)findViewById(R.id.base_RL);
		View v=getLayoutInflater().inflate(layoutId, null);
		RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Anchoring below root_titlebar stops the child view from covering the title bar, while
		// MATCH_PARENT fills the remaining space.
		rlp.addRule(RelativeLayout.BELOW, R.id.root_titlebar);
		mLayout.addView(v, rlp);
	}
	/***************DataBase Operaion**********************/
	protected void localPut(RootBean t, String primary) {}
	/**
	 * 保存数据至cls表，key为null则不加条件
	 * @param t 保存的数据
	 * @param cls 表名
	 */
	protected void localPut(Map<String, String> t, String cls, String key, String primary){ 
		// With a null key, WHERE and WHERE_ARGS stay null, so the lookup and the write below run
		// with no condition.
		String WHERE = null;
		String[] WHERE_ARGS = null;
		if (key != null) {
			WHERE = key + "=?";
			WHERE_ARGS = new String[]{primary};
		}
		localPut(t, WHERE, WHERE_ARGS, cls);
	}
	/**
	 * 保存数据至cls表，已有符合WHERE条件的数据则更新，否则插入
	 * @param t 保存的数据
	 * @param cls 表名
	 * @param WHERE WHERE语句
	 */
	protected long localPut(Map<String, String> t, String WHERE, String[] WHERE_ARGS, String cls){
		List<Map<String,String>> datas = null;
		long value;
		try {
			// If the lookup throws, the error is only logged and datas stays null, so the row is
			// inserted instead of updated.
			datas = YsTools.getBeansFromData(this, WHERE, WHERE_ARGS, "",Const.DB_KEY.SQL, cls, null, 1);
		} catch (Exception e) {
			MyTools.writeLog("数据库编辑异常----" + e);
		}
		// Any matching row leads to an update with the same WHERE; an empty or null result leads
		// to an insert. The value from the chosen call is returned.
		if(datas != null && datas.size() > 0){
			value=YsTools.updateToDatabase(t, this, WHERE, WHERE_ARGS, "",Const.DB_KEY.SQL, cls, 1);
		} else {
			value=YsTools.insertIntoDatabase(t, this, "", Const.DB_KEY.SQL, cls, 1);
		}
		return value;
	}
	
	/**
	 * 获得key等于value的数据
	 * @param key 主键
	 * @param value 主键键值
	 * @param cls 表名
	 * @return
	 */
	protected List<Map<String, String>> localGet(String key, String value, String cls){
		// Turns the pair into a single-parameter condition, for example key "userid" and value "7"
		// give "userid=?" with args {"7"}.
		return localGet(key+"=?", new String[]{value}, cls);
	}
	/**
	 * 获得WHERE条件的数据
	 * @param WHERE
	 * @param WHERE_ARGS
	 * @param cls
	 * @return
	 */
	protected List<Map<String, String>> localGet(String WHERE,String[] WHERE_ARGS,String cls){
		return YsTools.getBeansFromData(this, WHERE, WHERE_ARGS, "", Const.DB_KEY.SQL, cls, null, 1);
	}
	public View getRootView(){
		return findViewById(R.id.base_RL);
	}
	public void setTitle(int titleId) {
		// Resolves the string resource and sends it to the CharSequence overload, which writes to
		// the title bar text and not the window title.
		setTitle(getString(titleId));
	}
	/**标题栏**/
	public void hideTitle(){
		getTitleBar().setVisibility(View.GONE);
	}
	public View getTitleBar(){
		return findViewById(R.id.root_titlebar);
	}
	public TextView getTitleTextView(){
		return (TextView)findViewById(R.id.title_text);
	}
	@Override
	public void setTitle(CharSequence titleStr) {
		final TextView title_tv = (TextView)findViewById(R.id.title_text);
		title_tv.setText(titleStr);
	}
	public void setLeftButtonText(String str){
		Button b=showLeftButton();
		b.setText(str);
	}
	public void setRightButtonText(String str){
		Button b=showRightButton();
		b.setText(str);
	}
	/**
	 * Both show methods force the button visible before returning it, so setting its text also
	 * makes it appear.
	 */
	public Button showLeftButton(){
		Button b=(Button)findViewById(R.id.left_btn);
		b.setVisibility(View.VISIBLE);
		return b;
	}
	public Button showRightButton(){
		Button b=(Button)findViewById(R.id.right_btn);
		b.setVisibility(View.VISIBLE);
		return b;
	}
	public void hideLeftButton(){
		findViewById(R.id.left_btn).setVisibility(View.GONE);
	}
	public void hideRightButton(){
		findViewById(R.id.right_btn).setVisibility(View.GONE);
	}
	/**
	 * Like the other button getters, this makes the button visible as a side effect, so calling it
	 * only to read the button still shows it.
	 */
	public Button getRightButton(){
		Button b=(Button)findViewById(R.id.right_btn);
		b.setVisibility(View.VISIBLE);
		return b;
	}
	public Button getRight2Button(){
		Button b=(Button)findViewById(R.id.right2_btn);
		b.setVisibility(View.VISIBLE);
		return b;
	}
	public Button getLeftButton(){
		Button b=(Button)findViewById(R.id.left_btn);
		b.setVisibility(View.VISIBLE);
		return b;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base class handles the click first. The left button then closes the screen with the
		// back animation pair.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
			break;
		default:
			break;
		}
	}
	/**
	 * Returns true only when the response code equals MyConst.SUCCESS. Any other code shows the
	 * response message as a toast, and code "98" also opens LoginActivity with login_again set. A
	 * null bean or null code shows a network-error toast instead.
	 */
	public boolean checkBean(RootBean r){
		boolean b=false;
		if(r!=null&&r.getRespCode()!=null){
			if(MyConst.SUCCESS.equals(r.getRespCode()))
				b=true;
			else {
				showToast(r.getRespMsg());
				if("98".equals(r.getRespCode()))
					startActivity(new Intent(this,LoginActivity.class).putExtra("login_again", true));
			}
		}else{
			showToast("您的网络开小差啦!");
		}
		return b;
	}
	@Override
	public Bundle doInBackground(int requestCode, Bundle bundle) {
		Bundle b=super.doInBackground(requestCode, bundle);
		String res=b.getString("responseData");
		// Drops anything before the first '{', so "xx{\"a\":1}" becomes "{\"a\":1}". Text with no
		// brace is left as it is.
		if(res!=null&&res.contains("{")){
			res=res.substring(res.indexOf("{"));
			b.putString("responseData", res);
		}
		return b;
	}
	/**text操作**/
	public String getEditStr(int id){
		EditText et=(EditText)findViewById(id);
		// Returns the view's text with surrounding whitespace removed. The id must refer to an
		// EditText, or the cast throws.
		return et.getEditableText().toString().trim();
	}
}
