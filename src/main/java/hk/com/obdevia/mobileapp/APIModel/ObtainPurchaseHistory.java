/*
 * Read-only holder for a response: a result code, a message and a list of purchase history
 * entries. Fields have no setters, so any unset int reads 0 and any unset reference reads null.
 */
package hk.com.obdevia.mobileapp.APIModel;

import java.util.List;

public class ObtainPurchaseHistory {
    int Result;
    String EMsg;

    List<PurchaseHistory> PHRec;

    /**
     * Inner (non-static) class, so an instance needs an enclosing ObtainPurchaseHistory; only ID
     * is numeric, every other value is kept as a string.
     */
    public class PurchaseHistory {
        int ID;
        String MC;
        String TD;
        String SC;
        String ORP;
        String CRP;
        String BAM;

        public int getID() {
            return ID;
        }

        public String getMC() {
            return MC;
        }

        public String getTD() {
            return TD;
        }

        public String getSC() {
            return SC;
        }

        public String getORP() {
            return ORP;
        }

        public String getCRP() {
            return CRP;
        }

        public String getBAM() {
            return BAM;
        }
    }

    public int getResult() {
        return Result;
    }

    public String getEMsg() {
        return EMsg;
    }

    /**
     * Returns the field directly, so callers share the same list, or get null when unset.
     */
    public List<PurchaseHistory> getPHRec() {
        return PHRec;
    }
}
