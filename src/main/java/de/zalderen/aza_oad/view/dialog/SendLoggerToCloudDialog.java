/*
 * Shows a dialog that lists acoustic loggers or recorded wave files and uploads them by HTTP POST
 * to the cloud account stored in preferences. Results are sorted into a failed list and a sent
 * list on a three-page flipper. The send button dispatches each item by type and posts its request
 * through a Handler with a listener bound to that item. A wave file takes two requests: an info
 * request, then a data request chained from the info reply. The listener parses the server reply,
 * files the item and lowers threadCount, the number of replies still awaited; at zero the dialog
 * flips to the failed or sent page and closes the progress dialog, whose maximum comes from
 * processorMultiplier.
 */
package de.zalderen.aza_oad.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.zalderen.artprogressdialog.model.SweetAlertDialogProgressBarHandler;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.device.AzLoggerExportWrapper;
import de.zalderen.aza_oad.model.device.adapter.SendingListAdapter;
import de.zalderen.aza_oad.model.device.adapter.SendingListItem;
import de.zalderen.aza_oad.model.wav.WaterCloudWaveFile;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.WaterCloudAccount;
import de.zalderen.fast_connections.model.crypto.Rc4;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;
import de.zalderen.fast_connections.model.net.NetworkConnection;
import de.zalderen.fast_connections.model.net.NetworkConnectionPost;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

public class SendLoggerToCloudDialog extends Dialog implements View.OnClickListener {

	/**
	 * Progress steps per item: a logger counts one step when queued and one when its reply
	 * arrives.
	 */
	private static final int PROCESSOR_MULTIPLIER_LOGGER = 2;
	/**
	 * A wave file counts one step when queued plus one for each of its two replies, info and data.
	 */
	private static final int PROCESSOR_MULTIPLIER_WAVE = 3;

	/**
	 * Process IDs tag each request so the shared listener can tell which upload step a reply
	 * belongs to.
	 */
	private static final int PROCESS_ID_TRANSFER_LOGGER = 10;
	private static final int PROCESS_ID_TRANSFER_WAVE_FILE_INFO = 20;
	private static final int PROCESS_ID_TRANSFER_WAVE_FILE_DATA = 30;

	private String listTitleOne;
	private String listTitleTwo;
	private String listTitleThree;

	/**
	 * Replies still awaited. handleListOnButtonClick sets it to one per logger or two per wave
	 * file, and decrementThreadCount lowers it under lockThreadCount.
	 */
	private long threadCount;
	/**
	 * Upload endpoints built in init from the stored account. They stay null when no account is
	 * stored, and in that case the send button is disabled.
	 */
	private String loggerToCloudURI;
	private String waveInfoToCloudURI;
	private String waveDataToCloudURI;
	private WaterCloudAccount wcAccount;

	private final Object lockThreadCount = new Object();
	private final Object progressBarHandlerMutex = new Object();

	/**
	 * Set by the constructor to the logger or wave value and used to size the progress bar.
	 */
	private int processorMultiplier;

	private ViewFlipper viewFlipper;
	private TextView nextTextView;
	private TextView perviousTextView;
	private TextView titelTextView;
	private ListView sentObjectsListView;
	private ListView sendingFailedObjectsListView;


	private Button sendLoggerButton;
	private Button closeButton;
	/**
	 * Items given to the constructor. sentList and sendingFailedList are only created when the
	 * first reply of each kind is filed.
	 */
	private ArrayList<SendingListItem> notSentList;
	private ArrayList<SendingListItem> sentList;
	private ArrayList<SendingListItem> sendingFailedList;
	private SendingListAdapter sentObjectsAdapter;
	private SendingListAdapter sendingFailedObjectsAdapter;
	private SweetAlertDialogProgressBarHandler progressBarHandler;
	private Handler httpSendingHandler;

	private Animation inFromLeftAnimation;
	private Animation inFromRightAnimation;
	private Animation outToLeftAnimation;
	private Animation outToRightAnimation;

	/**
	 * Shared setup for both public constructors: hides the soft keyboard and allows cancel, which
	 * init turns off again when the layout has a close button.
	 */
	private SendLoggerToCloudDialog(Context context){
		super(context, R.style.AppTheme_Dialog_No_title);
		if (this.getWindow()!=null)this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.setCancelable(true);
	}

