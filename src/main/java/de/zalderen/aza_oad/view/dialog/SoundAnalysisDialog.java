/*
 * Loads a 16-bit little-endian WAV file, draws its frequency spectrum as a bar chart, and offers
 * close, play, e-mail and cloud-upload actions for it. The constructor reads the file, strips its
 * header and keeps every other sample in soundBufferReal. When that works, it starts
 * computeSpectrumAndShowChart, which computes the spectrum on a background AsyncTask behind a
 * progress dialog and adds the chart from createFrequencyChart when it finishes. onClick
 * dispatches the buttons: e-mail builds a FileProvider URI and passes an intent through sendEmail
 * to the listener, and the cloud button re-encodes the samples and hands them to
 * SendLoggerToCloudDialog; failures on these paths go to showExceptionDialog.
 */
package de.zalderen.aza_oad.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.talverex.lorvidex.TChart;
import com.talverex.lorvidex.styles.Bar;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.exception.ExceptionWrapper;
import de.zalderen.aza_oad.model.fft.CorrelationD;
import de.zalderen.aza_oad.model.wav.WaterCloudWaveFile;
import de.zalderen.aza_oad.model.wav.WaveFileUtilities;
import de.zalderen.aza_oad.view.activitys.EmailActivity;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Exceptions.DetailExceptionMessage;
import de.zalderen.fast_connections.model.MyApplication;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.WaterCloudAccount;
import de.zalderen.fast_connections.model.net.NetworkConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Dialog to analyse sound file.
 */

