/*
 * Reads an acoustic logger's settings over the connected device, lets the user edit them through
 * dialogs opened from grid tiles, and writes them back to one or more loggers. onCreate builds the
 * online-times, settings and service grids and fills every edit field through setFactorySettings.
 * A read or write first goes through checkLoggerState, the wake-up step from
 * AbstractLoggerWakeUpActivity, whose loggerWakeUpFinished callback then starts
 * readLoggerSettingsFromLogger (direction 1) or a chain of writeLoggerSettings tasks (direction
 * 2). The read task hands a ReadingResult to setLoggerSettings, which copies it into the activity
 * fields and tile icons, and the write task sends those same fields back. Dialog edits, the read
 * result and the factory reset set settingsChangedFlag and dateChangedFlag, which govern the close
 * question and the date question before a write.
 */
package de.zalderen.aza_oad.view.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;
import androidx.documentfile.provider.DocumentFile;
import de.zalderen.artprogressdialog.model.SweetOnlineTimes;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.artprogressdialog.view.dialog.SweetInfoDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetInputDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetLoraSettingsDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetNightMeasurementTimeDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetOnlineTimesDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetScrollableTextViewDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetSelectionDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetSummerTimeDialog;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.AcousticLoggersSelectedEventObject;
import de.zalderen.aza_oad.model.GridViewAdapterItemFactory;
import de.zalderen.aza_oad.model.io.files.ImportExportFormatCreator;
import de.zalderen.aza_oad.model.io.files.LoraDataSettings;
import de.zalderen.aza_oad.view.dialog.DialogOnlineTimes;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.HardwareCompatibilityException;
import de.zalderen.fast_connections.model.Exceptions.WrongFirmwareException;
import de.zalderen.fast_connections.model.Exceptions.WrongServiceMasterFirmwareException;
import de.zalderen.fast_connections.model.HardwareConfiguration;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.AzLoggerOperationModes;
import de.zalderen.fast_connections.model.ioDevices.bidi.AzBiDirectConnectionUtility;
import de.zalderen.fast_connections.model.ioDevices.bidi.LogFilePackeList;
import de.zalderen.fast_connections.model.ioDevices.bidi.SendingStateResultSet;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.BidirectionalSettings;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraDayTimes;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraSettings;
import de.zalderen.fast_connections.model.ioDevices.nm.DayTime;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnectionUtility;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterV2;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Setup screen for one logger, with pages for online times, settings and service functions in a
 * ViewFlipper. Implements the click, grid item, time and date listeners itself, so each view
 * registers this activity as its listener.
 *
 * <p>This activity edits a logger's settings through dialogs. Each confirmed dialog writes its result
 * into the fields below and sets settingsChangedFlag, and most also update the icon of the grid
 * item that opened them.
 *
 * <p>Activity for setting up loggers. It handles grid and button clicks and the time and date
 * pickers, and keeps the summer-time rule chosen for the next write.
 *
 * <p>Reads the configuration of a logger over the bidirectional link, including LoRa settings when
 * the firmware marks it as a LoRa logger. Before passing the result to setLoggerSettings, it warns
 * about sending state, repeater network state and clock drift.
 *
 * <p>Writes the setup values chosen in this screen to acoustic loggers over the bidirectional
 * connection, one logger per background task.
 *
 * <p>Activity for setting up and servicing acoustic loggers over the connected Bluetooth device. It
 * handles LoRa settings and the service functions that read logger data.
 *
 * <p>Screen for service actions on a radio logger. Each action runs its radio calls in an AsyncTask.
 * doInBackground returns a value or the caught exception, and onPostExecute picks the dialog by
 * the result's type.
 *
 * <p>Setup screen that handles view clicks, list item clicks, and the time and date picker callbacks
 * itself.
 */
