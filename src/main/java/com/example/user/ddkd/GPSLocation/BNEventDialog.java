/*
 * A dialog that shows navigation guidance: the turn icon, distances, road names, remaining
 * distance and time, current speed, locate state and an enlarged junction picture. Every view is
 * looked up once in the constructor, after setContentView. Each update method writes its value
 * into one view, so callers pass text that is already formatted. The enlarged picture is a frame
 * holding a background image and an arrow image, shown and hidden as a whole.
 */
package com.example.user.ddkd.GPSLocation;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.ddkd.R;

/**
 * 导航诱导信息面板：由BNEventHandler按导航事件更新转向、距离、道路名、剩余距离和时间、放大图和车速。
 */
public class BNEventDialog extends Dialog {

    private ImageView turnIcon;
    private TextView goDistance;
    private TextView alongMeters;
    private TextView locateState;
    private TextView currentRoad;
    private TextView nextRoad;
    private TextView remainDistance;
    private TextView remainTime;
    private TextView currentSpeed;
    /**
     * This container holds enlargeBg and enlargeArrow; its visibility controls the whole enlarged
     * picture.
     */
    private FrameLayout enlargeView;
    private ImageView enlargeBg;
    private ImageView enlargeArrow;

    public BNEventDialog(Context context) {
        super(context);
        setTitle("导航信息");
        // The content must be set before the findViewById calls below; otherwise they would find
        // no views.
        setContentView(R.layout.layout_bnevent_dialog);
        turnIcon = (ImageView) findViewById(R.id.navi_turn_icon);
        goDistance = (TextView) findViewById(R.id.navi_go_distance);
        alongMeters = (TextView) findViewById(R.id.navi_along_meters);
        locateState = (TextView) findViewById(R.id.navi_locate_state);
        currentRoad = (TextView) findViewById(R.id.navi_current_road);
        nextRoad = (TextView) findViewById(R.id.navi_next_road);
        remainDistance = (TextView) findViewById(R.id.navi_remain_distance);
        remainTime = (TextView) findViewById(R.id.navi_remain_time);
        currentSpeed = (TextView) findViewById(R.id.navi_current_speed);
        enlargeView = (FrameLayout) findViewById(R.id.navi_enlarge);
        enlargeBg = (ImageView) findViewById(R.id.navi_enlarge_bg);
        enlargeArrow = (ImageView) findViewById(R.id.navi_enlarge_arrow);
    }

    //导航定位成功或失败
    public void updateLocateState(boolean success) {
        // Only two states exist, success or failure, and each is shown as fixed text.
        locateState.setText(success ? "定位成功" : "定位失败");
    }

    //转向图标
    public void updateTurnIcon(Bitmap bitmap) {
        turnIcon.setImageBitmap(bitmap);
    }

    //继续行驶距离
    public void updateGoDistanceTx(String distance) {
        goDistance.setText(distance);
    }

    /**
     * Separate from updateGoDistanceTx: this method writes the along-road distance view, not the
     * go-distance view.
     */
    public void updateAlongMeters(String distance) {
        alongMeters.setText(distance);
    }

    //下一条道路名
    public void updateNextRoad(String roadName) {
        nextRoad.setText(roadName);
    }

    //当前道路名
    public void updateCurrentRoad(String roadName) {
        currentRoad.setText(roadName);
    }

    //剩余距离
    public void updateRemainDistance(String distance) {
        remainDistance.setText(distance);
    }

    //剩余时间
    public void updateRemainTime(String time) {
        remainTime.setText(time);
    }

    //显示放大图，type：0普通放大图，1实景放大图
    public void onEnlageShow(int type, Bitmap arrowBitmap, Bitmap bgBitmap) {
        // Both bitmaps are set before the frame becomes visible, so the new picture appears
        // complete.
        enlargeBg.setImageBitmap(bgBitmap);
        enlargeArrow.setImageBitmap(arrowBitmap);
        enlargeView.setVisibility(View.VISIBLE);
    }

    //放大图消失
    public void onEnlargeHide() {
        // GONE is used instead of INVISIBLE, so the frame takes no layout space while it is
        // hidden.
        enlargeView.setVisibility(View.GONE);
    }

    //当前车速
    public void updateCurrentSpeed(String speed) {
        currentSpeed.setText(speed);
    }
}
