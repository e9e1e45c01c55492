/*
 * Receives whether the overlay permission ended up granted.
 */
package app.core.music.module.permission;

public interface PermissionCallback {

    void onResult(boolean granted);
}
