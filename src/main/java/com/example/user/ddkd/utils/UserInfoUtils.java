/*
 * Fills and drives the main screen's side drawer. The constructor makes sure the menu layout is
 * inside the drawer, looks up its views and wires every menu entry to onClick. It then fills the
 * profile text and avatar from SharedPreferencesUtils. UpdateData and UpdateImage can be called
 * again to refresh, SetAnnoInfoMsg sets the unread badge and clear releases the avatar. onClick
 * closes the drawer and opens the screen for the tapped entry.
 */
package com.example.user.ddkd.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.ddkd.ChangeMaxActivity;
import com.example.user.ddkd.CreditActivity;
import com.example.user.ddkd.DirectiveActivity;
import com.example.user.ddkd.R;
import com.example.user.ddkd.SettingActivity;
import com.example.user.ddkd.UserInfoActivity;
import com.example.user.ddkd.WithDrawActivity;
import com.example.user.ddkd.announceType.Announce;
import com.example.user.ddkd.balance.BalanceNewActivity;
import com.example.user.ddkd.dingdanType.DingDanNewActivity;
import com.squareup.picasso.Picasso;

/**
 * 主页侧滑菜单: shows the worker's profile (from the prefs written by UpdateUserInfoUtils), the
 * avatar and the unread-message badge, and opens the screens of the menu. The drawer's views come
 * from layout_left_menu inside R.id.leftlayout.
 */
public class UserInfoUtils implements View.OnClickListener {

    private DrawerLayout drawerLayout;
    private Activity activity;

    private ImageView userImage;
    private TextView userName, userPhone, userSchool;
    private TextView todayOrders, totalOrders, userMoney;
    private TextView annoNum;

    public UserInfoUtils(DrawerLayout drawerLayout, Activity activity) {
        this.drawerLayout = drawerLayout;
        this.activity = activity;
        // left_userinfo belongs to layout_left_menu, so finding it means the menu is already in
        // the drawer; inflating again would add a second copy.
        if (drawerLayout.findViewById(R.id.left_userinfo) == null) {
            ViewGroup leftLayout = (ViewGroup) drawerLayout.findViewById(R.id.leftlayout);
            // attachToRoot true adds the inflated menu straight into leftlayout.
            LayoutInflater.from(activity).inflate(R.layout.layout_left_menu, leftLayout, true);
        }
        // initView must run before UpdateData and UpdateImage, which write into the views it looks
        // up.
        initView();
        UpdateData();
        UpdateImage();
    }

    private void initView() {
        userImage = (ImageView) drawerLayout.findViewById(R.id.left_userimage);
        userName = (TextView) drawerLayout.findViewById(R.id.left_username);
        userPhone = (TextView) drawerLayout.findViewById(R.id.left_phone);
        userSchool = (TextView) drawerLayout.findViewById(R.id.left_school);
        todayOrders = (TextView) drawerLayout.findViewById(R.id.left_todayorders);
        totalOrders = (TextView) drawerLayout.findViewById(R.id.left_totalorders);
        userMoney = (TextView) drawerLayout.findViewById(R.id.left_money);
        annoNum = (TextView) drawerLayout.findViewById(R.id.left_anno_num);

        // All nine entries share this one listener; onClick tells them apart by view id.
        drawerLayout.findViewById(R.id.left_userinfo).setOnClickListener(this);
        drawerLayout.findViewById(R.id.left_dingdan).setOnClickListener(this);
        drawerLayout.findViewById(R.id.left_balance).setOnClickListener(this);
        drawerLayout.findViewById(R.id.left_withdraw).setOnClickListener(this);
        drawerLayout.findViewById(R.id.left_credit).setOnClickListener(this);
        drawerLayout.findViewById(R.id.left_changemax).setOnClickListener(this);
        drawerLayout.findViewById(R.id.left_announce).setOnClickListener(this);
        drawerLayout.findViewById(R.id.left_directive).setOnClickListener(this);
        drawerLayout.findViewById(R.id.left_setting).setOnClickListener(this);
    }

