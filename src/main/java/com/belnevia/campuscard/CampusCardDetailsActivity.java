/*
 * Shows one month's card records as rows under a title built from the year and month in the
 * intent. The YEAR and MONTH extras are read in initTitleBar during the base onCreate, which runs
 * before getData. A DynamicEmptyView at the top of the scrolling list first shows loading. It then
 * either hides above the added rows, stays with a no-data text, or shows failure, where a tap
 * calls getData again.
 */
package com.belnevia.campuscard;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belnevia.campuscard.entity.CampusCardHomeEntity;
import com.belnevia.campuscard.entity.CampusCardItemEntity;
import com.belnevia.campuscard.view.CampusCardDetailsItemView;
import com.belnevia.widget.titlebar.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;

import java.util.HashMap;

import unnamed.ErrorNotifier;
import unnamed.R;
import unnamed.RequestCallback;

public class CampusCardDetailsActivity extends CampusCardBaseActivity implements DynamicEmptyView.OnEmptyViewClickListener {

    private LinearLayout contentLayout;
    private DynamicEmptyView dynamicEmptyView;
    private int year;
    private int month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        dynamicEmptyView = new DynamicEmptyView(this, null);
        dynamicEmptyView.setOnEmptyViewClickListener(this);
        contentLayout.addView(dynamicEmptyView);
        scrollView.addView(contentLayout);
        setContentView(scrollView);
        getData();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        // Missing extras give 0, and that 0 is also sent as the year or month parameter.
        year = getIntent().getIntExtra("YEAR", 0);
        month = getIntent().getIntExtra("MONTH", 0);
        titleBar.setMode(1);
        // The two formatted strings are joined with no separator.
        titleBar.setText(getString(R.string.campus_card_time_hint_year, String.valueOf(year))
                + getString(R.string.campus_card_time_hint_month, String.valueOf(month)));
    }

    private void getData() {
        dynamicEmptyView.showLoading();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("year", year);
        params.put("month", month);
        // The params are appended as &year=…&month=… after the query already in the path.
        request("/oEcardService?_m=getMonthDetail", new RequestCallback() {
            @Override
            public void onSuccess(String url, String data, Object... objs) {
                CampusCardHomeEntity entity = CampusCardHomeEntity.parse(data);
                // Text that is not JSON also gives null and ends up here, shown as no data rather
                // than failure. failed stays false from showLoading, so a tap on this text does
                // not retry.
                if (entity == null || entity.getItemList().isEmpty()) {
                    dynamicEmptyView.setText(R.string.campus_card_no_data_hint);
                    return;
                }
                dynamicEmptyView.showContent();
                // Rows go after the empty view. Only a successful load adds them, and a retry
                // happens only after a failure, so rows are not doubled.
                for (CampusCardItemEntity item : entity.getItemList()) {
                    CampusCardDetailsItemView itemView = new CampusCardDetailsItemView(CampusCardDetailsActivity.this);
                    itemView.setData(item.getType(), item.getTime(), item.getAmount());
                    contentLayout.addView(itemView);
                }
            }

            @Override
            public void onFailure(String url, int state, String msg, Object... objs) {
                dynamicEmptyView.showFailure();
                // The toast reads state, colon, message; for example -1 followed by the exception
                // text.
                ErrorNotifier.showError(CampusCardDetailsActivity.this, String.valueOf(state), msg);
            }
        }, params);
    }

    @Override
    public void onEmptyViewClick() {
        getData();
    }
}
