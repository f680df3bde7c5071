package de.zalderen.fast_connections.view.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.view.TextureView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;

public class CameraViewNew extends TextureView implements InterfaceCameraPreview, TextureView.SurfaceTextureListener {
    private Camera camera; // camera
    private Camera.PreviewCallback previewCallback; // previewCallback
    private Camera.AutoFocusCallback autoFocusCallback; // autoFocusCallback
    /**
     * Static, so every instance shares this flag with the other views.
     */
    private static boolean runingAutofokusFlag; // Autofokus flag
    /**
     * Static, so one view decoding a frame also blocks frame handling in every other instance.
     */
    private static boolean lockPreviewCallbackFlag; // blocks further preview frames while one is decoded
    private MultiFormatReader multiFormatReader; // decodes the codes in the preview
    private OnCameraValidateOrCodeListener onCameraValidateOrCodeListener; // receives the decoded code
    private Handler autoFocusHandler; // call autofocus

    // PreviewCallback Values
    int previewSizeWidth;
    int previewSizeHeight;
    Camera.Parameters parameters;
    Rect previewRect;
    ByteArrayOutputStream previewSizeByteArrayOutputStream;
    int[] previewIntArray;

    public CameraViewNew(final Context context) {
        super(context);
        initView(null);
    }

    public CameraViewNew(final Context context, OnCameraValidateOrCodeListener onCameraValidateOrCodeListener) {
        super(context);
        initView(onCameraValidateOrCodeListener);
    }

