package cn.v6.gift.bean;

/** Content of a 201001 socket message: the user's new coin and wealth. */
public class UpdateCoinWealthBean {
    private String coin;
    private String wealth;

    public String getCoin() { return coin; }
    public String getWealth() { return wealth; }
}
