/*
 * Runs drive-by reception of acoustic loggers over a Bluetooth connection and shows a fading icon
 * while reception is on. startLoggerReceiving registers the activity with the Bluetooth connection
 * and the real-time dispatcher. Raw buffers arriving in asynchronousDataEvent are copied and
 * posted to the RealTimeReceivingHandler singleton, which calls onRealTimeReceiverMessageEvent. A
 * received logger passes an optional database check, is saved or updated on a background task, and
 * is then shown in the receive dialog, optionally with a beep. The dispatcher's start, stop and
 * failure callbacks keep the running flag and listener registrations in step, while onResume and
 * onPause create and clear the dialog, icon and container held in static fields.
 */
package de.zalderen.aza_oad.view.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.RealTimeReceivingHandler;
import de.zalderen.aza_oad.model.bluetooth.BluetoothRealTimeDispatcher;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.aza_oad.view.dialog.DialogReceivedLogger;
import de.zalderen.fast_connections.model.Exceptions.DetailExceptionMessage;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.ExceptionWrapper;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.bluetooth.InterfaceBluetoothAsynchronousEventListener;
import de.zalderen.fast_connections.model.bluetooth.InterfaceBluetoothDispatcherStates;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;

/**
 *         Diese Klasse stellt die Grundlage für Activity´s bereit die das
 *         empfangen von Loggern per DriveBy ermöglichen
 */
