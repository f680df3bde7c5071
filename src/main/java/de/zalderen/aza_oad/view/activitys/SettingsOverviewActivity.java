/*
 * Shows the settings menu as a grid of five tiles: program, Watercloud and logger settings, logger
 * utilities and firmware update. A tap is routed by the tile's item type to the matching activity.
 * The tile bitmaps are static, so they are loaded once and reused by later instances of this
 * screen. Before each navigation, setStopBtOnActivityPause(false) is called, ahead of the pause
 * that startActivity causes.
 */
package de.zalderen.aza_oad.view.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.GridViewAdapterItemFactory;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterItem;
import de.zalderen.fast_connections.view.adapter.GridViewAdapterV2;

public class SettingsOverviewActivity extends AbstractSettingsActivity {

    /**
     * Static icon caches shared by every instance; each is loaded only while still null, so they
     * survive activity recreation.
     */
    private static Bitmap loggerSettingsBitmap;
    private static Bitmap cloudSettingsBitmap;
    private static Bitmap programSettingsBitmap;
    private static Bitmap loggerUtilitisBitmap;
    private static Bitmap firmwareUpdateBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (loggerSettingsBitmap == null) {
            loggerSettingsBitmap = Utility.loadBitmap(this, R.drawable.m_ic_logger_settings);
        }

        if (loggerUtilitisBitmap == null) {
            loggerUtilitisBitmap = Utility.loadBitmap(this, R.drawable.m_ic_logger_utilities);
        }

        if (programSettingsBitmap == null) {
            programSettingsBitmap = Utility.loadBitmap(this, R.drawable.m_ic_program_settings);
        }

        if (cloudSettingsBitmap == null) {
            cloudSettingsBitmap = Utility.loadBitmap(this, R.drawable.m_ic_wc_settings);
        }

        if (firmwareUpdateBitmap == null) {
            firmwareUpdateBitmap = Utility.loadBitmap(this, R.drawable.m_ic_firware_update);
        }

        setHeadlineText(Utility.getStringValue(this, R.string.start_screen_settings));

        // Tiles are added only when the base class provides a grid view; the order of addItem
        // calls is the order shown on screen.
        if (gridView != null) {

            GridViewAdapterV2 adapter = new GridViewAdapterV2(this, R.layout.grid_view_tile, R.id.tv_grid_view_label);
            GridViewAdapterItem adapterItem = GridViewAdapterItemFactory.createAzaProgramSettingsItem(Utility.getStringValue(this, R.string.settings_overview_program_settings), programSettingsBitmap);
            adapter.addItem(adapterItem);

            adapterItem = GridViewAdapterItemFactory.createWaterCloudSettingsItem(Utility.getStringValue(this, R.string.settings_overview_watercloud_settings), cloudSettingsBitmap);
            adapter.addItem(adapterItem);

            adapterItem = GridViewAdapterItemFactory.createLoggerSettingsItem(Utility.getStringValue(this, R.string.settings_overview_logger_settings), loggerSettingsBitmap);
            adapter.addItem(adapterItem);

            adapterItem = GridViewAdapterItemFactory.createLoggerUtilitiesItem(Utility.getStringValue(this, R.string.settings_overview_logger_utilities), loggerUtilitisBitmap);
            adapter.addItem(adapterItem);

            adapterItem = GridViewAdapterItemFactory.createLoggerFirmwareUpdateItem(Utility.getStringValue(this, R.string.menu_firmware_update), firmwareUpdateBitmap);
            adapter.addItem(adapterItem);


            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        }
    }


    /**
     * Item types are the values assigned by the item factory; a type not listed here is ignored
     * and the tap does nothing.
     */
    @Override
    protected void onGridViewAdapterItemClick(GridViewAdapterItem gridViewAdapterItem) {
        switch (gridViewAdapterItem.getItemType()) {
            // program settings
            case 100 : {
                // Called before startActivity in every case, so the flag is already set when this
                // activity pauses for the new screen.
                setStopBtOnActivityPause(false);
                startActivity(new Intent(this, ProgramSettingsActivity.class));
                break;
            }

            // watercloud settings
            case 101 : {
                setStopBtOnActivityPause(false);
                startActivity(new Intent(this, WatercloudSettingsActivity.class));
                break;
            }

            // logger settings
            case 102 : {
                setStopBtOnActivityPause(false);
                startActivity(new Intent(this, LoggerSetupActivity.class));
                break;
            }

            // logger utilities
            case 103 : {
                setStopBtOnActivityPause(false);
                startActivity(new Intent(this, LoggerUtilitiesActivity.class));
                break;
            }

            // firmware update
            case 131 : {
                setStopBtOnActivityPause(false);
                startActivity(new Intent(this, FirmwareUpdateOverviewActivity.class));
                break;
            }

            default : break;
        }
    }
}
