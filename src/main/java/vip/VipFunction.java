package vip;

/**
 * One VIP function of an account: what was bought, how, and for how long.
 */
public class VipFunction {
    private String functionId;
    private String purchasingType;
    private String timeStart;
    private String timeExpire;
    private int useNumber;

    public String getFunctionId() {
        return functionId;
    }

    public String getPurchasingType() {
        return purchasingType;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeExpire() {
        return timeExpire;
    }

    public int getUseNumber() {
        return useNumber;
    }
}
