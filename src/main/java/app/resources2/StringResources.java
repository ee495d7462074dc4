/*
 * Holds fifteen public static, non-final int fields whose values form a near-consecutive block and
 * are read by name.
 */
package app.resources2;

public abstract class StringResources {
    public static int stringResA = 2131951692;
    public static int stringResB = 2131951693;
    public static int stringResC = 2131951694;
    public static int stringResD = 2131951695;
    public static int stringResE = 2131951696;
    public static int stringResF = 2131951697;
    public static int stringResG = 2131951698;
    public static int stringResH = 2131951699;
    /**
     * The values rise by one per field except between stringResH and stringResI, where one value
     * is skipped.
     */
    public static int stringResI = 2131951701;
    public static int stringResJ = 2131951702;
    public static int stringResK = 2131951703;
    public static int stringResL = 2131951704;
    public static int stringResM = 2131951705;
    public static int stringResN = 2131951706;
    public static int stringResO = 2131951707;
}
