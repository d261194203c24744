package com.example.user.ddkd.bean;

import java.io.Serializable;

/**
 * @desc 列表实体的基类，LrvCommentAdapter/ListBaseAdapter 的数据类型都继承它
 */
public class Entity implements Serializable {
}
