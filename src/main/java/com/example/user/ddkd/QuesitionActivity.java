/*
 * Runs a ten-question single-choice quiz, picking one of two fixed question sets and its answer
 * key from an intent extra. onCreate fills the answer key, initData builds a PageUtils of
 * QuestionInfo and Answer objects, and initView inflates one question view per entry with its
 * option rows. The click listeners change the shared answer states and checkbox images. Submit
 * turns each question's states into a code string, compares it with the key, saves the ids of
 * wrong questions to preferences and opens the result screen with the number right.
 */
package com.example.user.ddkd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.bean.Answer;
import com.example.user.ddkd.bean.PageUtils;
import com.example.user.ddkd.bean.QuestionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *
 * 答题页面
 */
public class QuesitionActivity extends BaseActivity implements OnClickListener {
    private ImageView steps;
    private LinearLayout test_layout;// 存放题目View
    /**
     * Outer index is the question position and inner index the option position, matching
     * the_quesition_list; the click listeners use it to redraw checkboxes, so it must be filled in
     * the same order initView adds views.
     */
    private ArrayList<ArrayList<ImageView>> imglist = new ArrayList<ArrayList<ImageView>>();

    private View que_view;// 题目布局
    private View ans_view;// 答案布局

    private LayoutInflater xInflater;
    private PageUtils page;
    private TextView fanhui, commit;

    /**
     * Preferences key for the set of wrong question ids (as "1".."10") written on each submit and
     * read back in review mode.
     */
    private static final String QUESTION_SHARE = "quesition_errorNum";
    private SharedPreferences sharedPreferences;

    /**
     * 题目列表
     */
    private String[] quesition;
    private String[] quesition1 = {
            "1.捎客在配送过程中，不慎将包裹损坏应怎么处理？",
            "2.捎客接单后，应该在多长时间内送给顾客？",
            "3.捎客接单后，因自身原因无法及时配送，应该如何处理？",
            "4.捎客接单后，按要求应该将包裹如何处理？",
            "5.捎客在配送过程中，接到顾客电话，要求捎客在指定时间配送时，应该怎么处理？",
            "6.捎客接单后，发现顾客信息有误，无法正常取件或者配送时，应该如何处理？",
            "7.捎客在配送过程中，遇到蛮不讲理的顾客时，应该如何应对？",
            "8.捎客接单时，发现有人恶意刷单，应该如何处理？",
            "9.捎客在接单时，发现顾客有多个包裹，但是只下了一个订单，应该如何处理？",
            "10.捎客在配送过程中出现以下情况，错误的做法是？"};

