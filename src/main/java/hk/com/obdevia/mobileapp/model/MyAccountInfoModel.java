/*
 * Holds four strings for account display: a promotion scheme text and a reward point exchange
 * table text, each paired with its own title string. All four are set and read through plain
 * accessors.
 */
package hk.com.obdevia.mobileapp.model;

public class MyAccountInfoModel {

    /**
     * Body and title strings are separate fields, so setting one never affects the other. Each
     * stays null until its setter is called, and a consumer must handle that case.
     */
    private String promotionSchemeString;
    private String rewardPointExchangeTableString;
    private String promotionSchemeTitleString;
    private String rewardPointExchangeTableTitleString;

    public String getPromotionSchemeString() {
        return promotionSchemeString;
    }

    public void setPromotionSchemeString(String promotionSchemeString) {
        this.promotionSchemeString = promotionSchemeString;
    }

    public String getRewardPointExchangeTableString() {
        return rewardPointExchangeTableString;
    }

    public void setRewardPointExchangeTableString(String rewardPointExchangeTableString) {
        this.rewardPointExchangeTableString = rewardPointExchangeTableString;
    }

    public String getPromotionSchemeTitleString() {
        return promotionSchemeTitleString;
    }

    public void setPromotionSchemeTitleString(String promotionSchemeTitleString) {
        this.promotionSchemeTitleString = promotionSchemeTitleString;
    }

    public String getRewardPointExchangeTableTitleString() {
        return rewardPointExchangeTableTitleString;
    }

    public void setRewardPointExchangeTableTitleString(String rewardPointExchangeTableTitleString) {
        this.rewardPointExchangeTableTitleString = rewardPointExchangeTableTitleString;
    }
}
