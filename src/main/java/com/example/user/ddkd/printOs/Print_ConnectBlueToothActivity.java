/*
 * Lists paired and newly discovered Bluetooth devices, lets the user pick one, and tests an RFCOMM
 * connection to it before returning the outcome to the calling screen. Paired devices are read
 * once in onCreate, while unpaired ones arrive through the broadcast receiver during a discovery
 * started from the search button. Both lists hold "name*address" strings, which the adapters split
 * back apart for display and for the row click listener. A click starts a background thread that
 * connects, then posts the result to the main-thread handler, which closes the socket, sets the
 * result intent and finishes the screen.
 */
package com.example.user.ddkd.printOs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.R;
import com.example.user.ddkd.utils.WiteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Print_ConnectBlueToothActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * The what code the connect thread posts and the handler matches on.
	 */
	private static final int CONNECT_BLUE = 1 ;//连接蓝牙
	/**
	 * Serial Port Profile UUID, used by both socket-creation branches in ConnectDevice.
	 */
	private static final UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Static, so the last selected address survives this instance and is read back by the handler
	 * when it builds the result intent.
	 */
	public static String  toothAddress = null ;//蓝牙地址
	public static String  toothName = null ;//蓝牙名称
	public BluetoothAdapter mBtAdapter ;
	/**
	 * Comma-joined addresses already added during discovery, used by the receiver to skip repeat
	 * ACTION_FOUND broadcasts for the same device.
	 */
	private String strAddressList = "" ;
	private List<String> newDeviceList ;
	private List<String> oldDeviceList ;
	private NewDeviceAdapter newAdapter ;
	private OldDeviceAdapter oldAdapter ;
	private TextView oldremind ;
	private TextView newremind ;
	private TextView blue_state ;//开始搜索
	private TextView seach_state ;//搜索状态
	private ImageView tv_head_fanhui ;//返回
	private TextView connect_device ;//连接的设备
	private BluetoothDevice mmDevice ;//远程连接设备
	private BluetoothSocket mmSocket ;//蓝牙
	private InputStream mmInStream ;//输入流
	private OutputStream mmOutStream ;//输出流
	private ListView oldDevice ;
	private ListView newDevice ;
	/**
	 * Created on the main thread, so connection results from the worker thread are handled here
	 * and may touch views and finish the activity.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case CONNECT_BLUE:
					// On success the socket and streams are closed right away, so only the result
					// extras below leave this screen.
					boolean isConnect = (Boolean) msg.obj ;
					if(isConnect){
						//连接成功
						DiaConnect();
					}
					Intent i = new Intent() ;
					i.putExtra("is_connected", isConnect ? "OK" :"NO");
					i.putExtra("BTAddress", toothAddress);
					i.putExtra("BTName", toothName);
					// Result code 0x3 with "is_connected" set to "OK" or "NO" replaces the
					// RESULT_CANCELED set in onCreate.
					setResult(0x3, i);
					AppManager.getInstance().finishActivity(Print_ConnectBlueToothActivity.this);
					WiteUtils.closeDialogAnyWhere();
					break;
				default:
					break;
			}
		};
	};
	private SharedPreferences sharedPreferences;
	private Context thisCon;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.layout_bluetooch);
		// Default result if the user leaves before any connection attempt completes.
		setResult(RESULT_CANCELED) ;
		newDeviceList = new ArrayList<String>();
		oldDeviceList = new ArrayList<String>();
		thisCon = this.getApplicationContext();
		sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);

		initView();
		// The saved name under "bluetoothName" in the "config" preferences is shown; an empty or
		// missing value shows the not-connected text.
		if(TextUtils.isEmpty(sharedPreferences.getString("bluetoothName", ""))){
			connect_device.setText("当前未连接设备");
		}else {
			connect_device.setText(sharedPreferences.getString("bluetoothName", ""));
		}

		// getPairedData appends to the list created above and returns that same list, so both
		// names refer to one object.
		oldDeviceList = getPairedData();
		if(oldDeviceList.size()==0){
			oldremind.setVisibility(View.VISIBLE);
			oldDevice.setVisibility(View.GONE);
		}else{
			oldremind.setVisibility(View.GONE);
			oldDevice.setVisibility(View.VISIBLE);
			oldAdapter = new OldDeviceAdapter() ;
			oldDevice.setAdapter(oldAdapter);
			oldAdapter.notifyDataSetChanged();
		}
		newAdapter = new NewDeviceAdapter() ;
		newDevice.setAdapter(newAdapter);

		// The receiver gets discovery hits, discovery end and bond changes; it is unregistered in
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, intentFilter);
	}

	private void initView() {
		oldremind = (TextView) findViewById(R.id.oldremind);
		newremind = (TextView) findViewById(R.id.newremind);
		blue_state = (TextView) findViewById(R.id.blue_state);
		seach_state = (TextView) findViewById(R.id.seach_state);
		oldDevice = (ListView) findViewById(R.id.historybluetooch);
		newDevice = (ListView) findViewById(R.id.newdevices);
		tv_head_fanhui = (ImageView) findViewById(R.id.tv_head_fanghui);
		connect_device = (TextView) findViewById(R.id.connect_device);
		blue_state.setOnClickListener(this);
		seach_state.setOnClickListener(this);
		tv_head_fanhui.setOnClickListener(this);
	}

	/**
	 * Rows are wired to their own click listener, so getItem and getItemId are not used for
	 * selection.
	 */
	private class NewDeviceAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return newDeviceList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(Print_ConnectBlueToothActivity.this).inflate(R.layout.layout_bluetooch_item, null);
			}
			String device = newDeviceList.get(position);
			// The "*" is regex-escaped because split takes a pattern; info[0] is the name and
			// info[1] the address, matching how entries are built.
			String[] info = device.split("\\*");
			LinearLayout _layout = (LinearLayout) convertView.findViewById(R.id.bluetooth_item);
			TextView _name = (TextView) convertView.findViewById(R.id.toochname);
			TextView _address = (TextView) convertView.findViewById(R.id.toochid);
			_name.setText(info[0]);
			_address.setText(info[1]);
			_layout.setOnClickListener(new onItemClickListener(info, position));
			return convertView;
		}
	}

	/**
	 * Same row layout and click handling as NewDeviceAdapter, backed by the paired-device list.
	 */
	private class OldDeviceAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return oldDeviceList.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(Print_ConnectBlueToothActivity.this).inflate(R.layout.layout_bluetooch_item, null);
			}
			String device = oldDeviceList.get(position);
			String[] info = device.split("\\*");
			LinearLayout _layout = (LinearLayout) convertView.findViewById(R.id.bluetooth_item);
			TextView _name = (TextView) convertView.findViewById(R.id.toochname);
			TextView _address = (TextView) convertView.findViewById(R.id.toochid);
			_name.setText(info[0]);
			_address.setText(info[1]);
			_layout.setOnClickListener(new onItemClickListener(info, position));
			return convertView;
		}
	}

	/**
	 * Each bonded device becomes "name*address"; a null name concatenates as the text "null".
	 */
	private List<String> getPairedData() {
		mBtAdapter = BluetoothAdapter.getDefaultAdapter() ;
		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				 oldDeviceList.add(device.getName() + '*' + device.getAddress());
			}
		}
		return oldDeviceList ;
	}

	/**
	 * Blocking call, run only from the click thread: it cancels discovery, waits, opens an RFCOMM
	 * socket, and returns whether both socket streams were obtained.
	 */
	private boolean ConnectDevice(){
		mBtAdapter.cancelDiscovery() ;
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try{
			mmDevice = mBtAdapter.getRemoteDevice(toothAddress);
			// Below API 15 the secure socket is used; from 15 on, the insecure variant, which
			// skips authentication and encryption on the link.
			if(Build.VERSION.SDK_INT < 15){
				mmSocket = mmDevice.createRfcommSocketToServiceRecord(MY_UUID) ;
			}else{
				mmSocket = mmDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
			}
			mBtAdapter.cancelDiscovery() ;
			Thread.sleep(500);
			// If discovery is still running, cancellation is retried up to 5 times at 500 ms
			// intervals, so this wait adds at most 2.5 seconds.
			if(mBtAdapter.isDiscovering()){
				for(int i = 0 ; i < 5 ; i ++){
					Thread.sleep(500) ;
					boolean isCancel = mBtAdapter.cancelDiscovery() ;
					if(isCancel)
						break ;
				}
			}
			mmSocket.connect() ;
		}catch(Exception e){
			try{
				// 反射方式创建连接作为备用, after closing the socket that failed
				DiaConnect();
				// Fallback: the hidden createRfcommSocket method is called by reflection with
				// channel 1, bypassing the UUID lookup.
				mmSocket = (BluetoothSocket)mmDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class }).invoke(mmDevice, 1);
				if(mBtAdapter.isDiscovering()){
					for(int i = 0 ; i < 5 ; i ++){
						Thread.sleep(500) ;
						boolean isCancel = mBtAdapter.cancelDiscovery() ;
						if(isCancel)
							break ;
					}
				}
				mmSocket.connect() ;
			}catch(Exception ex){
				// Both attempts failed; streams and socket are released before reporting false.
				DiaConnect();
				return false ;
			}
		}
		try{
			return GetIOInterface() ;
		}catch(Exception e){
			return false ;
		}
	}

	/**
	 * Stores the socket's input and output streams in fields so DiaConnect can close them later.
	 */
	private boolean GetIOInterface(){
		try{
			mmInStream = mmSocket.getInputStream() ;
			mmOutStream = mmSocket.getOutputStream() ;
			return true ;
		}catch(IOException e){
			return false ;
		}
	}

	/**
	 * Closes the input stream, output stream and socket in that order, nulling each so repeated
	 * calls are harmless; an IOException stops the sequence and returns false.
	 */
	private boolean DiaConnect(){
		try {
			if (mmInStream != null) {
				mmInStream.close();
				mmInStream = null;
			}
			if (mmOutStream != null) {
				mmOutStream.close();
				mmOutStream = null;
			}
			if (mmSocket != null) {
				mmSocket.close();
				mmSocket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false ;
		}
		return true  ;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.blue_state:
				// Clearing the seen-address string lets devices found earlier be added again
				// during the new scan.
				strAddressList = "" ;
				startSeach() ;
				break;
			case R.id.tv_head_fanghui:
				AppManager.getInstance().finishActivity(Print_ConnectBlueToothActivity.this);
				break ;
		}
	}

	/**
	 * Runs on the UI thread: marks the search as running, restarts discovery and shows the
	 * title-bar progress indicator.
	 */
	private void startSeach(){
		seach_state.setText("正在搜索.....");
		seach_state.setEnabled(false);
		this.setProgressBarIndeterminateVisibility(true);
		if(mBtAdapter.isDiscovering()){
			mBtAdapter.cancelDiscovery() ;
		}
		int i = 0 ;
		// startDiscovery is evaluated before the bound check, so while it keeps returning true it
		// is called up to 6 times (i from 0 to 5) with 100 ms sleeps between; a false return ends
		// the loop at once.
		while(mBtAdapter.startDiscovery() && i < 5){
			i ++ ;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private class onItemClickListener implements View.OnClickListener{
		private String[] info ;
		private int position ;

		/**
		 * Each row gets its own listener holding that row's split name and address.
		 */
		public onItemClickListener(String[] info, int position) {
			super();
			this.info = info;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			WiteUtils.showDialogAnyWhere(Print_ConnectBlueToothActivity.this, "正在连接蓝牙.....") ;
			// The connect steps block, so they run on a new thread and report back only through
			// the handler message.
			new Thread( new Runnable() {
				@Override
				public void run() {
					if(mBtAdapter.isDiscovering())
						mBtAdapter.cancelDiscovery() ;
					toothAddress = info[1] ;
					toothName = info[0] ;
					// An address without ':' returns here, so no message is posted to the handler.
					if(!toothAddress.contains(":")) return ;
					boolean isConnect = ConnectDevice() ;
					Message msg = new Message() ;
					msg.what = CONNECT_BLUE ;
					msg.obj = Boolean.valueOf(isConnect) ;
					handler.sendMessage(msg);
				}
			}).start() ;
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; discovery is also cancelled so it does not run
		// on after the screen is gone.
		unregisterReceiver(mReceiver);
		if(mBtAdapter != null)
			mBtAdapter.cancelDiscovery() ;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only unpaired devices are added, since paired ones are already in the first list;
			// the address string prevents duplicates within a scan.
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device.getBondState() == BluetoothDevice.BOND_NONE) {
					if (!strAddressList.contains(device.getAddress())) {
						strAddressList += device.getAddress() + ",";

						newDeviceList.add(device.getName() + '*' + device.getAddress());
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// Discovery ended, so the progress indicator is hidden.
				Print_ConnectBlueToothActivity.this.setProgressBarIndeterminateVisibility(false);
				Print_ConnectBlueToothActivity.this.setTitle("Device List");
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				// Bond-state changes are only logged.
				int state = ((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getBondState();
				switch (state) {
					case BluetoothDevice.BOND_BONDING:
						Log.d("BlueToothTestActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd......");
						break;
					case BluetoothDevice.BOND_BONDED:
						Log.d("BlueToothTestActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
						break;
					case BluetoothDevice.BOND_NONE:
						Log.d("BlueToothTestActivity", "\u0221\ufffd\ufffd\ufffd\ufffd\ufffd");
						break;
				}
			}
			// Runs for every received action, not just device hits, so the new-device list redraws
			// each time.
			newAdapter.notifyDataSetChanged();
		}
	};
}
