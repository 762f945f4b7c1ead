/*
 * A flat bean for a 201 message. Its fields match Gift's message fields in name and type, from
 * typeId, tm and fid down to vapInfo, countinueId and giftCoin, and each has a getter here
 * matching a setter on Gift. It has no logic, and every field starts at Java's default of 0, false
 * or null. fb, router, routerName and prop have setters only, so nothing in this class reads them
 * back.
 */
package cn.v6.gift.bean;

import java.util.List;

/** A 201 gift socket message, as process_201 reads it. */
public class GiftBean {
    private int typeId;
    /**
     * tm and countinueId are longs, as in Gift; the other numeric fields are ints.
     */
    private long tm;
    private int fid;
    private int frid;
    private String from;
    private String to;
    private String coin6Rank;
    /**
     * Write-only here: no getter exists for fb.
     */
    private String fb;
    private String propType;
    private String bgPic;
    private String propMsg;
    private String byName;
    private String toName;
    private String toPic;
    private String byPic;
    /**
     * isShowGiver is a String ("1" in the start example's message), not a boolean, just as in
     * Gift.
     */
    private String isShowGiver;
    /**
     * router and routerName are write-only here as well.
     */
    private String router;
    private String routerName;
    /**
     * Kept as an int, the same type Gift uses, so it copies without conversion.
     */
    private int isSpecialNum;
    /**
     * Same List<VapInfo> type as Gift.vapInfo; the setter stores the list it receives, and no copy
     * is made here.
     */
    private List<VapInfo> vapInfo;
    /**
     * item holds the message's gift number (104 in the start example's message), and num is the
     * count sent with it.
     */
    private int item;
    private int num;
    private int tid;
    private int trid;
    private String msg;
    private int groupnum;
    private int effect;
    /**
     * continuous and countinueId keep Gift's spelling and types, boolean and long.
     */
    private boolean continuous;
    private String showItem;
    private long countinueId;
    private int isInventory;
    private String giftCoin;
    /**
     * prop is a list of strings with only a setter, and Gift has no field matching it.
     */
    private List<String> prop;

    public int getTypeId() { return typeId; }
    public void setTypeId(int typeId) { this.typeId = typeId; }
    public long getTm() { return tm; }
    public void setTm(long tm) { this.tm = tm; }
    public int getFid() { return fid; }
    public void setFid(int fid) { this.fid = fid; }
    public int getFrid() { return frid; }
    public void setFrid(int frid) { this.frid = frid; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public String getCoin6Rank() { return coin6Rank; }
    public void setCoin6Rank(String coin6Rank) { this.coin6Rank = coin6Rank; }
    public void setFb(String fb) { this.fb = fb; }
    public String getPropType() { return propType; }
    public void setPropType(String propType) { this.propType = propType; }
    public String getBgPic() { return bgPic; }
    public void setBgPic(String bgPic) { this.bgPic = bgPic; }
    public String getPropMsg() { return propMsg; }
    public void setPropMsg(String propMsg) { this.propMsg = propMsg; }
    public String getByName() { return byName; }
    public void setByName(String byName) { this.byName = byName; }
    public String getToName() { return toName; }
    public void setToName(String toName) { this.toName = toName; }
    public String getToPic() { return toPic; }
    public void setToPic(String toPic) { this.toPic = toPic; }
    public String getByPic() { return byPic; }
    public void setByPic(String byPic) { this.byPic = byPic; }
    public String getIsShowGiver() { return isShowGiver; }
    public void setIsShowGiver(String isShowGiver) { this.isShowGiver = isShowGiver; }
    public void setRouter(String router) { this.router = router; }
    public void setRouterName(String routerName) { this.routerName = routerName; }
    public int getIsSpecialNum() { return isSpecialNum; }
    public void setIsSpecialNum(int isSpecialNum) { this.isSpecialNum = isSpecialNum; }
    public List<VapInfo> getVapInfo() { return vapInfo; }
    public void setVapInfo(List<VapInfo> vapInfo) { this.vapInfo = vapInfo; }
    public int getItem() { return item; }
    public void setItem(int item) { this.item = item; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public int getTid() { return tid; }
    public void setTid(int tid) { this.tid = tid; }
    public int getTrid() { return trid; }
    public void setTrid(int trid) { this.trid = trid; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public int getGroupnum() { return groupnum; }
    public void setGroupnum(int groupnum) { this.groupnum = groupnum; }
    public int getEffect() { return effect; }
    public void setEffect(int effect) { this.effect = effect; }
    public boolean isContinuous() { return continuous; }
    public void setContinuous(boolean continuous) { this.continuous = continuous; }
    public String getShowItem() { return showItem; }
    public void setShowItem(String showItem) { this.showItem = showItem; }
    public long getCountinueId() { return countinueId; }
    public void setCountinueId(long countinueId) { this.countinueId = countinueId; }
    public int getIsInventory() { return isInventory; }
    public void setIsInventory(int isInventory) { this.isInventory = isInventory; }
    public String getGiftCoin() { return giftCoin; }
    public void setGiftCoin(String giftCoin) { this.giftCoin = giftCoin; }
    public void setProp(List<String> prop) { this.prop = prop; }
}
