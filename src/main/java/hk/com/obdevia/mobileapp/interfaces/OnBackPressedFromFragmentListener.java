/*
 * Callback contract: an implementer reports whether basic info still requires updating.
 */
package hk.com.obdevia.mobileapp.interfaces;

public interface OnBackPressedFromFragmentListener {

    boolean isRequireToUpdateBasicInfo();
}
