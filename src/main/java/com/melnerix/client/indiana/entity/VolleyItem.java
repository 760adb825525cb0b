/*
 * Gathers in one mutable class fields for many unrelated kinds of rows, grouped by name prefix:
 * goods, shopGoods1, rechargeList, indianaRecord, redOld, participate, past, wishWall, anno, msg
 * and selectGoodsList. Each field has exactly one getter and one setter that store or return it
 * directly, with no checks or conversion, and the class has only the implicit no-argument
 * constructor. Nothing links the groups, so an instance filled for one kind of row leaves every
 * other group at null, and setting one group never clears another. equals and hashCode are not
 * overridden, so two items holding the same values are separate keys in a HashSet or HashMap.
 */
package com.melnerix.client.indiana.entity;

public class VolleyItem {

    /**
     * title, moneyLast and timeEnd are plain Strings, so an amount or time must be parsed before
     * comparing. For example, "10".compareTo("9") is negative, so sorting these texts puts 10
     * before 9.
     */
    private String title;
    private String moneyLast;
    private String timeEnd;
    /**
     * The only numeric field. Because it is a primitive long, it reads 0 until setId is called, so
     * an unset id cannot be told from a real id of 0.
     */
    private long id;
    private String distanceAc;
    private String nameAc;
    private String bgAc;
    private String goodsName;
    private String goodsNumLast;
    private String goodsBuyCount;
    private String goodsBanner;

    /**
     * The 1 is part of the field names. There is a single set of shopGoods1 fields, and their
     * accessors keep the 1, as in getShopGoods1Thumb.
     */
    private String shopGoods1Thumb;
    private String shopGoods1Name;
    private String shopGoods1NumLast;
    private String shopGoods1BuyCount;

    /**
     * rechargeListMoney is text, so summing recharges means parsing each value; a value such as
     * "12.50" needs a decimal parse, since Integer.parseInt would throw on it.
     */
    private String rechargeListType;
    private String rechargeListImg;
    private String rechargeListTime;
    private String rechargeListMoney;

    /**
     * The indianaRecord fields are split between this block and the one starting at
     * indianaRecordStatus further down; together they form one group of nine fields, each with its
     * own accessors.
     */
    private String indianaRecordTitle;
    private String indianaRecordImg;
    private String indianaRecordAwardName;
    private String indianaRecordAwardNum;
    private String indianaRecordAwardTime;
    private String indianaRecordAwardMyNum;
    //红包
    private String redOldArea;
    private String redOldTime;
    /**
     * The field and its accessors spell TiTle with a capital T in the middle, so getRedOldTiTle
     * and setRedOldTiTle must be called with that exact spelling.
     */
    private String redOldTiTle;
    private String redOldMoney;

    /**
     * goodsNumAll is declared apart from goodsNumLast and goodsBuyCount but shares the goods
     * prefix; all three are Strings, so comparing goodsNumLast with goodsNumAll needs both parsed
     * first.
     */
    private String  goodsNumAll;

    private String indianaRecordStatus;
    private String indianaRecordAll;
    private String indianaRecordLast;
    /**
     * The participate fields are independent Strings; setting participateName does not fill or
     * check participateImg, participateCount, participateIp or participateTime.
     */
    private String participateName;
    private String participateImg;
    private String participateCount;
    private String participateIp;
    private String participateTime;
    /**
     * pastVol, pastNum and pastId are three separate strings. Nothing keeps them consistent with
     * each other, or with the Past and Vol classes, which hold their own fields for similar
     * values.
     */
    private String pastVol;
    private String pastImg;
    private String pastNum;
    private String pastTime;
    private String pastName;
    private String pastId;

    /**
     * pastCount and newestImg sit after the past block, but each is set and read independently of
     * it.
     */
    private String pastCount;
    private String newestImg;

