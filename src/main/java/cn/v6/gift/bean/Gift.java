/*
 * Holds one gift as a mutable bean that extends BaseEvent so it can go on the bus. GiftJsonParser
 * builds a fresh Gift from each config entry by field name. The message fields carry setters so
 * they can be written onto such a copy, and GiftDynamicBean, GiftInfo and the layer and static
 * managers read the result. getVapContent resolves a VAP filler by type and tag, and log gives a
 * one-line summary; apart from Pic, the rest is getters and setters.
 */
package cn.v6.gift.bean;

import com.common.bus.BaseEvent;

import java.util.List;

/**
 * A gift: its entry in the gift config (box display, stock, animation resource), plus the fields a
 * 201 socket message copies onto it before it is posted on the bus.
 */
public class Gift extends BaseEvent {
    /**
     * There is no setter here, so id is set only when JSON is parsed into a Gift; it is a String,
     * unlike the int item of a message.
     */
    private String id;
    private String title;
    private String price;
    private String cid;
    private String sort;
    private String giftUrl;
    private String discount;
    private String intro;
    private String introType;
    private String introh5;
    private String msgflag;
    private String msgnum;
    private boolean popH5;
    private Pic mpic;
    private Pic box_img;
    private List<GiftLabel> labelList;
    private List<SendNum> sendNumList;
    /**
     * The stock fields have setters, so a parsed gift's count, expiring count and expiry time can
     * be written after parsing.
     */
    private int stockNum;
    private int stockExNum;
    private long stockExtm;
    private int index;
    private int second;
    /** Animation type ("1" pose, "9" mp4, "10" vap, "11" vapx ...), its file and count rule. */
    private String dynamicType;
    private String dynamicUrl;
    /**
     * Read into GiftDynamicBean.giftNumType along with the count.
     */
    private int giftNumType;
    /**
     * Copied as is to GiftDynamicBean.priority when the gift is wrapped for animation.
     */
    private int dynamicPriority;
    private String giftRoomMsgState;
    /**
     * GiftLayerViewManager leaves a gift out of its banner lanes when this is "0"; any other
     * value, null included, lets it in.
     */
    private String giftFloatState;
    private String giftShapeState;

    /**
     * From here on the fields come from the socket message, and each has a setter so it can be
     * written onto a config copy. GiftInfo.from copies typeId and the name, picture and prop
     * fields.
     */
    private int typeId;
    private int fid;
    private int frid;
    /**
     * item is the message's gift number as an int, kept apart from the String id of the config
     * entry.
     */
    private int item;
    private int groupnum;
    private int effect;
    private int isInventory;
    /**
     * num is also read by GiftDynamicBean as the count to play.
     */
    private int num;
    private int tid;
    private int trid;
    private int isSpecialNum;
    private boolean continuous;
    private long countinueId;
    private long tm;
    private String from;
    private String msg;
    private String to;
    private String coin6Rank;
    private String showItem;
    private String toPic;
    private String byPic;
    private String isShowGiver;
    private String giftCoin;
    private String bgPic;
    private String byName;
    private String propMsg;
    private String propType;
    private String toName;
    /**
     * Looked up by getVapContent; null means there are no fillers.
     */
    private List<VapInfo> vapInfo;

    public static class Pic {
        public String img;
        public String img2x;
        public String img3x;
    }

    /** Content of the vapInfo entry with this source type and tag, or "". */
    public String getVapContent(String type, String tag) {
        if (vapInfo != null) {
            for (VapInfo info : vapInfo) {
                // The first matching entry wins. Null entries and a null type or tag never match,
                // so getVapContent(null, "x") returns "" after scanning the list.
                if (info != null && type != null && type.equals(info.getType()) && tag != null && tag.equals(info.getTag())) {
                    // A match with null content also gives "", so callers always get a non-null
                    // string.
                    return info.getContent() == null ? "" : info.getContent();
                }
            }
        }
        return "";
    }

    /**
     * Short summary for logs: type is dynamicType, and only id, title, num, fid, tid and tm join
     * it; null values print as "null".
     */
    public String log() {
        return "Gift{id=" + id + ", title=" + title + ", type=" + dynamicType + ", num=" + num + ", fid=" + fid
                + ", tid=" + tid + ", tm=" + tm + "}";
    }

