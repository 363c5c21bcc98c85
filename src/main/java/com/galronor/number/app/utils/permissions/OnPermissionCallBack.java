/*
 * Receives the permission outcomes that BaseFragment sorts into granted and denied lists.
 */
package com.galronor.number.app.utils.permissions;

import java.util.List;

public interface OnPermissionCallBack {

    void hasPermission(List<String> granted, boolean isAll);

    void noPermission(List<String> denied, List<String> never);
}
