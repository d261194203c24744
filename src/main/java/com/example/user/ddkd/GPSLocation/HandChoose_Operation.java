/*
 * Shows a pinyin-sorted list of cities and lets the user pick one by scrolling, by jumping with a
 * side letter strip, or by typing a search, then returns the chosen name and id as the activity
 * result and also saves the id in the "config" preferences under "did". onCreate wires two
 * presenters, asks Operation_Presenter for the letter index and fills operationlist from
 * presenter.selectAllCity. A refresh tap clears MyApplication.isChangSchoolData, asks
 * GetLocation_newPresenter to reload, and starts a timer whose ticks reach the main-thread
 * handler; IsChangOver reloads the list once the flag is true again. Letter headers for the main
 * list come from initCityView, which stores its choice in each City.
 */
package com.example.user.ddkd.GPSLocation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.example.user.ddkd.utils.OutTimeUtils;
import com.example.user.ddkd.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the view for Operation_Presenter through the Operation_ViewImp callbacks, and as the
 * click listener for the back and refresh controls.
 */
public class HandChoose_Operation extends BaseActivity implements Operation_ViewImp ,View.OnClickListener {

    private TextView setExit;
    private MyLetterListView myLetterListView;
    private EditText input;
    private ListView personlist;
    private ListView seach_result;
    private LinearLayout refalsh;
    private TextView remind;
    private LinearLayout dataloading;
    private ProgressDialog progressDialog;

    private Timer timer;
    private TimerTask task;

