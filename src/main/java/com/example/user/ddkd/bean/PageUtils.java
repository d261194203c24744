/*
 * Holds one exam paper: pageId, status and title can only be set, and the list of QuestionInfo
 * items is the one field that can also be read back.
 */
package com.example.user.ddkd.bean;

import java.util.ArrayList;

/**
 * @desc 一套考试题
 */
public class PageUtils {
    private String pageId;
    private String status;
    private String title;
    /**
     * Stays null until setQuestions runs, so getQuestions returns null for a paper that has not
     * been filled.
     */
    private ArrayList<QuestionInfo> questions;

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<QuestionInfo> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<QuestionInfo> questions) {
        this.questions = questions;
    }
}