    private String[] quesition2 = {
            "1.捎客在接万能捎订单时，下列做法错误的是？",
            "2.捎客接单后，因自身原因无法及时完成，应该如何处理？",
            "3.捎客误抢单后，下列做法不合理的是？",
            "4.捎客发现顾客订单内有违法内容时，该怎么做?",
            "5.捎客在执行订单过程中，遇到蛮不讲理的顾客时，应该如何应对？",
            "6.在遇到异性限制进出的区域（如宿舍）时，哪个做法是错误的？",
            "7.如果接单太多忙不过来一直被顾客催促，该如何处理？",
            "8.捎客接单后，应该在多长时间内送给顾客？",
            "9.捎客接单时，发现有人恶意刷单，应该如何处理？",
            "10.捎客完成万能捎订单后，按要求应该将物品如何处理？"};
    /**
     * 答案列表
     */
    private String[][] answer;
    private String[][] answer1 = {
            {"A．偷偷将包裹处理掉", "B．请求公司帮忙处理", "C．主动跟顾客解释、道歉，情况严重则照价赔偿",
                    "D．将包裹退还给快递公司"},
            {"A．抢单后1小时", "B．抢单后2小时", "C．抢单后24小时", "D．无所谓，看自己的时间安排"},
            {"A．与顾客协商配送时间，并在指定时间内送达", "B．要求顾客取消订单", "C．擅自取消订单",
                    "D．先忙自己的事情，忙完之后再配送"},
            {"A．送到宿舍楼下，让顾客下楼取件", "B．存放在宿管阿姨处", "C．让顾客上门取件", "D．送到顾客宿舍门口"},
            {"A．拒绝顾客请求", "B．要求顾客取消订单", "C．擅自取消订单", "D．与顾客协商配送时间，并在指定时间内送达"},
            {"A．擅自取消订单", "B．直接忽略该订单，等顾客主动联系", "C．主动联系顾客，获取正确信息，并礼貌提醒顾客下次修改信息，按时完成订单配送",
                    "D．打电话吐槽顾客，要求顾客下次要注意"},
            {"A．保持微笑，耐心解释", "B．置之不理", "C．得理不饶人，绝不退让", "D．没有打一架解决不了的事情"},
            {"A．立即举报该顾客", "B．配合该顾客刷单", "C．当作不知道", "D．视情况而定"},
            {"A．只拿其中一个，其他装作不知道", "B．全部带走配送给顾客", "C．擅自取消订单",
                    "D．主动联系顾客，告知顾客原委，让其再次下单"},
            {"A．将包裹送到顾客宿舍门口时，发现宿舍门关着，应先敲门问好", "B．发现有人诋毁“快捎”，应该及时出面解释",
                    "C．有人跟捎客获取顾客信息，可以趁机敲诈一笔", "D．捎客在配送过程中不慎将包裹丢失，应照价赔偿"}};
    private String[][] answer2 = {
            {"A、不管自己能不能满足顾客要求直接抢单", "B、仔细阅读顾客订单描述，结合自身情况理性接单",
                    "C、发现自己能力未能满足顾客需求时，放弃抢单",
                    "D、抢单后，养成习惯点执行按钮，以防自己在执行订单过程中顾客取消订单，浪费自己的宝贵时间"},
            {"A．与顾客协商时间，并在得到顾客同意之后在指定时间内执行", "B．直接拒绝顾客，让顾客自己执行",
                    "C．不与顾客协商，直接先忙自己的事情，忙完之后再执行", "D.置之不理"},
            {"A、若捎客有能力完成订单，需及时执行", "B、无法完成时，联系顾客取消订单，说明原委并道歉",
                    "C、反正自己完成不了，置之不理", "D.立即联系发捎友（用户），告知其订单很快送到"},
            {"A、立即举报该顾客", "B、事不关己，高高挂起", "C、执意抢单，协助顾客做违法的事情",
                    "D、不举报该顾客，趁机讹诈他一笔"},
            {"A．保持微笑，耐心解释", "B．置之不理", "C．得理不饶人，绝不退让", "D．没有打一架解决不了的事情"},
            {"A.怪顾客信息填写不全，置之不理", "B.打电话跟顾客联系，与顾客协商执行方式与地点",
                    "C.若情况不允许，与顾客协商取消订单", "D.与宿舍阿姨协商，争取能够进入并完成任务"},
            {"A.挂电话不接，等到可以执行的时候再打过去", "B.打电话给快捎客服要求后台取消接单",
                    "C.尽责执行，并告诉顾客会尽快处理，稍安勿躁", "D.不接电话也不去执行，任由顾客催促"},
            {"A．抢单后1小时", "B．抢单后2小时", "C．抢单后24小时", "D．无所谓，看自己的时间安排"},
            {"A．立即举报该顾客", "B．配合该顾客刷单", "C．当作不知道", "D．视情况而定"},
            {"A．送到宿舍楼下，让顾客下楼取件", "B．存放在宿管阿姨处", "C．让顾客上门取件", "D．送到顾客宿舍门口"}};
    /**
     * True when the intent asks for the second question set; it also selects the second answer key
     * and is passed on to the result screen.
     */
    private boolean wnsQues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_quesition);
        xInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        // map receives each question's submitted answer code and result holds the key; both must
        // exist before initData, which reads result in review mode.
        map = new HashMap<String, String>();
        result = new HashMap<String, String>();
        wnsQues = getIntent().getBooleanExtra("wnsQues", false);
        // Each key value has one character per option in A–D order, with '1' on the correct
        // option, so "0010" means C is right.
        if (wnsQues) {
            quesition = quesition2;
            answer = answer2;
            result.put("1", "1000");
            result.put("2", "1000");
            result.put("3", "0010");
            result.put("4", "1000");
            result.put("5", "1000");
            result.put("6", "1000");
            result.put("7", "0010");
            result.put("8", "1000");
            result.put("9", "1000");
            result.put("10", "0001");

        }else{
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
        }
        // appearNum turns on review mode, which uses the saved wrong ids to decide which questions
        // are pre-answered.
        appearNum = getIntent().getBooleanExtra("appearError", false);
        appearReturn = getIntent().getBooleanExtra("Need", false);
        // initData must run before initView, because initView reads the page that initData builds.
        initData();
        initView();
        fanhui = (TextView) findViewById(R.id.tv_head_fanghui);
        commit = (TextView) findViewById(R.id.submit);
        steps = (ImageView) findViewById(R.id.steps);
        // Step mode shows the step image and hides the back button, so this screen can only be
        // left by submitting.
        if (getIntent().getBooleanExtra("isSteps", false)) {
            steps.setVisibility(View.VISIBLE);
            fanhui.setVisibility(View.GONE);
        }
        fanhui.setOnClickListener(this);
        commit.setOnClickListener(new submitOnClickListener(page));
    }

    private boolean appearNum;
    // 设置正确答案(顺序)
    private Map<String, String> result;

    private boolean appearReturn;

    private Map<String, String> map;

    /**
     * 初始化数据
     */
    private void initData() {
        ArrayList<QuestionInfo> list = new ArrayList<QuestionInfo>();
        // Returns null when nothing has been saved yet; it is only read inside review mode.
        Set<String> quesitionErrorNum = sharedPreferences.getStringSet(QUESTION_SHARE, null);
        for (int i = 0; i < quesition.length; i++) {
            QuestionInfo info = new QuestionInfo();
            info.setContent(quesition[i]);
            ArrayList<Answer> answers = new ArrayList<Answer>();
            // Review mode: a question whose id is in the saved wrong set is shown blank, marked
            // wrong and left unanswered, so it must be answered again before submit; every other
            // question is filled from the key and counts as answered.
            if (appearNum) {
                if (quesitionErrorNum.contains(String.valueOf(i + 1))) {
                    for (int j = 0; j < answer[i].length; j++) {
                        Answer ans = new Answer();
                        ans.setAnswerId(String.valueOf(j));
                        ans.setAnswerState(0);
                        ans.setAnswerContent(answer[i][j]);
                        answers.add(ans);
                    }
                    info.setIsRight(2);
                    info.setQuestionState(0);
                }else{
                    // The key string is split into characters, one per option; for "0010" the
                    // states become 0, 0, 1, 0, so option C shows as checked.
                    char[] chars = result.get(String.valueOf(i + 1)).toCharArray();
                    for (int j = 0; j < answer[i].length; j++) {
                        Answer ans = new Answer();
                        ans.setAnswerId(String.valueOf(j));
                        ans.setAnswerState(Integer.valueOf(""+chars[j]));
                        ans.setAnswerContent(answer[i][j]);
                        answers.add(ans);
                    }
                    info.setIsRight(1);
                    info.setQuestionState(1);
                }
            } else {
                for (int j = 0; j < answer[i].length; j++) {
                    Answer ans = new Answer();
                    ans.setAnswerId(String.valueOf(j));
                    ans.setAnswerState(0);
                    ans.setAnswerContent(answer[i][j]);
                    answers.add(ans);
                }
                // Normal mode: every option starts unchecked and every question unanswered, so
                // submit rejects the quiz until each one has a choice.
                info.setQuestionState(0);
                info.setIsRight(0);
            }
            info.setAnswers(answers);
            // Ids are the 1-based position as a string, the same form used as keys in result and
            // in the saved wrong set.
            info.setQuestionId(String.valueOf(i + 1));
            // Every question gets type "0", so set always appends the single-choice tag and the
            // single-choice branch of the option click handler always runs.
            info.setType("0");
            list.add(info);
        }
        page = new PageUtils();
        page.setPageId("000");
        page.setStatus("0");
        page.setTitle("欢迎您使用快捎-捎客端");
        page.setQuestions(list);
    }

    private ArrayList<QuestionInfo> the_quesition_list;
    private ArrayList<Answer> the_answer_list;
    private ArrayList<ImageView> imglist2;

    /**
     * Builds the whole quiz at once; imglist is only appended to, so calling this again would put
     * the new rows after the old ones and break the question-to-index match.
     */
    private void initView() {
        test_layout = (LinearLayout) findViewById(R.id.lly_test);
        the_quesition_list = page.getQuestions();
        for (int i = 0; i < the_quesition_list.size(); i++) {
            que_view = xInflater.inflate(R.layout.layout_quesition_item, null);
            TextView txt_que = (TextView) que_view.findViewById(R.id.txt_question_item);
            TextView errorReword = (TextView) que_view.findViewById(R.id.errorReword);
            LinearLayout lly_ans = (LinearLayout) que_view.findViewById(R.id.lly_answer);
            // Type "1" marks a multiple-choice question; any other value is treated as single
            // choice.
            if (the_quesition_list.get(i).getType().equals("1")) {// 多选题
                set(txt_que, the_quesition_list.get(i).getContent(), 1);// 变色处理
            } else {// 单选题
                set(txt_que, the_quesition_list.get(i).getContent(), 0);
            }
            // isRight is 1 for questions pre-filled from the key in review mode and 2 for ones
            // answered wrongly last time; 0 leaves the label hidden.
            if (the_quesition_list.get(i).getIsRight() == 1) {
                errorReword.setText("正确");
                errorReword.setVisibility(View.VISIBLE);
            }else if(the_quesition_list.get(i).getIsRight() == 2){
                errorReword.setText("错误");
                errorReword.setTextColor(getResources().getColor(R.color.color_red));
                errorReword.setVisibility(View.VISIBLE);
            }
            the_answer_list = the_quesition_list.get(i).getAnswers();
            // A new list for each question, filled in the same order as the_answer_list so option
            // j maps to image j.
            imglist2 = new ArrayList<ImageView>();
            for (int j = 0; j < the_answer_list.size(); j++) {
                ans_view = xInflater.inflate(R.layout.layout_quesition_answer, null);
                TextView txt_ans = (TextView) ans_view.findViewById(R.id.txt_answer_item);
                ImageView img = (ImageView) ans_view.findViewById(R.id.image);
                // Review mode may preload state 1, so the initial checkbox image follows the
                // stored state and not just unchecked.
                if (the_answer_list.get(j).getAnswerState() == 1) {
                    img.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_on));
                } else {
                    img.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_off));
                }
                imglist2.add(img);
                txt_ans.setText(the_answer_list.get(j).getAnswerContent());
                LinearLayout lly_ans_text = (LinearLayout) ans_view.findViewById(R.id.lly_answer_size);
                // Each listener keeps the question and option positions plus a reference to that
                // question's own answer list, because the_answer_list is reassigned on every loop
                // pass.
                lly_ans_text.setOnClickListener(new answerItemOnClickListener(i, j, the_answer_list, txt_ans));
                lly_ans.addView(ans_view);
            }
            imglist.add(imglist2);
            test_layout.addView(que_view);
        }
    }

    /**
     *
     * 在题目后追加单选或多选标记并设置其样式的方法
     */
    private void set(TextView textView, String text, int type) {
        String text_que;
        if (type == 1) {
            text_que = text + "*[多选题]";// [多选题]
        } else {
            text_que = text + "*[单选题]";
        }
        // len1 is where the appended tag starts and len2 the end of the full text, so the three
        // spans style only the tag, for example the last six characters of "1.abc*[单选题]".
        int len1 = text.length();
        int len2 = text_que.length();
        SpannableString message = new SpannableString(text_que);
        // AbsoluteSizeSpan with a single argument takes the size in pixels, so the tag is drawn at
        // 26 px whatever the screen density.
        message.setSpan(new AbsoluteSizeSpan(26), len1, len2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 设置字号大小
        message.setSpan(new StyleSpan(Typeface.BOLD), len1, len2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 加粗
        message.setSpan(new ForegroundColorSpan(Color.RED), len1, len2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 变色
        textView.setText(message);
    }

    // 答案点击事件处理
    class answerItemOnClickListener implements OnClickListener {
        private int questionPos;// 表示问题的id(第几个问题)
        private int answerPos;
        private ArrayList<Answer> the_answer_lists;
        private TextView txt;

        public answerItemOnClickListener(int i, int j, ArrayList<Answer> the_answer_list, TextView txt) {
            super();
            this.questionPos = i;
            this.answerPos = j;
            this.the_answer_lists = the_answer_list;
            this.txt = txt;
        }

        @Override
        public void onClick(View v) {
            // Multiple choice toggles only the clicked option and also changes its text colour;
            // either way the question counts as answered.
            if (the_quesition_list.get(questionPos).getType().equals("1")) {// 多选题

                if (the_answer_lists.get(answerPos).getAnswerState() == 0) {
                    txt.setTextColor(Color.parseColor("#EA5514"));
                    ArrayList<ImageView> img_select = imglist.get(questionPos);
                    img_select.get(answerPos).setBackgroundDrawable(getResources().getDrawable(R.drawable.check_on));
                    the_answer_lists.get(answerPos).setAnswerState(1);
                    the_quesition_list.get(questionPos).setQuestionState(1);
                } else {
                    txt.setTextColor(Color.parseColor("#595757"));
                    ArrayList<ImageView> img_select = imglist.get(questionPos);
                    img_select.get(answerPos).setBackgroundDrawable(getResources().getDrawable(R.drawable.check_off));
                    the_answer_lists.get(answerPos).setAnswerState(0);
                    the_quesition_list.get(questionPos).setQuestionState(1);
                }
            } else {
                // Single choice first clears every option of this question, both state and image,
                // so at most one option stays selected.
                for (int i = 0; i < the_answer_lists.size(); i++) {
                    the_answer_lists.get(i).setAnswerState(0);
                    ArrayList<ImageView> img_select = imglist.get(questionPos);
                    img_select.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.check_off));
                }
                // After the clearing loop the clicked option has state 0, so this path checks it
                // and marks the question answered.
                if (the_answer_lists.get(answerPos).getAnswerState() == 0) {
                    ArrayList<ImageView> img_select = imglist.get(questionPos);
                    img_select.get(answerPos).setBackgroundDrawable(getResources().getDrawable(R.drawable.check_on));
                    the_answer_lists.get(answerPos).setAnswerState(1);
                    the_quesition_list.get(questionPos).setQuestionState(1);
                } else {
                    the_answer_lists.get(answerPos).setAnswerState(0);
                    the_quesition_list.get(questionPos).setQuestionState(1);
                }
            }
        }
    }

    /**
     *
     * 提交答案监听器
     */
    class submitOnClickListener implements OnClickListener {
        private PageUtils page;

        public submitOnClickListener(PageUtils page) {
            super();
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            String answerCode = "";// 表示答案组合数字(010101)
            boolean isQuestionOver = true;
            // Questions are checked in order; the first unanswered one shows a toast naming its
            // 1-based number and stops the loop, leaving the quiz open.
            for (int i = 0; i < the_quesition_list.size(); i++) {
                the_answer_list = the_quesition_list.get(i).getAnswers();
                if (the_quesition_list.get(i).getQuestionState() == 0) {// 判断该题是否完成
                    Toast.makeText(getApplicationContext(), "您第" + (i + 1) + "题没有答完", Toast.LENGTH_LONG).show();
                    isQuestionOver = false;
                    break;
                } else {
                    // The code string joins the option states in order, for example choosing C
                    // gives "0010", which can be compared directly with the key string.
                    answerCode = "";
                    for (int j = 0; j < the_answer_list.size(); j++) {
                        answerCode += the_answer_list.get(j).getAnswerState();
                    }
                    map.put(the_quesition_list.get(i).getQuestionId(), answerCode);
                }
            }
            if (isQuestionOver) {

                int right = 0;
                Set<String> quesitionErrorNum = new HashSet<String>();
                // A question counts as right only if its code equals the key exactly, so any extra
                // or missing checked option makes it wrong.
                Iterator<String> iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    String id = iterator.next();
                    if (!map.get(id).equals(result.get(id))) {
                        // 错误记录
                        quesitionErrorNum.add(id);
                    } else {
                        right++;
                    }
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The new wrong set replaces the saved one as a whole; an empty set is saved when
                // every answer is right.
                editor.putStringSet(QUESTION_SHARE, quesitionErrorNum);
                editor.commit();
                Intent intent = new Intent(QuesitionActivity.this, Quesition_Result.class);
                intent.putExtra("right", right);
                if (wnsQues)
                    intent.putExtra("wnsQues", wnsQues);
                startActivity(intent);
                // The map is cleared once its codes have been scored, and the activity is then
                // closed through AppManager.
                map.clear();// 清空map
                AppManager.getInstance().finishActivity(QuesitionActivity.this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The header back button closes the quiz without saving anything.
            case R.id.tv_head_fanghui:
                AppManager.getInstance().finishActivity(QuesitionActivity.this);
                break;
        }
    }
}