	/**
	 * Builds the pending list from loggers, skipping null loggers and those without a receiver
	 * date. Each item shows its number and the formatted receiver time, and init then lays out the
	 * dialog.
	 */
	public SendLoggerToCloudDialog(Context context, AcousticLogger[] loggerArray){
		this(context);
		if(loggerArray != null && loggerArray.length > 0){
			// DateUtils needs a context before formatDateTime is called below.
			if(!DateUtils.getInstance().isContextSet()){
				DateUtils.getInstance().setContext(context);
			}
			notSentList = new ArrayList<>();
			Date receiverTime;
			String time;
			for (AcousticLogger logger : loggerArray) {
				if (logger != null && logger.getDateTimeReciver() != null){
					receiverTime = logger.getDateTimeReciver();
					if (receiverTime == null)time = "";
					else time = DateUtils.getInstance().formatDateTime(receiverTime.getTime());

					// -999 marks a logger without network number
					if(logger.getNetworkNumber() == -999L){
						notSentList.add(new SendingListItem(logger, String.valueOf(logger.getSerialNumber()), time));
					}
					else{
						notSentList.add(new SendingListItem(logger, String.valueOf(logger.getNetworkNumber()), time));
					}
                }
            }
        }
        else notSentList = new ArrayList<>();

		this.processorMultiplier = PROCESSOR_MULTIPLIER_LOGGER;
		init(context);
	}


    /**
     * Builds the pending list from wave files, keeping only non-null files with a positive
     * measuring time, each labelled with its logger network number.
     */
    public SendLoggerToCloudDialog(Context context, WaterCloudWaveFile[] waterCloudWaveFiles){
        this(context);
        if(waterCloudWaveFiles != null && waterCloudWaveFiles.length > 0){
			if(!DateUtils.getInstance().isContextSet()){
				DateUtils.getInstance().setContext(context);
			}
			notSentList = new ArrayList<>();
            String time;
            for (WaterCloudWaveFile waveFile : waterCloudWaveFiles) {
                if (waveFile != null && waveFile.getMeasuringTime() > 0) {
                    time = DateUtils.getInstance().formatDateTime(waveFile.getMeasuringTime());
                    notSentList.add(new SendingListItem(waveFile, String.valueOf(waveFile.getLoggerNetworkNumber()), time));
                }
            }
        }
        else notSentList = new ArrayList<>();

        this.processorMultiplier = PROCESSOR_MULTIPLIER_WAVE;
        init(context);
        
    }

