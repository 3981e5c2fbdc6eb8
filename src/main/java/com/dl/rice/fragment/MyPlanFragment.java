/*
 * Shows the user's own jobs in a pull-to-refresh list and lets them cancel a job, send a located
 * sign-in for it, or open its place on a map. Each network call goes through loadData with an id
 * (1 list, 2 cancel, 3 sign-in), and doInUI handles the reply under the same id. Rows are maps
 * kept in mList, which the SimpleAdapter reads; setViewValue gives each row button this fragment
 * as listener and the job id or coordinates as its tag, so onClick can act on it. page and reLoad
 * are set before a list request and read when its reply arrives, so a pull-down replaces the rows
 * and a pull-up appends the next page. A sign-in first asks RiceUtils for a location, and
 * getLocation sends the request only when the fix type is accepted.
 */
package com.dl.rice.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dl.rice.MapActivity;
import com.dl.rice.R;
import com.dl.rice.bean.GetmyjobBean;
import com.dl.rice.bean.RootBean;
import com.dl.rice.utils.Const;
import com.dl.rice.utils.MyLocationListener;
import com.dl.rice.utils.RiceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.my.util.MyTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fragment is its own row binder, pull listener and location callback, so all three paths end
 * in methods of this class.
 */
public class MyPlanFragment extends BaseFragment implements SimpleAdapter.ViewBinder,
        PullToRefreshBase.OnRefreshListener2<ListView>, MyLocationListener.onGetLocation {
    /**
     * Root view, inflated once and handed back again by later onCreateView calls.
     */
    private View view;
    private PullToRefreshListView mListView;
    private SimpleAdapter mAdapter;
    /**
     * Backing rows of mAdapter, created with the adapter on the first list reply and afterward
     * only changed in place, because the adapter keeps this same list object.
     */
    private List<Map<String, Object>> mList;
    /**
     * Cut-off set in onResume: a job date before it shows as in progress, a later one as not
     * started.
     */
    private Calendar mCalendar;
    /**
     * Whether the list request in flight is a reload (true) or a pull-up for the next page
     * (false); doInUI case 1 reads it.
     */
    private boolean reLoad = true;
    /**
     * Page last requested, starting at 1; a pull-up raises it before the request and an empty or
     * failed reply lowers it again.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across recreations. It must leave its old parent, if it still has one,
        // before being returned, or attaching it to the new container throws IllegalStateException.
        if (view == null) {
            view = inflater.inflate(R.layout.plan, container, false);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        activity.setTitle("工作安排");
        activity.hideRightButton();
        // Found again on each call so mListView matches the kept view; pull-down and pull-up
        // events come to this fragment.
        mListView = (PullToRefreshListView) view.findViewById(R.id.myplan_lv);
        mListView.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground reloads from page 1.
        updateData(true);
        // 今天23点：早于此时刻的日期视为今天
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // Worked example: at 14:30, subtracting 14 + 1 hours gives 23:30 yesterday, and adding a
        // day gives 23:30 today; minutes and seconds are kept, so the cut-off lands in the 23rd
        // hour of today.
        mCalendar.add(Calendar.HOUR_OF_DAY, -mCalendar.get(Calendar.HOUR_OF_DAY) - 1);
        mCalendar.add(Calendar.DAY_OF_MONTH, 1);
    }

    /**
     * Sets reLoad and page for the reply, then requests that page of the user's jobs with id 1.
     */
    private void updateData(boolean reload) {
        reLoad = reload;
        if (reload) {
            page = 1;
        } else {
            page++;
        }
        loadData(1, Const.Host.getmyjob + "page=" + page);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Cancel asks first; dialog id 110 and the job id from the tag travel in the bundle to
            // OnDialog_button2.
            case R.id.planitem_cancel_btn: {
                Bundle bb = new Bundle();
                bb.putInt("id", 110);
                bb.putString("jobid", v.getTag().toString());
                showAlertDialog("提示", "是否要取消本兼职?", "再想想", "确定", bb);
                break;
            }
            // The regist and unregist buttons differ only in type, 0 or 1; both need GPS on, then
            // RiceUtils.loadLocation reports back to getLocation with this bundle.
            case R.id.planitem_regist_btn:
                if (RiceUtils.gpsIsOpen(getActivity())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    bundle.putString("id", v.getTag().toString());
                    RiceUtils.loadLocation(getActivity(), this, bundle);
                } else {
                    showAlertDialog("请打开GPS提高定位的准确性!");
                }
                break;
            case R.id.planitem_unregist_btn:
                if (RiceUtils.gpsIsOpen(getActivity())) {
                    Bundle b = new Bundle();
                    b.putInt("type", 1);
                    b.putString("id", v.getTag().toString());
                    RiceUtils.loadLocation(getActivity(), this, b);
                } else {
                    showAlertDialog("请打开GPS提高定位的准确性!");
                }
                break;
            case R.id.planitem_address_btn:
                // The tag holds "lon,lat" from the row's location value, so index 0 is longitude
                // and index 1 latitude.
                String lonlat = v.getTag().toString();
                Intent map = new Intent(getActivity(), MapActivity.class);
                map.putExtra("lon", lonlat.split(",")[0]);
                map.putExtra("lat", lonlat.split(",")[1]);
                startActivity(map);
                getActivity().overridePendingTransition(R.anim.activity_to_left, R.anim.activity_to_right);
                break;
        }
    }

    @Override
    public void OnDialog_button2(Bundle bundle) {
        super.OnDialog_button2(bundle);
        // Only the dialog tagged 110 in onClick sends the cancel request, with id 2; other ids do
        // nothing here.
        switch (bundle.getInt("id")) {
            case 110:
                loadData(2, Const.Host.canceljob + "jobid=" + bundle.getString("jobid"));
                break;
        }
    }

    @Override
    public void doInUI(int id, Bundle data) {
        super.doInUI(id, data);
        switch (id) {
            case 1:
                GetmyjobBean jBean = getBeanData(data, GetmyjobBean.class);
                if (checkBean(jBean)) {
                    List<GetmyjobBean> bs = jBean.getJoblist();
                    // The adapter is built once, on the first reply; each key in the first array
                    // fills the view at the same position in the second, 19 pairs in all.
                    if (mList == null) {
                        mList = new ArrayList<Map<String, Object>>();
                        mAdapter = new SimpleAdapter(getActivity(), mList, R.layout.plan_item, new String[] {"type",
                                "month", "day", "balancetype", "title", "money", "address", "location", "worktime",
                                "status", "isvip", "companyname", "latefine", "earlyfine", "signstarttime",
                                "signendtime", "t1", "t2", "t3" }, new int[] { R.id.planitem_regist_ly,
                                R.id.planitem_month_tv, R.id.planitem_date_tv, R.id.planitem_balancetype_tv,
                                R.id.planitem_title_tv, R.id.planitem_money_tv, R.id.planitem_address_tv,
                                R.id.planitem_address_btn, R.id.planitem_time_tv, R.id.planitem_state_tv,
                                R.id.planitem_renzheng_iv, R.id.planitem_company_tv, R.id.planitem_chidao_tv,
                                R.id.planitem_zaotui_tv, R.id.planitem_result1_tv, R.id.planitem_result2_tv,
                                R.id.planitem_regist_btn, R.id.planitem_unregist_btn, R.id.planitem_cancel_btn });
                        // With this as binder, setViewValue handles the buttons, status text, VIP
                        // icon and row layout; other views get SimpleAdapter's default text
                        // binding.
                        mAdapter.setViewBinder(this);
                        mListView.setAdapter(mAdapter);
                    }
                    if (bs != null && bs.size() > 0) {
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        for (GetmyjobBean b : bs) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            // Appending "" turns each value into a String, so a null field becomes
                            // the text "null". jobid, date, lon, lat, starttime, endtime and
                            // jobtypename are stored but bound to no view.
                            map.put("jobid", b.getJobid() + "");
                            map.put("title", b.getTitle() + "");
                            map.put("date", b.getDate() + "");
                            map.put("balancetype", "【" + b.getBalancetype() + "】");
                            map.put("address", b.getAddress() + "");
                            map.put("lon", b.getLon() + "");
                            map.put("lat", b.getLat() + "");
                            map.put("location", b.getLon() + "," + b.getLat());
                            map.put("starttime", b.getStarttime() + "");
                            map.put("endtime", b.getEndtime() + "");
                            map.put("worktime", b.getStarttime() + "-" + b.getEndtime());
                            map.put("companyname", b.getCompanyname() + "");
                            map.put("jobtypename", b.getJobtypename() + "");
                            map.put("money", b.getMoney() + "元/天");
                            map.put("latefine", b.getLatefine() + "元/小时");
                            map.put("earlyfine", b.getEarlyfine() + "元/小时");
                            map.put("signstarttime", b.getSignstarttime() + "");
                            map.put("signendtime", b.getSignendtime() + "");
                            map.put("isvip", b.getIsvip() + "");

                            // The same job id sits under three keys so the regist, unregist and
                            // cancel buttons each receive it as their tag.
                            map.put("t1", b.getJobid() + "");
                            map.put("t2", b.getJobid() + "");
                            map.put("t3", b.getJobid() + "");

                            // 日期处理
                            Date d = null;
                            try {
                                d = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse("" + b.getDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // If parsing fails, c keeps the current time, so month and day show
                            // today's date and neither type nor status is set.
                            Calendar c = Calendar.getInstance();
                            if (d != null) {
                                c.setTime(d);
                            }
                            map.put("month", (c.get(Calendar.MONTH) + 1) + "月");
                            map.put("day", c.get(Calendar.DAY_OF_MONTH) + "");
                            if (d != null) {
                                // The parsed date is midnight of that day, so any date up to
                                // today, past dates included, falls before the 23:xx cut-off and
                                // counts as in progress; tomorrow onward counts as not started.
                                if (c.before(mCalendar)) {
                                    map.put("type", "today");
                                    map.put("status", "(正在进行)");
                                } else {
                                    map.put("type", "tomorrow");
                                    map.put("status", "(未开始)");
                                }
                            }

                            list.add(map);
                        }
                        // A reload replaces all rows with this page; a pull-up appends it after
                        // the existing rows.
                        if (reLoad) {
                            mList.clear();
                            mList.addAll(list);
                        } else {
                            mList.addAll(list);
                        }
                    } else if (reLoad) {
                        mList.clear();
                    } else {
                        page--;
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (!reLoad) {
                    page--;
                }
                // A pull-up that brings no rows or fails moves page back, so the next asks again.
                // Runs even when checkBean fails, so the pull-to-refresh indicator always stops.
                mListView.onRefreshComplete();
                break;
            case 2:
                RootBean rootBean = getBeanData(data, RootBean.class);
                if (checkBean(rootBean)) {
                    showToast("取消成功");
                    // A successful cancel reloads the list from page 1.
                    updateData(true);
                }
                break;
            case 3:
                RootBean r = getBeanData(data, RootBean.class);
                if (checkBean(r)) {
                    showToast("打卡成功");
                    // A successful sign-in also reloads from page 1, so the rows reflect the
                    // server's new state.
                    updateData(true);
                }
                break;
        }
    }

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        boolean res = false;
        switch (view.getId()) {
            case R.id.planitem_cancel_btn:
                // Each button keeps its row value as the tag that onClick reads: the job id, or
                // "lon,lat" for the address button.
                view.setTag(textRepresentation);
                view.setOnClickListener(this);
                res = true;
                break;
            case R.id.planitem_address_btn:
                view.setTag(textRepresentation);
                view.setOnClickListener(this);
                res = true;
                break;
            case R.id.planitem_state_tv:
                TextView t = (TextView) view;
                // The colour is set in both branches because ListView reuses row views, so a green
                // row could otherwise turn up on a not-started job.
                if (textRepresentation.contains("正在进行")) {
                    t.setTextColor(Color.GREEN);
                } else {
                    t.setTextColor(Color.BLACK);
                }
                t.setText(textRepresentation);
                res = true;
                break;
            case R.id.planitem_renzheng_iv:
                // isvip "0" hides the badge; any other value, including "null", shows it.
                if (textRepresentation.equals("0")) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                res = true;
                break;
            case R.id.planitem_regist_ly:
                // The cancel button is reached through the row's parent. Rows of type "today" show
                // the sign-in layout and hide cancel; any other type, including a missing one from
                // an unparsed date, does the reverse.
                View caView = ((View) view.getParent()).findViewById(R.id.planitem_cancel_btn);
                if (textRepresentation.equals("today")) {
                    view.setVisibility(View.VISIBLE);
                    caView.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.GONE);
                    caView.setVisibility(View.VISIBLE);
                }
                res = true;
                break;
            case R.id.planitem_regist_btn:
                view.setTag(textRepresentation);
                view.setOnClickListener(this);
                res = true;
                break;
            case R.id.planitem_unregist_btn:
                view.setTag(textRepresentation);
                view.setOnClickListener(this);
                res = true;
                break;
        }
        return res;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        updateData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        updateData(false);
    }

    @Override
    public void getLocation(BDLocation location, Bundle b) {
        // A null fix is only logged and no request is sent.
        if (location == null) {
            MyTools.writeLog("定位失败了");
        } else {
            // Built only for the log: fix time, type code, coordinates and radius, plus speed and
            // satellites for GPS fixes or the address for network fixes.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
            }

            MyTools.writeLog(sb.toString());
            boolean succee = false;
            // GPS fixes, network fixes and type 65 are accepted; the other listed codes show a
            // toast, and any code not listed leaves succee false with no message.
            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation:
                    succee = true;
                    break;
                case BDLocation.TypeCriteriaException:
                    succee = false;
                    showToast("扫描整合定位依据失败。");
                    break;
                case 63:
                    succee = false;
                    showToast("扫描整合定位依据失败。");
                    break;
                case 65:
                    showToast("本次为缓存定位");
                    succee = true;
                    break;
                case BDLocation.TypeNetWorkLocation:
                    succee = true;
                    break;
                case 162:
                case 163:
                case 164:
                case 165:
                case 166:
                case 167:
                    succee = false;
                    showToast("定位失败，错误码：" + location.getLocType());
                    break;
            }

            // This range is checked after the switch and rejects the fix whatever the switch
            // decided.
            if (location.getLocType() >= 501 && location.getLocType() <= 700) {
                succee = false;
                showToast("定位失败，key验证失败，错误码：" + location.getLocType());
            }

            if (succee) {
                // The bundle from onClick supplies the job id and the type, 0 from the regist
                // button or 1 from the unregist button; the reply is handled in doInUI under id 3.
                loadData(3, Const.Host.signin + "lat=" + location.getLatitude() + "&lon="
                        + location.getLongitude() + "&jobid=" + b.getString("id") + "&type=" + b.getInt("type"));
            }
        }
    }
}
