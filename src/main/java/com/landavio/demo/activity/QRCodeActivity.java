/*
 * Acts as a permission gate in front of CaptureActivity. onCreate opens the scanner at once when
 * READ_EXTERNAL_STORAGE and CAMERA are already granted; otherwise it requests them and opens the
 * scanner only from allAgree. The result comes back through onActivityResult, which hands
 * codedContent to ScanResultHandler and closes this activity, and onRestart closes it whenever it
 * returns after being stopped.
 */
package com.landavio.demo.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.skl.permissionlib.PermissionUtil;
import com.skl.permissionlib.PermissionsInterface;
import com.bellelia.huliantianxia.R;
import com.yzq.zxinglibrary.android.CaptureActivity;

import common.lib.app.util.ScanResultHandler;

/**
 * 二维码扫描
 */
public class QRCodeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        String[] need = new String[2];
        need[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
        need[1] = Manifest.permission.CAMERA;

        if (PermissionUtils.isGranted(need)) {
            openScanner();
        } else {
            PermissionUtil.Builder permissionRequest = PermissionUtil.builder(this);
            permissionRequest.addPermissions(need);
            // Text shown with the request; the refusal callbacks below do nothing, so a denial
            // leaves this activity showing with no scanner.
            permissionRequest.addPerName("扫描二维码需要相机权限");
            permissionRequest.execute(new PermissionsInterface() {
                @Override
                public void allAgree() {
                    openScanner();
                }

                @Override
                public void agree(String permitted) {
                }

                @Override
                public void refusAndNotPrompt(String reasonPermission) {
                }

                @Override
                public void refuse(String cancelPermission) {
                }

                @Override
                public void refuse() {
                }
            });
        }
    }

    /**
     * Starts CaptureActivity from whichever activity is on top, with request code 99, so the
     * result reaches this onActivityResult only when this activity is that top one.
     */
    public final void openScanner() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), CaptureActivity.class);
        ActivityUtils.getTopActivity().startActivityForResult(intent, 99);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 99 with RESULT_OK and a non-null Intent delivers and finishes; other
        // results leave the finishing to onRestart.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            if (data != null) {
                String codedContent = data.getStringExtra("codedContent");
                ScanResultHandler.deliver(codedContent);
                finish();
            }
        }
    }

    /**
     * Coming back after being stopped, for example once the scanner closes, always finishes this
     * activity.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        finish();
    }

}
