/*
 * Names the tracked payment and CPA events as string constants. Except for startcpa, each value
 * equals an event name that YouMeng.onEventYM picks from an id's prefix, though that method writes
 * the names as literals.
 */
package sdkpay.fengxi;

public class EventId {
    /**
     * 点击了免费获取
     */
    public static final String E_cpastart = "startcpa";
    /**
     * 点击了支付
     */
    public static final String E_zf = "zf";
    /**
     * 点击了取消
     */
    public static final String E_qx = "qx";
    /**
     * 支付成功
     */
    public static final String E_payok = "payok";
    /**
     * 支付失败
     */
    public static final String E_payfail = "payfail";
    /**
     * 支付页面展示
     */
    public static final String E_payui = "payui";
    /**
     * cpa成功
     */
    public static final String E_cpaok = "cpaok";
    /**
     * cpa失败
     */
    public static final String E_cpafail = "cpafail";
}
