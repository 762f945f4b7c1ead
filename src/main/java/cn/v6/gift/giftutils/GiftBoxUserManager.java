/*
 * Keeps three uid and alias pairs, each changed only together through its own setter and returned
 * unchanged. No pair is derived from or reset by another.
 */
package cn.v6.gift.giftutils;

/** The gift box's room owner, current receiver and the receiver saved while a room-wide gift is picked. */
public class GiftBoxUserManager {
    private String roomUid;
    private String roomAlias;
    private String targetUid;
    private String targetAlias;
    private String changeUid;
    private String changeAlias;

    /**
     * Each call gives a separate object, so no state is shared between instances.
     */
    public static GiftBoxUserManager newInstance() {
        return new GiftBoxUserManager();
    }

    public void setRoomUserInfo(String uid, String alias) {
        roomUid = uid;
        roomAlias = alias;
    }

    public void setTargetUserInfo(String uid, String alias) {
        targetUid = uid;
        targetAlias = alias;
    }

    /**
     * Setting the change pair leaves the target pair as it is.
     */
    public void setChangeUserInfo(String uid, String alias) {
        changeUid = uid;
        changeAlias = alias;
    }

    public String getRoomUid() { return roomUid; }
    public String getRoomAlias() { return roomAlias; }
    public String getTargetUid() { return targetUid; }
    public String getTargetAlias() { return targetAlias; }
    public String getChangeUid() { return changeUid; }
    public String getChangeAlias() { return changeAlias; }
}
