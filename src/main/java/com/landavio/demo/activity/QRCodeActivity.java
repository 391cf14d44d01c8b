package com.landavio.demo.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.PermissionUtils;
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
            c.q.a.a_2.d_2 permissionRequest = c.q.a.a_2.h(this);
            permissionRequest.b(need);
            permissionRequest.a("扫描二维码需要相机权限");
            permissionRequest.d(new c.q.a.b_2() {
                @Override
                public void a() {
                    openScanner();
                }

                @Override
                public void b(String permitted) {
                }

                @Override
                public void c(String reasonPermission) {
                }

                @Override
                public void d(String cancelPermission) {
                }

                @Override
                public void refuse() {
                }
            });
        }
    }

    public final void openScanner() {
        Intent intent = new Intent(c.b.a.a.a_2.a(), CaptureActivity.class);
        c.b.a.a.a_2.a().startActivityForResult(intent, 99);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == RESULT_OK) {
            if (data != null) {
                String data1 = data.getStringExtra("codedContent");
                ScanResultHandler.deliver(data1);
                finish();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        finish();
    }

}
