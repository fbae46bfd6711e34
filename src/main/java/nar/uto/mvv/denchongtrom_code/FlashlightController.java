/*
 * Drives the camera's torch as a single shared light through static state, so every caller
 * controls the same camera handle. getCamera must succeed first, and until it does, PowerOn and
 * PowerOff return without acting. isOn turns repeated on or off calls into no-ops.
 */
package nar.uto.mvv.denchongtrom_code;

import android.hardware.Camera;

public class FlashlightController {

    public static Camera mCamera;
    private static Camera.Parameters params;

    public static boolean isOn = false;

    public static void getCamera() {
        if (mCamera == null) {
            // If open throws, the exception is dropped and mCamera stays null, so a later
            // getCamera call tries again.
            try {
                mCamera = Camera.open();
                params = mCamera.getParameters();
            } catch (RuntimeException e) {

            }
        }
    }

    public static void PowerOn() {
        if (!isOn) {

            if (mCamera == null || params == null) {
                return;
            }

            params = mCamera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(params);
            mCamera.startPreview();
            isOn = true;
        }
    }

    public static void PowerOff() {
        if (isOn) {

            if (mCamera == null || params == null) {
                return;
            }

            params = mCamera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
            mCamera.stopPreview();
            isOn = false;
        }
    }

}
