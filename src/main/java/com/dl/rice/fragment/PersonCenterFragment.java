package com.dl.rice.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dl.rice.MainActivity;
import com.dl.rice.MoreActivity;
import com.dl.rice.R;
import com.dl.rice.bean.GetmyinfoBean;
import com.dl.rice.bean.GetreadmessageBean;
import com.dl.rice.bean.GetrevenueBean;
import com.dl.rice.job.InterviewActivity;
import com.dl.rice.job.JobNoteActivity;
import com.dl.rice.user.MessageActivity;
import com.dl.rice.user.PersonInfoActivity;
import com.dl.rice.utils.Const;
import com.dl.rice.utils.MarkRadioButton;
import com.dl.ys_android_tool.MyDownLoadFile;
import com.dl.ys_android_tool.YsTools;
import com.my.consts.MyConst;
import com.my.util.MyTools;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonCenterFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(view==null){
			view = inflater.inflate(R.layout.person,container,false);
			getData(true);
			getComeData(true);
		}else{
			if(view.getParent()!=null){
				((ViewGroup)view.getParent()).removeView(view);
			}
			getData(false);
			getComeData(false);
		}
		activity.setTitle("个人中心");
		activity.hideRightButton();
		initListView();
		setOnclickListener((View) view.findViewById(R.id.person_ly));
		if(Integer.valueOf(activity.getSP().getString(Const.SPKEY.UNREADMESSAGECOUNT, "0"))==0){
			MainActivity.main.mark(false,R.id.tab_person_btn);
		}else{
			MainActivity.main.mark(true,R.id.tab_person_btn);
		}
		return view;
	}
	/**
	 * 个人信息
	 * @param show 是否显示对话框
	 */
	private void getData(boolean show){
		String path =Const.Host.getmyinfo;
		Bundle bundle = getBundle(path,1);
		bundle.putBoolean(MyConst.SHOW_LOADING_DIALOG,show);
		loadData(bundle);
	}
	/**
	 * 进账统计
	 * @param show 是否显示对话框
	 */
	private void getComeData(boolean show){
		String path =Const.Host.getrevenue;
		Bundle bundle = getBundle(path, 2);
		bundle.putBoolean(MyConst.SHOW_LOADING_DIALOG,show);
		loadData(bundle);
	}

	@Override
	public void onResume() {
		super.onResume();
		getData(false);
		getComeData(false);
	}
	/**
	 * 列表视图
	 */
	private void initListView() {
		ListView listView = ((ListView)view.findViewById(R.id.person_lv));
	    String[] from = {"icon","text"};
	    int[] drawable = {R.drawable.icon_wodexiaoxi_center, R.drawable.icon_gongzuojilu_center
	    		,R.drawable.icon_wodemianshi
	    		,R.drawable.icon_gengduo};
	    String[] text ={"我的消息,"+activity.getSP().getString(Const.SPKEY.UNREADMESSAGECOUNT, "0"),"工作记录","我的面试","更多"};
	    List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	    for(int i=0;i<drawable.length;i++){
	    	Map<String, Object> map = new HashMap<String,Object>();
	    	map.put("icon", drawable[i]);
	    	map.put("text", text[i]);
	    	list.add(map);
	    }
	    SimpleAdapter adapter = new SimpleAdapter(getActivity(), list,
				R.layout.person_center_item, from, new int[]{ R.id.person_center_item_iv,R.id.person_center_item_tv});
	    adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if(view.getId()==R.id.person_center_item_tv&&textRepresentation.contains("我的消息")){
					int c = Integer.valueOf(textRepresentation.split(",")[1]);
					TextView t = (TextView) view;
					if(c>0){
						Drawable drawable = getResources().getDrawable(R.drawable.icon_hongdian);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						t.setCompoundDrawables(null, null, drawable, null);
					}
					t.setText("我的消息");
					return true;
				}
				return false;
			}
		});
		listView.setAdapter(adapter);
		View v = listView.getAdapter().getView(0, null, listView);
		v.measure(0, 0);
		listView.setFadingEdgeLength(0);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, v.getMeasuredHeight()*5));
		listView.setOnItemClickListener(this);
	}
	/**
	 * 初始化个人信息数据
	 */
	private void initPersonData(){
		final TextView name=(TextView)view.findViewById(R.id.person_name_tv);
		TextView renzhengText = (TextView)view.findViewById(R.id.person_renzheng_tv);
		TextView progress = (TextView)view.findViewById(R.id.person_progress_tv);
		final ImageView head = (ImageView)view.findViewById(R.id.person_iv);
		ImageView rezhengIcon = (ImageView)view.findViewById(R.id.person_renzheng_iv);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(activity.getW()/4, activity.getW()/4);
		p.setMargins(10,10,10,10);
		head.setLayoutParams(p);
		name.setText(activity.getSP().getString(Const.SPKEY.USER_TRUE_NAME, "未填写"));
		progress.setText("资料完善度"+new DecimalFormat("0").format(activity.getSP().getInt(Const.SPKEY.USER_PROGRESS, 0)*100f/17) +"%");
		if(activity.getSP().getString(Const.SPKEY.USER_STATUS, "0").equals("2")){
			rezhengIcon.setImageResource(R.drawable.icon_xueshengxunzhang_yirenzheng);
			renzhengText.setText("您已获得学生勋章");
		}else{
			renzhengText.setText("未获得学生勋章快去填写资料吧！");
		}
		if(new File(MyTools.getDataPath()+"/cache/head.a").exists()&&
				activity.getSP().getString(Const.SPKEY.USER_IMAGE,"").equals(activity.getSP().getString(Const.SPKEY.USER_IMAGE_BEFORE,"q"))){
			Bitmap bitmap = BitmapFactory.decodeFile(MyTools.getDataPath()+"/cache/head.a");
			head.setImageBitmap(bitmap);
		}else if(activity.getSP().getString(Const.SPKEY.USER_IMAGE, "")!=null&&!activity.getSP().getString(Const.SPKEY.USER_IMAGE, "").equals("")){
			YsTools.downImage(activity.getSP().getString(Const.SPKEY.USER_IMAGE, ""),30000, new MyDownLoadFile() {
				@Override
				public void fileHavdDown(byte[] data) {
					if(data!=null){
						MyTools.writeFile(MyTools.getDataPath()+"/cache/head.a", data);
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						head.setImageBitmap(bitmap);
						activity.getSP().edit().putString(Const.SPKEY.USER_IMAGE_BEFORE, activity.getSP().getString(Const.SPKEY.USER_IMAGE, "")).commit();
					}
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.person_ly:
			startActivity(new Intent(getActivity(),PersonInfoActivity.class));
			getActivity().overridePendingTransition(R.anim.activity_to_left, R.anim.activity_to_right);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==2015){
			loadData(8764, Const.Host.getreadmessage);
		}
	}

	/**
	 * 公用方法，设置红点
	 * @param mark  是否显示红点
	 * @param id   rb的id
	 */
	public void mark(boolean mark,int id){
		MarkRadioButton noti=(MarkRadioButton)getActivity().findViewById(id);
		noti.setMark(mark);
	}
	@Override
	public void doInUI(int tag, Bundle data) {
		super.doInUI(tag, data);
		switch (tag) {
		case 1:
			GetmyinfoBean ib = getBeanData(data, GetmyinfoBean.class);
			dismissProgressDialog();
			if(checkBean(ib)){
				int p = 0;
				SharedPreferences.Editor editor= activity.getSP().edit();
				Bundle bundle = new Bundle();
				if(ib.getHeadpicurl()!=null&&!ib.getHeadpicurl().equals("")&&!ib.getHeadpicurl().equals("未填写")){
					editor.putString(Const.SPKEY.USER_IMAGE, ib.getHeadpicurl());
					p++;
				}
				if(ib.getSex()!=null&&!ib.getSex().equals("")&&!ib.getSex().equals("未填写")){
					editor.putString(Const.SPKEY.USER_SEX, ib.getSex());
					p++;
				}
				if(ib.getTruename()!=null&&!ib.getTruename().equals("")&&!ib.getTruename().equals("未填写")){
					editor.putString(Const.SPKEY.USER_TRUE_NAME, ib.getTruename());
					p++;
				}
				if(ib.getTelephone()!=null&&!ib.getTelephone().equals("")&&!ib.getTelephone().equals("未填写")){
					editor.putString(Const.SPKEY.USER_MOBILE, ib.getTelephone());
					bundle.putString("usermobile",  ib.getTelephone());
					p++;
				}
				if(ib.getSchool()!=null&&!ib.getSchool().equals("")&&!ib.getSchool().equals("未填写")){
					editor.putString(Const.SPKEY.USER_SCHOOL,  ib.getSchool());
					p++;
				}
				if(ib.getCollege()!=null&&!ib.getCollege().equals("")&&!ib.getCollege().equals("未填写")){
					editor.putString(Const.SPKEY.USER_COLLEGE, ib.getCollege());
					p++;
				}
				if(ib.getCardid()!=null&&!ib.getCardid().equals("")&&!ib.getCardid().equals("未填写")){
					editor.putString(Const.SPKEY.USER_CARDID, ib.getCardid());
					p++;
				}
				if(ib.getEducation()!=null&&!ib.getEducation().equals("")&&!ib.getEducation().equals("未填写")){
					editor.putString(Const.SPKEY.USER_EDUCATION, ib.getEducation());
					p++;
				}
				if(ib.getEnterdate()!=null&&!ib.getEnterdate().equals("")&&!ib.getEnterdate().equals("未填写")){
					editor.putString(Const.SPKEY.USER_ENTERDATE, ib.getEnterdate());
					p++;
				}
				if(ib.getStudentid()!=null&&!ib.getStudentid().equals("")&&!ib.getStudentid().equals("未填写")){
					editor.putString(Const.SPKEY.USER_STUDENTID, ib.getStudentid());
					p++;
				}
				if(ib.getIndustry()!=null&&!ib.getIndustry().equals("")&&!ib.getIndustry().equals("未填写")){
					editor.putString(Const.SPKEY.USER_INDUSTRY, ib.getIndustry());
					p++;
				}
				if(ib.getCurrstatus()!=null&&!ib.getCurrstatus().equals("")&&!ib.getCurrstatus().equals("未填写")){
					editor.putString(Const.SPKEY.USER_CURRSTATUS, ib.getCurrstatus());
					p++;
				}
				if(ib.getBankcode()!=null&&!ib.getBankcode().equals("")&&!ib.getBankcode().equals("未填写")){
					editor.putString(Const.SPKEY.USER_BANKCODE, ib.getBankcode());
					p++;
				}
				if(ib.getBank()!=null&&!ib.getBank().equals("")&&!ib.getBank().equals("未填写")){
					editor.putString(Const.SPKEY.USER_BANK, ib.getBank());
					p++;
				}
				if(ib.getBankcardname()!=null&&!ib.getBankcardname().equals("")&&!ib.getBankcardname().equals("未填写")){
					editor.putString(Const.SPKEY.USER_BANKCARDNAME, ib.getBankcardname());
					p++;
				}
				if(ib.getFrom()!=null&&!ib.getFrom().equals("")&&!ib.getFrom().equals("未填写")){
					editor.putString(Const.SPKEY.USER_FROM, ib.getFrom());
				}
				if(ib.getStudentpicurl()!=null&&!ib.getStudentpicurl().equals("")&&!ib.getStudentpicurl().equals("未填写")){
					editor.putString(Const.SPKEY.USER_STUDENTPICURL, ib.getStudentpicurl());
					p++;
				}
				if(ib.getCardidpicurl()!=null&&!ib.getCardidpicurl().equals("")&&!ib.getCardidpicurl().equals("未填写")){
					editor.putString(Const.SPKEY.USER_CARIDPICURL, ib.getCardidpicurl());
					p++;
				}
				if(ib.getStatus()!=null&&!ib.getStatus().equals("")&&!ib.getStatus().equals("未填写")){
					editor.putString(Const.SPKEY.USER_STATUS, ib.getStatus());
				}
				editor.putInt(Const.SPKEY.USER_PROGRESS, p);
				editor.commit();
				initPersonData();
			}
			break;
		case 2:
			GetrevenueBean rBean = getBeanData(data, GetrevenueBean.class);
			if(checkBean(rBean)){
				TextView total=(TextView)view.findViewById(R.id.person_total_tv);
				TextView yest=(TextView)view.findViewById(R.id.person_yestoday_tv);
				total.setText(rBean.getAllmoney());
				yest.setText(rBean.getYesterdaymoney());
			}
			break;
		case 8764:
			GetreadmessageBean messageBean = getBeanData(data, GetreadmessageBean.class);
			if(checkBean(messageBean)){
				if(Integer.valueOf(messageBean.getMsgnum())>0){//显示小红点
					mark(true, R.id.tab_person_btn);
				}else{//不显示小红点
					mark(false, R.id.tab_person_btn);
				}
				activity.getSP().edit().putString(Const.SPKEY.UNREADMESSAGECOUNT, messageBean.getMsgnum()).commit();
				initListView();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			startActivityForResult(new Intent(getActivity(),MessageActivity.class), 2015);
			getActivity().overridePendingTransition(R.anim.activity_to_left, R.anim.activity_to_right);
			break;
		case 1:
			startActivity(new Intent(getActivity(),JobNoteActivity.class));
			getActivity().overridePendingTransition(R.anim.activity_to_left, R.anim.activity_to_right);
			break;
		case 2:
			startActivity(new Intent(getActivity(),InterviewActivity.class));
			getActivity().overridePendingTransition(R.anim.activity_to_left, R.anim.activity_to_right);
			break;
		case 3:
			startActivity(new Intent(getActivity(),MoreActivity.class));
			getActivity().overridePendingTransition(R.anim.activity_to_left, R.anim.activity_to_right);
			break;
		default:
			break;
		}
	}

}
