/*
 * Mutable record of one transaction history entry: customer and shop codes, EN and TC shop names,
 * the transaction date, point and billing figures, and an int user id. Every value except the user
 * id is kept as a String, so any date parsing or arithmetic on points or amounts has to happen
 * wherever these values are consumed.
 */
package hk.com.obdevia.mobileapp.model;

public class HistoryModel {

    private String customerCode;
    private String transactionDate;
    private String shopCode;
    private String shopNameTC;
    private String shopNameEN;
    /**
     * originalPoint and changePoint are both strings. Nothing here checks that they are numeric or
     * links one to the other.
     */
    private String originalPoint;
    private String changePoint;
    private String billingAmount;
    /**
     * The only primitive field, so it reads 0 rather than null until a value is set.
     */
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getShopNameTC() {
        return shopNameTC;
    }

    public void setShopNameTC(String shopNameTC) {
        this.shopNameTC = shopNameTC;
    }

    public String getShopNameEN() {
        return shopNameEN;
    }

    public void setShopNameEN(String shopNameEN) {
        this.shopNameEN = shopNameEN;
    }

    public String getOriginalPoint() {
        return originalPoint;
    }

    public void setOriginalPoint(String originalPoint) {
        this.originalPoint = originalPoint;
    }

    public String getChangePoint() {
        return changePoint;
    }

    public void setChangePoint(String changePoint) {
        this.changePoint = changePoint;
    }

    public String getBillingAmount() {
        return billingAmount;
    }

    public void setBillingAmount(String billingAmount) {
        this.billingAmount = billingAmount;
    }
}
