// Stand-in for the permission helper's listener (com.skl.permissionlib).
package com.skl.permissionlib;

public interface PermissionsInterface {
    void allAgree();

    void agree(String perm);

    void refuse();

    void refuse(String perm);

    void refusAndNotPrompt(String perm);
}
