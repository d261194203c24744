/*
 * Runs a ten-question quiz from one of four banks picked by the "isStyle" argument and grades it
 * when submitted. onCreate picks the question and option arrays and fills the expected answers.
 * onCreateView then runs initData, which builds QuestionInfo and Answer objects into a PageUtils,
 * and then initView, which inflates one row per question and per option from that model. Option
 * taps update the Answer states and the checkbox images in imglist. On submit, each question's
 * choices become a digit string that is checked against the expected one; wrong ids go to
 * preferences and the right count goes to the host.
 */
package com.example.user.ddkd;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.View.FragmentListener;
import com.example.user.ddkd.bean.Answer;
import com.example.user.ddkd.bean.PageUtils;
import com.example.user.ddkd.bean.QuestionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SkProve_Fragment3 extends Fragment {
    private LinearLayout test_layout;
    private LayoutInflater Inflater;
    private ArrayList<Answer> the_answer_list;
    private ArrayList<QuestionInfo> the_quesition_list;
    private TextView submit;
    /**
     * Built by initData and read by initView, so onCreateView must call them in that order.
     */
    private PageUtils page;
    private View ans_view, que_view, myView;
    private ImageView steps;
    private LayoutInflater xInflater;
    private Bundle bundle;
    /**
     * Given answers keyed by question id, filled by the submit listener and cleared once a
     * complete submit has been reported.
     */
    private Map<String, String> map;
    /**
     * Expected answer string per question id "1" to "10", set in onCreate for the chosen bank; the
     * ids match the i+1 ids that initData assigns.
     */
    private Map<String, String> result;
    /**
     * The bank chosen in onCreate: answer[i] holds the options of quesition[i], and each option j
     * reads digit j of result's string for id i+1 in review mode.
     */
    private String[] quesition;
    private String[][] answer;
    /**
     * Bank selector from the arguments: 0 picks quesition1, 1 quesition2, 2 question3 and 3
     * questtion4.
     */
    private int isStyle;
    private ViewGroup container;
    /**
     * From the "appearError" argument; when true, initData shows the graded state of the last
     * submit instead of a blank quiz.
     */
    private boolean appearNum;
    private boolean appearReturn;
    private ArrayList<ImageView> imglist2;
    /**
     * One list of option checkbox images per question, in the same order as the_quesition_list and
     * its answers, so a listener finds option j of question i at get(i).get(j).
     */
    private ArrayList<ArrayList<ImageView>> imglist = new ArrayList<ArrayList<ImageView>>();
    private SharedPreferences sharedPreferences;
    /**
     * Host callback, set in onAttach and set to null in onDetach; the submit listener reports
     * through it.
     */
    private FragmentListener fl;
    /**
     * Bank 0 questions; answer1 holds four options for each, at the same index.
     */
    private String[] quesition1   =   {"1.揾客在配送过程中，不慎将包裹损坏应怎么处理？","2.揾客接单后，应该在多长时间内送给顾客？","3.揾客接单后，因自身原因无法及时配送，应该如何处理？","4.揾客接单后，按要求应该将包裹如何处理？","5.揾客在配送过程中，接到顾客电话，要求揾客在指定时间配送时，应该怎么处理？","6.揾客接单后，发现顾客信息有误，无法正常取件或者配送时，应该如何处理？","7.揾客在配送过程中，遇到蛮不讲理的顾客时，应该如何应对？","8.揾客接单时，发现有人恶意刷单，应该如何处理？","9.揾客在接单时，发现顾客有多个包裹，但是只下了一个订单，应该如何处理？","10.揾客在配送过程中出现以下情况，错误的做法是？"};
    private String[][] answer1 = {{"A.偷偷将包裹处理掉","B.请求公司帮忙处理","C.主动跟顾客解释.道歉，情况严重则照价赔偿","D.将包裹退还给快递公司"},{"A.抢单后1小时","B.抢单后2小时","C.抢单后24小时","D.无所谓，看自己的时间安排"},{"A.与顾客协商配送时间，并在指定时间内送达","B.要求顾客取消订单","C.擅自取消订单","D.先忙自己的事情，忙完之后再配送"},{"A.送到宿舍楼下，让顾客下楼取件","B.存放在宿管阿姨处","C.让顾客上门取件","D.送到顾客宿舍门口"},{"A.拒绝顾客请求","B.要求顾客取消订单","C.擅自取消订单","D.与顾客协商配送时间，并在指定时间内送达"},{"A.擅自取消订单","B.直接忽略该订单，等顾客主动联系","C.主动联系顾客，获取正确信息，并礼貌提醒顾客下次修改信息，按时完成订单配送","D.打电话吐槽顾客，要求顾客下次要注意"},{"A.保持微笑，耐心解释","B.置之不理","C.得理不饶人，绝不退让","D.没有打一架解决不了的事情"},{"A.立即举报该顾客","B.配合该顾客刷单","C.当作不知道","D.视情况而定"},{"A.只拿其中一个，其他装作不知道","B.全部带走配送给顾客","C.擅自取消订单","D.主动联系顾客，告知顾客原委，让其再次下单"},{"A.将包裹送到顾客宿舍门口时，发现宿舍门关着，应先敲门问好","B.发现有人诋毁“快揾”，应该及时出面解释","C.有人跟揾客获取顾客信息，可以趁机敲诈一笔","D.揾客在配送过程中不慎将包裹丢失，应照价赔偿"}};
    private String[] quesition2   =   {"1.揾客在接万能揾订单时，下列做法错误的是？","2.揾客接单后，因自身原因无法及时完成，应该如何处理？","3.揾客误抢单后，下列做法不合理的是？","4.揾客发现顾客订单内有违法内容时，该怎么做?","5.揾客在执行订单过程中，遇到蛮不讲理的顾客时，应该如何应对？","6.在遇到异性限制进出的区域（如宿舍）时，哪个做法是错误的？","7.如果接单太多忙不过来一直被顾客催促，该如何处理？","8.揾客接单后，应该在多长时间内送给顾客？","9.揾客接单时，发现有人恶意刷单，应该如何处理？","10.揾客完成万能揾订单后，按要求应该将物品如何处理？"};
    private String[][] answer2 = {{"A.不管自己能不能满足顾客要求直接抢单","B.仔细阅读顾客订单描述，结合自身情况理性接单","C.发现自己能力未能满足顾客需求时，放弃抢单","D.抢单后，养成习惯点执行按钮，以防自己在执行订单过程中顾客取消订单，浪费自己的宝贵时间"},{"A.与顾客协商时间，并在得到顾客同意之后在指定时间内执行","B.直接拒绝顾客，让顾客自己执行","C.不与顾客协商，直接先忙自己的事情，忙完之后再执行","D.置之不理"},{"A.若揾客有能力完成订单，需及时执行","B.无法完成时，联系顾客取消订单，说明原委并道歉","C.反正自己完成不了，置之不理","D.立即联系发揾友（用户），告知其订单很快送到"},{"A.立即举报该顾客","B.事不关己，高高挂起","C.执意抢单，协助顾客做违法的事情","D.不举报该顾客，趁机讹诈他一笔"},{"A.保持微笑，耐心解释","B.置之不理","C.得理不饶人，绝不退让","D.没有打一架解决不了的事情"},{"A.怪顾客信息填写不全，置之不理","B.打电话跟顾客联系，与顾客协商执行方式与地点","C.若情况不允许，与顾客协商取消订单","D.与宿舍阿姨协商，争取能够进入并完成任务"},{"A.挂电话不接，等到可以执行的时候再打过去","B.打电话给快揾客服要求后台取消接单","C.尽责执行，并告诉顾客会尽快处理，稍安勿躁","D.不接电话也不去执行，任由顾客催促"},{"A.抢单后1小时","B.抢单后2小时","C.抢单后24小时","D.无所谓，看自己的时间安排"},{"A.立即举报该顾客","B.配合该顾客刷单","C.当作不知道","D.视情况而定"},{"A.送到宿舍楼下，让顾客下楼取件","B.存放在宿管阿姨处","C.让顾客上门取件","D.送到顾客宿舍门口"}};
    private String[] question3     =  {"1.取件的正确流程是？","2.揾客接单后，执行过程中因自身原因无法及时完成，应该如何处理？","3.揾客发现顾客订单内有违法内容时，该怎么做?","4.揾客在寄快递过程中，不慎将包裹损坏或丢失应怎么处理?","5.揾客上门取件过程中，下列做法错误的是？","6.揾客接异性单时，做法错误的是？","7.下列属于禁止快递运输的物品是？","8.揾客在接寄快递订单时，下列做法正确的的是？","9.如遇顾客邮寄易碎物品时，哪些处理方式是正确的？","10.如遇顾客对运费有异议时，揾客应怎么做？"};
    private String[][] answer3   =  {{"A.确认所寄物品-->称重-->请顾客确认信息-->告知顾客价格及让顾客付款-->请顾客确认信息-->打印快递单-->拿好包裹到快递点","B.确认所寄物品-->告知顾客价格及让顾客付款-->称重-->请顾客确认信息-->打印快递单-->拿好包裹到快递点","C.确认所寄物品-->称重-->告知顾客价格及让顾客付款-->打印快递单-->拿好包裹到快递点-->请顾客确认信息","D.告知顾客价格及让顾客付款-->称重-->请顾客确认信息-->打印快递单-->确认所寄物品-->拿好包裹到快递点"},
            {"A.向顾客道歉说明原因，若有造成损失，需自己负责","B.推卸责任，责怪顾客需求不合理","C.无视订单，当作没接过这个订单","D.不经顾客同意把订单交由他人执行"},
            {"A.事不关己，高高挂起","B.拒绝接单，立即举报该顾客","C.执意抢单，协助顾客做违法的事情","D.不举报该顾客，趁机讹诈他一笔"},
            {"A.装作不知道，拒不承认","B.请求公司帮忙处理","C.主动跟顾客解释.道歉，情况严重照价赔偿","D.将责任推卸到快递公司"},
            {"A.出示揾客证件","B.用快揾配备的专属重量秤称量用户物品","C.自带不属于快揾专属的重量秤称量用户物品","D.打印快递订单"},
            {"A.与宿管阿姨协商，取得同意后上门取件","B.若无法上楼，用户不愿下楼，可让用户取消订单","C.与用户协商后让用户把件送下楼","D.不告知用户情况，无视已接订单"},
            {"A.衣服.书本.保温杯","B.打火机.洋酒.火柴","C.手机壳.护肤品.运动用品","D.零食.家电.日用品"},
            {"A.接了单不去取件","B.不携带工具直接上门取件","C.取件后不拿到寄快递点","D.带上打印机和快递重量秤，及时去取件"},
            {"A.随意拿起，直接丢至快递点","B.告知顾客易碎品邮寄的相关责任归属","C.请顾客确认包装是否妥当，并且轻拿轻放","D.当作普通快递，不予提醒"},
            {"A.耐心与顾客解释，若顾客不同意，则让顾客取消订单","B.与顾客争执，互不让步","C.不予理睬，强硬让顾客付款","D.装作不知情，转头就走"}};
    private String[]  questtion4 = {"1.快揾找人送订单不允许配送哪种物品？","2.揾客接到找人送订单时，下列做法正确的是？","3.送件时，顾客无法拿件，该如何处理？","4.揾客在接到与订单描述不同的包裹时，如含违禁物品（药物枪支等），下列做法正确的是？","5.揾客接单后，因自身原因无法及时配送，应该如何处理？","6.揾客在接单时，发现顾客有多个包裹，但是只下一个订单，应该如何处理？","7.揾客在配送过程中，不慎将包裹损坏或丢失应怎么处理?","8.如果接单太多忙不过来一直被顾客催促，该如何处理？","9.以下是找人送该注意的事项是？","10.下列配送物品中不属于违禁物品的是？"};
    private String[][] answer4   =  {{"A.外卖","B.数码商品","C.枪支药物","D.日常用品"},{"A.按照用户需求，及时配送","B.上课中，下课再去送","C.手误抢单，无视订单","D.外卖很香，吃了再说"},{"保存包裹，跟顾客协商另送包裹的时间","把包裹返还给发货人","让顾客上门自取","要求顾客另加配送费"},{"A.没有加钱解决不了配送的事","B.只管配送，送什么跟我没关系","C.不予配送，并反馈到快揾平台","D.趁机敲诈勒索一笔"},{"与顾客协商配送时间，并在指定时间内送达 ","跟顾客协商，叫其取消订单重新下单","叫其他揾客配送","先忙自己的事情，忙完之后再配送"},{"只拿其中一个，其他装作不知道","全部带走配送给顾客","C.拒绝给顾客配送","D.主动联系顾客，告知顾客原委，让其再次下单"},{"A.装作不知道，拒不承认","B.请求公司帮忙处理","C.主动跟顾客解释.道歉，情况严重照价赔偿","D.将责任推卸给发货人"},{"A.不接电话也不去取件，任由顾客催促","B.尽责接单，告知顾客会尽快配送，稍安勿躁","C.不送了，叫顾客取消订单","D.批评顾客，不知揾客辛劳，不顾揾客感受"},{"A.确保自己时间足够，尽量给顾客做到下单即送的超快服务","B.找人送是揾客自己主动配送，涉及路途花费的不予报销","C.涉及违禁物品配送应坚决不予配送，否则将承担相应的法律责任","D.以上都是"},{"A.武器类：弹药.菜刀","B.易燃性物品：汽油.瓦斯气瓶","C.学生用品：床上书桌.书本.鼠标","D.腐蚀性物品：硫酸.盐酸.硝酸"}};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids of the questions answered wrong in the last submit are kept in this private
        // "config" file; initData reads them and the submit listener writes them.
        sharedPreferences = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        xInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bundle = getArguments();
        // A missing key falls back to bank 0.
        isStyle = bundle.getInt("isStyle", 0);
        map = new HashMap<>();
        result = new HashMap<>();
        // expected answers per question id, one digit per option (1 = selected)
        if (isStyle == 1) {
            // Bank two's key; for example "0010" for question 3 marks only its third option, C, as
            // right.
            quesition = quesition2;
            answer = answer2;
            result.put("1", "1000");
            result.put("2", "1000");
            result.put("3", "0010");
            result.put("4", "1000");
            result.put("5", "1000");
            result.put("6","1000");
            result.put("7","0010");
            result.put("8","1000");
            result.put("9","1000");
            result.put("10","0001");

        } else if (isStyle == 0) {
            quesition = quesition1;
            answer = answer1;
            result.put("1", "0010");
            result.put("2", "1000");
            result.put("3", "1000");
            result.put("4", "0001");
            result.put("5", "0001");
            result.put("6", "0010");
            result.put("7", "1000");
            result.put("8", "1000");
            result.put("9", "0001");
            result.put("10", "0010");
        }else if(isStyle == 2){
            // Bank three; question 3's "0100" makes option B the only right one.
            quesition = question3;
            answer = answer3;
            result.put("1", "1000");
            result.put("2", "1000");
            result.put("3", "0100");
            result.put("4", "0010");
            result.put("5", "0010");
            result.put("6","0001");
            result.put("7","0100");
            result.put("8","0001");
            result.put("9","0100");
            result.put("10","1000");
        }else if(isStyle == 3){
            // Bank four uses the same four-digit form for each of its ten questions.
            quesition = questtion4;
            answer = answer4;
            result.put("1", "0010");
            result.put("2", "1000");
            result.put("3", "1000");
            result.put("4", "0010");
            result.put("5", "1000");
            result.put("6","0001");
            result.put("7","0010");
            result.put("8","0100");
            result.put("9","0001");
            result.put("10","0010");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast is checked here, so a host that lacks FragmentListener fails when the fragment
        // is attached rather than later on submit.
        if (activity instanceof FragmentListener) {
            fl = (FragmentListener) activity;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentListener");
        }
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Inflater = inflater;
        this.container = container;
        // The arguments are read again here; appearNum is set only here, before initData needs it.
        bundle = getArguments();
        isStyle = bundle.getInt("isStyle", 0);
        appearNum = bundle.getBoolean("appearError", false);
        myView = Inflater.inflate(R.layout.skprove_fragmet3,container,false);
        // initData has to run first, because initView reads the page that it builds.
        initData();
        initView(myView);
        return myView;
    }
    private void initView(View view){
        // A new view gets new images: those of an earlier view of this fragment are dropped.
        imglist.clear();
        test_layout = (LinearLayout) view.findViewById(R.id.lly_test);
        steps = (ImageView)view.findViewById(R.id.steps);
        submit = (TextView) view.findViewById(R.id.submit);
        submit.setOnClickListener(new submitOnClickListener());
        // The click and submit listeners read questions through this same field.
        the_quesition_list =page.getQuestions();
        for (int i = 0; i < the_quesition_list.size(); i++) {
            que_view = xInflater.inflate(R.layout.layout_quesition_item, null);
            TextView textView = (TextView) que_view.findViewById(R.id.txt_question_item);
            TextView textView1 = (TextView) que_view.findViewById(R.id.errorReword);
            LinearLayout lly = (LinearLayout) que_view.findViewById(R.id.lly_answer);
            // Type "1" gets the multiple-choice tag and any other value gets the single-choice
            // tag; initData sets every type to "0".
            if ((the_quesition_list.get(i).getType()).equals("1")) {
                set(textView, the_quesition_list.get(i).getContent(), 1);
            } else {
                set(textView, the_quesition_list.get(i).getContent(), 0);
            }
            // isRight 1 or 2 is set only in review mode; 0 leaves this label as the layout has it.
            if (the_quesition_list.get(i).getIsRight() == 1) {
                textView1.setText("正确");
                textView1.setVisibility(View.VISIBLE);
            } else if (the_quesition_list.get(i).getIsRight() == 2) {
                textView1.setText("错误");
                textView1.setTextColor(getResources().getColor(R.color.color_red));
                textView1.setVisibility(View.VISIBLE);
            }
            the_answer_list = the_quesition_list.get(i).getAnswers();
            // A new list for each question keeps imglist index i matched to question i, with
            // images in option order.
            imglist2 = new ArrayList<>();
            for (int j = 0; j < the_answer_list.size(); j++) {
                ans_view = xInflater.inflate(R.layout.layout_quesition_answer, null);
                TextView ans_txt = (TextView) ans_view.findViewById(R.id.txt_answer_item);
                final ImageView image = (ImageView) ans_view.findViewById(R.id.image);
                // Only review mode sets a state of 1, so the expected option of a right question
                // starts checked.
                if (the_answer_list.get(j).getAnswerState() == 1) {
                    image.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_on));
                } else {
                    image.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_off));
                }
                imglist2.add(image);
                ans_txt.setText(the_answer_list.get(j).getAnswerContent());
                LinearLayout lly_ans = (LinearLayout) ans_view.findViewById(R.id.lly_answer_size);
                // The listener gets both indexes and this question's answer list so it can update
                // the model and the matching image.
                lly_ans.setOnClickListener(new answerItemOnClickListener(i, j, the_answer_list, ans_txt));
                lly.addView(ans_view);
            }
            imglist.add(imglist2);
            test_layout.addView(que_view);
        }
    }
    /**
     * Appends a choice-type tag and styles only that tag red, bold and 26 px. The span starts at
     * the question's length: a 20-character question gives "*[单选题]" the range 20 to 26.
     */
    private void set(TextView textView, String the_question, int type) {
        String s;
        if(type == 1){
            s = the_question + "*[多选题]";
        }else{
            s = the_question + "*[单选题]";
        }
        int start, end;
        start = the_question.length();
        end = s.length();
        Spannable ss = new SpannableString(s);
        ss.setSpan(new AbsoluteSizeSpan(26), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(ss);
    }

    /**
     * Builds the model for the chosen bank. With appearNum false, every option starts unchecked
     * and every question starts with state 0 and isRight 0. With appearNum true, ids in the saved
     * wrong set come back blank with isRight 2 and must be answered again. The others get their
     * expected options checked, with isRight 1 and state 1, so submit accepts them unchanged.
     */
    private void initData(){
        ArrayList<QuestionInfo> question_list = new ArrayList<>();
        // Null when nothing has been saved yet; the set is used only in review mode.
        Set<String> errorNum = sharedPreferences.getStringSet("quesition_errorNum", null);
        for (int i = 0; i < quesition.length; i++) {
            QuestionInfo the_quesition = new QuestionInfo();
            the_quesition.setContent(quesition[i]);
            ArrayList<Answer> all_answer = new ArrayList<>();
            if (appearNum) {
                // Ids are 1-based strings, the same form as the keys of result and of the saved
                // set.
                String e=String.valueOf(i+1);
                if (errorNum.contains(e)) {
                    for (int j = 0; j < answer[i].length; j++) {
                        Answer item = new Answer();
                        item.setAnswerId(String.valueOf(j));
                        item.setAnswerState(0);
                        item.setAnswerContent(answer[i][j]);
                        all_answer.add(item);
                    }
                    the_quesition.setIsRight(2);
                    the_quesition.setQuestionState(0);
                } else {
                    // For example "0001" gives the characters '0','0','0','1', so option j takes
                    // digit j and only D starts checked.
                    char[] states = result.get(e).toCharArray();
                    for (int j = 0; j < answer[i].length; j++) {
                        Answer item = new Answer();
                        item.setAnswerId(String.valueOf(j));
                        // Adding "" turns the char into a one-character string, so '1' parses to 1
                        // and '0' to 0.
                        item.setAnswerState(Integer.valueOf(states[j] + ""));
                        item.setAnswerContent(answer[i][j]);
                        all_answer.add(item);
                    }
                    the_quesition.setIsRight(1);
                    the_quesition.setQuestionState(1);
                }
            } else {
                for (int j = 0; j < answer[i].length; j++) {
                    Answer item = new Answer();
                    item.setAnswerId(String.valueOf(j));
                    item.setAnswerState(0);
                    item.setAnswerContent(answer[i][j]);
                    all_answer.add(item);
                }
                the_quesition.setQuestionState(0);
                the_quesition.setIsRight(0);
            }
            the_quesition.setAnswers(all_answer);
            the_quesition.setQuestionId(String.valueOf(i+1));
            // Every question is marked single choice, so the multiple-choice path of the option
            // listener is not reached with this data.
            the_quesition.setType("0");
            question_list.add(the_quesition);
        }
        // The page id, status and title are fixed values; only the question list is read back in
        // this fragment.
        page = new PageUtils();
        page.setPageId("000");
        page.setStatus("0");
        page.setTitle("欢迎您使用快揾-揾客端");
        page.setQuestions(question_list);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the activity after it is
        // detached.
        fl = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public class submitOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Bundle bd = new Bundle();
            int right = 0;
            boolean state = true;
            // Stops at the first question whose state is still 0 and names its 1-based number, so
            // nothing is graded or saved until all questions have been answered.
            for (int i = 0; i < the_quesition_list.size(); i++) {
                the_answer_list = the_quesition_list.get(i).getAnswers();
                if (the_quesition_list.get(i).getQuestionState() == 0) {
                    Toast.makeText(getContext(), "您第" + (i + 1) + "题没有答完", Toast.LENGTH_LONG).show();
                    state = false;
                    break;
                }
                // Joins the option states in order; checking only C gives "0010", the same form as
                // result.
                String temp = "";
                for (int j = 0; j < the_answer_list.size(); j++) {
                    temp = temp + the_answer_list.get(j).getAnswerState();
                }
                map.put(the_quesition_list.get(i).getQuestionId(), temp);
            }
            if (state) {
                Set<String> errorNum = new HashSet<>();
                // Compares each given string with the expected one: nine matches give right = 9
                // and a wrong set holding one id.
                for (String key : map.keySet()) {
                    if (!map.get(key).equals(result.get(key))) {
                        errorNum.add(key);
                    } else {
                        right++;
                    }
                }
                // The new set replaces the old one, and an empty set means every answer was right;
                // commit writes it before returning, so it is stored before fl.process runs.
                SharedPreferences.Editor shareEidtor = sharedPreferences.edit();
                shareEidtor.putStringSet("quesition_errorNum", errorNum);
                shareEidtor.commit();
                bd.putInt("right", right);
                // isState is always true here, because this block runs only when state is true.
                bd.putBoolean("isState", state);
                fl.process(bd);
                // Cleared after reporting so the next submit starts from an empty map.
                map.clear();
            }
        }
    }


    /**
     * Handles a tap on option j of question i, keeping the Answer state, the question's answered
     * state and the checkbox image in imglist in step.
     */
    class answerItemOnClickListener implements View.OnClickListener{
        private int i,j;
        private ArrayList<Answer> the_answer_lists;
        private TextView txt;
        public answerItemOnClickListener(int i, int j, ArrayList<Answer> the_answer_lists, TextView txt){
            this.i = i;
            this.j = j;
            this.the_answer_lists = the_answer_lists;
            this.txt = txt;
        }
        @Override
        public void onClick(View view) {
            // Multiple choice toggles just the tapped option and recolors its text; any toggle,
            // unchecking included, marks the question answered.
            if ((the_quesition_list.get(i).getType()).equals("1")) {
                if (the_answer_lists.get(j).getAnswerState() == 0) {
                    txt.setTextColor(Color.parseColor("#EA5514"));
                    imglist.get(i).get(j).setBackgroundDrawable(getResources().getDrawable(R.drawable.check_on));
                    the_answer_lists.get(j).setAnswerState(1);
                    the_quesition_list.get(i).setQuestionState(1);
                } else {
                    txt.setTextColor(Color.parseColor("#595757"));
                    imglist.get(i).get(j).setBackgroundDrawable(getResources().getDrawable(R.drawable.check_off));
                    the_answer_lists.get(j).setAnswerState(0);
                    the_quesition_list.get(i).setQuestionState(1);
                }
            } else {
                // Single choice first clears every option of question i, the tapped one included,
                // so the check below finds 0 and the tapped option ends up as the only one
                // checked.
                for (int k = 0; k < the_answer_lists.size(); k++) {
                    the_answer_lists.get(k).setAnswerState(0);
                    imglist.get(i).get(k).setBackgroundDrawable(getResources().getDrawable(R.drawable.check_off));
                }
                if (the_answer_lists.get(j).getAnswerState() == 0) {
                    imglist.get(i).get(j).setBackgroundDrawable(getResources().getDrawable(R.drawable.check_on));
                    the_answer_lists.get(j).setAnswerState(1);
                    the_quesition_list.get(i).setQuestionState(1);
                } else {
                    the_answer_lists.get(j).setAnswerState(0);
                    the_quesition_list.get(i).setQuestionState(1);
                }
            }
        }
    }
}
