/*
 * Screen where the user picks an operating area, either from the device's located position or from
 * a pinyin-sorted city list with search and a letter index. onCreate starts the permission chain
 * run by the generated proxy: a grant of 110 starts UpdateLocationService, and a grant of 118
 * starts location through GetLocation_newPresenter, whose answer arrives in setLocation. A Timer
 * posts a message every 3 seconds to the main-thread handler, which checks the shared flag
 * MyApplication.isChangSchoolData. Once that flag is true, the list is loaded, sorted and shown,
 * and polling stops. Confirming the located place or tapping a list or search row stores the
 * choice in preferences, returns it as the activity result and closes the screen.
 */
package com.example.user.ddkd.GPSLocation;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.Presenter.GetLocation_newPresenter;
import com.example.user.ddkd.Presenter.Operation_Presenter;
import com.example.user.ddkd.R;
import com.example.user.ddkd.View.Operation_ViewImp;
import com.example.user.ddkd.bean.City;
import com.example.user.ddkd.myView.diyDialog.MyLetterListView;
import com.example.user.ddkd.service.UpdateLocationService;
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.PinyinComparator;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsRequestSync;
import com.joker.api.Permissions4M;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

@PermissionsRequestSync(permission = {Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_COARSE_LOCATION}, value = {122, 112, 110, 117, 118})

public class GetLocation_newActivity extends BaseActivity implements View.OnClickListener, Operation_ViewImp {