public class SoundAnalysisDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Receives the ready-built EmailActivity intent from sendEmail; the dialog does not start it,
     * so the owner decides how to launch it.
     */
    public interface OnEMailButtonClickEventListener {
        void onEmailButtonClickEvent(Intent aOpenEMailIntent);
    }

    private final Button closeButton;
    private final Button eMailButton;
    private final Button playButton;
    private final Button waterCloudButton;

    /**
     * May be null; sendEmail then still builds the intent but drops it.
     */
    private final OnEMailButtonClickEventListener onEMailButtonClickEventListener;
    /**
     * Set to null when loading fails, which turns the play button into a no-op in onClick.
     */
    private String filePath;
    private String fileName;
    /**
     * Last-modified time of the WAV file in epoch milliseconds, as File.lastModified returns it;
     * it is shown as the date and is also sent in the cloud file info and in WaterCloudWaveFile.
     */
    private long fileLastModify;

    /**
     * Holds the samples kept after every other sample is dropped; it is null when the file could
     * not be read, which selects the error branch of the constructor. It is also re-encoded for
     * the cloud upload.
     */
    private short[] soundBufferReal;
    /**
     * Fixed to 4000 in the constructor; it sets the Hz labels (Nyquist 2000 Hz) and the sample
     * rate of the re-encoded upload file.
     */
    private int samplingRateNative;
    /**
     * Must be non-negative for a cloud upload; a negative value raises an exception that is shown
     * in the error dialog.
     */
    private final int loggerNetworkNumber;


    /**
     * SoundAnalysisDialog the SoundAnalysisDialog Dialog, defined in the XML layout dialog_sound_analysis.xml.
     *
     * @param con                          the context.
     * @param aFilePath                    to wav file.
     * @param anLoggerNetworkNumber        the logger network number.
     * @param aOnEMailButtonClickEventListener listener to email button
     */
    public SoundAnalysisDialog(final Context con, String aFilePath, int anLoggerNetworkNumber, OnEMailButtonClickEventListener aOnEMailButtonClickEventListener) {
        super(con, R.style.AppTheme_Dialog_No_title);
        setContentView(R.layout.dialog_sound_analysis);

        this.closeButton = (Button) findViewById(R.id.bt_sound_analysis_close);
        if (closeButton != null) {
            // Cancelling by back press is turned off only when a close button exists to dismiss
            // the dialog instead.
            setCancelable(false);
            closeButton.setOnClickListener(this);
        }
        this.playButton = (Button) findViewById(R.id.bt_sound_analysis_play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        this.eMailButton = (Button) findViewById(R.id.bt_sound_analysis_email);
        if (eMailButton != null) {
            eMailButton.setOnClickListener(this);
        }
        this.waterCloudButton = (Button) findViewById(R.id.bt_sound_analysis_water_cloud);
        if (waterCloudButton != null) {
            // The cloud button gets a listener only when an account is configured; otherwise it is
            // hidden but keeps its layout space (INVISIBLE, not GONE).
            if (PreferenceManager.getInstance().getWaterCloudAccount() != null) {
                this.waterCloudButton.setOnClickListener(this);
            } else {
                waterCloudButton.setVisibility(View.INVISIBLE);
            }
        }

        this.loggerNetworkNumber = anLoggerNetworkNumber;
        this.filePath = aFilePath;
        this.onEMailButtonClickEventListener = aOnEMailButtonClickEventListener;

        // Extract SoundBuffer from Wave file.
        try {
            // Set before any file access, so the field holds 4000 even if reading fails.
            samplingRateNative = 4000;

            File wavFile = new File(filePath);
            fileName = wavFile.getName();
            fileLastModify = wavFile.lastModified();
            InputStream wavBinaryRawStream = new FileInputStream(wavFile);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(wavBinaryRawStream);
            // available() on the freshly opened buffered file stream is taken as the whole file
            // size, and a single read fills the array.
            int wholeSize = bufferedInputStream.available();
            byte[] allSoundFileBuffer = new byte[wholeSize];
            bufferedInputStream.read(allSoundFileBuffer);
            wavBinaryRawStream.close();
            // Drops the first 44 bytes, the size of a canonical WAV header; a file shorter than 44
            // bytes gives a negative size, throws NegativeArraySizeException and lands in the
            // catch branch.
            int realSoundSize = wholeSize - 44;
            byte[] realSoundBuffer = new byte[realSoundSize];
            System.arraycopy(allSoundFileBuffer, 44, realSoundBuffer, 0, realSoundSize);

            // Transform to 16 bit signed.
            short[] signed16BitBuffer = new short[realSoundSize / 2];
            // Decodes pairs of bytes as little-endian signed 16-bit values; an odd trailing byte
            // is ignored because the short count rounds down.
            ByteBuffer.wrap(realSoundBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(signed16BitBuffer);
            // Keeps only the even-indexed samples, which halves the count: 10 decoded shorts give
            // 5 values, taken from indices 0, 2, 4, 6 and 8.
            soundBufferReal = new short[signed16BitBuffer.length / 2];
            for (int counter = 0; counter < soundBufferReal.length; counter++) {
                soundBufferReal[counter] = signed16BitBuffer[counter * 2];
            }
        } catch (Exception e) {
            // Any read or decode failure clears both fields, so the rest of the constructor shows
            // the no-file message and play stays inactive.
            soundBufferReal = null;
            filePath = null;
        }

        if (soundBufferReal != null) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tv_sound_analysis_chart_place);
            TextView tempMessageView = (TextView) findViewById(R.id.title_text);
            if (tempMessageView != null) {
                tempMessageView.setText(Utility.getStringValue(con, R.string.pc_dialog_sound_create_spectrum));
            }
            TextView dateMessageView = (TextView) findViewById(R.id.tv_sound_analysis_date);
            if (dateMessageView != null) {
                // DateUtils is a shared singleton; its context is set here only if no other code
                // has set it, and this happens before formatting.
                if (!DateUtils.getInstance().isContextSet()) {
                    DateUtils.getInstance().setContext(getContext());
                }

                dateMessageView.setText(DateUtils.getInstance().formatDateTime(fileLastModify));
            }
            // The title text view doubles as the status line: it shows the "create spectrum" text
            // until the background task replaces it with the file name.
            if ((tempMessageView != null) && (linearLayout != null)) {
                computeSpectrumAndShowChart(getContext(), linearLayout, soundBufferReal, tempMessageView);
            }
        } else {
            TextView tempMessageView = (TextView) findViewById(R.id.title_text);
            if (tempMessageView != null) {
                String noFileMessage = Utility.getStringValue(con, R.string.pc_dialog_sound_titel_no_file);
                tempMessageView.setText(noFileMessage);
            }

            if (playButton != null) {
                playButton.setEnabled(false);
            }

            if (eMailButton != null) {
                eMailButton.setEnabled(false);
            }

            // Only a visible cloud button is disabled; a hidden one never got a listener.
            if ((waterCloudButton != null) && (waterCloudButton.getVisibility() == View.VISIBLE)) {
                waterCloudButton.setEnabled(false);
            }
        }
    }

    private void sendEmail(Context aContext, Uri aUri) {
        // Stops playback before handing off to the mail screen.
        Utility.stopSoundFile();

        // The subject and body carry the current time (short date, medium time), not the file's
        // modification time.
        DateFormat dateFormate = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.MEDIUM);
        String formattedDate = dateFormate.format(new Date());

        Intent emailIntent = new Intent(aContext, EmailActivity.class);
        emailIntent.putExtra(Intent.EXTRA_STREAM, aUri);
        emailIntent.putExtra("INTENT_PARAMETER_EMAIL_SUBJECT", Utility.getStringValue(aContext, R.string.email_sending_subject_value_two) + " " + formattedDate);
        emailIntent.putExtra("INTENT_PARAMETER_EMAIL_BODY", Utility.getStringValue(aContext, R.string.email_sending_message_two) + " " + formattedDate);
        // Pre-fills the recipient with the last export address stored in preferences.
        emailIntent.putExtra("INTENT_PARAMETER_EMAIL_ADDRESS", PreferenceManager.getInstance().getLastExportEmailAddress());

        // Hand the intent to the listener, which opens the eMail application.
        if (onEMailButtonClickEventListener != null) {
            onEMailButtonClickEventListener.onEmailButtonClickEvent(emailIntent);
        }
    }

    /**
     * Create spectrum and show chart.
     *
     * @param linearLayout the layout to place the chart.
     * @param buffer       the sound buffer.
     */
    private void computeSpectrumAndShowChart(final Context con, final LinearLayout linearLayout, final short[] buffer, final TextView tempMessageView) {
        // Transform to spectrum.
        final int averageFactor = 99;
        // averageFactor and fftSize are passed unchanged to
        // CorrelationD.getSpectrumFromTimeSignal.
        final int fftSize = 1024;

        String titleWait = Utility.getStringValue(con, R.string.pc_dialog_titel_wait);
        String messageWait = Utility.getStringValue(con, R.string.pc_dialog_message_logger_sync);
        // Dialog type 5: progress dialog.
        progressDialog = new SweetAlertDialog(con, 5, false);
        progressDialog.setTitleText(titleWait);
        progressDialog.setContentText(messageWait);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // Runs off the UI thread; an exception is returned as the result instead of
                    // thrown, so onPostExecute can show it on the UI thread.
                    return CorrelationD.getSpectrumFromTimeSignal(averageFactor, fftSize, buffer);
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(final Object o) {
                // Closes the progress dialog first, on every outcome. A result that is neither an
                // Exception nor a double array, such as null, leaves the title on the "create
                // spectrum" text and adds no chart.
                progressDialog.cancel();
                if (o instanceof Exception) {
                    showExceptionDialog((Exception) o);
                } else if (o instanceof double[]) {
                    double[] spectrumBuffer = (double[]) o;
                    if (tempMessageView != null) {
                        tempMessageView.setText(fileName);
                    }
                    // The chart is added to the layout only once the spectrum is ready, and this
                    // runs on the UI thread.
                    linearLayout.addView(createFrequencyChart(con, spectrumBuffer));
                }
            }

        }.execute((Object) null);
    }

    /**
     * Create frequency chart
     *
     * @param frequenciValues the spectrum.
     * @return the chart to show.
     */
    private TChart createFrequencyChart(Context con, double[] frequenciValues) {
        // Returns null for a null spectrum.
        if (frequenciValues != null) {
            // Get the theme colors.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorBackground, android.R.attr.textColorPrimary});
            // Uses the theme background colour (index 0 of the requested attributes); 0xFF00FF is
            // the fallback when the theme does not define it.
            int backgroundColor = a.getColor(0, 0xFF00FF);
            a.recycle();

            // Create a new Chart View.
            TChart chart = new TChart(con);
            chart.getPanel().getBevel().setVisible(false);

            // Create a new bar series.
            Bar barSeriesFrequency = new Bar();
            barSeriesFrequency.getMarks().setVisible(false);
            barSeriesFrequency.getPen().setVisible(false);

            double nyquistFrequency;
            // The integer division happens first: 4000 / 2 = 2000, which is then widened to
            // 2000.0.
            nyquistFrequency = samplingRateNative / 2;
            // Spreads 0 to Nyquist over the spectrum length: for 512 values, each index covers
            // 2000 / 512 = 3.90625 Hz.
            double hertzPerIndex = nyquistFrequency / ((double) frequenciValues.length);
            // Index 0 is not plotted because the loop starts at 1; in the 512-value example, index
            // 1 is labelled "3.90625Hz" and the last index stays just below 2000 Hz.
            for (int counter = 1; counter < frequenciValues.length; counter++) {
                barSeriesFrequency.add(frequenciValues[counter], ((counter * hertzPerIndex) + "Hz"));
            }

            // Add bar series to chart.
            chart.addSeries(barSeriesFrequency);

            // Hide further parts to get a clean look.
            chart.getAspect().setView3D(false);

            chart.getWalls().setVisible(false);

            chart.getLegend().setVisible(false);

            chart.getAspect().setOrthogonal(false);

            chart.getHeader().setVisible(false);

            chart.getAxes().getBottom().getGrid().setVisible(false);

            // Set background color.
            chart.setBackground(new com.talverex.lorvidex.drawing.Color(backgroundColor));

            // Set font size.
            int fontSize = PreferenceManager.getInstance().getFontSizeDependsOnDensityDpi();
            chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
            chart.getAxes().getLeft().setVisible(false);

            chart.getPanel().setMarginLeft(0);
            chart.getPanel().setMarginRight(0);


            // Above KitKat, the chart is drawn with a software layer instead of hardware
            // acceleration.
            if (Utility.getDeviceApiVersion() > Build.VERSION_CODES.KITKAT) {
                chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            return chart;
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View viewItem) {
        // The four checks are separate ifs, each comparing the clicked view's id with one button's
        // id.
        if (viewItem.getId() == closeButton.getId()) {
            Utility.stopSoundFile();
            dismiss();
        }

        if (viewItem.getId() == eMailButton.getId()) {
            Utility.stopSoundFile();
            try {
                // The attached file is looked up by name in the media folder, not at filePath;
                // with no media folder, the click does nothing beyond stopping playback.
                if (MyApplication.getMediaFolder() != null) {
                    String absoluteFilePathString = MyApplication.getMediaFolder().getAbsolutePath() + File.separator + fileName;
                    File fileSend = new File(absoluteFilePathString);
                    // The authority is the package name plus ".provider"; it must match the app's
                    // declared FileProvider, otherwise getUriForFile throws and the error dialog
                    // is shown.
                    Uri contentUri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", fileSend);
                    sendEmail(getContext(), contentUri);
                }
            } catch (Exception e) {
                showExceptionDialog(e);
            }

        }

        // Requires a loaded file; any current playback is stopped before the file is played again.
        if ((viewItem.getId() == playButton.getId()) && (filePath != null)) {
            try {
                Utility.stopSoundFile();
                Utility.playSoundFile(filePath);
            } catch (Exception e) {
                showExceptionDialog(e);
            }

        }

        // Without a network connection, the click is silently ignored.
        if ((viewItem.getId() == waterCloudButton.getId()) && (NetworkConnection.isNetworkConnected(getContext()))) {
            Utility.stopSoundFile();
            try {
                if(loggerNetworkNumber <0) {
                    throw new Exception("Wrong logger Serial number.");
                }
                WaterCloudAccount waterCloudAccount = PreferenceManager.getInstance().getWaterCloudAccount();
                String randomFileUUIDName = UUID.randomUUID().toString();
                // Re-encodes the reduced sample array as a 16-bit WAV byte array at
                // samplingRateNative, rather than sending the original file bytes.
                byte[] soundBuffer = WaveFileUtilities.createSoundFile16BitAsByteArray(samplingRateNative, soundBufferReal, null);
                String waterCloudUserIdString = String.valueOf(waterCloudAccount.getSuperUserID());
                String groupName = "NO_GROUP";

                // Joins nine fields with the "<||>" separator: logger number, "NO_GROUP",
                // last-modified millis, the random UUID, user id, "HW-<user id>-<device id>", then
                // three fixed -999 values. For logger 12 it begins "12<||>NO_GROUP<||>".
                String fileInfo = loggerNetworkNumber + "<||>" + groupName + "<||>" + fileLastModify +
                        "<||>" + randomFileUUIDName + "<||>" + waterCloudUserIdString +
                        "<||>" + "HW-" + waterCloudUserIdString + "-" + waterCloudAccount.getDeviceID() + "<||>" +
                        "-999<||>" + "-999<||>" + "-999";

                WaterCloudWaveFile waterCloudWaveFile = new WaterCloudWaveFile(randomFileUUIDName, loggerNetworkNumber, fileLastModify, fileInfo, soundBuffer, waterCloudUserIdString);
                // The upload itself is delegated to SendLoggerToCloudDialog, with a one-element
                // array.
                SendLoggerToCloudDialog sendLoggerToCloudDialog = new SendLoggerToCloudDialog(getContext(), new WaterCloudWaveFile[]{waterCloudWaveFile});
                sendLoggerToCloudDialog.show();
            } catch (Exception e) {
                showExceptionDialog(e);
            }
        }
    }

    private void showExceptionDialog(Exception exceptionResult) {
        // Turns the exception into a message and detail text, then shows them in an error dialog
        // with an "OK" button and a details button.
        DetailExceptionMessage exceptionMessage = ExceptionWrapper.getExceptionMessage(exceptionResult, getContext());
        String detailButtonTitle = Utility.getStringValue(getContext(), R.string.button_detailes);
        SweetAlertDialogFactory.showErrorDetailDialog(getContext(),
                Utility.getStringValue(getContext(), R.string.pc_dialog_titel_error),
                exceptionMessage.getMessage(),
                detailButtonTitle,
                exceptionMessage.getDetails(),
                "OK",
                detailButtonTitle);
    }

    /**
     * Shared between computeSpectrumAndShowChart and its AsyncTask; it stays null until the first
     * spectrum computation starts.
     */
    private SweetAlertDialog progressDialog;
}
