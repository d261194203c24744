/*
 * Holds one express order as a plain serializable record, where each private field is read and
 * written through a matching getter and setter with no logic between them. A few fields start with
 * set values (zhuantai 0, voice_iamge_state 2, voice_play_state false, expectTime empty); the rest
 * start at Java defaults. Identity rests only on _id: equals and hashCode both read it, so two
 * objects with the same _id count as the same order in hash-based collections whatever their other
 * fields hold.
 */
package com.example.user.ddkd.bean;

import java.io.Serializable;

public class QOrderInfo implements Serializable {
    /**
     * The sole key for equals and hashCode. It must be non-null before either is called, since
     * both call methods on it directly.
     */
    private String _id;//订单id号
    private String expressType;//快递类型
    private String expressUser;//收件人姓名
    private String expressTel;//收件人电话
    private String expressAddr;//收件地址
    private String startAddr;//寄件地址
    private double keepingDay;//保管天数
    private String spec;//物品规格
    private double price;//真实物品价格
    private double deduction;//现金抵扣
    private double disaccount;//优惠券优惠
    private double tips;//小费
    private double realPrice;//真实金额
    private double fee;//手续费
    private String vcode;//快递单号
    private String voice;//语音
    private int orderType;//用户类型
    private long createDate;//创建时间
    private int state;// 订单状态
    private String remark;// 备注
    private boolean isDelivery;//true自营，false平台
    private String recMobile;//发件人电话
    private int count;//物品数量
    private String recAddr;//发件地址
    private int starts;//五角星
    private String bespeak;//预约时间yyyy-MM-dd-HH:mm
    /**
     * Starts at 0, which the trailing note lists as closed. The setter accepts any int, so the
     * listed range is not enforced here.
     */
    private int zhuantai = 0;//订单状态 (0代表已关闭1代表未付款/2表示用户已经付款/3表示:折、4表示：意)
    /**
     * Starts at 2, which the note gives as closed, so a new order shows its voice control as not
     * playing until this is set to 1.
     */
    private int voice_iamge_state = 2;//1代表播放 2代表关闭
    private boolean voice_play_state = false;//播放按钮
    private String ownerSex;
    private double commission;//佣金=快递费*百分比

    /**
     * Starts as an empty string rather than null, so reading it before any set yields "".
     */
    private String expectTime="";//用户 期望上门时间
    private String goodsType;//物品类型
    private double upperIncome;// 上级店铺收益
    private String upperWorker;// 上级店铺
    /**
     * A boxed Double, unlike the other money fields. It is null until set, and unboxing it while
     * null throws a NullPointerException.
     */
    private Double receiverIncome;// 接单人代收款
    public Double getReceiverIncome() {
        return receiverIncome;
    }
    public void setReceiverIncome(Double receiverIncome) {
        this.receiverIncome = receiverIncome;
    }
    /**
     * isDelivery, upperIncome and upperWorker have getters but no setters in this class. Through
     * these methods their values stay at the defaults false, 0.0 and null.
     */
    public boolean isDelivery() {
        return isDelivery;
    }
    public double getUpperIncome() {
        return upperIncome;
    }
    public String getUpperWorker() {
        return upperWorker;
    }

    /**
     * Typed as Object, so no coordinate format is fixed here and callers must cast whatever was
     * stored.
     */
    private Object startLoc;//开始经纬度
    private Object endLoc;//结束经纬度
    public String getStartAddr() {
        return startAddr;
    }
    public void setStartAddr(String startAddr) {
        this.startAddr = startAddr;
    }
    public Object getStartLoc() {
        return startLoc;
    }

    public void setStartLoc(Object startLoc) {
        this.startLoc = startLoc;
    }

    public Object getEndLoc() {
        return endLoc;
    }
    public void setEndLoc(Object endLoc) {
        this.endLoc = endLoc;
    }
    public double getKeepingDay() {
        return keepingDay;
    }

    public void setKeepingDay(double keepingDay) {
        this.keepingDay = keepingDay;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public void setExpectTime(String expectTime) {
        this.expectTime = expectTime;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }



    public boolean isVoice_play_state() {
        return voice_play_state;
    }

    public void setVoice_play_state(boolean voice_play_state) {
        this.voice_play_state = voice_play_state;
    }

    public String getOwnerSex() {
        return ownerSex;
    }

    public void setOwnerSex(String ownerSex) {
        this.ownerSex = ownerSex;
    }

    public int getVoice_iamge_state() {
        return voice_iamge_state;
    }

    public void setVoice_iamge_state(int voice_iamge_state) {
        this.voice_iamge_state = voice_iamge_state;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getTips() {
        return tips;
    }

    public void setTips(double tips) {
        this.tips = tips;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(double realPrice) {
        this.realPrice = realPrice;
    }

    public double getDeduction() {
        return deduction;
    }

    public void setDeduction(double deduction) {
        this.deduction = deduction;
    }

    public double getDisaccount() {
        return disaccount;
    }

    public void setDisaccount(double disaccount) {
        this.disaccount = disaccount;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public int getResState() {
        return resState;
    }

    /**
     * Declared after its getter, which Java allows since field order does not affect access. It
     * defaults to 0.
     */
    private int resState;
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setResState(int resState) {
        this.resState = resState;
    }

    public String getExpressType() {
        return expressType;
    }

    public void setExpressType(String expressType) {
        this.expressType = expressType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getExpressUser() {
        return expressUser;
    }

    public void setExpressUser(String expressUser) {
        this.expressUser = expressUser;
    }

    public String getRecMobile() {
        return recMobile;
    }

    public void setRecMobile(String recMobile) {
        this.recMobile = recMobile;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRecAddr() {
        return recAddr;
    }

    public void setRecAddr(String recAddr) {
        this.recAddr = recAddr;
    }

    public int getStarts() {
        return starts;
    }

    public void setStarts(int starts) {
        this.starts = starts;
    }

    public String getExpressAddr() {
        return expressAddr;
    }

    public void setExpressAddr(String expressAddr) {
        this.expressAddr = expressAddr;
    }

    public String getExpressTel() {
        return expressTel;
    }

    public void setExpressTel(String expressTel) {
        this.expressTel = expressTel;
    }

    public String getBespeak() {
        return bespeak;
    }

    public void setBespeak(String bespeak) {
        this.bespeak = bespeak;
    }

    public int getZhuantai() {
        return zhuantai;
    }

    public void setZhuantai(int zhuantai) {
        this.zhuantai = zhuantai;
    }
    /**
     * The same reference returns true at once, and null or any other runtime class, including a
     * subclass, returns false. Otherwise only the _id strings are compared: two instances with _id
     * "a1" but states 1 and 2 are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(this ==obj){
            return true;
        }
        if(obj ==null || getClass() != obj.getClass()){
            return false;
        }
        QOrderInfo qOrderInfo = (QOrderInfo)obj;
        return _id.equals(qOrderInfo._id);
    }

    /**
     * Matches equals by hashing only _id, so equal objects land in the same bucket. Changing _id
     * after the object is put in a HashSet or HashMap leaves the entry under its old hash.
     */
    @Override
    public int hashCode() {
        return _id.hashCode();
    }
}
