package de.zalderen.aza_oad.view.activitys;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import de.zalderen.artprogressdialog.view.dialog.SweetLoraSettingsDialog;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.GridViewAdapterItemFactory;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraDayTimes;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraSettings;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterV2;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Setup screen for one logger, with pages for online times, settings and service functions in a
 * ViewFlipper. Implements the click, grid item, time and date listeners itself, so each view
 * registers this activity as its listener.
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
	 * Grid of online time tiles. It is the only view registered for the context menu, so the copy
	 * entry appears only here.
	 */
	private GridView onlineTimesGridView;
	
	/**
	 * Grid of setting tiles. It gets item clicks but no context menu.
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
	 * Flag for settings changed.
	 */
	private boolean settingsChangedFlag;
	
	/**
	 * Setup Grid View
	 */
	private GridViewAdapterV2 azSetupGridViewAdapter;
	
	/**
	 * Adapter for the online time grid. It stays null when the layout has no online time grid.
	 */
	private GridViewAdapterV2 azOnlineTimesGridViewAdapter;
	
	/**
	 * The week day names.
	 */
	private String[] weekdays;
	
	/**
	 * The online day times of the logger.
	 */
	private AzDayTimes[] azDayTimes;
	
	/**
	 * Online day times for LoRa loggers, held apart from azDayTimes.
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
	 * This class represents a Day Light Saving Time.
	 */
	private DayLightSavingTime dayLightSavingTime;
	
	/**
	 * Transmission Power of the Logger.
	 */
	private int azTransmissionPower;
	
	/**
	 * Night Measurement time.
	 */
	private int azNightMeasureTime;
	
	/**
	 * Flag for date changed.
	 */
	private boolean dateChangedFlag;

	/** Fast Serial Number. */
	private int fastSerialNumber;
	
	/**
	 * This container holds loggers that are not found, by waking them.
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
	 * This value hold the state of the sending procedure.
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
     * The bitmaps are static, so they are loaded once per process and shared by every instance of
     * this screen. The null checks in onCreate keep a recreated activity from loading them again.
     */
    private static Bitmap timeBitmap = null;
    private static Bitmap amplificationHighBitmap = null;
    private static Bitmap amplificationLowBitmap = null;
	
    /**
     * Setup Bitmaps
     */
    private static Bitmap transmissionPowerHighBitmap = null;
    private static Bitmap transmissionPowerMediumBitmap = null;
    private static Bitmap transmissionPowerLowBitmap = null;
    private static Bitmap dayLightNotSetBitmap = null;
    private static Bitmap dayLightEuropBitmap = null;
    private static Bitmap dayLightBrasilBitmap = null;
    private static Bitmap dayLightFixBitmap = null;
    private static Bitmap dayLightUsaBitmap = null;
    private static Bitmap signalCheckOnBitmap = null;
    private static Bitmap signalCheckOffBitmap = null;
    private static Bitmap transmissionIntervalBitmap = null;
    
    private static Bitmap nightMeasureTimeOnBitmap = null;
    private static Bitmap nightMeasureTimeOffBitmap = null;
    
    private static Bitmap factorySettingsBitmap = null;

    private static Bitmap onlineTimeOkBitmap = null;
    private static Bitmap onlineTimeAttentionBitmap = null;
    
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
     * Loads the shared bitmaps, binds the views and builds the service grid. When the intent
     * carries a logger serial number, it also starts a wake-up check for that logger.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_setup);
        
        // ONLINE TIME SETTINGS
        
        if (onlineTimeOkBitmap == null) {
        	// Loaded only while still null. After the first activity creation, later ones reuse
        	// the cached bitmap.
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
        	// From API 23 on, the picker uses the Material light dialog theme without an action
        	// bar. Older releases fall back to the Holo light picker theme.
        	timePickerDialogThemeID = android.R.style.Theme_Material_Light_Dialog_NoActionBar;
        }
        else {
        	timePickerDialogThemeID = android.app.TimePickerDialog.THEME_HOLO_LIGHT;
        }
		
        // Every view lookup is null-checked, so a layout without one of these views still opens.
        // That view's listener is then simply not registered.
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
        	// Outside service mode, the service button gets no listener and is hidden. INVISIBLE,
        	// unlike GONE, keeps its place in the layout, so the other buttons do not move.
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
        
        onlineTimesGridView = (GridView) findViewById(R.id.gv_logger_setup_online_times);
        if (onlineTimesGridView != null) {
        	azOnlineTimesGridViewAdapter = new GridViewAdapterV2(this, R.layout.grid_view_tile, R.id.tv_grid_view_label);        	
    		onlineTimesGridView.setAdapter(azOnlineTimesGridViewAdapter);
    		onlineTimesGridView.setOnItemClickListener(this);
    		// Long-pressing an online time tile opens the context menu built in
    		// onCreateContextMenu.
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
        	// The service grid is filled and wired only in service mode. Otherwise it stays empty
        	// and reacts to no clicks.
        	if (isServiceMode() == true) {
        		GridViewAdapterV2 serviceGridViewAdapter = new GridViewAdapterV2(this, R.layout.grid_view_tile, R.id.tv_grid_view_label);
        		serviceGridViewAdapter.addItem(GridViewAdapterItemFactory.createServiceChangeNetworkNumberItem(
        											Utility.getStringValue(this, R.string.service_chg_network_number), serviceBitmap));
        		serviceGridViewAdapter.addItem(GridViewAdapterItemFactory.createServiceSetCalubrationValueItem(
            										Utility.getStringValue(this, R.string.service_chg_calibration_value), serviceBitmap));
        		serviceGridViewAdapter.addItem(GridViewAdapterItemFactory.createRawItem(
												Utility.getStringValue(this, R.string.bitmap_lable_lora_frequency_change), serviceBitmap, 140));
        		serviceGridViewAdapter.addItem(GridViewAdapterItemFactory.createServiceReadLogFileItem(
            										Utility.getStringValue(this, R.string.service_chg_read_log_file), serviceBitmap));
        		
        		// Full service mode adds the noise level, EEPROM read, logger info and EEPROM
        		// erase tiles after the four basic service tiles.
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

        // The flags start false so that a fresh screen counts as having no unsaved changes.
        dateChangedFlag = false;
        
        isLoraLogger = false;
		
		// The default of -1 marks an intent without a serial number.
		int selectedSerialNumber = getIntent().getIntExtra(LOGGER_TO_WAKEUP, -1);
		
		// Numbers below 5000, including the -1 default, skip the automatic wake-up. The user then
		// has to start the download by hand.
		if (selectedSerialNumber >= 5000) {
			// The wake-up check runs only with a connected Bluetooth device. Without one, the
			// serial number from the intent is ignored.
			if (isBluetoothDeviceConnected() == true) {
				ArrayList<AcousticLoggersWakeUpEventObject> selected = new ArrayList<AcousticLoggersWakeUpEventObject>(1);
				// The list holds just the one logger from the intent, and its serial number is
				// passed in both number positions.
				selected.add(new AcousticLoggersWakeUpEventObject(1,false,false,selectedSerialNumber,selectedSerialNumber));
				checkLoggerState(selected);
			}
		}
    }
    
    @Override
	public void onBackPressed() {
		// Going back is left to isClosingOK. The screen closes only when its callback reports
		// true; otherwise the user stays here.
		isClosingOK(new OnIsClosingOK() {
			
			@Override
			public void onIsClosingOkEvent(boolean newValue) {
				if (newValue == true) {
					// The qualified super call is needed because this runs inside an anonymous
					// class. It reaches the activity's own back handling rather than the
					// callback's.
					LoggerSetupActivity.super.onBackPressed();
				}
				
			}
		});
		
	}

	@Override
    protected void onStart() {
        super.onStart();
        // The shared DateUtils instance is pointed at this activity every time it starts.
        DateUtils.getInstance().setContext(this);
        
        if (viewFlipper != null) {
        	// Each start shows the first page, the online times, again. The button states are set
        	// to match, so exactly one page button is active.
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
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(Utility.getStringValue(this, R.string.context_menu_headline));
		// The copy entry is offered only once day times are present. Without them there is nothing
		// to copy.
		if (azDayTimes != null) {
			// Item id 10: copy the day times of the selected tile.
			menu.add(v.getId(), 10, 10, Utility.getStringValue(this, R.string.context_menu_copy));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu info is null for menus that do not come from an adapter view. Such items fall
		// through to the default handling.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (info != null) {
			switch (item.getItemId()) {

			// This id must match the item id given in onCreateContextMenu.
			case 10:
				// The position is the index of the long-pressed tile in the online time grid.
				copyDayTimes(info.position);
				return true;

			default:
				break;
			}

		}
		// Unknown item ids, and items without adapter info, go to the default handling.
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Callback for isClosingOK. A true value means the screen may close.
	 */
	private interface OnIsClosingOK {
		public void onIsClosingOkEvent(boolean value);
	}
}
