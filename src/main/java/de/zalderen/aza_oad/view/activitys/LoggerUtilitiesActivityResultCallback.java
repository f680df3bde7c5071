/*
 * Relays the outcome of a settings write task to LoggerUtilitiesActivity. The progress bar is
 * hidden first. Boolean true shows the saved dialog, and an exception shows the exception dialog.
 * Progress increments are forwarded unchanged.
 */
package de.zalderen.aza_oad.view.activitys;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.Utility;

/**
 * Callback that shows a success dialog if the settings were written and an
 * error dialog otherwise.
 */
class LoggerUtilitiesActivityResultCallback implements LoggerUtilitiesActivity.AsyncTaskResultCallback<Object> {

  final LoggerUtilitiesActivity loggerUtilitiesActivity;

  LoggerUtilitiesActivityResultCallback(final LoggerUtilitiesActivity loggerUtilitiesActivity) {
    this.loggerUtilitiesActivity = loggerUtilitiesActivity;
  }

  @Override
  public void delegateAsyncTaskResult(Object result) {
    loggerUtilitiesActivity.dismissProgressBarHandler();
    // A null or non-Boolean result is treated like false and shows the same write-failure error.
    if (result instanceof Boolean) {
      boolean success = (boolean) result;
      if (success) {
        loggerUtilitiesActivity.showSuccessDialog(Utility.getStringValue(loggerUtilitiesActivity,
            R.string.data_would_saved), null);
      } else {
        loggerUtilitiesActivity.showErrorDialog(Utility.getStringValue(loggerUtilitiesActivity,
            R.string.message_write_settings_fail));
      }
    } else {
      loggerUtilitiesActivity.showErrorDialog(Utility.getStringValue(loggerUtilitiesActivity,
          R.string.message_write_settings_fail));
    }
  }

  @Override
  public void delegateAsyncTaskException(Exception exception) {
    loggerUtilitiesActivity.dismissProgressBarHandler();
    loggerUtilitiesActivity.showExceptionDialog(exception);
  }

  @Override
  public void delegateIncrementProgressBarHandler(int increment) {
    loggerUtilitiesActivity.incrementProgressBarHandler(increment);
  }
}
