/*
 * Turns an exception into a DetailExceptionMessage that pairs a localized text for the user with
 * the exception's own message as detail. getExceptionMessage tests the three import exception
 * types and hands each to a private builder, which loads a string resource through
 * Utility.getStringValue. Any other exception goes to the fast_connections class of the same
 * simple name.
 */
package de.zalderen.aza_oad.model.exception;

import android.content.Context;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.io.exceptions.DoubleItemException;
import de.zalderen.aza_oad.model.io.exceptions.EmptyExcelFileExcetion;
import de.zalderen.aza_oad.model.io.exceptions.WrongExcelFileFormatException;
import de.zalderen.fast_connections.model.Exceptions.DetailExceptionMessage;
import de.zalderen.fast_connections.model.Utility;

/**
 * This entity show the exception
 */
public abstract class ExceptionWrapper {


    public static DetailExceptionMessage getExceptionMessage(Exception exception, Context context) {

        if (exception instanceof DoubleItemException) {
            return getDoubleItemExceptionMessage((DoubleItemException) exception, context);
        } else if (exception instanceof EmptyExcelFileExcetion) {
            return getEmptyExcelFileExceptionMessage((EmptyExcelFileExcetion) exception,context);
        } else if (exception instanceof WrongExcelFileFormatException) {
            return getWrongExcelFileFormatExceptionMessage((WrongExcelFileFormatException) exception,context);
        }

        else
        {
            // The fully qualified name is needed because that class shares this class's simple
            // name; a bare call would recurse into this method.
            return de.zalderen.fast_connections.model.Exceptions.ExceptionWrapper.getExceptionMessage(exception, context);
        }

    }

    private static DetailExceptionMessage getDoubleItemExceptionMessage(DoubleItemException exception, Context context) {
        String message = Utility.getStringValue(context, R.string.message_double_item_exception);
        // The placeholder is swapped by literal text replacement, not String.format, and
        // String.valueOf turns a null DevEUI into "null".
        message = message.replace("%1$S", String.valueOf(exception.getDevEUI()));
        // The localized text comes first and the raw exception message second, as the detail.
        return new DetailExceptionMessage(message,exception.getMessage());



    }

    private static DetailExceptionMessage getEmptyExcelFileExceptionMessage(EmptyExcelFileExcetion exception, Context context) {

        String message = Utility.getStringValue(context, R.string.message_empty_excel_file_excetion);
        return new DetailExceptionMessage(message,exception.getMessage());
    }

    private static DetailExceptionMessage getWrongExcelFileFormatExceptionMessage(WrongExcelFileFormatException  exception, Context context) {

        String message = Utility.getStringValue(context, R.string.message_wrong_excel_file_format_exception);
        return new DetailExceptionMessage(message,exception.getMessage());
    }
}
