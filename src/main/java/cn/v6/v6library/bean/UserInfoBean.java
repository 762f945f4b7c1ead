/*
 * A plain Serializable holder of user fields with getters and setters. Every field is a String
 * except the nested display options, which are Serializable too, so the whole object can be
 * serialized.
 */
package cn.v6.v6library.bean;

import java.io.Serializable;

/**
 * A user as Flutter and the gift box know it: the logged-in user or a gift receiver.
 */
public class UserInfoBean implements Serializable {
    private String id;
    private String rid;
    private String alias;
    /**
     * Coin and wealth are kept as text; read them through CharacterUtils so that a null or
     * malformed value counts as 0.
     */
    private String coin;
    private String wealth;
    /**
     * Null until it is set, so anyone reading the avatar through it has to check for null.
     */
    private UserInfoUoption uoption;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getRid() { return rid; }
    public void setRid(String rid) { this.rid = rid; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public String getCoin() { return coin; }
    public void setCoin(String coin) { this.coin = coin; }
    public String getWealth() { return wealth; }
    public void setWealth(String wealth) { this.wealth = wealth; }
    public UserInfoUoption getUoption() { return uoption; }
    public void setUoption(UserInfoUoption uoption) { this.uoption = uoption; }
}
