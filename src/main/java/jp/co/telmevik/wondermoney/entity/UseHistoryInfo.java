/*
 * Holds one usage-history record in four mutable fields: an int type code, a date, a long amount
 * and a shop string. The constructor sets all four at once, and each setter changes one.
 */
package jp.co.telmevik.wondermoney.entity;

import java.util.Date;

public class UseHistoryInfo {
    /**
     * Callers choose this code's meaning; the class puts no range on it.
     */
    private int type;
    private Date useDate;
    private long useAmount;
    private String useShop;

    public UseHistoryInfo(int type, Date useDate, long useAmount,
            String useShop) {
        super();
        this.type = type;
        this.useDate = useDate;
        this.useAmount = useAmount;
        this.useShop = useShop;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored Date object itself, so a caller changing it also changes this record.
     */
    public Date getUseDate() {
        return useDate;
    }

    public void setUseDate(Date useDate) {
        this.useDate = useDate;
    }

    public long getUseAmount() {
        return useAmount;
    }

    public void setUseAmount(long useAmount) {
        this.useAmount = useAmount;
    }

    public String getUseShop() {
        return useShop;
    }

    public void setUseShop(String useShop) {
        this.useShop = useShop;
    }

}
