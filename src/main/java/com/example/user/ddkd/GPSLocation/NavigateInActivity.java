/*
 * Navigation screen: shows the start node handed in by the order screen and the route nodes that
 * the navigation engine planned last. The start node arrives as a serialized extra. The route list
 * is read from BaiduNaviManager after the views exist. Each node is printed as its name followed
 * by its latitude and longitude. The back icon and the end button both close the screen through
 * AppManager.
 */
package com.example.user.ddkd.GPSLocation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.example.user.ddkd.AppManager;
import com.example.user.ddkd.BaseActivity;
import com.example.user.ddkd.R;
import com.example.user.ddkd.dingdanType.DingDan_ZRS;

import java.util.List;

/**
 * 导航页面：由DingDan_ZRS在路线规划成功后打开，extra "routePlanNode"为起点，
 * 显示导航引擎规划的路线（起点到终点），返回或结束导航时关闭。
 */
public class NavigateInActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_head_fanghui;
    private TextView navi_start;
    private TextView navi_route;
    private LinearLayout navi_end;
    /**
     * Stays null when the intent has no extras or no node under the key; the start text is then
     * left as the layout set it.
     */
    private BNRoutePlanNode mBNRoutePlanNode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_navigate);
        initView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key comes from DingDan_ZRS, so the sender and this screen share one constant.
            mBNRoutePlanNode = (BNRoutePlanNode) bundle.getSerializable(DingDan_ZRS.ROUTE_PLAN_NODE);
        }
        if (mBNRoutePlanNode != null) {
            navi_start.setText(nodeText(mBNRoutePlanNode));
        }
        //导航引擎规划的路线，依次为起点和终点
        List<BNRoutePlanNode> nodes = BaiduNaviManager.getLastRouteNodes();
        StringBuilder route = new StringBuilder();
        for (int i = 0; i < nodes.size(); i++) {
            if (i > 0) {
                route.append("\n");
            }
            // Nodes are numbered from 1 and joined by newlines. For two nodes A and B the text is
            // "1. A（lat，lng）" on the first line and "2. B（lat，lng）" on the second.
            route.append(i + 1).append(". ").append(nodeText(nodes.get(i)));
        }
        navi_route.setText(route.toString());
    }

    private void initView() {
        tv_head_fanghui = (ImageView) findViewById(R.id.tv_head_fanghui);
        navi_start = (TextView) findViewById(R.id.navi_start);
        navi_route = (TextView) findViewById(R.id.navi_route);
        navi_end = (LinearLayout) findViewById(R.id.navi_end);
        tv_head_fanghui.setOnClickListener(this);
        navi_end.setOnClickListener(this);
    }

    private String nodeText(BNRoutePlanNode node) {
        // Uses full-width brackets and a full-width comma. For example, name X at 30.5, 114.3
        // gives "X（30.5，114.3）".
        return node.getName() + "（" + node.getLatitude() + "，" + node.getLongitude() + "）";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_fanghui:
            // Both the back icon and the end button only close the screen.
            case R.id.navi_end:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }
}
