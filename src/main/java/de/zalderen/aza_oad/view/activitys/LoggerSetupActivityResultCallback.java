/*
 * Relays the outcome of a background task to LoggerSetupActivity. Each outcome first hides the
 * progress bar. A Byte result opens the LoRa frequency band dialog for the network number given to
 * the constructor, any other result shows an error, and an exception shows the exception dialog.
 * Progress increments pass straight through.
 */
package de.zalderen.aza_oad.view.activitys;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.Utility;

/**
 * Callback that opens the LoRa frequency band selection dialog with the
 * read frequency band of the logger to wake up.
 */
class LoggerSetupActivityResultCallback implements LoggerUtilitiesActivity.AsyncTaskResultCallback<Object> {

  final LoggerSetupActivity loggerSetupActivity;
  final int networkNumberLoggerToWakeUp;

  LoggerSetupActivityResultCallback(final LoggerSetupActivity loggerSetupActivity,
                                    final int networkNumberLoggerToWakeUp) {
    this.loggerSetupActivity = loggerSetupActivity;
    this.networkNumberLoggerToWakeUp = networkNumberLoggerToWakeUp;
  }

  @Override
  public void delegateAsyncTaskResult(Object result) {
    loggerSetupActivity.dismissProgressBarHandler();
    if (result instanceof Byte) {
      // Casting a byte to int keeps its sign, so values 0 to 127 arrive unchanged as the band
      // index.
      int frequencyBandIndex = (int) ((Byte) result).byteValue();
      loggerSetupActivity.serviceLoraFrequencyBandSelectionDialog(networkNumberLoggerToWakeUp,
          frequencyBandIndex);
    } else {
      loggerSetupActivity.showErrorDialog(Utility.getStringValue(loggerSetupActivity,
          R.string.message_no_values_selected));
    }
  }

  @Override
  public void delegateAsyncTaskException(Exception exception) {
    loggerSetupActivity.dismissProgressBarHandler();
    loggerSetupActivity.showExceptionDialog(exception);
  }

  @Override
  public void delegateIncrementProgressBarHandler(int increment) {
    loggerSetupActivity.incrementProgressBarHandler(increment);
  }
}
