/*
 * Shows a campus card's home screen: balance, card number, status, up to three monthly summaries
 * and a list of recent transactions. onCreate builds the views and fills placeholders. It then
 * loads the user name and photo from default shared preferences and calls getData, whose success
 * callback parses the response into a CampusCardHomeEntity and passes it to showHomeData. getData
 * runs again when the empty view is tapped or when a downward pull on the scroll view passes the
 * threshold. During a pull, touchStartY is shared between the touch events, and updateLayoutOnMove
 * and createLayoutParams resize mainLayout.
 */
package com.belnevia.campuscard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnevia.campuscard.entity.CampusCardHomeEntity;
import com.belnevia.campuscard.view.CampusCardDetailsItemView;
import com.belnevia.campuscard.view.CampusCardItemView;
import com.belnevia.widget.titlebar.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;

import org.joda.time.DateTime;

import unnamed.CountUpAnimation;
import unnamed.ErrorNotifier;
import unnamed.R;
import unnamed.RequestCallback;

public class CampusCardMainActivity extends CampusCardBaseActivity implements DynamicEmptyView.OnEmptyViewClickListener{

    private TextView amountText;
    private TextView userCardText;
    private TextView userNameText;
    private TextView stateText;
    private ImageView userPhotoImage;
    private Button helpButton;
    private CampusCardItemView firstItemView;
    private CampusCardItemView secondItemView;
    private CampusCardItemView thirdItemView;
    private Button toDetailButton;
    private DynamicEmptyView dynamicEmptyView;
    private ImageView backImage;
    private RelativeLayout topLayout;
    private RelativeLayout mainLayout;
    private RelativeLayout bottomLayout;
    private LinearLayout contentLayout;
    /**
     * Resting header height in dp. createLayoutParams scales from it, and updateLayoutOnMove
     * compares mainLayout's pixel height against its converted value.
     */
    int topLayoutHeightDp = 285;
    /**
     * Compared with a raw difference of event.getY values, so it is in pixels, not dp.
     */
    int pullThreshold = 100;
    /**
     * Set on ACTION_DOWN and read by both the move handling and the release handling.
     */
    float touchStartY;
    private ScrollView scrollView;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campus_card_activity_main);

        // Missing USER_NAME or USER_PHOTO keys come back as empty strings, not null.
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Log.d("campusCard", sharedPreferences.getString("USER_NAME", ""));
        Log.d("campusCard", sharedPreferences.getString("USER_PHOTO", ""));
        initView();
        bindListeners();
        // Passing null fills the month items and amount with "--" so the screen is not blank
        // before the request returns.
        showHomeData(null);
        userNameText.setText(sharedPreferences.getString("USER_NAME",""));
        try{
            // Base options cache in memory and on disk and decode with RGB_565, which uses two
            // bytes per pixel.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer()).build();
            // Copies the base options and adds a placeholder drawable shown while loading and when
            // loading fails, for example with an empty photo URL.
            DisplayImageOptions op = new DisplayImageOptions.Builder()
                    .cloneFrom(options)
                    .showImageOnLoading(R.drawable.com_pic_user_little)
                    .showImageOnFail(R.drawable.com_pic_user_little)
                    .build();
            ImageLoader.getInstance().displayImage(sharedPreferences.getString("USER_PHOTO", ""), userPhotoImage, op);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Called last so every view and listener exists before the callback can touch them.
        getData();
    }

    private void initView(){
        dynamicEmptyView = ((DynamicEmptyView)findViewById(R.id.dynamicEmptyView));
        userPhotoImage = (ImageView)findViewById(R.id.campus_card_main_user_photo_img);
        amountText = (TextView)findViewById(R.id.campus_card_main_num);
        userNameText = (TextView)findViewById(R.id.campus_card_user_name_text);
        userCardText = (TextView)findViewById(R.id.campus_card_user_card_text);
        titleText = (TextView)findViewById(R.id.campus_card_title_name);
        stateText = (TextView)findViewById(R.id.campus_card_state_text);
        firstItemView = (CampusCardItemView)findViewById(R.id.campus_card_main_first_item);
        secondItemView = (CampusCardItemView)findViewById(R.id.campus_card_main_second_item);
        thirdItemView = (CampusCardItemView)findViewById(R.id.campus_card_main_third_item);
        helpButton = (Button)findViewById(R.id.campus_card_help_btn);
        toDetailButton = (Button)findViewById(R.id.campus_card_main_to_detail);
        backImage = (ImageView)findViewById(R.id.campus_card_action_back);
        topLayout = (RelativeLayout)findViewById(R.id.campus_card_main_top_layout);
        mainLayout = (RelativeLayout)findViewById(R.id.campus_card_main_layout);
        bottomLayout = (RelativeLayout)findViewById(R.id.campus_card_main_bottom_layout);
        contentLayout = (LinearLayout)findViewById(R.id.campus_card_main_content_layout);
        // Alpha runs from 0 to 255, so 45 leaves both backgrounds mostly transparent.
        topLayout.getBackground().setAlpha(45);
        bottomLayout.getBackground().setAlpha(45);
        scrollView = (ScrollView)findViewById(R.id.campus_card_main_scrollview);
        dynamicEmptyView.setOnEmptyViewClickListener(this);
        // The title is replaced only when the extra is non-null and non-empty; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("NATIVE_APP_NAME")))
        {
            titleText.setText(getIntent().getStringExtra("NATIVE_APP_NAME"));
        }
    }

    private void bindListeners(){
        toDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for the current year and month. Joda's getMonthOfYear is
                // 1-based, for example 3 for March.
                DateTime dateTime = new DateTime(System.currentTimeMillis());
                openDetail(dateTime.getYear(), dateTime.getMonthOfYear());
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pulling the scroll view down stretches the header; releasing far enough reloads the data
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateLayoutOnMove(event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        // A positive difference means the finger moved down. Starting at 200 px
                        // and releasing at 350 px gives 150 > 100, so the data reloads.
                        if(event.getY() - touchStartY > pullThreshold){
                            getData();
                        }
                        // Every release puts the header back to its resting height, whether or not
                        // a reload started.
                        mainLayout.setLayoutParams(createLayoutParams(0));
                        break;
                }
                // Returning false leaves the event to the ScrollView, so normal scrolling still
                // works.
                return false;
            }
        });
    }

    /**
     * A null entity resets only the month items and the amount. Card number, status and the
     * transaction list keep whatever they showed before.
     */
    private void showHomeData(final CampusCardHomeEntity entity){
        if(entity == null){
            firstItemView.setData("--年", "--月","--");
            secondItemView.setData("--年","--月", "--");
            thirdItemView.setData("--年", "--月", "--");
            amountText.setText("--");
        }else{
            amountText.setText(entity.getAmount());
            try {
                // The raw amount string is already shown. If it parses as a float, the count-up
                // animation runs over it; a non-numeric value throws, is caught, and the plain
                // text stays.
                float totle = Float.parseFloat(entity.getAmount());
                animateAmount(totle);
            }catch (Exception e){
                e.printStackTrace();
            }
            userCardText.setText(getString(R.string.campus_card_no_hint, entity.getCardNo()));
            stateText.setText(getString(R.string.campus_card_status_hint, entity.getStatus()));
            // Reattached on every load so the help screen gets the latest entity's loss URL.
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("LOSSURL", entity.getLossUrl());
                    intent.setClass(CampusCardMainActivity.this, CampusCardHelpActivity.class);
                    startActivity(intent);
                }
            });
            int width = getWindowManager().getDefaultDisplay().getWidth();
            // The divider is 1 dp tall, converted to pixels, and spans the display width.
            int height = dpToPx(1);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(width, height);
            // Clearing first keeps a reload from appending duplicate rows.
            if(contentLayout.getChildCount() > 0){
                contentLayout.removeAllViews();
            }
            if(entity.getItemList() != null && entity.getItemList().size() > 0){
                int size = entity.getItemList().size();
                // Each transaction is followed by its own divider, so n transactions add 2n
                // children.
                for(int i = 0; i < size; i++){
                    CampusCardDetailsItemView itemView = new CampusCardDetailsItemView(this);
                    itemView.setData( entity.getItemList().get(i).getType(),
                            entity.getItemList().get(i).getTime(),
                            entity.getItemList().get(i).getAmount());
                    View line = new View(this);
                    line.setBackgroundColor(getResources().getColor(R.color.cdddddd));
                    line.setLayoutParams(lineParams);
                    contentLayout.addView(itemView);
                    contentLayout.addView(line);
                }
            }else{
                // When the list is null or empty, a single centred message 150 dp high takes the
                // place of the rows.
                TextView noDataText = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, dpToPx(150));
                noDataText.setLayoutParams(params);
                noDataText.setGravity(Gravity.CENTER);
                noDataText.setText(getResources().getString(R.string.campus_card_no_data_hint));
                contentLayout.addView(noDataText);
            }
            // The cases have no break, so they fall through: size 3 fills the third, second and
            // first items, size 2 fills the second and first, and size 1 fills only the first. Any
            // other size fills none. Items that are skipped keep their earlier text and listeners.
            switch (entity.getMonthItemList().size()){
                case 3:
                    thirdItemView.setData(getResources().getString(R.string.campus_card_time_hint_year, String.valueOf(entity.getMonthItemList().get(2).getYear())),
                            getResources().getString(R.string.campus_card_time_hint_month, String.valueOf(entity.getMonthItemList().get(2).getMonth())),
                            entity.getMonthItemList().get(2).getAmount());
                    thirdItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The list is read from the captured entity when the item is clicked,
                            // not when the listener is set.
                            openDetail(entity.getMonthItemList().get(2).getYear(), entity.getMonthItemList().get(2).getMonth());
                        }
                    });
                case 2:
                    secondItemView.setData(getResources().getString(R.string.campus_card_time_hint_year, String.valueOf(entity.getMonthItemList().get(1).getYear())),
                            getResources().getString(R.string.campus_card_time_hint_month, String.valueOf(entity.getMonthItemList().get(1).getMonth())),
                            entity.getMonthItemList().get(1).getAmount());
                    secondItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDetail(entity.getMonthItemList().get(1).getYear(), entity.getMonthItemList().get(1).getMonth());
                        }
                    });
                case 1:
                    firstItemView.setData(getResources().getString(R.string.campus_card_time_hint_year, String.valueOf(entity.getMonthItemList().get(0).getYear())),
                            getResources().getString(R.string.campus_card_time_hint_month, String.valueOf(entity.getMonthItemList().get(0).getMonth())),
                            entity.getMonthItemList().get(0).getAmount());
                    firstItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDetail(entity.getMonthItemList().get(0).getYear(), entity.getMonthItemList().get(0).getMonth());
                        }
                    });
            }
        }
    }

    /**
     * Shows the loading state and posts the home-page request with an empty parameter map. Success
     * parses and displays the data. Failure switches the empty view to its failure state, and
     * tapping it calls onEmptyViewClick, which retries.
     */
    private void getData(){
        dynamicEmptyView.showLoading();
        HashMap<String, Object> params=new HashMap<String, Object>();
        request("/oEcardService?_m=getHomePage", new RequestCallback(){
            @Override
            public void onSuccess(String url, String data, Object... objs) {
                Log.d("campusCard", "url:" + url);
                Log.d("campusCard", "data:" + data);
                Log.d("campusCard", "objs:" + objs.toString());
                CampusCardHomeEntity entity = CampusCardHomeEntity.parse(data);
                showHomeData(entity);
                // Called after showHomeData so the content is filled before it becomes visible.
                dynamicEmptyView.showContent();
            }

            @Override
            public void onFailure(String url, int state, String msg, Object... objs) {
                Log.d("campusCard", "url:" + url);
                Log.d("campusCard", "state:" + state);
                Log.d("campusCard", "msg:" + msg);
                Log.d("campusCard", "objs:" + objs.toString());
                // The state code is shown to the user as text through ErrorNotifier, together with
                // the message.
                dynamicEmptyView.showFailure();
                ErrorNotifier.showError(CampusCardMainActivity.this, String.valueOf(state), msg);
            }
        }, params);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setMode(0);
    }

    private void openDetail(int year, int month){
        Intent intent = new Intent();
        intent.setClass(CampusCardMainActivity.this, CampusCardDetailsActivity.class);
        // Passed as int extras under the keys YEAR and MONTH, with the month 1-based as supplied
        // by the caller.
        intent.putExtra("YEAR", year);
        intent.putExtra("MONTH", month);
        startActivity(intent);
    }

    private void animateAmount(float num){
        Log.d("campusCard","num=="+num);
        // Counts amountText up to num over 1000 ms with an accelerating interpolator. With
        // setFillAfter(false), the animation's transformation is not kept after it ends.
        CountUpAnimation tva = new CountUpAnimation(this, amountText, num);
        tva.setDuration(1000);
        tva.setFillAfter(false);
        tva.setInterpolator(new AccelerateInterpolator());
        tva.play();
    }

    private void updateLayoutOnMove(float movingY){
        // The header stretches while the finger is at or below its start point and the scroll view
        // is at the top, or while the header is already taller than its resting height. In the
        // second case a finger above the start gives a negative offset, so the height drops below
        // rest. In all other cases the header is reset.
        if((movingY >= touchStartY && scrollView.getScrollY() == 0) || mainLayout.getHeight() > dpToPx(topLayoutHeightDp)){
            mainLayout.setLayoutParams(createLayoutParams((int)(movingY - touchStartY)));
        }else{
            mainLayout.setLayoutParams(createLayoutParams(0));
        }
    }

    private RelativeLayout.LayoutParams createLayoutParams(int movingHeight){
        // The width always matches the display width, so only the height changes.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Integer maths gives base + base × offset / 1000. At density 2 the base is 570 px, and a
        // 200 px pull adds 570×200/10/100 = 114, giving 684 px. A 1000 px pull doubles the height.
        int height = dpToPx(topLayoutHeightDp) + ((dpToPx(topLayoutHeightDp) * movingHeight / 10) / 100);
        return new RelativeLayout.LayoutParams(width, height);
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 285 dp at density
        // 1.5 gives 427.5 + 0.5, so 428 px.
        return (int)( (float)dp * density + 0.5f);
    }

    @Override
    public void onEmptyViewClick() {
        getData();
    }
}