public abstract class AbstractDriveByActivity extends AbstractBluetoothActivity
		implements InterfaceBluetoothDispatcherStates,
		InterfaceBluetoothAsynchronousEventListener,
		RealTimeReceivingHandler.OnRealTimeReceiverMassageEventListener {

	/**
	 * Konstanten zum setzen der Position an der das {@link Icon
	 * Empfangen-Gestartet-Icon}
	 */
	public static final int RECEIVING_ICON_TOP_CENTER = 0, RECEIVING_ICON_BOTTOM_RIGHT = 1,
			RECEIVING_ICON_BOTTOM_CENTER = 2;
	/**
	 * Shared by every instance and created once with the class; plays on the alarm stream at
	 * volume 100.
	 */
	private static final ToneGenerator RECEIVE_PIP = new ToneGenerator(AudioManager.STREAM_ALARM, 100);

	/**
	 * The icon view, its animation and its layout parameters are static, so they outlive a single
	 * activity until onPause clears the view and container.
	 */
	private static ImageView recivingStartedImageView;
	private static Animation fadeInAnimation;
	/**
	 * onPause sets this to -9999, which tells viewLoggerReceivingIcon not to look up a container
	 * until setMainFrameLayoutID is called again.
	 */
	private static int mainFrameLayoutID;
	private static RelativeLayout.LayoutParams mainFrameLayoutParameterRight;

	/**
	 * Created in each onResume and set to null in onPause; showAndAddLogger checks it before
	 * starting and after finishing its background work.
	 */
	private static DialogReceivedLogger infoReceiveDialog;
	/**
	 * Set only through setLoggerReceivingRunning, from the dispatcher callbacks, and read under
	 * loggerRunningMutex.
	 */
	private boolean loggerReceivingRunning;
	/**
	 * Loaded from preferences when reception starts, toggled by a long click on the icon, and read
	 * when a logger has been processed.
	 */
	private static boolean acousticSignalOn;

	/**
	 * Dies ist das {@link ViewGroup Container Layout} für die {@link View
	 * Views} welche innerhalb der {@link Activity Activity Klasse} benötigt
	 * werden.
	 * 
	 */
	protected static RelativeLayout mainFrameLayout;

	/**
	 * Read only when the icon view is built, so a change takes effect only after onPause has
	 * cleared the static view.
	 */
	private int receivingIconPosition;

	private final Object loggerRunningMutex = new Object();

	/**
	 * Es muss die ID des Layout übergeben werden das als Container dient.
	 * 
	 * @param mainFrameLayoutID
	 *            ID s.o
	 */
	public static void setMainFrameLayoutID(int mainFrameLayoutID) {
		// After a pause this must be set again before startLoggerReceiving, because onPause resets
		// the ID to -9999.
		AbstractDriveByActivity.mainFrameLayoutID = mainFrameLayoutID;
	}

	/**
	 * Positioniert das {@link View Empfangen-Gestartet-Icon} innerhalb des
	 * Layouts {@link AbstractDriveByActivity#mainFrameLayout}
	 * 
	 * @param receivingIconPosition
	 *            siehe Konstanten
	 *            {@link AbstractDriveByActivity#RECEIVING_ICON_TOP_CENTER} /
	 *            {@link AbstractDriveByActivity#RECEIVING_ICON_BOTTOM_RIGHT} /
	 *            {@link AbstractDriveByActivity#RECEIVING_ICON_BOTTOM_CENTER}
	 */
	public void setReceivingIconPosition(int receivingIconPosition) {
		this.receivingIconPosition = receivingIconPosition;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A subclass that wants another position must call setReceivingIconPosition after
		// super.onCreate, or this default overwrites it.
		receivingIconPosition = RECEIVING_ICON_BOTTOM_RIGHT;
	}

	@Override
	protected void onResume() {

		// Each resume replaces the static dialog, so the callback below is bound to the activity
		// being resumed.
		infoReceiveDialog = new DialogReceivedLogger(this);
		infoReceiveDialog.setOnCloseForSettingsEventListener(new DialogReceivedLogger.OnCloseForSettingsEventListener() {

			@Override
			public void onCloseForSettingsEvent(long networkNumberToSetup, int serialNumberToSetup) {
				// Stops reception and clears the stop-on-pause flag, so this activity's onPause
				// skips its 500 ms wait. The network number is narrowed to int for the intent
				// extra.
				stopLoggerReceiving();
				setStopBtOnActivityPause(false);
				Intent intent = new Intent(AbstractDriveByActivity.this, LoggerSetupActivity.class);
				intent.putExtra("LOGGER_TO_WAKEUP", (int) networkNumberToSetup);
				startActivity(intent);
			}
		});

		// Registered before super.onResume so received loggers reach this activity.
		RealTimeReceivingHandler.getInstance().setOnMessageEventListener(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		stopLoggerReceiving();
		// Only a finishing screen lets go: a paused one may still get a wake-up result, and the
		// next screen registers in its onResume, which runs after this.
		if (isFinishing()) {
			RealTimeReceivingHandler.getInstance().setOnMessageEventListener(null);
		}

		if (infoReceiveDialog != null) {
			// The listener is removed as well, so the dismissed dialog no longer refers to this
			// activity.
			infoReceiveDialog.dismiss();
			infoReceiveDialog.setOnCloseForSettingsEventListener(null);
			infoReceiveDialog = null;
		}

		// Clearing the static icon makes the next activity build it anew with its own context and
		// position.
		recivingStartedImageView = null;
		mainFrameLayout = null;
		mainFrameLayoutID = -9999;

		BluetoothRealTimeDispatcher.getInstance().stopProcessDialog();
		if (isStopBtOnActivityPause()) {
			try {
				// The UI thread is blocked for 500 ms before super.onPause; any exception from the
				// sleep, including interruption, is ignored.
				Thread.sleep(500);
			} catch (Exception e) {

			}
		}
		super.onPause();
	}

	/**
	 * Versucht das Erfassen von {@link AcousticLogger AcousticLogger} per
	 * Funkdienst (Drive-by) zu starten
	 */
	public void startLoggerReceiving() {
		// Nothing happens without a connected device or while the dispatcher already reports
		// reception running. The running flag stays false until realTimeEventStarted confirms the
		// start.
		if (isBluetoothDeviceConnected()) {
			if (!BluetoothRealTimeDispatcher.getInstance().isLoggerReceivingRunning()) {
				viewLoggerReceivingIcon();
				acousticSignalOn = PreferenceManager.getInstance().isLoggerRecivePipEnabled();
				BluetoothConnection.getInstance().addBluetoothAsynchronousEventListener(this);
				BluetoothRealTimeDispatcher.getInstance().addBluetoothDispatcherStatesListener(this);
				BluetoothRealTimeDispatcher.getInstance().startReceivingLogger(this);
			}
		}
	}

	/**
	 * Beendet das Erfassen von {@link AcousticLogger AcousticLogger} per
	 * Funkdienst (Drive-by)
	 */
	public void stopLoggerReceiving() {
		// The icon is hidden even if the dispatcher is not running; listeners are removed later in
		// realTimeEventStopped.
		hideLoggerReceivingIcon();
		if (BluetoothRealTimeDispatcher.getInstance().isLoggerReceivingRunning()) {
			BluetoothRealTimeDispatcher.getInstance().stopReceivingLogger(this);
		}
	}

	private void hideLoggerReceivingIcon() {
		// Both checks make hiding repeatable: a missing or already detached icon is left alone.
		if (recivingStartedImageView != null) {
			if (recivingStartedImageView.getParent() != null) {
				recivingStartedImageView.clearAnimation();
				fadeInAnimation.cancel();
				((ViewGroup) recivingStartedImageView.getParent()).removeView(recivingStartedImageView);
			}
		}
	}

	private void viewLoggerReceivingIcon() {
		if (recivingStartedImageView == null) {
			// The bitmap depends on the new-logger lock preference at the time the icon is first
			// built, not when it is shown later.
			Bitmap bitmapReceivingStart = Utility.loadBitmap(this,
					PreferenceManager.getInstance().isReceivingLockForNewLoggerEnabled() ? R.drawable.ic_logger_attention
							: R.drawable.ic_logger);
			int imageHeight = bitmapReceivingStart.getHeight();
			int imageWidth = bitmapReceivingStart.getWidth();
			recivingStartedImageView = new ImageView(this);
			recivingStartedImageView.setImageBitmap(bitmapReceivingStart);
			recivingStartedImageView.setPadding(0, 0, 5, 5);

			final Context context = this;

			recivingStartedImageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The long click flips both the stored preference and the static flag, so a
					// change takes effect for the current reception, and returns true to consume
					// the event.
					String message;
					if (PreferenceManager.getInstance().isLoggerRecivePipEnabled()) {
						acousticSignalOn = false;
						PreferenceManager.getInstance().setLoggerRecivePipEnabled(false);
						message = Utility.getStringValue(context, R.string.toast_receive_pip_off);
						Toast.makeText(context, message, Toast.LENGTH_LONG).show();
					} else {
						acousticSignalOn = true;
						PreferenceManager.getInstance().setLoggerRecivePipEnabled(true);
						message = Utility.getStringValue(context, R.string.toast_receive_pip_on);
						Toast.makeText(context, message, Toast.LENGTH_LONG).show();
					}
					return true;
				}
			});
			mainFrameLayoutParameterRight = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			// Unknown values fall into the default case, so for example position 5 places the icon
			// at the bottom right.
			switch (receivingIconPosition) {
			case RECEIVING_ICON_TOP_CENTER:
				mainFrameLayoutParameterRight.addRule(RelativeLayout.CENTER_HORIZONTAL);
				mainFrameLayoutParameterRight.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				break;
			case RECEIVING_ICON_BOTTOM_RIGHT:
			default:
				mainFrameLayoutParameterRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				mainFrameLayoutParameterRight.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
			case RECEIVING_ICON_BOTTOM_CENTER:
				mainFrameLayoutParameterRight.addRule(RelativeLayout.CENTER_HORIZONTAL);
				mainFrameLayoutParameterRight.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
			}
		}

		if (fadeInAnimation == null) {
			fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.anim);
		}

		if (mainFrameLayout == null && mainFrameLayoutID != -9999) {
			// The container is looked up again only after onPause has cleared it and a valid ID
			// has been set.
			mainFrameLayout = (RelativeLayout) findViewById(mainFrameLayoutID);
		}

		// The parent check keeps a second start from adding the icon twice; without a container
		// the icon is not shown.
		if (recivingStartedImageView.getParent() == null && mainFrameLayout != null) {
			recivingStartedImageView.startAnimation(fadeInAnimation);
			mainFrameLayout.addView(recivingStartedImageView, mainFrameLayoutParameterRight);
		}

	}

	@Override
	public void realTimeEventStarted(int eventID, boolean loop) {
		// Only event 111 concerns logger reception. With loop false the flag is cleared and the
		// dispatcher is told to stop; with loop true reception counts as running.
		if (eventID == 111) {
			if (!loop) {
				setLoggerReceivingRunning(false);
				BluetoothRealTimeDispatcher.getInstance().stopReceivingLogger(this);
			} else {
				setLoggerReceivingRunning(true);
			}
		}
	}

	@Override
	public void realTimeEventStopped(int eventID, boolean connectionStillAlive) {
		if (eventID == 111) {
			setLoggerReceivingRunning(false);
			hideLoggerReceivingIcon();
			// Removes the two listeners that startLoggerReceiving added.
			BluetoothConnection.getInstance().removeBluetoothAsynchronousEventListener(AbstractDriveByActivity.this);
			BluetoothRealTimeDispatcher.getInstance()
					.removeBluetoothDispatcherStatesListener(AbstractDriveByActivity.this);
		}
	}

	@Override
	public void realTimeEventStartOrStopFail(int eventID, int failMode, Exception e) {
		if (eventID == 111) {
			setLoggerReceivingRunning(false);
			hideLoggerReceivingIcon();
			BluetoothConnection.getInstance().removeBluetoothAsynchronousEventListener(AbstractDriveByActivity.this);
			BluetoothRealTimeDispatcher.getInstance()
					.removeBluetoothDispatcherStatesListener(AbstractDriveByActivity.this);
			// The dialog appears for every failure, including an EmptyResultException; failMode
			// -100 also sends an explicit stop while the device is still connected.
			showExceptionDialog(e);
			if (e instanceof EmptyResultException) {
				// Es sind keine Logger anwesend
			} else if (failMode == -100) {
				if (BluetoothConnection.getInstance().isDeviceConnected()) {
					// Es muss auch ein Stopppen stattfinden
					BluetoothRealTimeDispatcher.getInstance().stopReceivingLogger(this);
				}
			}

		}
	}

	@Override
	public boolean asynchronousDataEvent(int what, byte[] inBuf) {
		// Only code 102 is consumed, and true is returned even when the buffer is null; other
		// codes return false.
		if (what == 102) {
			if (inBuf != null) {
				try {
					// Kopie des empfangenen Puffers weiterreichen
					byte[] buf = new byte[inBuf.length];
					System.arraycopy(inBuf, 0, buf, 0, buf.length);

					// The copy is posted as message code 140 under the bundle key the handler
					// reads.
					Message msg = RealTimeReceivingHandler.getInstance()
							.obtainMessage(140);
					Bundle bundle = new Bundle();
					bundle.putByteArray("BUNDLE_KEY_RECEIVING_ACOUSTIC_LOGGER", buf);
					msg.setData(bundle);
					RealTimeReceivingHandler.getInstance().sendMessage(msg);
				} catch (Exception e) {
					// An error while copying or posting becomes message code 250, with its message
					// and details in the bundle.
					DetailExceptionMessage stringMessages = ExceptionWrapper.getExceptionMessage(e, this);
					Message msg = RealTimeReceivingHandler.getInstance()
							.obtainMessage(250);
					Bundle bundle = new Bundle();
					bundle.putString("BUNDLE_KEY_STOP_RECEIVING_MESSAGE",
							stringMessages.getMessage());
					bundle.putString("BUNDLE_KEY_STOP_RECEIVING_DETAIL_MESSAGE",
							stringMessages.getDetails());
					msg.setData(bundle);
					RealTimeReceivingHandler.getInstance().sendMessage(msg);
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onRealTimeReceiverMessageEvent(RealTimeReceivingHandler.RealTimeReceiverMassageEvent eventObject) {
		// Other event types are ignored.
		if (eventObject instanceof RealTimeReceivingHandler.RealTimeReceiverReceivingNewLoggerEvent) {
			AcousticLogger logger = ((RealTimeReceivingHandler.RealTimeReceiverReceivingNewLoggerEvent) eventObject)
					.getAcousticLogger();

			// With the lock enabled, only loggers already in the database (index not -1) are
			// accepted; otherwise every received logger goes on.
			if (PreferenceManager.getInstance().isReceivingLockForNewLoggerEnabled()) {
				if (DbTransactionManager.getInstance().isAzLoggerInDB(getContentResolver(), logger.getSerialNumber(),
						(int) logger.getNetworkNumber()) != -1) {
					showAndAddLogger(logger);
				}
			} else {
				showAndAddLogger(logger);
			}
		}
	}

	private void showAndAddLogger(AcousticLogger logger) {
		// Without a dialog, for example after onPause, the logger is dropped.
		if (infoReceiveDialog != null) {
			new AsyncTask<AcousticLogger, AcousticLogger, AcousticLogger>() {
				@Override
				protected AcousticLogger doInBackground(AcousticLogger... params) {
					// Reception is checked again on the background thread; if it stopped in the
					// meantime, null is returned and onPostExecute does nothing.
					if (BluetoothRealTimeDispatcher.getInstance().isLoggerReceivingRunning()) {
						if (params.length > 0) {
							AcousticLogger logger = params[0];
							logger.updateLeakstate();

							int serialNumber = logger.getSerialNumber();
							int networkNumber = (int) logger.getNetworkNumber();

							int dbIndex = DbTransactionManager.getInstance().isAzLoggerInDB(getContentResolver(),
									serialNumber, networkNumber);

							// An index of -1 saves the logger as new; otherwise the day info at
							// that index is updated. Either way the reception time is stored next.
							if (dbIndex == -1) {
								// Dies bedeutet das der Logger nicht in der DB
								// gespeichert ist
								// aber trotzdem als empfangen zur List
								// hinzugenommen werden muss.
								DbTransactionManager.getInstance().saveAzLogger(getContentResolver(), logger);
							} else {
								DbTransactionManager.getInstance().updateReceivedAcousticLoggerDayInfo(
										getContentResolver(), dbIndex, logger);
							}

							DbTransactionManager.getInstance().saveReceivedLogger(getContentResolver(), serialNumber,
									networkNumber, System.currentTimeMillis());

							String infotext = DbTransactionManager.getInstance().loadLoggerInfoText(getContentResolver(),
									serialNumber, networkNumber);

							// The info text is trimmed, or set to an empty string when none is
							// stored, so the dialog never gets null.
							if (infotext != null) {
								logger.setInfoText(infotext.trim());
							} else {
								logger.setInfoText("");
							}
							return logger;
						}
						return null;
					} else {
						return null;
					}
				}

				@Override
				protected void onPostExecute(AcousticLogger receivedLogger) {
					if (receivedLogger != null) {
						// Checked again because onPause may have cleared the dialog while the task
						// ran.
						if (infoReceiveDialog != null) {
							newAcousticLoggerReceived(receivedLogger);
							infoReceiveDialog.updateAcousticLoggerInfo(receivedLogger);

							if (acousticSignalOn) {
								// Plays the shared generator's tone for 200 ms.
								RECEIVE_PIP.startTone(93, 200);
							}
						}
					}
				}
			}.execute(logger);
		}
	}

	/**
	 * Diese Methode wird aufgerufen wenn ein neuer {@link AcousticLogger Logger} verarbeitet wurde
	 * @param newLogger {@link AcousticLogger Logger} welches neu verarbeitet wurde
	 */
	public void newAcousticLoggerReceived(AcousticLogger newLogger) {
	}

	/**
	 * Prüft ob das Empfangen von {@link AcousticLogger Logger} aktiv ist
	 * @return true = ja
	 */
	public boolean isLoggerReceivingRunning() {
		// Reads and writes both lock loggerRunningMutex so callers see the flag set by the last
		// dispatcher callback.
		synchronized (loggerRunningMutex) {
			return loggerReceivingRunning;
		}
	}

	public void setLoggerReceivingRunning(boolean runningState) {
		synchronized (loggerRunningMutex) {
			loggerReceivingRunning = runningState;
		}
	}

}
