/*
 * Shows a camera preview as the screen's only view and decodes each preview frame with ZXing until
 * one yields a code. The preview starts only when both the camera (opened in onResume) and the
 * surface holder (set in surfaceCreated) exist. startPreview is called from both callbacks, so
 * whichever arrives second starts it. The first decoded frame sets RESULT_OK with result_type 1,
 * the decoded text and the caller's type extra, then the screen finishes.
 */
package com.telrano.touch.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫描触碰器二维码和商品条形码：解析相机预览帧，把第一个结果返回给调用者
 */
public class ScanActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private SurfaceHolder holder;
    /**
     * One reader serves every frame; the finally block resets it after each decode attempt.
     */
    private MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is cleared before release, so no frame is delivered to a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a later onResume does not attach the preview to a destroyed surface.
        this.holder = null;
    }

    private void startPreview() {
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames can still arrive after finish() until onPause; skipping them stops the result
        // from being set a second time.
        if (isFinishing()) {
            return;
        }
        // The frame size comes from the current preview parameters, and the luminance source reads
        // its first width*height bytes; at 640x480 that is 307200 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("result_type", 1);
            intent.putExtra("result_string", result.getText());
            intent.putExtra("type", getIntent().getStringExtra("type"));
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            //这一帧没有可识别的码，等下一帧
        } finally {
            reader.reset();
        }
    }
}
