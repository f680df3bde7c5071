package de.zalderen.fast_connections.model.ioDevices.hs;

import de.zalderen.fast_connections.model.Exceptions.CommunicationException;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.WrongChecksumException;
import de.zalderen.fast_connections.model.Exceptions.WrongCommandException;
import de.zalderen.fast_connections.model.Exceptions.WrongFormatException;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.bluetooth.BluetoothConnection;
import de.zalderen.fast_connections.model.firmware.FlashProgramEventItem;
import de.zalderen.fast_connections.model.ioDevices.FastDevicesConnection;
import de.zalderen.fast_connections.model.ioDevices.InterfeceLoraSystemInfoErrorCodes;
import de.zalderen.fast_connections.model.ioDevices.bidi.LogFilePackage;
import de.zalderen.fast_connections.model.ioDevices.bidi.WakeUpEventItem;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Every reply is expected to carry its function data from index 11 (indexData) on, and most put a
 * status byte there before the payload.
 */
public class HsConnection extends FastDevicesConnection implements InterfeceLoraSystemInfoErrorCodes {
    
   /**
    * The singleton instance of the class
    */
   private static HsConnection instance = null;
   /**
    * The index for the functions result data
    */
   private static int indexData = 11;
   
   /**
    * The abzihlbare lora uplink frame counter.
    */
   public static final long MAX_LORA_UPLINK_FRAME_COUNTER = 4294967295L;
   /**
    * The lora network is not connetced
    */
   public static final int LORA_NETWORK_OFF = 0;
   /**
    * The lora network is connetced
    */
   public static final int LORA_NETWORK_ON = 1;
   /**
    * The transmission sending state OFF
    */
   public static final int TRANSMISSION_SENDING_STATE_OFF = 65535;
   /**
    * The transmission sending state ON
    */
   public static final int TRANSMISSION_SENDING_STATE_ON = 0;
   /**
    * A System event
    * The waking up process was canceled by the user
    */
   public static final int WAKE_UP_STATE_USER_CANCELED = 0;
   /**
    * A System event
    * The logger STATE wast unkhowen
    */
   public static final int WAKE_UP_STATE_LOGGER_STATE_UNKNOWN = 2;
   /**
    * A System event
    * The logger was awake
    */
   public static final int WAKE_UP_STATE_LOGGER_AWAKE = 3;
   /**
    * A System event
    * The logger was not awakable
    */
   public static final int WAKE_UP_STATE_LOGGER_IS_NO_AWAKABLE = 4;
   /**
    * A System event
    * The communication to the logger time out during waking up process
    */
   public static final int WAKE_UP_STATE_COMMUNICATION_TIME_OUT = 5;
   
   /**
    * Returns the singleton instance of the class
    * @return the singleton instance of the class
    */
   public static synchronized HsConnection getInstance()
   {
      // Being synchronized means that concurrent first calls still create exactly one instance.
      if (instance == null)
      {
         instance = new HsConnection();
      }
      return instance;
   }
   
   /**
    * This constructor was made private to make the class singleton.
    */
   private HsConnection()
   {
   }

   /**
    * Read a HS Event from a byte array
    * @param byteArray the byte array to read
    * @return the HS Event
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    */
    public HsLevelEventItem getHsLevelEventItemFromRealTimeEvent(byte[] byteArray) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException
   {
      HsLevelEventItem hsLevelEventItem = null;
      
      if (byteArray != null && byteArray.length >= 28)
      {
         if(this.checkResultSet((byte) 210, (byte) 0, (byte) 81, byteArray))
         {
            // Drops the last two bytes and keeps everything from indexData on. A 28-byte array
            // gives 15 bytes, starting with the byte that is also passed separately as the first
            // argument.
            byte[] eventData = new byte[byteArray.length - indexData - 2];
            System.arraycopy(byteArray, indexData, eventData, 0, eventData.length);

            hsLevelEventItem = HsRealTimeEventDecoder.decodeDataBuffer(byteArray[indexData], eventData);

         }
      }
      return hsLevelEventItem;
   }
    
   public WakeUpEventItem getWakeUpEventItemFromByteArray(byte[] byteArray) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException
   {
      WakeUpEventItem wakeUpEventItem = null;
      
      if (byteArray != null && byteArray.length > 0)
      {
         if(this.checkResultSet((byte) 212, (byte) 0, (byte) 81, byteArray))
         {
            // An item is built only when the status byte is 85. Otherwise null is returned even
            // though the result set passed its check.
            if(byteArray[indexData] == 85)
            {
               wakeUpEventItem = new WakeUpEventItem(byteArray[indexData + 1]);
            }
         }
      }
      
      return wakeUpEventItem;
   }
   
   public int[] getRssiEventItemFromByteArray(byte[] byteArray) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException
   {
      int[] rssiData = null;
      if (byteArray != null && byteArray.length >= 5)
      {
         if(this.checkResultSet((byte) 247, (byte) 0, (byte) 81, byteArray))
         {
            rssiData = new int[2];
            // The first value is 16-bit big-endian from bytes 11 and 12, and the second is the
            // unsigned byte 13.
            rssiData[0] = (((byteArray[indexData] & 0xFF) << 8) | (byteArray[indexData + 1] & 0xFF));
            rssiData[1] = (byteArray[indexData + 2] & 0xFF);
         }
      }
      return rssiData;
   }

   public synchronized FlashProgramEventItem getFlashProgramEventItemFromByteArray(byte[] byteArray) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException
   {
      FlashProgramEventItem flashProgramEventItem = null;

      if (byteArray != null && byteArray.length >= 3)
      {
         if (this.checkResultSet((byte) 216, (byte) 0, (byte) 81, byteArray))
         {
            // Layout: one unsigned address byte followed by a 16-bit big-endian data word.
            int adress = (byteArray[indexData] & 0xFF);
            int data = ((byteArray[indexData + 1] & 0xFF) << 8) | (byteArray[indexData + 2] & 0xFF);
            flashProgramEventItem = new FlashProgramEventItem(adress, data);
         }
      }
      return flashProgramEventItem;

   }

    private byte[] readFromDevice(byte direction, int deviceID) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException 
    {
        // Requests go out with flags 0 and 80, and replies must carry the same command with 0 and
        // 81. The write always comes before the read on the shared BluetoothConnection.
        byte[] bufferToSend = this.prepareSendingBuffer(direction, (byte) 0, (byte) 80, deviceID);
        BluetoothConnection.getInstance().write(bufferToSend);
        byte[] result = BluetoothConnection.getInstance().read();
        // A reply of 13 bytes or fewer counts as empty. Longer replies are not checked here for
        // the offsets each caller reads.
        if (result == null || result.length <= 13) 
        {
            throw new EmptyResultException("The received result set was empty!");
        } else if (!this.checkResultSet(direction, (byte) 0, (byte) 81, result)) 
        {
            throw new CommunicationException(deviceID);
        }
        return result;
    }
   