public class LoggerSetupActivity extends AbstractLoggerWakeUpActivity
                                 implements View.OnClickListener,
                                            AdapterView.OnItemClickListener,
                                            TimePickerDialog.OnTimeSetListener,
                                            DatePickerDialog.OnDateSetListener {
	
	/**
	 * The close text view.
	 */
	private TextView closeTextView;
	
	/**
	 * Grid of the seven weekday tiles. It is registered for a context menu so one day's times can
	 * be copied to others, and enableGui disables it until a logger has been read successfully
	 * (outside service mode).
	 */
	private GridView onlineTimesGridView;
	
	/**
	 * Grid of the setting tiles. setLoggerSettings addresses these items by fixed position (0
	 * night measurement, 1 transmitter, 2 amplification, 3 power, 7 signal check, 8 summer time),
	 * so the insertion order in setFactorySettings has to stay as it is.
	 */
	private GridView settingGridView;

	/**
	 * A reference to the Time Picker Dialog Theme.
	 */
	private int timePickerDialogThemeID;
	
	/**
	 * The ViewFlipper.
	 */
	private ViewFlipper viewFlipper;
	
	/**
	 * The read logger label text view.
	 */
	private TextView readedLoggTextViewer;
	
	/**
	 * The round online times button view.
	 */
	private Button onlineTimesButton;
	
	/**
	 * The round settings button view.
	 */
	private Button settingsButton;

	/**
	 * The round service mode button view.
	 */
	private Button serviceModeButton;

    /**
     * True while the screen holds values that have not been written to a logger. isClosingOK asks
     * before leaving while it is set, and a write run that ends with no failed loggers clears it.
     */
    private boolean settingsChangedFlag = false;
	
	/**
	 * Setup Grid View
	 */
	private GridViewAdapterV2 azSetupGridViewAdapter;
	
	/**
	 * Adapter of the weekday tiles. Tile position i pairs with azDayTimes[i] and, for LoRa
	 * loggers, loraDayTimes[i], so positions 0 to 6 must stay in weekday order.
	 */
	private GridViewAdapterV2 azOnlineTimesGridViewAdapter;
	
	/**
	 * The week day names.
	 */
	private String[] weekdays;

    /**
     * Online times for the seven days, indexed 0 to 6. The day number stored inside each
     * AzDayTimes is one higher than its index. The whole array is sent at once by setOnlineTimes
     * during a write.
     */
    private AzDayTimes[] azDayTimes;
	
	/**
	 * LoRa send time per day, with the same indexing as azDayTimes. It is null when the screen
	 * holds no LoRa data, so the code that uses it runs only when isLoraLogger is set, or it
	 * checks the flag first.
	 */
	private LoraDayTimes[] loraDayTimes;
	
	/**
	 * Definition of the Amplification.
	 */
	private int azAmplification;
	
	/**
	 * The transmission interval.
	 */
	private int azTransmissionInterval;

	/**
	 * Flag for Signal check.
	 */
	private boolean azSignalCheck;
	
	/**
	 * System info of the logger.
	 */
	private LoggerSystemInfo azLoggerSystemInfo;
	
	/**
	 * Date and Time of the Logger.
	 */
	private Calendar azDateTime;

    /**
     * Summer-time rule for the next write. It is either zone based (getRuleForDate() returns 1,
     * with a zone id) or holds two fixed switch dates. A null value makes the write call
     * setSummerTimeZone with its off form.
     */
    private DayLightSavingTime dayLightSavingTime;
	
	/**
	 * Transmission Power of the Logger.
	 */
	private int azTransmissionPower;

    /**
     * Start time of the night measurement. Any negative value means that measurement is off, and
     * the code stores -99 for this. While it is negative, the transmitter tile refuses to open.
     * The factory value is 2*60 = 120.
     */
    private int azNightMeasureTime;

    /**
     * Set when the date picker changed the date or the clock-drift dialog moved the logger to
     * another calendar day. The upload button then asks whether to send the date as well as the
     * time.
     */
    private boolean dateChangedFlag;

	/** Fast Serial Number. */
	private int fastSerialNumber;

    /**
     * Loggers whose wake-up or write failed in the current run. It is created lazily and cleared
     * by checkLoggerState, and after the last write these loggers are offered again for a retry.
     */
    private ArrayList<AcousticLoggersWakeUpEventObject> loggerFailList;
	
	/**
	 * A button to Trigger the Upload settings.
	 */
	private Button uploadSettingsButton;
	
	/**
	 * A button to Trigger the download settings from the logger.
	 */
	private Button downloadSettingsButton;

    /**
     * Transmitter state to write: 0 for on and 0xFF (255) for off. It comes from the read sending
     * state, the transmitter dialog, or the night measurement dialog.
     */
    private int transmissionSendingState;

    /**
     * Dialog Holder for Lora Settings.
     * @see LoraSettings
     */
    private SweetLoraSettingsDialog sweetLoraSettingsDialog;

	/**
	 * ONLINE TIME Bitmaps
	 */
    private static Bitmap dateBitmap = null;

    /**
     * Like all tile images it is static, so the decoded bitmap outlives this activity instance.
     * onCreate loads it only while it is still null.
     */
    private static Bitmap timeBitmap = null;

    /**
     * Amplification value 1 shows this image and value 0 shows the low image below.
     */
    private static Bitmap amplificationHighBitmap = null;

    private static Bitmap amplificationLowBitmap = null;
	
    /**
     * Setup Bitmaps
     */
    private static Bitmap transmissionPowerHighBitmap = null;

    /**
     * Transmission power 5 shows the high image, 4 the medium image and 3 the low image.
     */
    private static Bitmap transmissionPowerMediumBitmap = null;

    private static Bitmap transmissionPowerLowBitmap = null;

    //SetupGridAdapterValues
    private static Bitmap dayLightNotSetBitmap;

    /**
     * Summer-time images: zone id 1 shows the European image, 10 the USA image, 30 (0x1E) the
     * Brazil image, and a fixed-date rule shows the fix image. Unknown zones and "not set" show
     * the cross loaded into dayLightNotSetBitmap.
     */
    private static Bitmap dayLightEuropBitmap = null;

    private static Bitmap dayLightBrasilBitmap = null;

    private static Bitmap dayLightFixBitmap = null;

    private static Bitmap dayLightUsaBitmap = null;

    /**
     * Signal check on and off images, chosen from azSignalCheck.
     */
    private static Bitmap signalCheckOnBitmap = null;

    private static Bitmap signalCheckOffBitmap = null;

    private static Bitmap transmissionIntervalBitmap = null;
    
    /**
     * Night measurement images: the on image while azNightMeasureTime is 0 or more, the off image
     * while it is negative.
     */
    private static Bitmap nightMeasureTimeOnBitmap = null;

    private static Bitmap nightMeasureTimeOffBitmap = null;
    
    private static Bitmap factorySettingsBitmap = null;

    // Bitmaps
    private static Bitmap onlineTimeOkBitmap;

    /**
     * Shown on a weekday tile whose AzDayTimes is inactive, or when the dialog returned no times.
     * Active days show onlineTimeOkBitmap.
     */
    private static Bitmap onlineTimeAttentionBitmap = null;
    
    /**
     * Transmitter images: state 0 shows the on image and 255 shows the off image.
     */
    private static Bitmap transmitterOffBitmap = null;

    private static Bitmap transmitterOnBitmap = null;
    
    private static Bitmap serviceBitmap = null;
    
    private static Bitmap loraBitmap = null;
    
    /**
     * Service Bitmap
     */
    private static Bitmap infoBitmap = null;
    
	/**
	 * Flag for Lora Devices.
	 */
	private boolean isLoraLogger;
	
	/**
	 * Lora Settings.
	 */
	private LoraSettings loraSettings;
	
	/**
	 * Lora DEVEUI.
	 */
	private byte[] loraDevEUI;
	
	/**
	 * Radio Button selection.
	 */
	private int radioButtonSelection;

	/**
	 * Create File.
	 */
    public static final int CREATE_LORA_DEFINITION_FILE = 70;

	/**
	 * Load File.
	 */
	public static final int LOAD_LORA_DEFINITION_FILE = 60;
	
	    
    /**
     * Save File.
     */
    public static final int SAVE_LORA_DEFINITION_FILE = 80;
    
    /**
     * Intent extra key for the logger to wake up.
     */
	public static final String LOGGER_TO_WAKEUP = "LOGGER_TO_WAKEUP";
	

    /**
     * Loads the shared tile images, wires the buttons and grids to this activity, and calls
     * setFactorySettings so every field has a value before enableGui(false) locks the editing
     * views. When the intent carries LOGGER_TO_WAKEUP with a number of at least 5000 and a device
     * is connected, a read of that logger starts at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_setup);
        
        // ONLINE TIME SETTINGS
        
        if (onlineTimeOkBitmap == null) {
        	// Each bitmap is decoded once per process, and later instances of this screen reuse it
        	// because the field is static.
        	onlineTimeOkBitmap = Utility.loadBitmap(this, R.drawable.m_ic_online_time_ok);
        }
        
        if (onlineTimeAttentionBitmap == null) {
        	onlineTimeAttentionBitmap = Utility.loadBitmap(this, R.drawable.m_ic_online_time_fail);
        }
        
        if (amplificationHighBitmap == null) {
        	amplificationHighBitmap = Utility.loadBitmap(this, R.drawable.m_ic_amplification_high);
        }
        
        if (amplificationLowBitmap == null) {
        	amplificationLowBitmap = Utility.loadBitmap(this, R.drawable.m_ic_amplification_low);
        }
        
        if (transmissionPowerLowBitmap == null) {
        	transmissionPowerLowBitmap = Utility.loadBitmap(this, R.drawable.m_ic_transmission_power_low);
        }
        
        if (transmissionPowerMediumBitmap == null) {
        	transmissionPowerMediumBitmap = Utility.loadBitmap(this, R.drawable.m_ic_transmission_power_medium);
        }
        
        if (transmissionPowerHighBitmap == null) {
        	transmissionPowerHighBitmap = Utility.loadBitmap(this, R.drawable.m_ic_transmission_power_high);
        }
        
        if (infoBitmap == null) {
        	infoBitmap = Utility.loadBitmap(this, R.drawable.m_ic_info);
        }
        
        if (timeBitmap == null) {
        	timeBitmap = Utility.loadBitmap(this, R.drawable.m_ic_time);
        }
        
        if (dateBitmap == null) {
        	dateBitmap = Utility.loadBitmap(this, R.drawable.m_ic_date);
        }
        
        
        // SETUP
        
        if (dayLightNotSetBitmap == null) {
        	dayLightNotSetBitmap = Utility.loadBitmap(this, R.drawable.m_ic_fail_cross);
        }
        
        if (dayLightEuropBitmap == null) {
        	dayLightEuropBitmap = Utility.loadBitmap(this, R.drawable.m_ic_day_light_euro);
        }

        if (dayLightBrasilBitmap == null) {
        	dayLightBrasilBitmap = Utility.loadBitmap(this, R.drawable.m_ic_day_light_brasil);
        }
        
        if (dayLightFixBitmap == null) {
        	dayLightFixBitmap = Utility.loadBitmap(this, R.drawable.m_ic_day_light_fix);
        }

        if (dayLightUsaBitmap == null) {
        	dayLightUsaBitmap = Utility.loadBitmap(this, R.drawable.m_ic_day_light_usa);
        }
        
        if (signalCheckOnBitmap == null) {
        	signalCheckOnBitmap = Utility.loadBitmap(this, R.drawable.m_ic_signal_check_on);
        }
        
        if (signalCheckOffBitmap == null) {
        	signalCheckOffBitmap = Utility.loadBitmap(this, R.drawable.m_ic_signal_check_off);
        }

        if (transmissionIntervalBitmap == null) {
        	transmissionIntervalBitmap = Utility.loadBitmap(this, R.drawable.m_ic_transmission_intervall);
        }
        
        if (nightMeasureTimeOnBitmap == null) {
        	nightMeasureTimeOnBitmap = Utility.loadBitmap(this, R.drawable.m_ic_night_measure_on);
        }
        
        if (nightMeasureTimeOffBitmap == null) {
        	nightMeasureTimeOffBitmap = Utility.loadBitmap(this, R.drawable.m_ic_night_measure_off);
        }
        
        if (factorySettingsBitmap == null) {
        	factorySettingsBitmap = Utility.loadBitmap(this, R.drawable.m_ic_factory_settings);
        }
        
        if (serviceBitmap == null) {
        	serviceBitmap = Utility.loadBitmap(this, R.drawable.m_ic_logger_settings);
        }
        
        if (transmitterOnBitmap == null) {
        	transmitterOnBitmap = Utility.loadBitmap(this, R.drawable.m_ic_transmitter_on);
        }
        
        if (transmitterOffBitmap == null) {
        	transmitterOffBitmap = Utility.loadBitmap(this, R.drawable.m_ic_transmitter_off);
        }        
        
        if (loraBitmap == null) {
        	loraBitmap = Utility.loadBitmap(this, R.drawable.m_ic_lora_logo);
        }
        
		// Time Picker Dialog Theme
        if (Build.VERSION.SDK_INT >= 23) {
        	// From API 23 the date and time pickers use the Material light dialog theme. Older
        	// versions get the holo light picker theme, passed as the theme id.
        	timePickerDialogThemeID = android.R.style.Theme_Material_Light_Dialog_NoActionBar;
        }
        else {
        	timePickerDialogThemeID = android.app.TimePickerDialog.THEME_HOLO_LIGHT;
        }
		
        closeTextView = (TextView) findViewById(R.id.tv_logger_setup_back_label);
        if (closeTextView != null) {
        	closeTextView.setOnClickListener(this);
        }
        
        readedLoggTextViewer = (TextView) findViewById(R.id.tv_logger_setup_logger_network_number);
        
        downloadSettingsButton = (Button) findViewById(R.id.bt_logger_setup_read);
        if (downloadSettingsButton != null) {
        	downloadSettingsButton.setOnClickListener(this);
        }
        
        uploadSettingsButton = (Button) findViewById(R.id.bt_logger_setup_write);
        if (uploadSettingsButton != null) {
        	uploadSettingsButton.setOnClickListener(this);
        }
        
        onlineTimesButton = (Button) findViewById(R.id.ib_logger_setup_online_times);
        if (onlineTimesButton != null) {
        	onlineTimesButton.setOnClickListener(this);
        }
        
        settingsButton = (Button) findViewById(R.id.ib_logger_setup_settings);
        if (settingsButton != null) {
        	settingsButton.setOnClickListener(this);
        }
        
        serviceModeButton = (Button) findViewById(R.id.ib_logger_setup_service);
        if (serviceModeButton != null) {
        	// The service page can only be opened in service mode. Otherwise its button is set
        	// INVISIBLE, which hides it but keeps its place in the layout.
        	if (isServiceMode() == true) {
        		serviceModeButton.setOnClickListener(this);        		
        	}
        	else {
        		serviceModeButton.setVisibility(View.INVISIBLE);
        	}
        }
        
        viewFlipper = (ViewFlipper) findViewById(R.id.vf_logger_setup);
        
        // Get the Week day Names.
        this.weekdays = getResources().getStringArray(R.array.onlineTime_day_names);
        
        // This grid holds the weekday tiles, which setFactorySettings fills only when at least
        // seven weekday names were loaded.
        onlineTimesGridView = (GridView) findViewById(R.id.gv_logger_setup_online_times);
        if (onlineTimesGridView != null) {
        	azOnlineTimesGridViewAdapter = new GridViewAdapterV2(this, R.layout.grid_view_tile, R.id.tv_grid_view_label);        	
    		onlineTimesGridView.setAdapter(azOnlineTimesGridViewAdapter);
    		onlineTimesGridView.setOnItemClickListener(this);
    		// A long press on a day tile opens the menu built in onCreateContextMenu, and its copy
    		// entry leads to copyDayTimes.
    		registerForContextMenu(onlineTimesGridView);
        }
		
        settingGridView = (GridView) findViewById(R.id.gv_logger_setup_settings);
		if (settingGridView != null) {
			azSetupGridViewAdapter = new GridViewAdapterV2(this, R.layout.grid_view_tile, R.id.tv_grid_view_label);
			settingGridView.setAdapter(azSetupGridViewAdapter);
			settingGridView.setOnItemClickListener(this);
		}
		
        GridView serviceGridView = (GridView) findViewById(R.id.gv_logger_setup_service);
        if (serviceGridView != null) {
        	// The service tiles are built only here and are never reset by setFactorySettings.
        	// Full service mode adds four more entries after the first four.
        	if (isServiceMode() == true) {
        		GridViewAdapterV2 serviceGridViewAdapter = new GridViewAdapterV2(this, R.layout.grid_view_tile, R.id.tv_grid_view_label);
        		serviceGridViewAdapter.addItem(GridViewAdapterItemFactory.createServiceChangeNetworkNumberItem(
        											Utility.getStringValue(this, R.string.service_chg_network_number), serviceBitmap));
        		serviceGridViewAdapter.addItem(GridViewAdapterItemFactory.createServiceSetCalubrationValueItem(
            										Utility.getStringValue(this, R.string.service_chg_calibration_value), serviceBitmap));
        		// A raw item of type 140, which onItemClick routes to
        		// serviceChangeLoraFrequencyBand.
        		serviceGridViewAdapter.addItem(GridViewAdapterItemFactory.createRawItem(
												Utility.getStringValue(this, R.string.bitmap_lable_lora_frequency_change), serviceBitmap, 140));
        		serviceGridViewAdapter.addItem(GridViewAdapterItemFactory.createServiceReadLogFileItem(
            										Utility.getStringValue(this, R.string.service_chg_read_log_file), serviceBitmap));
        		
        		if (AbstractBluetoothActivity.isFullServiceMode() == true) {
        			serviceGridViewAdapter.addItem(GridViewAdapterItemFactory.createServiceReadNoiseValuesItem(
        												Utility.getStringValue(this, R.string.service_chg_read_level_values), serviceBitmap));
        			serviceGridViewAdapter.addItem(GridViewAdapterItemFactory.createServiceReadEEromItem(
        												Utility.getStringValue(this, R.string.service_chg_read_eeprom), serviceBitmap));
        			serviceGridViewAdapter.addItem(GridViewAdapterItemFactory.createServiceReadLoggerInfoItem(
													Utility.getStringValue(this, R.string.service_chg_read_logger_info), serviceBitmap));
        			serviceGridViewAdapter.addItem(GridViewAdapterItemFactory.createServiceEraseEEromItem(
													Utility.getStringValue(this, R.string.service_erase_eeprom), serviceBitmap));
        		}
        		
        		// Setup the Adapter to the View.
        		serviceGridView.setAdapter(serviceGridViewAdapter);
        		
        		// React to item clicks.
        		serviceGridView.setOnItemClickListener(this);
        	}
        }
        
        // Setup Factory values
        setFactorySettings();

        // Disable GUI View's
        enableGui(false);
        
        // Setup the Flag's
        settingsChangedFlag = false;

        // setFactorySettings leaves both flags true. Setting them back to false here means a
        // screen that was only opened can be closed without the unsaved-changes question.
        dateChangedFlag = false;
        
        // A later read sets this flag from the logger firmware version. setLoggerSettings and
        // writeLoggerSettings then read it to handle the LoRa data.
        isLoraLogger = false;
		
		// A missing extra gives -1, which fails the >= 5000 check below. 5000 is also the lowest
		// number that changeNetworkNumber accepts.
		int selectedSerialNumber = getIntent().getIntExtra(LOGGER_TO_WAKEUP, -1);
		
		if (selectedSerialNumber >= 5000) {
			if (isBluetoothDeviceConnected() == true) {
				ArrayList<AcousticLoggersWakeUpEventObject> selected = new ArrayList<AcousticLoggersWakeUpEventObject>(1);
				// Direction 1 marks a read, so loggerWakeUpFinished calls
				// readLoggerSettingsFromLogger. The passed number is used as both serial and
				// network number.
				selected.add(new AcousticLoggersWakeUpEventObject(1,false,false,selectedSerialNumber,selectedSerialNumber));
				checkLoggerState(selected);
			}
		}
    }
    
    /**
     * Back leaves the screen only when isClosingOK reports that nothing is pending or that the
     * user chose to discard the changes.
     */
    @Override
	public void onBackPressed() {
		isClosingOK(new OnIsClosingOK() {
			
			@Override
			public void onIsClosingOkEvent(boolean newValue) {
				if (newValue == true) {
					// super is called from inside the callback, so the system back action waits
					// for the dialog answer.
					LoggerSetupActivity.super.onBackPressed();
				}
				
			}
		});
		
	}

	/**
	 * Sets the DateUtils context and always returns to the online-times page (child 0) with only
	 * its button active, whatever page was shown before.
	 */
	@Override
    protected void onStart() {
        super.onStart();
        DateUtils.getInstance().setContext(this);
        
        if (viewFlipper != null) {
        	viewFlipper.setDisplayedChild(0);
        	if (onlineTimesButton != null) {
        		onlineTimesButton.setActivated(true);
        	}
        	if (settingsButton != null) {
        		settingsButton.setActivated(false);
        	}
        	if (serviceModeButton != null) {
        		serviceModeButton.setActivated(false);
        	}
        }
    }
	
	/**
	 * The copy entry is offered only while day times exist. Its item id 10 is the value that
	 * onContextItemSelected matches.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(Utility.getStringValue(this, R.string.context_menu_headline));
		if (azDayTimes != null) {
			// Item id 10: copy the day times of the selected tile.
			menu.add(v.getId(), 10, 10, Utility.getStringValue(this, R.string.context_menu_copy));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the index of the long-pressed tile, which is also the source day index
		// for copyDayTimes.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (info != null) {
			switch (item.getItemId()) {

			case 10:
				copyDayTimes(info.position);
				return true;

			default:
				break;
			}

		}
		return super.onContextItemSelected(item);
	}

    /**
     * Callback of isClosingOK. The value true means the screen may close.
     */
    private interface OnIsClosingOK {

        void onIsClosingOkEvent(boolean isClosingOK);
    }

    /**
     * Result hand-off for LoadImportFile and SaveImportFile. Both call it from onPostExecute on
     * the UI thread, and both pass a status of 0.
     */
    public static interface AsyncTaskResultCallback<T> {

        void delegateAsyncTaskResult(T wonResult, int status);

        void delegateAsyncTaskException(Exception exception);
    }

    /**
     * Handles the three document picks started from the LoRa settings dialog. Request 80 writes
     * the current loraSettings into a chosen spreadsheet, 60 reads key values from one into the
     * open dialog, and 70 creates a template file in a chosen folder. Any result other than
     * RESULT_OK is ignored, and for those results no code is passed on to super either.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 80:

                    final Uri uri = data.getData();
                    // The wait dialog is closed in both callback paths, so a failed save does not
                    // leave it open.
                    startProcessDialog(Utility.getStringValue(this, R.string.pc_dialog_titel_wait), Utility.getStringValue(this, R.string.pc_dialog_message_still_saving));
                    new SaveImportFile(new AsyncTaskResultCallback<Boolean>() {

                        @Override
                        public void delegateAsyncTaskResult(Boolean wonResult, int status) {
                            stopProcessDialog();
                            if (wonResult) {

                                String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.data_would_saved);
                                showSuccessDialog(message, null);
                            } else {
                                String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_message_not_network_saved);
                                showErrorDialog(message);
                            }
                        }

                        @Override
                        public void delegateAsyncTaskException(Exception exception) {
                            stopProcessDialog();
                            showExceptionDialog(exception);
                        }

                    }).execute(uri, getContentResolver(), loraSettings);

                    break;

                // The load passes the current loraSettings so that the reader can look for values
                // that belong to its DevEUI.
                case 60:

                    final Uri uriLoad = data.getData();
                    startProcessDialog(Utility.getStringValue(this, R.string.pc_dialog_titel_wait), Utility.getStringValue(this, R.string.pc_dialog_message_still_loading));
                    new LoadImportFile(new AsyncTaskResultCallback<LoraDataSettings>() {

                        @Override
                        public void delegateAsyncTaskResult(LoraDataSettings wonResult, int status) {
                            stopProcessDialog();
                            if (wonResult != null) {

                                // Values are applied only while the LoRa dialog is still showing.
                                // If the user closed it in the meantime, the loaded data is
                                // dropped without a message.
                                if (sweetLoraSettingsDialog != null && sweetLoraSettingsDialog.isShowing()) {

                                    String valueKeyString = null;
                                    valueKeyString = wonResult.getAbpApplicationidString();
                                    // Each key is set only when the file supplied it, so keys
                                    // missing from the file keep the text already in the dialog.
                                    if (valueKeyString != null) {

                                        sweetLoraSettingsDialog.setAbpApplicationSessionKeyValueText(valueKeyString);
                                    }
                                    valueKeyString = wonResult.getAbpNetworksessionkeyString();
                                    if (valueKeyString != null) {

                                        sweetLoraSettingsDialog.setAbpNetworkSessionKeyValueText(valueKeyString);
                                    }
                                    valueKeyString = wonResult.getOtaaApplicationkeyString();
                                    if (valueKeyString != null) {

                                        sweetLoraSettingsDialog.setOtaaApplicationKeyValueText(valueKeyString);
                                    }
                                    valueKeyString = wonResult.getOtaaJoineuiString();
                                    if (valueKeyString != null) {

                                        sweetLoraSettingsDialog.setOtaaJoinEuiValueText(valueKeyString);
                                    }

                                    String protocol = wonResult.getProtocol();
                                    if (protocol != null) {

                                        // Any protocol text other than OTAA (case is ignored)
                                        // selects ABP.
                                        if (protocol.equalsIgnoreCase("OTAA")) {

                                            sweetLoraSettingsDialog.setOtaaelected();

                                        } else {

                                            sweetLoraSettingsDialog.setAbpSelected();
                                        }
                                    }

                                    String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.data_would_loaded);
                                    showSuccessDialog(message, null);
                                }

                            } else {
                                // A null result from the loader shows the "no device found"
                                // warning instead of changing the dialog.
                                String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_message_no_device_found);
                                showWarningDialog(message);
                            }
                        }

                        @Override
                        public void delegateAsyncTaskException(Exception exception) {
                            stopProcessDialog();
                            showExceptionDialog(exception);
                        }
                    }).execute(uriLoad, getContentResolver(), loraSettings);

                    break;

                case 70:

                    final Uri uriTemplate = data.getData();
                    OutputStream outputStream = null;
                    try {
                        // The file name comes from the app name with hyphens replaced: a name
                        // "A-B" gives "A_B_LoRa_Logger_Template.xlsx".
                        String fileName = Utility.getStringValue(this, R.string.app_name) + "_LoRa_Logger_Template";
                        fileName = fileName.replaceAll("-", "_");
                        // Tree access is taken only for this write and is released again in the
                        // finally block.
                        getContentResolver().takePersistableUriPermission(uriTemplate, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        DocumentFile documentFile = DocumentFile.fromTreeUri(this, uriTemplate);
                        DocumentFile fileCsv = documentFile.createFile("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", fileName + ".xlsx");
                        // The template bytes are built in memory first and then written to the new
                        // document in a single write.
                        byte[] templateFileArray = ImportExportFormatCreator.createLoraExcelImportTemplate(this);
                        outputStream = getContentResolver().openOutputStream(fileCsv.getUri());
                        outputStream.write(templateFileArray);
                        outputStream.flush();

                        String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_message_template_created);
                        showSuccessDialog(message, null);

                    } catch (Exception exception) {

                        showExceptionDialog(exception);

                    } finally {

                        // Errors from closing and from releasing the permission are swallowed so
                        // that they cannot replace the dialog already shown.
                        try {
                            if (outputStream != null) {

                                outputStream.close();
                            }
                        } catch (Exception e) {

                        }
                        try {

                            if (uriTemplate != null) {
                                getContentResolver().releasePersistableUriPermission(uriTemplate, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }

                        } catch (Exception e) {

                        }
                    }
                    break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Compares the clicked view's id with each known view. The three page buttons switch the
     * ViewFlipper to child 0, 1 or 2 and mark only the matching button active.
     */
    @Override
    public void onClick(View view) {

        if (onlineTimesButton != null && onlineTimesButton.getId() == view.getId()) {

            onlineTimesButton.setActivated(true);

            if (settingsButton != null) {

                settingsButton.setActivated(false);
            }
            if (serviceModeButton != null) {

                serviceModeButton.setActivated(false);
            }
            if (viewFlipper != null) {

                viewFlipper.setDisplayedChild(0);
            }
        }
        if (settingsButton != null && settingsButton.getId() == view.getId()) {

            if (onlineTimesButton != null) {

                onlineTimesButton.setActivated(false);
            }

            settingsButton.setActivated(true);

            if (serviceModeButton != null) {

                serviceModeButton.setActivated(false);
            }
            if (viewFlipper != null) {

                viewFlipper.setDisplayedChild(1);
            }
        }
        if (serviceModeButton != null && serviceModeButton.getId() == view.getId()) {

            if (onlineTimesButton != null) {

                onlineTimesButton.setActivated(false);
            }
            if (settingsButton != null) {

                settingsButton.setActivated(false);
            }

            serviceModeButton.setActivated(true);

            if (viewFlipper != null) {

                viewFlipper.setDisplayedChild(2);
            }
        }

        // Closing through the label keeps Bluetooth running on pause and finishes only after
        // isClosingOK agrees.
        if (closeTextView != null && closeTextView.getId() == view.getId()) {

            isClosingOK(new OnIsClosingOK() {
                @Override
                public void onIsClosingOkEvent(boolean isClosingOK) {

                    if (isClosingOK) {

                        setStopBtOnActivityPause(false);
                        finish();
                    }
                }
            });
        }

        if (downloadSettingsButton != null && downloadSettingsButton.getId() == view.getId()) {

            if (isBluetoothDeviceConnected()) {

                // Selection is limited to one logger. The read wake-up object uses direction 1
                // with the selected serial and network number.
                selectAcousticLogger(null, new OnAcousticLoggerSelectedEventListener() {
                    @Override
                    public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] acousticLoggersSwelectedEventObjects) {

                        ArrayList<AcousticLoggersWakeUpEventObject> wakeUpObjects = new ArrayList<AcousticLoggersWakeUpEventObject>(1);
                        AcousticLoggersWakeUpEventObject wakeUpEventObject = new AcousticLoggersWakeUpEventObject(1, false, false, acousticLoggersSwelectedEventObjects[0].getSerialNumber(), acousticLoggersSwelectedEventObjects[0].getNetworkNumber());
                        wakeUpObjects.add(wakeUpEventObject);
                        checkLoggerState(wakeUpObjects);
                    }
                }, 1, true);
            }
        }

        if (uploadSettingsButton != null && uploadSettingsButton.getId() == view.getId()) {

            if (isBluetoothDeviceConnected()) {

                // After a date change the user chooses: the positive button sends the time only
                // (useDate false), and the other button sends time and date.
                if (dateChangedFlag) {

                    SweetAlertDialogFactory.showWarningYesNoDialog(LoggerSetupActivity.this, Utility.getStringValue(this, R.string.dialog_message_attention), Utility.getStringValue(this, R.string.pc_dialog_message_change_time_or_date_time), Utility.getStringValue(this, R.string.logger_setup_activity_time_label), Utility.getStringValue(this, R.string.logger_setup_activity_date_time_label), new SweetAlertDialogFactory.OnYesNoClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog, int which) {

                            if (which == DialogInterface.BUTTON_POSITIVE) {

                                // Nur zeit setzen button1
                                selectLoggerForWriteSettings(false);

                            } else {

                                // Button 2 Zeit und datum erneut setzen
                                selectLoggerForWriteSettings(true);
                            }
                        }
                    });
                } else {

                    // zeit ist identisch also kein datum params uebergeben
                    selectLoggerForWriteSettings(false);
                }
            }
        }
    }

    /**
     * All three grids share this handler. The item type of the tapped tile, not the grid it sits
     * in, picks the action, and tiles that are not GridViewAdapterItem, or have an unknown type,
     * do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

        Object item = adapterView.getAdapter().getItem(position);

        if (item instanceof GridViewAdapterItem) {

            final GridViewAdapterItem gridViewAdapterItem = (GridViewAdapterItem) item;

            switch (gridViewAdapterItem.getItemType()) {

                case 177:

                    setDayLightSavingTimeV2(gridViewAdapterItem);
                    break;

                case 171:

                    setAmplification(gridViewAdapterItem);
                    break;

                case 173:

                    setSignalCheck(gridViewAdapterItem);
                    break;

                case 172:

                    setTransmissionPower(gridViewAdapterItem);
                    break;

                case 174:

                    setTransmissionInterval(gridViewAdapterItem);
                    break;

                case 139:

                    // The info dialog needs a finished read, because azLoggerSystemInfo is only
                    // set by setLoggerSettings with a result.
                    if (azLoggerSystemInfo != null && readedLoggTextViewer != null) {

                        showLoggerInfoDialog(readedLoggTextViewer.getText().toString(), azLoggerSystemInfo, loraDevEUI, fastSerialNumber);

                    } else {

                        SweetAlertDialogFactory.showWarningDialog(this, Utility.getStringValue(this, R.string.pc_dialog_titel_attention), Utility.getStringValue(this, R.string.pc_message_read_out_logger_first), "OK");
                    }
                    break;

                case 176:

                    // Both pickers open at the current azDateTime and report back to onDateSet or
                    // onTimeSet, because this activity is the listener.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, timePickerDialogThemeID, this, azDateTime.get(Calendar.YEAR), azDateTime.get(Calendar.MONTH), azDateTime.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                    break;

                case 175:

                    boolean is24Hour = DateFormat.is24HourFormat(this);
                    TimePickerDialog timePickerDialog = new TimePickerDialog(this, timePickerDialogThemeID, this, azDateTime.get(Calendar.HOUR_OF_DAY), azDateTime.get(Calendar.MINUTE), is24Hour);
                    timePickerDialog.show();
                    break;

                case 170:

                    // Tile positions are 0-based and the dialogs take day numbers from 1: the
                    // first tile opens day 1 and edits azDayTimes[0].
                    int readSpanNumber = position + 1;
                    if (isLoraLogger) {

                        showDialogOnlineTimesForLora(gridViewAdapterItem, readSpanNumber);

                    } else {

                        showDialogOnlineTimes(gridViewAdapterItem, readSpanNumber);
                    }
                    break;

                case 178:

                    setNightMeasurement(gridViewAdapterItem);
                    break;

                case 9:

                    // The factory-reset tile asks first. Yes calls setFactorySettings, which also
                    // drops the read logger data and marks everything changed.
                    SweetAlertDialogFactory.showWarningYesNoDialog(LoggerSetupActivity.this, Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_attention), Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_should_factory_reset), Utility.getStringValue(LoggerSetupActivity.this, R.string.button_yes), Utility.getStringValue(LoggerSetupActivity.this, R.string.button_no), new SweetAlertDialogFactory.OnYesNoClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog, int which) {

                            if (which == DialogInterface.BUTTON_POSITIVE) {

                                setFactorySettings();
                            }
                        }
                    });
                    break;

                case 140:

                    serviceChangeLoraFrequencyBand();
                    break;

                case 250:

                    // Types 250 to 256 are the service tiles. onServiceButtonClick lets the user
                    // pick the logger and then starts the matching task.
                    onServiceButtonClick(250);
                    break;

                case 251:

                    onServiceButtonClick(251);
                    break;

                case 252:

                    onServiceButtonClick(252);
                    break;

                case 253:

                    onServiceButtonClick(253);
                    break;

                case 254:

                    onServiceButtonClick(254);
                    break;

                case 255:

                    onServiceButtonClick(255);
                    break;

                case 256:

                    onServiceButtonClick(256);
                    break;

                case 138:

                    // The transmitter can only be changed while night measurement is on. A
                    // negative azNightMeasureTime shows a warning instead.
                    if (azNightMeasureTime > -1) {

                        setTransmitterState(gridViewAdapterItem);

                    } else {

                        String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_message_night_measurement_is_off_for_transmitter);
                        SweetAlertDialogFactory.showWarningDialog(this, Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_attention), message, "OK");
                    }
                    break;

                case 600:

                    showLoraSettingsDialog(gridViewAdapterItem);
                    break;
            }
        }
    }

    /**
     * Changes only the hour and minute of azDateTime and leaves dateChangedFlag alone, so a
     * time-only edit writes without the date question.
     */
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        azDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        azDateTime.set(Calendar.MINUTE, minute);
        settingsChangedFlag = true;
    }

    /**
     * monthOfYear is 0-based, like Calendar.MONTH. Both flags are set so that the next upload asks
     * whether the date should be sent.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        azDateTime.set(Calendar.YEAR, year);
        azDateTime.set(Calendar.MONTH, monthOfYear);
        azDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        settingsChangedFlag = true;
        dateChangedFlag = true;
    }

    @Override
    protected void loggerWakeUpFail(AcousticLoggersWakeUpEventObject badItem) {
        // Failed wake-ups go into the same list as failed writes and are offered for a retry at
        // the end of the run.
        addLoggerToFailList(badItem);
    }

    /**
     * The direction of the first item decides the action: 1 reads that single logger, and 2 writes
     * the settings to each woken logger in turn. The write chain keeps one AsyncTask running at a
     * time: each callback removes the finished logger and starts the next one with the same
     * listener.
     */
    @Override
    protected void loggerWakeUpFinished(final ArrayList<AcousticLoggersWakeUpEventObject> goodItems) {

        if (goodItems.get(0).getTransmissionDirection() == 1) {

            // Only the first item is read, because read requests are built with a single logger.
            readLoggerSettingsFromLogger(goodItems.get(0).getNetworkNumber());

        } else if (goodItems.get(0).getTransmissionDirection() == 2) {

            writeLoggerSettings(goodItems.get(0), new AzBiDirectConnectionUtility.OnPostExecuteEventListener() {
                @Override
                public void onPostExecute(Object data) {

                    AcousticLoggersWakeUpEventObject writeDataResult = (AcousticLoggersWakeUpEventObject) data;
                    // Removing by object works because writeLoggerSettings returns the same object
                    // it was given.
                    goodItems.remove(writeDataResult);
                    if (writeDataResult.getCommuicationException() != null) {

                        // An EmptyResultException stops the whole chain with a disconnect warning.
                        // The remaining loggers are not written, and no retry is offered.
                        if (writeDataResult.getCommuicationException() instanceof EmptyResultException) {

                            String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.dialog_message_attention);
                            String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.message_bt_disconnected);
                            SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, title, message, "OK");

                            return;

                        } else {
                            addLoggerToFailList(writeDataResult);
                        }
                    } else if (writeDataResult.isProgrammingFail()) {
                        addLoggerToFailList(writeDataResult);
                    }

                    if (goodItems.size() > 0) {

                        // this is the anonymous listener itself, so the next write reports back to
                        // this same method body.
                        writeLoggerSettings(goodItems.get(0), this);

                    } else if (loggerFailList != null && loggerFailList.size() > 0) {

                        // The retry keeps the date choice of the first failed logger: a run
                        // started with useDate true is retried with true.
                        final boolean useDate = loggerFailList.get(0).isUseDate();

                        final AcousticLoggersSelectedEventObject[] failedLoggers = new AcousticLoggersSelectedEventObject[loggerFailList.size()];

                        for (int i = 0; i < failedLoggers.length; i++) {

                            failedLoggers[i] = new AcousticLoggersSelectedEventObject(loggerFailList.get(i).getSerialNumber(), loggerFailList.get(i).getNetworkNumber());
                        }

                        // The failed loggers are preselected. The ones the user confirms go
                        // through checkLoggerState again as a new write run, which clears
                        // loggerFailList.
                        selectAcousticLogger(failedLoggers, new OnAcousticLoggerSelectedEventListener() {
                            @Override
                            public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] acousticLoggersSwelectedEventObjects) {

                                checkLoggerState(acousticLoggersSwelectedEventObjects, useDate);
                            }
                        }, 1, false);

                    } else {

                        // Only a run without any failure clears the change flags and shows the
                        // success message.
                        settingsChangedFlag = false;
                        dateChangedFlag = false;
                        String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_finished);
                        String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_message_program_logger_ok);
                        SweetAlertDialogFactory.showSuccessDialog(LoggerSetupActivity.this, title, message, "OK");
                    }
                }
            });
        }
    }
	
	/**
	 * Gruppe: Logger Setup <br>
	 * Funktion setzt die "Logger Setup" UI's mit den Werkseinstellungen zurück.
	 */
	private void setFactorySettings() {
		// Clearing the network number text also turns off the "write only this logger" shortcut in
		// selectLoggerForWriteSettings, which needs a non-empty text and system info.
		if (this.readedLoggTextViewer != null) {
			this.readedLoggTextViewer.setText("");
		}

		// Without system info, the info tile asks for a new read.
		azLoggerSystemInfo = null;
		loraSettings = null;
		loraDevEUI = null;

		// Factory Settings Online-Times
		azDayTimes = new AzDayTimes[7];

		// Every day starts active with a first window at 8*60 = 480 and a duration of 480 and no
		// second window. Indices 5 and 6 (days 6 and 7) use operating mode 5 for the first window,
		// and the other days use mode 1.
		for (int i = 0; i < 7; i++) {
			if (i == 5 || i == 6) {
				azDayTimes[i] = new AzDayTimes(true, i + 1, 8 * 60, 8 * 60, 0,
						0, 5, 5);
			} else {
				azDayTimes[i] = new AzDayTimes(true, i + 1, 8 * 60, 8 * 60, 0,
						0, 1, 5);
			}
		}

		// Factory Settings Logger-Setup
		azAmplification = 1;
		// Factory values: amplification 1 (high), signal check off, power 4 (medium), interval 3,
		// clock set to now, summer-time zone 1, night measurement at 120, transmitter on (0).
		azSignalCheck = false;
		azTransmissionPower = 4;
		azTransmissionInterval = 3;
		// Calendar.getInstance gives the current time. writeLoggerSettings additionally snaps the
		// time to the system clock when it is within 30 minutes of now.
		azDateTime = Calendar.getInstance();
		dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(1);
		azNightMeasureTime = 2 * 60;
		transmissionSendingState = 0x00;

		if (this.azOnlineTimesGridViewAdapter != null) {
			// The weekday grid is rebuilt only when there are at least seven names. Tile order 0
			// to 6 must match the azDayTimes indices.
			if (this.weekdays != null && this.weekdays.length > 6) {
				this.azOnlineTimesGridViewAdapter.clearChartViewItems();
				this.azOnlineTimesGridViewAdapter.addItem(GridViewAdapterItemFactory.createLoggerSetupWeekDayItem(weekdays[0], onlineTimeOkBitmap));
				this.azOnlineTimesGridViewAdapter.addItem(GridViewAdapterItemFactory.createLoggerSetupWeekDayItem(weekdays[1], onlineTimeOkBitmap));
				this.azOnlineTimesGridViewAdapter.addItem(GridViewAdapterItemFactory.createLoggerSetupWeekDayItem(weekdays[2], onlineTimeOkBitmap));
				this.azOnlineTimesGridViewAdapter.addItem(GridViewAdapterItemFactory.createLoggerSetupWeekDayItem(weekdays[3], onlineTimeOkBitmap));
				this.azOnlineTimesGridViewAdapter.addItem(GridViewAdapterItemFactory.createLoggerSetupWeekDayItem(weekdays[4], onlineTimeOkBitmap));
				this.azOnlineTimesGridViewAdapter.addItem(GridViewAdapterItemFactory.createLoggerSetupWeekDayItem(weekdays[5], onlineTimeOkBitmap));
				this.azOnlineTimesGridViewAdapter.addItem(GridViewAdapterItemFactory.createLoggerSetupWeekDayItem(weekdays[6], onlineTimeOkBitmap));
				this.azOnlineTimesGridViewAdapter.notifyDataSetChanged();
			}
		}

		if (this.azSetupGridViewAdapter != null) {
			// The insertion order fixes the positions used elsewhere: 0 night measurement, 1
			// transmitter, 2 amplification, 3 power, 4 interval, 5 time, 6 date, 7 signal check, 8
			// summer time, 9 info, 10 factory, and optionally 11 LoRa.
			this.azSetupGridViewAdapter.clearChartViewItems();
			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createNightMeasureTimeItem(
									Utility.getStringValue(this,
											R.string.logger_settings_tab_measurement),
									nightMeasureTimeOnBitmap));
			// The transmitter starts with the on image, which matches transmissionSendingState 0.
			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerTransmitterItem(
									Utility.getStringValue(this,
											R.string.context_menu_transmitter_state),
									transmitterOnBitmap));
			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerSetupAmplificationItem(
									Utility.getStringValue(
											this,
											R.string.logger_settings_tab_measurement_amplification),
									amplificationHighBitmap));
			// The medium image matches the factory power of 4.
			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerSetupTransmissionPowerItem(
									Utility.getStringValue(
											this,
											R.string.logger_settings_tab_measurement_trans_pow),
									transmissionPowerMediumBitmap));
			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerSetupTransmissionIntervalItem(
									Utility.getStringValue(
											this,
											R.string.logger_settings_tab_measurement_sending_intevall),
									transmissionIntervalBitmap));
			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerSetupTimeItem(
									Utility.getStringValue(
											this,
											R.string.logger_settings_tab_settings_mea_time),
									timeBitmap));
			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerSetupDateItem(
									Utility.getStringValue(
											this,
											R.string.logger_settings_tab_settings_mea_date),
									dateBitmap));

			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerSetupSignalCheckItem(
									Utility.getStringValue(
											this,
											R.string.logger_settings_tab_measurement_transmitter_check),
									signalCheckOffBitmap));
			// The European image matches zone rule 1 set above.
			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerSetupDayLightSavingTimeItem(
									Utility.getStringValue(
											this,
											R.string.logger_settings_tab_settings_summertime),
									dayLightEuropBitmap));

			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createLoggerInfoItem(
									Utility.getStringValue(this,
											R.string.menu_info),
									infoBitmap));

			this.azSetupGridViewAdapter
					.addItem(GridViewAdapterItemFactory
							.createFactorySettingsItem(
									Utility.getStringValue(
											this,
											R.string.logger_settings_tab_settings_factory_settings),
									factorySettingsBitmap));

			// In service mode the LoRa tile and the default LoRa data are added even without a
			// LoRa read, so the LoRa dialog can be opened directly.
			if (isLoraLogger || isServiceMode()) {
				this.azSetupGridViewAdapter
						.addItem(GridViewAdapterItemFactory
								.createLoraSettingsItem(
										Utility.getStringValue(
												this,
												R.string.logger_settings_tab_settings_lora_settings),
										loraBitmap));

				// Default LoRa times for days 1 to 7: inactive, start 6*60 = 360, duration 45.
				this.loraDayTimes = new LoraDayTimes[7];
				loraDayTimes[0] = new LoraDayTimes(false, 1, 6 * 60, 45);
				loraDayTimes[1] = new LoraDayTimes(false, 2, 6 * 60, 45);
				loraDayTimes[2] = new LoraDayTimes(false, 3, 6 * 60, 45);
				loraDayTimes[3] = new LoraDayTimes(false, 4, 6 * 60, 45);
				loraDayTimes[4] = new LoraDayTimes(false, 5, 6 * 60, 45);
				loraDayTimes[5] = new LoraDayTimes(false, 6, 6 * 60, 45);
				loraDayTimes[6] = new LoraDayTimes(false, 7, 6 * 60, 45);

				this.loraSettings = new LoraSettings();
			} else {
				this.loraSettings = null;
				this.loraDayTimes = null;
			}

			this.azSetupGridViewAdapter.notifyDataSetChanged();
		}

		// A reset marks everything as changed, so closing afterwards asks first. onCreate clears
		// both flags right after its own call.
		settingsChangedFlag = true;
		dateChangedFlag = true;
	}

	/**
	 * private Methode updet pro item die symbolische Grafik
	 */
	private void updateGridViewAdapterItemImage(
			Object gridViewAdapterItem, Bitmap bitmap) {
		// Skips objects that are not grid items and null bitmaps without comment. Callers still
		// call notifyDataSetChanged themselves.
		if (gridViewAdapterItem instanceof GridViewAdapterItem) {
			if (bitmap != null) {
				((GridViewAdapterItem) gridViewAdapterItem).updateImage(bitmap);
			}
		}
	}

	/**
	 * Gruppe: Logger Setup <br>
	 * Funktion setzt die "Logger Setup" UI's auf Grundlage der übergebenen
	 * Logger-Einstellungen. Wenn der Parameter null ist, wird eine Warnung
	 * angezeigt und danach auf Werkseinstellungen zurückgesetzt.
	 */
	private void setLoggerSettings(ReadingResult loggerSettings) {
		// Wenn die Messdaten nicht null sind, dann werden die Daten im UI
		// dargestellt
		if (loggerSettings != null) {

			// Änderung vom ReadingResultSet übernehmen
			settingsChangedFlag = loggerSettings.isSettingsChanged();
			// Taken from the result, so a clock-drift correction accepted in the read task shows
			// up here as a pending change.
			dateChangedFlag = loggerSettings.isDateChanged();

			// Netzwerknummer anzeigen
			if (this.readedLoggTextViewer != null) {
				this.readedLoggTextViewer.setText(Integer
						.toString(loggerSettings.getNetworkNumber()));
			}

			this.fastSerialNumber = loggerSettings.getFastSerielNumber();

			// The array from the result replaces the edit array. Indices 0 to 6 are read below, so
			// it must hold seven entries.
			this.azDayTimes = loggerSettings.getAzDayTimes();

			// Each weekday tile shows the OK image for an active day and the attention image
			// otherwise.
			if (this.azDayTimes[0].isActiveFlag()) {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(0), onlineTimeOkBitmap);
			} else {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(0), onlineTimeAttentionBitmap);
			}

			if (this.azDayTimes[1].isActiveFlag()) {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(1), onlineTimeOkBitmap);
			} else {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(1), onlineTimeAttentionBitmap);
			}

			if (this.azDayTimes[2].isActiveFlag()) {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(2), onlineTimeOkBitmap);
			} else {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(2), onlineTimeAttentionBitmap);
			}

			if (this.azDayTimes[3].isActiveFlag()) {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(3), onlineTimeOkBitmap);
			} else {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(3), onlineTimeAttentionBitmap);
			}

			if (this.azDayTimes[4].isActiveFlag()) {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(4), onlineTimeOkBitmap);
			} else {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(4), onlineTimeAttentionBitmap);
			}

			if (this.azDayTimes[5].isActiveFlag()) {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(5), onlineTimeOkBitmap);
			} else {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(5), onlineTimeAttentionBitmap);
			}

			if (this.azDayTimes[6].isActiveFlag()) {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(6), onlineTimeOkBitmap);
			} else {
				updateGridViewAdapterItemImage(this.azOnlineTimesGridViewAdapter.getItem(6), onlineTimeAttentionBitmap);
			}
			this.azOnlineTimesGridViewAdapter.notifyDataSetChanged();

			// An inactive measurement is stored as -99, the same off marker that the night
			// measurement dialog uses.
			if (loggerSettings.isMeasurementActive()) {
				this.azNightMeasureTime = loggerSettings
						.getMeasurementStartTime();
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(0), nightMeasureTimeOnBitmap);
			} else {
				this.azNightMeasureTime = -99;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(0), nightMeasureTimeOffBitmap);
			}

			// Any nonzero sending state, including the timed pause 1, is stored as off (0xFF) for
			// the next write.
			if (loggerSettings.getSendingStateResultSet().getSendingState() == 0) {
				this.transmissionSendingState = 0;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(1), transmitterOnBitmap);
			} else {
				this.transmissionSendingState = 0xFF;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(1), transmitterOffBitmap);
			}

			// Any read value other than 0 is normalised to 1, the high setting.
			if (loggerSettings.getAmplification() == 0) {
				this.azAmplification = 0;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(2), amplificationLowBitmap);

			} else {
				this.azAmplification = 1;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(2), amplificationHighBitmap);
			}

			// Only 3 and 5 are kept as read. Every other power value becomes 4.
			switch (loggerSettings.getTransmissionPower()) {
			case 3:
				this.azTransmissionPower = 3;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(3), transmissionPowerLowBitmap);
				break;
			case 5:
				this.azTransmissionPower = 5;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(3), transmissionPowerHighBitmap);
				break;
			default:
				this.azTransmissionPower = 4;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(3), transmissionPowerMediumBitmap);
				break;
			}

			this.azTransmissionInterval = loggerSettings
					.getTransmissionInterval();

			if (loggerSettings.isSignalCheck()) {
				this.azSignalCheck = true;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(7), signalCheckOnBitmap);
			} else {
				this.azSignalCheck = false;
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(7), signalCheckOffBitmap);
			}

			// The Calendar from the result itself becomes azDateTime. A later write sends this
			// clock, or the system time when it is within 30 minutes.
			this.azDateTime = loggerSettings.getLoggerTime();

			this.dayLightSavingTime = loggerSettings
					.getSummerTimeSettings();

			// A rule-for-date of 0 means fixed dates and shows the fix image. Otherwise the zone
			// id picks the image, and unknown ids show the not-set cross.
			if (this.dayLightSavingTime.getRuleForDate() == 0) {
				updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(8), dayLightFixBitmap);
			} else {
				switch (this.dayLightSavingTime.getDayLightSavingTimeZoneID()) {
				case 10:
					updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(8), dayLightUsaBitmap);
					break;
				case 0x1E:
					updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(8), dayLightBrasilBitmap);
					break;
				case 0x01:
					updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(8), dayLightEuropBitmap);
					break;
				default:
					updateGridViewAdapterItemImage(this.azSetupGridViewAdapter.getItem(8), dayLightNotSetBitmap);
					break;
				}
			}

			// ************* Lora*******************

			azLoggerSystemInfo = loggerSettings.getLoggerSystemInfo();

			// isLoraLogger was set by the read task from the firmware version before this method
			// runs.
			if (isLoraLogger) {
				if (loggerSettings.getLoraSettings() == null) {
					// A LoRa read without settings or day times still gets default objects, so the
					// LoRa dialog and writes always have data to work with.
					this.loraSettings = new LoraSettings();
				} else {
					this.loraSettings = loggerSettings.getLoraSettings();
				}

				if (loggerSettings.getLoraDayTimes() == null) {
					this.loraDayTimes = new LoraDayTimes[7];
					this.loraDayTimes[0] = new LoraDayTimes(false, 1, 6 * 60, 45);
					this.loraDayTimes[1] = new LoraDayTimes(false, 2, 6 * 60, 45);
					this.loraDayTimes[2] = new LoraDayTimes(false, 3, 6 * 60, 45);
					this.loraDayTimes[3] = new LoraDayTimes(false, 4, 6 * 60, 45);
					this.loraDayTimes[4] = new LoraDayTimes(false, 5, 6 * 60, 45);
					this.loraDayTimes[5] = new LoraDayTimes(false, 6, 6 * 60, 45);
					this.loraDayTimes[6] = new LoraDayTimes(false, 7, 6 * 60, 45);
				} else {
					this.loraDayTimes = loggerSettings.getLoraDayTimes();
				}

				// Outside service mode, the LoRa tile is added once for LoRa loggers (the scan for
				// type 600 prevents duplicates) and removed for other loggers. In service mode it
				// is already present from setFactorySettings.
				if (!isServiceMode()) {
					boolean found = false;
					for (int i = 0; i < this.azSetupGridViewAdapter.getCount(); i++) {
						GridViewAdapterItem item = (GridViewAdapterItem) this.azSetupGridViewAdapter
								.getItem(i);
						if (item != null && item.getItemType() == 600) {
							found = true;
							break;
						}
					}

					if (!found) {
						this.azSetupGridViewAdapter
								.addItem(GridViewAdapterItemFactory
										.createLoraSettingsItem(
												Utility.getStringValue(
														this,
														R.string.logger_settings_tab_settings_lora_settings),
												loraBitmap));
					}
				}
			} else {
				this.loraSettings = null;
				this.loraDayTimes = null;

				if (!isServiceMode()) {
					for (int i = 0; i < this.azSetupGridViewAdapter.getCount(); i++) {
						GridViewAdapterItem item = (GridViewAdapterItem) this.azSetupGridViewAdapter
								.getItem(i);
						if (item != null && item.getItemType() == 600) {
							this.azSetupGridViewAdapter.remove(i, true);
							break;
						}
					}
				}
			}

			// The raw DevEUI bytes are kept for the info dialog, and they are null for non-LoRa
			// reads.
			this.loraDevEUI = loggerSettings.getLoraDevEUI();

			this.azSetupGridViewAdapter.notifyDataSetChanged();

		} else {
			// Einstellungen verwerfen und Warnung anzeigen
			if (this.readedLoggTextViewer != null) {
				this.readedLoggTextViewer.setText("");
			}
			// A null result drops all read data, including the serial number (-1), before the
			// warning is shown.
			fastSerialNumber = -1;

			azLoggerSystemInfo = null;
			loraSettings = null;
			loraDevEUI = null;
			loraDayTimes = null;

			// OK on the warning resets to factory values, which clears the LoRa data again and
			// marks the settings as changed.
			SweetAlertDialogFactory.showWarningDialog(this, Utility
					.getStringValue(this, R.string.dialog_message_attention),
					Utility.getStringValue(this,
							R.string.pc_message_logger_settings_fail), "OK",
					new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							setFactorySettings();
						}
					});
		}
	}

    /**
     * Opens the non-LoRa day dialog for day number dayOfWeek (1 to 7). A confirmed change replaces
     * azDayTimes[dayOfWeek-1] and updates the tile icon.
     */
    private void showDialogOnlineTimes(final GridViewAdapterItem gridViewAdapterItem, final int dayOfWeek) {

		DialogOnlineTimes dialog;

        // Without stored times the dialog is given null and opens with its own defaults.
        if (this.azDayTimes != null && this.azDayTimes[dayOfWeek-1] != null) {
            dialog = new DialogOnlineTimes(this, dayOfWeek, this.azDayTimes[dayOfWeek-1], gridViewAdapterItem.getDescription());
    		} else {
            dialog = new DialogOnlineTimes(this, dayOfWeek, null, gridViewAdapterItem.getDescription());
    		}

    		dialog.setTitle(gridViewAdapterItem.getDescription());
    		dialog.setOnDayTimeChangeEventListener(new DialogOnlineTimes.OnDayTimeChangeEventListener() {

				@Override
                public void onDayTimeChangedEvent(final AzDayTimes azDayTime) {
    			// Any callback counts as a change, even when no day time comes back.
    			settingsChangedFlag = true;
    			
    			if (azDayTime != null) {
                    azDayTimes[dayOfWeek-1] = azDayTime;
                    if (azDayTimes[dayOfWeek-1].isActiveFlag()) {
						gridViewAdapterItem.updateImage(onlineTimeOkBitmap);
    				} else {
						gridViewAdapterItem.updateImage(onlineTimeAttentionBitmap);
    				}

					azOnlineTimesGridViewAdapter.notifyDataSetChanged();
    				} else {
						gridViewAdapterItem.updateImage(onlineTimeAttentionBitmap);

						azOnlineTimesGridViewAdapter.notifyDataSetChanged();
    					}
    				}
    		});
    		dialog.show();
    }

    /**
     * LoRa version of the day dialog. It shows up to two measuring windows plus the LoRa send
     * time, and on confirm it rebuilds azDayTimes and loraDayTimes for that day and recomputes
     * whether the LoRa network is active.
     */
    private void showDialogOnlineTimesForLora(final GridViewAdapterItem gridViewAdapterItem, final int day) {

        String buttonAcceptText = Utility.getStringValue(this, R.string.button_accept);
        String buttonAbortText = Utility.getStringValue(this, R.string.button_abort);
        String buttonSetBackText = Utility.getStringValue(this, R.string.button_set_back);
        String groupLabelOneText = Utility.getStringValue(this, R.string.logger_settings_online_time_one);
        String groupLabelTwoText = Utility.getStringValue(this, R.string.logger_settings_online_time_two);
        String groupLabelThreeText = Utility.getStringValue(this, R.string.logger_settings_online_time_lora);
        String onlineTimeFromText = Utility.getStringValue(this, R.string.logger_settings_online_time_from);
        String onlineTimeToText = Utility.getStringValue(this, R.string.logger_settings_online_time_to);
        String onlineTimeAtText = Utility.getStringValue(this, R.string.logger_settings_online_time_at);
        String operationModeLabelText = Utility.getStringValue(this, R.string.logger_settings_tab_measurement_mode);
        String onlineTimeONText = Utility.getStringValue(this, R.string.button_on);
        String onlineTimeOFFText = Utility.getStringValue(this, R.string.button_off);

        String[] spinnerValues = getResources().getStringArray(R.array.measurement_modes);

        SweetOnlineTimesDialog sweetOnlineTimesDialog = new SweetOnlineTimesDialog(this);
        sweetOnlineTimesDialog.setTitleText(gridViewAdapterItem.getDescription())
                .setConfirmButtonText(buttonAcceptText)
                .setResetButtonText(buttonSetBackText)
                .setCancelButtonText(buttonAbortText);
        sweetOnlineTimesDialog.setGroupLableOneText(groupLabelOneText)
                .setGroupLableTwoText(groupLabelTwoText)
                .setGroupLableThreeText(groupLabelThreeText);
        sweetOnlineTimesDialog.setSpinnerValues(spinnerValues)
                .setOperartionModeLableText(operationModeLabelText);
        sweetOnlineTimesDialog.setFromLableText(onlineTimeFromText)
                .setToLableText(onlineTimeToText)
                .setAtLableText(onlineTimeAtText)
                .setOnLabelText(onlineTimeONText)
                .setOffLabelText(onlineTimeOFFText);

        // The third window, the LoRa send time, is shown with a length of 55.
        sweetOnlineTimesDialog.setThirdOnlineTimeDuration(55);

        SweetOnlineTimes sweetOnlineTimes = new SweetOnlineTimes();

        // Stored durations are turned back into end times: start 480 with duration 480 is shown as
        // 480 to 960.
        AzDayTimes sweetDayTimes = this.azDayTimes[day-1];
        if(sweetDayTimes.isActiveFlag()) {
            sweetOnlineTimes.setStartTimeOne(sweetDayTimes.getOnTimeOneON());
            sweetOnlineTimes.setEndTimeOne(sweetDayTimes.getOnTimeOneON() + sweetDayTimes.getOnTimeOneDuration());
            sweetOnlineTimes.setOperationModeIndexOne(AzLoggerOperationModes.getLoggerOperationModeIndex(sweetDayTimes.getOperatingModeOne()));

            // The second window is filled only when its start or its duration is nonzero.
            // Otherwise the dialog leaves it empty.
            if ((sweetDayTimes.getOnTimeTwoON() != 0) || (sweetDayTimes.getOnTimeTwoDuration() != 0)) {
                sweetOnlineTimes.setStartTimeTwo(sweetDayTimes.getOnTimeTwoON());
                sweetOnlineTimes.setEndTimeTwo(sweetDayTimes.getOnTimeTwoON() + sweetDayTimes.getOnTimeTwoDuration());
                sweetOnlineTimes.setOperationModeIndexTwo(AzLoggerOperationModes.getLoggerOperationModeIndex(sweetDayTimes.getOperatingModeTwo()));
            }
        }

        // Only an active LoRa time is passed on. An inactive one leaves the third window at the
        // dialog's default.
        LoraDayTimes loraDayTime = this.loraDayTimes[day-1];
        if(loraDayTime.isActiveFlag()){
            sweetOnlineTimes.setLoraTimeActive(loraDayTime.isActiveFlag());
            sweetOnlineTimes.setStartTimeThree(loraDayTime.getOnTimeOneON());
        }

        sweetOnlineTimesDialog.setSweetOnlineTimes(sweetOnlineTimes);

        sweetOnlineTimesDialog.setClickListener(new SweetOnlineTimesDialog.OnYesNoClickListener() {
            @Override
            public void onClick(SweetOnlineTimesDialog sweetAlertDialog, int buttonSelection, SweetOnlineTimes sweetOnlineTimes) {
                // -1 is the confirm button
                if (-1 == buttonSelection) {
                    LoggerSetupActivity.this.settingsChangedFlag = true;
                    if(sweetOnlineTimes != null){
                        // evaluateOnlineTimes checks the edited windows and orders them into an
                        // AzDayTimes for day number day.
                        AzDayTimes azDayTimes = evaluateOnlineTimes(sweetOnlineTimes, day);
                        LoggerSetupActivity.this.azDayTimes[day-1] = azDayTimes;

                        boolean loraTimeActive = sweetOnlineTimes.isLoraTimeActive();
                        int loraTime;
                        // a start time of -20 marks an unset LoRa time
                        if(sweetOnlineTimes.getStartTimeThree() != -20){
                            loraTime = sweetOnlineTimes.getStartTimeThree();
                        } else {
                            loraTime = 0;
                            loraTimeActive = false;
                        }

                        LoggerSetupActivity.this.loraDayTimes[day-1].setActiveFlag(loraTimeActive);
                        LoggerSetupActivity.this.loraDayTimes[day-1].setOnTimeOneON(loraTime);
                        // The stored LoRa duration is always 45, whatever the dialog showed.
                        LoggerSetupActivity.this.loraDayTimes[day-1].setOnTimeOneDuration(45);

                        if(LoggerSetupActivity.this.azDayTimes[day-1].isActiveFlag()){
                            gridViewAdapterItem.updateImage(onlineTimeOkBitmap);
                        } else {
                            gridViewAdapterItem.updateImage(onlineTimeAttentionBitmap);
                        }

                        LoggerSetupActivity.this.azOnlineTimesGridViewAdapter.notifyDataSetChanged();

                    } else {
                        // A null value from the dialog clears the day to inactive in both arrays.
                        LoggerSetupActivity.this.azDayTimes[day-1] = new AzDayTimes(false, day, 0, 0, 0,  0, 1, 5);
                        LoggerSetupActivity.this.loraDayTimes[day-1] = new LoraDayTimes(false, day, 0, 0);
                        gridViewAdapterItem.updateImage(onlineTimeAttentionBitmap);
                        LoggerSetupActivity.this.azOnlineTimesGridViewAdapter.notifyDataSetChanged();
                    }

                    if (LoggerSetupActivity.this.loraSettings != null) {

                        // the LoRa network is active as long as any day has an active LoRa time
                        boolean network = false;
                        for (LoraDayTimes l : LoggerSetupActivity.this.loraDayTimes) {
                            if (l.isActiveFlag()) {
                                network = true;
                                break;
                            }
                        }
                        // Recomputed on every confirm: switching off the last active LoRa day also
                        // turns off the network flag.
                        LoggerSetupActivity.this.loraSettings.setLoraNetworkActive(network);
                    }
               }
            }
        })
                .show();
    }

    /**
     * Copies the times of tile index day (0-based) to the days ticked in a multi-select dialog
     * (mode 1). Each copy keeps its own day number.
     */
    private void copyDayTimes(final int day) {
        String title = Utility.getStringValue(this, R.string.pc_dialog_titel_choise);
        SweetSelectionDialog sweetSelectionDialog = new SweetSelectionDialog(this, 1);
        sweetSelectionDialog.setTitleText(title)
                .setConfirmText(Utility.getStringValue(this, R.string.button_accept))
                .setCancelText(Utility.getStringValue(this, R.string.button_abort))
                .setSelectableItems(this.weekdays, day)
                .setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetSelectionDialog sweetAlertDialog, int buttonSelection) {
                        if(buttonSelection == -1){
                            int[] selectedDays = sweetAlertDialog.getSelectedIndexes();

                            if(selectedDays != null){

                                LoggerSetupActivity.this.settingsChangedFlag = true;

                                // The icon is chosen once from the source day and then applied to
                                // every target tile.
                                if((selectedDays.length > 0) && (LoggerSetupActivity.this.azOnlineTimesGridViewAdapter != null)){

                                    Bitmap updateBitmap;
                                    if((LoggerSetupActivity.this.azDayTimes[day] == null) || (! LoggerSetupActivity.this.azDayTimes[day].isActiveFlag())){
                                        updateBitmap = onlineTimeAttentionBitmap;
                                    } else {
                                        updateBitmap = onlineTimeOkBitmap;
                                    }

                                    for(int i : selectedDays){
                                        // The AzDayTimes copy constructor takes the source and the
                                        // target's own day number, so copying index 0 to index 3
                                        // keeps day number 4.
                                        LoggerSetupActivity.this.azDayTimes[i] = new AzDayTimes(LoggerSetupActivity.this.azDayTimes[day], LoggerSetupActivity.this.azDayTimes[i].getDay());
                                        // LoRa times are copied as well when the screen holds a
                                        // LoRa logger.
                                        if(LoggerSetupActivity.this.isLoraLogger) {
                                            LoggerSetupActivity.this.loraDayTimes[i] = new LoraDayTimes(LoggerSetupActivity.this.loraDayTimes[day], LoggerSetupActivity.this.loraDayTimes[i].getDay());
                                        }

                                        Object gridViewAdapterItem = LoggerSetupActivity.this.azOnlineTimesGridViewAdapter.getItem(i);
                                        if(gridViewAdapterItem instanceof GridViewAdapterItem){
                                            ((GridViewAdapterItem)gridViewAdapterItem).updateImage(updateBitmap);
                                        }
                                    }

                                    LoggerSetupActivity.this.azOnlineTimesGridViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Dialog for the night measurement start time, which opens at 120 while measurement is off. On
     * confirm it also sets the transmitter: on while measurement is on, and off (255) when
     * measurement is off.
     */
    private void setNightMeasurement(final GridViewAdapterItem gridViewAdapterItem){
         String buttonAcceptText = Utility.getStringValue(this, R.string.button_accept);
        String buttonAbortText = Utility.getStringValue(this, R.string.button_abort);
        String onlineTimeAtText = Utility.getStringValue(this, R.string.logger_settings_online_time_at);
        String onlineTimeONText = Utility.getStringValue(this, R.string.button_on);
        String onlineTimeOFFText = Utility.getStringValue(this, R.string.button_off);

        SweetNightMeasurementTimeDialog sweetNightMeasurementTimeDialog = new SweetNightMeasurementTimeDialog(this);
        sweetNightMeasurementTimeDialog.setTitleText(gridViewAdapterItem.getDescription())
                .setConfirmButtonText(buttonAcceptText)
                .setCancelButtonText(buttonAbortText);
        sweetNightMeasurementTimeDialog.setTimeOnLabelText(onlineTimeONText)
                .setTimeOffLabelText(onlineTimeOFFText)
                .setAtLableText(onlineTimeAtText);

        // A start of 0 or more counts as on and is shown as is.
        if(azNightMeasureTime > -1){
            sweetNightMeasurementTimeDialog.setOnlineTimeUsage(true)
                    .setOnlineTime(azNightMeasureTime);
        } else {
            sweetNightMeasurementTimeDialog.setOnlineTimeUsage(false)
                    .setOnlineTime(120);
        }

        sweetNightMeasurementTimeDialog.setClickListener(new SweetNightMeasurementTimeDialog.OnYesNoClickListener() {
            @Override
            public void onClick(SweetNightMeasurementTimeDialog sweetAlertDialog, int selection, int time, boolean flag) {
                if(-1 == selection){

                    LoggerSetupActivity.this.settingsChangedFlag = true;

                    // -99 switches the night measurement off
                    if(flag){
                        LoggerSetupActivity.this.azNightMeasureTime = time;
                        gridViewAdapterItem.updateImage(nightMeasureTimeOnBitmap);
                    } else {
                        LoggerSetupActivity.this.azNightMeasureTime = -99;
                        gridViewAdapterItem.updateImage(nightMeasureTimeOffBitmap);
                    }

                    // the transmitter state follows the night measurement setting
                    if(LoggerSetupActivity.this.azNightMeasureTime > -1){
                        LoggerSetupActivity.this.transmissionSendingState = 0;
                        updateGridViewAdapterItemImage(LoggerSetupActivity.this.azSetupGridViewAdapter.getItem(1), transmitterOnBitmap);
                    } else {
                        LoggerSetupActivity.this.transmissionSendingState = 255;
                        updateGridViewAdapterItemImage(LoggerSetupActivity.this.azSetupGridViewAdapter.getItem(1), transmitterOffBitmap);
                    }

                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();

                }
            }
        })
                .show();
    }

    /**
     * Two-choice dialog: index 0 is on (state 0) and index 1 is off (state 255). Any other current
     * state preselects on.
     */
    private void setTransmitterState(final GridViewAdapterItem gridViewAdapterItem){

        int currentSelection = 0;
        if(this.transmissionSendingState == 0){
            currentSelection = 0;
        } else if(this.transmissionSendingState == 255){
            currentSelection = 1;
        }

        CharSequence[] sequences = new CharSequence[2];
        sequences[0] = Utility.getStringValue(this, R.string.button_on);
        sequences[1] = Utility.getStringValue(this, R.string.button_off);

        SweetSelectionDialog sweetSelectionDialog = new SweetSelectionDialog(this, 0);
        sweetSelectionDialog.setTitleText(gridViewAdapterItem.getDescription())
                .setConfirmText(Utility.getStringValue(this, R.string.button_accept))
                .setCancelText(Utility.getStringValue(this, R.string.button_abort))
                .setSelectableItems(sequences, currentSelection)
                .setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetSelectionDialog sweetAlertDialog, int buttonSelection) {
                        if(buttonSelection == -1){
                            int[] selectedIndex = sweetAlertDialog.getSelectedIndexes();

                            if(selectedIndex != null){
                                LoggerSetupActivity.this.settingsChangedFlag = true;
                                if(selectedIndex[0] == 0){
                                    LoggerSetupActivity.this.transmissionSendingState = 0;
                                    gridViewAdapterItem.updateImage(transmitterOnBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                } else if(selectedIndex[0] == 1){
                                    LoggerSetupActivity.this.transmissionSendingState = 255;
                                    gridViewAdapterItem.updateImage(transmitterOffBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Index 0 is high (value 1) and index 1 is low (value 0). radioButtonSelection only serves to
     * preselect the dialog entry.
     */
    private void setAmplification(final GridViewAdapterItem gridViewAdapterItem){

        if(this.azAmplification == 1){
            this.radioButtonSelection = 0;
        } else {
            this.radioButtonSelection = 1;
        }

        CharSequence[] sequences = new CharSequence[2];
        sequences[0] = Utility.getStringValue(this, R.string.logger_settings_tab_measurement_amp_hight);
        sequences[1] = Utility.getStringValue(this, R.string.logger_settings_tab_measurement_amp_smal);

        SweetSelectionDialog sweetSelectionDialog = new SweetSelectionDialog(this, 0);
        sweetSelectionDialog.setTitleText(gridViewAdapterItem.getDescription())
                .setConfirmText(Utility.getStringValue(this, R.string.button_accept))
                .setCancelText(Utility.getStringValue(this, R.string.button_abort))
                .setSelectableItems(sequences, this.radioButtonSelection)
                .setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetSelectionDialog sweetAlertDialog, int buttonSelection) {
                        if(buttonSelection == -1){
                            int[] selectedIndex = sweetAlertDialog.getSelectedIndexes();

                            if(selectedIndex != null){
                                LoggerSetupActivity.this.settingsChangedFlag = true;
                                if(selectedIndex[0] == 0){
                                    LoggerSetupActivity.this.azAmplification = 1;
                                    gridViewAdapterItem.updateImage(amplificationHighBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                } else if(selectedIndex[0] == 1){
                                    LoggerSetupActivity.this.azAmplification = 0;
                                    gridViewAdapterItem.updateImage(amplificationLowBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * The order here is reversed compared with amplification: index 0 is off and index 1 is on.
     */
    private void setSignalCheck(final GridViewAdapterItem gridViewAdapterItem){

        if(this.azSignalCheck){
            this.radioButtonSelection = 1;
        } else {
            this.radioButtonSelection = 0;
        }

        CharSequence[] sequences = new CharSequence[2];
        sequences[0] = Utility.getStringValue(this, R.string.button_off);
        sequences[1] = Utility.getStringValue(this, R.string.button_on);

        SweetSelectionDialog sweetSelectionDialog = new SweetSelectionDialog(this, 0);
        sweetSelectionDialog.setTitleText(gridViewAdapterItem.getDescription())
                .setConfirmText(Utility.getStringValue(this, R.string.button_accept))
                .setCancelText(Utility.getStringValue(this, R.string.button_abort))
                .setSelectableItems(sequences, this.radioButtonSelection)
                .setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetSelectionDialog sweetAlertDialog, int buttonSelection) {
                        if(buttonSelection == -1){
                            int[] selectedIndex = sweetAlertDialog.getSelectedIndexes();

                            if(selectedIndex != null){
                                LoggerSetupActivity.this.settingsChangedFlag = true;
                                if(selectedIndex[0] == 0){
                                    LoggerSetupActivity.this.azSignalCheck = false;
                                    gridViewAdapterItem.updateImage(signalCheckOffBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                } else if(selectedIndex[0] == 1){
                                    LoggerSetupActivity.this.azSignalCheck = true;
                                    gridViewAdapterItem.updateImage(signalCheckOnBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Power values 5, 4 and 3 map to indices 0, 1 and 2, highest first. A power outside these
     * keeps the previous radioButtonSelection as the preselected entry.
     */
    private void setTransmissionPower(final GridViewAdapterItem gridViewAdapterItem){

        switch(this.azTransmissionPower){
            case 3:
                this.radioButtonSelection = 2;
                break;
            case 4:
                this.radioButtonSelection = 1;
                break;
            case 5:
                this.radioButtonSelection = 0;
                break;
        }

        CharSequence[] sequences = new CharSequence[3];
        sequences[0] = Utility.getStringValue(this, R.string.logger_settings_tab_measurement_trans_pow_high);
        sequences[1] = Utility.getStringValue(this, R.string.logger_settings_tab_measurement_trans_pow_medium);
        sequences[2] = Utility.getStringValue(this, R.string.logger_settings_tab_measurement_trans_pow_small);

        SweetSelectionDialog sweetSelectionDialog = new SweetSelectionDialog(this, 0);
        sweetSelectionDialog.setTitleText(gridViewAdapterItem.getDescription())
                .setConfirmText(Utility.getStringValue(this, R.string.button_accept))
                .setCancelText(Utility.getStringValue(this, R.string.button_abort))
                .setSelectableItems(sequences, this.radioButtonSelection)
                .setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetSelectionDialog sweetAlertDialog, int buttonSelection) {
                        if(buttonSelection == -1){
                            int[] selectedIndex = sweetAlertDialog.getSelectedIndexes();

                            if(selectedIndex != null){
                                LoggerSetupActivity.this.settingsChangedFlag = true;
                                if(selectedIndex[0] == 0){
                                    LoggerSetupActivity.this.azTransmissionPower = 5;
                                    gridViewAdapterItem.updateImage(transmissionPowerHighBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                } else if(selectedIndex[0] == 1){
                                    LoggerSetupActivity.this.azTransmissionPower = 4;
                                    gridViewAdapterItem.updateImage(transmissionPowerMediumBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                } else if(selectedIndex[0] == 2){
                                    LoggerSetupActivity.this.azTransmissionPower = 3;
                                    gridViewAdapterItem.updateImage(transmissionPowerLowBitmap);
                                    LoggerSetupActivity.this.azSetupGridViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * The choices come from the sending_intevalls integer array. The stored interval is the array
     * value itself, not its index: with an array 1, 3, 5 and an interval of 3, index 1 is
     * preselected, and a value missing from the array preselects index 0. The tile image is not
     * changed.
     */
    private void setTransmissionInterval(final GridViewAdapterItem gridViewAdapterItem){

        final int[] items = getResources().getIntArray(R.array.sending_intevalls);
        int currentSelection = 0;
        for(int i=0; i < items.length; i++){
            if(this.azTransmissionInterval == items[i]){
                currentSelection = i;
                break;
            }
        }

        SweetSelectionDialog sweetSelectionDialog = new SweetSelectionDialog(this, 0);
        sweetSelectionDialog.setTitleText(gridViewAdapterItem.getDescription())
                .setConfirmText(Utility.getStringValue(this, R.string.button_accept))
                .setCancelText(Utility.getStringValue(this, R.string.button_abort))
                .setSelectableItems(items, currentSelection)
                .setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetSelectionDialog sweetAlertDialog, int buttonSelection) {
                        if(buttonSelection == -1){
                            int[] selectedIndex = sweetAlertDialog.getSelectedIndexes();

                            if(selectedIndex != null){
                                if(selectedIndex.length > 0){
                                    LoggerSetupActivity.this.settingsChangedFlag = true;
                                    // The value at the chosen index is stored, so a later read
                                    // compares against the same array values.
                                    LoggerSetupActivity.this.azTransmissionInterval = items[selectedIndex[0]];
                                }
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Summer-time dialog with two modes. View mode 0 picks a zone from four entries (not set,
     * Europe, USA, Brazil), and view mode 1 edits two fixed switch dates. The current rule
     * preselects the entry or the dates, and on confirm a new DayLightSavingTime replaces the
     * field together with the tile image.
     */
    private void setDayLightSavingTimeV2(final GridViewAdapterItem gridViewAdapterItem) {
        int selectableItem;
        String[] items = new String[]{
                Utility.getStringValue(this, R.string.day_light_saving_time_sum_time_not_selected),
                Utility.getStringValue(this, R.string.day_light_saving_time_cent_eurpean_sum_time),
                Utility.getStringValue(this, R.string.day_light_saving_time_usa_sum_time),
                Utility.getStringValue(this, R.string.day_light_saving_time_brasil_sum_time)};
        final String positiveButtonStr = Utility.getStringValue(this, R.string.button_accept);
        final String negativeButtonStr = Utility.getStringValue(this, R.string.button_abort);
        final String resetButtonStr = Utility.getStringValue(this, R.string.button_set_back);
        String buttonOneStr = Utility.getStringValue(this, R.string.dialog_summer_time_select_flex_date);
        String buttonTwoStr = Utility.getStringValue(this, R.string.dialog_summer_time_select_fixed_date);
        String fromLabel = Utility.getStringValue(this, R.string.logger_settings_online_time_from);
        String toLabel = Utility.getStringValue(this, R.string.logger_settings_online_time_to);
        String choiseLable = Utility.getStringValue(this, R.string.dialog_summer_time_selcet_time_zone);
        SweetSummerTimeDialog sweetDialog = new SweetSummerTimeDialog(this);
        sweetDialog
                .setTitleText(gridViewAdapterItem.getDescription())
                .setConfirmButtonText(positiveButtonStr)
                .setResetButtonText(resetButtonStr)
                .setCancelButtonText(negativeButtonStr);
        sweetDialog.setSelectionButtonOneText(buttonOneStr)
                .setSelectionButtonTwoText(buttonTwoStr)
                .setFromLableText(fromLabel)
                .setToLableText(toLabel)
                .setZoneLableText(choiseLable);

        // A missing rule is first replaced by createDayLightSavingTime(0), so the getters below
        // have an object to read.
        if (dayLightSavingTime == null) {
            dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(0);
        }
        if (dayLightSavingTime.getRuleForDate() == 1) {
            // zone based rule: preselect the matching time zone entry
            switch (dayLightSavingTime.getDayLightSavingTimeZoneID()) {
                case 1:
                    selectableItem = 1;
                    sweetDialog.setSelectableItems(items, selectableItem).setViewMode(0);
                    break;
                case 10:
                    selectableItem = 2;
                    sweetDialog.setSelectableItems(items, selectableItem).setViewMode(0);
                    break;
                case 30:
                    selectableItem = 3;
                    sweetDialog.setSelectableItems(items, selectableItem).setViewMode(0);
                    break;
                case 0:
                    selectableItem = 0;
                    sweetDialog.setSelectableItems(items, selectableItem).setViewMode(0);
                    break;
            }
        } else {
            // Fixed dates are stored as millisecond values and wrapped in Date for the dialog. -1
            // means no zone entry is selected.
            selectableItem = -1;
            sweetDialog.setSelectableItems(items, selectableItem).
                    setFixedDates(new Date(dayLightSavingTime.getFirstSwitchDate()),
                            new Date(dayLightSavingTime.getSecondSitchDate())).
                    setViewMode(1);
        }
        sweetDialog.setClickListener(new SweetSummerTimeDialog.OnYesNoClickListener() {

            @Override
            public void onClick(SweetSummerTimeDialog sweetAlertDialog, int which, int mode, int selectedTimeSelection, Date fromDate, Date toDate) {

                if (which == DialogInterface.BUTTON_POSITIVE) {
                    settingsChangedFlag = true;
                    // Mode 0 maps the list index to a zone id: 1 to 1, 2 to 10, 3 to 30, and 0 to
                    // 0 (not set).
                    if (mode == 0) {
                        switch (selectedTimeSelection) {
                            case 1:
                                dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(1);
                                gridViewAdapterItem.updateImage(dayLightEuropBitmap);
                                azSetupGridViewAdapter.notifyDataSetChanged();
                                break;
                            case 2:
                                dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(10);
                                gridViewAdapterItem.updateImage(dayLightUsaBitmap);
                                azSetupGridViewAdapter.notifyDataSetChanged();
                                break;
                            case 3:
                                dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(30);
                                gridViewAdapterItem.updateImage(dayLightBrasilBitmap);
                                azSetupGridViewAdapter.notifyDataSetChanged();
                                break;
                            case 0:
                                dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(0);
                                gridViewAdapterItem.updateImage(dayLightNotSetBitmap);

                                azSetupGridViewAdapter.notifyDataSetChanged();
                                break;
                        }
                    } else {
                        // Fixed-date mode needs both dates. If either one is missing, summer time
                        // becomes not set.
                        if (fromDate != null && toDate != null) {
                            dayLightSavingTime = new DayLightSavingTime(fromDate, toDate);
                            gridViewAdapterItem.updateImage(dayLightFixBitmap);
                            azSetupGridViewAdapter.notifyDataSetChanged();
                        } else {

                            dayLightSavingTime = DayLightSavingTime.createDayLightSavingTime(0);
                            gridViewAdapterItem.updateImage(dayLightNotSetBitmap);
                            azSetupGridViewAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        }).show();
    }

    /**
     * Builds a label/value info dialog from the read system info. The DevEUI row appears only when
     * LoRa bytes were read, and the serial row shows the fastSerialNumber taken from the read.
     */
    private void showLoggerInfoDialog(String loggerNetworkName, final LoggerSystemInfo loggerSystemInfo, byte loraDevEUI[], int serialNumber) {
        String closeButtonText = Utility.getStringValue(this, R.string.button_close);
        String title = Utility.getStringValue(this, R.string.correlation_lable_logger) + ": " + loggerNetworkName;
        String labelValue1 = Utility.getStringValue(this, R.string.logger_settings_tab_settings_battery);
        String value1 = LoggerUtilitiesActivity.convertBatteryVoltage(this, loggerSystemInfo.getBatteryVoltage()) + " " + Utility.getStringValue(this, R.string.logger_settings_tab_settings_battery_unit);
        String labelValue2 = Utility.getStringValue(this, R.string.list_update_device_old_sw_version_label);
        String value2 = LoggerUtilitiesActivity.convertSoftwareVersion(this, loggerSystemInfo.getSoftwareVersion());
        String labelValue3 = Utility.getStringValue(this, R.string.list_update_device_hardware_version_label);
        String value3 = LoggerUtilitiesActivity.convertHardwareVersion(this, loggerSystemInfo.getHardwareVersion());
        String labelValue4 = Utility.getStringValue(this, R.string.logger_settings_tab_service_calibration_val);
        String labelValue5 = Utility.getStringValue(this, R.string.logger_settings_tab_service_network_mode_label);
        String labelValue6 = Utility.getStringValue(this, R.string.import_watercloud_device_id);

        SweetInfoDialog infoDialog = new SweetInfoDialog(this);
        infoDialog.setConfirmButtonText(closeButtonText)
                .setTitleText(title);
        infoDialog.setOneLableTextView(labelValue1)
                .setOneValueTextView(value1);
        infoDialog.setTwoLableTextView(labelValue2)
                .setTwoValueTextView(value2);
        infoDialog.setThreeLableTextView(labelValue3)
                .setThreeValueTextView(value3);
        infoDialog.setFoureLableTextView(labelValue4)
                .setFourValueTextView(String.valueOf(loggerSystemInfo.getCalibrationValue()));
        infoDialog.setFiveLableTextView(labelValue5)
                .setFiveValueTextView(loggerSystemInfo.getRepeaterNetworkState() == 1 ? Utility.getStringValue(this, R.string.button_on) : Utility.getStringValue(this, R.string.button_off));
        if (loraDevEUI != null) {
            infoDialog.setSevenLableTextView("LoRa-DevEUI:")
                    .setSevenValueTextView(Utility.bytesToHexString(loraDevEUI, 1));
        }
        infoDialog.setSixLableTextView(labelValue6)
                .setSixValueTextView(String.valueOf(serialNumber));
        infoDialog.show();
    }

    /**
     * When a logger has already been read, offers to write just that one, using the number shown
     * in the text view; otherwise a selection opens. Every path ends in checkLoggerState with
     * useDate.
     */
    private void selectLoggerForWriteSettings(final boolean useDate) {
        if (azLoggerSystemInfo != null && readedLoggTextViewer != null && !readedLoggTextViewer.getText().equals("")) {
            // The text was produced by Integer.toString in setLoggerSettings, so it parses back.
            // The number serves as both serial and network number of the write target.
            final int networkNumber = Integer.parseInt(readedLoggTextViewer.getText().toString());
            String positiveButton = Utility.getStringValue(this, R.string.button_yes);
            String negativeButton = Utility.getStringValue(this, R.string.button_no);
            // The placeholder %1$d is replaced by plain string substitution, not by String.format.
            SweetAlertDialogFactory.showYesNoDialog(this, "", Utility.getStringValue(this, R.string.pc_message_program_only_one_logger).replace("%1$d",readedLoggTextViewer.getText().toString()), positiveButton, negativeButton, new SweetAlertDialogFactory.OnYesNoClickListener() {

                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        checkLoggerState(new AcousticLoggersSelectedEventObject[]{new AcousticLoggersSelectedEventObject(networkNumber, networkNumber)}, useDate);
                    } else {
                        selectAcousticLogger(null, new AbstractBluetoothActivity.OnAcousticLoggerSelectedEventListener() {
                            @Override
                            public void onAcousticLoggersSelectedEvent(final AcousticLoggersSelectedEventObject[] acousticLoggersSelectedEventObjects) {
                                checkLoggerState(acousticLoggersSelectedEventObjects, useDate);
                            }
                        }, 1, false);
                    }
                }
            });
        } else {
            selectAcousticLogger(null, new AbstractBluetoothActivity.OnAcousticLoggerSelectedEventListener() {
                @Override
                public void onAcousticLoggersSelectedEvent(final AcousticLoggersSelectedEventObject[] acousticLoggersSelectedEventObjects) {
                    checkLoggerState(acousticLoggersSelectedEventObjects, useDate);
                }
            }, 1, false);
        }
    }

    /**
     * ************************** Logger Reading Background Task *****************************
     **/
    private void readLoggerSettingsFromLogger(final int funkID) {
        // Progress maximum 26. Each radio step below adds to it, and a failure returns the
        // exception as the task result instead of throwing it.
        showProgressBarHandler(26);
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    int[] ping = null;
                    // Up to ten pings, with a pause of 200 ms after each one that throws. The loop
                    // always adds 10 in total: success on the third try adds 1, 1, then 8. Even if
                    // all ten fail, the read goes on to checkHardwareCompatibility.
                    for (int i = 0; i < 10; i++) {
                        try {
                            ping = AzBiDirectConnectionUtility.pingLogger(funkID, 4);
                        } catch (Exception e) {
                            ping = null;
                            Thread.sleep(200);
                        }
                        if (ping != null) {
                            incrementProgressBarHandler(10 - i);
                            break;
                        } else {
                            incrementProgressBarHandler(1);
                        }
                    }
                    LoggerSystemInfo loggerSystemInfo = AzBiDirectConnectionUtility.checkHardwareCompatibility
                            (funkID);
                    incrementProgressBarHandler(2);

                    // The version checks here and below read HardwareConfiguration after the
                    // compatibility call above.
                    if (!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
                        throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance()
                                .getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance()
                                .getLoggerSoftwareVersion());
                    }

                    Object[] settings;
                    // A service master firmware over 103 uses the V2 settings call. Both return an
                    // Object array whose first entry holds the BidirectionalSettings.
                    if (HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(103)) {
                        settings = AzBiDirectConnectionUtility.getBidirecSettingsFromLoggerV2(funkID, 3);
                    } else {
                        settings = AzBiDirectConnectionUtility.getBidirecSettingsFromLogger(funkID, 3);
                    }


                    // Defaults used when the logger returns no usable settings: measurement on at
                    // 120, interval 8, power 4, signal check off.
                    boolean measurOn = true;
                    int measurIntervalsec = 120;
                    boolean saveTransState = false;
                    int sendingInterval = 8;
                    short transmissionPower = 4;
                    int aHash = -1;
                    int numberOfSettings = 1;

                    if (settings != null) {
                        if ((settings.length > 0) && (settings[0] instanceof BidirectionalSettings)) {
                            measurIntervalsec = ((BidirectionalSettings) settings[0]).getMeasurStartTime();
                            measurOn = ((BidirectionalSettings) settings[0]).isMeasurementOn();
                            sendingInterval = ((BidirectionalSettings) settings[0]).getSendingIntervall();

                            // A read interval of 99 is stored as 5 for the screen.
                            if (sendingInterval == 99) {
                                sendingInterval = 5;
                            } else {
                                sendingInterval = ((BidirectionalSettings) settings[0]).getSendingIntervall();
                            }
                            saveTransState = ((BidirectionalSettings) settings[0]).isSaveSignalTransmission();
                            transmissionPower = ((BidirectionalSettings) settings[0]).getTransmissionPower();
                        } else {
                            measurOn = true;
                            measurIntervalsec = 120;
                            saveTransState = false;
                            sendingInterval = 8;
                            transmissionPower = 4;
                        }
                        // settings[1] is a Byte with the settings count. settings[2] is passed on
                        // as the second ReadingResult argument.
                        if (settings.length > 1) {
                            numberOfSettings = (int) (Byte) settings[1];
                        }
                        aHash = (int) settings[2];
                    }
                    incrementProgressBarHandler(1);


                    AzDayTimes[] azOnlineTimes = AzBiDirectConnectionUtility.getOnlineTimes(funkID, 4);
                    // When the logger returns no online times, all seven days start inactive with
                    // empty windows. Days 6 and 7 use mode 5 for the first window.
                    if (azOnlineTimes == null) {
                        azOnlineTimes = new AzDayTimes[]{
                                new AzDayTimes(false, 1, 0, 0, 0, 0, 1, 5),
                                new AzDayTimes(false, 2, 0, 0, 0, 0, 1, 5),
                                new AzDayTimes(false, 3, 0, 0, 0, 0, 1, 5),
                                new AzDayTimes(false, 4, 0, 0, 0, 0, 1, 5),
                                new AzDayTimes(false, 5, 0, 0, 0, 0, 1, 5),
                                new AzDayTimes(false, 6, 0, 0, 0, 0, 5, 5),
                                new AzDayTimes(false, 7, 0, 0, 0, 0, 5, 5),
                        };
                    }
                    incrementProgressBarHandler(1);

                    Calendar loggerRealTimeClock = AzBiDirectConnectionUtility.getLoggerTime(funkID, 4);
                    incrementProgressBarHandler(1);

                    SendingStateResultSet sendingStateSet;

                    // Older configurations skip the sending state and summer-time queries and use
                    // sending state 0 and zone rule 1 instead.
                    if (HardwareConfiguration.getInstance().isConfigurationAbove(100, 10300, 100, 103)) {
                        sendingStateSet = AzBiDirectConnectionUtility.getSendingState(funkID, 4);
                    } else {
                        sendingStateSet = new SendingStateResultSet(0, 0, 0L, 0L);
                    }
                    incrementProgressBarHandler(1);


                    DayLightSavingTime summertime = null;
                    if (HardwareConfiguration.getInstance().isConfigurationAbove(100, 10300, 100, 103)) {
                        summertime = AzBiDirectConnectionUtility.getSummerTimeZone(funkID, 4);
                        if (summertime == null) {

                            // A logger that reports no summer time gets rule 0, which the screen
                            // shows as not set.
                            summertime = DayLightSavingTime.createDayLightSavingTime(0);
                        }
                    } else {
                        summertime = DayLightSavingTime.createDayLightSavingTime(1);
                    }
                    incrementProgressBarHandler(1);

                    // check software of logger and get logger settings if it is an lora logger
                    if ((loggerSystemInfo.getSoftwareVersion() >= 30701) && loggerSystemInfo
                            .getSoftwareVersion() < 50000) {
                        // Within 30701 to 49999 the firmware must be at least 30705 and the
                        // service master over 216. Otherwise the read fails with the matching
                        // exception.
                        if (loggerSystemInfo.getSoftwareVersion() < 30705) {
                            throw new WrongFirmwareException(30705, loggerSystemInfo.getSoftwareVersion());
                        } else if (!HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(216)) {
                            throw new WrongServiceMasterFirmwareException(217, HardwareConfiguration.getInstance()
                                    .getServiceMasterSoftwareVersion());
                        }
                        // The flag is written on the background thread. setLoggerSettings reads it
                        // later on the UI thread from onPostExecute.
                        isLoraLogger = true;
                        LoraSettings readLoraSettings = new LoraSettings();

                        byte[] devEui = AzBiDirectConnectionUtility.getLoraDevEui(funkID, 4);
                        if (devEui == null) {
                            throw new EmptyResultException();
                        }
                        readLoraSettings.setLoraDevEui(Utility.bytesToHexString(devEui));
                        // The DevEUI that was read is written straight back to the logger.
                        AzBiDirectConnectionUtility.setLoraDevEui(funkID, devEui, 4);
                        incrementProgressBarHandler(1);

                        byte[] devAddress = new byte[4];
                        // The device address is bytes 4 to 7 of the DevEUI: an EUI 00 11 22 33 44
                        // 55 66 77 gives 44 55 66 77, and this address is also written to the
                        // logger as the ABP address.
                        System.arraycopy(devEui, 4, devAddress, 0, 4);
                        readLoraSettings.setLoraDeviceAddress(Utility.bytesToHexString(devAddress));
                        AzBiDirectConnectionUtility.setLoraAbpDeviceAddress(funkID, devAddress, 4);
                        incrementProgressBarHandler(1);

                        // get additional system info to be able to show last lora transmission time
                        int[] loraAdditionalSystemInfoResult = AzBiDirectConnectionUtility
                                .getLoraAdditionalSystemInfo(funkID, 4);
                        // Index 10 holds the last LoRa transmission time counted from 2000, index
                        // 0 the error code, and index 9 the signal-to-noise ratio, so at least 11
                        // entries are needed.
                        if (loraAdditionalSystemInfoResult == null || loraAdditionalSystemInfoResult.length <= 10) {
                            throw new EmptyResultException();
                        }
                        int loraLastTransmissionTimeIn2000 = loraAdditionalSystemInfoResult[10];
                        int transmissionEerrorCode = loraAdditionalSystemInfoResult[0];
                        int signalNoiseRatio = loraAdditionalSystemInfoResult[9];
                        Calendar time2000 = DateUtils.computeTimeFrom2000(loraLastTransmissionTimeIn2000);
                        readLoraSettings.setLoraLastAnswerTime(time2000.getTimeInMillis());
                        readLoraSettings.setTransmissionErrorCode(transmissionEerrorCode);
                        readLoraSettings.setSignalNoiseRatio(signalNoiseRatio);
                        incrementProgressBarHandler(1);

                        LoraDayTimes[] loraOnlineTimesResult;
                        Object[] resultsArray = AzBiDirectConnectionUtility.getOnlineTimesForLoraAndRS(funkID, 4);
                        if (resultsArray == null) {
                            throw new EmptyResultException();
                        }
                        // Entry 0 holds the LoRa day times and entry 1 the network-active flag.
                        loraOnlineTimesResult = (LoraDayTimes[]) resultsArray[0];
                        readLoraSettings.setLoraNetworkActive((Boolean) resultsArray[1]);
                        incrementProgressBarHandler(1);

                        // lora abp application session key
                        byte applicationSessionKey[] = AzBiDirectConnectionUtility.getLoraAbpApplikationSesionKey
                                (funkID, 4);
                        if (applicationSessionKey == null) {
                            throw new EmptyResultException();
                        }
                        readLoraSettings.setLoraAbpApplicationID(Utility.bytesToHexString(applicationSessionKey));
                        incrementProgressBarHandler(1);

                        // lora abp device address 4 byte
                        byte device4ByteAddres[] = AzBiDirectConnectionUtility.getLoraAbpDeviceAddress(funkID, 4);
                        if (device4ByteAddres == null) {
                            throw new EmptyResultException();
                        }
                        // Replaces the address derived from the DevEUI above with the one read
                        // back from the logger.
                        readLoraSettings.setLoraDeviceAddress(Utility.bytesToHexString(device4ByteAddres));
                        incrementProgressBarHandler(1);

                        // lora abp network session key
                        byte loraAbpNetworkSesionKey[] = AzBiDirectConnectionUtility.getLoraAbpNetworkSessionKey
                                (funkID, 4);
                        if (loraAbpNetworkSesionKey == null) {
                            throw new EmptyResultException();
                        }
                        readLoraSettings.setLoraAbpNetworkSessionKey(Utility.bytesToHexString(loraAbpNetworkSesionKey));
                        incrementProgressBarHandler(1);

                        // get some additional lora parameter: uplink frame counter, downlink frame counter, output
                        // power, data rate and further protocol settings
                        int loraParameterResult[] = AzBiDirectConnectionUtility.getLoraParameter(funkID, 4);
                        if (loraParameterResult == null || loraParameterResult.length <= 5) {
                            throw new EmptyResultException();
                        }
                        // Parameter entries 0 to 6 and 10 to 13 fill the LoRa settings. Entries 4
                        // and 6 are flags, where 1 means on.
                        readLoraSettings.setUplinkFrameCounter(loraParameterResult[0]);
                        readLoraSettings.setDownLinkFrameCounter(loraParameterResult[1]);
                        readLoraSettings.setSendingPower(loraParameterResult[2]);
                        readLoraSettings.setDataRate(loraParameterResult[3]);
                        readLoraSettings.setUseAnswerMode(loraParameterResult[4] == 1);
                        readLoraSettings.setProtocolMode(loraParameterResult[5]);
                        readLoraSettings.setUseAdrMode(loraParameterResult[6] == 1);
                        readLoraSettings.setDataRateCounter(loraParameterResult[10]);
                        readLoraSettings.setDataRateCounterStart(loraParameterResult[11]);
                        readLoraSettings.setLoarStartParameter(loraParameterResult[12]);
                        readLoraSettings.setAdrErrorSuspendCounter(loraParameterResult[13]);
                        incrementProgressBarHandler(1);

                        // lora OTA-A Join application key
                        byte loraOtaaApplicationKey[] = AzBiDirectConnectionUtility.getLoraOtaaAppKey(funkID, 4);
                        if (loraOtaaApplicationKey == null) {
                            throw new EmptyResultException();
                        }
                        readLoraSettings.setLoraOtaaApplicationKey(Utility.bytesToHexString(loraOtaaApplicationKey));
                        incrementProgressBarHandler(1);

                        // lora otaa join-eui eight byte
                        byte loraOtaa8ByteJoinEui[] = AzBiDirectConnectionUtility.getLoraOtaaJoinEui(funkID, 4);
                        if (loraOtaa8ByteJoinEui == null) {
                            throw new EmptyResultException();
                        }
                        readLoraSettings.setLoraOtaaJoinEui(Utility.bytesToHexString(loraOtaa8ByteJoinEui));
                        incrementProgressBarHandler(1);

                        // LoRa reads pass the settings, the day times and the raw DevEUI bytes.
                        // The non-LoRa branch passes null for all three.
                        return new ReadingResult(funkID, aHash, numberOfSettings, azOnlineTimes, loggerSystemInfo,
                                loggerRealTimeClock, measurOn, measurIntervalsec, sendingStateSet, saveTransState,
                                summertime, sendingInterval, transmissionPower, readLoraSettings, loraOnlineTimesResult,
                                devEui);
                    } else {
                        isLoraLogger = false;
                        incrementProgressBarHandler(10);

                        return new ReadingResult(funkID, aHash, numberOfSettings, azOnlineTimes, loggerSystemInfo,
                                loggerRealTimeClock, measurOn, measurIntervalsec, sendingStateSet, saveTransState,
                                summertime, sendingInterval, transmissionPower, null, null, null);
                    }
                } catch (Exception e) {
                    // Any failure, including the firmware exceptions, becomes the task result so
                    // that onPostExecute can show it.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(final Object result) {
                dismissProgressBarHandler();

                // On failure all read state is cleared and the editing views are locked, so
                // nothing from a failed read can be written.
                if (result instanceof Exception) {
                    if (readedLoggTextViewer != null) {
                        readedLoggTextViewer.setText("");
                    }
                    azLoggerSystemInfo = null;
                    loraSettings = null;
                    loraDayTimes = null;
                    loraDevEUI = null;
                    isLoraLogger = false;
                    showExceptionDialog((Exception) result);
                    enableGui(false);
                } else if (result instanceof ReadingResult) {
                    enableGui(true);
                    int sendingState = -1;
                    long resetTime = 0L;
                    if (((ReadingResult) result).getSendingStateResultSet() != null) {
                        sendingState = ((ReadingResult) result).getSendingStateResultSet().getSendingState();
                        resetTime = ((ReadingResult) result).getSendingStateResultSet().getResetTime();
                        // Sending state 255 shows the sending-off warning and 1 the timed warning.
                        // resetTime / 60L is integer division, so 150 gives 2, which is shown as
                        // 2.00.
                        if (sendingState == 255) {
                            String title = Utility.getStringValue(LoggerSetupActivity.this, R.string
                                    .pc_dialog_titel_attention);
                            String message = Utility.getStringValue(LoggerSetupActivity.this, R.string
                                    .message_logger_sending_off);
                            SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, title, message, "OK");
                        } else if (sendingState == 1) {
                            float minStop = resetTime / 60L;
                            String title = Utility.getStringValue(LoggerSetupActivity.this, R.string
                                    .pc_dialog_titel_attention);
                            String message = Utility.getStringValue(LoggerSetupActivity.this, R.string
                                    .message_logger_sending_for_time_off).replace("%1$d", String.format("%.2f", minStop));
                            SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, title, message, "OK");
                        }
                    }
                    // The repeater network warning is skipped for LoRa loggers.
                    if (!isLoraLogger) {
                        if (((ReadingResult) result).getLoggerSystemInfo().getRepeaterNetworkState() == 1) {
                            String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.dialog_message_attention);
                            String message = Utility.getStringValue(LoggerSetupActivity.this, R.string
                                    .pc_message_logger_is_in_network);
                            SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, title, message, "OK");
                        }
                    }
                    if (((ReadingResult) result).getLoggerTime() != null) {
                        Date deviceDate = ((ReadingResult) result).getLoggerTime().getTime();
                        Date serverDate = new Date(System.currentTimeMillis());
                        long diff = Math.abs(serverDate.getTime() - deviceDate.getTime());
                        // A clock drift of more than five minutes (300000 ms) asks whether the
                        // logger should take the phone time. Either answer then shows the
                        // settings.
                        if (diff > 300 * 1000) {
                            String nein = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_no);
                            String ja = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_yes);
                            String title = Utility.getStringValue(LoggerSetupActivity.this, R.string
                                    .pc_dialog_titel_attention);
                            String message = Utility.getStringValue(LoggerSetupActivity.this, R.string
                                    .message_logger_time_difference);
                            SweetAlertDialogFactory.showWarningYesNoDialog(LoggerSetupActivity.this, title, message, ja, nein,
                                    new SweetAlertDialogFactory.OnYesNoClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog, int which) {
                                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                                // Both calendars are cut to 00:00:01 of their day so
                                                // that only the dates are compared: a logger at
                                                // 23:58 yesterday against a phone at 00:03 today
                                                // differ, and dateChanged is set.
                                                Calendar calLoggerDate = new GregorianCalendar();
                                                calLoggerDate.setTimeInMillis(((ReadingResult) result).getLoggerTime
                                                        ().getTimeInMillis());
                                                calLoggerDate.set(Calendar.HOUR_OF_DAY, 0);
                                                calLoggerDate.set(Calendar.MINUTE, 0);
                                                calLoggerDate.set(Calendar.SECOND, 1);
                                                calLoggerDate.set(Calendar.MILLISECOND, 0);
                                                long loggerDate = calLoggerDate.getTimeInMillis();

                                                calLoggerDate.setTimeInMillis(System.currentTimeMillis());
                                                calLoggerDate.set(Calendar.HOUR_OF_DAY, 0);
                                                calLoggerDate.set(Calendar.MINUTE, 0);
                                                calLoggerDate.set(Calendar.SECOND, 1);
                                                calLoggerDate.set(Calendar.MILLISECOND, 0);
                                                long currDate = calLoggerDate.getTimeInMillis();

                                                ((ReadingResult) result).getLoggerTime().setTimeInMillis(System
                                                        .currentTimeMillis());
                                                if (loggerDate != currDate) {
                                                    ((ReadingResult) result).setDateChanged(true);
                                                }
                                                ((ReadingResult) result).setSettingsChanged(true);
                                            }
                                            setLoggerSettings((ReadingResult) result);
                                        }
                                    });
                        } else {
                            setLoggerSettings((ReadingResult) result);
                        }
                    } else {
                        setLoggerSettings((ReadingResult) result);
                    }
                }
            }
        }.execute(new Object[]{null});
    }

   /**
    * Writes the screen's values to one woken logger in a background task and reports back to
    * listener with the same logger object. Its communication exception and programming-fail flag
    * carry the outcome. Steps that return a boolean are ANDed into result, and a false anywhere
    * marks the logger failed and returns an exception with the generic write-failure text.
    */
   private void writeLoggerSettings(final AbstractLoggerWakeUpActivity.AcousticLoggersWakeUpEventObject logger, final AzBiDirectConnectionUtility.OnPostExecuteEventListener listener) {
      final String exceptionString = Utility.getStringValue(this, R.string.message_write_settings_fail);
      showProgressBarHandler(26);

      new AsyncTask<Void, Object, Object>() {
         @Override
         protected Object doInBackground(Void... params) {
            // cal is azDateTime itself, so the snap to the system time below also changes the
            // screen's date value.
            final Calendar cal = LoggerSetupActivity.this.azDateTime;
            // counter starts at 26 and drops by one per finished step. After an exception, 26 -
            // counter is added to the secondary progress bar.
            int counter = 26;
            try {
               int networkNum = logger.getNetworkNumber();

               // Same ping loop as the read: it always adds 10, and failed pings that throw wait
               // 200 ms.
               for (int i = 0; i < 10; i++) {
                  int[] batteryStates = null;
                  try {
                     batteryStates = AzBiDirectConnectionUtility.pingLogger(networkNum, 4);
                  } catch (Exception e) {
                     Thread.sleep(200);
                  }
                  if (batteryStates != null) {
                     incrementProgressBarHandler(10 - i);
                     break;
                  } else {
                     incrementProgressBarHandler(1);
                  }
               }

               LoggerSystemInfo loggerSystemInfo = AzBiDirectConnectionUtility.checkHardwareCompatibility(networkNum);
               incrementProgressBarHandler(1);
               counter--;

               HardwareConfiguration config = HardwareConfiguration.getInstance();
               if (config.isLoggerSwSupportedByServiceMaster()) {
                  boolean result = AzBiDirectConnectionUtility.setOnlineTimes(networkNum, azDayTimes, 4);

                  incrementProgressBarHandler(1);
                  counter--;

                  int nightMeasureTime;
                  boolean nightMeasureActive;
                  // A negative night measure time turns night measuring off and sends 0.
                  if (azNightMeasureTime > -1) {
                     nightMeasureTime = azNightMeasureTime;
                     nightMeasureActive = true;
                  } else {
                     nightMeasureTime = 0;
                     nightMeasureActive = false;
                  }

                  // A service master over 103 with logger firmware over 10300 sends the interval.
                  // Older loggers on such a service master get 99 in its place, and older service
                  // masters use the call without an interval.
                  if (config.isServiceMasterSwOverVersion(103)) {
                     if (config.isLoggerSwOverVersion(10300)) {
                        result &= AzBiDirectConnectionUtility.setBidirecSettingsOnLogger(networkNum, nightMeasureTime, nightMeasureActive, azAmplification, azTransmissionPower, azSignalCheck, azTransmissionInterval, 4);
                     } else {
                        result &= AzBiDirectConnectionUtility.setBidirecSettingsOnLogger(networkNum, nightMeasureTime, nightMeasureActive, azAmplification, azTransmissionPower, azSignalCheck, 99, 4);
                     }
                  } else {
                     result &= AzBiDirectConnectionUtility.setBidirecSettingsOnLogger(networkNum, nightMeasureTime, nightMeasureActive, azAmplification, azTransmissionPower, azSignalCheck, 4);
                  }

                  incrementProgressBarHandler(1);
                  counter--;

                  if (Math.abs(System.currentTimeMillis() - cal.getTimeInMillis()) <= 1000 * 60 * 30) {
                     // Liegen Systemzeit und die zu schreibende Uhrzeit nahe beieinander,
                     // wird die aktuelle Systemzeit auf den Logger geschrieben
                     cal.setTimeInMillis(System.currentTimeMillis());
                  }

                  // Seconds since 2000 and Calendar's DAY_OF_WEEK minus 1: Sunday (1) gives 0 and
                  // Monday gives 1.
                  int time = DateUtils.computeTimeInSecondFrom2000(cal.getTimeInMillis());
                  int tag = cal.get(Calendar.DAY_OF_WEEK) - 1;
                  // Before logger firmware 10200 the time is sent without the date flag, and its
                  // return value is not checked.
                  if (config.isLoggerSwOverVersion(10200)) {
                     result &= AzBiDirectConnectionUtility.setLoggerTimeV2(networkNum, time, tag, logger.isUseDate(), 4);
                  } else {
                     AzBiDirectConnectionUtility.setLoggerTime(networkNum, time, tag, false, 4);
                  }

                  incrementProgressBarHandler(1);
                  counter--;

                  result &= AzBiDirectConnectionUtility.saveLoggerDateTimeInEeProm(networkNum, 4);

                  incrementProgressBarHandler(1);
                  counter--;

                  if (config.isConfigurationAbove(100, 10300, 100, 103)) {
                     // With a rule, the logger's own clock, read back right after it was set, is
                     // passed as the reference time. Without a rule, summer time is switched off.
                     if (dayLightSavingTime != null) {
                        Calendar loggerTime = AzBiDirectConnectionUtility.getLoggerTime(networkNum, 4);
                        result &= AzBiDirectConnectionUtility.setSummerTimeZone(networkNum, true, dayLightSavingTime, loggerTime.getTimeInMillis(), 4);
                     } else {
                        result &= AzBiDirectConnectionUtility.setSummerTimeZone(networkNum, false, null, -234, 4);
                     }
                  }
                  incrementProgressBarHandler(1);
                  counter--;

                  if (config.isConfigurationAbove(100, 10300, 100, 103)) {
                     result &= AzBiDirectConnectionUtility.setSendingState(networkNum, transmissionSendingState, 4);
                  }

                  incrementProgressBarHandler(1);
                  counter--;

                  // LoRa data is written only when the firmware range matches and the screen holds
                  // a LoRa read. A logger in that range that was read as non-LoRa skips this
                  // block.
                  if (loggerSystemInfo.getSoftwareVersion() >= 30701
                     && loggerSystemInfo.getSoftwareVersion() < 50000) {
                     if (isLoraLogger) {
                        if (loggerSystemInfo.getSoftwareVersion() < 30705) {
                           throw new WrongFirmwareException(30705, loggerSystemInfo.getSoftwareVersion());
                        }

                        if (!config.isServiceMasterSwOverVersion(216)) {
                           throw new WrongServiceMasterFirmwareException(217, config.getServiceMasterSoftwareVersion());
                        }

                        // The logger's DevEUI is read again and copied into loraSettings, so the
                        // write uses the device's own EUI.
                        byte[] bts = AzBiDirectConnectionUtility.getLoraDevEui(networkNum, 4);
                        if (bts != null) {
                           loraSettings.setLoraDevEui(Utility.bytesToHexString(bts));
                        } else {
                           throw new EmptyResultException();
                        }
                        AzBiDirectConnectionUtility.setLoraDevEui(networkNum, bts, 4);
                        incrementProgressBarHandler(1);

                        byte[] byteValue = new byte[4];
                        System.arraycopy(bts, 4, byteValue, 0, byteValue.length);
                        loraSettings.setLoraDeviceAddress(Utility.bytesToHexString(byteValue));
                        AzBiDirectConnectionUtility.setLoraAbpDeviceAddress(networkNum, byteValue, 4);
                        incrementProgressBarHandler(1);

                        String stringValue = loraSettings.getLoraAbpApplicationID();
                        byte[] byteValue1;
                        // An empty key string is sent as a new 16-byte array instead of a parsed
                        // value. The address field below uses 4 bytes.
                        if (stringValue.equalsIgnoreCase("")) {
                           byteValue1 = new byte[16];
                        } else {
                           byteValue1 = Utility.hexStringToByteArray(stringValue);
                        }
                        result &= AzBiDirectConnectionUtility.setLoraAbPApplikationSessionKey(networkNum, byteValue1, 4);
                        incrementProgressBarHandler(1);

                        // At this point the address is the one just derived from the DevEUI, so
                        // the same four bytes are written again.
                        stringValue = loraSettings.getLoraDeviceAddress();
                        if (stringValue.equalsIgnoreCase("")) {
                           byteValue1 = new byte[4];
                        } else {
                           byteValue1 = Utility.hexStringToByteArray(stringValue);
                        }
                        result &= AzBiDirectConnectionUtility.setLoraAbpDeviceAddress(networkNum, byteValue1, 4);
                        incrementProgressBarHandler(1);

                        stringValue = loraSettings.getLoraAbpNetworkSessionKey();
                        if (stringValue.equalsIgnoreCase("")) {
                           byteValue1 = new byte[16];
                        } else {
                           byteValue1 = Utility.hexStringToByteArray(stringValue);
                        }
                        result &= AzBiDirectConnectionUtility.setLoraAbpNetworkSessionKey(networkNum, byteValue1, 4);
                        incrementProgressBarHandler(1);

                        stringValue = loraSettings.getLoraOtaaApplicationKey();
                        if (stringValue.equalsIgnoreCase("")) {
                           byteValue1 = new byte[16];
                        } else {
                           byteValue1 = Utility.hexStringToByteArray(stringValue);
                        }
                        result &= AzBiDirectConnectionUtility.setLoraOtaaAppKey(networkNum, byteValue1, 4);
                        incrementProgressBarHandler(1);

                        stringValue = loraSettings.getLoraOtaaJoinEui();
                        if (stringValue.equalsIgnoreCase("")) {
                           byteValue1 = new byte[16];
                        } else {
                           byteValue1 = Utility.hexStringToByteArray(stringValue);
                        }
                        result &= AzBiDirectConnectionUtility.setLoraOtaaJoinEui(networkNum, byteValue1, 4);
                        incrementProgressBarHandler(1);

                        int globalParameterOfLoraMode = loraSettings.getProtocolMode();
                        // Only the protocol mode comes from loraSettings. The other LoRa
                        // parameters are fixed values.
                        result &= AzBiDirectConnectionUtility.setLoraParameter(networkNum, globalParameterOfLoraMode, 0L, 0L, 1, 0, true, true,
                              65535, 65535,
                              147, 6,
                              4);
                        incrementProgressBarHandler(1);

                        result &= AzBiDirectConnectionUtility.setOnlineTimesForLoraAndRS(networkNum, loraDayTimes,
                              loraSettings.isLoraNetworkActive(),
                              false,
                              4);
                        incrementProgressBarHandler(1);

                        result &= AzBiDirectConnectionUtility.setLoraTestSendingParameter(networkNum, 0, 0, 3);

                     } else {
                        // The non-LoRa paths skip nine progress steps at once.
                        incrementProgressBarHandler(9);
                        counter -= 9;
                     }

                  } else {
                     if (config.isLoggerSwOverVersion(10605)) {
                        result &= AzBiDirectConnectionUtility.setOnlineTimesForRS(networkNum, new DayTime[7], 4);
                     } else {
                        AzBiDirectConnectionUtility.setOnlineTimesForRS(networkNum, new DayTime[7], 4);
                     }
                     incrementProgressBarHandler(9);
                     counter -= 9;
                  }
                  // setMeagnetOnTime is called with 5 and then with 0. Neither call counts toward
                  // the result.
                  AzBiDirectConnectionUtility.setMeagnetOnTime(networkNum, 5, 4);
                  incrementProgressBarHandler(1);

                  AzBiDirectConnectionUtility.setMeagnetOnTime(networkNum, 0, 4);
                  incrementProgressBarHandler(1);
                  counter--;

                  if (result) {
                     logger.setProgrammingFail(false);
                     return null;
                  } else {
                     logger.setProgrammingFail(true);
                     return new Exception(exceptionString);
                  }
               } else {
                  // Logger software is not supported by the service master
                  throw new HardwareCompatibilityException(networkNum, config.getServiceMasterLoggerSwCompatibility(), config.getLoggerSoftwareVersion());
               }
            } catch (EmptyResultException e) {
               // EmptyResultException skips the secondary progress update. loggerWakeUpFinished
               // treats it as a lost connection and stops the chain.
               return e;
            } catch (Exception e) {
               incrementSecondaryProgressBarHandler(26 - counter);
               return e;
            }
         }

         @Override
         protected void onPostExecute(Object result) {
            dismissProgressBarHandler();

            // The outcome is stored on the logger object itself, which the listener then receives.
            if (result instanceof Exception) {
               logger.setCommuicationException((Exception) result);
            } else {
               logger.setCommuicationException(null);
            }

            if (listener != null) {
               listener.onPostExecute(logger);
            }
         }
      }.execute();
   }

   /**
    * Turns the selected loggers into write wake-up objects (direction 2) that carry useDate,
    * clears the earlier failures, and hands the list to the inherited wake-up step.
    */
   private void checkLoggerState(final AcousticLoggersSelectedEventObject[] selectedLogger, final boolean useDate) {
      if (loggerFailList != null) {
         loggerFailList.clear();
      }
      ArrayList<AbstractLoggerWakeUpActivity.AcousticLoggersWakeUpEventObject> logger = new ArrayList<>(selectedLogger.length);
      for (AcousticLoggersSelectedEventObject element : selectedLogger) {
         AbstractLoggerWakeUpActivity.AcousticLoggersWakeUpEventObject serialNumElement = new AbstractLoggerWakeUpActivity.AcousticLoggersWakeUpEventObject(2, false, useDate, element.getSerialNumber(), element.getNetworkNumber());
         logger.add(serialNumElement);
      }
      this.checkLoggerState(logger);
   }
	
	/**
	 * Opens the LoRa editor only when loraSettings exists, that is after a LoRa read or in service
	 * mode after setFactorySettings. The dialog is kept in a field so that onActivityResult can
	 * fill it from an imported file. Confirm copies the four keys and the protocol back, while
	 * DevEUI and address are shown but not taken back.
	 */
	private void showLoraSettingsDialog(final GridViewAdapterItem selectedGridViewAdapterItem) {
		if(this.loraSettings != null) {
			final String accept = Utility.getStringValue(this, R.string.button_accept);
			final String cancel = Utility.getStringValue(this, R.string.button_abort);
			final String on = Utility.getStringValue(this, R.string.button_on);
			final String off = Utility.getStringValue(this, R.string.button_off);
			final String loraOnLabel = Utility.getStringValue(this, R.string.logger_settings_tab_lora_lora);
			final String abpApplicationSessionKeyLabel = Utility.getStringValue(this, R.string.logger_settings_tab_lora_apps_key);
			final String devAddressLabel = Utility.getStringValue(this, R.string.logger_settings_tab_lora_devaddr);
			final String devEuiLabel = Utility.getStringValue(this, R.string.logger_settings_tab_lora_deveui);
			final String abpNetworkSessionKeyLabel = Utility.getStringValue(this, R.string.logger_settings_tab_lora_nwks_key);
			final String abpAnswerModeLabel = Utility.getStringValue(this, R.string.logger_settings_tab_lora_answer_mode);
			final String otaaProtocol = Utility.getStringValue(this, R.string.logger_settings_tab_lora_protocol_OTAA);
			final String abpProtocol = Utility.getStringValue(this, R.string.logger_settings_tab_lora_protocol_ABP);
			final String otaaApplicationKeyLabel = Utility.getStringValue(this, R.string.logger_settings_tab_lora_otaa_application_key);
			final String otaaJoinEuiLabel = Utility.getStringValue(this, R.string.logger_settings_tab_lora_otaa_join_eui);
			this.sweetLoraSettingsDialog = new SweetLoraSettingsDialog(this);
			this.sweetLoraSettingsDialog.setDevAddressLabelText(devAddressLabel).setDevAddressValueText(this.loraSettings.getLoraDeviceAddress())
			.setDevEuiLabelText(devEuiLabel).setDevEuiValueText(this.loraSettings.getLoraDevEui());
			if(this.loraSettings.isLoraNetworkActive()) {
				this.sweetLoraSettingsDialog.setLoraOnOffLabelText(loraOnLabel).setLoraOnOffValueText(on);
			} else {
				this.sweetLoraSettingsDialog.setLoraOnOffLabelText(loraOnLabel).setLoraOnOffValueText(off);
			}
			this.sweetLoraSettingsDialog.setProtocolOtaaLabelText(otaaProtocol).setProtocolAbpLabelText(abpProtocol);
			this.sweetLoraSettingsDialog.setAbpApplicationSessionKeyLabelText(abpApplicationSessionKeyLabel).setAbpNetworkSessionKeyLabelText(abpNetworkSessionKeyLabel);
			this.sweetLoraSettingsDialog.setOtaaApplicationKeyLabelText(otaaApplicationKeyLabel).setOtaaJoinEuiLabelText(otaaJoinEuiLabel);
			// protocol mode 0 = ABP, otherwise OTAA
			if(this.loraSettings.getProtocolMode()==0) {
				this.sweetLoraSettingsDialog.setAbpSelected();
			} else {
				this.sweetLoraSettingsDialog.setOtaaelected();
			}
			this.sweetLoraSettingsDialog.setOnLabelText(on).setOffLabelText(off);
			// Answer mode is always shown as on.
			this.sweetLoraSettingsDialog.setAbpAnswerModeLabelText(abpAnswerModeLabel).setAbpAnswerModeOn(true);
			this.sweetLoraSettingsDialog.setOtaaApplicationKeyValueText(this.loraSettings.getLoraOtaaApplicationKey()).setOtaaJoinEuiValueText(this.loraSettings.getLoraOtaaJoinEui());
			this.sweetLoraSettingsDialog.setAbpApplicationSessionKeyValueText(this.loraSettings.getLoraAbpApplicationID()).setAbpNetworkSessionKeyValueText(this.loraSettings.getLoraAbpNetworkSessionKey());
			this.sweetLoraSettingsDialog.setConfirmButtonText(accept).setCancelButtonText(cancel)
			.setTitleText(selectedGridViewAdapterItem.getDescription());
			this.sweetLoraSettingsDialog.setClickListener(new SweetLoraSettingsDialog.OnYesNoClickListener() {
				@Override
				public void onClick(SweetLoraSettingsDialog sLoraSettingsDialog, int which, SweetLoraSettingsDialog.SettingValues settingValues) {
					if(DialogInterface.BUTTON_POSITIVE == which) {
						loraSettings.setLoraAbpApplicationID(settingValues.getAbpApplicationSessionKey());
						loraSettings.setLoraAbpNetworkSessionKey(settingValues.getAbpNetworkSessionKey());
						loraSettings.setLoraOtaaApplicationKey(settingValues.getOtaaApplicationKey());
						loraSettings.setLoraOtaaJoinEui(settingValues.getOtaaJoinEui());
						if(settingValues.isSelectAbpProtocolBoolean()) {
							loraSettings.setProtocolMode(0);
						} else {
							loraSettings.setProtocolMode(1);
						}
					}
				}
			});
			// Import and export are offered only from API 20 (KITKAT_WATCH) onward.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
				this.sweetLoraSettingsDialog.setImportExportClickListener(new SweetLoraSettingsDialog.OnImportExportClickListener() {
					@Override
					public void onClick(SweetLoraSettingsDialog sLoraSettingsDialog, String devEuiString) {
						// A DevEUI text of at least two characters is needed, because the import
						// passes the DevEUI to the spreadsheet reader.
						if(devEuiString != null && devEuiString.length() > 1) {
							final String accept = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_accept);
							final String abort = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_abort);
							CharSequence[] items;
							String titel;
							titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.start_screen_import_export);
							items = new CharSequence[] { Utility.getStringValue(LoggerSetupActivity.this, R.string.menu_import_water_cloud),
							Utility.getStringValue(LoggerSetupActivity.this, R.string.menu_export_water_cloud),							
							Utility.getStringValue(LoggerSetupActivity.this, R.string.label_create_template)};
									SweetSelectionDialog sweetSelectionDialog = new SweetSelectionDialog(LoggerSetupActivity.this, 0);
									sweetSelectionDialog.setTitleText(titel)
									.setConfirmText(accept)
									.setCancelText(abort)									
									.setSelectableItems(items, 0)
									.setClickListener(new SweetSelectionDialog.OnYesNoClickListener() {
										@Override
										public void onClick(SweetSelectionDialog sweetSelectionDialog, int which) {
											switch(which) {
												case DialogInterface.BUTTON_POSITIVE: {
													final int[] selectedIndexes = sweetSelectionDialog.getSelectedIndexes();
													if(selectedIndexes != null) {
														// Index 0 imports (request 60), 1 adds the values to
														// an existing file (80), and 2 creates a template in
														// a chosen folder (70). The export also opens an
														// existing document, which SaveImportFile reads and
														// rewrites.
														if(selectedIndexes[0] == 0){
															Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
															intent.addCategory(Intent.CATEGORY_OPENABLE);
															intent.setType("*/*");
															final String[] mimetypes = {"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet","application/vnd.ms-excel","application/x-excel"};
															intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
															startActivityForResult(intent, 60);
														} else if(selectedIndexes[0] == 1){
															Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
															intent.addCategory(Intent.CATEGORY_OPENABLE);
															intent.setType("*/*");
															final String[] mimetypes = {"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet","application/vnd.ms-excel","application/x-excel"};
															intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
															startActivityForResult(intent, 80);
														} else if(selectedIndexes[0] == 2){
															Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
															intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);															
															startActivityForResult(intent, 70);
														}
													}
													break;
												}
												// The neutral and negative buttons close the
												// selection without any action.
												case DialogInterface.BUTTON_NEUTRAL: {
													break;
												}
												case DialogInterface.BUTTON_NEGATIVE: {
													break;
												}
											}
										}
									})
									.show();
						} else {
							final String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_message_no_deveui_detected);
							showWarningDialog(message);
						}						
					}
				});
			}
			this.sweetLoraSettingsDialog.show();
		}
	}

    /**
     * Receives the parsed number, or -1 when the text could not be parsed, for example when it was
     * left empty.
     */
    public interface OnNumberInputDialogCloseListener {
        /**
         * Der Listener liefert den eingegebenen Zahlenwert.
         *
         * @param value Der eingegebene Zahlenwert.
         */
        void onNumberInputDialogCloseEvent(int value);
    }
	
	/**
	 * onClickListener for the service buttons
	 * 
	 * @param serviceMode service mode code
	 */
	private void onServiceButtonClick(final int serviceMode) {
		// Needs a connected device. The network number of the chosen logger is passed to the task
		// that matches the tile type.
		if(isBluetoothDeviceConnected()) {
			this.selectAcousticLogger(null, new AbstractBluetoothActivity.OnAcousticLoggerSelectedEventListener() {
				@Override
				public void onAcousticLoggersSelectedEvent(AcousticLoggersSelectedEventObject[] acousticLoggersSelectedEventObjects) {
					int funkID = acousticLoggersSelectedEventObjects[0].getNetworkNumber();
					switch(serviceMode) {
						case 256: {
							serviceReadLoggerInfos(funkID);
							break;
						}
						case 252: {							
							serviceReadEEProm(funkID);
							break;
						}
						case 255: {
							serviceEraseEEProm(funkID);
							break;
						}
						case 254: {
							serviceReadNoiseValues(funkID);
							break;
						}
						case 253: {
							serviceReadLogFile(funkID);
							break;
						}
						case 251: {
							final int finalFunkID = funkID;
							// The calibration input allows at most three digits and values up to
							// 255. Input that is out of range or cannot be parsed (-1) shows a
							// warning instead.
							showNumberInputDialog(Utility.getStringValue(LoggerSetupActivity.this, R.string.service_dialog_titel_calibration_value),255, new OnNumberInputDialogCloseListener() {
								@Override
								public void onNumberInputDialogCloseEvent(int selectedIndex) {
									if(selectedIndex >= 0 && selectedIndex <= 255) {
										serviceSetCalibrationValue(finalFunkID, selectedIndex);
									} else {
										final String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.dialog_message_attention);
										final String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.service_calibration_value_message_one);
										SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, title,message,"OK");
									}
								}
							});
							break;
						}
						case 250: {
							// The network number dialog opens with "change both ids" ticked.
							changeNetworkNumber(funkID, true);
							break;
						}
						default: {
							break;
						}
					}
				}
			}, 1, true);
		}
	}
	
	/**
	 * Reads the stored noise values of the current day from the logger
	 * 
	 * @param funkID network number of the logger
	 */
	private void serviceReadNoiseValues(final int funkID) {
		// Progress maximum 3: compatibility check, read, and formatting.
		showProgressBarHandler(3);
		
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... arg0) {
				try {
					AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
					incrementProgressBarHandler(1);
					
					if(!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
						throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
					}
					
					Calendar calendar = GregorianCalendar.getInstance();
					calendar.setTime(new Date());
					// Reads the levels stored for today's day of the year and returns one line per
					// level, or a fixed text when there are none.
					final ArrayList<AzLoggerLevel> soundLevels = AzBiDirectConnectionUtility.getStoredOldLevel(funkID, calendar.get(Calendar.DAY_OF_YEAR), 3);					
					incrementProgressBarHandler(1);
					if(soundLevels.size() > 0) {
						final StringBuilder sb = new StringBuilder();
						for(int i = 0;i < soundLevels.size();i++) {
							sb.append(soundLevels.get(i).toString());
							sb.append("\n");
						}						
						incrementProgressBarHandler(1);
						return sb.toString();
					}
					return "Keine Daten vorhanden.";
				} catch (Exception e) {
					return e;
				}
			}
			
			@Override
			protected void onPostExecute(Object result) {
				dismissProgressBarHandler();
				
				if(result instanceof Exception) {
					showExceptionDialog((Exception) result);
				} else {					
					showScrollabalDialog((String) result, "Pegeldaten Logger " + funkID);
				}
			}
		}.execute(new Object[] { null });
	}
	
	/**
	 * Reads a log file from the acoustic logger
	 * 
	 * @param funkID network number of the logger
	 */
	private void serviceReadLogFile(final int funkID) {
		// Progress maximum 6. The log file is read at raised modem speed and returned as text.
		showProgressBarHandler(6);
		
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... arg0) {
				try {
					AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
					
					incrementProgressBarHandler(1);
					
					if(!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
						throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
					}
					
					// Raises the modem speed on both ends for the bulk transfer, the service
					// master only if the logger accepted. The speed is set back to 0 afterwards
					// and in the catch block.
					if(AzBiDirectConnectionUtility.setModemSpeed(funkID, 4, PreferenceManager.getInstance().getRadioTransmissionPower(), 10, 3)) {
						ServiceMasterConnectionUtility.setModemSpeed(4, 3);
					}
					incrementProgressBarHandler(1);
					
					final int[] fileInfos = AzBiDirectConnectionUtility.getLogFileInformation(funkID, 3);
					incrementProgressBarHandler(1);
					
					// fileInfos[0] and fileInfos[1] size the package list, and each package is
					// then fetched by its index.
					final LogFilePackeList log = new LogFilePackeList(fileInfos[0], fileInfos[1]);
					for(int i = 0;i < log.getPackageCount();i++) {
						log.add(i, AzBiDirectConnectionUtility.getLogFilePackag(funkID, i, 4));
					}
					incrementProgressBarHandler(1);
					
					AzBiDirectConnectionUtility.setModemSpeed(funkID, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), 10, 3);
					ServiceMasterConnectionUtility.setModemSpeed(0, 3);
					incrementProgressBarHandler(1);
					
					if(log.size() > 0) {
						final StringBuilder sb = new StringBuilder();
						// The log is a ring: output runs from getLastPackage() to the end and then
						// wraps to 0. With 5 packages and a last package of 3 the order is 3, 4,
						// 0, 1, 2, and missing packages are skipped.
						final int indexOfFirstPackege = log.getLastPackage();
						final int packageCount = log.getPackageCount(); 
						for(int i = indexOfFirstPackege;i < packageCount;i++) {
							if(log.get(i) != null) {
								sb.append(log.get(i).getLogText());
								sb.append("\n");
							}
						}
						if(indexOfFirstPackege > 0) {
							for(int i = 0;i < indexOfFirstPackege;i++) {
								if(log.get(i) != null) {
									sb.append(log.get(i).getLogText());
									sb.append("\n");
								}
							}
						}
						incrementProgressBarHandler(1);
						
						return sb.toString();
					}
					return Utility.getStringValue(LoggerSetupActivity.this, R.string.dialog_log_file_empty_log);
				} catch (Exception e) {
					// Errors while resetting the speed are swallowed, so the original exception is
					// the one returned.
					try {
						AzBiDirectConnectionUtility.setModemSpeed(funkID, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), 10, 3);
					} catch (Exception e2) {
						
					}
					try {
						ServiceMasterConnectionUtility.setModemSpeed(0, 3);
					} catch (Exception e3) {
						
					}
					return e;
				}
			}
			
			@Override
			protected void onPostExecute(Object result) {
				dismissProgressBarHandler();
				
				if(result instanceof Exception) {
					showExceptionDialog((Exception) result);
				} else {
					String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.service_dialog_log_file_titel);
					title = title.replace("%1$d", Integer.toString(funkID));
					showScrollabalDialog((String) result, title);
				}
			}
		}.execute(new Object[] { null });
	}
	
	/**
	 * Reads 2047 bytes in 50-byte blocks at raised modem speed and returns them as unsigned
	 * values. Older firmware returns a message string instead, which is shown as a warning.
	 */
	private void serviceReadEEProm(final int funkID) {
		showProgressBarHandler(46);
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... arg0) {				
				try {
					AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
					
					incrementProgressBarHandler(1);
					
					if(!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
						throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
					}
					incrementProgressBarHandler(1);
					
					if(AzBiDirectConnectionUtility.setModemSpeed(funkID, 4, PreferenceManager.getInstance().getRadioTransmissionPower(), 10, 3)) {
						ServiceMasterConnectionUtility.setModemSpeed(4, 3);
					}
					incrementProgressBarHandler(1);
					
					if(HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(108)) {		
						if(HardwareConfiguration.getInstance().isLoggerSwOverVersion(10604)) {
							final int blockSize = 50;					
							final int eePromSize = 2047;
										
							byte[] eePromData = new byte[eePromSize];
							// Blocks start at 0, 50, up to 2000, which makes 41 requests. The last
							// copy is clipped to the 47 remaining bytes, and a null block leaves
							// zeros. Progress 46 = 3 setup steps + 41 blocks + 2.
							for(int i = 0;i < eePromSize;i += blockSize) {
								byte[] eepromBlock = AzBiDirectConnectionUtility.readEeProm(funkID, i, blockSize, 4);	
								if(eepromBlock != null) {
									System.arraycopy(eepromBlock, 0, eePromData, i, Math.min(eepromBlock.length, eePromSize - i));
								}							
								incrementProgressBarHandler(1);
							}	
							
							AzBiDirectConnectionUtility.setModemSpeed(funkID, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), 10, 3);
							ServiceMasterConnectionUtility.setModemSpeed(0, 3);
							incrementProgressBarHandler(1);
							
							int[] intArray = new int[2047];
							for(int i = 0; i < 2047; i++) {
								// & 0x00FF turns signed bytes into 0 to 255: byte -1 becomes 255.
								intArray[i] = eePromData[i] & 0x00FF;
							}
							incrementProgressBarHandler(1);
							
							return intArray;
						}
						
						return "Die Funklogger-Firmware unterstützt diese Funktion nicht.";
					}
					
					return "Die Servicemaster-Firmware unterstützt diese Funktion nicht.";
				} catch (Exception e) {
					try {
						AzBiDirectConnectionUtility.setModemSpeed(funkID, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), 10, 3);
					} catch (Exception e2) {
						
					}
					try {
						ServiceMasterConnectionUtility.setModemSpeed(0, 3);
					} catch (Exception e3) {
						
					}
					return e;
				}
			}
			
			@Override
			protected void onPostExecute(Object result) {
				dismissProgressBarHandler();
				
				if(result instanceof Exception) {
					showExceptionDialog((Exception) result);
				} else {
					if(result instanceof int[]) {
						final int[] intArray = (int[]) result;
						showScrollabalDialog(Arrays.toString(intArray), "EEProm Logger " + funkID);
						
					} else {
						final String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_attention);
						SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, title,result.toString(),"OK");
					}
				}
			}
		}.execute(new Object[] { null });
	}

    /**
     * Checks compatibility and then sends the calibration value. The Boolean answer picks the
     * success or the warning dialog.
     */
    private void serviceSetCalibrationValue(final int funkID, final int calibrationValue) {
        showProgressBarHandler(2);

        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                try {

                    AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
                    incrementProgressBarHandler(1);

                    if (!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
                        throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
                    }
                    incrementProgressBarHandler(1);

                    return AzBiDirectConnectionUtility.setCalibrationValue(funkID, calibrationValue, 3);
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                dismissProgressBarHandler();

                if (result instanceof Exception) {

                    showExceptionDialog((Exception) result);

                } else if (result instanceof Boolean) {

                    String titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.dialog_message_attention);
                    String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.service_calibration_value_message_two);

                    // True shows the finished text and false the warning. Both messages put the
                    // logger into %1$d and the value into %2$d.
                    Boolean isErrorDialog = (Boolean) result;

                    if (isErrorDialog) {
                        titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_finished);
                        message = Utility.getStringValue(LoggerSetupActivity.this, R.string.service_calibration_value_message_three);
                    }

                    message = message.replace("%1$d", Integer.toString(funkID));

                    message = message.replace("%2$d", Integer.toString(calibrationValue));

                    if (isErrorDialog) {
                        SweetAlertDialogFactory.showSuccessDialog(LoggerSetupActivity.this, titel, message, "OK");
                    } else {
                        SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, titel, message, "OK");
                    }
                }
            }
        }.execute((Object) null);
    }

    /**
     * Sets the logger clock, applies summer time again, rewrites the settings with the new id on
     * newer firmware, optionally changes the network number, then reads system info under the new
     * id and writes the LoRa DevEUI back. Each step runs only while the earlier ones succeeded,
     * and result carries the latest outcome.
     */
    private void serviceSetNewNetworkNumber(final int funkID, final int changeToID, final boolean setBothIDs) {
        showProgressBarHandler(9);

        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                try {

                    AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
                    incrementProgressBarHandler(1);

                    if (!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
                        throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
                    }
                    incrementProgressBarHandler(1);

                    Calendar todayCal= GregorianCalendar.getInstance();
                    todayCal.setTime(new Date());
                    int loggerTime = (int) DateUtils.computeTimeInSecondFrom2000(todayCal.getTimeInMillis());

                    int weekDay = todayCal.get(Calendar.DAY_OF_WEEK) - 1;

                    boolean result = false;
                    boolean timeSetSuccesful = false;

                    if (HardwareConfiguration.getInstance().isLoggerSwOverVersion(10200)) {
                        // Firmware below 10200 uses the old time call and counts as success.
                        result = timeSetSuccesful = AzBiDirectConnectionUtility.setLoggerTimeV2(funkID, loggerTime, weekDay, true, 4);
                    } else {
                        result = timeSetSuccesful = true;
                        AzBiDirectConnectionUtility.setLoggerTime(funkID, loggerTime, weekDay, false, 4);
                    }
                    incrementProgressBarHandler(1);

                    if (timeSetSuccesful) {
                        if (HardwareConfiguration.getInstance().isConfigurationAbove(100, 10300, 100, 103)) {
                            DayLightSavingTime dayLightSavingTime = AzBiDirectConnectionUtility.getSummerTimeZone(funkID, 4);
                            Calendar calendar = AzBiDirectConnectionUtility.getLoggerTime(funkID, 3);
                            timeSetSuccesful = result = timeSetSuccesful =  AzBiDirectConnectionUtility.setSummerTimeZone(funkID, true, dayLightSavingTime, calendar.getTimeInMillis(), 4);
                        } else {
                            result = timeSetSuccesful = true;
                        }
                        incrementProgressBarHandler(1);

                        if (timeSetSuccesful) {
                            // Only firmware over 10608 rewrites the settings. It carries the
                            // current values together with the new id into the service variant.
                            if (HardwareConfiguration.getInstance().isLoggerSwOverVersion(10608)) {
                                Object[] log = AzBiDirectConnectionUtility.getBidirecSettingsFromLoggerV2(funkID, 4);
                                BidirectionalSettings settings = (BidirectionalSettings) log[0];
                                int readLoraMode = ((Byte) log[1]).intValue();
                                result = timeSetSuccesful = AzBiDirectConnectionUtility.setBidirecSettingsOnLoggerSERVICE(funkID, changeToID, settings.getMeasurStartTime(), settings.isMeasurementOn(), readLoraMode, settings.getTransmissionPower(), settings.isSaveSignalTransmission(), settings.getSendingIntervall(), 4);
                            }
                            incrementProgressBarHandler(1);
                        }

                        if (timeSetSuccesful && setBothIDs) {
                            result = timeSetSuccesful = AzBiDirectConnectionUtility.setNewNetworkNumber(funkID, changeToID, 4);
                            incrementProgressBarHandler(1);
                        }

                        // System info is queried under changeToID, so the LoRa check below
                        // addresses the new id.
                        LoggerSystemInfo systemInfo = AzBiDirectConnectionUtility.getSystemInfo(changeToID, 4);
                        incrementProgressBarHandler(1);

                        if(systemInfo.getSoftwareVersion() >= 30701 && systemInfo.getSoftwareVersion() < 50000) {
                            byte[] loraDevEui = AzBiDirectConnectionUtility.getLoraDevEui(changeToID, 4);
                            incrementProgressBarHandler(1);

                            if (loraDevEui != null) {
                                result = timeSetSuccesful = timeSetSuccesful && AzBiDirectConnectionUtility.setLoraDevEui(changeToID, loraDevEui, 4);
                                incrementProgressBarHandler(1);
                            } else {
                                incrementProgressBarHandler(1);
                            }
                        } else {
                            incrementProgressBarHandler(2);
                        }
                    }

                    return result;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                dismissProgressBarHandler();

                // On an error, OK reopens the number dialog. On a result, OK asks whether another
                // number should be changed.
                if (result instanceof Exception) {
                    String titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_error);

                    SweetAlertDialogFactory.showErrorDialog(LoggerSetupActivity.this, titel, ((Exception) result).getMessage(), "OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            changeNetworkNumber(funkID, setBothIDs);
                        }
                    });
                } else if (result instanceof Boolean) {

                    String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.dialog_message_attention);
                    String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.service_change_network_number_fail);

                    if ((Boolean) result) {
                        title = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_finished);
                        message = Utility.getStringValue(LoggerSetupActivity.this, R.string.service_change_network_number_finished);
                        message = message.replace("%2$d", Integer.toString(changeToID));
                    }

                    message = message.replace("%1$d", Integer.toString(funkID));

                    SweetAlertDialogFactory.showOkDialog(LoggerSetupActivity.this, title, message, "OK",
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.service_change_network_number_againe);
                                    message = message.replace("%1$d", Integer.toString(funkID));

                                    String yes = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_yes);
                                    String no = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_no);

                                    SweetAlertDialogFactory.showYesNoDialog(LoggerSetupActivity.this, "", message, yes, no,
                                            new SweetAlertDialogFactory.OnYesNoClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog dialog, int which) {
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        changeNetworkNumber(funkID, setBothIDs);
                                                    }
                                                }
                                            });
                                }
                            });
                }
            }
        }.execute((Object) null);
    }

    /**
     * Reads the logger info block on newer firmware. Older firmware yields a text that is shown as
     * a warning.
     */
    private void serviceReadLoggerInfos(final int funkID) {
        showProgressBarHandler(2);

        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                try {

                    AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
                    incrementProgressBarHandler(1);

                    if (!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
                        throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
                    }
                    incrementProgressBarHandler(1);

                    if (HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(108)) {
                        if (HardwareConfiguration.getInstance().isLoggerSwOverVersion(10604)) {
                            return AzBiDirectConnectionUtility.getLoggerInfos(funkID, 3);
                        } else {
                            return "Die Funklogger-Firmware unterstützt diese Funktion nicht.";
                        }
                    } else {
                        return "Die Servicemaster-Firmware unterstützt diese Funktion nicht.";
                    }
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                dismissProgressBarHandler();

                if (result instanceof Exception) {

                    showExceptionDialog((Exception) result);

                } else if (result instanceof int[] ) {
                    int[] loggerInfoV2 = (int[]) result;

                    DateUtils.getInstance().setContext(LoggerSetupActivity.this);

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogInfoView = inflater.inflate(R.layout.dialog_logger_info_v2, null);

                    TextView date = (TextView) dialogInfoView.findViewById(R.id.tv_dialog_logger_info_v2_date);
                    // Entry 0 is seconds from 2000, shown as date and time. Entries 5 and 6 are
                    // converted versions, and the others are shown as plain numbers.
                    Calendar calendar = DateUtils.computeTimeFrom2000(loggerInfoV2[0]);
                    date.setText(DateUtils.getInstance().formatDateTime(calendar.getTimeInMillis()));

                    TextView weekDay = (TextView) dialogInfoView.findViewById(R.id.tv_dialog_logger_info_v2_week_day);
                    weekDay.setText(String.valueOf(loggerInfoV2[1]));

                    TextView formFactor = (TextView) dialogInfoView.findViewById(R.id.tv_dialog_logger_info_v2_form_factor);
                    formFactor.setText(String.valueOf(loggerInfoV2[2]));

                    TextView firstFilledEepromBlock = (TextView) dialogInfoView.findViewById(R.id.tv_dialog_logger_info_v2_start_block);
                    firstFilledEepromBlock.setText(String.valueOf(loggerInfoV2[3]));

                    TextView rssi = (TextView) dialogInfoView.findViewById(R.id.tv_dialog_logger_info_v2_rssi);
                    rssi.setText(String.valueOf(loggerInfoV2[4]));

                    TextView hvVersion = (TextView) dialogInfoView.findViewById(R.id.tv_dialog_logger_info_v2_hw_version);
                    hvVersion.setText(HardwareConfiguration.convertHardwareVersion(loggerInfoV2[5]));

                    TextView swVersion = (TextView) dialogInfoView.findViewById(R.id.tv_dialog_logger_info_v2_sw_version);
                    swVersion.setText(HardwareConfiguration.convertSoftwareVersion(loggerInfoV2[6]));

                    TextView powerResetCounter = (TextView) dialogInfoView.findViewById(R.id.tv_dialog_logger_info_v2_power_counter);
                    powerResetCounter.setText(String.valueOf(loggerInfoV2[7]));

                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(LoggerSetupActivity.this);
                    builderSingle.setTitle("Loger Infos " + funkID);
                    builderSingle.setView(dialogInfoView);
                    builderSingle.setPositiveButton("OK", null);
                    builderSingle.create().show();
                } else {
                    String titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_attention);
                    SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, titel, result.toString(), "OK");
                }
            }
        }.execute((Object) null);
    }

    /**
     * Erases 2047 bytes in steps of 50, like the read. Progress 45 = 3 setup steps + 41 blocks + 1
     * reset.
     */
    private void serviceEraseEEProm(final int funkID) {
        showProgressBarHandler(45);

        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {

                try {
                    AzBiDirectConnectionUtility.checkHardwareCompatibility(funkID);
                    incrementProgressBarHandler(1);

                    if (!HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {
                        throw new HardwareCompatibilityException(funkID, HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(), HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
                    }
                    incrementProgressBarHandler(1);

                    final int readSpeed = 4;
                    final int writeSpeed = 4;
                    final int deathTime = 10;

                    final boolean success = AzBiDirectConnectionUtility.setModemSpeed(funkID, readSpeed, PreferenceManager.getInstance().getRadioTransmissionPower(), (byte) deathTime, 3);
                    if (success) {
                        ServiceMasterConnectionUtility.setModemSpeed(readSpeed, 3);
                    }
                    incrementProgressBarHandler(1);

                    if (HardwareConfiguration.getInstance().isServiceMasterSwOverVersion(108)) {
                        if (HardwareConfiguration.getInstance().isLoggerSwOverVersion(10604)) {
                            boolean complete = true;
                            int maxNumber = 2047;
                            int numbersPerRequest = 50;
                            int start = 0;
                            // complete stays true only if every block erase succeeded.
                            while (start < maxNumber) {
                                complete &= AzBiDirectConnectionUtility.eraseEeProm(funkID, start, numbersPerRequest, writeSpeed);
                                start += numbersPerRequest;
                                incrementProgressBarHandler(1);
                            }
                            AzBiDirectConnectionUtility.setModemSpeed(funkID, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), (byte) deathTime, 3);
                            ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                            incrementProgressBarHandler(1);
                            return complete;
                        } else {
                            return "Die Funklogger-Firmware unterstützt diese Funktion nicht.";
                        }
                    } else {
                        return "Die Servicemaster-Firmware unterstützt diese Funktion nicht.";
                    }


                } catch (Exception e) {
                    try {
                        final int deathTime = 10;
                        AzBiDirectConnectionUtility.setModemSpeed(funkID, 0, PreferenceManager.getInstance().getRadioTransmissionPower(), (byte) deathTime, 3);
                    } catch (Exception ex) {
                    }

                    try {
                        ServiceMasterConnectionUtility.setModemSpeed(0, 3);
                    } catch (Exception ex) {
                    }

                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                dismissProgressBarHandler();

                if (result instanceof Exception) {

                    showExceptionDialog((Exception) result);

                } else if (result instanceof Boolean) {

                    String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.dialog_message_attention);
                    String message = "EEProm wurde nicht vollständig gelöscht.";
                    Boolean isErrorDialog = ((Boolean) result).booleanValue();

                    // True shows the finished text as a success, and false shows the warning.
                    if (isErrorDialog) {
                        title = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_finished);
                        message = "EEProm wurde gelöscht.";
                    }

                    if (isErrorDialog) {
                        SweetAlertDialogFactory.showSuccessDialog(LoggerSetupActivity.this, title, message, "OK");
                    } else {
                        SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, title, message, "OK");
                    }
                } else {
                    String titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_attention);
                    SweetAlertDialogFactory.showWarningDialog(LoggerSetupActivity.this, titel, result.toString(), "OK");
                }
            }
        }.execute((Object) null);
    }

    private void serviceChangeLoraFrequencyBand() {
        if (isBluetoothDeviceConnected()) {
            selectAcousticLogger(null, logger -> {
                // Only the first selected logger is used, because the selection is limited to one.
                int networkNumber = logger[0].getNetworkNumber();

                String title = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_wait);
                String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_message_logger_communication);
                // The progress maximum is 5 with the title and info text set. The callback closes
                // it on the result and on the exception path.
                showProgressBarHandler(5);
                setProgressBarHandlerTitel(title);
                setProgressBarHandlerInfoText(message);

                LoggerUtilitiesActivity.LoraChangeFrequencyBand mLoraDevEuiTask = new LoggerUtilitiesActivity.LoraChangeFrequencyBand(
                        new LoggerSetupActivityResultCallback(LoggerSetupActivity.this, networkNumber));
                // The task is started in read mode with the chosen logger's network number. The
                // band it reads opens the band selection dialog.
                mLoraDevEuiTask.execute(LoggerUtilitiesActivity.LoraChangeFrequencyBand.READ_FREQUENCY_BAND, networkNumber);

            }, 1, true);
        }
    }

    /**
     * Zur Anzeige des Selection Dialogs für die RF Frequenz.
     */
    final void serviceLoraFrequencyBandSelectionDialog(final int funkID, final int selectedItem) {
        // selectedItem is 1-based, so value 1 preselects list index 0. The write sends the 0-based
        // index selection[0].
        if (isBluetoothDeviceConnected()) {
            String[] freqNames = getResources().getStringArray(R.array.lora_frequency_bands);
            SweetSelectionDialog s = new SweetSelectionDialog(this, 0);
            s.setTitleText(Utility.getStringValue(this, R.string.bitmap_lable_lora_frequency_change))
                    .setConfirmText(Utility.getStringValue(this, R.string.button_accept))
                    .setCancelText(Utility.getStringValue(this, R.string.button_abort))
                    .setSelectableItems(freqNames, selectedItem - 1)
                    .setClickListener((sweetSelectionDialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            int[] selection = sweetSelectionDialog.getSelectedIndexes();
                            if (selection != null) {
                                final String titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_wait);
                                final String info = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_message_logger_communication);
                                showProgressBarHandler(5);
                                setProgressBarHandlerTitel(titel);
                                setProgressBarHandlerInfoText(info);
                                new LoggerUtilitiesActivity.LoraChangeFrequencyBand(new LoggerUtilitiesActivity.AsyncTaskResultCallback<Object>() {
                                    @Override
                                    public void delegateAsyncTaskResult(Object result) {
                                        // The progress dialog is closed on both the result path
                                        // and the exception path.
                                        dismissProgressBarHandler();
                                        if (result instanceof Boolean) {
                                            if ((boolean) result) {
                                                showSuccessDialog(Utility.getStringValue(LoggerSetupActivity.this, R.string.data_would_saved), null);
                                            } else {
                                                showErrorDialog(Utility.getStringValue(LoggerSetupActivity.this, R.string.message_write_settings_fail));
                                            }
                                        } else {
                                            showErrorDialog(Utility.getStringValue(LoggerSetupActivity.this, R.string.message_write_settings_fail));
                                        }
                                    }

                                    @Override
                                    public void delegateAsyncTaskException(Exception exception) {
                                        dismissProgressBarHandler();
                                        showExceptionDialog(exception);
                                    }

                                    @Override
                                    public void delegateIncrementProgressBarHandler(int increment) {
                                        LoggerSetupActivity.this.incrementProgressBarHandler(increment);
                                    }
                                }).execute(LoggerUtilitiesActivity.LoraChangeFrequencyBand.WRITE_FREQUENCY_BAND, funkID, selection[0]);
                            }
                        }
                    }).show();
        }
    }

    /**
     * Shows long text, such as levels, log or EEPROM data, in a scrollable dialog with a single OK
     * button.
     */
    private void showScrollabalDialog(String info, String title) {
        SweetScrollableTextViewDialog sweetAlertDialog = new SweetScrollableTextViewDialog(this, 0);
        sweetAlertDialog.setTitleText(title).setContentText(info).setConfirmButtonText("OK").show();
    }

    /**
     * The length filter allows as many digits as the maximum has: 255 allows three. A value above
     * the maximum clears the field while typing.
     */
    private void showNumberInputDialog(String titel, final int maxNumberValue, final OnNumberInputDialogCloseListener onNumberInputDialogCloseListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(LoggerSetupActivity.this);
        alert.setCancelable(false);
        alert.setTitle(titel);
        final EditText editText = new EditText(LoggerSetupActivity.this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setSingleLine(true);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(String.valueOf(maxNumberValue).length())});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = editText.getText().toString();
                if (!(str.equals(""))) {
                    int enteredNumber = Integer.parseInt(str);
                    // Clearing inside onTextChanged triggers it again with empty text, which the
                    // empty check then lets pass.
                    if (enteredNumber > maxNumberValue) {
                        editText.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        alert.setView(editText);
        alert.setPositiveButton(Utility.getStringValue(LoggerSetupActivity.this, R.string.button_accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    if (onNumberInputDialogCloseListener != null) {
                        try {
                            // Parsing errors, such as an empty field, are reported as -1 to the
                            // listener.
                            onNumberInputDialogCloseListener.onNumberInputDialogCloseEvent(Integer.parseInt(editText.getText().toString()));
                        } catch (Exception e) {
                            onNumberInputDialogCloseListener.onNumberInputDialogCloseEvent(-1);
                        }
                    }
                }
            }
        });
        alert.setNegativeButton(Utility.getStringValue(LoggerSetupActivity.this, R.string.button_abort), null);
        alert.show();
    }

    /**
     * Creates the list on first use, so loggerWakeUpFail and the write chain can add to it at any
     * time.
     */
    private void addLoggerToFailList(AcousticLoggersWakeUpEventObject loggerObject) {
        if (loggerFailList == null)
            loggerFailList = new ArrayList<>();
        loggerFailList.add(loggerObject);
    }

    /**
     * In service mode nothing is disabled, so all views stay usable without a read.
     */
    private void enableGui(boolean enable) {
        if (!isServiceMode()) {
            if (uploadSettingsButton != null)
                uploadSettingsButton.setEnabled(enable);
            if (onlineTimesGridView != null)
                onlineTimesGridView.setEnabled(enable);
            if (settingGridView != null)
                settingGridView.setEnabled(enable);
        }
    }

    /**
     * The positive button carries the abort text and discards: both flags are cleared and the
     * callback gets true. The other button keeps the screen open.
     */
    private void isClosingOK(final OnIsClosingOK onIsClosingOK) {
        if (settingsChangedFlag) {
            String titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.dialog_message_attention);
            String abortButtonText = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_abort);
            String setting = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_transfer);
            String message = Utility.getStringValue(LoggerSetupActivity.this, R.string.message_write_settings_fail);
            SweetAlertDialogFactory.showWarningYesNoDialog(LoggerSetupActivity.this, titel, message, abortButtonText, setting, new SweetAlertDialogFactory.OnYesNoClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        settingsChangedFlag = false;
                        dateChangedFlag = false;
                        onIsClosingOK.onIsClosingOkEvent(true);
                    } else
                        onIsClosingOK.onIsClosingOkEvent(false);
                }
            });
        } else
            onIsClosingOK.onIsClosingOkEvent(true);
    }

    /**
     * Prefills the last accepted number from the preferences. Accepted range is 5000 to 65534, and
     * an entry out of range or not parseable shows an error whose OK reopens this dialog.
     */
    private void changeNetworkNumber(final int networkNumber, final boolean bothIDs) {
        String label = getString(R.string.filter_settings_serial_number);
        String accept = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_accept);
        String abort = Utility.getStringValue(LoggerSetupActivity.this, R.string.button_abort);
        int lastChangedSerialnummer = PreferenceManager.getInstance().getInt("LAST_CHANGED_LOGGER_SERIALNUMBER", 0);
        SweetInputDialog inputDialog = new SweetInputDialog(LoggerSetupActivity.this, 1);
        inputDialog.setTitleText("").setPrefixLabelText(label).setSuffixLabelText("").setCancelButtonText(abort).setConfirmButtonText(accept);
        if (lastChangedSerialnummer > 0) {
            inputDialog.setInputText(String.valueOf(lastChangedSerialnummer));
        }
        // Input is limited to five characters, which is enough for 65534.
        inputDialog.setInputLength(5).setOptionCheckBoxText(Utility.getStringValue(LoggerSetupActivity.this, R.string.service_change_both_ids))
                .setOptionCheckBoxChecked(bothIDs)
                .setClickListener(new SweetInputDialog.OnYesNoClickListener() {
                    @Override
                    public void onClick(SweetInputDialog sweetInputDialog, int which, String inputText, final boolean changeBothIDs) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            try {
                                int newSerialnumber = Integer.parseInt(inputText);
                                if (newSerialnumber >= 5000 && newSerialnumber <= 65534) {
                                    // Serialnummer speichern
                                    PreferenceManager.getInstance().putInt("LAST_CHANGED_LOGGER_SERIALNUMBER", newSerialnumber);
                                    serviceSetNewNetworkNumber(networkNumber, newSerialnumber, changeBothIDs);
                                } else {
                                    String valueBetween = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_message_value_between);
                                    valueBetween = valueBetween.replace("%1$d", "5000").replace("%2$d", "65534");
                                    String titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_error);
                                    SweetAlertDialogFactory.showErrorDialog(LoggerSetupActivity.this, titel, valueBetween, "OK", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            changeNetworkNumber(networkNumber, changeBothIDs);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                String titel = Utility.getStringValue(LoggerSetupActivity.this, R.string.pc_dialog_titel_error);
                                SweetAlertDialogFactory.showErrorDialog(LoggerSetupActivity.this, titel, e.getMessage(), "OK", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        changeNetworkNumber(networkNumber, changeBothIDs);
                                    }
                                });
                            }
                        }
                    }
                }).show();
    }

    /**
     * Builds an AzDayTimes for day number rank from the dialog's start and end values, where -20
     * marks an unset value. Two windows must each run forwards and must not overlap, and they are
     * stored earliest first, with the operating modes swapped along. Broken input yields an
     * inactive entry that keeps the raw values.
     */
    private AzDayTimes evaluateOnlineTimes(SweetOnlineTimes onlineTimes, int rank) {
        int startTimeOne = 0, endTimeOne = 0, startTimeTwo = 0, endTimeTwo = 0;
        AzDayTimes azDayTimes = null;
        int opModeOne = 1;
        int opModeTwo = 5;

        if (onlineTimes != null) {
            startTimeOne = onlineTimes.getStartTimeOne();
            endTimeOne = onlineTimes.getEndTimeOne();
            startTimeTwo = onlineTimes.getStartTimeTwo();
            endTimeTwo = onlineTimes.getEndTimeTwo();

            // Operating modes default to 1 and 5 when the dialog reports -20.
            if (onlineTimes.getOperationModeIndexOne() != -20) {
                opModeOne = AzLoggerOperationModes.getLoggerOperationMode(onlineTimes.getOperationModeIndexOne());
            }

            if (onlineTimes.getOperationModeIndexTwo() != -20) {
                opModeTwo = AzLoggerOperationModes.getLoggerOperationMode(onlineTimes.getOperationModeIndexTwo());
            }
            if (onlineTimes.getStartTimeOne() != -20 && onlineTimes.getEndTimeOne() != -20 &&
                    onlineTimes.getStartTimeTwo() != -20 && onlineTimes.getEndTimeTwo() != -20) {
                if (startTimeOne < endTimeOne && startTimeTwo < endTimeTwo) {
                    // Window one 600 to 720 and window two 480 to 540: since 540 < 600, window two
                    // is stored first with duration 60 and window one second with 120.
                    if (endTimeOne < startTimeTwo) {
                        azDayTimes = new AzDayTimes(true, rank, startTimeOne, (endTimeOne - startTimeOne), startTimeTwo, (endTimeTwo - startTimeTwo), opModeOne, opModeTwo);
                    } else if (endTimeTwo < startTimeOne) {
                        azDayTimes = new AzDayTimes(true, rank, startTimeTwo, (endTimeTwo - startTimeTwo), startTimeOne, (endTimeOne - startTimeOne), opModeTwo, opModeOne);
                    } else {
                        // Overlapping windows are kept but marked inactive.
                        azDayTimes = new AzDayTimes(false, rank, startTimeOne, (endTimeOne - startTimeOne), startTimeTwo, (endTimeTwo - startTimeTwo), opModeOne, opModeTwo);
                    }
                } else {
                    azDayTimes = new AzDayTimes(false, rank, startTimeOne, (endTimeOne - startTimeOne), startTimeTwo, (endTimeTwo - startTimeTwo), opModeOne, opModeTwo);
                }
            } else if (startTimeOne != -20 && endTimeOne != -20) {
                if (startTimeOne < endTimeOne) {
                    azDayTimes = new AzDayTimes(true, rank, startTimeOne, (endTimeOne - startTimeOne), 0, 0, opModeOne, opModeTwo);
                } else {
                    azDayTimes = new AzDayTimes(false, rank, startTimeOne, (endTimeOne - startTimeOne), 0, 0, opModeOne, opModeTwo);
                }
            } else if (startTimeTwo != -20 && endTimeTwo != -20) {
                if (startTimeTwo < endTimeTwo) {
                    azDayTimes = new AzDayTimes(true, rank, startTimeTwo, (endTimeTwo - startTimeTwo), 0, 0, opModeTwo, opModeOne);
                } else {
                    azDayTimes = new AzDayTimes(false, rank, startTimeTwo, (endTimeTwo - startTimeTwo), 0, 0, opModeTwo, opModeOne);
                }
            } else
                azDayTimes = new AzDayTimes(false, rank, 0, 0, 0, 0, opModeOne, opModeTwo);
        } else
            azDayTimes = new AzDayTimes(false, rank, 0, 0, 0, 0, opModeOne, opModeTwo);
        return azDayTimes;
    }

    /**
     * Diese Klasse soll die LoraSetting File in einem asynchronen Task einlesen.
     */
    private static class LoadImportFile extends AsyncTask<Object, Integer, Object> {

        private AsyncTaskResultCallback<LoraDataSettings> resultCallback;

        public LoadImportFile(AsyncTaskResultCallback<LoraDataSettings> resultCallback) {
            this.resultCallback = resultCallback;
        }

        /**
         * Expects the arguments in the order Uri, ContentResolver, LoraSettings, with a one-second
         * sleep before and after the read. Returns the parsed settings or the exception, and the
         * URI permission is released in the finally block.
         */
        @Override
        protected Object doInBackground(Object... objects) {
            Uri uri = null;
            ContentResolver resolver = null;
            InputStream is = null;
            try {
                Thread.sleep(1000);

                uri = (Uri) objects[0];
                resolver = (ContentResolver) objects[1];
                LoraSettings loraSettings = (LoraSettings) objects[2];

                resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                is = resolver.openInputStream(uri);

                // Reads the values that belong to the current DevEUI.
                LoraDataSettings loraDataSettings = ImportExportFormatCreator.getSettingsFromExcelImportFile(is, loraSettings.getLoraDevEui());
                is.close();
                Thread.sleep(1000);
                return loraDataSettings;
            } catch (Exception e) {
                return e;
            } finally {
                try {
                    if (is != null)
                        is.close();
                } catch (Exception e) {
                }
                if (uri != null && resolver != null) {
                    try {
                        resolver.releasePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (Exception e) {
                    }

                }
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            if (resultCallback != null) {
                if (o instanceof Exception)
                    resultCallback.delegateAsyncTaskException((Exception) o);
                else
                    resultCallback.delegateAsyncTaskResult((LoraDataSettings) o, 0);
            }
        }
    }

    /**
     * Diese Klasse soll die LoraSettings in einem asynchronen Task in die Importdatei schreiben.
     */
    private static class SaveImportFile extends AsyncTask<Object, Integer, Object> {

        private AsyncTaskResultCallback<Boolean> resultCallback;

        public SaveImportFile(AsyncTaskResultCallback<Boolean> resultCallback) {
            this.resultCallback = resultCallback;
        }

        /**
         * Reads the whole chosen file, lets the creator add the current LoRa values, then
         * overwrites the same URI with the new bytes. A null result from the creator returns false
         * without writing.
         */
        @Override
        protected Object doInBackground(Object... objects) {
            Uri uri = null;
            ContentResolver resolver = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                Thread.sleep(1000);

                uri = (Uri) objects[0];
                resolver = (ContentResolver) objects[1];
                LoraSettings loraSettings = (LoraSettings) objects[2];

                // Protocol mode 1 is written as OTAA and any other mode as ABP. Loading maps OTAA
                // back to the OTAA selection and any other text to ABP.
                String protcol = loraSettings.getProtocolMode() == 1 ? "OTAA" : "ABP";
                LoraDataSettings loraDataSettings = new LoraDataSettings(
                        loraSettings.getLoraDevEui(),
                        loraSettings.getLoraAbpApplicationID(),
                        loraSettings.getLoraAbpNetworkSessionKey(),
                        loraSettings.getLoraOtaaApplicationKey(),
                        loraSettings.getLoraOtaaJoinEui(),
                        protcol);

                resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                is = resolver.openInputStream(uri);
                byte[] b = ImportExportFormatCreator.addLoraDataSettingsToExcelImportFile(is, loraDataSettings);
                if (b != null) {
                    is.close();
                    Thread.sleep(1000);
                    // The input stream is closed first, and then the same URI is opened for
                    // writing.
                    os = resolver.openOutputStream(uri);
                    os.write(b);
                    os.flush();
                    os.close();
                    return true;
                } else
                    return false;
            } catch (Exception e) {
                return e;
            } finally {
                try {
                    if (is != null)
                        is.close();
                } catch (Exception e) {
                }
                try {
                    if (os != null)
                        os.close();
                } catch (Exception e) {
                }
                if (uri != null && resolver != null) {
                    try {
                        resolver.releasePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (Exception e) {
                    }

                }
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            if (resultCallback != null) {
                if (o instanceof Exception)
                    resultCallback.delegateAsyncTaskException((Exception) o);
                else
                    resultCallback.delegateAsyncTaskResult((Boolean) o, 0);
            }
        }
    }

    /**
     * Holder for the values read from the logger.
     */
    public class ReadingResult {
        /**
         * All fields are final except the change flags and loraDevEUI. The change flags are set by
         * the clock-drift dialog before setLoggerSettings copies them.
         */
        final int networkNumber;
        final int amplification;
        final AzDayTimes[] azDayTimes;
        final LoggerSystemInfo loggerSystemInfo;
        final Calendar loggerTime;
        final boolean measurementActive;
        final int measurementStartTime;
        final SendingStateResultSet sendingStateResultSet;
        final boolean signalCheck;
        final DayLightSavingTime summerTimeSettings;
        final int transmissionInterval;
        final int transmissionPower;
        final int fastSerielNumber;
        final LoraSettings loraSettings;
        final LoraDayTimes[] loraDayTimes;
        /**
         * Both flags start false. They become true only through the drift correction in
         * readLoggerSettingsFromLogger.
         */
        boolean settingsChanged;
        boolean dateChanged;
        byte[] loraDevEUI;

        /**
         * Short form without LoRa data: loraSettings, loraDayTimes and loraDevEUI stay null.
         */
        public ReadingResult(int networkNumber, int fastSerielNumber, int amplification, AzDayTimes[] azDayTimes, LoggerSystemInfo loggerSystemInfo, Calendar loggerTime, boolean measurementActive, int measurementStartTime, SendingStateResultSet sendingStateResultSet, boolean signalCheck, DayLightSavingTime summerTimeSettings, int transmissionInterval, int transmissionPower) {
            this.networkNumber = networkNumber;
            this.amplification = amplification;
            this.azDayTimes = azDayTimes;
            this.loggerSystemInfo = loggerSystemInfo;
            this.loggerTime = loggerTime;
            this.measurementActive = measurementActive;
            this.measurementStartTime = measurementStartTime;
            this.sendingStateResultSet = sendingStateResultSet;
            this.signalCheck = signalCheck;
            this.summerTimeSettings = summerTimeSettings;
            this.transmissionInterval = transmissionInterval;
            this.transmissionPower = transmissionPower;
            this.fastSerielNumber = fastSerielNumber;
            this.loraSettings = null;
            this.loraDayTimes = null;
            this.settingsChanged = false;
            this.dateChanged = false;
        }

        /**
         * Full form used by the read task. The LoRa arguments are null for non-LoRa loggers.
         */
        public ReadingResult(int networkNumber, int fastSerielNumber, int amplification, AzDayTimes[] azDayTimes, LoggerSystemInfo loggerSystemInfo, Calendar loggerTime, boolean measurementActive, int measurementStartTime, SendingStateResultSet sendingStateResultSet, boolean signalCheck, DayLightSavingTime summerTimeSettings, int transmissionInterval, int transmissionPower, LoraSettings loraSettings, LoraDayTimes[] loraDayTimes, byte[] loraDevEUI) {
            this.networkNumber = networkNumber;
            this.amplification = amplification;
            this.azDayTimes = azDayTimes;
            this.loggerSystemInfo = loggerSystemInfo;
            this.loggerTime = loggerTime;
            this.measurementActive = measurementActive;
            this.measurementStartTime = measurementStartTime;
            this.sendingStateResultSet = sendingStateResultSet;
            this.signalCheck = signalCheck;
            this.summerTimeSettings = summerTimeSettings;
            this.transmissionInterval = transmissionInterval;
            this.transmissionPower = transmissionPower;
            this.fastSerielNumber = fastSerielNumber;
            this.loraSettings = loraSettings;
            this.loraDayTimes = loraDayTimes;
            this.settingsChanged = false;
            this.dateChanged = false;
            this.loraDevEUI = loraDevEUI;
        }

        public int getAmplification() {
            return amplification;
        }

        public AzDayTimes[] getAzDayTimes() {
            return azDayTimes;
        }

        public LoggerSystemInfo getLoggerSystemInfo() {
            return loggerSystemInfo;
        }

        /**
         * Returns the Calendar object itself, which the drift dialog changes in place and
         * setLoggerSettings takes over as azDateTime.
         */
        public Calendar getLoggerTime() {
            return loggerTime;
        }

        public boolean isMeasurementActive() {
            return measurementActive;
        }

        public int getMeasurementStartTime() {
            return measurementStartTime;
        }

        public SendingStateResultSet getSendingStateResultSet() {
            return sendingStateResultSet;
        }

        public boolean isSignalCheck() {
            return signalCheck;
        }

        public DayLightSavingTime getSummerTimeSettings() {
            return summerTimeSettings;
        }

        public int getTransmissionInterval() {
            return transmissionInterval;
        }

        public int getTransmissionPower() {
            return transmissionPower;
        }

        public int getNetworkNumber() {
            return networkNumber;
        }

        public int getFastSerielNumber() {
            return fastSerielNumber;
        }

        public boolean isSettingsChanged() {
            return settingsChanged;
        }

        public void setSettingsChanged(boolean settingsChanged) {
            this.settingsChanged = settingsChanged;
        }

        public boolean isDateChanged() {
            return dateChanged;
        }

        public void setDateChanged(boolean dateChanged) {
            this.dateChanged = dateChanged;
        }

        public LoraSettings getLoraSettings() {
            return loraSettings;
        }

        public LoraDayTimes[] getLoraDayTimes() {
            return loraDayTimes;
        }

        public byte[] getLoraDevEUI() {
            return loraDevEUI;
        }
    }
}
