package com.example.user.ddkd.announceType;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.LoginOutTimeImpl;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.SysMsgUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Announce extends BaseActivity implements View.OnClickListener, LoginOutTimeImpl {

    private ListView announcelistview;
    private ImageView exitannounce;
    private MyAdapter myAdapter;
    private List<Integer> msgTypeList;
    private Set<Integer> MsgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_announce);
            MsgType = new HashSet();

            msgTypeList = new ArrayList<>();
            myAdapter = new MyAdapter();
            initView();
            addItem();
            announcelistview.setAdapter(myAdapter);
            myAdapter.notifyDataSetChanged();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    SysMsgUtils.getInstance(Announce.this).removeOutTimeInfo();
                }
            }).start();
        } catch (Exception e) {
            Log.e(">>>>>>>>>>", "Announce Exception:" + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkNewData();
    }

    private void checkNewData() {
        MsgType = SysMsgUtils.getInstance(this).selectAllMsg();
        handler.sendEmptyMessage(111);

    }

    private void addItem() {
        msgTypeList.clear();
        msgTypeList.add(0);
        msgTypeList.add(1);
        msgTypeList.add(2);
        msgTypeList.add(3);
    }

    private void initView() {
        announcelistview = (ListView) findViewById(R.id.announcelistview);
        exitannounce = (ImageView) findViewById(R.id.exit);
        exitannounce.setOnClickListener(this);
    }


    @Override
    public void loginOutTime() {
        OutTimeUtils.getInstance(this).LoginOutTime(this, true);
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {
                myAdapter.notifyDataSetChanged();
            }
        }
    };

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return msgTypeList.size();
        }

        @Override
        public Object getItem(int position) {
            return msgTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            MsgInfo msgInfo;
            if (convertView == null) {
                msgInfo = new MsgInfo();
                view = getLayoutInflater().inflate(R.layout.layout_announce_item, null);
                msgInfo.msg_title = (TextView) view.findViewById(R.id.msg_title);
                msgInfo.msg_descript = (TextView) view.findViewById(R.id.msg_decripe);
                msgInfo.msg_Img = (ImageView) view.findViewById(R.id.msg_Img);
                msgInfo.msg_item = (LinearLayout) view.findViewById(R.id.msg_item);
                msgInfo.msg_number = (TextView) view.findViewById(R.id.msg_number);
                msgInfo.air_reminde = (RelativeLayout) view.findViewById(R.id.air_reminde);
                view.setTag(msgInfo);
            } else {
                view = convertView;
                msgInfo = (MsgInfo) convertView.getTag();
            }
            if (position == 0) {
                msgInfo.msg_title.setText("系统消息");
                msgInfo.msg_Img.setImageResource(R.drawable.anno_xitong);
                msgInfo.msg_descript.setText("查看官方消息，点击这里");
                msgInfo.pos = 0;
            } else if (position == 1) {
                msgInfo.msg_title.setText("订单消息");
                msgInfo.msg_Img.setImageResource(R.drawable.anno_dingdan);
                msgInfo.msg_descript.setText("查看订单完成/取消状态，点击这里");
                msgInfo.pos = 1;
            } else if (position == 2) {
                msgInfo.msg_title.setText("账单消息");
                msgInfo.msg_Img.setImageResource(R.drawable.anno_zhangdan);
                msgInfo.msg_descript.setText("查看提现/退款消息，点击这里");
                msgInfo.pos = 2;
            } else if (position == 3) {
                msgInfo.msg_title.setText("个人消息");
                msgInfo.msg_Img.setImageResource(R.drawable.anno_person);
                msgInfo.msg_descript.setText("查看个人消息，点击这里");
                msgInfo.pos = 3;
            }


            if (MsgType.contains(msgInfo.pos)) {
                msgInfo.air_reminde.setVisibility(View.VISIBLE);
            } else {
                msgInfo.air_reminde.setVisibility(View.GONE);
            }
            msgInfo.msg_item.setOnClickListener(new ItemOnclickListener(position, msgInfo.pos));
            return view;
        }

        public class MsgInfo {
            TextView msg_title;
            ImageView msg_Img;
            TextView msg_descript;
            TextView msg_number;
            LinearLayout msg_item;
            RelativeLayout air_reminde;
            int pos;
        }
    }

    class ItemOnclickListener implements View.OnClickListener {
        private int msgType;
        private int position;

        public ItemOnclickListener(int position, int msgType) {
            this.position = position;
            this.msgType = msgType;

        }

        @Override
        public void onClick(View v) {
            MsgType.remove(msgType);
            Intent intent = new Intent(Announce.this, Announce_InItemActivity.class);
            intent.putExtra("msgType", msgType);
            startActivity(intent);
            myAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getQueue().cancelAll("ks.worker.message");

        MsgType.clear();
        msgTypeList.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

}
