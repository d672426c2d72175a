/*
 * Read-only holder for a response: a result code, a message and a list of coupon records. There
 * are no setters or constructors, so fields are filled directly.
 */
package hk.com.obdevia.mobileapp.APIModel;

import java.util.List;

public class ObtainCoupon {

    int Result;
    String EMsg;

    List<CouponRecord> CRec;

    /**
     * Inner (non-static) class, so each record needs an enclosing ObtainCoupon instance; all five
     * fields are strings.
     */
    public class CouponRecord {
        String CT;
        String CD;
        String ED;
        String RD;
        String SS;

        public String getCT() {
            return CT;
        }

        public String getCD() {
            return CD;
        }

        public String getED() {
            return ED;
        }

        public String getRD() {
            return RD;
        }

        public String getSS() {
            return SS;
        }
    }

    public int getResult() {
        return Result;
    }

    public String getEMsg() {
        return EMsg;
    }

    /**
     * Returns the held list itself, not a copy, or null if never filled.
     */
    public List<CouponRecord> getCRec() {
        return CRec;
    }
}