    private Operation_Presenter presenter;
    private ImageView setExit;
    private Set<String> set;
    private TextView handchoose;
    private TextView locremind;
    private ListView personlist;
    // Shared by list binding and the letter-index listener through initCityView, so header
    // decisions depend on the order in which cities pass through it.
    private String lastLetter = "";
    // Output of initCityView; ListAdapter.getView reads it right after that call, so it only holds
    // meaning directly after a call.
    private boolean isVisible;
    private List<City> operationlist;
    private ListAdapter listAdapter;
    private MyLetterListView myLetterListView;
    private PinyinComparator pinyinComparator;
    // Read from preferences; it becomes true once rerutnResult has stored a choice, and the exit
    // button is shown only then.
    private boolean isOperation;
    private String operation;
    private RelativeLayout surelocation;
    private EditText input;
    private ListView seach_result;
    private SelResultAdapter selResultAdapter;
    // Reassigned, not refilled, on each search; SelResultAdapter reads the field on every call, so
    // it sees the new list.
    private List<City> selResultlists;
    // Letters that have already had a header shown in the search results; a letter is added the
    // first time a row with it is bound.
    private Set<String> setSel;
    private LinearLayout reflash;
    private TextView tv_noresult;
    private LinearLayout dataloading;
    // locId and location hold the last result passed to setLocation; confirming with surelocation
    // returns them.
    private String locId;
    private String location;
    private GetLocation_newPresenter getLocationPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_location);
        // Created before the permission chain starts because the grant callback for 118 calls it.
        getLocationPresenter = new GetLocation_newPresenter(this);
        Permissions4M.get(this).requestSync();//申请权限
        presenter = new Operation_Presenter(this);
        pinyinComparator = new PinyinComparator();
        set = new HashSet<>();
        setSel = new HashSet<>();
        selResultlists = new ArrayList<City>();
        operationlist = new ArrayList<City>();
        presenter.getAlphsIndex();
        initOverlay();

        initView();
        // Defaults to false when nothing has been stored yet.
        isOperation = (boolean) SharedPreferencesUtils.getParam(this, "isOperation", false);
        if (isOperation) {
            setExit.setVisibility(View.VISIBLE);
        } else {
            setExit.setVisibility(View.GONE);
        }

        // listAdapter is only attached to personlist later, in initData, once the data has
        // arrived.
        listAdapter = new ListAdapter();
        selResultAdapter = new SelResultAdapter();
        seach_result.setAdapter(selResultAdapter);
        selResultAdapter.notifyDataSetChanged();
        // Starts polling; until the data is ready the input and list stay disabled and hidden
        // behind the loading view.
        CheckData();
    }

    /**
     * 单个权限授权成功回调
     */
    @PermissionsGranted({122, 112, 110, 117, 118})
    public void syncGranted(int requestCode) {
        Log.i(">>>>>>>", "权限 " + requestCode + "授权成功");
        // Only codes 110 and 118 start work; the other grants are only logged.
        switch (requestCode) {
            case 110:
                UpdateLocationInfo();
                break;
            case 118:
                // Location starts only after the last permission in the chain, coarse location, is
                // granted.
                getLocationPresenter.StartLocation();
                break;
        }
    }

    /**
     * 单个权限授权失败回调
     */
    @PermissionsDenied({122, 112, 110, 117, 118})
    public void syncRationale(int requestCode) {
        Log.e(">>>>>>>", "权限" + requestCode + "：授权失败");
        // Only a denial of 118 shows the settings dialog; the other denials are only logged, and
        // the proxy still requests the next permission.
        switch (requestCode) {
            case 118:
                showDialog();
                break;
        }
    }

    // The dialog cannot be dismissed, so the user must choose: Cancel closes this screen, and
    // Settings opens the system location settings with request code 118.
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle("系统提示")
                .setMessage("当前应用需要打开定位功能，请点击 设置 前往。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.getInstance().finishActivity(GetLocation_newActivity.this);
                    }
                })
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 118);
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 118 is the location-settings request from showDialog; location is restarted whatever
        // resultCode the settings screen returns.
        if (requestCode == 118) {
            getLocationPresenter.StartLocation();
        }
    }

    private void initView() {
        surelocation = (RelativeLayout) findViewById(R.id.surelocation);
        setExit = (ImageView) findViewById(R.id.setExit);
        handchoose = (TextView) findViewById(R.id.handchoose);
        locremind = (TextView) findViewById(R.id.locremind);
        reflash = (LinearLayout) findViewById(R.id.refalsh);
        input = (EditText) findViewById(R.id.input);
        personlist = (ListView) findViewById(R.id.list_view);
        dataloading = (LinearLayout) findViewById(R.id.dataloading);
        seach_result = (ListView) findViewById(R.id.search_result);
        myLetterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        tv_noresult = (TextView) findViewById(R.id.tv_noresult);
        myLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

        handchoose.setOnClickListener(this);
        setExit.setOnClickListener(this);
        surelocation.setOnClickListener(this);
        // Stays disabled until setLocation receives a name other than the failure text.
        surelocation.setEnabled(false);
        reflash.setOnClickListener(this);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty query hides the full list and the index and shows either the matches
                // or the no-result text; an empty query restores the full list.
                if ((s != null && !"".equals(s.toString()))) {
                    selResultlists.clear();
                    // The field is pointed at the list the presenter returns; the clear() above
                    // acts on the previous list.
                    selResultlists = presenter.getSelResult(s.toString());
                    personlist.setVisibility(View.GONE);
                    myLetterListView.setVisibility(View.GONE);
                    if (selResultlists.size() <= 0) {
                        tv_noresult.setVisibility(View.VISIBLE);
                        seach_result.setVisibility(View.GONE);
                    } else {
                        tv_noresult.setVisibility(View.GONE);
                        seach_result.setVisibility(View.VISIBLE);
                        selResultAdapter.notifyDataSetChanged();
                    }

                } else {
                    personlist.setVisibility(View.VISIBLE);
                    seach_result.setVisibility(View.GONE);
                    myLetterListView.setVisibility(View.VISIBLE);
                    tv_noresult.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private boolean mReady;

    @Override
    public void errorGetLocation() {

    }

    @Override
    public void initOverlay() {
        mReady = true;
        LayoutInflater inflater = LayoutInflater.from(this);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loginOutTime() {
        OutTimeUtils.getInstance(this).LoginOutTime(this, true);
    }

    // Sorting with the pinyin comparator puts cities with the same first letter next to each
    // other, which the header logic in initCityView needs. Resetting the shared flag means a later
    // CheckData waits for the next update instead of loading again at once.
    private void initData() {
        operationlist = presenter.selectAllCity();
        Collections.sort(operationlist, pinyinComparator);
        personlist.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        MyApplication.isChangSchoolData = false;

    }

    private HashMap<String, Integer> alphaIndexer;

    @Override
    public void getAlphsIndex(HashMap<String, Integer> indexer) {
        // LetterListViewListener only checks whether a touched letter is a key in this map before
        // scrolling.
        this.alphaIndexer = indexer;

    }

    @Override
    public void setLocation(String name, String did) {
        locremind.setText(name);
        // Only this exact failure text disables the confirm button; any other name enables it.
        if (name.equals("定位失败")) {
            surelocation.setEnabled(false);
        } else {
            surelocation.setEnabled(true);
        }
        locId = did;
        location = name;
    }

    @Override
    public void RefalshDataFAIL() {
        showToast("更新学校数据失败，请选择重新刷新");
        MyApplication.isChangSchoolData = true;
    }

    private void UpdateLocationInfo() {
        Intent intent = new Intent(this, UpdateLocationService.class);
        startService(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.handchoose:
                break;
            case R.id.setExit:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.refalsh:
                // Refresh clears the flag and the shown list, asks the presenter for location info
                // again and restarts polling, which first cancels any running timer.
                MyApplication.isChangSchoolData = false;
                operationlist.clear();
                getLocationPresenter.GetLoactionInfo();
                CheckData();
                break;
            case R.id.surelocation:
                rerutnResult(location, locId);
                break;
        }

    }

    private TimerTask task;
    private Timer timer;

    // Polls every 3 seconds until the school data has been refreshed
    private void CheckData() {
        // Cancelling first keeps at most one timer running when CheckData is called again from
        // refresh.
        Clear();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread; sending through the handler moves the
                // check onto the main thread, where views may be changed.
                handler.sendEmptyMessage(1);
            }
        };
        // The delay is 0, so the first check runs immediately and then repeats every 3000 ms.
        timer.schedule(task, 0, 3000);
    }

    private void IsChangOver() {
        if (MyApplication.isChangSchoolData) {
            initData();
            input.setEnabled(true);
            personlist.setVisibility(View.VISIBLE);
            dataloading.setVisibility(View.GONE);
            // The data is loaded, so polling stops here.
            Clear();
        } else {
            input.setEnabled(false);
            personlist.setVisibility(View.GONE);
            dataloading.setVisibility(View.VISIBLE);
        }


    }

    // Created in a field initializer while the activity is built on the main thread, so this
    // Handler is bound to the main looper.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    IsChangOver();
                    break;
            }


        }
    };

    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Reads the field on each call, so the list set in initData is picked up after
            // notifyDataSetChanged.
            return operationlist.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            View mView = convertView;
            ViewHolder viewHolder = null;
            if (mView == null) {
                mView = getLayoutInflater().inflate(R.layout.layout_operation_item, null);
                viewHolder = new ViewHolder();
                viewHolder.alpha = (TextView) mView.findViewById(R.id.sortLetter);
                viewHolder.name = (TextView) mView.findViewById(R.id.cityname);
                viewHolder.cityitem = (RelativeLayout) mView.findViewById(R.id.cityitem);
                mView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) mView.getTag();
            }

            // A new listener is made on each bind, so a recycled row always opens the city it
            // currently shows.
            viewHolder.cityitem.setOnClickListener(new ItemOnclickListener(position, operationlist));

            final City cities = operationlist.get(position);
            viewHolder.name.setText(cities.getName());
            // Assumes the pinyin is non-empty; an empty pinyin makes substring throw
            // StringIndexOutOfBoundsException.
            String fristally = cities.getPinyin().substring(0, 1);
            // Must run before isVisible is read, because it sets isVisible.
            initCityView(cities);
            if (isVisible) {
                viewHolder.alpha.setVisibility(View.VISIBLE);
            } else {
                viewHolder.alpha.setVisibility(View.GONE);
            }
            viewHolder.alpha.setText(fristally.toUpperCase());
            return mView;
        }


        private class ViewHolder {

            private RelativeLayout cityitem;
            private TextView alpha, name;

        }
    }

    // The letter header decision is cached in the City on its first bind. State 0 means undecided,
    // 1 means the header is hidden and 2 means it is shown. lastLetter holds the last first letter
    // seen.
    // Example with sorted pinyins "baoding", "beijing", "chengdu": baoding gets 2 and shows B,
    // beijing gets 1, and chengdu gets 2 and shows C. Correct results need the first binds to come
    // in list order.
    private void initCityView(City cities) {
        String fristally = cities.getPinyin().substring(0, 1);
        if (cities.getSeeState() == 0) {
            if (lastLetter.equals(fristally)) {
                isVisible = false;
                cities.setSeeState(1);
            } else {
                isVisible = true;
                cities.setSeeState(2);
                lastLetter = fristally;
            }
        } else if (cities.getSeeState() == 1) {
            isVisible = false;
        } else {
            isVisible = true;
        }

    }

    // Scrolls the list to the first city whose uppercased first pinyin letter equals the touched
    // letter, but only when that letter is a key in alphaIndexer. Example: touching C on the list
    // baoding, beijing, chengdu gives position 2. If no city matches, position stays 0 and the
    // list jumps to the top.
    public class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            int position = 0;
            if (alphaIndexer.get(s) != null) {
                for (City city : operationlist) {
                    // Running initCityView on every scanned city stores header states in list
                    // order up to the target, so rows shown after the jump are not decided out of
                    // order.
                    initCityView(city);
                    String alpha = city.getPinyin().substring(0, 1).toUpperCase();
                    if (alpha.equals(s)) {
                        position = operationlist.indexOf(city);
                        break;
                    }
                }
                personlist.setSelection(position);
            }

        }

    }

    public class SelResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return selResultlists.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            View mView = convertView;
            ViewHolder viewHolder = null;
            if (mView == null) {
                mView = getLayoutInflater().inflate(R.layout.layout_operation_item, null);
                viewHolder = new ViewHolder();
                viewHolder.alpha = (TextView) mView.findViewById(R.id.sortLetter);
                viewHolder.name = (TextView) mView.findViewById(R.id.cityname);
                viewHolder.headlayout = (LinearLayout) mView.findViewById(R.id.sortLetter_item);
                viewHolder.cityitem = (RelativeLayout) mView.findViewById(R.id.cityitem);
                mView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) mView.getTag();
            }
            // Search rows always hide the section header container.
            viewHolder.headlayout.setVisibility(View.GONE);
            viewHolder.cityitem.setOnClickListener(new ItemOnclickListener(position, selResultlists));

            City result = selResultlists.get(position);
            viewHolder.name.setText(result.getName());
            String alpha = result.getPinyin().substring(0, 1);
            // The first row bound for a letter shows that letter and records it; later rows with
            // the same letter hide it.
            if (setSel.contains(alpha)) {
                viewHolder.alpha.setVisibility(View.GONE);
            } else {
                viewHolder.alpha.setVisibility(View.VISIBLE);
                setSel.add(alpha);
            }

            viewHolder.alpha.setText(alpha.toUpperCase());
            return mView;
        }

        private class ViewHolder {
            private RelativeLayout cityitem;
            private LinearLayout headlayout;
            private TextView alpha, name;

        }
    }

    // Stores did, operation and isOperation=true so the next opening shows the exit button.
    // Returns the name and id as RESULT_OK extras "result" and "resultid", then closes through
    // AppManager.
    private void rerutnResult(String name, String id) {
        SharedPreferencesUtils.setParam(this, "did", id);
        SharedPreferencesUtils.setParam(this, "operation", name);
        SharedPreferencesUtils.setParam(this, "isOperation", true);

        Intent intent = new Intent();
        intent.putExtra("result", name);
        intent.putExtra("resultid", id);
        setResult(RESULT_OK, intent);
        AppManager.getInstance().finishActivity(this);
    }

    private class ItemOnclickListener implements View.OnClickListener {

        private int position;
        private List<City> list;

        public ItemOnclickListener(int potion, List<City> list) {
            this.position = potion;
            this.list = list;
        }

        @Override
        public void onClick(View v) {
            // Also updates the activity field operation before returning the tapped city.
            operation = list.get(position).getName();
            String id = list.get(position).getDid();
            rerutnResult(operation, id);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests tagged for the school list and for locating, so their answers
        // are dropped once the screen is gone.
        MyApplication.getQueue().cancelAll("ks.worker.school_list");
        MyApplication.getQueue().cancelAll("ks.worker.locate");
        getLocationPresenter.StopLocation();
        Clear();
        // Resetting the shared flag makes a later instance of this screen wait for fresh data
        // instead of loading at once.
        MyApplication.isChangSchoolData = false;
    }

    // Can be called repeatedly; the null checks make later calls do nothing.
    private void Clear() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task = null;
        }
    }
}
