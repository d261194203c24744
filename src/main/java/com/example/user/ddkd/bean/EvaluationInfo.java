/*
 * Holds evaluation data as an untyped stars value on the outer object plus four inner classes.
 * They cover a rating triple, reviewer names and icon, a user wrapper, and a single evaluation
 * entry. All four are non-static inner classes, so creating any of them requires an enclosing
 * EvaluationInfo instance. Evaluate reaches the reviewer through EvaluationUser, whose own user
 * field is again untyped.
 */
package com.example.user.ddkd.bean;

public class EvaluationInfo extends Entity {
    /**
     * stars is declared Object rather than StarsInfo, so callers get whatever value was assigned
     * and must check its type before use.
     */
    private Object stars;

    public Object getStars() {
        return stars;
    }

    public void setStars(Object stars) {
        this.stars = stars;
    }

    public class EvaluationUser {
        /**
         * Typed Object, so the reviewer data inside is not typed by this class.
         */
        private Object user;

        public Object getUser() {
            return user;
        }

        public void setUser(Object user) {
            this.user = user;
        }
    }

    /**
     * Carries display data only: a real name, a nickname and an icon string.
     */
    public class EvaluatUser {
        private String realname;
        private String nickname;
        private String headicon;

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadicon() {
            return headicon;
        }

        public void setHeadicon(String headicon) {
            this.headicon = headicon;
        }
    }

    /**
     * Groups three double scores with no range check, so any value, including a negative one, is
     * stored as given.
     */
    public class StarsInfo {
        private double evaluate;
        private double arriveSpeed;
        private double serverRate;

        public double getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(double evaluate) {
            this.evaluate = evaluate;
        }

        public double getArriveSpeed() {
            return arriveSpeed;
        }

        public void setArriveSpeed(double arriveSpeed) {
            this.arriveSpeed = arriveSpeed;
        }

        public double getServerRate() {
            return serverRate;
        }

        public void setServerRate(double serverRate) {
            this.serverRate = serverRate;
        }
    }


    /**
     * Itself an Entity, describing one review with its id, reviewer wrapper, text, two scores and
     * two separate long timestamps, orderCreateDate and createDate.
     */
    public class Evaluate extends Entity {
        private String _id;
        private EvaluationUser user;
        private String detail;
        private long orderCreateDate;
        private double arriveSpeed;
        private double serverRate;
        private long createDate;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public EvaluationUser getUser() {
            return user;
        }

        public void setUser(EvaluationUser user) {
            this.user = user;
        }

        public long getOrderCreateDate() {
            return orderCreateDate;
        }

        public void setOrderCreateDate(long orderCreateDate) {
            this.orderCreateDate = orderCreateDate;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public double getArriveSpeed() {
            return arriveSpeed;
        }

        public void setArriveSpeed(double arriveSpeed) {
            this.arriveSpeed = arriveSpeed;
        }

        public double getServerRate() {
            return serverRate;
        }

        public void setServerRate(double serverRate) {
            this.serverRate = serverRate;
        }

        @Override
        public String toString() {
            // user is printed through EvaluationUser's inherited Object.toString, which shows the
            // class name and hash code rather than the wrapped user.
            return "Evaluate{" +
                    "_id='" + _id + '\'' +
                    ", user=" + user +
                    ", detail='" + detail + '\'' +
                    ", orderCreateDate=" + orderCreateDate +
                    ", arriveSpeed=" + arriveSpeed +
                    ", serverRate=" + serverRate +
                    ", createDate=" + createDate +
                    '}';
        }
    }
}
