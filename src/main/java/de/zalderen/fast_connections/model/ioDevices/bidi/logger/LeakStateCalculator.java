/*
 * Rates a logger's daily noise levels as 0, 1 or 2; the private array overload returns -1 instead
 * when given a null array. The public entry orders the readings, fills one slot per configured day
 * and stops at the first gap. The private overload then copies them into shared static buffers.
 * calculateLeakState subtracts the ground noise and gets a drift factor from checkLevelDrift that
 * scales the thresholds. It then runs checkLeakLevel over windows of 7, 5, 3 and 2 days. The
 * shared buffers are touched only inside static synchronized methods, which serializes their use.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi.logger;

import de.zalderen.fast_connections.model.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public abstract class LeakStateCalculator
{

	/**
	 * Marks a day without usable data: being above 99 it skips the ground-noise subtraction and
	 * never counts as leaking, and checkLevelDrift stops counting valid days at the first value
	 * above NO_VALID_LEVEL - 13, which is 99.
	 */
	private static final int NO_VALID_LEVEL = 112;
	/**
	 * Weight of a tendency step, indexed by the comparison position: positions 0 to 2 weigh 3, 3
	 * to 5 weigh 2, and 6 to 13 weigh 1.
	 */
	private static int[] Bzahl = { 3, 3, 3, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1 };

	private static int[] helpPegel14 = new int[14];
	private static int[] quality14 = new int[14];
	
	/**
	 * Positions past the end of level get NO_VALID_LEVEL in both buffers, so quality there is 112,
	 * which is neither 0 nor 1.
	 */
	private static synchronized int calculateLeakState14(int[] level, int[] quality, int multiSensor, int groundNoiseLevel)
	{
		if (level != null && quality != null)
		{
			for (int i = 0; i < helpPegel14.length; i++)
			{
				if (i < level.length)
				{
					helpPegel14[i] = level[i];
					quality14[i] = quality[i];
				}
				else
				{
					helpPegel14[i] = NO_VALID_LEVEL;
					quality14[i] = NO_VALID_LEVEL;
				}
			}

			return calculateLeakState(helpPegel14, quality14, multiSensor, groundNoiseLevel, 0);
		}
		return -1;
	}
	
	public static synchronized int calculateLeakState14(HashMap<LevelDate, AzLoggerLevel> levelList, int multiSensor, int groundNoiseLevel)
	{
		// -1 means no day count is stored yet; 14 is then saved as the default and used.
		int anzahlTage = PreferenceManager.getInstance().getLeakStateDays();
		if (anzahlTage == -1)
		{
			PreferenceManager.getInstance().setLeakStateDays(14);
			anzahlTage = 14;
		}
		helpPegel14 = new int[anzahlTage];
		quality14 = new int[anzahlTage];

		int[] level = new int[anzahlTage];
		int[] quality = new int[anzahlTage];

		ArrayList<AzLoggerLevel> levelListArray = new ArrayList<AzLoggerLevel>(levelList.values());

		// After sort and reverse, slot 0 holds the element that is last in AzLoggerLevel's natural
		// order.
		Collections.sort(levelListArray);
		Collections.reverse(levelListArray);

		long lastDate = 0;
		// Set once a gap or a null reading is found; from then on every remaining day is filled as
		// invalid, even if readings are left.
		boolean nullTageDaten = false;

		for (int i = 0; i < anzahlTage; i++)
		{
			if (i < levelListArray.size() && !nullTageDaten)
			{
				AzLoggerLevel aktLevel = levelListArray.get(i);
				if (aktLevel != null)
				{
					if (i == 0)
					{
						lastDate = aktLevel.getLevelDate().getTime();
						level[i] = aktLevel.getLevel();
						quality[i] = aktLevel.getQuality();
					}
					else
					{
						long differenz = lastDate - aktLevel.getLevelDate().getTime();
						// Neighbouring readings must be less than 90000000 ms (25 hours) apart.
						// Readings 86400000 ms apart pass; readings 172800000 ms apart mark this
						// day invalid and end the series.
						if (differenz < 90000000)
						{
							lastDate = aktLevel.getLevelDate().getTime();
							level[i] = aktLevel.getLevel();
							quality[i] = aktLevel.getQuality();
						}
						else
						{
							level[i] = NO_VALID_LEVEL;
							quality[i] = 1;
							nullTageDaten = true;
						}
					}
				}
				else
				{
					level[i] = NO_VALID_LEVEL;
					quality[i] = 1;
					nullTageDaten = true;
				}
			}
			else
			{
				level[i] = NO_VALID_LEVEL;
				quality[i] = 1;
			}
		}

		return calculateLeakState14(level, quality, multiSensor, groundNoiseLevel);
	}
	
	/**
	 * Same day filling as calculateLeakState14, except that each quality is flipped by
	 * switchQualityToOldValue and the multiSensor flag is inverted before the calculation.
	 */
	public static synchronized int calculateLeakState14OLD_VERSION(HashMap<LevelDate, AzLoggerLevel> levelList, int multiSensor, int groundNoiseLevel)
	{
		int anzahlTage = PreferenceManager.getInstance().getLeakStateDays();
		if (anzahlTage == -1)
		{
			PreferenceManager.getInstance().setLeakStateDays(14);
			anzahlTage = 14;
		}
		helpPegel14 = new int[anzahlTage];
		quality14 = new int[anzahlTage];

		int[] level = new int[anzahlTage];
		int[] quality = new int[anzahlTage];

		ArrayList<AzLoggerLevel> levelListArray = new ArrayList<AzLoggerLevel>(levelList.values());

		Collections.sort(levelListArray);
		Collections.reverse(levelListArray);

		long lastDate = 0;
		boolean nullTageDaten = false;

		for (int i = 0; i < anzahlTage; i++)
		{
			if (i < levelListArray.size() && !nullTageDaten)
			{
				AzLoggerLevel aktLevel = levelListArray.get(i);
				if (aktLevel != null)
				{
					if (i == 0)
					{
						lastDate = aktLevel.getLevelDate().getTime();
						level[i] = aktLevel.getLevel();
						quality[i] = switchQualityToOldValue(aktLevel.getQuality());
					}
					else
					{
						long differenz = lastDate - aktLevel.getLevelDate().getTime();
						if (differenz < 90000000)
						{
							lastDate = aktLevel.getLevelDate().getTime();
							level[i] = aktLevel.getLevel();
							quality[i] = switchQualityToOldValue(aktLevel.getQuality());
						}
						else
						{
							level[i] = NO_VALID_LEVEL;
							quality[i] = 1;
							nullTageDaten = true;
						}
					}
				}
				else
				{
					level[i] = NO_VALID_LEVEL;
					quality[i] = 1;
					nullTageDaten = true;
				}
			}
			else
			{
				level[i] = NO_VALID_LEVEL;
				quality[i] = 1;
			}
		}

		// multiSensor 1 becomes 0 and any other value becomes 1, which picks the other threshold
		// scale in calculateLeakState.
		return calculateLeakState14(level, quality, multiSensor != 1 ? 1 : 0, groundNoiseLevel);
	}
	
	/**
	 * Returns a factor clamped to 0.7 to 3. It rises above 1 when later entries fall below the
	 * reference (nord steps) and drops below 1 when they rise above it (sued steps). Only the
	 * leading run of entries up to 99 is used; with fewer than two such entries the factor is 1.
	 */
	private static float checkLevelDrift(int[] Pegel, int[] quality)
	{
		int anzahl;
		for (anzahl = 0; anzahl < Pegel.length && Pegel[anzahl] <= NO_VALID_LEVEL - 13; anzahl++)
			;

		if (anzahl < 2)
			return 1f;

		int vergleichswert = 0;
		int addi = 0;
		int absi = 0;
		int sued = 0;
		int nord = 0;
		int gesamt = 0;
		float ret = 1f;

		// erste nutzbaren Daten suchen
		int start;
		// Moves the first reference to the first entry whose quality is not 1; start is the index
		// right after it.
		for (start = 1; start < anzahl && quality[vergleichswert] == 1; start++, vergleichswert++)
			;

		for (int i = start; i < anzahl; i++)
		{
			if (quality[i] == 0)
			{
				/* Berechnung Floater
				 * Nord. Wert verringern = lauterer Wert -> AddiVar höher
				 * Süd.  Wert erhöhen   = leiserer Wert -> AddiVar niedriger
				 */
				
				int epselon;
				// The tolerance grows with the reference level: a reference of 35 gives 3, so
				// values from 32 to 38 count as equal.
				if (Pegel[vergleichswert] <= 20)
					epselon = 2;
				else if (Pegel[vergleichswert] <= 40)
					epselon = 3;
				else if (Pegel[vergleichswert] <= 60)
					epselon = 4;
				else
					epselon = 5;

				if (Pegel[vergleichswert] - Pegel[i] <= epselon && Pegel[vergleichswert] - Pegel[i] >= epselon * -1)
				{
					addi++; // Gleichheitswert Puffer halt -> wenig gravitieren
					absi++;
				}
				else
				{
					if (Pegel[vergleichswert] - Pegel[i] < 0) // süd.  Wert höher -> Schwundwerte 
					{
						addi -= Bzahl[vergleichswert];
						sued++;
					}
					else                                    // nord. Wert niedriger -> Messwerte 
					{
						addi += Bzahl[vergleichswert];
						nord++;
					}
					// Only a clear step moves the reference; values within tolerance keep being
					// compared against the same entry.
					vergleichswert = i;
				}

				// genug eindeutige Tendenz gefunden -> Auswertung beenden
				if ((absi >= 4 && (sued + nord >= 2)) 
						|| (sued >= 4 && (absi + nord >= 2)) 
						|| (nord >= 4 && (absi + sued >= 2)))
					i = anzahl;
			}
		}

		gesamt = absi + sued + nord;

		// Example: addi 8 over 4 steps gives 8/4 + 1 = 3; addi -5 over 5 steps gives 1 - 0.2 =
		// 0.8.
		if (addi > gesamt)
			ret = 1f * addi / (gesamt) + 1f;

		if (addi < 0)
			ret = 1f - 1f * addi / (gesamt * -5);

		int begin, back;

		// With seven or more valid days, the factor is averaged with 1 + drift/20. Here drift is
		// the mean of the two smallest of the first three levels minus the same mean for the last
		// four, floored at -20. Example: 30, 25, 40 give 27 and 20, 15, 17, 22 give 16, so drift
		// is 11 and a factor of 1 becomes (1 + 1.55) / 2 = 1.275.
		if (anzahl >= 7)
		{
			// Mittel der zwei kleinsten Pegel der ersten drei Tage
			begin = back = 99;

			for (int i = 0; i < 3; i++)
			{
				if (Pegel[i] <= back)
				{
					begin = back;
					back = Pegel[i];
				}
				else
				{
					if (Pegel[i] < begin)
						begin = Pegel[i];
				}
			}

			int anfang = (begin + back) / 2;

			// Mittel der zwei kleinsten Pegel der letzten vier Tage
			begin = back = 99;
			for (int i = anzahl - 4; i < anzahl; i++)
			{
				if (Pegel[i] <= back)
				{
					begin = back;
					back = Pegel[i];
				}
				else
				{
					if (Pegel[i] < begin)
						begin = Pegel[i];
				}
			}
			
			back = (begin + back) / 2;
			int drift = anfang - back;

			if (drift < -20)
				drift = -20;

			if (drift > 0)
				ret += 1f + 1f * drift / (20f);
			else
				ret += 1f - 1f * drift / (-20f);

			ret /= 2f;
		}

		if (ret > 3D)
			ret = 3f;

		if (ret < 0.7D)
			ret = 0.7f;

		return ret;
	}

	/**
	 * True only when each of the first anzahl entries lies above limit and at most 99, and at
	 * least mindestQuali of them have quality 0; an array shorter than anzahl makes it false.
	 */
	private static boolean checkLeakLevel(int anzahl, float limit, int mindestQuali, int[] Pegel, int[] quality)
	{
		int Undicht = 0;
		int qualiPoloLeck = 0;

		for (int i = 0; i < anzahl; i++)
		{
			if (i < Pegel.length && Pegel[i] > limit && Pegel[i] <= 99)
			{
				Undicht++;
			}

			if (i < quality.length && quality[i] == 0)
				qualiPoloLeck++;
		}

		return Undicht == anzahl && qualiPoloLeck >= mindestQuali;
	}

	private static int calculateLeakState(int[] pegelDaten, int[] qualiDaten, int multiSensor, int groundNoiseLevel, int auswertungKorrektur)
	{

		int[] helpPegel = new int[pegelDaten.length];
		// A correction above 20 is ignored, and the callers here pass 0. Example: a ground noise
		// of 10 turns 25 into 15 and 8 into 0, and leaves 112 as it is.
		int helpAuswKorektur = groundNoiseLevel + (auswertungKorrektur > 20 ? 0 : auswertungKorrektur);

		for (int i = 0; i < pegelDaten.length; i++)
		{
			if (pegelDaten[i] > 99)
			{
				helpPegel[i] = pegelDaten[i];
			}
			else if (pegelDaten[i] >= helpAuswKorektur)
			{
				helpPegel[i] = pegelDaten[i] - helpAuswKorektur;
			}
			else
				helpPegel[i] = 0;
		}

		float trend = checkLevelDrift(helpPegel, qualiDaten);

		int ret = 0;

		// A higher trend lowers every threshold: multiSensor 0 with trend 3 gives 0.5, so the
		// first check needs all seven days above 5.
		float reduziert = multiSensor == 0 ? 1.5f / trend : 1f / trend;

		// Checks run from long to short windows; a strong match returns 2 at once, while a weaker
		// one only sets 1 and the checks go on.
		if (checkLeakLevel(7, 10 * reduziert, 6, helpPegel, qualiDaten))
		{
			ret = 1;
			if (trend >= 1f)
			{
				return 2;
			}
		}

		if (checkLeakLevel(7, 7 * reduziert, 6, helpPegel, qualiDaten))
			ret = 1;

		if (checkLeakLevel(5, 12 * reduziert, 4, helpPegel, qualiDaten))
		{
			ret = 1;
			if (trend >= 1f)
			{
				return 2;
			}
		}

		if (checkLeakLevel(5, 9 * reduziert, 3, helpPegel, qualiDaten))
			ret = 1;

		if (checkLeakLevel(3, 15 * reduziert, 3, helpPegel, qualiDaten))
			return 2;

		if (checkLeakLevel(3, 9 * reduziert, 2, helpPegel, qualiDaten))
			ret = 1;

		if (checkLeakLevel(2, 20 * reduziert, 2, helpPegel, qualiDaten))
			return 2;

		if (checkLeakLevel(2, 10 * reduziert, 2, helpPegel, qualiDaten))
			ret = 1;

		// Slot 0 alone above 18 after the subtraction still gives at least 1.
		if (helpPegel[0] > 18 && helpPegel[0] <= 99)
			ret = 1;

		return ret;
	}

	private static int switchQualityToOldValue(int newQuality)
	{
		if(newQuality == 1)
			return 0;
		else
			return 1;
	}
}