   private byte[] readFromDevice(byte direction, int deviceID, byte[] parameter) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException 
    {
        byte[] bufferToSend = this.prepareSendingBuffer(direction, (byte) 0, (byte) 80, deviceID, parameter);
        BluetoothConnection.getInstance().write(bufferToSend);
        byte[] result = BluetoothConnection.getInstance().read();
        if (result == null || result.length <= 13) 
        {
            throw new EmptyResultException("The received result set was empty!");
        } else if (!this.checkResultSet(direction, (byte) 0, (byte) 81, result)) 
        {
            throw new CommunicationException(deviceID);
        }
        return result;

    }
   
   /**
    * Ping the logger with the given serial number and returns a result or null if not available
    * @param hsLoggerID the serial number want to ping
    * @return A result or null if not available
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public HsLoggerPingResult pingHsLogger(int hsLoggerID) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException 
   {
      byte[] result = this.readFromDevice((byte) 201, hsLoggerID);
      // Unlike most replies, this data starts directly at indexData with no status byte: a 16-bit
      // ID followed by two unsigned bytes.
      int realID = ((result[indexData] & 0xFF) << 8) | (result[indexData +1] & 0xFF) ;
      return new HsLoggerPingResult(realID, result[indexData + 2] & 0xFF , result[indexData + 3] & 0xFF);
   }
   
   /**
    * Try to set the online times of an logger
    * @param loggerID the serial number of the logger in which set the online times
    * @param onlineTimesAsArray the online time to set data in an day times array
    * @return TRUE (true) on successful setting
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public boolean setOnlineTimes(int loggerID, AzDayTimes[] onlineTimesAsArray) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      boolean result = false;
      byte onTimeOneON;
      byte onTimeOneOFF;
      byte onTimeTwoON;
      byte onTimeTwoOFF;
      byte operationModeOne; 
      byte operationModeTwo;
      int indexPara;
      
      int onOnStartON;
      int onOnStartEND;
      int onOffStartON;
      int onOffStartEND;

      // The 70-byte payload holds seven 8-byte time blocks (offsets 0..55) followed by seven
      // 2-byte mode pairs (offsets 56..69). An empty array sends all zeros, and a null array
      // throws before anything is sent.
      byte[] parameter = new byte[2 * 7 * 5];
      for (int i = 0; i < onlineTimesAsArray.length; i++)
      {
         // Slot layout for the 8-byte day blocks: entry 0 goes to offset 8, entry 5 to offset 48,
         // and entry 6 (offset 56) wraps to offset 0. So the last array entry always occupies the
         // first block, and getOnlineTimes undoes this rotation. Any entry past index 6 also lands
         // at offset 0, and the last one written wins.
         indexPara = (i * 8) + 8;
         if(indexPara > 48)
         {
            indexPara = 0;
         }         
         if (onlineTimesAsArray[i] != null)
         {
            onOnStartON = onlineTimesAsArray[i].getOnTimeOneON();
            onOnStartEND = onlineTimesAsArray[i].getOnTimeOneDuration() + onOnStartON;
            onOffStartON = onlineTimesAsArray[i].getOnTimeTwoON();
            onOffStartEND = onlineTimesAsArray[i].getOnTimeTwoDuration() + onOffStartON;
            
            if (onlineTimesAsArray[i].isActiveFlag())
            {
               // Each time is split into hour and minute bytes, with the end time taken as start
               // plus duration. For example, start 450 with duration 90 gives 7,30 and 9,0. Hours
               // above 127 wrap when cast to byte.
               onTimeOneON = (byte) (onOnStartON / 60);
               parameter[indexPara++] = onTimeOneON;
               parameter[indexPara++] = (byte) (onOnStartON - (onTimeOneON * 60));
               onTimeOneOFF = (byte) (onOnStartEND / 60);
               parameter[indexPara++] = onTimeOneOFF;
               parameter[indexPara++] = (byte) (onOnStartEND - (onTimeOneOFF * 60));
               onTimeTwoON = (byte) (onOffStartON / 60);
               parameter[indexPara++] = (byte) (onTimeTwoON);
               parameter[indexPara++] = (byte) (onOffStartON - (onTimeTwoON * 60));
               onTimeTwoOFF = (byte) (onOffStartEND / 60);
               parameter[indexPara++] = (byte) (onTimeTwoOFF);
               parameter[indexPara++] = (byte) (onOffStartEND - (onTimeTwoOFF * 60));
            } else
            {
               // An inactive day still occupies its 8 bytes, all zero, so the blocks that follow
               // keep their offsets.
               parameter[indexPara++] = 0;
               parameter[indexPara++] = 0;
               parameter[indexPara++] = 0;
               parameter[indexPara++] = 0;
               parameter[indexPara++] = 0;
               parameter[indexPara++] = 0;
               parameter[indexPara++] = 0;
               parameter[indexPara] = 0;
            }
         } else
         {
            parameter[indexPara++] = 0;
            parameter[indexPara++] = 0;
            parameter[indexPara++] = 0;
            parameter[indexPara++] = 0;
            parameter[indexPara++] = 0;
            parameter[indexPara++] = 0;
            parameter[indexPara++] = 0;
            parameter[indexPara] = 0;
         }
      }
      
      for (int i = 0; i < onlineTimesAsArray.length; i++)
      {
         // The operating modes use the same rotation inside the 14-byte block that starts at
         // offset 56. Entry 0 goes to 58, entry 5 to 68, and entry 6 (70) wraps to 56. Keep this
         // in step with the day-block rotation above, or modes end up paired with the wrong day.
         indexPara = (i * 2) + (8 * 7) + 2;
         if(indexPara > 8 * 7 + 12)
         {
            indexPara = 8 * 7;
         }
         
         // Modes are written for every non-null entry, whether active or not. Null entries leave
         // their pair at zero.
         if (onlineTimesAsArray[i] != null)
         {
            operationModeOne = (byte) onlineTimesAsArray[i].getOperatingModeOne();
            operationModeTwo = (byte) onlineTimesAsArray[i].getOperatingModeTwo();
            
            parameter[indexPara] = operationModeOne;
            parameter[indexPara + 1] = operationModeTwo;
         }
      }
      
      byte[] resultBytes = this.readFromDevice((byte) 202, loggerID, parameter);
      if(resultBytes[indexData] == 85)
      {
         result =true;
      }
      
      return result;
   }
   
   /**
    * Returns the Online times in an array from an logger with given ID
    * @param loggerID the serial number of the logger device
    * @return the online times or null if not available
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public AzDayTimes[] getOnlineTimes(int loggerID) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] realResult = this.readFromDevice((byte) 203, loggerID);
      if (realResult[indexData] == 85)
      {
         byte[] onOfftimes = new byte[8 * 7];
         System.arraycopy(realResult, (indexData + 1), onOfftimes, 0, onOfftimes.length);
         
         byte[] ArRTime = new byte[2 * 7];
         System.arraycopy(realResult, (indexData + 1 + onOfftimes.length), ArRTime, 0, ArRTime.length);
         
         AzDayTimes[] onlineTimes = new AzDayTimes[7];
         int onOnStartON;
         int onOnStartEND;
         int onOffStartON;
         int onOffStartEND;
         int dayID = 0;
         int indexPara = 0;
         
         // Walks the 56 time bytes in 8-byte blocks. Block 0 belongs to array index 6 (day 7), and
         // block k belongs to index k-1 (day k). This mirrors the rotation in setOnlineTimes.
         for (int i = 0; i < onOfftimes.length; i = i + 8)
         {
            byte onOnHourStart = onOfftimes[i];
            byte onOnMinuteStart = onOfftimes[i + 1];
            byte onOnHourEnd = onOfftimes[i + 2];
            byte onOnMinuteEnd = onOfftimes[i + 3];
            byte offOnHourStart = onOfftimes[i + 4];
            byte offOnMinuteStart = onOfftimes[i + 5];
            byte offOnHourEnd = onOfftimes[i + 6];
            byte offOnMinuteEnd = onOfftimes[i + 7];
            // Times are rebuilt as minutes since midnight, with the second value of each pair
            // turned back into a duration. For example, 7,30 and 9,0 give start 450 and duration
            // 90. The bytes are not masked, so only values 0..127 decode as written.
            onOnStartON = onOnMinuteStart + (onOnHourStart * 60);
            onOnStartEND = (onOnMinuteEnd + (onOnHourEnd * 60)) - onOnStartON;
            onOffStartON = offOnMinuteStart + (offOnHourStart * 60);
            onOffStartEND = (offOnMinuteEnd + (offOnHourEnd * 60)) - onOffStartON;
            if (i == 0)
            {
               // A day counts as active when any of the four decoded values is non-zero. An
               // all-zero block gets default modes instead: 5,5 for block 0 and 1,5 for the
               // others.
               if (onOnStartON + onOnStartEND + onOffStartON + onOffStartEND > 0)
               {
                  onlineTimes[6 - i] = new AzDayTimes(true, (6 - i) + 1, onOnStartON, onOnStartEND,onOffStartON, onOffStartEND,  ArRTime[indexPara++],ArRTime[indexPara++]);
               } else
               {
                  // Skips the unused mode pair so that indexPara stays aligned with the block
                  // being read.
                  indexPara += 2;
                  onlineTimes[6 - i] = new AzDayTimes(false, (6 - i) + 1, 0, 0, 0, 0, 5, 5);
               }
            } else
            {
               // In this branch i is at least 8, so dayID works out to i/8 - 1.
               dayID = (i / 8);
               if (i > 0)
               {
                  dayID--;
               }
               
               // The mode pair is consumed before the active test so that the pairs stay in step
               // for inactive days as well.
               byte ar0 = ArRTime[indexPara++];
               byte ar1 = ArRTime[indexPara++];
               if (onOnStartON + onOnStartEND + onOffStartON + onOffStartEND > 0)
               {
                  onlineTimes[dayID] = new AzDayTimes(true, dayID + 1, onOnStartON, onOnStartEND, onOffStartON, onOffStartEND, ar0,ar1);

               } else
               {
                  onlineTimes[dayID] = new AzDayTimes(false, dayID + 1, 0, 0, 0, 0, 1, 5);
               }
            }
         }
         return onlineTimes;
      }
       
      
      return null;
   }
   
   /**
    * Try to set the online times of an logger
    * @param loggerID the serial number of the logger in which set the online times
    * @param onlineTimesAsArray the online time to set data in an Lora day times array
    * @return TRUE (true) on successful setting
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public boolean setLoraOnlineTimes(int loggerID, LoraDayTimes[] onlineTimesAsArray) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException
   {
      boolean result = false;
      byte onTimeHour;
      
      byte[] parameter = new byte[15];
      int onTime = 0;
      
      int indexPara;
      for (int i = 0; i < onlineTimesAsArray.length; i++)
      {
         // In the 15-byte payload, bytes 0..13 are seven hour/minute pairs and byte 14 is one
         // duration shared by all days. Entries 0..5 go to offsets 2..12, and entry 6 (and any
         // later entry) goes to offset 0.
         indexPara = (i *2) +2;
         if(i > 5)
         {
            indexPara = 0;
         }
         if (onlineTimesAsArray[i] != null  && onlineTimesAsArray[i].isActiveFlag())
         {
            
            onTime = onlineTimesAsArray[i].getOnTimeOneON();
            // For example, 495 minutes becomes hour 8, minute 15.
            onTimeHour = (byte) (onTime /60);
            parameter[indexPara] = (byte) (onTimeHour & 0xFF);
            parameter[indexPara+1] = (byte) ((onTime - (onTimeHour * 60)) & 0xFF);
            
            if (onlineTimesAsArray[i].getOnTimeOneDuration() > 0)
            {
               // Every day writes into the same byte 14, so its final value comes from the last
               // entry that touched it. Only the low 8 bits are sent, so a duration of 300 arrives
               // as 44.
               parameter[14] = (byte) (onlineTimesAsArray[i].getOnTimeOneDuration() & 0xFF);
            }
         } else
         {
            parameter[indexPara] = 0;
            parameter[indexPara+1] = 0;
            // An inactive or null entry sets the shared duration byte to 1 only if no entry has
            // set it yet.
            if (parameter[14] == 0)
            {
               parameter[14] = 1;
            }
         }

      }
      
      byte[] resultBytes = this.readFromDevice((byte) 204, loggerID, parameter);
      if(resultBytes[indexData] == 85)
      {
         result =true;
      }
      
      return result;
   }

   /**
    * Returns the Lora Online times in an array from an logger with given ID
    * @param loggerID the serial number of the logger device
    * @return the Lora online times or null if not available
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public LoraDayTimes[] getLoraOnlineTimes(int loggerID) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException
   {
      byte[] realResult = this.readFromDevice((byte) 205, loggerID);
      if (realResult[indexData] == 85)
      {
         // The shared duration follows the status byte and the 14 hour/minute bytes.
         int duration = realResult[indexData+15] & 0xFF;
         LoraDayTimes[] onlineTimes = new LoraDayTimes[7];
         int onTime = 0;
         boolean activ;
         for (int i = 0; i < 7; i++)
         {
            byte hour = realResult[indexData +1 + (i * 2)];
            byte minute = realResult[indexData +2 + (i * 2)];
            
            // A day is inactive exactly when both bytes are zero, so an on-time of 00:00 cannot
            // come back as active.
            if(hour == 0 && minute == 0)
            {
               activ = false;
            } else
            {
               activ = true;
            }
            
            onTime = hour * 60;
            onTime += minute;
            // Pair 0 belongs to day 7 (index 6), and pair i belongs to day i (index i-1). This
            // matches the order written by setLoraOnlineTimes.
            if (i == 0)
            {
               onlineTimes[6 - i] = new LoraDayTimes(activ, ((6 - i) + 1), onTime, duration);
            } else
            {
               onlineTimes[i-1] = new LoraDayTimes(activ, i, onTime, duration);
            }
            
         }
         return onlineTimes;
      }
      return null;
   }
   
   /**
    * Try to set the Date and Time of a logger as seconds from 2000
    * @param loggerID the serial number of the logger in which set the time data
    * @param driectAnswer If true the flag byte after the day of the week is set
    * @param dayOfTheWeek The current day of thw week
    * @param totalSeconds the time as total value since 2000
    * @return TRUE (true) on successful setting
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public boolean setLoggerTime(int loggerID, int totalSeconds, int dayOfTheWeek, boolean driectAnswer) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      boolean done = false;
     
      // The seconds go into bytes 0 upward, and then byte 4 is overwritten with the day of the
      // week. A longer array from intToByteArray would lose its byte 4, and anything over six
      // bytes would throw. Byte 5 stays 0 unless driectAnswer is set.
      byte[] parameter = Utility.intToByteArray(totalSeconds);
      byte[] mybytes = new byte[6];
      System.arraycopy(parameter, 0, mybytes, 0, parameter.length);
      mybytes[4] = (byte) (dayOfTheWeek & 0xFF);
      if(driectAnswer)
      {
         mybytes[5] = ((byte) 1 & 0xFF);
      }    
   
      byte[] result = this.readFromDevice((byte) 206, loggerID, mybytes);
      
      // Either 85 or 102 in the status byte counts as success.
      if(result[indexData] == 85 || result[indexData] == 102)
      {
         done = true;
      }
      
      return done;
      
   }
   
   /**
    * Returns the actual time from an logger with given serial number
    * @param loggerID the serial number of the device to request
    * @return the actual time of the logger
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public Calendar getLoggerTime(int loggerID) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      // Uses command 207, the same as getSystemInfo. It reads the four bytes after the status
      // byte as the seconds count once that byte reports success.
      byte[] parameter = this.readFromDevice((byte) 207, loggerID);
      if (parameter[indexData] != 85)
      {
         throw new CommunicationException(loggerID);
      }
      
      byte[] timeBytes = new byte[4];
      System.arraycopy(parameter, indexData +1, timeBytes, 0, timeBytes.length);
   
      int totalSeconds = Utility.byteArrayToInt(timeBytes);
      Calendar readedTime = GregorianCalendar.getInstance();
      readedTime.setTime(Utility.getRealTimeInSecondsFrom2000(totalSeconds));
      return readedTime;
   }
   
   /**
    * Returns the system information from an logger with given serial number
    * @param loggerID the serial number of the device to request
    * @return the system data as HsLoggerSystemInfo object
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public HsLoggerSystemInfo getSystemInfo(int loggerID) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      HsLoggerSystemInfo loggerSystemInfo = null;
      byte[] parameter = this.readFromDevice((byte) 207, loggerID);
      if(parameter[indexData] == 85)
      {
         // Response layout after the status byte: +1..+4 OS value, +6..+7 patch level, +8..+9
         // minor, +10..+11 major, +13 mobile-install flag, +14 production flag (true when 0),
         // +15..+18 FFS major and minor. Bytes +5 and +12 are not read. The response needs at
         // least 30 bytes.
         byte[] byteArray = new byte[]{parameter[indexData + 1],parameter[indexData + 2],parameter[indexData + 3],parameter[indexData + 4]};
         long os =  Utility.byteArrayToLong(byteArray);
         int patchLevel = ((parameter[indexData + 6] & 0xFF) << 8) | (parameter[indexData + 7] & 0xFF) ;
         int minor = ((parameter[indexData + 8] & 0xFF) << 8) | (parameter[indexData + 9] & 0xFF) ;
         int major = ((parameter[indexData + 10] & 0xFF) << 8) | (parameter[indexData + 11] & 0xFF) ;
         boolean mobileInstall = (parameter[indexData + 13] == 1);
         boolean productionMode = (parameter[indexData + 14] == 0);
         int ffsMajor = ((parameter[indexData + 15] & 0xFF) << 8) | (parameter[indexData + 16] & 0xFF) ;
         int ffsMinor = ((parameter[indexData + 17] & 0xFF) << 8) | (parameter[indexData + 18] & 0xFF) ;
         
         loggerSystemInfo = new HsLoggerSystemInfo(ffsMajor, ffsMinor, os, major, minor, patchLevel, mobileInstall, productionMode);
         
      }
      
      return loggerSystemInfo;
   }
   
   /**
    * Returns an array with the measurement parameter from an logger with given serial number
    * @param loggerID the serial number of the device to request
    * @return an array with the measurement parameter from an logger with given serial number
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public int[] getLoggerMeasurementParameter(int loggerID) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] measurmentData = this.readFromDevice((byte) 209, loggerID);

      if(measurmentData[indexData] == 85)
      {
         int[] result = new int[5];
         // Offsets +1..+8 match bytes 0..7 written by setLoggerMeasurementParameter. Result 0 is
         // hours*60 + minutes, so 2 and 15 give 135. Byte +4 is not read.
         result[0] = measurmentData[indexData + 1] & 0xFF;
         result[0] *= 60;
         result[0] += measurmentData[indexData + 2] & 0xFF;
         
         result[1] = 0;
         if((measurmentData[indexData + 3] & 0xFF) == 1)
         {
            result[1] = 1;
         }
         
         result[2] = (measurmentData[indexData + 5] & 0xFF);
         // The value at +5 is raised to at least 3. The value at +8 is clamped to 5..20 below.
         if(result[2] < 3)
         {
            result[2] = 3;
         }
         result[3] = ((measurmentData[indexData + 6] & 0xFF) << 8) | (measurmentData[indexData + 7] & 0xFF) ;
         result[4] = measurmentData[indexData + 8] & 0xFF;
         
         if(result[4] < 5)
         {
            result[4] = 5;
         } 
         else if(result[4] > 20)
         {
            result[4] = 20;
         }
         return result;
      }
      return null;
   }
   
   /**
    * Try to set the measurement parameter to acesses an logger with given serial number
    * @param oldLoggerID the serial number of the logger in which set the measruement data
    * @param newMoggerID the new serial number to set to the logger device
    * @param measuringTime the new measurement time in minutes
    * @param podMeasurement TRUE (true) to switch the measurement on
    * @param loraTransmissionPower the new Lora transmission power
    * @param podDuration the new interval time
    * @return TRUE (true) on successful setting
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public boolean setLoggerMeasurementParameter(int oldLoggerID, int newMoggerID, int measuringTime, boolean podMeasurement, short loraTransmissionPower, int podDuration) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] parameter = new byte[8];
      parameter[0] = (byte) (measuringTime / 60);
      // Subtracts the signed hour byte, so 135 minutes becomes 2 and 15. From 7680 minutes upward
      // the hour byte wraps. Byte 3 is always sent as 0.
      parameter[1] = (byte) (measuringTime - (parameter[0] * 60));
      if(podMeasurement)
      {
         parameter[2] = 1;
      }
      
      parameter[4] = (byte) (loraTransmissionPower & 0xFF);
      
      parameter[5] = (byte) ((newMoggerID >> 8) & 0xFF);
      parameter[6] = (byte) (newMoggerID & 0xFF);
      
      parameter[7] = (byte) (podDuration & 0xFF);
      
      byte[] resultBuffer = this.readFromDevice((byte) 208, oldLoggerID, parameter);
      
      if(resultBuffer[indexData] == 85)
      {
         return true;
      }
      
      return false;
   }
   
   /**
    * Try to set new serial number of an logger
    * @param oldLoggerID the serial number of the logger in which set the new serial number
    * @param newMoggerID the new logger serial number to set
    * @return TRUE (true) on successful setting
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public boolean setNewSerialNumber(int oldLoggerID, int newMoggerID) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      byte[] parameter = new byte[8];
      // Uses command 208 with the same layout as setLoggerMeasurementParameter. Every field except
      // the new ID is 255, and byte 3 stays 0.
      parameter[0] = (byte) (255);
      parameter[1] = (byte) (255);
      parameter[2] = (byte) (255);
      parameter[4] = (byte) (255);

      parameter[5] = (byte) ((newMoggerID >> 8) & 0xFF);
      parameter[6] = (byte) (newMoggerID & 0xFF);

      parameter[7] = (byte) (255);
      
      byte[] resultBuffer = this.readFromDevice((byte) 208, oldLoggerID, parameter);
      
      if(resultBuffer[indexData] == 85)
      {
         return true;
      }
      
      return false;
   }
   
   /**
    * Try to wake up an logger with given serial number.
    * @param oldLoggerID the serial number of the device to wake up
    * @param onTime the wake up time in minutes
    * @return TRUE (true) on successful set, FALSE (false) on failing
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public boolean startLoggerWackup(int oldLoggerID, int onTime) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] parameter = new byte[3];
      // The low 16 bits of the target ID are repeated in the payload. The on-time is cut to 8
      // bits.
      parameter[0] = (byte) ((oldLoggerID >> 8) & 0xFF);
      parameter[1] = (byte) (oldLoggerID & 0xFF);
      parameter[2] = (byte) (onTime & 0xFF);
      byte[] realParameter = this.readFromDevice((byte) 212, oldLoggerID, parameter);
      
      if(realParameter[indexData] == 85)
      {
         // Success needs both status 85 and a following byte of 1.
         if(realParameter[indexData +1] == 1)
         {
            return true;
         }
      }
      
      return false;
   }
   
   /**
    * Try to search in the Bluetooth radios range for an fast Logger that are currently not in the logger list
    * @param scanTimeInMinutes the search time in minuts
    * @return TRUE (true) on successful set, FALSE (false) on failing
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public boolean searcheForUnknownLogger(int scanTimeInMinutes) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      // The scan time is cut to one byte, so 300 is sent as 44. Device ID 0 addresses no
      // particular logger.
      byte[] parameter = new byte[]{(byte) scanTimeInMinutes};
      byte[] realParameter = this.readFromDevice((byte) 210, 0, parameter);
      
      if(realParameter[indexData] == 85 )
      {
         return true;
      }
      
      return false;
   }
   
   /**
    * Try to stop the search process for an fast Logger that are currently not in the logger list
    * @return TRUE (true) on successful stop, FALSE (false) on failing
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public boolean stopSearcheForUnknownLogger() throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] realParameter = this.readFromDevice((byte) 211, 0);
      
      // This command reports success with 86, not 85. The same applies to stopLoggerWakeup.
      if(realParameter[indexData] == 86 )
      {
         return true;
      }
      
      return false;
   }
   
   /**
    * Try to stop the logger wake up mode.
    * @param loggerID The serial number of the logger device
    * @return TRUE (true) on successful stop, FALSE (false) on failing
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public boolean stopLoggerWakeup(int loggerID) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] realParameter = this.readFromDevice((byte) 213, loggerID);
      
      if(realParameter[indexData] == 86 )
      {
         return true;
      }
      
      return false;
   }
   
   /**
    * Try to start the test measurement mode for an logger
    * @param loggerID The serial number of the logger device
    * @return TRUE (true) on successful start, FALSE (false) on failing
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public boolean startTestMeasuring(int loggerID) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] realParameter = this.readFromDevice((byte) 214, loggerID);
      
      if(realParameter[indexData] == 85 )
      {
         return true;
      }
      
      return false;
   }
   
   /**
    * Try to get the test measurement value from an logger
    * @param loggerID The serial number of the logger device
    * @return The HS measure value
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public HsLevelEventItem getTestMeasuringResult(int loggerID) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] mes = this.readFromDevice((byte) 215,loggerID);
      // Uses the same slice as real-time events: from indexData up to, but not including, the
      // final two bytes.
      byte[] eventData = new byte[mes.length - indexData - 2];
      System.arraycopy(mes, indexData, eventData, 0, eventData.length);
      return HsRealTimeEventDecoder.decodeTestMeasureing(eventData);
   }
      
   public boolean transferFirmwarePackage(int loggerID, int packageNumber) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      // Parameters are the fixed byte 102 followed by the 2-byte package number.
      byte[] realParameter = this.readFromDevice((byte) 216,loggerID, new byte[]{102, Utility.intToByteArray(packageNumber, 2)[0],Utility.intToByteArray(packageNumber, 2)[1]});
       
      if(realParameter[indexData] == 85 )
      {
         return true;
      }
      
      return false;
   }//216
   
   public int getFirmwarePackageCRC(int loggerID, int packageNumber, int packageSize) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      // Parameters are the 2-byte package number followed by the first four bytes of the package
      // size.
      byte[] realParameter = this.readFromDevice((byte) 217, loggerID, 
              new byte[] {
                 Utility.intToByteArray(packageNumber, 2)[0],   
                 Utility.intToByteArray(packageNumber, 2)[1], 
                 Utility.intToByteArray(packageSize)[0],
                 Utility.intToByteArray(packageSize)[1],
                 Utility.intToByteArray(packageSize)[2],
                 Utility.intToByteArray(packageSize)[3]
              });
       
      if(realParameter[indexData] == 85 )
      {
         // The checksum is one unsigned byte, 0..255. Any negative return, here -600, means the
         // status byte was not 85.
         return realParameter[indexData+1] & 0xFF;
      }
      
      return -600;
   }
   
   public boolean startFirmwareUpdate(int loggerID) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] realParameter = this.readFromDevice((byte) 218, loggerID, new byte[]{102});
       
      if(realParameter[indexData] == 85 )
      {
         return true;
      }
      
      return false;
   }
   
   public boolean flashLED(int loggerID, int toggels) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] realParameter = this.readFromDevice((byte) 219, loggerID, new byte[]{(byte) toggels});
       
      if(realParameter[indexData] == 85 )
      {
         return true;
      }
      
      return false;
   }
   public boolean setModemSpeed(int loggerID, int modemSpeed, int tranPower, int onlineTime) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      // Each value is cut to its low 8 bits.
      byte[] realParameter = this.readFromDevice((byte) 220, loggerID, new byte[]{(byte) (modemSpeed & 0xFF),(byte) (tranPower & 0xFF),(byte) (onlineTime & 0xFF)});
       
      if(realParameter[indexData] == 85 )
      {
         return true;
      }
      
      return false;
   }

   public boolean setLoraAbpDeviceAddress(int loggerID, byte[] deviceAdress) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      // A wrong length returns false without contacting the device, and a null array throws. The
      // other LoRa key setters follow the same rule with lengths 16, 16, 8, 8 and 16.
      if(deviceAdress.length != 4)
      {
         return false;
      }
      
      byte[] result = this.readFromDevice((byte) 221, loggerID,deviceAdress);
      
      if(result[indexData] == 85)
      {
         return true;
      }
      
      return false;
      
   }//221

   public byte[] getLoraAbpDeviceAddress(int loggerID) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      byte[] result = this.readFromDevice((byte) 222, loggerID);
      if(result[indexData] == 85 )
      {
         // The getters copy a fixed length after the status byte: 4 bytes here, and 16 or 8 bytes
         // in the ones that follow.
         byte[] erg = new byte[4];
         System.arraycopy(result, indexData + 1, erg, 0, erg.length);
         return erg;
      }
      return null;
   }//222

   public boolean setLoraAbPApplikationSessionKey(int loggerID, byte[] loraAbpApplication) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      if(loraAbpApplication.length != 16)
      {
         return false;
      }
      
      byte[] result = this.readFromDevice((byte) 223, loggerID,loraAbpApplication);
      
      if(result[indexData] == 85)
      {
         return true;
      }
      
      return false;
   } //223

   public byte[] getLoraAbpApplikationSesionKey(int loggerID) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      byte[] result = this.readFromDevice((byte) 224, loggerID);
      if(result[indexData] == 85 )
      {
         byte[] erg = new byte[16];
         System.arraycopy(result, indexData + 1, erg, 0, erg.length);
         return erg;
      }
      return null;
   }//224

   public boolean setLoraAbpNetworkSessionKey(int loggerID, byte[] loraAbpNetworkSessionKey) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      if(loraAbpNetworkSessionKey.length != 16)
      {
         return false;
      }
      
      byte[] result = this.readFromDevice((byte) 225, loggerID,loraAbpNetworkSessionKey);
      
      if(result[indexData] == 85)
      {
         return true;
      }
      
      return false;
   } //225

   public byte[] getLoraAbpNetworkSessionKey(int loggerID) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      byte[] result = this.readFromDevice((byte) 226, loggerID);
      if(result[indexData] == 85 )
      {
         byte[] erg = new byte[16];
         System.arraycopy(result, indexData + 1, erg, 0, erg.length);
         return erg;
      }
      return null;
   } //226

   public boolean setLoraDevEui(int loggerID, byte[] loraDevEui) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      if(loraDevEui.length != 8)
      {
         return false;
      }
      
      byte[] result = this.readFromDevice((byte) 248, loggerID,loraDevEui);
      
      if(result[indexData] == 85)
      {
         return true;
      }
      
      return false;
   } //248

   public byte[] getLoraDevEui(int loggerID) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      byte[] result = this.readFromDevice((byte) 249, loggerID);
      if(result[indexData] == 85 )
      {
         byte[] erg = new byte[8];
         System.arraycopy(result, indexData + 1, erg, 0, erg.length);
         return erg;
      }
      return null;
   } //249

   public boolean setLoraOtaaJoinEui(int loggerID, byte[] joinEui) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      if(joinEui.length != 8)
      {
         return false;
      }
      
      byte[] result = this.readFromDevice((byte) 250, loggerID,joinEui);
      
      if(result[indexData] == 85)
      {
         return true;
      }
      
      return false;
   } //250

   public byte[] getLoraOtaaJoinEui(int loggerID) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      byte[] result = this.readFromDevice((byte) 251, loggerID);
      if(result[indexData] == 85 )
      {
         byte[] erg = new byte[8];
         System.arraycopy(result, indexData + 1, erg, 0, erg.length);
         return erg;
      }
      return null;
   } //251

   public boolean setLoraOtaaAppKey(int loggerID, byte[] deviceKey) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      if(deviceKey.length != 16)
      {
         return false;
      }
      
      byte[] result = this.readFromDevice((byte) 252, loggerID,deviceKey);
      
      if(result[indexData] == 85)
      {
         return true;
      }
      
      return false;
   } //252

   public byte[] getLoraOtaaAppKey(int loggerID) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      byte[] result = this.readFromDevice((byte) 253, loggerID);
      if(result[indexData] == 85 )
      {
         byte[] erg = new byte[16];
         System.arraycopy(result, indexData + 1, erg, 0, erg.length);
         return erg;
      }
      return null;
   } //253

   public boolean setSummerTimeZone(int loggerID, boolean useUSZone, DayLightSavingTime summerTime, long millis) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      boolean done = false;
      byte[] timerZone;
      // This 13-byte row is sent whenever no rule applies: the US zone is off, summerTime is null,
      // the rule and zone ID do not match, or the byte array comes back null. Its byte 0 is 0,
      // while every built row gets byte 0 set to 1.
      byte[] nullReow = new byte[]{(byte)0,(byte)99,(byte)1,(byte)31,(byte)99,(byte)9,(byte)1,(byte)60, (byte)60, (byte)0, (byte)0, (byte)0, (byte)0};
      if(useUSZone && summerTime != null)
      {
         if(summerTime.getRuleForDate() == 1 && summerTime.getDayLightSavingTimeZoneID() != 0)
         {   
            timerZone = summerTime.getDayLightSavingTimeAsByteArray(millis);
            if(timerZone == null)
            {
               timerZone = nullReow;
            } else
            {
               // Marks the row as enabled by writing directly into the array that
               // getDayLightSavingTimeAsByteArray returned.
               timerZone[0] = (byte) 1;
            }
         
         } else if( summerTime.getRuleForDate() == 0)
         {
            timerZone = summerTime.getDayLightSavingTimeAsByteArray(millis);
            if(timerZone == null)
            {
               timerZone = nullReow;
            } else
            {
               timerZone[0] = (byte) 1;
            }
         } else
         {
            timerZone = nullReow;
         }
      } else
      {
         timerZone = nullReow;
      }
           
      byte[] result = this.readFromDevice((byte) 227,loggerID,timerZone);
      if(result[indexData] == 85)
      {
         done = true;
      }
      
      return done;
      
   }//227

   public DayLightSavingTime getSummerTimeZone(int loggerID) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] result = this.readFromDevice((byte) 228, loggerID);
      if (result[indexData] == 85)
      {
         DayLightSavingTime erg;
         boolean timerZone = (result[indexData +1] == 1);
         if(timerZone)
         {
            // A value of 2 at offset 10 selects explicit start and end dates. Any other value
            // selects a zone ID.
            if (result[indexData + 10] == 2)
            {
               Calendar calendar = Calendar.getInstance();
               // Reads year, month and day bytes, adds 2000 to the two-digit year, and converts
               // the month from 1-based to the 0-based Calendar month. The time of day is fixed
               // at 01:01:01.
               calendar.set(2000 + result[indexData + 2], result[indexData + 3] - 1, result[indexData + 4], 1, 1, 1);
               Date startDatum = calendar.getTime();

               calendar.set(2000 + result[indexData + 5], result[indexData + 6] - 1, result[indexData + 7], 1, 1, 1);
               Date endDatum = calendar.getTime();

               erg = new DayLightSavingTime(startDatum, endDatum);

            } else
            {
               // The zone ID is 16-bit big-endian. Only 1, 10 and 30 are passed through, and
               // anything else falls back to 1.
               int zoneID = ((result[indexData + 12] & 0xFF) << 8) | (result[indexData + 13] & 0xFF);
               switch(zoneID)
               {
                  case 1:
                     erg = DayLightSavingTime.createDayLightSavingTime(1);
                     break;
                  case 10:
                     erg = DayLightSavingTime.createDayLightSavingTime(10);
                     break;
                  case 30:
                     erg = DayLightSavingTime.createDayLightSavingTime(30);
                     break;
                  default:
                     erg = DayLightSavingTime.createDayLightSavingTime(1);
               }
            }
         } else
         {
            // When the enabled flag is not 1, this returns the zone created with ID 0.
            erg = DayLightSavingTime.createDayLightSavingTime(0);
         }
         
         return erg;
      }
      return null;
   }//228

   public boolean setLoraUplinkFrameCounter(int loggerID, int loraProtocolMode, long uplinkFrameCounter, long downlinkFrameCounter, int loraSendingPower, int datarate,boolean activateReport4Transfer, boolean adrModeActiv, int adrACKLimit, int adrACKDelay, int adrOnArfurdeEval,int adrTimeoutErrExp) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      
      // Layout: bytes 0..3 uplink counter, 4..7 downlink counter, 8 sending power, 9 data rate, 10
      // report flag, 11 protocol mode, 12 ADR flag, 13..14 ACK limit, 15..16 ACK delay, 17 and 18
      // the last two values. Each value is cut to its field width.
      byte[] para = new byte[19];
      
      byte[] cheif = Utility.longToByteArray(uplinkFrameCounter, 4);
      System.arraycopy(cheif, 0, para, 0, cheif.length);
      cheif = Utility.longToByteArray(downlinkFrameCounter, 4);
      System.arraycopy(cheif, 0, para, 4, cheif.length);
      para[8] = (byte) (loraSendingPower & 0xFF);
      para[9] = (byte) (datarate & 0xFF);
      if(activateReport4Transfer)
      {
         para[10] = 1;
      }
      
      para[11] = (byte) (loraProtocolMode & 0xFF);
      
      if(adrModeActiv)
      {
         para[12] = 1;
      }
      
      cheif = Utility.longToByteArray(adrACKLimit, 2);
      System.arraycopy(cheif, 0, para, 13, cheif.length);
      
      cheif = Utility.longToByteArray(adrACKDelay, 2);
      System.arraycopy(cheif, 0, para, 15, cheif.length);
      para[17] = (byte) (adrOnArfurdeEval & 0xFF);
      para[18] = (byte) (adrTimeoutErrExp & 0xFF);
      
      byte[] result = this.readFromDevice((byte) 229,loggerID,para);
      if(result[indexData] == 85)
      {
         return true;
      }
      
      return false;
   }//229

   public int[] getLoraUplinkFrameCounter(int loggerID) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      
      byte[] result = this.readFromDevice((byte) 230, loggerID);
      if(result[indexData] == 85)
      {
         // Layout after the status byte: two 4-byte counters, eight single bytes, two 16-bit
         // values, and two more single bytes, 22 bytes in all. The response must be at least 34
         // bytes long.
         int[] erg = new int[14];
         
         // These are 32-bit counters packed into a signed int, so values above 2147483647 come
         // back negative. For example, MAX_LORA_UPLINK_FRAME_COUNTER reads as -1, and masking with
         // 0xFFFFFFFFL recovers the unsigned value.
         erg[0] = ((result[indexData + 1] & 0xFF) << 24) |  ((result[indexData + 2] & 0xFF) << 16) | ((result[indexData + 3] & 0xFF) << 8) | (result[indexData + 4] & 0xFF);
         erg[1] = ((result[indexData + 5] & 0xFF) << 24) |  ((result[indexData + 6] & 0xFF) << 16) | ((result[indexData + 7] & 0xFF) << 8) | (result[indexData + 8] & 0xFF);
         
         erg[2] = (result[indexData + 9] & 0xFF);
         erg[3] = (result[indexData + 10] & 0xFF);
         erg[4] = (result[indexData + 11] & 0xFF);
         erg[5] = (result[indexData + 12] & 0xFF);
         erg[6] = (result[indexData + 13] & 0xFF);
         erg[7] = (result[indexData + 14] & 0xFF);
         erg[8] = (result[indexData + 15] & 0xFF);
         erg[9] = (result[indexData + 16] & 0xFF);
         
         erg[10] =  ((result[indexData + 17] & 0xFF) << 8) | (result[indexData + 18] & 0xFF);
         erg[11] =  ((result[indexData + 19] & 0xFF) << 8) | (result[indexData + 20] & 0xFF);
         
         erg[12] = (result[indexData + 21] & 0xFF);
         
         erg[13] = (result[indexData + 22] & 0xFF);
         
         return erg;
      }
      
      return null;
   } //230

   public boolean startLoraSendingTest(int loggerID) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      byte[] result = this.readFromDevice((byte) 231,loggerID,new byte[] {(byte)51,(byte)68});
      if(result[indexData] == 85)
      {
         return true;
      }
      
      return false;
   }//231

   public int[] getAdditionalSystemInfo(int loggerID) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      byte[] result = this.readFromDevice((byte) 232, loggerID);
      if(result[indexData] == 85)
      {
         int[] erg = new int[13];
         
         erg[0] = (result[indexData + 1] & 0xFF);
         erg[1] = ((result[indexData + 2] & 0xFF) << 8) | (result[indexData + 3] & 0xFF);
         erg[2] = ((result[indexData + 4] & 0xFF) << 8) | (result[indexData + 5] & 0xFF);
         erg[3] = (result[indexData + 6] & 0xFF);
         
         erg[4] = ((result[indexData + 7] & 0xFF) << 8) | (result[indexData + 8] & 0xFF);
         erg[5] = ((result[indexData + 9] & 0xFF) << 8) | (result[indexData + 10] & 0xFF);
         
         erg[6] =  ((result[indexData + 11] & 0xFF) << 24) | ((result[indexData + 12] & 0xFF) << 16) | ((result[indexData + 13] & 0xFF) << 8) | (result[indexData + 14] & 0xFF);
         
         erg[7] =  ((result[indexData + 15] & 0xFF) << 8) | (result[indexData + 16] & 0xFF);
         erg[8] =  ((result[indexData + 17] & 0xFF) << 8) | (result[indexData + 18] & 0xFF);
         
         erg[9] =  (result[indexData + 19] & 0xFF);

         erg[10] =  ((result[indexData + 20] & 0xFF) << 24) | ((result[indexData + 21] & 0xFF) << 16) | ((result[indexData + 22] & 0xFF) << 8) | (result[indexData + 23] & 0xFF);
         
         erg[11] =  ((result[indexData + 24] & 0xFF) << 8) | (result[indexData + 25] & 0xFF);
         
         erg[12] =  (result[indexData + 26] & 0xFF);
         
         return erg;
      }
      
      return null;
   }//232

   public boolean setNewHsLoggerID(int oldLoggerID, int newLoggerID) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      // Sends the new ID as two bytes with command 233, separate from the 208 layout used by
      // setNewSerialNumber.
      byte[] result = this.readFromDevice((byte) 233, oldLoggerID,Utility.intToByteArray(newLoggerID, 2));
      if(result[indexData] == 85)
      {
         return true;
      }
      
      return false;
   }//233

   public boolean setSendingState(int loggerID, int state) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] timer;
      // Only 65535, 0 or 1..1440 are accepted, and each is sent big-endian in 2 bytes. Any other
      // value returns false without contacting the device.
      if(state == TRANSMISSION_SENDING_STATE_OFF)
      {
         timer = new byte[2];
         timer[0] = (byte) ((state >> 8) & 0xFF);
         timer[1] = (byte) (state & 0xFF);
      } else if(state == TRANSMISSION_SENDING_STATE_ON)
      {
         timer = new byte[2];
         timer[0] = (byte) ((state >> 8) & 0xFF);
         timer[1] = (byte) (state & 0xFF);
      } else if(state > 0 && state < 1441)
      {
         timer = new byte[2];
         timer[0] = (byte) ((state >> 8) & 0xFF);
         timer[1] = (byte) (state & 0xFF);
      } else
      {
         return false;
      }
      
      byte[] result = this.readFromDevice((byte) 234, loggerID,timer);
      if(result[indexData] == 85)
      {
         return true;
      }
      
      return false;
   }//234 

   public int getSendingState(int loggerID) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] result = this.readFromDevice((byte) 235, loggerID);
      if(result[indexData] == 85)
      {
         return ((result[indexData +1] & 0xFF) << 8) | (result[indexData +2] & 0xFF);
      }
      // The state is a 16-bit unsigned value (0..65535), so -1 cannot be mistaken for a real
      // state.
      return -1;
   }//235

   public boolean setMeagnetOnTime(int loggerID, int onTime) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] result = this.readFromDevice((byte) 236, loggerID,new byte[]{(byte)(onTime & 0xFF)});
      if(result[indexData] == 85)
      {
         return true;
      }
      
      return false;
   }//236

   public int getMagnetOnTime(int loggerID) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] result = this.readFromDevice((byte) 237, loggerID);
      if(result[indexData] == 85)
      {
         // The byte is read as unsigned, 0..255.
         return result[indexData +1] & 0xFF;
      }
      return -1;
   }//237

   public boolean eraseEeProm(int loggerID, int eeprompPage,int pageSize) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException
   {
      // Clamping runs in this order. First the range is cut to end at 2047, then the page is
      // forced into 1..2047, and last the size is forced into 1..50. For example, page 2040 with
      // size 20 gives size 7. Page 2047 with size 5 gives size 0, which is then raised to 1. Page
      // 0 with size 10 becomes page 1 with size 10.
      if(eeprompPage + pageSize > 2047)
      {
         pageSize = 2047 - eeprompPage;
      }
      
      if(eeprompPage > 2047)
      {
         eeprompPage = 2047;
         pageSize = 1;
      } else if(eeprompPage < 1)
      {
         eeprompPage = 1;
      }
      
      byte[] page = Utility.intToByteArray(eeprompPage, 2);
      byte[] para = new byte[4];
      // Byte 0 selects the operation. It is 103 here and 102 in readEeProm, and both use the same
      // page and size layout.
      para[0] = (byte)103;
      para[1] = (byte)page[0];
      para[2] = (byte)page[1];
      if(pageSize > 50)
      {  
         pageSize = 50;
      } else if (pageSize < 1)        
      { 
         pageSize = 1;     
      }
      
      para[3] =(byte)(pageSize & 0x00FF);
      
      byte[] result = this.readFromDevice((byte) 240, loggerID,para);
      if (result[indexData] == 85)
      {
         return true;
      }
      return false;
   }

   public byte[] readEeProm(int loggerID, int eeprompPage,int pageSize) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException
   {
      // Uses the same clamping order as eraseEeProm, so the pageSize used below is always between
      // 1 and 50.
      if(eeprompPage + pageSize > 2047)
      {
         pageSize = 2047 - eeprompPage;
      }
      
      if(eeprompPage > 2047)
      {
         eeprompPage = 2047;
         pageSize = 1;
      } else if(eeprompPage < 1)
      {
         eeprompPage = 1;
      }
      
      byte[] page = Utility.intToByteArray(eeprompPage, 2);
      byte[] para = new byte[4];
      para[0] = (byte)102;
      para[1] = (byte)page[0];
      para[2] = (byte)page[1];
      if(pageSize > 50)
      {  
         pageSize = 50;
      } else if (pageSize < 1)        
      { 
         pageSize = 1;     
      }
      
      para[3] =(byte)(pageSize & 0x00FF);
      
      byte[] result = this.readFromDevice((byte) 241, loggerID,para);
      if (result[indexData] == 85)
      {
         // Returns exactly the clamped pageSize bytes that follow the status byte. The response
         // must hold at least indexData + 1 + pageSize bytes.
         byte[] erg = new byte[pageSize];
         System.arraycopy(result, indexData + 1, erg, 0, erg.length);
         return erg;
      }
      
      return null;
   }
   
   public int[] getLogFileInformation(int loggerID) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] result = this.readFromDevice((byte) 242, loggerID);
      // Success is any non-negative status byte. Because the byte is signed, that means 0..127.
      // Both returned values are raw signed bytes.
      if(result[indexData] >= 0)
      {
         return new int[]{result[indexData],result[indexData +1]};
      }
      return null;
   }

   public LogFilePackage getLogFilePackag(int loggerID, int packageNumber) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] para = new byte[]{(byte)(packageNumber & 0xFF)};
      byte[] result = this.readFromDevice((byte) 243, loggerID,para);
      // The device echoes the requested package number in the status position, and only the low 8
      // bits are compared. For example, 300 is requested and checked as 44.
      if(result[indexData] == para[0])
      {
         byte[] gw = new byte[50];
         System.arraycopy(result, indexData +1, gw, 0, gw.length);
         // The 50 text bytes are decoded with the platform default charset, and any padding bytes
         // are kept in the string.
         return new LogFilePackage(para[0],new String(gw));
         
      }
      return null;
   }
   
   public byte[] readFlash(int loggerID, int adress) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      byte[] result = this.readFromDevice((byte) 244, loggerID, Utility.intToByteArray(adress, 3));
      // The response must cover 50 data bytes starting at indexData, plus at least one more byte.
      // This copy starts at indexData itself and does not skip a status byte.
      if (result.length < 62)
      {
         return null;
      }

      byte[] ret = new byte[50];
      System.arraycopy(result, indexData, ret, 0, ret.length);
      return ret;
   }
   
   public boolean saveLoggerDateTimeInEeProm(int loggerID) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException
   {
      byte[] result = this.readFromDevice((byte) 246, loggerID);
      if(result[indexData] == 85)
      {
         return true;
      }
      return false;
   }
   
   public boolean startHsScanForRssi(int scanTimeMinute) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException
   {
      // Uses code 247, the same code getRssiEventItemFromByteArray checks in incoming events.
      byte[] result = this.readFromDevice((byte) 247, 0, new byte[]{(byte)scanTimeMinute});
      
      if(result[indexData] == 85)
      {
         return true;
      }
      return false;
   }
   
   /**
    * Returns the lora modem version info from an device with given ID
    * @param loraFunkID the ID of the lora device
    * @return The lora modem version info as String or null if not available
    * @throws WrongFormatException If the result set has an unknown format
    * @throws WrongCommandException If the result is from an wrong command
    * @throws EmptyResultException If the result is empty
    * @throws WrongChecksumException If the result has a wrong check sum
    * @throws CommunicationException If the communication was not possible
    */
   public String getLoraModemVersionInfo(int loraFunkID) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException
   {
      byte[] result = this.readFromDevice((byte) 254, loraFunkID);
      if(result[indexData] == 85)
      {
         byte[] gw = new byte[49];
         System.arraycopy(result, indexData +1, gw, 0, gw.length);
         // Takes the 49 bytes after the status byte and decodes them with the platform default
         // charset, keeping any padding.
         return new String(gw);
      }
      return null;
   }
   
   
}