    /**
     * Config fields are mostly read-only here; title, price, giftUrl, introh5, the stock fields
     * and index also have setters.
     */
    public String getId() { return id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getCid() { return cid; }
    public String getSort() { return sort; }
    public String getGiftUrl() { return giftUrl; }
    public void setGiftUrl(String giftUrl) { this.giftUrl = giftUrl; }
    public String getDiscount() { return discount; }
    public String getIntro() { return intro; }
    public String getIntroType() { return introType; }
    public String getIntroH5() { return introh5; }
    public void setIntroh5(String introh5) { this.introh5 = introh5; }
    public String getMsgflag() { return msgflag; }
    public String getMsgnum() { return msgnum; }
    public boolean isPopH5() { return popH5; }
    public Pic getMpic() { return mpic; }
    public Pic getBox_img() { return box_img; }
    public List<GiftLabel> getLabelList() { return labelList; }
    public List<SendNum> getSendNumList() { return sendNumList; }
    public int getStockNum() { return stockNum; }
    public void setStockNum(int stockNum) { this.stockNum = stockNum; }
    public int getStockExNum() { return stockExNum; }
    public void setStockExNum(int stockExNum) { this.stockExNum = stockExNum; }
    public long getStockExtm() { return stockExtm; }
    public void setStockExtm(long stockExtm) { this.stockExtm = stockExtm; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getSecond() { return second; }
    public String getDynamicType() { return dynamicType; }
    public String getDynamicUrl() { return dynamicUrl; }
    public int getGiftNumType() { return giftNumType; }
    public int getDynamicPriority() { return dynamicPriority; }
    public String getGiftRoomMsgState() { return giftRoomMsgState; }
    public String getGiftFloatState() { return giftFloatState; }
    public String getGiftShapeState() { return giftShapeState; }

    public int getTypeId() { return typeId; }
    public void setTypeId(int typeId) { this.typeId = typeId; }
    public int getFid() { return fid; }
    public void setFid(int fid) { this.fid = fid; }
    public int getFrid() { return frid; }
    public void setFrid(int frid) { this.frid = frid; }
    public int getItem() { return item; }
    public void setItem(int item) { this.item = item; }
    public int getGroupnum() { return groupnum; }
    public void setGroupnum(int groupnum) { this.groupnum = groupnum; }
    public int getEffect() { return effect; }
    public void setEffect(int effect) { this.effect = effect; }
    public int getIsInventory() { return isInventory; }
    public void setIsInventory(int isInventory) { this.isInventory = isInventory; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public int getTid() { return tid; }
    public void setTid(int tid) { this.tid = tid; }
    public int getTrid() { return trid; }
    public void setTrid(int trid) { this.trid = trid; }
    public int getIsSpecialNum() { return isSpecialNum; }
    public void setIsSpecialNum(int isSpecialNum) { this.isSpecialNum = isSpecialNum; }
    public boolean isContinuous() { return continuous; }
    public void setContinuous(boolean continuous) { this.continuous = continuous; }
    public long getCountinueId() { return countinueId; }
    public void setCountinueId(long countinueId) { this.countinueId = countinueId; }
    public long getTm() { return tm; }
    public void setTm(long tm) { this.tm = tm; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public String getCoin6Rank() { return coin6Rank; }
    public void setCoin6Rank(String coin6Rank) { this.coin6Rank = coin6Rank; }
    public String getShowItem() { return showItem; }
    public void setShowItem(String showItem) { this.showItem = showItem; }
    public String getToPic() { return toPic; }
    public void setToPic(String toPic) { this.toPic = toPic; }
    public String getByPic() { return byPic; }
    public void setByPic(String byPic) { this.byPic = byPic; }
    public String getIsShowGiver() { return isShowGiver; }
    public void setIsShowGiver(String isShowGiver) { this.isShowGiver = isShowGiver; }
    public String getGiftCoin() { return giftCoin; }
    public void setGiftCoin(String giftCoin) { this.giftCoin = giftCoin; }
    public String getBgPic() { return bgPic; }
    public void setBgPic(String bgPic) { this.bgPic = bgPic; }
    public String getByName() { return byName; }
    public void setByName(String byName) { this.byName = byName; }
    public String getPropMsg() { return propMsg; }
    public void setPropMsg(String propMsg) { this.propMsg = propMsg; }
    public String getPropType() { return propType; }
    public void setPropType(String propType) { this.propType = propType; }
    public String getToName() { return toName; }
    public void setToName(String toName) { this.toName = toName; }
    public List<VapInfo> getVapInfo() { return vapInfo; }
    public void setVapInfo(List<VapInfo> vapInfo) { this.vapInfo = vapInfo; }
}