	/**
	 * Must run after notSentList is set, because the pending list view's adapter is bound to that
	 * list here.
	 */
	private void init(final Context context){
		this.setContentView(R.layout.dialog_send_logger_to_cloud);

		// The progress dialog is created only once, with the wait title and the server
		// communication message.
		if(progressBarHandler == null){
			progressBarHandler = new SweetAlertDialogProgressBarHandler();
			progressBarHandler.setMessage(context,
					Utility.getStringValue(context, R.string.pc_dialog_titel_wait),
					Utility.getStringValue(context, R.string.pc_dialog_message_server_communication));
		}

		wcAccount = PreferenceManager.getInstance().getWaterCloudAccount();
		if(wcAccount != null){
			loggerToCloudURI = "http://" + wcAccount.getHostName() + wcAccount.getHostPath() +"/" + wcAccount.getInsertScript() + ".php";
			waveInfoToCloudURI = "http://" + wcAccount.getHostName() + wcAccount.getHostPath() +"/" + wcAccount.getWaveInfoScript() + ".php";
			waveDataToCloudURI = "http://" + wcAccount.getHostName() + wcAccount.getHostPath() +"/" + wcAccount.getWaveDataScript() + ".php";
		}

		// Created on the thread running the constructor, so posted sends run on that thread's
		// Looper.
		httpSendingHandler = new Handler();
		listTitleOne = Utility.getStringValue(getContext(), R.string.sending_logger_list_titel_one);
		listTitleTwo = Utility.getStringValue(getContext(), R.string.sending_logger_list_titel_two);
		listTitleThree = Utility.getStringValue(getContext(), R.string.sending_logger_list_titel_three);

		closeButton = (Button) findViewById(R.id.bt_send_logger_to_cloud_close);
		if(closeButton != null){
			// With a close button, back and outside touches no longer close the dialog; it closes
			// only through that button.
			this.setCancelable(false);
			closeButton.setOnClickListener(this);
		}

		sendLoggerButton = (Button) findViewById(R.id.bt_send_logger_to_cloud_send);
		if(sendLoggerButton != null){
			sendLoggerButton.setOnClickListener(this);
			// Without a stored account there are no endpoints, so sending stays disabled.
			if(wcAccount == null){
				sendLoggerButton.setEnabled(false);
			}
		}

		viewFlipper = (ViewFlipper)findViewById(R.id.vf_send_logger_to_cloud_flipper);
		ListView sendListView = (ListView) findViewById(R.id.lv_send_logger_to_cloud_logger);
		if(sendListView != null){
			SendingListAdapter logerListAdapter = new SendingListAdapter(getContext(), notSentList);
			sendListView.setAdapter(logerListAdapter);
		}
		sentObjectsListView = (ListView) findViewById(R.id.lv_send_logger_to_cloud_logger_sent);
		sendingFailedObjectsListView = (ListView) findViewById(R.id.lv_send_logger_to_cloud_logger_fail);
		perviousTextView = (TextView) findViewById(R.id.tv_send_logger_to_cloud_previous);
		if(perviousTextView != null){
			perviousTextView.setOnClickListener(this);
		}
		nextTextView = (TextView) findViewById(R.id.tv_send_logger_to_cloud_next);
		if(nextTextView != null){
			nextTextView.setOnClickListener(this);
		}
		titelTextView = (TextView) findViewById(R.id.tv_send_logger_to_cloud_titel);
		if(titelTextView != null){
			titelTextView.setText(listTitleOne);
		}
		inFromLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.in_from_left);
		inFromRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.in_from_right);
		outToLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.out_to_left);
		outToRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.out_to_right);

		// Retitles the dialog after a flip: child 0 is the pending list, 1 the failed list and 2
		// the sent list.
		Animation.AnimationListener animationListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				int displayChild = viewFlipper.getDisplayedChild();
				if(titelTextView != null){
					switch (displayChild){
						case 0: titelTextView.setText(listTitleOne);
							break;
						case 1: titelTextView.setText(listTitleTwo);
							break;
						case 2: titelTextView.setText(listTitleThree);
							break;
						default: break;
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		};
		// Only the two in-animations carry the listener, which is enough because each flip in
		// onClick sets exactly one of them.
		if(inFromLeftAnimation != null && inFromRightAnimation != null){
			inFromLeftAnimation.setAnimationListener(animationListener);
			inFromRightAnimation.setAnimationListener(animationListener);
		}
	}


	/**
	 * Compares the clicked view's id in each branch, so one listener serves all four controls.
	 */
	@Override
	public void onClick(View v) {
		if(closeButton != null && closeButton.getId() == v.getId()){
			this.dismiss();
		}
		// Sending needs a connection. When an earlier run left failures, the user chooses between
		// resending only the failed items (yes) and the whole pending list (no).
		if (sendLoggerButton != null && sendLoggerButton.getId() == v.getId() && checkNetworkState()) {
			if (sendingFailedList != null && sendingFailedList.size() > 0){
				String yes = Utility.getStringValue(getContext(), R.string.button_yes);
				String no = Utility.getStringValue(getContext(), R.string.button_no);
				String title = Utility.getStringValue(getContext(), R.string.pc_dialog_titel_attention);
				String message = Utility.getStringValue(getContext(), R.string.import_watercloud_not_all_logger_sended);
				SweetAlertDialogFactory.showWarningYesNoDialog(getContext(), title, message, yes, no,new SweetAlertDialogFactory.OnYesNoClickListener() {
					@Override
					public void onClick(SweetAlertDialog dialog, int which) {
						if(which == DialogInterface.BUTTON_POSITIVE){
							sendButtonClick(true);
						}
						else{
							sendButtonClick(false);
						}
					}
				});
			}
			else{
				sendButtonClick(false);
			}
		}
		if (perviousTextView != null && perviousTextView.getId() == v.getId()) {
			if ( viewFlipper != null ){
				viewFlipper.setInAnimation(inFromLeftAnimation );
				viewFlipper.setOutAnimation(outToRightAnimation);
				viewFlipper.showNext ();
			}
		}
		if (nextTextView != null && nextTextView.getId() == v.getId()) {
			if ( viewFlipper != null ){
				viewFlipper.setInAnimation(inFromRightAnimation);
				viewFlipper.setOutAnimation(outToLeftAnimation);
				viewFlipper.showPrevious();
			}
		}
	}


	private boolean checkNetworkState(){
		return NetworkConnection.isNetworkConnected(getContext());
	}

	/**
	 * Chooses which items to upload and clears the result lists first. Both branches do nothing
	 * when no account is stored or the chosen list is empty.
	 */
	private void sendButtonClick(boolean listIsfail){
        if(listIsfail){
            if(wcAccount != null && sendingFailedList != null && sendingFailedList.size() > 0){
                // The copy is taken before the failed adapter is cleared, so the resend loop has
                // its own list while this run's failures refill sendingFailedList.
                ArrayList<SendingListItem> notSendedList = new ArrayList<>(sendingFailedList);
                if(sendingFailedObjectsAdapter != null){
                    sendingFailedObjectsAdapter.clear();
                }
                handleListOnButtonClick(notSendedList);
            }
        }
        else{
            if(wcAccount != null && notSentList != null && notSentList.size() > 0){
                // A full resend clears both result lists so that they show only this run's
                // outcome.
                if(sentObjectsAdapter != null){
                    sentObjectsAdapter.clear();
                }
                if(sendingFailedObjectsAdapter != null){
                    sendingFailedObjectsAdapter.clear();
                }
                handleListOnButtonClick(notSentList);
            }
        }
	}

	/**
	 * Sets threadCount and the progress maximum, shows the progress dialog, then dispatches each
	 * item by type. Items that fail before any request return 2, which is taken off the open
	 * count; if the count ends at zero or below, the dialog is dismissed here. Example: three
	 * loggers give a maximum of 6 and threadCount 3; if none has a recent level, 6 minus 3 times 2
	 * is 0, so the dialog closes.
	 */
	private void handleListOnButtonClick(ArrayList<SendingListItem> itemList ){
		int openProgressThreadCount = 0;
		Date connectionTimeStamp = new Date();
		Iterator<SendingListItem> iterator = itemList.iterator();
		openProgressThreadCount = itemList.size()*this.processorMultiplier;
		if(this.processorMultiplier == PROCESSOR_MULTIPLIER_WAVE){
			// A wave file awaits two replies, info and data; a logger awaits one.
			threadCount = itemList.size()*2;
		}
		else{
			threadCount = itemList.size();
		}
		// The progress dialog is shown only when there is at least one item.
		if (iterator.hasNext()){
			showProgressBarHandler(openProgressThreadCount);
		}
			while (iterator.hasNext()){

            SendingListItem sendingObjekt = iterator.next();

            if(sendingObjekt.getRealItem() instanceof AcousticLogger){
				openProgressThreadCount = openProgressThreadCount -handleAcousticLogger(connectionTimeStamp, sendingObjekt);

            }
			else if(sendingObjekt.getRealItem() instanceof WaterCloudWaveFile){
				openProgressThreadCount = openProgressThreadCount - handleWaterCloudWaveFile(sendingObjekt);
			}
		}

        if(openProgressThreadCount <= 0){
            dismissProgressBarHandler();
        }

	}

	/**
	 * Queues one logger upload if the logger has a level dated within 30 days of
	 * connectionTimeStamp and the export wrapper can build its payload, then returns 0. Otherwise
	 * it files the logger as failed at once, releases its threadCount slot and returns 2.
	 */
	private int handleAcousticLogger(Date connectionTimeStamp, final SendingListItem sendingObjekt) {
		Context con = getContext();
		final String wraterForWC;
		AcousticLogger logger = (AcousticLogger) sendingObjekt.getRealItem();
		// All loggers in one run are checked and wrapped against the same timestamp, taken in
		// handleListOnButtonClick.
		if (logger != null && haseValidLevel(logger.getLevel(), connectionTimeStamp, 30)){
			wraterForWC = AzLoggerExportWrapper.wrappLoggerForWaterCloud(logger, wcAccount, connectionTimeStamp);
			if(wraterForWC != null){
				// One progress step for queueing; the decrementThreadCount call for the reply adds
				// the second.
				incrementProgressBarHandler(1);
				httpSendingHandler.postAtTime(new Runnable() {

					@Override
					public void run() {
						sendDataToWatercloud(getOnNetworkConnectionEventListener(sendingObjekt),
								PROCESS_ID_TRANSFER_LOGGER ,
								loggerToCloudURI,
								wraterForWC,
								false);
					}
				}, 500);

			}
			else{
				incrementProgressBarHandler(2);
				decrementThreadCount();
				String message = Utility.getStringValue(con, R.string.import_watercloud_wrong_data_format);
				Exception ex = new Exception(message);
				// The state string has the same pipe-separated four-field shape as a server reply,
				// with the status in the last field.
				addObjectToFailList(sendingObjekt, ex, "0|0|0|"+"NOT_PARSABLE");
				return 2;
			}
		}
		else{
			incrementProgressBarHandler(2);
			decrementThreadCount();
			String message = Utility.getStringValue(con, R.string.import_watercloud_no_pegal_values);
			addObjectToFailList(sendingObjekt, null, message);
			return 2;
		}
		return 0;
	}

	/**
	 * Starts a wave upload with the info request only; the listener sends the data request once
	 * the info reply reports success. A null item is filed as failed and returns 2.
	 */
	private int handleWaterCloudWaveFile(final SendingListItem sendingObject){
		final WaterCloudWaveFile wavFile  = (WaterCloudWaveFile) sendingObject.getRealItem();
		if(wavFile != null){
			incrementProgressBarHandler(1);
			httpSendingHandler.postAtTime(new Runnable() {
				
				@Override
				public void run() {
					sendDataToWatercloud(getOnNetworkConnectionEventListener(sendingObject), 
											PROCESS_ID_TRANSFER_WAVE_FILE_INFO, 
											waveInfoToCloudURI, 
											wavFile.getParameterInfoString(),
											false);
				}
			}, 500);
		}
		else{
			incrementProgressBarHandler(2);
			decrementThreadCount();
			String message = Utility.getStringValue(getContext(), R.string.import_watercloud_no_noise_file);
			addObjectToFailList(sendingObject, null, message);
			return 2;
		}
		return 0;
	}

	/**
	 * Returns true when one of the levels, taken in reverse of their natural order, is dated after
	 * catualDate minus validDays. At most validDays plus 7 levels are checked, because the break
	 * test runs after each check and i starts at 0; with validDays 30 that is 37. A null date or a
	 * null or empty map gives false.
	 */
	private boolean haseValidLevel(HashMap<LevelDate, AzLoggerLevel> levelList, Date catualDate, int validDays ){
		GregorianCalendar calendar;
		if(catualDate != null && levelList != null && levelList.size() > 0){
			int i = 0;
			calendar = new GregorianCalendar();
			calendar.setTime(catualDate);
			// Example: for a catualDate on the 31st of a 31-day month and validDays 30, the cutoff
			// is the 1st of that month.
			calendar.add(Calendar.DAY_OF_MONTH, validDays*-1);
			ArrayList<AzLoggerLevel> levelArray = new ArrayList<>(levelList.values());
			Collections.sort(levelArray);
			Collections.reverse(levelArray);
			for(AzLoggerLevel level : levelArray){
				if (level != null && calendar.getTime().before(level.getLevelDate())) return  true;
				if (i > (validDays+5))	break;
				i++;
			}
		}
		return false;
	}

	/**
	 * Posts parameter as the single param field to uriString, tagged with processID. The binary
	 * variant passes the fixed codings 17 and 34. Otherwise both codings come from the account, so
	 * wcAccount must be non-null here.
	 */
	private synchronized void sendDataToWatercloud(NetworkConnectionPost.OnNetworkConnectionEventListener onNetworkConnectionEventListener, int processID, String uriString, String parameter, boolean useBinaryRead){
		NetworkConnectionPost connectionPost = null;
		if(useBinaryRead){
			connectionPost = new NetworkConnectionPost(17, 34, onNetworkConnectionEventListener);
		}
		else{
			connectionPost = new NetworkConnectionPost(wcAccount.getNetworkConnectionCoding(), wcAccount.getNetworkConnectionCoding(), onNetworkConnectionEventListener);
		}
		connectionPost.setUriString(uriString);
		connectionPost.putParameter("param", parameter);
		connectionPost.setProcessID(processID);
		connectionPost.execute();
	}

	/**
	 * Creates the failed list and binds its adapter on first use, which needs the failed list view
	 * from the layout. The stored copy keeps the item's first text and shows processState, plus
	 * the exception when one is given.
	 */
	private synchronized void addObjectToFailList(SendingListItem sendedObject, Exception ex, String processState){
		if (sendingFailedList == null) {
			sendingFailedList = new ArrayList<>();
			sendingFailedObjectsAdapter = new SendingListAdapter(getContext(), sendingFailedList);
			sendingFailedObjectsListView.setAdapter(sendingFailedObjectsAdapter);
		}
		if(ex == null){
			sendingFailedList.add(new SendingListItem(sendedObject.getRealItem(), sendedObject.getInfoTextOne(), processState));
			sendingFailedObjectsAdapter.notifyDataSetChanged();
		}
		else{
			sendingFailedList.add(new SendingListItem(sendedObject.getRealItem(), ex, sendedObject.getInfoTextOne(), processState));
			sendingFailedObjectsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Creates the sent list and binds its adapter on first use, then stores a copy of the item
	 * showing processState.
	 */
	private synchronized void addObjectToSendingList(SendingListItem sendedObject, String processState){
		if (sentList == null) {
			sentList = new ArrayList<>();
			sentObjectsAdapter = new SendingListAdapter(getContext(), sentList);
			sentObjectsListView.setAdapter(sentObjectsAdapter);
		}
		sentList.add(new SendingListItem(sendedObject.getRealItem(), sendedObject.getInfoTextOne(), processState));
		sentObjectsAdapter.notifyDataSetChanged();
	}

	private void incrementThreadCount(){
		synchronized(lockThreadCount){
			threadCount++;
		}
	}

	/**
	 * Releases one awaited reply and advances the progress bar one step. When no reply is left, it
	 * shows the failed page if any item failed, else the sent page, and closes the progress
	 * dialog.
	 */
	private void decrementThreadCount(){
		synchronized (lockThreadCount) {
			threadCount--;
			incrementProgressBarHandler(1);
		} 
		if(threadCount <= 0){
			if(sendingFailedList != null && sendingFailedList.size() > 0 && viewFlipper != null){
				viewFlipper.setDisplayedChild(1);
				titelTextView.setText(listTitleTwo);
			}
			else if(sentList != null && sentList.size() > 0 && viewFlipper != null){
				viewFlipper.setDisplayedChild(2);
				titelTextView.setText(listTitleThree);
			}
			dismissProgressBarHandler();
		}
	}

	/**
	 * Builds a listener bound to one item; the chained data request gets a fresh listener for the
	 * same item. Every reply ends in the finally block, so each reply releases at least one
	 * threadCount slot whatever branch it takes.
	 */
	private synchronized NetworkConnectionPost.OnNetworkConnectionEventListener getOnNetworkConnectionEventListener(final SendingListItem sendedObject){
		final Context con = getContext();
		return new NetworkConnectionPost.OnNetworkConnectionEventListener() {
			
			@Override
			public void onNetworkConnectionFinishedEvent(int processID, String decodedString) {
				// a failed wave file info step also releases the count of the skipped data step
				boolean releaseLocefromWaveFile = false;
				try{
					// The reply is split on | between the rsSet tags, and the fourth field carries
					// the status.
					ArrayList<String> dateResult = NetworkConnectionPost.getParesedDataFromString(decodedString, "\\|", "<rsSet>", "</rsSet>");
					if(dateResult != null && dateResult.size() >= 4){
						String resultString = dateResult.get(3);
						// ENTRY_EXISTS is tested separately because its text also contains
						// INSERT_OK.
						if (resultString.contains("INSERT_OK") && !resultString.contains("INSERT_OK_ENTRY_EXISTS")) {
							if (processID == PROCESS_ID_TRANSFER_WAVE_FILE_INFO) {
								WaterCloudWaveFile wavFile  = (WaterCloudWaveFile) sendedObject.getRealItem();
								// With coding 34, the uuid and user id are RC4-encoded and
								// Base64-wrapped and the request uses the binary variant;
								// otherwise they are sent as plain text. In both cases the three
								// fields are joined with <||>, and the wave bytes go as Base64
								// text.
								if(wcAccount.getNetworkConnectionCoding() == 34) {
									String uuid = new String(Base64.encode(Rc4.getEncodedString(wavFile.getUuid()).getBytes(), Base64.DEFAULT));
									String jsdu = uuid + "<||>";
									jsdu = jsdu + new String(Base64.encode(Rc4.getEncodedString(wavFile.getJoomlaSuperUserID()).getBytes(), Base64.DEFAULT)) + "<||>";
									jsdu = jsdu + new String(Base64.encode(wavFile.getWaveData(), Base64.DEFAULT));
									sendDataToWatercloud(getOnNetworkConnectionEventListener(sendedObject), PROCESS_ID_TRANSFER_WAVE_FILE_DATA, waveDataToCloudURI, jsdu, true);
								}else {
									String jsdu = wavFile.getUuid() + "<||>";
									jsdu = jsdu + wavFile.getJoomlaSuperUserID() + "<||>";
									jsdu = jsdu + new String(Base64.encode(wavFile.getWaveData(), Base64.DEFAULT));
									sendDataToWatercloud(getOnNetworkConnectionEventListener(sendedObject), PROCESS_ID_TRANSFER_WAVE_FILE_DATA, waveDataToCloudURI, jsdu, false);
								}
							} else {
								// A logger reply or a wave data reply completes the item, so it
								// goes to the sent list.
								String statutString = Utility.getStringValue(con, R.string.import_watercloud_insert_data_ok);
								addObjectToSendingList(sendedObject, statutString);
							}
						}
						else if (resultString.contains("INSERT_OK_ENTRY_EXISTS")) {
							// An existing entry counts as sent but is labelled with the insert
							// error text; for a wave info reply, no data request follows.
							String statutString = Utility.getStringValue(con, R.string.import_watercloud_error_insert_data);
							addObjectToSendingList(sendedObject, statutString);
							if (processID == PROCESS_ID_TRANSFER_WAVE_FILE_INFO) releaseLocefromWaveFile = true;
						}
						else {
							// The raw reply, without its tags, is shown as the failed item's
							// state.
							decodedString = decodedString.replace("<rsSet>", "");
							decodedString = decodedString.replace("</rsSet>", "");
							String message = Utility.getStringValue(con, R.string.import_watercloud_error_processing_data);
							Exception ex = new Exception(message);
							addObjectToFailList(sendedObject, ex, decodedString);
							if (processID == PROCESS_ID_TRANSFER_WAVE_FILE_INFO) releaseLocefromWaveFile = true;
						}
					}
					else{
						String message = Utility.getStringValue(con, R.string.import_watercloud_wrong_data_format);
						Exception ex = new Exception(message);
						addObjectToFailList(sendedObject, ex, "0|0|0|"+"INSERT_NOT_OK");
						if (processID == PROCESS_ID_TRANSFER_WAVE_FILE_INFO) releaseLocefromWaveFile = true;
					}
				}finally{
					// Without the second release, threadCount could never reach zero and the
					// progress dialog would stay open.
					if(releaseLocefromWaveFile){
						decrementThreadCount();
						decrementThreadCount();
					}
					else{
						decrementThreadCount();
					}
				}
			}
			
			@Override
			public void onNetworkConnectionFailEvent(int myProcessID, Exception ex) {
				// A failed info request also releases the data step's slot, since no data request
				// will be sent.
				if(myProcessID != PROCESS_ID_TRANSFER_WAVE_FILE_INFO){
					decrementThreadCount();
				}
				else{
					decrementThreadCount();
					decrementThreadCount();
				}
				addObjectToFailList(sendedObject, ex, "0|0|0|"+"INSERT_NOT_OK");
			}
		};
	}

	/**
	 * The three progress methods serialize access to the shared progress dialog through
	 * progressBarHandlerMutex.
	 */
	public void showProgressBarHandler(int maxValue){
		synchronized(progressBarHandlerMutex){
			progressBarHandler.showProcessBarDialog(maxValue);
		}
	}
	
	public void dismissProgressBarHandler(){
		synchronized(progressBarHandlerMutex){
			progressBarHandler.dismissProcessBarDialog();
		}
	}
	
	public void incrementProgressBarHandler(int value){
		synchronized(progressBarHandlerMutex){
			progressBarHandler.incrementProgressBy(value);
		}
	}
}