    //愿望墙
    private String wishWallAllHelp;
    /**
     * wishWallAllHelp and wishWallLastHelp are text, so relating them requires parsing both; for
     * example, "20" and "5" parse to 20 and 5, and their difference is 15.
     */
    private String wishWallLastHelp;
    private String wishWallDesc;
    private String wishWallTitle;
    private String wishWallImg;
    private String wishWallId;
    /**
     * The field and its accessors are spelled wishWallphone with a lowercase p, unlike
     * wishWallPhoto just below; getWishWallphone and getWishWallPhoto are different accessors for
     * different fields.
     */
    private String wishWallphone;
    private String wishWallPhoto;
    //公告详情
    private String annoPhoto;
    /**
     * The anno fields are four Strings with only getters and setters; annoTime is stored as given,
     * with no date parsing or format check.
     */
    private String annoDesc;
    private String annoTime;
    private String annoTitle;
    //消息通知
    private String msgTitle;
    /**
     * msgTitle and msgImg sit beside the msgList fields; each of the five has its own accessors,
     * and none is derived from another.
     */
    private String msgImg;
    private String msgListDesc;
    private String msgListTime;
    private String msgListTitle;
    //精选商品详情
    private String selectGoodsListTitle;
    private String selectGoodsListImg;
    private String selectGoodsListDesc;


    /**
     * Accessors are declared in a different order from the fields, starting with the last group.
     * The order has no effect, since each pair reads or writes only its own field.
     */
    public String getSelectGoodsListTitle() {
        return selectGoodsListTitle;
    }

    public void setSelectGoodsListTitle(String selectGoodsListTitle) {
        this.selectGoodsListTitle = selectGoodsListTitle;
    }

    public String getSelectGoodsListImg() {
        return selectGoodsListImg;
    }

    public void setSelectGoodsListImg(String selectGoodsListImg) {
        this.selectGoodsListImg = selectGoodsListImg;
    }

    public String getSelectGoodsListDesc() {
        return selectGoodsListDesc;
    }

    public void setSelectGoodsListDesc(String selectGoodsListDesc) {
        this.selectGoodsListDesc = selectGoodsListDesc;
    }

    public String getMsgListTitle() {
        return msgListTitle;
    }

    public void setMsgListTitle(String msgListTitle) {
        this.msgListTitle = msgListTitle;
    }

    public String getMsgListTime() {
        return msgListTime;
    }

    public void setMsgListTime(String msgListTime) {
        this.msgListTime = msgListTime;
    }

    public String getMsgListDesc() {
        return msgListDesc;
    }

    public void setMsgListDesc(String msgListDesc) {
        this.msgListDesc = msgListDesc;
    }

    public String getMsgImg() {
        return msgImg;
    }

