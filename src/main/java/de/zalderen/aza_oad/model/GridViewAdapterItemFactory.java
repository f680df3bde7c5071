/*
 * Builds GridViewAdapterItem instances for grid cells, each pairing a caption and a bitmap with an
 * integer item type that callers can switch on. Every public method funnels into createItem, which
 * creates an anonymous implementation whose description and image can be replaced later while the
 * wrapped object, animation flag and type code stay fixed for the item's lifetime. The named
 * factories differ only in the constant type code they pass; each of them passes no wrapped object
 * and disables the loading animation. Only createRawItem can attach an arbitrary object, show the
 * animation, or choose its own type code.
 */
package de.zalderen.aza_oad.model;

import android.graphics.Bitmap;

import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;

public class GridViewAdapterItemFactory {
    /**
     * Shared constructor for all items; obj, showAnimation and itemType are captured by the
     * anonymous class as final values, whereas description and bitmap are copied into mutable
     * fields by the update calls below.
     */
    private static GridViewAdapterItem createItem(final Object obj, final String description, final Bitmap bitmap, final boolean showAnimation, final int itemType){
        GridViewAdapterItem item = new GridViewAdapterItem() {
            // These fields shadow the method parameters of the same names, so the getters read
            // these fields and not the parameters; they start as null until the update calls at
            // the end of createItem fill them.
            private String description;
            private Bitmap bitmap;

            @Override
            public Object getObject() {
                // Returns the captured argument, which is null for every factory method except the
                // first createRawItem overload.
                return obj;
            }

            @Override
            public String getDescription() {
                return description;
            }

            @Override
            public void updateDescription(String description) {
                this.description = description;
            }

            @Override
            public Bitmap getImage() {
                return bitmap;
            }

            @Override
            public boolean isLoadingAnimationShown() {
                // Fixed at creation; changing whether the animation is shown means building a new
                // item.
                return showAnimation;
            }

            @Override
            public int getItemType() {
                return itemType;
            }

            @Override
            public void updateImage(Bitmap bitmap) {
                // Replacing the image only touches this item's field, so a view already drawn from
                // the old bitmap needs the adapter to refresh it.
                this.bitmap = bitmap;
            }
        };
        // Needed because the inner fields shadow the parameters: skipping these two calls would
        // make getImage and getDescription return null for every new item.
        item.updateImage(bitmap);
        item.updateDescription(description);

        return item;
    }

    /**
     * Type -1 is used here, and no named factory uses -1, so callers can tell these items apart
     * from the menu entries built below. This is the only path that keeps a non-null object or a
     * true animation flag.
     */
    public static GridViewAdapterItem createRawItem(final Object obj, final String description, final Bitmap bitmap, final boolean showAnimation){
        return createItem(obj, description, bitmap, showAnimation, -1);
    }

    /**
     * The caller supplies the type code directly, with no wrapped object and no animation; any
     * value is accepted, including ones that coincide with the named factories' codes.
     */
    public static GridViewAdapterItem createRawItem(final String description, final Bitmap bitmap, final int itemType){
        return createItem(null, description, bitmap, false, itemType);
    }

