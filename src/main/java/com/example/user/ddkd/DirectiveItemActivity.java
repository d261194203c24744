/*
 * Shows one help entry, either a question with its answer taken from the launching Intent, or,
 * when the "problem" extra equals a fixed title, the built-in block of courier rules in place of
 * the answer. A boolean "isSteps" extra picks the mode. Plain mode hides the step image and the
 * next link and shows the exit icon, while walkthrough mode leaves them as the layout sets them.
 * initView must look up the views before onCreate reads the extras. onClick either closes the
 * screen through AppManager or hands on to QuesitionActivity with the steps flag set.
 */
package com.example.user.ddkd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 问题详情界面将答案打印出来
 */

public class DirectiveItemActivity extends BaseActivity implements View.OnClickListener {

    private TextView problem;
    private TextView answer;
    private ImageView setExit;
    private ImageView steps;
    private TextView next;
    /**
     * Starts false and is overwritten from the Intent in onCreate, so a missing extra keeps plain
     * mode.
     */
    private boolean isSteps = false;
    private TextView titleName;

    /**
     * Twenty-five numbered rules separated by blank lines, shown whole in the answer view when the
     * fixed title is requested; no "answer" extra is read in that case.
     */
    private String note = "1.揽客在配送过程中，要注意礼貌，向顾客展现良好的精神面貌。如若遇到蛮不讲理的顾客时要保持微笑，耐心解释，尽量与顾客达成一致。\n" +
            "\n" +
            "2.揽客要有职业道德，不允许泄露顾客的信息，一经发现则取消揽客资格，并保留追究法律责任的权利。\n" +
            "\n" +
            "3.揽客要树立良好的职业形象，维护公司利益，不得诋毁公司形象。\n" +
            "\n" +
            "4.揽客有义务配合公司了解顾客的情况，以便公司了解市场。\n" +
            "\n" +
            "5.揽客在接单后，要尽快打电话跟顾客确定订单信息，并告知顾客大致配送时间。要求在1个小时内将订单送到顾客手上。如果有其他因素不能按时送达，需自行联系顾客确定配送时间。\n" +
            "\n" +
            "6.揽客接单后，若因自身原因无法及时配送，应该与顾客协商配送时间，并在协商确定的时间内送达。\n" +
            "\n" +
            "7.揽客在配送过程中，接到顾客电话，要求揽客在指定时间配送时，应该尽量满足，如若由于揽客个人因素不能满足顾客需求，应与顾客协商配送时间，并在协商确定的时间内送达。\n" +
            "\n" +
            "8.揽客在取件时，应先检查包裹是否完好，以免在配送过程中出现其他纠纷。\n" +
            "\n" +
            "9.揽客在配送过程中，要确保包裹的完好。若配送过程中出现包裹损坏或者丢失的情况，应照价赔偿。\n" +
            "\n" +
            "10.揽客完成订单后，该笔订单费用归揽客所有，订单费用直接存入揽客账户，揽客可将其提现到支付宝。\n" +
            "\n" +
            "11.订单的支付方式为线上支付，揽客和顾客之间不存在现金交易，揽客不允许向顾客收取额外费用。\n" +
            "\n" +
            "12.揽客接单后，必须完成该订单的配送，不允许擅自取消订单。若有特殊情况无法及时配送，需要自行联系顾客与其协商其他配送时间。如果揽客主动取消订单，则每次扣取10点经验值。\n" +
            "\n" +
            "13.揽客在配送完订单后，顾客会给予揽客评价，评价会影响揽客等级的提升和奖励的获得。（详情见揽客指南）\n" +
            "\n" +
            "14.揽客在接单时，发现有人恶意下单、刷单的情况应及时举报。\n" +
            "\n" +
            "15.一个订单只能链接一个包裹，揽客在接单时，发现顾客有多个包裹，但是只下了一个订单，应该主动联系顾客，告知顾客原委，让其再次下单。\n" +
            "\n" +
            "16.揽客接取的每一个订单，都要求将包裹送到顾客宿舍门口。如果出现无法上宿舍楼的情况，需自行联系顾客解释清楚并完成包裹的配送。\n" +
            "\n" +
            "17.当联系不上顾客时，先将包裹带回去保管好，等联系上顾客时再配送。\n" +
            "\n" +
            "18.当顾客宿舍没人时，应与顾客协商将包裹放在隔壁宿舍或其朋友宿舍等临时寄放方式，并提醒顾客及时拿取。\n" +
            "\n" +
            "19.送件时，若顾客有事无法拿件，揽客应与顾客协商另外送包裹的时间，并暂时帮顾客妥善保存包裹。\n" +
            "\n" +
            "20.揽客应结合自身具体情况进行合理接单，确保每个订单都能在指定时间内送达。如若由于揽客自身临时有事不能及时配送，应与顾客进行协商另外配送时间，并耐心向顾客解释原因。\n" +
            "\n" +
            "21.遇到脾气较为急躁的顾客老是催促，揽客应在保证配送速率的前提下，尽责取件，并告诉顾客会尽快派件，稍安勿躁。\n" +
            "\n" +
            "22.揽客在配送过程中，不慎将包裹损坏或丢失应主动跟顾客解释、道歉，情况严重则照价赔偿或与顾客协商其他办法处理。\n" +
            "\n" +
            "23.若揽客在没有告知顾客并得到其同意就把快件放在楼下或者让人转交给顾客，期间快件的丢失或损坏责任在揽客，由揽客赔偿。\n" +
            "\n" +
            "24.若揽客在告知顾客并得到其同意才把快件放在楼下或者让别人帮忙找揽客拿快件，或是顾客要求把快件放在楼下并说明他/她自己会下去拿，期间快件的丢失或损坏责任在顾客，与揽客无关。\n" +
            "\n" +
            "25.以上出现的情况，揽客和顾客可以私下商量解决。若出现以上无说明的情况，可向快揽客服反映问题，由第三方介入调解。";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_problem_item);
        initView();

        isSteps = getIntent().getBooleanExtra("isSteps", false);

        String que = getIntent().getStringExtra("problem");
        // In steps mode nothing is changed here, so the visibility set in layout_problem_item
        // decides what shows.
        if(!isSteps){
            steps.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
            setExit.setVisibility(View.VISIBLE);
        }
        // On a title match the question view is hidden and the title goes into the title bar; any
        // other value is shown as the question beside the "answer" extra.
        if(que.equals("揽客须知")) {
            problem.setVisibility(View.GONE);
            answer.setText(note);
            titleName.setText(que);
        }else {
            String ans = getIntent().getStringExtra("answer");
            problem.setText(que);
            answer.setText(ans);
        }
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout_problem_item
     * views.
     */
    private void initView() {
        problem = (TextView) findViewById(R.id.problem);
        answer = (TextView) findViewById(R.id.answer);
        setExit = (ImageView) findViewById(R.id.setExit);
        steps = (ImageView) findViewById(R.id.steps);
        next = (TextView) findViewById(R.id.next);
        titleName = (TextView) findViewById(R.id.titleName);
        // next leads on in steps mode, setExit leaves otherwise.
        next .setOnClickListener(this);
        setExit .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in initView reach this switch, and any other id passes
        // through with no action.
        switch (v.getId()){
            case R.id.setExit :
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.next :
                // The steps go on from the rules to their quiz, which shows the steps image too.
                Intent intent = new Intent(this, QuesitionActivity.class);
                intent.putExtra("isSteps", true);
                startActivity(intent);
                // Started first and then this screen is closed, so the quiz takes its place.
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }
}
