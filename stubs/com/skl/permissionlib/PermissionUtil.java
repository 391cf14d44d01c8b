// Stand-in for the permission helper (com.skl.permissionlib): checks each permission, asks for the
// missing ones through a headless fragment, and reports through PermissionsInterface.
package com.skl.permissionlib;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PermissionUtil {

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    // The builder's own name is not known: the callers' name is kept.
    public static class Builder {
        private final Activity activity;
        private final List<String> permissions = new ArrayList<>();
        private String perName;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addPermissions(String... perms) {
            Collections.addAll(permissions, perms);
            return this;
        }

        public Builder addPerName(String name) {
            perName = name;
            return this;
        }

        public void execute(PermissionsInterface listener) {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                    listener.agree(p);
                } else {
                    missing.add(p);
                }
            }
            if (missing.isEmpty()) {
                listener.allAgree();
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.listener = listener;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, perName).commitNow();
            fragment.requestPermissions(missing.toArray(new String[0]), 1);
        }
    }

    public static class RequestFragment extends Fragment {
        PermissionsInterface listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
            boolean all = true;
            for (int i = 0; i < perms.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    listener.agree(perms[i]);
                } else {
                    all = false;
                    if (shouldShowRequestPermissionRationale(perms[i])) {
                        listener.refuse(perms[i]);
                    } else {
                        listener.refusAndNotPrompt(perms[i]);
                    }
                }
            }
            if (all) {
                listener.allAgree();
            } else {
                listener.refuse();
            }
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
