/*
 * Lets the user pick a district of the stored WaterCloudAccount and import acoustic loggers from
 * it into the local database. Pressing search posts the account's super user ID to a district
 * script, and the reply fills the spinner. Each spinner selection posts the ID and the district
 * name to a logger script, and that reply fills a selectable list. Accept saves the selected
 * loggers and closes the dialog. Both requests report to the same network callback, which tells
 * them apart by whether the search button is disabled; they share one non-cancelable progress
 * dialog, which each request's post-execute listener closes.
 */
package de.zalderen.aza_oad.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialog;
import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.db.DbTransactionManager;
import de.zalderen.aza_oad.model.device.adapter.SelectionListAdapter;
import de.zalderen.aza_oad.model.exception.ExceptionWrapper;
import de.zalderen.fast_connections.model.Exceptions.DetailExceptionMessage;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.WaterCloudAccount;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.net.NetworkConnection;
import de.zalderen.fast_connections.model.net.NetworkConnectionPost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class DialogDownloadLogger extends Dialog
		implements View.OnClickListener, AdapterView.OnItemSelectedListener, NetworkConnectionPost.OnNetworkConnectionEventListener
{

	/**
	 * Single progress dialog shared by the download and save steps; stopProcessDialog nulls it, so
	 * the next start builds a new one with the given texts.
	 */
	private SweetAlertDialog progressDialog = null;
	/**
	 * Lock guarding progressDialog in startProcessDialog and stopProcessDialog.
	 */
	private final Object progressDialogMutex = new Object();

	private Context context = null;
	/**
	 * Replaced by a new request object on every district or logger load.
	 */
	private NetworkConnectionPost httpPost = null;

	private Button searchButton = null;

	private Button abortButton = null;
	private Button acceptButton = null;

	private Spinner districNameSpinner = null;

	private ListView loggerListView = null;
	/**
	 * Backs the district spinner; after a district reply it holds the district names from that
	 * reply.
	 */
	private ArrayAdapter<String> arrayAdapter = null;

	/**
	 * Loggers from the last logger reply, or null after a reset; list positions index into it
	 * because the list adapter is built from its array in the same order.
	 */
	private ArrayList<AcousticLogger> acousticLoggers = null;

	public DialogDownloadLogger(Context context)
	{
		super(context, R.style.AppTheme_Dialog_No_title);
		initDialog(context);
	}

	private void initDialog(Context context)
	{
		setContentView(R.layout.dialog_download_logger);

		if(getWindow() != null)
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}

		setCancelable(true);
		this.context = context;

		this.searchButton = (Button) findViewById(R.id.bt_dialog_download_logger_search);
		if(this.searchButton != null)
		{
			WaterCloudAccount info = PreferenceManager.getInstance().getWaterCloudAccount();
			// Without a stored account there is nothing to query, so the search button stays
			// disabled.
			if(info != null)
			{
				this.searchButton.setOnClickListener(this);
			}
			else
			{
				this.searchButton.setEnabled(false);
			}
		}

		this.abortButton = (Button) findViewById(R.id.bt_dialog_download_logger_districts_abort);
		if(this.abortButton != null)
		{
			this.abortButton.setOnClickListener(this);
		}

		this.acceptButton = (Button) findViewById(R.id.bt_dialog_download_logger_districts_accept);
		if(this.acceptButton != null)
		{
			this.acceptButton.setOnClickListener(this);
			// Accept stays disabled until a logger reply yields at least one logger.
			this.acceptButton.setEnabled(false);
		}

		this.loggerListView = (ListView) findViewById(R.id.lv_dialog_download_logger_logger);

		// Created empty here and filled from the district reply in
		// onNetworkConnectionFinishedEvent.
		this.arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item);
		this.arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down_list);

		this.districNameSpinner = (Spinner) findViewById(R.id.sp_dialog_download_logger_districts);
		if(this.districNameSpinner != null)
		{
			this.districNameSpinner.setOnItemSelectedListener(this);
			this.districNameSpinner.setAdapter(this.arrayAdapter);
		}
	}

	@Override
	public void onClick(View v)
	{
		// The three id checks are independent, so each click runs only the branch of the button it
		// matches.
		if(this.abortButton != null && v.getId() == this.abortButton.getId())
		{
			dismiss();
		}

		if(this.acceptButton != null && v.getId() == this.acceptButton.getId())
		{
			//insert logger
			if(this.loggerListView != null && this.acousticLoggers != null && this.acousticLoggers.size() > 0)
			{
				// The receiving lock is set as soon as loggers are loaded, even if the adapter
				// check below fails or nothing is selected.
				PreferenceManager.getInstance().setReceivingLockForNewLoggerEnabled(true);

				if(this.loggerListView.getAdapter() instanceof SelectionListAdapter)
				{
					int[] selectedPosition = ((SelectionListAdapter)this.loggerListView.getAdapter()).getSelectedItems();

					if(selectedPosition != null && selectedPosition.length > 0)
					{
						startProcessDialog(
								Utility.getStringValue(getContext(), R.string.pc_dialog_titel_wait),
								Utility.getStringValue(getContext(), R.string.pc_dialog_message_still_saving)
						);
						try
						{
							// Saves the logger at the first selected position, then those at the
							// remaining positions in order; the finally block closes the progress
							// dialog even if a save throws.
							AcousticLogger insertLogger = this.acousticLoggers.get(selectedPosition[0]);

							DbTransactionManager.getInstance()
												.saveAzLogger(getContext().getContentResolver(), insertLogger);

							for(int index = 1; index < selectedPosition.length; index++)
							{
								insertLogger = this.acousticLoggers.get(selectedPosition[index]);
								DbTransactionManager.getInstance()
													.saveAzLogger(getContext().getContentResolver(), insertLogger);
							}
						}
						finally
						{
							stopProcessDialog();
						}
					}
				}
			}

			// Reached whether or not anything was saved, so accept always closes the dialog.
			dismiss();
		}

		if(this.searchButton != null && v.getId() == this.searchButton.getId())
		{
			// Without a network connection the click does nothing and the button stays enabled.
			if(NetworkConnection.isNetworkConnected(this.context))
			{
				// Disabling the button marks the pending request as a district request for
				// onNetworkConnectionFinishedEvent, which re-enables it.
				this.searchButton.setEnabled(false);
				WaterCloudAccount accountInfo = PreferenceManager.getInstance().getWaterCloudAccount();
				loadDistrictd(accountInfo);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Each selection starts a logger download for that district; search stays enabled, so the
		// reply is handled as a logger reply.
		if(NetworkConnection.isNetworkConnected(this.context))
		{
			String districtSelected = this.districNameSpinner.getSelectedItem().toString();
			WaterCloudAccount accountInfo = PreferenceManager.getInstance().getWaterCloudAccount();
			loadLogger(accountInfo, districtSelected);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		if(this.loggerListView != null)
		{
			this.loggerListView.setAdapter(null);
		}
		resetViewInfos();
	}

	/**
	 * Clears the logger list and the stored loggers and disables accept; it enables nothing, and
	 * it disables search only when no account is stored.
	 */
	private void resetViewInfos()
	{
		if(PreferenceManager.getInstance().getWaterCloudAccount() == null)
		{
			this.searchButton.setEnabled(false);
		}

		if(this.loggerListView != null)
		{
			this.loggerListView.setAdapter(null);
		}
		if(this.acceptButton != null)
		{
			this.acceptButton.setEnabled(false);
		}
		this.acousticLoggers = null;
	}

	/**
	 * Clears old logger results, shows the progress dialog and posts the super user ID as
	 * parameter param to the district script under the account's host and path.
	 */
	private void loadDistrictd(WaterCloudAccount info)
	{
		resetViewInfos();

		startProcessDialog(
				Utility.getStringValue(getContext(), R.string.pc_dialog_titel_wait),
				Utility.getStringValue(getContext(), R.string.dialog_firmware_update_download_message)
		);

		// The account's connection coding is passed for both coding arguments.
		this.httpPost = new NetworkConnectionPost(
			info.getNetworkConnectionCoding(),
			info.getNetworkConnectionCoding(),
			this
		);
		String uriString = "http://"+info.getHostName()+info.getHostPath()+"/"+info.getDistrictDownloadScript()+".php";
		String param = String.valueOf(info.getSuperUserID());

		// start http Post if not in connecting or connected
		if(this.httpPost.getStatus() != AsyncTask.Status.RUNNING)
		{
			// The listener closes the progress dialog when the request's post-execute step runs.
			this.httpPost.setOnPostExecuteListener(new NetworkConnection.OnPostExecuteListener()
			{
				@Override
				public void onPostExecute(NetworkConnection networkConnection, Object object)
				{
					stopProcessDialog();
				}
			});
			this.httpPost.setUriString(uriString);
			this.httpPost.putParameter("param", param);

			this.httpPost.execute();
		}
	}

	/**
	 * Same flow as loadDistrictd, but for the logger script and the given district.
	 */
	private void loadLogger(WaterCloudAccount info, String distriktName)
	{
		resetViewInfos();

		startProcessDialog(
				Utility.getStringValue(getContext(), R.string.pc_dialog_titel_wait),
				Utility.getStringValue(getContext(), R.string.dialog_firmware_update_download_message)
		);

		this.httpPost = new NetworkConnectionPost(
				info.getNetworkConnectionCoding(),
				info.getNetworkConnectionCoding(),
				this
		);
		String uriString = "http://"+info.getHostName()+info.getHostPath()+"/"+info.getLoggerDownloadScript()+".php";
		// Joins ID and district with the separator <||>, so ID 7 and district North give
		// 7<||>North.
		String param = info.getSuperUserID() + "<||>" + distriktName;

		// start http Post if not in connecting or connected
		if(this.httpPost.getStatus() != AsyncTask.Status.RUNNING)
		{
			this.httpPost.setOnPostExecuteListener(new NetworkConnection.OnPostExecuteListener()
			{
				@Override
				public void onPostExecute(NetworkConnection networkConnection, Object object)
				{
					stopProcessDialog();
				}
			});
			this.httpPost.setUriString(uriString);
			this.httpPost.putParameter("param", param);

			this.httpPost.execute();
		}
	}

	/**
	 * Returns the rows between the first [ and the next ], with rows split on | and columns on a
	 * comma; text[1,North|2,South] gives {1,North} and {2,South}. Returns null when either bracket
	 * is missing; StringTokenizer skips empty tokens, so an empty row adds nothing.
	 */
	private ArrayList<String[]> parseDistriktsFromHttpResult(String result)
	{
		String tempTxt = "[";
		int dataStartPos = result.indexOf(tempTxt);
		if(dataStartPos > -1)
		{
			//init splitted values object
			ArrayList<String[]> mSplittedValues = new ArrayList<>();

			String dataTxt = result.substring(dataStartPos + tempTxt.length());
			tempTxt = "]";
			int dataEndPos = dataTxt.indexOf(tempTxt);
			if(dataEndPos > -1)
			{

				dataTxt = dataTxt.substring(0, dataEndPos);
				StringTokenizer tokensRows = new StringTokenizer(dataTxt,"|");

				while(tokensRows.hasMoreTokens())
				{
					String rowString = tokensRows.nextToken();
					StringTokenizer tokensColumns = new StringTokenizer(rowString,",");
					String[] values = new String[tokensColumns.countTokens()];
					for(int index = 0; index < values.length; index++)
					{
						values[index] = tokensColumns.nextToken();
					}
					mSplittedValues.add(values);
				}

				return mSplittedValues;
			}
		}

		return null;
	}

	/**
	 * Works like parseDistriktsFromHttpResult, but the data must end at ]</ and each row becomes a
	 * logger; returns null when either marker is missing and an empty list when no row qualifies.
	 */
	private ArrayList<AcousticLogger> parseLogger(String result)
	{
		String tempTxt = "[";
		int dataStartPos = result.indexOf(tempTxt);
		if(dataStartPos > -1)
		{
			String dataTxt = result.substring(dataStartPos + tempTxt.length());
			tempTxt = "]</";
			int dataEndPos = dataTxt.indexOf(tempTxt);
			if(dataEndPos > -1)
			{
				//init splitted values object
				ArrayList<AcousticLogger> mParsedLogger = new ArrayList<>();

				// Current time cut to whole minutes, used as both time values of every parsed
				// logger.
				Calendar lastMeasureTime = new GregorianCalendar();
				lastMeasureTime.set(Calendar.SECOND, 0);
				lastMeasureTime.set(Calendar.MILLISECOND, 0);

				dataTxt = dataTxt.substring(0, dataEndPos);
				StringTokenizer tokensRows = new StringTokenizer(dataTxt,"|");

				while(tokensRows.hasMoreTokens())
				{
					String rowString = tokensRows.nextToken();
					StringTokenizer tokensColumns = new StringTokenizer(rowString,",");

					// Rows with fewer than nine columns are skipped, and columns past the ninth
					// are ignored.
					if(tokensColumns.countTokens() >= 9)
					{
						String[] values = new String[tokensColumns.countTokens()];
						for(int index = 0; index < values.length; index++)
						{
							values[index] = tokensColumns.nextToken();
						}

						// A field that is not a number throws NumberFormatException out of the
						// method, so one bad row ends the whole parse.
						int sNumber = Integer.parseInt(values[0]);
						//only logger >= 5000
						if(sNumber > 4999)
						{
							int diameter = Integer.parseInt(values[1]);
							double latitude = Double.parseDouble(values[2]);
							double longitude = Double.parseDouble(values[3]);
							double altitude = Double.parseDouble(values[4]);
							int weekStart = Integer.parseInt(values[5]);
							int weekSatSun = Integer.parseInt(values[6]);
							int areaId = Integer.parseInt(values[7]);
							int lineId = Integer.parseInt(values[8]);

							// The serial number fills the first two arguments and the
							// minute-rounded time fills the next two; the position is set through
							// the setters below.
							AcousticLogger logger = new AcousticLogger(
									sNumber,
									sNumber,
									lastMeasureTime.getTime(),
									lastMeasureTime.getTime(),
									diameter,
									weekStart,
									areaId,
									weekSatSun,
									lineId,
									"",
									"FOURTEEN_DAY_VERSION",
									null,
									0,
									-999
							);
							logger.setLatitude(latitude);
							logger.setLongitude(longitude);
							logger.setAltitude(altitude);

							mParsedLogger.add(logger);
						}
					}
				}

				return mParsedLogger;
			}
		}

		return null;
	}

	@Override
	public void onNetworkConnectionFinishedEvent(int streamType, String result)
	{
		// Called for both request kinds; a disabled search button means the pending request came
		// from the search click.
		if(this.searchButton != null && !this.searchButton.isEnabled())
		{
			this.searchButton.setEnabled(true);
			//districts download
			ArrayList<String[]> districts = parseDistriktsFromHttpResult(result);
			if(this.districNameSpinner != null && districts != null && districts.size() > 0)
			{
				// The array has one slot per row, but only rows with a second column fill it and
				// pos counts them, so three rows with one lacking a name give two names after
				// copyOf.
				String[] values = new String[districts.size()];
				int pos = 0;
				for(String[] valueRow: districts)
				{
					if(valueRow != null && valueRow.length > 1)
					{
						values[pos] = valueRow[1];
						pos++;
					}
				}

				//update view
				this.districNameSpinner.setAdapter(null);
				// The spinner is detached from the adapter while the adapter is cleared and
				// refilled, then reattached.
				this.arrayAdapter.clear();
				this.arrayAdapter.addAll(Arrays.copyOf(values, pos));
				this.districNameSpinner.setAdapter(this.arrayAdapter);
			}
		}
		else
		{
			if(this.searchButton != null)
			{
				this.searchButton.setEnabled(true);
			}
			//logger download
			this.acousticLoggers = parseLogger(result);
			if(this.loggerListView != null)
			{
				if(this.acousticLoggers != null && this.acousticLoggers.size() > 0)
				{
					SelectionListAdapter adapter = new SelectionListAdapter(
							this.acousticLoggers.toArray(),
							PreferenceManager.getInstance().getFontSizeDependsOnDensityDpi(),
							false
					);
					// The adapter's selection is inverted before the list is shown, and accept
					// saves the selection that results.
					adapter.invertSelection();
					this.loggerListView.setAdapter(adapter);
					if(this.acceptButton != null)
					{
						this.acceptButton.setEnabled(true);
					}
				}
				else
				{
					// A null or empty parse result clears the list and shows a warning; accept
					// stays disabled from the reset in loadLogger.
					this.loggerListView.setAdapter(null);
					/*
                     * Show warning dialog
                     */
					String titel = Utility.getStringValue(getContext(), R.string.pc_dialog_titel_attention);
					String message = Utility.getStringValue(getContext(), R.string.dialog_download_logger_empty_result);
					SweetAlertDialogFactory.showWarningDialog(getContext(), titel, message, "OK");
				}
			}
			else
			{
				this.acousticLoggers = null;
			}
		}
	}

	@Override
	public void onNetworkConnectionFailEvent(int streamType, Exception e)
	{
		// For a failure of either request kind, results are cleared and search is re-enabled when
		// an account exists, then the error is shown.
		resetViewInfos();
		if(this.searchButton != null && PreferenceManager.getInstance().getWaterCloudAccount() != null)
		{
			this.searchButton.setEnabled(true);
		}
		showExceptionDialog(e);
	}

	private void showExceptionDialog(Exception e)
	{
		// ExceptionWrapper turns the exception into a message and details; the details label is
		// passed as the text of both the detail button and the last button.
		DetailExceptionMessage exceptionMessage = ExceptionWrapper.getExceptionMessage(e, getContext());
		String detailButtonText = Utility.getStringValue(getContext(), R.string.button_detailes);
		SweetAlertDialogFactory.showErrorDetailDialog(
				getContext(),
				Utility.getStringValue(getContext(), R.string.pc_dialog_titel_error),
				exceptionMessage.getMessage(),
				detailButtonText,
				exceptionMessage.getDetails(),
				"OK",
				detailButtonText
		);
	}


	/*****************************************************************************
	 *<p><b>startProcessDialog</b></p>
	 * <p>start progress dialog until dismiss</p>
	 *<p>************************************************************************
	 */
	public void startProcessDialog(String titel, String message)
	{
		synchronized(this.progressDialogMutex)
		{
			// An existing dialog is only shown again and keeps its earlier title and message.
			if(this.progressDialog == null)
			{
				// type 5: progress dialog
				this.progressDialog = new SweetAlertDialog(getContext(), 5, false);
				this.progressDialog.setTitleText(titel);
				this.progressDialog.setContentText(message);
				// Not cancelable, so the user cannot close it while a request or a save runs.
				this.progressDialog.setCancelable(false);
				this.progressDialog.show();
			}
			else
			{
				this.progressDialog.show();
			}
		}
	}

	public void stopProcessDialog()
	{
		synchronized(this.progressDialogMutex)
		{
			if(this.progressDialog != null && this.progressDialog.isShowing())
			{
				this.progressDialog.cancel();
			}
			// Cleared even when the dialog was not showing, so the next start builds a new dialog
			// with fresh texts.
			this.progressDialog = null;
		}
	}
}
