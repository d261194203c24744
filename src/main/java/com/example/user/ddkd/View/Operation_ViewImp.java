package com.example.user.ddkd.View;

import java.util.HashMap;

/**
 * 选择学校页面的View接口。Operation_Presenter和GetLocation_newPresenter都把同一个Activity
 * 转成各自需要的接口，所以这里同时继承GetLocation_Viewimp和LoginOutTimeImpl。
 */
public interface Operation_ViewImp extends GetLocation_Viewimp, LoginOutTimeImpl {
    //获取字母索引
    void getAlphsIndex(HashMap<String, Integer> indexer);
}
