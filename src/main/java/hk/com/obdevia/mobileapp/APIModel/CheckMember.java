/*
 * Read-only holder for a response with a result code, a message and two more values; unset int
 * fields read 0, strings null.
 */
package hk.com.obdevia.mobileapp.APIModel;

public class CheckMember {
    int Result;
    int ME;
    String EMsg;
    String OMC;

    public int getResult() {
        return Result;
    }

    public String getEMsg() {
        return EMsg;
    }

    public int getME() {
        return ME;
    }

    public String getOMC() {
        return OMC;
    }
}
