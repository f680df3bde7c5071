package de.zalderen.aza_oad.view.correlation;

import android.graphics.Bitmap;

/**
 * The two label arrays pair index by index with CHART_LABEL_POSITIONS, so all three must keep five
 * entries. Position 512 carries "0 ms" or "1000 Hz", and each further 256 steps adds 125 ms or 500
 * Hz.
 */
public interface ChartView {

	/** Darzustellender Graph ist leer*/
	public static final int CHART_TAYPE_UNKNOWN = 0x00000000;
	/** Zeitsignal wird dargestellt*/
	public static final int CHART_TAYPE_TIME_SIGNAL = 0x00000001;
	/** Spektrum wird dargestellt*/
	public static final int CHART_TAYPE_SPECTRUM = 0x00000002;
	/** Korrelationsmessung wird dargestellt*/
	public static final int CHART_TAYPE_CORRELATION = 0x00000003;
	/** Kohärenzmessung wird dargestellt*/
	public static final int CHART_TAYPE_COHERENCE = 0x00000004;
	/** Zwei Spektren werden dargstellt */
	public static final int CHART_TAYPE_TOW_SPECTRUM = 0x00000005;
	 
	/**
	 * -99 lies outside LEFT (0) and RIGHT (1), so it marks that no filter side is chosen.
	 */
	public static final short DIGITAL_FILTER_TYPE_NOT_SET = -99;
	 
	/** Digital Filter Typ links vom Spektrum wird verändert*/ 
	public static final short DIGITAL_FILTER_TYPE_LEFT = 0x00000000;
	/** Digital Filter Typ rechts vom Spektrum wird verändert*/ 
	public static final short DIGITAL_FILTER_TYPE_REIGHT = 0x00000001;
	
	/** Der Graph dient aktuelle zur dB-Größen verändert*/
	public static final short CHART_MODE_ZOOM = 100;
	/** Der Graph dient aktuelle zum setzen von Grenzen des digitalen Filters*/
	public static final short CHART_MODE_SET_DIGITAL_FILTER = 200;
	public static final short NO_PIPE_TIME_BORDER_SET = -999;
	/**
	 * This value is negative, so it cannot clash with a real index of the maximum.
	 */
	public static final int CORRELATION_MAX_INDEX_NOT_SET = -99;

	/** Untertitel (Skale-Titel) der X-Achse des Korrelationssignals */
	public static final String[] CORRELATION_CHART_LABLE = {"-250 ms", "-125 ms", "0 ms", "125 ms", "250 ms"};
	/** Untertitel (Skale-Titel) der X-Achse des Zeit- bzw. Frequenzsignals */
	public static final String[] FREQUENCIES_CHART_LABLE = {"0 Hz", "500 Hz", "1000 Hz", "1500 Hz", "2000 Hz"};
	/** Positionen der Untertitel (Skale-Titel) auf der X-Achse */
	public static final int[] CHART_LABEL_POSITIONS = {0, 256, 512, 768, 1024};

	/** Liefert die ermittelte Graphenart.
	 * Die mögichen Arten sind:<br>
	 * CHART_TAYPE_UNKNOWN<br>
	 * CHART_TAYPE_TIME_SIGNAL<br>
	 * CHART_TAYPE_SPECTRUM<br>
	 * CHART_TAYPE_CORRELATION<br>
	 * CHART_TAYPE_COHERENCE<br>
	 * CHART_TAYPE_TOW_SPECTRUM
	 * @return Die ermittelte Graphenart.
	 */
	public int getChartType();
	/**
	 * Liefert den Graph in Form einer Bitmap.
	 * @return Graph als Bitmap
	 */
	public Bitmap getChartPicture();
	/**
	 * Liefert den Titel des Graphs.
	 */
	public String getChartTitel();
		
	/** lässt den Graph aktualiserien*/
	public void updateChartPicture();
	
	/**
	 * Prüft, ob die größte Korrelationszeit berechnet und angezeigt werden darf.
	 */
	public boolean isPaintCorrelationMaxLable();
}
