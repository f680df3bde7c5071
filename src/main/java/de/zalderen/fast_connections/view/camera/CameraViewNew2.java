/*
 * Shows the first camera's live Camera2 preview in this TextureView and repeatedly takes small
 * JPEG stills that ZXing scans for QR codes. Control runs from the surface listener through
 * configurateCamera and openCamera, then onOpened into startPreview(CameraDevice). That method
 * builds a repeating preview session whose results reach process. When autofocus settles and
 * capture is enabled, takePicture swaps in a one-shot JPEG session and rebuilds the preview
 * afterwards. decodeImage scans the still off-thread and posts any text to RealTimeHandler, which
 * calls the listener. takePictureFlag, guarded by takePictureMutex, gates every capture, and
 * mState records the current stage.
 */
package de.zalderen.fast_connections.view.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import de.zalderen.fast_connections.R;
import de.zalderen.fast_connections.model.Utility;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("Duplicates")
public class CameraViewNew2 extends TextureView implements InterfaceCameraPreview {

    /**
     * Stage values stored in mState by changeState; process only acts while the stage is
     * STATE_PREVIEW, so moving to STATE_TAKE_PICTURE or STATE_CLOSED silences further capture
     * triggers.
     */
    private static final int STATE_CLOSED = 0;
    private static final int STATE_CONFIGURE = 1;
    private static final int STATE_OPENED = 2;
    private static final int STATE_PREVIEW = 3;
    private static final int STATE_TAKE_PICTURE = 4;
    /**
     * Maps each display rotation constant to its angle in degrees.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    /**
     * Request for the repeating preview; startPreview(CameraDevice) creates it, and the session's
     * onConfigured adds focus and flash settings before starting it.
     */
    private CaptureRequest.Builder mPreviewBuilder;
    private CameraCaptureSession mPreviewSession;

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 0);
        ORIENTATIONS.append(Surface.ROTATION_90, 90);
        ORIENTATIONS.append(Surface.ROTATION_180, 180);
        ORIENTATIONS.append(Surface.ROTATION_270, 270);
    }

    private CameraCaptureSession.CaptureCallback mPreviewCaptureCallback;
    private CameraDevice.StateCallback mStateCallback;
    /**
     * Guards takePictureFlag, which process reads on the preview thread and which the public
     * methods and decode callbacks write from other threads.
     */
    private final Object takePictureMutex = new Object();
    private CameraDevice camera;
    private CameraCaptureSession.StateCallback mPreviewStateCallback;
    private Size mPreviewSize;
    /**
     * JPEG size of the stills fed to the QR decoder, chosen in configurateCamera.
     */
    private Size optimalQrCodeSize;
    private int mState;
    private String mCameraID;
    private ImageReader.OnImageAvailableListener jpgImageReaderListener;
    /**
     * While true, the next capture result with a focused or inactive autofocus state triggers
     * takePicture, which clears it at once so one still is taken per enabling.
     */
    private boolean takePictureFlag;
    private boolean focusReady;
    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that constructed this view.
     */
    private RealTimeHandler codeListenrHandler;
    private MultiFormatReader multiFormatReader;
    private CameraCharacteristics cameraCharacteristics;
    /**
     * Both threads are created lazily on first use and reused: preview results arrive on the
     * first, still-capture callbacks and JPEG images on the second.
     */
    private HandlerThread previewThread;
    private HandlerThread pictureThread;
    /**
     * Reader of the current still; takePicture closes the previous one before creating the next.
     */
    private ImageReader pictureReader;

    public CameraViewNew2(Context context) {
        super(context);
        initView(null);
    }

    /**
     * qrListener may be null; RealTimeHandler then drops decoded codes.
     */
    public CameraViewNew2(Context context, OnCameraValidateOrCodeListener qrListener) {
        super(context);
        initView(qrListener);
    }


    /**
     * Only disables still capture; the preview stream keeps running.
     */
    @Override
    public void stopPreview() {
        synchronized (takePictureMutex) {
            takePictureFlag = false;
        }
    }


    /**
     * Re-enables still capture so the next focused preview frame triggers takePicture; the camera
     * session is not touched.
     */
    @Override
    public void startPreview() {
        synchronized (takePictureMutex) {
            takePictureFlag = true;
        }
    }


    @Override
    public void stopCamera() {
        stopPreview();
        closeCamera();
    }


    /**
     * Creates every callback once; they chain as surface ready, configure and open, device opened,
     * preview session, per-frame results, still capture, then image decode.
     */
    private void  initView(final OnCameraValidateOrCodeListener qrListener) {
        codeListenrHandler = new RealTimeHandler();
        codeListenrHandler.setOnCameraValidateOrCodeListener(qrListener);
        multiFormatReader = new MultiFormatReader();
        // The hints limit decoding to QR codes, and this one reader instance is reused for every
        // still.
        multiFormatReader.setHints(MultiFormatReaderConfiguration.getInstance().getReaderConfiguration());

        final WindowManager winMan = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Configuration must come first: it sets mCameraID and mPreviewSize, without which
                // openCamera does nothing and startPreview(CameraDevice) closes the camera.
                configurateCamera(winMan, width, height);
                openCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                //NONE
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the view release the texture immediately.
                closeCamera();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                //NONE
            }
        });

        this.mPreviewCaptureCallback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                super.onCaptureCompleted(session, request, result);
                // Every preview frame's result goes to process, which decides from the autofocus
                // state whether to take a still.
                process(result);
            }

            @Override
            public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
                super.onCaptureProgressed(session, request, partialResult);
                //NONE
            }
        };


        this.mStateCallback = new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                // openCamera passes a null handler, so this runs on the looper of the thread that
                // opened the camera.
                startPreview(camera);
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
                camera.close();
                closeCamera();
            }

            @Override
            public void onError(CameraDevice camera, int error) {
                camera.close();
                closeCamera();
            }
        };

        this.mPreviewStateCallback = new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession session) {
                mPreviewSession = session;
                // Continuous-picture autofocus is what produces the PASSIVE_SCAN and
                // PASSIVE_FOCUSED states that process reacts to.
                mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                mPreviewBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
                if (previewThread == null) {
                    previewThread = new HandlerThread("CameraPreview");
                    previewThread.start();
                }
                // Results of the repeating request, and therefore every process call, run on this
                // thread.
                Handler backgroudHandler = new Handler(previewThread.getLooper());
                try {
                    mPreviewSession.setRepeatingRequest(mPreviewBuilder.build(), mPreviewCaptureCallback, backgroudHandler);
                } catch (CameraAccessException e) {
                    closeCamera();
                }
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
                closeCamera();
            }
        };

        this.jpgImageReaderListener = new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // acquireLatestImage can return null; decodeImage then simply re-enables capture.
                decodeImage(reader.acquireLatestImage());
            }
        };
    }


    /**
     * Fits the preview buffer to the view when the display is turned by 90 or 270 degrees; for 0
     * and 180 an identity matrix is set.
     */
    private void transformImage(WindowManager manager, int viewWidth, int viewHeight) {
        if (mPreviewSize == null || manager == null) {
            return;
        }

        Matrix matrix = new Matrix();
        int rotation = manager.getDefaultDisplay().getRotation();
        RectF src = new RectF(0, 0, viewWidth, viewHeight);
        RectF dst = new RectF(0, 0, mPreviewSize.getHeight(), mPreviewSize.getWidth());
        float centerX = src.centerX();
        float centerY = src.centerY();

        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            dst.offset(centerX - dst.centerX(), centerY - dst.centerY());
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
            // Scales so the buffer covers the view on both axes and crops the overflow; e.g. a
            // 1280x720 preview in a 1920x1080 view gives max(1080/720, 1920/1280) = 1.5.
            float scale = Math.max((float) viewHeight / mPreviewSize.getHeight(), (float) viewWidth / mPreviewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            // ROTATION_90 is 1 and ROTATION_270 is 3, so this turns by -90 or +90 degrees about
            // the view centre.
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        }
        setTransform(matrix);
    }


    private void configurateCamera(WindowManager manager, int viewWidth, int viewHeight) {
        try {
            changeState(STATE_CONFIGURE);
            synchronized (takePictureMutex) {
                // Capture is enabled from the first usable frame without the owner calling
                // startPreview().
                takePictureFlag = true;
            }
            CameraManager cameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager != null) {
                String[] cameras;
                cameras = cameraManager.getCameraIdList();
                if (cameras.length > 0) {
                    // Only the first camera id the system reports is ever used.
                    mCameraID = cameras[0];
                    cameraCharacteristics = cameraManager.getCameraCharacteristics(mCameraID);

                    StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map != null) {
                        //preview size
                        Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
                        if (sizes != null) {
                            // Uses the view's current size, not the width and height passed by the
                            // surface callback.
                            mPreviewSize = getOptimalPreviewSize(sizes, getWidth(), getHeight());
                            transformImage(manager, viewWidth, viewHeight);
                        }

                        //QRCode size
                        sizes = map.getOutputSizes(ImageFormat.JPEG);
                        if (sizes != null && sizes.length > 0) {
                            optimalQrCodeSize = sizes[0];
                            // Starting from the first size, keeps the narrowest width of at least
                            // 320; e.g. widths 4000, 1920, 640, 320, 176 end at 320, while a first
                            // size already 320 or narrower is kept as is.
                            if (optimalQrCodeSize.getWidth() > 320) {
                                for (Size s : sizes) {
                                    if (s.getWidth() >= 320 && s.getWidth() < optimalQrCodeSize.getWidth()) {
                                        optimalQrCodeSize = s;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure closes the camera without telling the listener.
            closeCamera();
        }
    }


    private void openCamera() {
        try {
            focusReady = false;
            changeState(STATE_OPENED);

            CameraManager cameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager != null) {
                if (mStateCallback != null && mCameraID != null) {
                    int permissionResult = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
                    if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                        // A missing permission is thrown only to be caught below, which closes the
                        // camera and leaves the view without a preview.
                        throw new Exception(Utility.getStringValue(getContext(), R.string.permission_camera));
                    }
                    // With a null handler the state callbacks run on the calling thread's looper.
                    cameraManager.openCamera(mCameraID, mStateCallback, null);
                }
            }
        } catch (Exception e) {
            closeCamera();
        }
    }


    /**
     * Closes the device and moves to STATE_CLOSED so process ignores late results.
     */
    private void closeCamera() {
        changeState(STATE_CLOSED);
        focusReady = false;
        if (camera != null) {
            camera.close();
            camera = null;
        }
    }


    /**
     * Called when the device opens and again after each still; every call creates a session
     * holding only the preview surface, replacing the still-capture session.
     */
    private void startPreview(CameraDevice camera) {
        changeState(STATE_PREVIEW);
        focusReady = false;
        this.camera = camera;
        if (camera != null && mPreviewSize != null) {
            SurfaceTexture texture;
            texture = getSurfaceTexture();
            // Without a texture it returns early and leaves the device open.
            if (texture == null) {
                return;
            }
            // Makes the texture buffer match mPreviewSize, the size transformImage scaled for.
            texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            Surface surface = new Surface(texture);
            List<Surface> surfaceList = new ArrayList<>(1);
            surfaceList.add(surface);
            try {
                mPreviewBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                mPreviewBuilder.addTarget(surface);
                camera.createCaptureSession(surfaceList, mPreviewStateCallback, null);
            } catch (Exception e) {
                closeCamera();
            }
        } else {
            closeCamera();
        }
    }


    /**
     * Runs on the preview thread once per frame.
     */
    private void process(CaptureResult result) {
        if (mState == STATE_PREVIEW) {
            int afState;
            try {
                // A missing AF_STATE yields null, whose unboxing throws; that case counts as
                // PASSIVE_SCAN, which never triggers a capture.
                afState = result.get(CaptureResult.CONTROL_AF_STATE);
            } catch (Exception ex) {
                afState = CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN;
            }
            // INACTIVE and PASSIVE_FOCUSED both trigger a still, so cameras whose autofocus stays
            // inactive still get scanned.
            if (afState == CaptureResult.CONTROL_AF_STATE_INACTIVE) {
                synchronized (takePictureMutex) {
                    if (takePictureFlag) {
                        focusReady = false;
                        // takePicture calls stopPreview while this thread holds takePictureMutex;
                        // monitors are reentrant, and the cleared flag keeps the following frames
                        // from firing again.
                        takePicture();
                    }
                }
            } else if (afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN) {
                focusReady = true;
            } else if (afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) {
                synchronized (takePictureMutex) {
                    if (takePictureFlag) {
                        focusReady = false;
                        takePicture();
                    }
                }
            }
        }
    }


    /**
     * Swaps the preview for a session targeting only a fresh JPEG reader and captures one frame.
     * On completion the preview is rebuilt but capture stays disabled until decodeImage or the
     * owner re-enables it.
     */
    protected void takePicture() {
        stopPreview();
        changeState(STATE_TAKE_PICTURE);
        // If any of these is null nothing else happens: the state stays STATE_TAKE_PICTURE and the
        // flag stays cleared, so process takes no further stills.
        if (camera != null && mPreviewSize != null && cameraCharacteristics != null) {
            if (optimalQrCodeSize != null) {
                try {
                    if (pictureReader != null) {
                        pictureReader.close();
                    }
                    // Two buffers let the reader accept a new frame while the previous image is
                    // still acquired.
                    ImageReader reader = ImageReader.newInstance(optimalQrCodeSize.getWidth(), optimalQrCodeSize.getHeight(), ImageFormat.JPEG, 2);
                    pictureReader = reader;
                    List<Surface> outputSurface = new ArrayList<>(1);
                    outputSurface.add(reader.getSurface());
                    final CaptureRequest.Builder captureBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                    captureBuilder.addTarget(reader.getSurface());
                    captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    captureBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
                    if (pictureThread == null) {
                        pictureThread = new HandlerThread("CameraPicture");
                        pictureThread.start();
                    }
                    final Handler backgroudHandler = new Handler(pictureThread.getLooper());
                    // Images reach decodeImage on the picture thread.
                    reader.setOnImageAvailableListener(jpgImageReaderListener, backgroudHandler);
                    final CameraCaptureSession.CaptureCallback captureListener = new CameraCaptureSession.CaptureCallback() {
                        @Override
                        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                            super.onCaptureCompleted(session, request, result);
                            startPreview(camera);
                        }

                        @Override
                        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                            super.onCaptureFailed(session, request, failure);
                            startPreview(camera);
                            // No image arrives after a failure, so capture is re-enabled here
                            // instead of by decodeImage.
                            startPreview();
                        }
                    };
                    // Creating a new session closes the preview session, so the preview pauses
                    // until startPreview(camera) rebuilds it.
                    camera.createCaptureSession(outputSurface, new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            try {
                                session.capture(captureBuilder.build(), captureListener, backgroudHandler);
                            } catch (CameraAccessException e) {
                                startPreview(camera);
                            }
                        }


                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            startPreview(camera);
                            startPreview();
                        }
                    }, backgroudHandler);
                } catch (Exception ex) {
                    startPreview(camera);
                }
            }
        }
    }


    /**
     * Synchronized on the view, so copies from overlapping images run one at a time; the decoding
     * itself runs in an AsyncTask so this returns quickly.
     */
    private synchronized void decodeImage(final Image privateReaderImage) {
        if (privateReaderImage != null) {
            try {
                ByteBuffer buffer = privateReaderImage.getPlanes()[0].getBuffer();
                // A JPEG image has a single plane, and its bytes are copied because the image is
                // closed in finally, possibly before the task runs.
                final byte[] bytes = new byte[buffer.capacity()];
                buffer.get(bytes);
                new AsyncTask<Void, Void, Object>() {
                    @Override
                    protected Object doInBackground(Void... voids) {
                        try {
                            // decodeByteArray returns null for undecodable bytes; the next
                            // getWidth call then throws, and that becomes the Exception result.
                            Bitmap bmpIn = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);
                            // extract the pixel data
                            int[] pixels = new int[bmpIn.getWidth() * bmpIn.getHeight()];
                            // pixels stored row-by-row
                            bmpIn.getPixels(pixels, 0, bmpIn.getWidth(), 0, 0, bmpIn.getWidth(), bmpIn.getHeight());
                            // parse the pixel array into a luminance one
                            final LuminanceSource source = new RGBLuminanceSource(bmpIn.getWidth(), bmpIn.getHeight(), pixels);
                            // parse to binary
                            final BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                            // decodeWithState throws NotFoundException when no code is present, so
                            // an ordinary miss arrives as an Exception result rather than null.
                            Result result = multiFormatReader.decodeWithState(binaryBitmap);
                            if (result != null) {
                                String text = result.getText();
                                // 123 equals RealTimeHandler.WHAT_PARSE_OR_CODE, which is the only
                                // code the handler acts on.
                                Message msg = codeListenrHandler.obtainMessage(123);
                                msg.obj = text;
                                codeListenrHandler.sendMessage(msg);
                                // After a hit capture stays disabled; the owner must call
                                // startPreview() to scan again.
                                return true;
                            }
                            return null;
                        } catch (Exception e) {
                            return e;
                        }
                    }


                    @Override
                    protected void onPostExecute(Object o) {
                        // Runs on the main thread; an error or empty result re-enables capture so
                        // the next focused frame takes a new still.
                        if (o instanceof Exception) {
                            startPreview();
                            startPreview();
                        } else if (o == null) {
                            startPreview();
                        }
                    }
                }.execute();
            } catch (Exception ex) {
                startPreview();
            } finally {
                privateReaderImage.close();
            }
        } else {
            startPreview();
        }
    }


    // METHODS

    private  Size getOptimalPreviewSize(Size[] sizes, int viewWidth, int viewHeight) {
        // Keeps sizes whose width/height ratio is within 0.1 of the view's and picks the one whose
        // height is closest to the view height. E.g. a 1920x1080 view (1.78) with 1280x720,
        // 1920x1080 and 1440x1080 rejects 1440x1080 (1.33) and picks 1920x1080 (height difference
        // 0).
        final double ASPECTRATIO_TOLERANCE = 0.1d;
        double ratio = (viewWidth / (double) viewHeight);
        Size result = null;

        if (sizes == null) {
            return null;
        }
        double minDiff = Double.MAX_VALUE;

        // Try to find an size match aspect ratio and size
        for (Size s : sizes) {
            double previewRatio = (s.getWidth() / (double) s.getHeight());
            if (Math.abs(previewRatio - ratio) > ASPECTRATIO_TOLERANCE) {
                continue;
            }
            // Strict less-than keeps the earlier size when two are equally close.
            if (Math.abs(s.getHeight() - viewHeight) < minDiff) {
                result = s;
                minDiff = Math.abs(s.getHeight() - viewHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (result == null) {
            // Fallback when no size matches the ratio: nearest height regardless of shape.
            minDiff = Double.MAX_VALUE;
            for (Size s : sizes) {
                if (Math.abs(s.getHeight() - viewHeight) < minDiff) {
                    result = s;
                    minDiff = Math.abs(s.getHeight() - viewHeight);
                }
            }
        }

        return result;
    }


    /**
     * Writes are synchronized on the view instance.
     */
    private synchronized void changeState(int newCameraState) {
        mState = newCameraState;
    }


    /**
     * Draws the bitmap through a zero-saturation colour matrix into a new RGB_565 bitmap of the
     * same size, giving a grey copy.
     */
    private Bitmap toGrayscale(Bitmap bmpOriginal) {
        int height = bmpOriginal.getHeight();
        Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bmpOriginal, 0f, 0f, paint);
        return bmpGrayscale;
    }


    //CLASSES

    static class RealTimeHandler extends Handler {
        /**
         * decodeImage must send this same code for the text to reach the listener.
         */
        private static final int WHAT_PARSE_OR_CODE = 123;

        private OnCameraValidateOrCodeListener onCameraValidateOrCodeListener;


        void setOnCameraValidateOrCodeListener(OnCameraValidateOrCodeListener qrCodeEventListener) {
            onCameraValidateOrCodeListener = qrCodeEventListener;
        }


        /**
         * Messages with another code, a non-String object or no listener set are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            Object obj;
            if (msg != null) {
                switch (msg.what) {
                    case WHAT_PARSE_OR_CODE:
                        obj = msg.obj;
                        if (obj instanceof String) {
                            if (onCameraValidateOrCodeListener != null) {
                                onCameraValidateOrCodeListener.onQrCodeReaded((String) obj);
                            }
                        }
                        break;
                }
            }
        }
    }
}
