package de.zalderen.fast_connections.view.adapter;

import android.graphics.Bitmap;

/**
 * Entry of a GridViewAdapter. getItemType() returns one of the constants below, and each value
 * must be unique so that types stay distinguishable.
 */
public interface GridViewAdapterItem {
	/**
	 * -1 marks an item for the plain adapter and lies outside every group below.
	 */
	int LIST_ITEM_TYPE_RAW = -1;						//für normalen ViewAdapter
	/**
	 * Values 0 to 21 form the main menu group.
	 */
	int LIST_ITEM_TYPE_NEW = 0;							//i.allg. Anlegen der Verbindung
	int LIST_ITEM_TYPE_NETWORK = 1;						//Listenelement der Netzwerke
	int LIST_ITEM_TYPE_NETWORK_DEVICES = 2;				//Neues Listenelement Anzeigen der Netzwerk Geräte
	int LIST_ITEM_TYPE_ONLINE_TIMES = 3;				//Neues Listenelement Online Zeiten
	int LIST_ITEM_TYPE_SERVER_SETTINGS = 4;				//Neues Listenelement Server-Einstellungen
	int LIST_ITEM_TYPE_SCANN_FOR_DEVICES = 5;			//Neues Listenelement Neugeräte suchen
	int LIST_ITEM_TYPE_SYSTEM_SETTINGS = 6;				//Neues Listenelement Einstellungen
	int LIST_ITEM_TYPE_ROUTING = 7;						//Neues Listenelement Routing
	int LIST_ITEM_TYPE_AZ_LOGGER = 8;					//Neues Listenelement AS-Logger
	int LIST_ITEM_TYPE_FACTORY_SETTINGS = 9;			//Neues Listenelement Werkseinstellungen
	int LIST_ITEM_TYPE_APN_INFO = 10;					//Neues Listenelement APN Info`s

	/**
	 * 11 and 12 continue the main numbering. A new main entry has to use a value not already
	 * taken, currently 22 or higher below 100.
	 */
	int LIST_ITEM_TYPE_NETWORK_MASTER = 11;				//NEtzwerk-Kommunikation Service-Master
	int LIST_ITEM_TYPE_REPEATER_STATION = 12;			//NEtzwerk-Kommunikation Repeater Station
	/**
	 * 13 is separate from LIST_ITEM_TYPE_LOGGER_SETUP_WEEK_DAY (170), although both describe a
	 * weekday.
	 */
	int LIST_ITEM_TYPE_WEEK_DAY = 13;					//Wochentag

	int LIST_ITEM_TYPE_SERVICE_SETTINGS = 14;			//Services Einstellungen
	int LIST_ITEM_TYPE_FIRMWARE_UPDATE = 15;			//Firmware Einstellungen
	int LIST_ITEM_TYPE_CHANGE_DEVICE_ID = 16;			//Geräte ID-ändern
	int LIST_ITEM_TYPE_BACKUP_NETWORK = 17;				//Netzwerkkonfiguration sichern
	int LIST_ITEM_TYPE_RESTORE_NETWORK = 18;			//Netzwerkkonfiguration zurückspielen
	int LIST_ITEM_TYPE_TRANSMITTER_ON_DURATION = 19;	//Alle Sender eines Netzwerkes auf Sendedauer setzen
	int LIST_ITEM_TYPE_GPS = 20;						//GPS Daten
	int LIST_ITEM_TYPE_CREATE_LOG_FILE = 21;			//Erzeugen eine Statistikfile für das LogFile

	/**
	 * Values 100 to 113 are the settings and OAD group.
	 */
	int LIST_ITEM_TYPE_SETTINGS_AZA_PROGRAM_SETTINGS = 100; //Einstellungen App Settings
	int LIST_ITEM_TYPE_SETTINGS_WATER_CLOUD = 101;				//Einstellungen Water Cloud
	int LIST_ITEM_TYPE_SETTINGS_LOGGER_SETTINGS = 102;		//Einstellungen Drulo Logger
	int LIST_ITEM_TYPE_SETTINGS_LOGGER_UTILITIES = 103;		//Werkzeuge für Drulo Logger