    private void initView(OnCameraValidateOrCodeListener qrCodeEventListener) {
        // receive the events of the surface texture
        setSurfaceTextureListener(this);

        // PreviewCallback Values
        previewSizeWidth = -1;
        // -1 means the size has not been read yet. The first decoded frame fills it in and later
        // frames reuse it.
        previewSizeHeight = -1;
        previewSizeByteArrayOutputStream  = new ByteArrayOutputStream();

        onCameraValidateOrCodeListener = qrCodeEventListener;
        // handle Autofokus
        autoFocusHandler = new Handler();
        autoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, final Camera camera) {
                // Autofocus is triggered again every 3500 ms. The chain ends once the flag is
                // false when the delay runs out.
                autoFocusHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRuningAutofokusFlag()){
                            if (camera != null) {
                                try {
                                    camera.autoFocus(autoFocusCallback);
                                } catch (Exception e){}
                            }
                        }
                    }
                }, 3500);
            }
        };

        // PreviewFrame (is called, while preview)
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(MultiFormatReaderConfiguration.getInstance().getReaderConfiguration());
        previewCallback = new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, final Camera camera) {
                // The lock is set before decoding so frames that arrive meanwhile are dropped.
                // Autofocus is paused so it does not shift the image being decoded.
                if(!isLockPreviewCallbackFlag()){
                    setLockPreviewCallbackFlag(true);
                    setRuningAutofokusFlag(false);
                    // Clear QRValues
                    Result qrCodeResult = null;
                    try {
                        // Get Preview Informations
                        if(data != null){
                            // Parameters and sizes are read once from the first frame and kept for
                            // the life of the view.
                            if(parameters == null ) parameters = camera.getParameters();
                            if(previewSizeWidth == -1) previewSizeWidth = parameters.getPreviewSize().width;
                            if(previewSizeHeight == -1) previewSizeHeight = parameters.getPreviewSize().height;
                            if(previewRect == null) previewRect = new Rect(0, 0, previewSizeWidth, previewSizeHeight);

                            // Create BinaryBitmap from Preview
                            YuvImage yuvImg = new YuvImage(data, parameters.getPreviewFormat(),
                                    previewSizeWidth,
                                    previewSizeHeight, null);
                            // The frame goes through JPEG and back to a Bitmap because
                            // RGBLuminanceSource needs ARGB ints, not the YUV preview bytes.
                            yuvImg.compressToJpeg(previewRect, 100, previewSizeByteArrayOutputStream);
                            byte[] out = previewSizeByteArrayOutputStream.toByteArray();
                            Bitmap bmp = BitmapFactory.decodeByteArray(out, 0, out.length);
                            // The stream is reset so the next frame's JPEG does not get appended
                            // after this one.
                            previewSizeByteArrayOutputStream.flush();
                            previewSizeByteArrayOutputStream.reset();
                            // The buffer is sized only once, from the first bitmap. For example,
                            // 640x480 gives 307200 ints, and every later frame must have the same
                            // size.
                            if(previewIntArray == null) previewIntArray = new int[bmp.getWidth() * bmp.getHeight()];
                            bmp.getPixels(previewIntArray,
                                    0,
                                    bmp.getWidth(),
                                    0,
                                    0,
                                    bmp.getWidth(),
                                    bmp.getHeight());
                            RGBLuminanceSource source = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), previewIntArray);
                            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

                            // Get QRCode
                            qrCodeResult = multiFormatReader.decodeWithState(bitmap);
                        }
                    } catch (Exception e){
                        // Decode throws when no code is found, which is the usual case. The stream
                        // still has to be emptied so the next frame starts clean.
                        try {
                            previewSizeByteArrayOutputStream.flush();
                            previewSizeByteArrayOutputStream.reset();
                        }
                        catch (Exception ee){}
                    }
                    // Get Result
                    if (qrCodeResult != null) {
                        if(onCameraValidateOrCodeListener != null)
                            onCameraValidateOrCodeListener.onQrCodeReaded(qrCodeResult.getText());
                    } else {
                        setRuningAutofokusFlag(true);
                        setLockPreviewCallbackFlag(false);
                    }
                }
            }
        };
    }

    /**
     * This Methode open a camera. Search befor open a camera for id. The first camera is normaly camear backside.
     * @param idFildFacingBackSide All Cameras have own IDs. To every camera there is a value for side (backside, frontside).
     * @return a camera, when a camera is available. Else the result is null.
     */
    private static Camera openCamera(int idFildFacingBackSide){
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++){
            Camera.getCameraInfo(i, cameraInfo);
            // Only the first camera with the requested facing is tried. If opening it fails, null
            // is returned without trying others.
            if (cameraInfo.facing == idFildFacingBackSide){
                try {
                    return Camera.open(i);
                } catch (RuntimeException re){
                    return null;
                }
            }

        }
        return null;
    }

    /**
     * Stopp preview and relise the camera.
     * @param cam the camera to close, may be null
     */
    private static void closeCamera(Camera cam){
        setRuningAutofokusFlag(false);
        if (cam != null){
            cam.stopPreview();
            // The callback is cleared before release so no frame reaches a released camera.
            cam.setPreviewCallback(null);
            cam.release();
        }
    }

    /**
     * Intern set lock the flag for the process for get a QRCode.
     * @param look Flag if the lock is run
     */
    private static synchronized void setLockPreviewCallbackFlag(boolean look){
        lockPreviewCallbackFlag = look;
    }

    /**
     * Intern get the flag if code is get or not
     * @return flag is lock or not
     */
    private static synchronized boolean isLockPreviewCallbackFlag(){
        return lockPreviewCallbackFlag;
    }

    /**
     * Intern set the flag for autofokus
     * @param runs flag for autofokus
     */
    private static synchronized void setRuningAutofokusFlag(boolean runs){
        runingAutofokusFlag = runs;
    }
    /**
     * Intern get the flag the flag for autofokus
     * @return a boolean to decide if cam is used
     */
    private static synchronized boolean isRuningAutofokusFlag(){
        return runingAutofokusFlag;
    }
    /**
     * Start the preview.
     * @param camera the camera to use for preview.
     * @param surface the texture to write the preview on.
     * @param previewCallback callback for preview.
     * @param autoFocusCallback callback for auto focus
     */
    private void startPreview(Camera camera, SurfaceTexture surface, Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback autoFocusCallback ){
        if (camera != null){
            try {
                // A null surface keeps whatever preview texture is already set. The no-argument
                // startPreview relies on this.
                if(surface!= null) camera.setPreviewTexture(surface);
                if(previewCallback!= null) camera.setPreviewCallback(previewCallback);
                camera.startPreview();
                if(autoFocusCallback != null)camera.autoFocus(autoFocusCallback);


                setRuningAutofokusFlag(true);
                setLockPreviewCallbackFlag(false);
            } catch (Exception e){
                // This stops the camera field, not the parameter. Both are the same object in
                // every call shown here.
                stopPreview();
            }
        } else {
            // Without a camera, the lock stays set so any stray frame is ignored.
            setRuningAutofokusFlag(false);
            setLockPreviewCallbackFlag(true);
        }

    }

    @Override
    public synchronized void stopPreview() {
        if (camera != null){
            setRuningAutofokusFlag(false);
            camera.stopPreview();
        }
    }

    @Override
    public synchronized void startPreview() throws Exception{
        startPreview(camera, null, previewCallback, autoFocusCallback);
    }

    /**
     * Disable preview from camera.
     */
    @Override
    public void stopCamera(){
        stopPreview();
    }

    @Override
    /**
     * When the texture is available to write the preview on, a camera is searched and the preview is started.
     */
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try{
            if (camera != null){
                camera.setPreviewTexture(surface);
            } else {
                // The back camera is preferred, and the front camera is used only if no back
                // camera opens.
                camera = openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                if(camera == null){
                    camera = openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
                }
                startPreview(camera, surface, previewCallback, autoFocusCallback);

            }

        } catch (Exception e){
            // closeCamera accepts null, so this is safe to reach before a camera is opened.
            closeCamera(camera);
            camera = null;

        }
	} // onSurfaceTextureAvailable()

    @Override
    /**
     * Restartet the preview if texture sizes change.
     */
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        startPreview(camera,surface, previewCallback, autoFocusCallback);
	}

    @Override
    /**
     * Close the preview, when destroy texture.
     */
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// The camera is released here because the texture it draws on is going away.
		closeCamera(camera);
        camera = null;
		// Returning true lets TextureView release the SurfaceTexture itself.
		return true;
	}

    @Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

}
