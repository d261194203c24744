/*
 * One option of an exam question: its number, whether it is selected, and its text.
 */
package com.example.user.ddkd.bean;

/**
 * @desc 题目的一个选项
 */
public class Answer {
    private String answerId;//选项序号
    private int answerState;//0未选 1已选
    private String answerContent;//选项内容

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public int getAnswerState() {
        return answerState;
    }

    /**
     * Any int is accepted here; the field's note gives 0 as not selected and 1 as selected.
     */
    public void setAnswerState(int answerState) {
        this.answerState = answerState;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }
}
