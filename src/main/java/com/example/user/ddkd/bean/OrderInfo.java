/*
 * Serializable order record holding customer, courier, pricing, payment, verification image, voice
 * prompt and route data, read and written through plain accessors. Fields are declared between
 * methods, which changes nothing in Java. goods_img, isDelivery, upperWorker and upperIncome have
 * getters but no setters, so they only get values through direct field writes. Two String fields
 * start as empty strings instead of null, and realPrice is a boxed Double, so defaults differ from
 * field to field; toString prints most fields but not all of them.
 */
package com.example.user.ddkd.bean;

import java.io.Serializable;

/**
 * @desc 订单实体
 */
public class OrderInfo implements Serializable {
    /**
     * Has its own accessors but is left out of toString.
     */
    private String id_card_no;

    public String getId_card_no() {
        return id_card_no;
    }

    public void setId_card_no(String id_card_no) {
        this.id_card_no = id_card_no;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing OrderInfo. It is not
     * Serializable, and no field is declared with this type; startLoc and endLoc are plain Object.
     */
    public class LocationInfo{
        private Object coordinates;

        public Object getCoordinates() {
            return coordinates;
        }

        public void setCoordinates(Object coordinates) {
            this.coordinates = coordinates;
        }
    }
    private String _id;//订单id
    /**
     * A primitive that reads 0.0 when never set; realPrice below stays null instead.
     */
    private double price;//订单价格
    private String recUser;//订单收货人
    private String recAddr;//订单收货地址
    private String recMobile;//订单收货人电话
    private String remark;//订单备注
    private String spec;
    private String expressCompany;//订单快递公司
    private String expressAddr;//订单快递地址
    private String expressTel;//订单快递电话
    private String expressType;//订单快递类型
    private String expressUser;//订单快递员
    /**
     * tips, fee, commission, packFee and receiverIncome are separate doubles, and this class never
     * sums them or derives one from another.
     */
    private double tips;//订单小费
    /**
     * An int here, while OnsStateInfo keeps its orderType as a double, so convert one before
     * comparing the two.
     */
    private int orderType;//订单类型
    private long createDate;//订单创建日期
    private int starts;

    /**
     * Stored as a String, so leading zeros in a code are kept.
     */
    private String vcode;//订单验证码
    /**
     * payType and payState are independent ints; setting one leaves the other unchanged.
     */
    private int payType;//支付类型
    private int payState;
    private String goods_img;

    public String getGoods_img() {
        return goods_img;
    }

    public String getStu_card() {
        return stu_card;
    }

    public void setStu_card(String stu_card) {
        this.stu_card = stu_card;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    /**
     * Both hold image references as strings, and toString prints both.
     */
    private String stu_card;//学生卡图片
    private String id_card;//身份证图片

    private int execState;//接单状态
    private double commission;//跑腿员佣金
    /**
     * A double, so a fractional value is kept as given.
     */
    private double keepingDay;
    private String voice;//语音播放路径
    /**
     * Playback UI state stored on the bean itself; as ordinary non-transient fields, both are
     * serialized and printed with the rest of the order.
     */
    private int voice_image_state;//语音提示图标显示状态
    private boolean voice_play_state;//语音播放状态
    private String ownerSex;//下单人性别
    private String shortphone;//快推短号
    /**
     * Starts as an empty string, so getUpperWorker returns "" rather than null when nothing was
     * written.
     */
    private String upperWorker = "";//上游用户名
    /**
     * Has no setter, so it stays false unless the field is written directly.
     */
    private boolean isDelivery;

    public boolean isDelivery() {
        return isDelivery;
    }

    private double fee;//代取手续费
    /**
     * Both are untyped. If an order is serialized while either one holds a non-Serializable
     * object, Java serialization throws NotSerializableException.
     */
    private Object startLoc;//起点坐标
    private Object endLoc;//终点坐标
    /**
     * A boxed Double that defaults to null, so assigning an unset getRealPrice() to a double
     * throws NullPointerException on unboxing. Example: with neither value supplied, price reads
     * 0.0 but realPrice is null.
     */
    private Double realPrice;
    private double upperIncome;//上游收益
    private String startAddr;
    private String senderMobile;

    public String getExpectTime() {
        return expectTime;
    }

    /**
     * Starts as an empty string, but setExpectTime(null) still stores null, so callers cannot
     * count on a non-null value.
     */
    private String expectTime = "";//预计送达时间、

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    private String goodsType;

    public String getRecUser() {
        return recUser;
    }

    public double getWeight() {
        return weight;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setRecUser(String recUser) {
        this.recUser = recUser;
    }

    public void setExpectTime(String expectTime) {
        this.expectTime = expectTime;
    }

    /**
     * expressNo is set and read through its accessors but does not appear in toString.
     */
    private double weight;//重量
    private String expressNo;//物流单号

    private double receiverIncome;
    private double packFee;
    public double getPackFee() {
        return packFee;
    }

    public double getReceiverIncome() {
        return receiverIncome;
    }

    public void setReceiverIncome(double receiverIncome) {
        this.receiverIncome = receiverIncome;
    }

    public void setPackFee(double packFee) {
        this.packFee = packFee;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getShortphone() {
        return shortphone;
    }

    public void setShortphone(String shortphone) {
        this.shortphone = shortphone;
    }

    public double getKeepingDay() {
        return keepingDay;
    }

    public void setKeepingDay(double keepingDay) {
        this.keepingDay = keepingDay;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }


    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public int getVoice_image_state() {
        return voice_image_state;
    }

    public void setVoice_image_state(int voice_image_state) {
        this.voice_image_state = voice_image_state;
    }

    public boolean isVoice_play_state() {
        return voice_play_state;
    }

    public void setVoice_play_state(boolean voice_play_state) {
        this.voice_play_state = voice_play_state;
    }

    public int getExecState() {
        return execState;
    }

    public void setExecState(int execState) {
        this.execState = execState;
    }

    public String getOwnerSex() {
        return ownerSex;
    }

    public void setOwnerSex(String ownerSex) {
        this.ownerSex = ownerSex;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    /**
     * An int with no range check, so any value set is kept.
     */
    public int getStarts() {
        return starts;
    }

    public void setStarts(int starts) {
        this.starts = starts;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getRecAddr() {
        return recAddr;
    }

    public void setRecAddr(String recAddr) {
        this.recAddr = recAddr;
    }

    public String getRecMobile() {
        return recMobile;
    }

    public void setRecMobile(String recMobile) {
        this.recMobile = recMobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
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

    public String getExpressType() {
        return expressType;
    }

    public void setExpressType(String expressType) {
        this.expressType = expressType;
    }

    public String getExpressUser() {
        return expressUser;
    }

    public void setExpressUser(String expressUser) {
        this.expressUser = expressUser;
    }

    public double getTips() {
        return tips;
    }

    public void setTips(double tips) {
        this.tips = tips;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public String getSenderMobile() {
        return senderMobile;
    }

    public void setSenderMobile(String senderMobile) {
        this.senderMobile = senderMobile;
    }

    public String getStartAddr() {
        return startAddr;
    }

    public void setStartAddr(String startAddr) {
        this.startAddr = startAddr;
    }

    public Object getStartLoc() {
        return startLoc;
    }

    public Double getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(Double realPrice) {
        this.realPrice = realPrice;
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

    public String getUpperWorker() {
        return upperWorker;
    }

    public double getUpperIncome() {
        return upperIncome;
    }

    @Override
    public String toString() {
        // The output leaves out id_card_no, goods_img, isDelivery, fee, realPrice, upperWorker,
        // upperIncome and expressNo, so two orders that differ only in those fields print the same
        // text.
        return "OrderInfo{" +
                "_id='" + _id + '\'' +
                ", price=" + price +
                ", recUser='" + recUser + '\'' +
                ", ownerSex='" + ownerSex + '\'' +
                ", recAddr='" + recAddr + '\'' +
                ", recMobile='" + recMobile + '\'' +
                ", remark='" + remark + '\'' +
                ", spec='" + spec + '\'' +
                ", expressCompany='" + expressCompany + '\'' +
                ", expressAddr='" + expressAddr + '\'' +
                ", expressTel='" + expressTel + '\'' +
                ", expressType='" + expressType + '\'' +
                ", expressUser='" + expressUser + '\'' +
                ", tips=" + tips +
                ", orderType=" + orderType +
                ", payType=" + payType +
                ", createDate=" + createDate +
                ", starts=" + starts +
                ", vcode='" + vcode + '\'' +
                ", stu_card='" + stu_card + '\'' +
                ", id_card='" + id_card + '\'' +
                ", execState=" + execState +
                ", commission=" + commission +
                ", keepingDay=" + keepingDay +
                ", voice='" + voice + '\'' +
                ", voice_image_state=" + voice_image_state +
                ", voice_play_state=" + voice_play_state +
                ", shortphone='" + shortphone + '\'' +
                ", expectTime='" + expectTime + '\'' +
                ", goodsType='" + goodsType + '\'' +
                ", payState=" + payState +
                ", packFee=" + packFee +
                ", weight=" + weight +
                ", receiverIncome=" + receiverIncome +
                ", startAddr='" + startAddr + '\'' +
                ", startLoc=" + startLoc +
                ", endLoc=" + endLoc +
                ", senderMobile='" + senderMobile + '\'' +
                '}';
    }
}