    public void setMsgImg(String msgImg) {
        this.msgImg = msgImg;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getAnnoTitle() {
        return annoTitle;
    }

    public void setAnnoTitle(String annoTitle) {
        this.annoTitle = annoTitle;
    }

    public String getAnnoTime() {
        return annoTime;
    }

    public void setAnnoTime(String annoTime) {
        this.annoTime = annoTime;
    }



    public String getAnnoDesc() {
        return annoDesc;
    }

    public void setAnnoDesc(String annoDesc) {
        this.annoDesc = annoDesc;
    }

    public String getAnnoPhoto() {
        return annoPhoto;
    }

    public void setAnnoPhoto(String annoPhoto) {
        this.annoPhoto = annoPhoto;
    }
    public String getWishWallId() {
        return wishWallId;
    }

    public void setWishWallId(String wishWallId) {
        this.wishWallId = wishWallId;
    }

    public String getWishWallPhoto() {
        return wishWallPhoto;
    }

    public void setWishWallPhoto(String wishWallPhoto) {
        this.wishWallPhoto = wishWallPhoto;
    }

    public String getWishWallphone() {
        return wishWallphone;
    }

    public void setWishWallphone(String wishWallphone) {
        this.wishWallphone = wishWallphone;
    }

    public String getWishWallImg() {
        return wishWallImg;
    }

    public void setWishWallImg(String wishWallImg) {
        this.wishWallImg = wishWallImg;
    }

    public String getWishWallTitle() {
        return wishWallTitle;
    }

    public void setWishWallTitle(String wishWallTitle) {
        this.wishWallTitle = wishWallTitle;
    }

    public String getWishWallDesc() {
        return wishWallDesc;
    }

    public void setWishWallDesc(String wishWallDesc) {
        this.wishWallDesc = wishWallDesc;
    }

    public String getWishWallLastHelp() {
        return wishWallLastHelp;
    }

    public void setWishWallLastHelp(String wishWallLastHelp) {
        this.wishWallLastHelp = wishWallLastHelp;
    }

    public String getWishWallAllHelp() {
        return wishWallAllHelp;
    }

    public void setWishWallAllHelp(String wishWallAllHelp) {
        this.wishWallAllHelp = wishWallAllHelp;
    }

    public String getNewestImg() {
        return newestImg;
    }

    public void setNewestImg(String newestImg) {
        this.newestImg = newestImg;
    }

    public String getPastCount() {
        return pastCount;
    }

    public void setPastCount(String pastCount) {
        this.pastCount = pastCount;
    }

    public String getPastVol() {
        return pastVol;
    }

    public void setPastVol(String pastVol) {
        this.pastVol = pastVol;
    }

    public String getPastTime() {
        return pastTime;
    }

    public void setPastTime(String pastTime) {
        this.pastTime = pastTime;
    }

    public String getPastName() {
        return pastName;
    }

    public void setPastName(String pastName) {
        this.pastName = pastName;
    }

    public String getPastId() {
        return pastId;
    }

    public void setPastId(String pastId) {
        this.pastId = pastId;
    }

    public String getPastNum() {
        return pastNum;
    }

    public void setPastNum(String pastNum) {
        this.pastNum = pastNum;
    }

    public String getPastImg() {
        return pastImg;
    }

    public void setPastImg(String pastImg) {
        this.pastImg = pastImg;
    }

    public String getParticipateName() {
        return participateName;
    }

    public void setParticipateName(String participateName) {
        this.participateName = participateName;
    }

    public String getParticipateCount() {
        return participateCount;
    }

    public void setParticipateCount(String participateCount) {
        this.participateCount = participateCount;
    }

    public String getParticipateIp() {
        return participateIp;
    }

    public void setParticipateIp(String participateIp) {
        this.participateIp = participateIp;
    }

    public String getParticipateTime() {
        return participateTime;
    }

    public void setParticipateTime(String participateTime) {
        this.participateTime = participateTime;
    }

    public String getParticipateImg() {
        return participateImg;
    }

    public void setParticipateImg(String participateImg) {
        this.participateImg = participateImg;
    }

    public String getIndianaRecordStatus() {
        return indianaRecordStatus;
    }

    public void setIndianaRecordStatus(String indianaRecordStatus) {
        this.indianaRecordStatus = indianaRecordStatus;
    }

    public String getIndianaRecordAll() {
        return indianaRecordAll;
    }

    public void setIndianaRecordAll(String indianaRecordAll) {
        this.indianaRecordAll = indianaRecordAll;
    }

    public String getIndianaRecordLast() {
        return indianaRecordLast;
    }

    public void setIndianaRecordLast(String indianaRecordLast) {
        this.indianaRecordLast = indianaRecordLast;
    }

    public String getGoodsNumAll() {
        return goodsNumAll;
    }

    public void setGoodsNumAll(String goodsNumAll) {
        this.goodsNumAll = goodsNumAll;
    }



    public String getRedOldArea() {
        return redOldArea;
    }

    public void setRedOldArea(String redOldArea) {
        this.redOldArea = redOldArea;
    }

    public String getRedOldTime() {
        return redOldTime;
    }

    public void setRedOldTime(String redOldTime) {
        this.redOldTime = redOldTime;
    }

    public String getRedOldTiTle() {
        return redOldTiTle;
    }

    public void setRedOldTiTle(String redOldTiTle) {
        this.redOldTiTle = redOldTiTle;
    }

    public String getRedOldMoney() {
        return redOldMoney;
    }

    public void setRedOldMoney(String redOldMoney) {
        this.redOldMoney = redOldMoney;
    }

    public String getIndianaRecordImg() {
        return indianaRecordImg;
    }

    public void setIndianaRecordImg(String indianaRecordImg) {
        this.indianaRecordImg = indianaRecordImg;
    }

    public String getIndianaRecordTitle() {
        return indianaRecordTitle;
    }

    public void setIndianaRecordTitle(String indianaRecordTitle) {
        this.indianaRecordTitle = indianaRecordTitle;
    }

    public String getIndianaRecordAwardName() {
        return indianaRecordAwardName;
    }

    public void setIndianaRecordAwardName(String indianaRecordAwardName) {
        this.indianaRecordAwardName = indianaRecordAwardName;
    }

    public String getIndianaRecordAwardNum() {
        return indianaRecordAwardNum;
    }

    public void setIndianaRecordAwardNum(String indianaRecordAwardNum) {
        this.indianaRecordAwardNum = indianaRecordAwardNum;
    }

    public String getIndianaRecordAwardTime() {
        return indianaRecordAwardTime;
    }

    public void setIndianaRecordAwardTime(String indianaRecordAwardTime) {
        this.indianaRecordAwardTime = indianaRecordAwardTime;
    }

    public String getIndianaRecordAwardMyNum() {
        return indianaRecordAwardMyNum;
    }

    public void setIndianaRecordAwardMyNum(String indianaRecordAwardMyNum) {
        this.indianaRecordAwardMyNum = indianaRecordAwardMyNum;
    }

    public String getRechargeListType() {
        return rechargeListType;
    }

    public void setRechargeListType(String rechargeListType) {
        this.rechargeListType = rechargeListType;
    }

    public String getRechargeListImg() {
        return rechargeListImg;
    }

    public void setRechargeListImg(String rechargeListImg) {
        this.rechargeListImg = rechargeListImg;
    }

    public String getRechargeListTime() {
        return rechargeListTime;
    }

    public void setRechargeListTime(String rechargeListTime) {
        this.rechargeListTime = rechargeListTime;
    }

    public String getRechargeListMoney() {
        return rechargeListMoney;
    }

    public void setRechargeListMoney(String rechargeListMoney) {
        this.rechargeListMoney = rechargeListMoney;
    }

    public String getGoodsBanner() {
        return goodsBanner;
    }

    public void setGoodsBanner(String goodsBanner) {
        this.goodsBanner = goodsBanner;
    }

    public String getShopGoods1Thumb() {
        return shopGoods1Thumb;
    }

    public void setShopGoods1Thumb(String shopGoods1Thumb) {
        this.shopGoods1Thumb = shopGoods1Thumb;
    }

    public String getShopGoods1Name() {
        return shopGoods1Name;
    }

    public void setShopGoods1Name(String shopGoods1Name) {
        this.shopGoods1Name = shopGoods1Name;
    }

    public String getShopGoods1NumLast() {
        return shopGoods1NumLast;
    }

    public void setShopGoods1NumLast(String shopGoods1NumLast) {
        this.shopGoods1NumLast = shopGoods1NumLast;
    }

    public String getShopGoods1BuyCount() {
        return shopGoods1BuyCount;
    }

    public void setShopGoods1BuyCount(String shopGoods1BuyCount) {
        this.shopGoods1BuyCount = shopGoods1BuyCount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsNumLast() {
        return goodsNumLast;
    }

    public void setGoodsNumLast(String goodsNumLast) {
        this.goodsNumLast = goodsNumLast;
    }

    public String getGoodsBuyCount() {
        return goodsBuyCount;
    }

    public void setGoodsBuyCount(String goodsBuyCount) {
        this.goodsBuyCount = goodsBuyCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoneyLast() {
        return moneyLast;
    }

    public void setMoneyLast(String moneyLast) {
        this.moneyLast = moneyLast;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public long getId() {
        return id;
    }

    /**
     * setId takes a long, so an id held as a String elsewhere, as in Vol or VolInfo, must be
     * converted with Long.parseLong before it can be set here.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getDistanceAc() {
        return distanceAc;
    }

    public void setDistanceAc(String distanceAc) {
        this.distanceAc = distanceAc;
    }

    public String getNameAc() {
        return nameAc;
    }

    public void setNameAc(String nameAc) {
        this.nameAc = nameAc;
    }

    public String getBgAc() {
        return bgAc;
    }

    /**
     * bgAc, nameAc and distanceAc share the Ac suffix. distanceAc is a String, so ordering items
     * by distance requires parsing the text to a number first.
     */
    public void setBgAc(String bgAc) {
        this.bgAc = bgAc;
    }
}
