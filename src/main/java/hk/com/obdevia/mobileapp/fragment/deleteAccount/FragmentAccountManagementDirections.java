/*
 * Holds the navigation directions from the account-management screen. deleteAction(reason) builds
 * a DeleteAction that carries the reason string under the key "reason" and targets
 * R.id.deleteAction. The NavController reads getActionId and getArguments when navigating, and the
 * receiving fragment reads the same key from its arguments. A null reason is rejected both on
 * construction and in setReason, so the map always holds a non-null string.
 */
package hk.com.obdevia.mobileapp.fragment.deleteAccount;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import hk.com.obdevia.mobileapp.R;

import java.util.HashMap;

public class FragmentAccountManagementDirections {
  private FragmentAccountManagementDirections() {
  }

  @NonNull
  public static DeleteAction deleteAction(@NonNull String reason) {
    return new DeleteAction(reason);
  }

  public static class DeleteAction implements NavDirections {
    /**
     * Raw map from argument names to values; only "reason" is ever stored in it.
     */
    private final HashMap arguments = new HashMap();

    private DeleteAction(@NonNull String reason) {
      if (reason == null) {
        throw new IllegalArgumentException("Argument \"reason\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("reason", reason);
    }

    @NonNull
    public DeleteAction setReason(@NonNull String reason) {
      if (reason == null) {
        throw new IllegalArgumentException("Argument \"reason\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("reason", reason);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A fresh Bundle is built on each call, so changing it does not alter this action.
      Bundle __result = new Bundle();
      if (arguments.containsKey("reason")) {
        String reason = (String) arguments.get("reason");
        __result.putString("reason", reason);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.deleteAction;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getReason() {
      return (String) arguments.get("reason");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      DeleteAction that = (DeleteAction) object;
      if (arguments.containsKey("reason") != that.arguments.containsKey("reason")) {
        return false;
      }
      // Equality compares the presence and value of the reason plus the action id, the same fields
      // hashCode uses, so equal actions hash alike.
      if (getReason() != null ? !getReason().equals(that.getReason()) : that.getReason() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: reason "abc" gives 31 * (31 + "abc".hashCode()) + action id, since result starts
      // at 1.
      result = 31 * result + (getReason() != null ? getReason().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "DeleteAction(actionId=" + getActionId() + "){"
          + "reason=" + getReason()
          + "}";
    }
  }
}
