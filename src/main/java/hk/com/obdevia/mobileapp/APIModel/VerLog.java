package hk.com.obdevia.mobileapp.APIModel;

/**
 * Same fields as UpdateMyProfile plus VC. Keep the two in step when the profile fields change. An
 * unset Result is 0, which means Fail.
 */
public class VerLog {

    int Result; //整數 (0 Fail 1 Success)
    String EMsg; //字串 (0 Fail 時必須回應訊息。如錯誤碼說明。1 Success 時可選之)

    /**
     * DT, AP, isOldMem and MR carry "0" or "1" as text. "1".equals(x) is null-safe where
     * x.equals("1") is not.
     */
    String DT; //Delete Tag (0 沒有被 Delete, 1 有被 Delete)
    String ID; //User customer_no_mo

    /**
     * VC is kept as text. Converting it to a number would drop any leading zeros.
     */
    String VC; //OTP(One Time Password)
    String FN; //First Name
    String LN; //Last Name
    String P; //Point
    String T; //Stamp
    String RP; //redemption Point

    String MOB; //Mobile number
    String MC; //card issue number
    String CVIP; //Card Valid date

    String ED; //Email Verification Date (如無值則無電郵認証)
    String OCC; //Occupation
    String AP;//Approved (0 Not Approved 沒有認證  , 1 Approved 已認證)
    String EM; //Email Address
    String isOldMem; //Is old member (0 = new member, 1 = old member)

    String PH; //Mobile Phone Number
    String EXPDT; //EXPDate for POS

    String SMK; //Stamp Mark
    String MSG; //Message
    String MR; //Message Read (0 = not read, 1 = already read)

    public int getResult() {
        return Result;
    }

    public String getEMsg() {
        return EMsg;
    }

    public String getDT() {
        return DT;
    }

    public String getID() {
        return ID;
    }

    public String getVC() {
        return VC;
    }

    public String getFN() {
        return FN;
    }

    public String getLN() {
        return LN;
    }

    public String getP() {
        return P;
    }

    public String getT() {
        return T;
    }

    public String getRP() {
        return RP;
    }

    public String getMOB() {
        return MOB;
    }

    public String getMC() {
        return MC;
    }

    public String getCVIP() {
        return CVIP;
    }

    public String getED() {
        return ED;
    }

    public String getOCC() {
        return OCC;
    }

    public String getAP() {
        return AP;
    }

    public String getEM() {
        return EM;
    }

    public String getIsOldMem() {
        return isOldMem;
    }

    public String getPH() {
        return PH;
    }

    public String getEXPDT() {
        return EXPDT;
    }

    public String getSMK() {
        return SMK;
    }

    public String getMSG() {
        return MSG;
    }

    public String getMR() {
        return MR;
    }

}
