/*
 * Plain holder for an int named exist and an old member code string, set and read through
 * accessors with no checks.
 */
package hk.com.obdevia.mobileapp.model;

public class CheckMemberModel {

    int exist;
    String oldMemberCode;

    public int getExist() {
        return exist;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    public String getOldMemberCode() {
        return oldMemberCode;
    }

    public void setOldMemberCode(String oldMemberCode) {
        this.oldMemberCode = oldMemberCode;
    }
}
