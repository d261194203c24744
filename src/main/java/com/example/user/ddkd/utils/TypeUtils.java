/*
 * Names an object's type by comparing its runtime class's simple name with fixed strings, and
 * reports null as "Null".
 */
package com.example.user.ddkd.utils;

/**
 * <p>Description: 查询变量的类型类</p>
 */
public class TypeUtils{
    public static final String BOOLEAN = "Boolean";
    public static final String BYTE = "Byte";
    public static final String CHAR = "Character";
    public static final String DOUBLE = "Double";
    public static final String FLOAT = "Float";
    public static final String INT = "Integer";
    public static final String LONG = "Long";
    public static final String CLASS = "Class";
    public static final String STRING = "String";
    public static final String NULL = "Null";


    /**
     * 获取类型
     * @param o 对象
     * @return 类型
     */
    public static String getType(Object o) {
        String type;
        if (o == null) {
            type =  NULL;
        }
        else {
            // getSimpleName drops the package and keeps array brackets, so a String[] gives
            // "String[]" and isString returns false for it.
            type = o.getClass().getSimpleName();
        }
        return type;
    }


    /**
     * 判断是否是字串
     * @param o 对象
     * @return boolean
     */
    public static Boolean isString(Object o) {
        // True only when the runtime class's simple name is exactly "String".
        return getType(o).equals(STRING);
    }

    /**
     * 判断是否是空类型
     * @param o 对象
     * @return boolean
     */
    public  static Boolean isNull(Object o) {
        // True for null, and also for any object whose class's simple name is "Null".
        return getType(o).equals(NULL);
    }
}
