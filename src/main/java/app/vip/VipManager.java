package app.vip;

import com.velrania.pay.base.iap.IAPCommon;

import java.util.ArrayList;
import java.util.List;

import vip.VipFunction;

/**
 * The one VIP query: VIP is what IAPCommon answers from the stored purchase state.
 */
public class VipManager {

    private static final VipManager INSTANCE = new VipManager();

    /** The VIP functions of the account; none is known to the app, so the list stays empty. */
    private static final List<VipFunction> vipFunctions = new ArrayList<>();

    public static VipManager getInstance() {
        return INSTANCE;
    }

    public boolean isVip() {
        return IAPCommon.getInstance().isVIP();
    }

    public static List<VipFunction> getVipFunctions() {
        return vipFunctions;
    }
}
