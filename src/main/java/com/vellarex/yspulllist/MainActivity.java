/*
 * Shows one YsPullList filled with 32 identical strings, with both the pull-down header refresh
 * and the bottom footer load turned on. Each callback ends its operation at once, so the header
 * shows success and hides, and the footer hides as soon as it appears.
 */
package com.vellarex.yspulllist;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;

public class MainActivity extends Activity implements RefreshListener{
	YsPullList list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        list=(YsPullList) findViewById(R.id.my_lit);
        // Type 3 sets both the upRefresh and downRefresh flags, so either callback below can fire.
        list.setOnRefreshListener(this, 3);
        list.setRefreshTextColor(Color.WHITE);
        list.setRefreshBackground(getResources().getDrawable(R.drawable.bg_refresh));
        // The footer only appears when the row count, less header and footer, is larger than the
        // visible count. With too few rows for the screen, onDownRefresh would never be called.
        list.setAdapter(new ArrayAdapter<String>(this,android.R.layout.test_list_item,new String[]{"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer",
        		"qqqqwer"
        }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

	@Override
	public void onUpRefresh() {
		// Ignored unless the list is REFRESHING. Success shows the result for a second, then the
		// header slides back up and state returns to INITIAL.
		list.complete(true);
	}

	@Override
	public void onDownRefresh() {
		// Hides the footer, stops its animation and resets the list state.
		list.bottomComplete();
	}
}
