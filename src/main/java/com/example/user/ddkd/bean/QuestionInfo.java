/*
 * Holds one exam question with its answer options. Two int flags change as the user answers:
 * questionState marks whether the question was answered and isRight holds the judged result. type
 * decides single or multiple choice.
 */
package com.example.user.ddkd.bean;

import java.util.ArrayList;

/**
 * @desc 考试题目
 */
public class QuestionInfo {
    private String content;//题目内容
    /**
     * Null until setAnswers runs.
     */
    private ArrayList<Answer> answers;//选项
    private String questionId;//题号 "1".."10"
    private String type;//"1"为多选题，其他为单选题
    /**
     * Starts at 0 and stays there until a judgement writes 1 or 2 through setIsRight.
     */
    private int isRight;//0未判定 1正确 2错误
    private int questionState;//0未作答 1已作答

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<Answer> answers) {
        this.answers = answers;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public int getQuestionState() {
        return questionState;
    }

    public void setQuestionState(int questionState) {
        this.questionState = questionState;
    }
}