    /**
     * The Handler is created with the activity, on the main thread, so the Timer thread's messages
     * are handled there and IsChangOver may touch views.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    IsChangOver();
                    break;
                }
            }
        }

    };

    private Operation_Presenter presenter;

    private List<City> allCitylist;
    private List<City> operationlist;
    private List<City> selResultlists;
    private HashMap<String, Integer> alphaIndexer;// 首页字母索引位置

    private ListAdapter listAdapter;
    private PinyinComparator pinyinComparator;

    private Set<String> set;
    private Set<String> setSel;
    private SharedPreferences sharedPreferences;

    private String operation;
    private String lastLetter="";

    private GetLocation_newPresenter getlocationPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      try{
          super.onCreate(savedInstanceState);
          setContentView(R.layout.layout_operation);
          presenter=new Operation_Presenter(this);
          sharedPreferences = this.getSharedPreferences("config", MODE_PRIVATE);

          pinyinComparator = new PinyinComparator();
          set = new HashSet<String>();
          setSel = new HashSet<String>();
          selResultlists = new ArrayList<>();
          operationlist = new ArrayList<>();

          listAdapter = new ListAdapter();
          selResultAdapter = new SelResultAdapter();
          getlocationPresenter=new GetLocation_newPresenter(this);

          // initView must come before initData, because initData uses personlist and dataloading.
          // The adapters are built earlier because the text watcher and setAdapter calls use them.
          initOverlay();
          initView();
          presenter.getAlphsIndex();
          seach_result.setAdapter(selResultAdapter);
          selResultAdapter.notifyDataSetChanged();
          initData();
      }
      catch(Exception e){
          Log.e(">>>>>Exception","Hand Exception");

      }

    }

    private void initData() {
        operationlist.clear();
        // The field gets a new list object, and ListAdapter reads the field on every call, so it
        // sees the new data. Sorting puts cities with the same initial next to each other, which
        // the header logic in initCityView relies on.
        operationlist=presenter.selectAllCity();
        Collections.sort(operationlist, pinyinComparator);
        personlist.setVisibility(View.VISIBLE);
        dataloading.setVisibility(View.GONE);
        personlist.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    private void CheckData(){
        // Polls every 3000 ms, starting at once, until IsChangOver sees the data finished and
        // calls Clear to cancel the timer. A timer of an earlier tap is cancelled first.
        Clear();
        timer=new Timer();
        task=new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // Delay 0 and period 3000, so the first check runs at once and shows the loading view
        // straight after a refresh tap.
        timer.schedule(task,0,3000);
    }

    private void IsChangOver(){
        // The flag is also set true by RefalshDataFAIL, so a failed refresh ends polling too and
        // the list reloads from presenter.selectAllCity.
        if(MyApplication.isChangSchoolData){
           initData();
            //true，数据加载完
            input.setEnabled(true);
            Clear();
        }
        else{
            //false，数据加载
            dataloading.setVisibility(View.VISIBLE);
            personlist.setVisibility(View.GONE);
            input.setEnabled(false);
        }
    }

    private void initView() {
        setExit=(TextView)this.findViewById(R.id.tv_head_fanghui);
        myLetterListView = (MyLetterListView) this.findViewById(R.id.MyLetterListView01);
        input=(EditText)this.findViewById(R.id.input);
        personlist=(ListView)this.findViewById(R.id.list_view);
        seach_result=(ListView)this.findViewById(R.id.search_result);
        remind=(TextView)this.findViewById(R.id.tv_noresult);
        refalsh=(LinearLayout)findViewById(R.id.refalsh) ;
        dataloading=(LinearLayout)findViewById(R.id.dataloading);

        setExit.setOnClickListener(this);
        refalsh.setOnClickListener(this);

        myLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入框的内容变化，搜索对应的数据，定义搜索方式
                if(s.toString()!=null&&!"".equals(s.toString())) {
                    selResultlists.clear();
                    // The field is replaced with the presenter's list, and SelResultAdapter reads
                    // the field, so notifying is enough. When there are no results, the result
                    // list is hidden instead of notified.
                    selResultlists = presenter.getSelResult(s.toString());
                    personlist.setVisibility(View.GONE);
                    myLetterListView.setVisibility(View.GONE);
                    if (selResultlists.size() > 0) {
                        remind.setVisibility(View.GONE);
                        seach_result.setVisibility(View.VISIBLE);
                        selResultAdapter.notifyDataSetChanged();
                    } else {
                        remind.setVisibility(View.VISIBLE);
                        seach_result.setVisibility(View.GONE);
                    }
                }else{
                    personlist.setVisibility(View.VISIBLE);
                    seach_result.setVisibility(View.GONE);
                    myLetterListView.setVisibility(View.VISIBLE);
                    remind.setVisibility(View.GONE);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void initOverlay() {
        mReady = true;
        LayoutInflater inflater = LayoutInflater.from(this);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

    }

    @Override
    public void getAlphsIndex(HashMap<String, Integer> map) {
        this.alphaIndexer=map;
    }

    @Override
    public void errorGetLocation() {

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_head_fanghui:{
                AppManager.getInstance().finishActivity(this);
                break;
            }
            case R.id.refalsh:{
                //刷新数据过程中，不允许输入。等刷新完，允许输入
                MyApplication.isChangSchoolData=false;

                operationlist.clear();

                getlocationPresenter.GetLoactionInfo();
                CheckData();

                break;
            }
        }

    }
    @Override
     public void RefalshDataFAIL() {
        MyApplication.isChangSchoolData=true;
    }
    @Override
    public void loginOutTime() {
        OutTimeUtils.getInstance(this).LoginOutTime(this, true);
    }

    @Override
    public void setLocation(String city, String district) {

    }



    @Override
    public void showToast(String des) {
        Toast.makeText(HandChoose_Operation.this,des,Toast.LENGTH_SHORT).show();
    }

    private class ItemOnclickListener implements View.OnClickListener{
        private int position;
        private List<City> list;

        /**
         * The list object is captured at bind time, so a click reads the list that was current
         * when the row was drawn.
         */
        public ItemOnclickListener(int position, List<City> list) {
            this.position = position;
            this.list = list;
        }