    /**
     * 刷新用户信息
     */
    public void UpdateData() {
        String realname = String.valueOf(SharedPreferencesUtils.getParam(activity, "realname", ""));
        String username = String.valueOf(SharedPreferencesUtils.getParam(activity, "username", ""));
        String phone = String.valueOf(SharedPreferencesUtils.getParam(activity, "phone", ""));
        String schoolName = String.valueOf(SharedPreferencesUtils.getParam(activity, "schoolName", ""));
        // The name falls back from realname to username, then to the placeholder 未认证 when both are
        // empty.
        if (!TextUtils.isEmpty(realname)) {
            userName.setText(realname);
        } else if (!TextUtils.isEmpty(username)) {
            userName.setText(username);
        } else {
            userName.setText("未认证");
        }
        userPhone.setText(phone);
        userSchool.setText(TextUtils.isEmpty(schoolName) ? "未选择学校" : schoolName);
        // Integer defaults make getParam return stored numbers as int, so a stored 0 shows as "0",
        // not "0.0".
        todayOrders.setText(String.valueOf(SharedPreferencesUtils.getParam(activity, "toDayOrders", 0)));
        totalOrders.setText(String.valueOf(SharedPreferencesUtils.getParam(activity, "totalOrders", 0)));
        // A Float default makes getParam convert a stored number to Float, which this cast then
        // unboxes.
        float money = (float) SharedPreferencesUtils.getParam(activity, "money", 0.00f);
        // Two decimals: a stored 12.5 shows as 12.50.
        userMoney.setText(String.format("%.2f", money));
    }

    /**
     * 刷新头像
     */
    public void UpdateImage() {
        String imageuri = String.valueOf(SharedPreferencesUtils.getParam(activity, "imageuri", ""));
        // Picasso shows user_icon while loading and if the load fails; with no stored URI the icon
        // is set directly.
        if (!TextUtils.isEmpty(imageuri)) {
            Picasso.with(activity)
                    .load(imageuri)
                    .placeholder(R.drawable.user_icon)
                    .error(R.drawable.user_icon)
                    .into(userImage);
        } else {
            userImage.setImageResource(R.drawable.user_icon);
        }
    }

    /**
     * 设置未读消息数
     */
    public void SetAnnoInfoMsg(int count) {
        if (count > 0) {
            annoNum.setVisibility(View.VISIBLE);
            // Counts above 99 are capped in the text, so 150 shows as 99+, while 0 or a negative
            // count hides the badge.
            annoNum.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            annoNum.setVisibility(View.GONE);
        }
    }

    /**
     * 释放图片
     */
    public void clear() {
        // Cancelling first keeps a late Picasso load from putting the avatar back after it is
        // cleared.
        Picasso.with(activity).cancelRequest(userImage);
        userImage.setImageDrawable(null);
    }

    @Override
    public void onClick(View v) {
        // target stays null for an id not listed below, and then no screen opens.
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.left_userinfo:
                target = UserInfoActivity.class;
                break;
            case R.id.left_dingdan:
                target = DingDanNewActivity.class;
                break;
            case R.id.left_balance:
                target = BalanceNewActivity.class;
                break;
            case R.id.left_withdraw:
                target = WithDrawActivity.class;
                break;
            case R.id.left_credit:
                target = CreditActivity.class;
                break;
            case R.id.left_changemax:
                target = ChangeMaxActivity.class;
                break;
            case R.id.left_announce:
                target = Announce.class;
                break;
            case R.id.left_directive:
                target = DirectiveActivity.class;
                break;
            case R.id.left_setting:
                target = SettingActivity.class;
                break;
        }
        // The drawer closes on every tap, even for an id with no target screen.
        drawerLayout.closeDrawers();
        if (target != null) {
            activity.startActivity(new Intent(activity, target));
        }
    }
}