	int LIST_ITEM_TYPE_AZA_OAD_PROGRAM_INFO = 104;			//Einstellungen für Programm info
	int LIST_ITEM_TYPE_AZA_OAD_DELETE_DATA = 105;			//Löschen Daten
	int LIST_ITEM_TYPE_AZA_OAD_LEAKE_STATE = 106;			//Debug View für Leake State
	int LIST_ITEM_TYPE_AZA_OAD_ADD_LOGGER = 107;			//Hinzufügen von Loggern
	int LIST_ITEM_TYPE_AZA_OAD_RECEPTION_BLOCKED = 108;		//Empfang gesperrt
	int LIST_ITEM_TYPE_AZA_OAD_DRIVE_BY_VIEW = 109;			//Darstelluung im Fahren Modus
	int LIST_ITEM_TYPE_AZA_OAD_GROUD_NOISE = 110;			//Erdgeräusche ein-, ausblenden
	int LIST_ITEM_TYPE_AZA_OAD_RADIO_SETTINGS = 111;		//Funk-Einstellungen
	int LIST_ITEM_TYPE_AZA_OAD_NEW_NETWORK_NUMBER = 112;	//Neue Netzwerknummer
	int LIST_ITEM_TYPE_AZA_OAD_CORRELATION_VIEW_MODE = 113;	//Korrelation-Modus

	/**
	 * Values 350 to 353 are reserved for device-specific firmware updates and are separate from 15
	 * and 131.
	 */
	int LIST_ITEM_TYPE_FIRMWARE_UPDATE_SERVICE_MASTER = 350; //Spezielles Firmware-Update für Service Master
	int LIST_ITEM_TYPE_FIRMWARE_UPDATE_LOGGER = 351; //Spezielles Firmware-Update für Logger
	int LIST_ITEM_TYPE_FIRMWARE_UPDATE_REPEATER = 352; //Spezielles Firmware-Update für Repeater
	int LIST_ITEM_TYPE_FIRMWARE_UPDATE_NETWORK_MASTER = 353; //Spezielles Firmware-Update für Network Master

	/**
	 * Values 130 to 140 are the logger settings group, and 170 to 178 the logger setup group.
	 */
	int LIST_ITEM_TYPE_LOGGER_SETTINGS_SETUP = 130; //Einstellungen Logger Setup
	int LIST_ITEM_TYPE_LOGGER_SETTINGS_FIRMWARE_UPDATE = 131; //Einstellungen Logger Firmware Update
	int LIST_ITEM_TYPE_LOGGER_SETTINGS_WAKE_UP = 132; //Einstellungen Logger Wake Up
	int LIST_ITEM_TYPE_LOGGER_SETTINGS_TEST_MEASUREMENT = 133; //Einstellungen Logger Test Measurement
	int LIST_ITEM_TYPE_LOGGER_SETTINGS_COMMUNICATION_TEST = 134; //Einstellungen Logger Communication Test
	int LIST_ITEM_TYPE_LOGGER_SETTINGS_PLAY_NOISE_FILE = 135; //Einstellungen Logger Play Noise File
	int LIST_ITEM_TYPE_LOGGER_SETTINGS_DOWNLOAD_NOISE_FILE = 136; //Einstellungen Logger Download Noise File
	int LIST_ITEM_TYPE_LOGGER_SETTINGS_CREATE_NEW_NOISE_FILE = 137; //NEu Erzeugen eines neuen Noise File
	int LIST_ITEM_TYPE_LOGGER_SETTINGS_TRANSMITTER =138; // Einstellung für Logger
	int LIST_ITEM_TYPE_LOGGER_SETTINGS_INFO = 139; //Logger Setub Info
	int LIST_ITEM_TYPE_LOGGER_SETTINGS_CHANGE_LORA_FREQUENCY_BAND = 140; //Logger Änderung des Lora-Frequenz Bandes

	int LIST_ITEM_TYPE_LOGGER_SETUP_WEEK_DAY = 170; //Wochentag
	int LIST_ITEM_TYPE_LOGGER_SETUP_AMPLIFICATION = 171; //Verstärkung
	int LIST_ITEM_TYPE_LOGGER_SETUP_TRANSMITTER_POWER = 172; //Sendeleistung
	int LIST_ITEM_TYPE_LOGGER_SETUP_SIGNAL_CHECK = 173; //Empfangüberprüfung
	int LIST_ITEM_TYPE_LOGGER_SETUP_TRANSMISSION_INTERVAL = 174; //Übertragungsintervall
	int LIST_ITEM_TYPE_LOGGER_SETUP_TIME = 175; //Zeit einstellen
	int LIST_ITEM_TYPE_LOGGER_SETUP_DATE = 176; //Datum einstellen
	int LIST_ITEM_TYPE_LOGGER_SETUP_DAY_LIGHT_SAVING_TIME = 177; //Sommerzeir einstellen
	int LIST_ITEM_TYPE_LOGGER_SETUP_NIGHT_MEASURE_TIME = 178; //Night Measure Time einstellen