        @Override
        public void onClick(View v) {
            operation=list.get(position).getName();
            String did=list.get(position).getDid();
            //保存结点id
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("did",did);
            editor.commit();
            Intent intent=new Intent();
            intent.putExtra("result",operation);
            intent.putExtra("resultid",did);
            setResult(RESULT_OK,intent);
            AppManager.getInstance().finishActivity(HandChoose_Operation.this);
        }
    }

    public class ListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return operationlist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the City.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_operation_item, null);
            }
            TextView sortLetter=(TextView)convertView.findViewById(R.id.sortLetter);
            TextView cityName=(TextView)convertView.findViewById(R.id.cityname);
            RelativeLayout layout=(RelativeLayout)convertView.findViewById(R.id.cityitem);
            // A new listener is set on every bind because convertView rows are recycled for other
            // positions.
            layout.setOnClickListener(new ItemOnclickListener(position,operationlist));

            City city=operationlist.get(position);
            cityName.setText(city.getName());
            // substring(0,1) needs a non-empty pinyin on every City.
            String pin=city.getPinyin().substring(0,1);
            // initCityView reports through the isVisible field, which must be read right after
            // this call.
            initCityView(city);
            if(isVisible){
                sortLetter.setVisibility(View.VISIBLE);
            }
            else{
                sortLetter.setVisibility(View.GONE);
            }
            sortLetter.setText(pin.toUpperCase());
            return convertView;
        }
    }
    private SelResultAdapter selResultAdapter;

    public class SelResultAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return selResultlists.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_operation_item, null);
            }
            TextView sortLetter=(TextView)convertView.findViewById(R.id.sortLetter);
            RelativeLayout layout=(RelativeLayout)convertView.findViewById(R.id.cityitem);
            TextView cityName=(TextView)convertView.findViewById(R.id.cityname);
            layout.setOnClickListener(new ItemOnclickListener(position,selResultlists));

            City city=selResultlists.get(position);
            cityName.setText(city.getName());
            String init=city.getPinyin().substring(0,1);
            // A letter header is shown only on the first row of the results with a given initial:
            // setSel holds the initials of the rows above this one.
            setSel.clear();
            // This scan costs one step per row above. Example: pinyin "beijing", "baoding",
            // "chengdu". Row 0 sees an empty set, so "b" is shown. Row 1 sees {b}, so its header
            // is hidden. Row 2 sees {b}, so "c" is shown.
            for (int i = 0; i < position; i++) {
                setSel.add(selResultlists.get(i).getPinyin().substring(0,1));
            }
            if(setSel.contains(init)){
                sortLetter.setVisibility(View.GONE);
            }
            else{
                sortLetter.setVisibility(View.VISIBLE);
                setSel.add(init);
            }
            sortLetter.setText(init.toUpperCase());
            return convertView;
        }
    }

    /**
     * Output of initCityView for the row being bound. mReady is set only in initOverlay.
     */
    private boolean isVisible;
    private boolean mReady;

    // 0: not yet checked, 1: letter header hidden, 2: first city of its letter, header shown
    private void initCityView(City city){

        // Example for the sorted list anqing, anshun, baoding, with lastLetter "". anqing gets
        // state 2 and lastLetter becomes "a". anshun matches, so it gets state 1. baoding gets
        // state 2. After that the stored state decides, so scrolling back does not depend on
        // lastLetter.
        String pin=city.getPinyin().substring(0,1);
        if(city.getSeeState()==0){
            // A city's first-time decision compares it with the last city that started a letter.
            // So it is only right when cities are first seen in list order.
            if(lastLetter.equals(pin)){
                isVisible=false;
                city.setSeeState(1);
            }
            else {
                isVisible=true;
                city.setSeeState(2);
                lastLetter=pin;
            }
        }
        else if(city.getSeeState()==1){
            isVisible=false;
        }
        else isVisible=true;
    }

    private void Clear(){
        if(timer!=null) {
            timer.cancel();
            timer=null;
        }
        if(task!=null){
            task=null;
        }
    }

    public class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            // The map's values are not used for the jump. The position comes from scanning
            // operationlist. If no city has that initial, the position stays 0 and the list goes
            // to the top.
            if (alphaIndexer.get(s) != null) {
                int position = 0;
                for(City city:operationlist){
                    // Each city passed on the way is run through initCityView, so cities skipped
                    // by the jump still get their header state in list order.
                    initCityView(city);
                    if(city.getPinyin().substring(0,1).toUpperCase().equals(s)){
                        position=operationlist.indexOf(city);
                        break;
                    }
                }
                personlist.setSelection(position);// 设置要置顶的itemid
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops polling so the timer does not keep posting messages after the activity is gone.
        Clear();
        presenter.isOver();
        super.onDestroy();
    }
}
