/*
 * Holds an invite code with the share title, text and address, all read-only through getters. The
 * nested ReceiverInfo reads a referred user in two steps: first its user object, then realname and
 * headicon.
 */
package com.example.user.ddkd.bean;

/**
 * @desc 邀请码信息（ks.worker.createTicket），分享链接为 shareUrl + "=" + ticket
 */
public class RecommendInfo {
    private String ticket;//邀请码
    private String title;//分享标题
    private String content;//分享内容
    private String shareUrl;//分享地址

    public String getTicket() {
        return ticket;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * 邀请记录中的被邀请人：receiver = {"user":{"realname":..,"headicon":..}}，
     * 外层取user，再由user转成本类取姓名和头像
     */
    public static class ReceiverInfo {
        /**
         * Typed Object because it holds the nested user structure, which is converted again into
         * ReceiverInfo to read the name and avatar.
         */
        private Object user;
        private String realname;//姓名
        private String headicon;//头像

        public Object getUser() {
            return user;
        }

        public String getRealname() {
            return realname;
        }

        public String getHeadicon() {
            return headicon;
        }
    }
}