	/**
	 * The Drulo group uses 500 and 510 to 517. The lines are not in numeric order: 511 comes
	 * before 510.
	 */
	int LIST_ITEM_TYPE_SETTINGS_DRULO_SETTINGS = 500;		//Drulo Einstellungen
	int LIST_ITEM_TYPE_SETTINGS_DRULO_SYSTEM_TIME = 511;		//Drulo Zeiteinstellungen
	int LIST_ITEM_TYPE_SETTINGS_DRULO_LANGUAGE = 510;		//Drulo Spracheinstellungen
	int LIST_ITEM_TYPE_SETTINGS_DRULO_INFO = 512;			//Drulo Info
	int LIST_ITEM_TYPE_SETTINGS_DRULO_STOP_MEASURMENTS = 513;		//Stopt der Drulo Live Messung
	int LIST_ITEM_TYPE_SETTINGS_DRULO_ERASE_RAM = 514;		//Löscht den Drulo RAM
	int LIST_ITEM_TYPE_SETTINGS_DRULO_CALIBRATE = 515;		//Drulo Kallibrieren
	int LIST_ITEM_TYPE_SETTINGS_DRULO_FACTORY_SETTINGES = 516;		//Drulo Werkseinstellungen
	int LIST_ITEM_TYPE_SETTINGS_DRULO_PRESSURE_SETTINGS = 517;		//Druck Einstellungen Drulo ZKM

	/**
	 * Values 600 to 602 are the HS logger LoRa group.
	 */
	int LIST_ITEM_TYPE_SETTINGS_HS_LOG_LORA_SETTINGS = 600;		//Listitem HS-Logger Lora Settings
	int LIST_ITEM_TYPE_SETTINGS_HS_LOG_LORA_CONNECTION_TEST = 601;		//Listitem HS-Logger Lora Settings - Connection Test
	int LIST_ITEM_TYPE_SETTINGS_HS_LOG_LORA_CLOUD_TEST = 602;		//Listitem HS-Logger Lora Settings - Cloud Test

	/**
	 * Values 250 to 256 are the service settings group. 251 is listed before 250.
	 */
	int LIST_ITEM_TYPE_SERVICE_SETTINGS_SET_CALIBRATION_VALUE = 251;		//Platz für Korrelations Kallibrierung
	int LIST_ITEM_TYPE_SERVICE_SETTINGS_CHANGE_NETWORK_NUMBER = 250;		//Service Setting für den AS File Transfer, Ändere die Network Nummer
	int LIST_ITEM_TYPE_SERVICE_SETTINGS_READ_EEPROM = 252;					//Service Setting für den AS File Transfer, Lese Logger Verstärkung, Sendeleistung, Hauptgruppe, ...
	int LIST_ITEM_TYPE_SERVICE_SETTINGS_READ_LOG_FILE = 253;				//Service Setting für den AS File Transfer
	int LIST_ITEM_TYPE_SERVICE_SETTINGS_READ_NOISE_VALUES = 254;			//Service Setting für den AS File Transfer
	int LIST_ITEM_TYPE_SERVICE_SETTINGS_ERASE_EEPROM = 255;					//Service Setting Erase EEPROM
	int LIST_ITEM_TYPE_SERVICE_SETTINGS_READ_LOGGER_INFO = 256;					//Service Setting für den AS File Transfer

	/**
	 * Values 190 to 193 are the correlation group.
	 */
	int LIST_ITEM_TYPE_CORRELATION_LOAD = 190;
	int LIST_ITEM_TYPE_CORRELATION_READ = 191;
	int LIST_ITEM_TYPE_CORRELATION_WRITE = 192;
	int LIST_ITEM_TYPE_CORRELATION_SEND = 193;

	/**
	 * GridViewAdapter reads the description, image and loading flag only in getView, so changes
	 * made through updateDescription or updateImage appear only after the adapter redraws.
	 */
	String getDescription();
	void updateDescription(String description);
	Bitmap getImage();
	void updateImage(Bitmap image);
	int getItemType();
	Object getObject();
	/**
	 * When true, GridViewAdapter starts its loading animation on the image if one has been set.
	 */
	boolean isLoadingAnimationShown();
}