    /**
     * The named factories below each hard-wire one type code; the codes are all distinct from one
     * another, but they are not declared in numeric order, so search by value rather than by
     * position when adding a new one.
     */
    public static GridViewAdapterItem createWaterCloudSettingsItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 101);
    }

    public static GridViewAdapterItem createAzaProgramSettingsItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 100);
    }

    public static GridViewAdapterItem createLoggerSettingsItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 102);
    }

    public static GridViewAdapterItem createLoggerUtilitiesItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 103);
    }

    public static GridViewAdapterItem createAzSettingsProgramInfoItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 104);
    }

    public static GridViewAdapterItem createAzSettingsDeleteDataItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 105);
    }

    public static GridViewAdapterItem createAzSettingsLeakStateItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 106);
    }

    public static GridViewAdapterItem createAzSettingsAddLoggerItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 107);
    }

    public static GridViewAdapterItem createAzSettingsReceptionBlockItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 108);
    }

    public static GridViewAdapterItem createAzSettingsDriveByViewItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 109);
    }

    /**
     * Uses 113, which lies outside the run of 104 to 109 used by the neighbouring settings
     * entries; 110 to 112 are taken by the ground-noise, radio-settings and new-network-number
     * items.
     */
    public static GridViewAdapterItem createAzSettingsCorrelationViewModeItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 113);
    }

    public static GridViewAdapterItem createGroudNoiseItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 110);
    }

    /**
     * The codes 150 to 152 form their own block next to the 101 used by
     * createWaterCloudSettingsItem.
     */
    public static GridViewAdapterItem createWaterCloudConnectItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 150);
    }

    public static GridViewAdapterItem createWaterCloudBackupItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 151);
    }

    public static GridViewAdapterItem createWaterCloudRestoreItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 152);
    }

    /**
     * The logger entries occupy 130 to 139, though declaration order differs from code order: for
     * example, firmware update is 131 and wake-up is 132.
     */
    public static GridViewAdapterItem createLoggerSetupItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 130);
    }

    public static GridViewAdapterItem createLoggerWakeUpItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 132);
    }

    public static GridViewAdapterItem createLoggerTransmitterItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 138);
    }

    public static GridViewAdapterItem createLoggerFirmwareUpdateItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 131);
    }
    public static GridViewAdapterItem createLoggerTestMeasurementItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 133);
    }

    public static GridViewAdapterItem createLoggerCommunicationTestItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 134);
    }

    public static GridViewAdapterItem createLoggerPlayNoiseFileItem(String description, Bitmap bitmap) {
        return createItem(null, description, bitmap, false, 135);
    }
    public static GridViewAdapterItem createDownloadNoiseFileLoggerItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 136);
    }

    public static GridViewAdapterItem createCreateNewNoiseFileLoggerItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 137);
    }

    public static GridViewAdapterItem createLoggerInfoItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 139);
    }

    /**
     * The logger setup entries run consecutively from 170 to 177 in declaration order, and
     * createNightMeasureTimeItem continues the run with 178.
     */
    public static GridViewAdapterItem createLoggerSetupWeekDayItem(String description, Bitmap bitmap) {
        return createItem(null, description, bitmap, false, 170);
    }

    public static GridViewAdapterItem createLoggerSetupAmplificationItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 171);
    }

    public static GridViewAdapterItem createLoggerSetupTransmissionPowerItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 172);
    }

    public static GridViewAdapterItem createLoggerSetupSignalCheckItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 173);
    }

    public static GridViewAdapterItem createLoggerSetupTransmissionIntervalItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 174);
    }
    public static GridViewAdapterItem createLoggerSetupTimeItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 175);
    }

    public static GridViewAdapterItem createLoggerSetupDateItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 176);
    }
    public static GridViewAdapterItem createLoggerSetupDayLightSavingTimeItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 177);
    }

    /**
     * Uses the single-digit code 9, well below the 100-plus range of the other settings entries;
     * createScanForDevicesItem likewise uses 5.
     */
    public static GridViewAdapterItem createFactorySettingsItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 9);
    }

    public static GridViewAdapterItem createNightMeasureTimeItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 178);
    }

    /**
     * The correlation entries take 190 to 193 in load, read, write, send order.
     */
    public static GridViewAdapterItem createLoadCorrelationItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 190);
    }
    public static GridViewAdapterItem createReadCorrelationItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 191);
    }
    public static GridViewAdapterItem createWriteCorrelationItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 192);
    }
    public static GridViewAdapterItem createSendCorrelationItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 193);
    }


    /**
     * The service entries use 250 to 256, but not in declaration order:
     * createServiceSetCalubrationValueItem holds 251 and createServiceEraseEEromItem holds 255.
     */
    public static GridViewAdapterItem createServiceChangeNetworkNumberItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 250);
    }
    
    public static GridViewAdapterItem createServiceReadEEromItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 252);
    }

    public static GridViewAdapterItem createServiceReadLogFileItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 253);
    }

    public static GridViewAdapterItem createServiceReadNoiseValuesItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 254);
    }

    public static GridViewAdapterItem createServiceSetCalubrationValueItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 251);
    }

    public static GridViewAdapterItem createServiceEraseEEromItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 255);
    }

    public static GridViewAdapterItem createServiceReadLoggerInfoItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 256);
    }

    public static GridViewAdapterItem createScanForDevicesItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 5);
    }

    public static GridViewAdapterItem createAzRadioSettingsItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 111);
    }

    public static GridViewAdapterItem createNewLoggerNetworkNumberItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 112);
    }

    /**
     * The two entries at the end use 600 and 602; 601 is not used by any factory in this class.
     */
    public static GridViewAdapterItem createLoraSettingsItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 600);
    }

    public static GridViewAdapterItem createLoraCloudTestItem(String description, Bitmap bitmap){
        return createItem(null, description, bitmap, false, 602);
    }
}
